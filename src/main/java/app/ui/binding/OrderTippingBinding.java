/*
 * Holds the tipping layout's views: a LinearLayout root, an inner LinearLayout container and a
 * CustomMaterialButton. inflate creates the order_tipping tree and passes it to bind. bind finds
 * buttonContainer, then sendButton, by id and builds the binding only when both exist. The
 * container is exposed as a plain LinearLayout, so callers reach its children through it.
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

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.hosty.R;

/**
 * Binds the tipping sheet: a row of tip buttons and the send button.
 */
public final class OrderTippingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final CustomMaterialButton sendButton;

  private OrderTippingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonContainer,
      @NonNull CustomMaterialButton sendButton) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderTippingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, so layout params come from parent. With attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.order_tipping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTippingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.sendButton;
      CustomMaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      return new OrderTippingBinding((LinearLayout) rootView, buttonContainer, sendButton);
    }
    // This line is reached only through a break, with id set to the lookup that returned null.
    // getResourceName turns that id into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
