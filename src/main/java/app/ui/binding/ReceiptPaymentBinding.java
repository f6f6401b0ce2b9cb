/*
 * Wraps an inflated payment row with a ConstraintLayout root, three CustomTextViews and an
 * ImageView. Only bind is available. It looks up amountPaidField, paymentInfo, paymentTypeIcon and
 * totalLabel in that order and builds the binding only when all four are found. When one is
 * absent, it stops at that view and throws a NullPointerException carrying its resource name, so
 * every public field is non-null on a returned instance.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

/**
 * Binds the receipt payment row (row_ordering_receipt_payment_details).
 */
public final class ReceiptPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView amountPaidField;

  @NonNull
  public final CustomTextView paymentInfo;

  @NonNull
  public final ImageView paymentTypeIcon;

  @NonNull
  public final CustomTextView totalLabel;

  private ReceiptPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView amountPaidField, @NonNull CustomTextView paymentInfo,
      @NonNull ImageView paymentTypeIcon, @NonNull CustomTextView totalLabel) {
    this.rootView = rootView;
    this.amountPaidField = amountPaidField;
    this.paymentInfo = paymentInfo;
    this.paymentTypeIcon = paymentTypeIcon;
    this.totalLabel = totalLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptPaymentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.amountPaidField;
      // findChildViewById returns its result through an unchecked generic type. If the view under
      // an id has a different class, the assignment throws ClassCastException rather than the
      // missing-view error.
      CustomTextView amountPaidField = ViewBindings.findChildViewById(rootView, id);
      if (amountPaidField == null) {
        break missingId;
      }

      id = R.id.paymentInfo;
      CustomTextView paymentInfo = ViewBindings.findChildViewById(rootView, id);
      if (paymentInfo == null) {
        break missingId;
      }

      id = R.id.paymentTypeIcon;
      ImageView paymentTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeIcon == null) {
        break missingId;
      }

      id = R.id.totalLabel;
      CustomTextView totalLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalLabel == null) {
        break missingId;
      }

      // The root is cast last, after all four children are known.
      return new ReceiptPaymentBinding((ConstraintLayout) rootView, amountPaidField, paymentInfo,
          paymentTypeIcon, totalLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
