/*
 * Holds the product options layout's views: a LinearLayout root with a CbreToolbar, a RecyclerView
 * and a CustomMaterialButton exposed as footer. inflate creates the product_options tree and
 * passes it to bind. bind resolves each view by id and constructs the binding only when all three
 * are found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.hosty.R;

/**
 * Binds the product options screen.
 */
public final class ProductOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton footer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CbreToolbar toolbar;

  private ProductOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton footer, @NonNull RecyclerView recyclerView,
      @NonNull CbreToolbar toolbar) {
    this.rootView = rootView;
    this.footer = footer;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so parent only contributes layout params. addView
    // below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.product_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar field is filled from the cbre_toolbar_view id, so renaming that id in the
      // layout breaks this lookup. It is also checked first, so its absence is reported ahead of
      // footer or recyclerView.
      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.footer;
      CustomMaterialButton footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ProductOptionsBinding((LinearLayout) rootView, footer, recyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
