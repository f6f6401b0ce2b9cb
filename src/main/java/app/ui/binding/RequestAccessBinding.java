/*
 * Binds the request-access screen, rooted in a `CustomRelativeLayout`, and exposes its request
 * button. `inflate` inflates the layout and hands the root to `bind`. `bind` requires six ids, the
 * button, toolbar, two text views, an image and a scroll view, in that order, and throws naming
 * the first absent one. Callers use `getRoot` to show the screen and `btnRequestAccess` to hook up
 * the request action.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomRelativeLayout;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

public final class RequestAccessBinding implements ViewBinding {
  /**
   * `bind` casts the root to `CustomRelativeLayout`, so the layout's top element must be of that
   * type.
   */
  @NonNull
  private final CustomRelativeLayout rootView;

  @NonNull
  public final CustomMaterialButton btnRequestAccess;

  /**
   * The constructor is private, so instances come only from `bind`, which has checked every
   * argument for null.
   */
  private RequestAccessBinding(@NonNull CustomRelativeLayout rootView,
      @NonNull CustomMaterialButton btnRequestAccess, @NonNull CbreToolbar cbreToolbarView,
      @NonNull CustomTextView dallanexDescription, @NonNull ImageView dallanexDoor,
      @NonNull CustomTextView dallanexTitle, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.btnRequestAccess = btnRequestAccess;
  }

  @Override
  @NonNull
  public CustomRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestAccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: there is no parent for layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` only provides layout params here, and attaching is done by `addView` below.
    View root = inflater.inflate(R.layout.fragment_mobile_access_request_access, parent, false);
    // A true `attachToParent` requires a non-null `parent`, or `addView` throws
    // `NullPointerException`.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestAccessBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be reported by name.
    int id;
    // The lookup order decides which id is reported when several are absent, and the button is
    // checked first.
    missingId: {
      id = R.id.btnRequestAccess;
      CustomMaterialButton btnRequestAccess = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestAccess == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.dallanexDescription;
      CustomTextView dallanexDescription = ViewBindings.findChildViewById(rootView, id);
      if (dallanexDescription == null) {
        break missingId;
      }

      id = R.id.dallanexDoor;
      // Assigned to an `ImageView`, so a view of another type under this id throws
      // `ClassCastException` instead of reaching the missing-id path.
      ImageView dallanexDoor = ViewBindings.findChildViewById(rootView, id);
      if (dallanexDoor == null) {
        break missingId;
      }

      id = R.id.dallanexTitle;
      CustomTextView dallanexTitle = ViewBindings.findChildViewById(rootView, id);
      if (dallanexTitle == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when all six views were found under the root.
      return new RequestAccessBinding((CustomRelativeLayout) rootView, btnRequestAccess,
          cbreToolbarView, dallanexDescription, dallanexDoor, dallanexTitle, scrollView);
    }
    // For example, if `scrollView` were the only missing view, `id` would still be
    // `R.id.scrollView` and the message would end with `id/scrollView`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
