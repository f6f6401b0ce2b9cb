/*
 * Binds the checkout layout, whose root is a `LinearLayoutCompat`, to its toolbar, list and
 * submit-button views. `inflate` inflates the layout and hands the root to `bind`, which checks
 * the three ids in order and throws naming the first absent one. The result exposes those views as
 * final fields for callers to fill the list and wire up the submit button.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.dalteza.hosty.R;

public final class CheckoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CbreToolbar cbreToolbarView;

  @NonNull
  public final CustomRecyclerView listView;

  @NonNull
  public final FooterButton submitBookingBtn;

  private CheckoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CbreToolbar cbreToolbarView, @NonNull CustomRecyclerView listView,
      @NonNull FooterButton submitBookingBtn) {
    this.rootView = rootView;
    this.cbreToolbarView = cbreToolbarView;
    this.listView = listView;
    this.submitBookingBtn = submitBookingBtn;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists here, so passing null with `attachToParent` false inflates
   * the layout detached. `parent` only supplies layout params, and attaching happens explicitly
   * below.
   */
  @NonNull
  public static CheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_checkout, parent, false);
    // A true `attachToParent` requires a non-null `parent`, otherwise `addView` on null throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be reported by name.
    int id;
    // The order toolbar, list, button decides which id the error names when several are absent.
    // For example, with both the list and the button missing, only `listView` is reported.
    missingId: {
      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.listView;
      CustomRecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.submitBookingBtn;
      FooterButton submitBookingBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBookingBtn == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast assumes the layout's top element is
      // a `LinearLayoutCompat`, and any other type throws `ClassCastException`.
      return new CheckoutBinding((LinearLayoutCompat) rootView, cbreToolbarView, listView,
          submitBookingBtn);
    }
    // Converts the failing id to its resource name, for example one ending in
    // `id/submitBookingBtn` when only the button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
