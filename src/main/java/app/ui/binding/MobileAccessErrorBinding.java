/*
 * Wraps an error panel holding a title, a caption and an image, exposing all three plus the
 * LinearLayout root. bind searches the given root for each child in caption, image, title order.
 * It stops at the first missing one, throwing a NullPointerException that carries its resource
 * name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MobileAccessErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView captionLabel;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final CustomTextView titleLabel;

  private MobileAccessErrorBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView captionLabel, @NonNull ImageView errorImage,
      @NonNull CustomTextView titleLabel) {
    this.rootView = rootView;
    this.captionLabel = captionLabel;
    this.errorImage = errorImage;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileAccessErrorBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named.
    int id;
    // id changes before every lookup. For a panel without its image, the caption is found, id
    // becomes R.id.mobile_access_error_image, and the break skips the title search.
    missingId: {
      id = R.id.mobile_access_error_caption;
      CustomTextView captionLabel = ViewBindings.findChildViewById(rootView, id);
      if (captionLabel == null) {
        break missingId;
      }

      id = R.id.mobile_access_error_image;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.mobile_access_error_title;
      CustomTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new MobileAccessErrorBinding((LinearLayout) rootView, captionLabel, errorImage,
          titleLabel);
    }
    // getResourceName maps the int id back to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
