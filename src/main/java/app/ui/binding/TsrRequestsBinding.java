/*
 * Binds a list screen made of a toolbar and a `CustomRecyclerView` under a `LinearLayout` root.
 * Both `inflate` overloads end in `bind`. `bind` requires both ids, toolbar first, and throws
 * naming the first missing one. Callers then reach the toolbar and the recycler view through final
 * fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.hosty.R;

public final class TsrRequestsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CbreToolbar cbreToolbarView;

  @NonNull
  public final CustomRecyclerView tsrRecyclerView;

  private TsrRequestsBinding(@NonNull LinearLayout rootView,
      @NonNull CbreToolbar cbreToolbarView, @NonNull CustomRecyclerView tsrRecyclerView) {
    this.rootView = rootView;
    this.cbreToolbarView = cbreToolbarView;
    this.tsrRecyclerView = tsrRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TsrRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: there is no parent for layout params and nothing is attached, so the
    // caller must place `getRoot()`.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TsrRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` only supplies layout params here. Attaching, if requested, happens through
    // `addView` below.
    View root = inflater.inflate(R.layout.fragment_tsr_requests, parent, false);
    // A true `attachToParent` requires a non-null `parent`.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TsrRequestsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be reported by name.
    int id;
    // If both views are absent, the toolbar is reported, because the recycler view lookup is never
    // reached.
    missingId: {
      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.tsrRecyclerView;
      CustomRecyclerView tsrRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tsrRecyclerView == null) {
        break missingId;
      }

      // Reached only when both views exist. The cast requires the layout's top element to be a
      // `LinearLayout`.
      return new TsrRequestsBinding((LinearLayout) rootView, cbreToolbarView, tsrRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with only the recycler view missing, the message ends with
    // `id/tsrRecyclerView`.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
