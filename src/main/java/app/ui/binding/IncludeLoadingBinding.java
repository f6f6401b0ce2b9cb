/*
 * Wraps the loading overlay that FragmentVendorsBinding.bind finds under the loading id: a
 * FrameLayout root holding one ProgressBar. bind is the only entry point. It throws a
 * NullPointerException naming the progress bar id when that child is absent, and that failure
 * surfaces while the outer vendors binding is being built.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.hosty.R;

/**
 * Binds the loading overlay included by fragment_vendors.
 */
public final class IncludeLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loadingView;

  private IncludeLoadingBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Binding a root that is not a FrameLayout throws ClassCastException here.
      return new IncludeLoadingBinding((FrameLayout) rootView, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
