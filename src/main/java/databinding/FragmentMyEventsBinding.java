/*
 * Gives typed access to the bookings list screen, whose FrameLayout root holds a RecyclerView, an
 * empty state view and an included loading layout. bind finds the first two directly and the
 * include by its id, then passes that subtree to IncludeLoadingLayoutBinding.bind, so the nested
 * binding's own checks run as part of this one. A missing view at either level stops the whole
 * bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.dalteza.hosty.R;

/**
 * Binds the my bookings list.
 */
public final class FragmentMyEventsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EmptyStateView emptyState;

  @NonNull
  public final RecyclerView eventsList;

  /**
   * A nested binding rather than a view; its root is the view found under loadingLayout.
   */
  @NonNull
  public final IncludeLoadingLayoutBinding loadingLayout;

  private FragmentMyEventsBinding(@NonNull FrameLayout rootView, @NonNull EmptyStateView emptyState,
      @NonNull RecyclerView eventsList, @NonNull IncludeLoadingLayoutBinding loadingLayout) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.eventsList = eventsList;
    this.loadingLayout = loadingLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyEventsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emptyState;
      EmptyStateView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.eventsList;
      RecyclerView eventsList = ViewBindings.findChildViewById(rootView, id);
      if (eventsList == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      // Fetched as a plain View because only the nested binding needs its concrete type.
      View loadingLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayoutView == null) {
        break missingId;
      }
      // This call can throw on its own: a NullPointerException naming loadingContainer if that
      // child is missing, or a ClassCastException if the included root is not a FrameLayout;
      // either escapes without reaching the message below.
      IncludeLoadingLayoutBinding loadingLayout = IncludeLoadingLayoutBinding.bind(loadingLayoutView);

      // Unlike most screens in this package, the root here is cast to FrameLayout, matching the
      // return type of getRoot.
      return new FragmentMyEventsBinding((FrameLayout) rootView, emptyState, eventsList,
          loadingLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
