/*
 * Wraps a screen made of a toolbar, an empty-state view and a credentials list, exposing the last
 * two and the root to callers. inflate builds the view tree from its layout resource and hands the
 * root to bind. bind looks up each required child and throws on the first one absent. The toolbar
 * must be present for bind to succeed, but no field keeps it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.dalteza.hosty.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChubbAccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmptyStateView emptyView;

  @NonNull
  public final CustomRecyclerView credentialsList;

  private ChubbAccessBinding(@NonNull LinearLayout rootView, @NonNull CbreToolbar toolbar,
      @NonNull EmptyStateView emptyView, @NonNull CustomRecyclerView credentialsList) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.credentialsList = credentialsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChubbAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned, with parent only shaping its
    // layout parameters. Attaching is done by hand afterwards and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_chubb_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChubbAccessBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named.
    int id;
    missingId: {
      // Checked first, so a layout missing both the toolbar and the list reports only the
      // toolbar's id.
      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.chubbEmptyView;
      EmptyStateView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.credentialsList;
      CustomRecyclerView credentialsList = ViewBindings.findChildViewById(rootView, id);
      if (credentialsList == null) {
        break missingId;
      }

      return new ChubbAccessBinding((LinearLayout) rootView, toolbar, emptyView, credentialsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
