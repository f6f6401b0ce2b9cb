/*
 * Wraps an authentication activity screen made of a toolbar, a progress bar and a web view, all
 * three exposed as fields alongside the LinearLayout root. Callers obtain it from either inflate
 * overload, which builds the layout and passes its root to bind, or by calling bind on an existing
 * view. bind fails with a NullPointerException naming the first required child not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.hosty.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RitualAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CbreToolbar toolbar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  private RitualAuthBinding(@NonNull LinearLayout rootView, @NonNull CbreToolbar toolbar,
      @NonNull ProgressBar progressBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RitualAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attaching; the caller is left to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RitualAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned. If attachToParent is true, parent
    // must be non-null for the manual addView.
    View root = inflater.inflate(R.layout.activity_ritual_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RitualAuthBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named.
    int id;
    // Lookup order is toolbar, progress bar, web view. A layout lacking the web view gets past the
    // first two and reports R.id.webView.
    missingId: {
      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new RitualAuthBinding((LinearLayout) rootView, toolbar, progressBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
