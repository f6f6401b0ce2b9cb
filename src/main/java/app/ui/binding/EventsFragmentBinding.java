/*
 * Exposes the events list and a nested binding for the included progress layout, both taken from
 * one inflated FrameLayout root. bind first finds the include's root by id and wraps it with
 * IncludeEventsProgressBinding.bind, then finds the RecyclerView; a missing id throws a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.hosty.R;

/**
 * Binds the events list with its included progress overlay.
 */
public final class EventsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IncludeEventsProgressBinding eventsProgressBar;

  @NonNull
  public final RecyclerView eventsRecyclerView;

  private EventsFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull IncludeEventsProgressBinding eventsProgressBar,
      @NonNull RecyclerView eventsRecyclerView) {
    this.rootView = rootView;
    this.eventsProgressBar = eventsProgressBar;
    this.eventsRecyclerView = eventsRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.events_fragment, parent, false);
    // attachToParent true requires a parent; otherwise the root stays detached and parent only
    // shapes its layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.eventsProgressBar;
      // Found as a plain View because the include's own root is what IncludeEventsProgressBinding
      // wraps.
      View eventsProgressBarView = ViewBindings.findChildViewById(rootView, id);
      if (eventsProgressBarView == null) {
        break missingId;
      }
      IncludeEventsProgressBinding eventsProgressBar = IncludeEventsProgressBinding.bind(eventsProgressBarView);

      id = R.id.eventsRecyclerView;
      RecyclerView eventsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (eventsRecyclerView == null) {
        break missingId;
      }

      // rootView must be the layout's FrameLayout root or the cast throws.
      return new EventsFragmentBinding((FrameLayout) rootView, eventsProgressBar,
          eventsRecyclerView);
    }
    // If eventsRecyclerView is absent, the include has already been bound and id names the list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
