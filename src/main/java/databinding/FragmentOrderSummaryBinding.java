/*
 * Gives typed access to the order summary screen: a LinearLayout root with a RecyclerView and a
 * FooterButton stored as placeOrderButton. inflate builds fragment_order_summary and defers to
 * bind, which requires both children and throws a NullPointerException naming the first one
 * absent.
 */
package databinding;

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
 * Binds the order summary screen.
 */
public final class FragmentOrderSummaryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as FooterButton; bind assigns whatever view has this id to that type, so a view of
   * another class fails there with ClassCastException.
   */
  @NonNull
  public final FooterButton placeOrderButton;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentOrderSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull FooterButton placeOrderButton, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.placeOrderButton = placeOrderButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the root take the parent's layout params while attaching
    // stays under the caller's control through attachToParent.
    View root = inflater.inflate(R.layout.fragment_order_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.placeOrderButton;
      FooterButton placeOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (placeOrderButton == null) {
        break missingId;
      }

      // Checked after placeOrderButton, so with both views missing the message names
      // placeOrderButton.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentOrderSummaryBinding((LinearLayout) rootView, placeOrderButton,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
