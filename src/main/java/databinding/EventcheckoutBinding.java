/*
 * Holds typed references to the event checkout screen's views: the item list, payment details,
 * terms and policies views, two footer buttons, a scroll view and several texts. bind finds each
 * view by id in a fixed order and stops at the first missing one, throwing a NullPointerException
 * that names it. inflate inflates the layout unattached and then binds it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.dalteza.fusionapplication.customview.PaymentDetailsView;
import com.dalteza.fusionapplication.customview.TermsView;
import com.dalteza.hosty.R;

/**
 * Binds the event checkout screen.
 */
public final class EventcheckoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView emptyView;

  @NonNull
  public final FooterButton footerButton;

  /**
   * footerButton and footerButtonAlt are both FooterButton views under separate ids, and each must
   * exist for binding to succeed.
   */
  @NonNull
  public final FooterButton footerButtonAlt;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final PaymentDetailsView paymentDetails;

  @NonNull
  public final TermsView policiesView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CustomTextView sessionText;

  /**
   * termsView and policiesView share the TermsView type; only their ids tell them apart.
   */
  @NonNull
  public final TermsView termsView;

  @NonNull
  public final CustomTextView title;

  private EventcheckoutBinding(@NonNull FrameLayout rootView, @NonNull CustomTextView emptyView,
      @NonNull FooterButton footerButton, @NonNull FooterButton footerButtonAlt,
      @NonNull RecyclerView itemList, @NonNull PaymentDetailsView paymentDetails,
      @NonNull TermsView policiesView, @NonNull ScrollView scrollView,
      @NonNull CustomTextView sessionText, @NonNull TermsView termsView,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.footerButton = footerButton;
    this.footerButtonAlt = footerButtonAlt;
    this.itemList = itemList;
    this.paymentDetails = paymentDetails;
    this.policiesView = policiesView;
    this.scrollView = scrollView;
    this.sessionText = sessionText;
    this.termsView = termsView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventcheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so its own root is returned; adding it
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.eventcheckout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventcheckoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so on a break id still names the view that was not
    // found. Views are searched among the root's descendants, not the root itself.
    missingId: {
      // Lookups run in alphabetical order of id, so when several views are missing the error names
      // the earliest, with emptyView checked before the rest.
      id = R.id.emptyView;
      CustomTextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.footerButton;
      FooterButton footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = R.id.footerButtonAlt;
      FooterButton footerButtonAlt = ViewBindings.findChildViewById(rootView, id);
      if (footerButtonAlt == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.paymentDetails;
      PaymentDetailsView paymentDetails = ViewBindings.findChildViewById(rootView, id);
      if (paymentDetails == null) {
        break missingId;
      }

      id = R.id.policiesView;
      TermsView policiesView = ViewBindings.findChildViewById(rootView, id);
      if (policiesView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sessionText;
      CustomTextView sessionText = ViewBindings.findChildViewById(rootView, id);
      if (sessionText == null) {
        break missingId;
      }

      id = R.id.termsView;
      TermsView termsView = ViewBindings.findChildViewById(rootView, id);
      if (termsView == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All ten views were found by this point; the root must be a FrameLayout, or the cast fails.
      return new EventcheckoutBinding((FrameLayout) rootView, emptyView, footerButton,
          footerButtonAlt, itemList, paymentDetails, policiesView, scrollView, sessionText,
          termsView, title);
    }
    // getResourceName gives the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
