/*
 * Holds typed references to the product attributes dialog's close button and list, looked up by id
 * once at binding time. inflate builds the layout and hands it to bind, which checks that every
 * required view exists and throws an exception naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.hosty.R;

/**
 * Binds the product attributes dialog.
 */
public final class DialogProductAttributesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView recyclerView;

  private DialogProductAttributesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeButton, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProductAttributesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind receives its own root; attachToParent then adds
    // it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_product_attributes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProductAttributesBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits at the first missing view and leaves id set to that view, so the
    // error can name it.
    missingId: {
      id = R.id.closeButton;
      // findChildViewById searches the root's descendants, not the root itself.
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails.
      return new DialogProductAttributesBinding((LinearLayout) rootView, closeButton, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
