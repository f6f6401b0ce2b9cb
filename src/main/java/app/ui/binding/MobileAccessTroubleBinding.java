/*
 * Wraps a form screen with phone number, company email, proxy card and comment fields plus a
 * submit button, exposing those five and the LinearLayout root. The inflate overloads build the
 * layout and pass its root to bind. bind checks eight required children in a fixed order and
 * throws a NullPointerException naming the first one missing. The toolbar, scroll view and
 * sub-header text must exist for bind to succeed, yet the constructor keeps none of them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.formfields.MultiLineTextFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.SingleLineTextFormFieldView;
import com.dalteza.hosty.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MobileAccessTroubleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from R.id.btnSubmitDetails. The field and id names differ here, as they also do for
   * companyEmailField and mobileNumberField.
   */
  @NonNull
  public final CustomMaterialButton submitButton;

  @NonNull
  public final MultiLineTextFormFieldView commentField;

  @NonNull
  public final SingleLineTextFormFieldView companyEmailField;

  @NonNull
  public final SingleLineTextFormFieldView mobileNumberField;

  @NonNull
  public final SingleLineTextFormFieldView proxyCardField;

  private MobileAccessTroubleBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton submitButton, @NonNull CbreToolbar toolbar,
      @NonNull MultiLineTextFormFieldView commentField,
      @NonNull SingleLineTextFormFieldView companyEmailField,
      @NonNull SingleLineTextFormFieldView mobileNumberField,
      @NonNull SingleLineTextFormFieldView proxyCardField, @NonNull ScrollView scrollView,
      @NonNull CustomTextView subHeaderText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.commentField = commentField;
    this.companyEmailField = companyEmailField;
    this.mobileNumberField = mobileNumberField;
    this.proxyCardField = proxyCardField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileAccessTroubleBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root is returned unattached, and its layout parameters from
    // the resource are not applied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobileAccessTroubleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's root. When
    // attachToParent is true, it is then added by hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_mobile_access_trouble_registering, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileAccessTroubleBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named.
    int id;
    // Each lookup assigns id first. For example, a layout without its scroll view passes the first
    // six lookups, sets id to R.id.scrollView and breaks, so subHeaderText is never searched.
    missingId: {
      id = R.id.btnSubmitDetails;
      CustomMaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.commentField;
      MultiLineTextFormFieldView commentField = ViewBindings.findChildViewById(rootView, id);
      if (commentField == null) {
        break missingId;
      }

      id = R.id.companyEmail;
      SingleLineTextFormFieldView companyEmailField = ViewBindings.findChildViewById(rootView, id);
      if (companyEmailField == null) {
        break missingId;
      }

      id = R.id.mobileNumber;
      SingleLineTextFormFieldView mobileNumberField = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumberField == null) {
        break missingId;
      }

      id = R.id.proxyCardField;
      SingleLineTextFormFieldView proxyCardField = ViewBindings.findChildViewById(rootView, id);
      if (proxyCardField == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subHeaderText;
      CustomTextView subHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (subHeaderText == null) {
        break missingId;
      }

      // Cast to LinearLayout; a different root type throws ClassCastException.
      return new MobileAccessTroubleBinding((LinearLayout) rootView, submitButton, toolbar,
          commentField, companyEmailField, mobileNumberField, proxyCardField, scrollView,
          subHeaderText);
    }
    // id still names the child whose lookup returned null, and getResourceName turns it into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
