/*
 * Gives typed access to a loading layout whose FrameLayout root holds a LinearLayout stored as
 * loadingContainer. It has no inflate method: it is built only by bind on a view that already
 * exists, such as the include that FragmentMyEventsBinding finds under loadingLayout.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.hosty.R;

/**
 * Binds the loading layout included by fragment_my_events.
 */
public final class IncludeLoadingLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout loadingContainer;

  private IncludeLoadingLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout loadingContainer) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLoadingLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      // The FrameLayout cast assumes the view passed in is the include's root; a view of another
      // type throws ClassCastException here.
      return new IncludeLoadingLayoutBinding((FrameLayout) rootView, loadingContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
