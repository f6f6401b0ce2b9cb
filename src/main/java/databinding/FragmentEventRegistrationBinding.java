/*
 * Gives typed access to the event registration form: inflate turns fragment_event_registration
 * into a view tree and bind collects nine required children under the LinearLayout root, among
 * them the book button, a container for custom fields, a scroll view, a ticket header and the text
 * views for title, session, name, email and mobile. The holder keeps the views only; it sets no
 * text and adds no listeners. bind is a chain of lookups in which the first absent view stops the
 * search and is reported by its resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.dalteza.fusionapplication.customview.customfields.CustomFieldsContainer;
import com.dalteza.hosty.R;

/**
 * Binds the event registration form.
 */
public final class FragmentEventRegistrationBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the scroll view is a separate child, not the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton bookButton;

  /**
   * Typed as CustomFieldsContainer, so the view under customFieldsContainer in the layout must be
   * of that class or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CustomFieldsContainer customFieldsContainer;

  @NonNull
  public final CustomTextView emailText;

  @NonNull
  public final CustomTextView mobileText;

  @NonNull
  public final CustomTextView nameText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CustomTextView sessionText;

  @NonNull
  public final HeaderWithIconView ticketHeader;

  @NonNull
  public final CustomTextView titleText;

  private FragmentEventRegistrationBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton bookButton,
      @NonNull CustomFieldsContainer customFieldsContainer, @NonNull CustomTextView emailText,
      @NonNull CustomTextView mobileText, @NonNull CustomTextView nameText,
      @NonNull ScrollView scrollView, @NonNull CustomTextView sessionText,
      @NonNull HeaderWithIconView ticketHeader, @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.bookButton = bookButton;
    this.customFieldsContainer = customFieldsContainer;
    this.emailText = emailText;
    this.mobileText = mobileText;
    this.nameText = nameText;
    this.scrollView = scrollView;
    this.sessionText = sessionText;
    this.ticketHeader = ticketHeader;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView gives the same tree as letting the inflater
    // attach, but keeps the layout's own root as the value handed to bind; with attachToParent
    // true a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_event_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventRegistrationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, so when several views are missing only the first in this
    // order, bookButton before titleText, is reported.
    missingId: {
      id = R.id.bookButton;
      CustomMaterialButton bookButton = ViewBindings.findChildViewById(rootView, id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.customFieldsContainer;
      CustomFieldsContainer customFieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (customFieldsContainer == null) {
        break missingId;
      }

      id = R.id.emailText;
      CustomTextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.mobileText;
      CustomTextView mobileText = ViewBindings.findChildViewById(rootView, id);
      if (mobileText == null) {
        break missingId;
      }

      id = R.id.nameText;
      CustomTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // This is a ScrollView inside the root, not the root; bind requires it like every other
      // child.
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

      id = R.id.ticketHeader;
      HeaderWithIconView ticketHeader = ViewBindings.findChildViewById(rootView, id);
      if (ticketHeader == null) {
        break missingId;
      }

      id = R.id.titleText;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Arguments go by position in the constructor's order, which here matches the lookup order;
      // adding a view means updating the field, the constructor and this call together.
      return new FragmentEventRegistrationBinding((LinearLayout) rootView, bookButton,
          customFieldsContainer, emailText, mobileText, nameText, scrollView, sessionText,
          ticketHeader, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown NullPointerException carries the resource name, for example one ending in
    // id/sessionText when only that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
