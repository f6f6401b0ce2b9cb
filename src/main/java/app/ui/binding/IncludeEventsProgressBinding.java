/*
 * Wraps an already inflated progress overlay made of a FrameLayout root and one ProgressBar. Only
 * bind is offered, so the layout reaches it through an include in a parent layout rather than
 * being inflated on its own.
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
 * Binds the progress overlay included by events_fragment.
 */
public final class IncludeEventsProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar appProgressBar;

  private IncludeEventsProgressBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar appProgressBar) {
    this.rootView = rootView;
    this.appProgressBar = appProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeEventsProgressBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return to the throw, where id still names the progress bar that was
    // not found.
    missingId: {
      id = R.id.appProgressBar;
      ProgressBar appProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (appProgressBar == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a view that is not a FrameLayout throws
      // ClassCastException.
      return new IncludeEventsProgressBinding((FrameLayout) rootView, appProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
