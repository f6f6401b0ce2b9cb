/*
 * Gathers the payment screen's fifteen child views, from the toolbar and product header to card
 * details, pay buttons and notices, into final typed fields. Either inflate overload leads to
 * bind, which can also wrap a root the caller already inflated. bind checks every child in
 * alphabetical order of id name and throws a NullPointerException naming the first missing id, so
 * all fields of a returned binding are set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

/**
 * Binds the payment screen.
 */
public final class FragmentPaymentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView approvalNotice;

  @NonNull
  public final CustomTextView cardBrand;

  @NonNull
  public final CustomTextView cardLastDigits;

  @NonNull
  public final CustomTextView changeCardButton;

  @NonNull
  public final FrameLayout header;

  /**
   * A standard ImageView rather than a custom view, so images are set through the usual ImageView
   * methods.
   */
  @NonNull
  public final ImageView ivProduct;

  @NonNull
  public final CustomMaterialButton payLaterButton;

  @NonNull
  public final CustomTextView paymentDescription;

  @NonNull
  public final CustomMaterialButton payNowButton;

  @NonNull
  public final CustomTextView productTitle;

  @NonNull
  public final LinearLayout selectedCardLayout;

  @NonNull
  public final CustomMaterialButton subscribeButton;

  @NonNull
  public final CustomTextView taxDisclaimer;

  /**
   * Filled from an id whose name differs from this field's name, found in bind.
   */
  @NonNull
  public final CbreToolbar toolbar;

  @NonNull
  public final LinearLayout toolbarContainer;

  /**
   * Parameters are in alphabetical order of field name, while bind's lookups follow id names; the
   * toolbar therefore sits near the end here but is checked fourth in bind.
   */
  private FragmentPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView approvalNotice, @NonNull CustomTextView cardBrand,
      @NonNull CustomTextView cardLastDigits, @NonNull CustomTextView changeCardButton,
      @NonNull FrameLayout header, @NonNull ImageView ivProduct,
      @NonNull CustomMaterialButton payLaterButton, @NonNull CustomTextView paymentDescription,
      @NonNull CustomMaterialButton payNowButton, @NonNull CustomTextView productTitle,
      @NonNull LinearLayout selectedCardLayout, @NonNull CustomMaterialButton subscribeButton,
      @NonNull CustomTextView taxDisclaimer, @NonNull CbreToolbar toolbar,
      @NonNull LinearLayout toolbarContainer) {
    this.rootView = rootView;
    this.approvalNotice = approvalNotice;
    this.cardBrand = cardBrand;
    this.cardLastDigits = cardLastDigits;
    this.changeCardButton = changeCardButton;
    this.header = header;
    this.ivProduct = ivProduct;
    this.payLaterButton = payLaterButton;
    this.paymentDescription = paymentDescription;
    this.payNowButton = payNowButton;
    this.productTitle = productTitle;
    this.selectedCardLayout = selectedCardLayout;
    this.subscribeButton = subscribeButton;
    this.taxDisclaimer = taxDisclaimer;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root's layout attributes are ignored and the caller places the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment, parent, false);
    // A true flag requires a non-null parent; the root is added with the layout params the
    // inflater built from that parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; every break leaves it pointing at the child that was
    // not found.
    int id;
    missingId: {
      id = R.id.approvalNotice;
      CustomTextView approvalNotice = ViewBindings.findChildViewById(rootView, id);
      if (approvalNotice == null) {
        break missingId;
      }

      id = R.id.cardBrand;
      CustomTextView cardBrand = ViewBindings.findChildViewById(rootView, id);
      if (cardBrand == null) {
        break missingId;
      }

      id = R.id.cardLastDigits;
      CustomTextView cardLastDigits = ViewBindings.findChildViewById(rootView, id);
      if (cardLastDigits == null) {
        break missingId;
      }

      // The toolbar's id name sorts between cardLastDigits and changeCardButton, which is why it
      // is checked fourth although its field is named toolbar.
      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.changeCardButton;
      CustomTextView changeCardButton = ViewBindings.findChildViewById(rootView, id);
      if (changeCardButton == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.ivProduct;
      ImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      id = R.id.payLaterButton;
      CustomMaterialButton payLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (payLaterButton == null) {
        break missingId;
      }

      id = R.id.paymentDescription;
      CustomTextView paymentDescription = ViewBindings.findChildViewById(rootView, id);
      if (paymentDescription == null) {
        break missingId;
      }

      id = R.id.payNowButton;
      CustomMaterialButton payNowButton = ViewBindings.findChildViewById(rootView, id);
      if (payNowButton == null) {
        break missingId;
      }

      id = R.id.productTitle;
      CustomTextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.selectedCardLayout;
      LinearLayout selectedCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectedCardLayout == null) {
        break missingId;
      }

      id = R.id.subscribeButton;
      CustomMaterialButton subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.taxDisclaimer;
      CustomTextView taxDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (taxDisclaimer == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      LinearLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // The arguments must match the constructor's order exactly; several share the CustomTextView
      // or CustomMaterialButton type, so a swap would still compile but wire the wrong view to a
      // field.
      return new FragmentPaymentBinding((LinearLayout) rootView, approvalNotice, cardBrand,
          cardLastDigits, changeCardButton, header, ivProduct, payLaterButton, paymentDescription,
          payNowButton, productTitle, selectedCardLayout, subscribeButton, taxDisclaimer, toolbar,
          toolbarContainer);
    }
    // For example, if cardBrand is missing, approvalNotice is found, id becomes R.id.cardBrand,
    // the block exits, and the message ends with its resource name in the form
    // package:id/cardBrand; later views are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
