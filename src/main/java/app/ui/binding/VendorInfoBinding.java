/*
 * Wraps an inflated vendor info row: a LinearLayout root holding an ImageView close button and
 * three CustomTextViews for address, name and phone. Only bind is offered, so the row is inflated
 * by its caller. bind checks closeButton, tvVendorAddress, tvVendorName and tvVendorPhone in that
 * order and builds the binding only when every one is found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

/**
 * Binds the receipt vendor row (row_receipt_vendor_info).
 */
public final class VendorInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final CustomTextView tvVendorAddress;

  @NonNull
  public final CustomTextView tvVendorName;

  @NonNull
  public final CustomTextView tvVendorPhone;

  private VendorInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull CustomTextView tvVendorAddress, @NonNull CustomTextView tvVendorName,
      @NonNull CustomTextView tvVendorPhone) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.tvVendorAddress = tvVendorAddress;
    this.tvVendorName = tvVendorName;
    this.tvVendorPhone = tvVendorPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VendorInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set, so the exception after the block names the
    // first missing view. Views after it are never searched.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.tvVendorAddress;
      CustomTextView tvVendorAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvVendorAddress == null) {
        break missingId;
      }

      id = R.id.tvVendorName;
      CustomTextView tvVendorName = ViewBindings.findChildViewById(rootView, id);
      if (tvVendorName == null) {
        break missingId;
      }

      id = R.id.tvVendorPhone;
      CustomTextView tvVendorPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvVendorPhone == null) {
        break missingId;
      }

      // A root that is not a LinearLayout is rejected only here, by ClassCastException, after all
      // four children have been found.
      return new VendorInfoBinding((LinearLayout) rootView, closeButton, tvVendorAddress,
          tvVendorName, tvVendorPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
