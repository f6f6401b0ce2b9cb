/*
 * Wraps a layout whose only exposed view is its root, typed as `LinearLayout`. `bind` checks the
 * argument for null and casts it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LinearRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LinearRootBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearRootBinding bind(@NonNull View rootView) {
    // The `@NonNull` annotation is not enforced at run time, and without this check a null root
    // would be stored and fail only when `getRoot` is used.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws `ClassCastException` if the view is not a `LinearLayout`.
    return new LinearRootBinding((LinearLayout) rootView);
  }
}
