/*
 * Binds the booked-space details screen to typed view fields. `inflate` inflates the layout and
 * passes the root to `bind`. `bind` looks up fifteen required children by id in a fixed order and
 * either builds the binding or throws, naming the first view that is missing. The constructor
 * stores the root and the exposed views in final fields. Callers read those fields and `getRoot`
 * to fill and show the screen, and an instance never changes after it is built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;
import com.dalteza.fusionapplication.customview.customfields.spaces.CustomFieldResponseContainer;
import com.dalteza.fusionapplication.customview.imageslider.ImageSlider;
import com.dalteza.hosty.R;

public final class BookedSpaceDetailsBinding implements ViewBinding {
  /**
   * Returned by `getRoot`. `bind` casts the view it receives to `LinearLayout`, so the layout's
   * top element must be a `LinearLayout` or a `ClassCastException` is thrown before this is set.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FooterButton btnCancelSpace;

  @NonNull
  public final CustomFieldResponseContainer fieldsResponseContainer;

  @NonNull
  public final ImageSlider imageSlider;

  @NonNull
  public final CustomTextView labelReference;

  @NonNull
  public final CustomTextView labelViewDetails;

  @NonNull
  public final SwipeRefreshLayout refreshBookedSpace;

  @NonNull
  public final LinearLayout rowAdditionalDetails;

  @NonNull
  public final HeaderWithIconView rowCancellation;

  @NonNull
  public final HeaderWithIconView rowSeats;

  @NonNull
  public final HeaderWithIconView rowSpaceDateTime;

  @NonNull
  public final CustomTextView statusLabel;

  @NonNull
  public final CustomMaterialButton unlockBtn;

  /**
   * The constructor is private, so instances come only from `bind`, which passes a non-null
   * reference for every argument.
   */
  private BookedSpaceDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull FooterButton btnCancelSpace, @NonNull CbreToolbar cbreToolbarView,
      @NonNull CustomFieldResponseContainer fieldsResponseContainer,
      @NonNull ImageSlider imageSlider, @NonNull CustomTextView labelReference,
      @NonNull CustomTextView labelViewDetails,
      @NonNull SwipeRefreshLayout refreshBookedSpace,
      @NonNull LinearLayout rowAdditionalDetails, @NonNull HeaderWithIconView rowCancellation,
      @NonNull HeaderWithIconView rowSeats, @NonNull HeaderWithIconView rowSpaceDateTime,
      @NonNull ScrollView scrollView, @NonNull LinearLayout spaceDetailsContainer,
      @NonNull CustomTextView statusLabel, @NonNull CustomMaterialButton unlockBtn) {
    this.rootView = rootView;
    this.btnCancelSpace = btnCancelSpace;
    this.fieldsResponseContainer = fieldsResponseContainer;
    this.imageSlider = imageSlider;
    this.labelReference = labelReference;
    this.labelViewDetails = labelViewDetails;
    this.refreshBookedSpace = refreshBookedSpace;
    this.rowAdditionalDetails = rowAdditionalDetails;
    this.rowCancellation = rowCancellation;
    this.rowSeats = rowSeats;
    this.rowSpaceDateTime = rowSpaceDateTime;
    this.statusLabel = statusLabel;
    this.unlockBtn = unlockBtn;
  }

  /**
   * Returns the same `LinearLayout` object on every call, which is the view the host adds to its
   * hierarchy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookedSpaceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached.
    // The caller must place `getRoot()` itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookedSpaceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `attachToRoot` is false even when attaching, so `parent` here only supplies layout params
    // for the root. Attaching is done explicitly below, so the value handed to `bind` is the
    // inflated root rather than `parent`.
    View root = inflater.inflate(R.layout.fragment_booked_space_details, parent, false);
    // When `attachToParent` is true, `parent` must be non-null, or `addView` is called on null and
    // throws `NullPointerException`.
    if (attachToParent) {
      parent.addView(root);
    }
    // `bind` runs after any attach, so if a view is missing, the exception leaves the root already
    // added to `parent`.
    return bind(root);
  }

  /**
   * Works on any view that is already inflated. `rootView` must contain every id below, and the
   * lookups run in the listed order.
   */
  @NonNull
  public static BookedSpaceDetailsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call to the error code,
    // with `id` still holding the failing view's id. Later ids are never checked, so only the
    // first missing view in this order is reported.
    missingId: {
      id = R.id.btnCancelSpace;
      // `findChildViewById` searches the views under `rootView` and returns null when none has
      // this id. That null is what sends control out of the block.
      FooterButton btnCancelSpace = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSpace == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.fieldsResponseContainer;
      CustomFieldResponseContainer fieldsResponseContainer = ViewBindings.findChildViewById(rootView, id);
      if (fieldsResponseContainer == null) {
        break missingId;
      }

      id = R.id.imageSlider;
      ImageSlider imageSlider = ViewBindings.findChildViewById(rootView, id);
      if (imageSlider == null) {
        break missingId;
      }

      id = R.id.labelReference;
      CustomTextView labelReference = ViewBindings.findChildViewById(rootView, id);
      if (labelReference == null) {
        break missingId;
      }

      id = R.id.labelViewDetails;
      CustomTextView labelViewDetails = ViewBindings.findChildViewById(rootView, id);
      if (labelViewDetails == null) {
        break missingId;
      }

      id = R.id.refreshBookedSpace;
      SwipeRefreshLayout refreshBookedSpace = ViewBindings.findChildViewById(rootView, id);
      if (refreshBookedSpace == null) {
        break missingId;
      }

      id = R.id.rowAdditionalDetails;
      LinearLayout rowAdditionalDetails = ViewBindings.findChildViewById(rootView, id);
      if (rowAdditionalDetails == null) {
        break missingId;
      }

      id = R.id.rowCancellation;
      HeaderWithIconView rowCancellation = ViewBindings.findChildViewById(rootView, id);
      if (rowCancellation == null) {
        break missingId;
      }

      id = R.id.rowSeats;
      HeaderWithIconView rowSeats = ViewBindings.findChildViewById(rootView, id);
      if (rowSeats == null) {
        break missingId;
      }

      id = R.id.rowSpaceDateTime;
      HeaderWithIconView rowSpaceDateTime = ViewBindings.findChildViewById(rootView, id);
      if (rowSpaceDateTime == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spaceDetailsContainer;
      LinearLayout spaceDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (spaceDetailsContainer == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      CustomTextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.unlockBtn;
      CustomMaterialButton unlockBtn = ViewBindings.findChildViewById(rootView, id);
      if (unlockBtn == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view. The cast again requires the root to be
      // a `LinearLayout`.
      return new BookedSpaceDetailsBinding((LinearLayout) rootView, btnCancelSpace, cbreToolbarView,
          fieldsResponseContainer, imageSlider, labelReference, labelViewDetails,
          refreshBookedSpace, rowAdditionalDetails, rowCancellation, rowSeats, rowSpaceDateTime,
          scrollView, spaceDetailsContainer, statusLabel, unlockBtn);
    }
    // Turns the int id back into its resource name. For example, if `imageSlider` were absent,
    // `id` would still hold `R.id.imageSlider` and the message would end with `id/imageSlider`.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required id fails here, on the first `bind`, instead of leaving a null in
    // a field marked `@NonNull`.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
