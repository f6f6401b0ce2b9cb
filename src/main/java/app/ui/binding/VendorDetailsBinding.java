/*
 * Holds the vendor details layout's views: a LinearLayout root with five CustomTextViews, a
 * RecyclerView for availabilities, an ImageView close button and an ExternalLinksView. inflate
 * builds the vendor_details tree and passes it to bind, which resolves the eight children by id in
 * alphabetical order. The binding is constructed only when all eight are found, so callers can use
 * every field without null checks. Otherwise a NullPointerException names the first id that
 * failed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.ExternalLinksView;
import com.dalteza.hosty.R;

/**
 * Binds the vendor details sheet.
 */
public final class VendorDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView addressText;

  @NonNull
  public final RecyclerView availabilitiesList;

  @NonNull
  public final CustomTextView categoryText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final CustomTextView descriptionText;

  @NonNull
  public final ExternalLinksView externalLinksView;

  @NonNull
  public final CustomTextView locationText;

  @NonNull
  public final CustomTextView nameText;

  private VendorDetailsBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView addressText,
      @NonNull RecyclerView availabilitiesList, @NonNull CustomTextView categoryText,
      @NonNull ImageView closeButton, @NonNull CustomTextView descriptionText,
      @NonNull ExternalLinksView externalLinksView, @NonNull CustomTextView locationText,
      @NonNull CustomTextView nameText) {
    this.rootView = rootView;
    this.addressText = addressText;
    this.availabilitiesList = availabilitiesList;
    this.categoryText = categoryText;
    this.closeButton = closeButton;
    this.descriptionText = descriptionText;
    this.externalLinksView = externalLinksView;
    this.locationText = locationText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VendorDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The tree is created detached with parent's
    // layout params, then attached by addView when requested, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.vendor_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VendorDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Example: a layout lacking both categoryText and nameText stops at categoryText, the third
    // lookup, and the message names only that id. Once categoryText is present, the next bind
    // reports nameText.
    missingId: {
      id = R.id.addressText;
      // findChildViewById searches the root's descendants and returns null when no view carries
      // the id. A view of a different class under the id is not caught here; it fails with
      // ClassCastException on assignment instead.
      CustomTextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.availabilitiesList;
      RecyclerView availabilitiesList = ViewBindings.findChildViewById(rootView, id);
      if (availabilitiesList == null) {
        break missingId;
      }

      id = R.id.categoryText;
      CustomTextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      CustomTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.externalLinksView;
      ExternalLinksView externalLinksView = ViewBindings.findChildViewById(rootView, id);
      if (externalLinksView == null) {
        break missingId;
      }

      id = R.id.locationText;
      CustomTextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.nameText;
      CustomTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Constructor arguments follow field order, which matches the lookup order. Adding a view
      // means updating the fields, the constructor and this call together.
      return new VendorDetailsBinding((LinearLayout) rootView, addressText, availabilitiesList,
          categoryText, closeButton, descriptionText, externalLinksView, locationText, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
