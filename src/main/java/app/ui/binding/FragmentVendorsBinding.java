/*
 * Holds typed references to the vendors fragment's views: a FrameLayout root, an EmptyStateView, a
 * RecyclerView and a loading overlay wrapped in its own IncludeLoadingBinding. inflate creates the
 * view tree and passes it to bind. bind looks up each required view by id and builds the instance
 * only when all of them are found. Otherwise it throws a NullPointerException that names the first
 * missing id, so a constructed binding never has null fields.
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

import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.dalteza.hosty.R;

/**
 * Binds the vendors list with its empty state and loading overlay.
 */
public final class FragmentVendorsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EmptyStateView emptyState;

  @NonNull
  public final IncludeLoadingBinding loading;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentVendorsBinding(@NonNull FrameLayout rootView, @NonNull EmptyStateView emptyState,
      @NonNull IncludeLoadingBinding loading, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.loading = loading;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVendorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves the view unattached while still letting parent supply layout params.
    // When attachToParent is true, addView below attaches it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_vendors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVendorsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being looked up, so a break leaves the first missing id for
    // the error message after the block.
    missingId: {
      id = R.id.emptyState;
      EmptyStateView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.loading;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The included overlay's root carries the loading id. Its nested bind then looks for its own
      // progress bar and throws a separate NullPointerException if that is absent.
      IncludeLoadingBinding loading = IncludeLoadingBinding.bind(loadingView);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentVendorsBinding((FrameLayout) rootView, emptyState, loading, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
