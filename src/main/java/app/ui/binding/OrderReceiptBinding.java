/*
 * Holds the order receipt layout's views: a LinearLayout root with a FooterButton and a
 * RecyclerView. inflate builds the tree from the order_receipt layout and delegates to bind. bind
 * resolves both children by id, in order, and constructs the binding only when each is present.
 * Otherwise it throws a NullPointerException naming the first missing id.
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

import com.dalteza.fusionapplication.customview.FooterButton;
import com.dalteza.hosty.R;

/**
 * Binds the order receipt dialog.
 */
public final class OrderReceiptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FooterButton actionButton;

  @NonNull
  public final RecyclerView recyclerView;

  private OrderReceiptBinding(@NonNull LinearLayout rootView, @NonNull FooterButton actionButton,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the root detached while still letting parent supply layout params. When
    // attachToParent is true, addView attaches the root, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.order_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderReceiptBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run actionButton first, then recyclerView. If both are missing, the error names
    // actionButton, because the block is left at the first null.
    missingId: {
      id = R.id.actionButton;
      FooterButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new OrderReceiptBinding((LinearLayout) rootView, actionButton, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
