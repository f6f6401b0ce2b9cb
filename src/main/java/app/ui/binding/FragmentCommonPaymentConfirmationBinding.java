/*
 * Gives typed access to the confirmation message and done button. Either inflate overload or a
 * direct bind call yields the same kind of object; bind resolves both views by id and throws
 * rather than return a partly bound object.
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
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

/**
 * Binds the payment confirmation screen.
 */
public final class FragmentCommonPaymentConfirmationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton doneButton;

  @NonNull
  public final CustomTextView message;

  private FragmentCommonPaymentConfirmationBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton doneButton, @NonNull CustomTextView message) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommonPaymentConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and no attach; without a parent the inflater does not build layout
    // params from the root's layout attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommonPaymentConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_common_payment_confirmation, parent, false);
    // A true flag needs a non-null parent, since the root is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommonPaymentConfirmationBinding bind(@NonNull View rootView) {
    // Tracks the last id tried; a break leaves it on the missing view.
    int id;
    missingId: {
      id = R.id.doneButton;
      CustomMaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.message;
      CustomTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not this layout's LinearLayout
      // root.
      return new FragmentCommonPaymentConfirmationBinding((LinearLayout) rootView, doneButton,
          message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
