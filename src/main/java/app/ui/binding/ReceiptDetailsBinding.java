/*
 * Wraps an inflated receipt details row. Its ConstraintLayout root holds four constraint Groups, a
 * LinearLayout container and five CustomTextViews. Only bind is provided, so the row is inflated
 * elsewhere and handed in. bind resolves the ten children by id in alphabetical order and
 * constructs the binding only when every one is present. The first null ends the lookup, and a
 * NullPointerException names that id. The Groups are kept next to the text views, and a
 * ConstraintLayout Group applies its visibility to the views it references.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

/**
 * Binds the receipt details row (row_receipt_details).
 */
public final class ReceiptDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Group is looked up by id as a child view, like the others, so it must be declared in the row
   * with its own id.
   */
  @NonNull
  public final Group codeGroup;

  /**
   * customFieldsContainer is a plain LinearLayout. bind only checks that it exists, not what it
   * contains.
   */
  @NonNull
  public final LinearLayout customFieldsContainer;

  @NonNull
  public final Group deliveredGroup;

  @NonNull
  public final Group orderPlacedGroup;

  @NonNull
  public final Group receiptGroup;

  @NonNull
  public final CustomTextView tvCollectionCode;

  @NonNull
  public final CustomTextView tvDelivered;

  @NonNull
  public final CustomTextView tvOrderPlaced;

  @NonNull
  public final CustomTextView tvReceiptNumber;

  @NonNull
  public final CustomTextView tvStatus;

  private ReceiptDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull Group codeGroup,
      @NonNull LinearLayout customFieldsContainer, @NonNull Group deliveredGroup,
      @NonNull Group orderPlacedGroup, @NonNull Group receiptGroup,
      @NonNull CustomTextView tvCollectionCode, @NonNull CustomTextView tvDelivered,
      @NonNull CustomTextView tvOrderPlaced, @NonNull CustomTextView tvReceiptNumber,
      @NonNull CustomTextView tvStatus) {
    this.rootView = rootView;
    this.codeGroup = codeGroup;
    this.customFieldsContainer = customFieldsContainer;
    this.deliveredGroup = deliveredGroup;
    this.orderPlacedGroup = orderPlacedGroup;
    this.receiptGroup = receiptGroup;
    this.tvCollectionCode = tvCollectionCode;
    this.tvDelivered = tvDelivered;
    this.tvOrderPlaced = tvOrderPlaced;
    this.tvReceiptNumber = tvReceiptNumber;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Example: if tvDelivered is absent but every view before it is found, id is left at
    // R.id.tvDelivered. The later lookups never run, so the message names only that view, even if
    // tvStatus is also missing.
    missingId: {
      id = R.id.codeGroup;
      Group codeGroup = ViewBindings.findChildViewById(rootView, id);
      if (codeGroup == null) {
        break missingId;
      }

      id = R.id.customFieldsContainer;
      LinearLayout customFieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (customFieldsContainer == null) {
        break missingId;
      }

      id = R.id.deliveredGroup;
      Group deliveredGroup = ViewBindings.findChildViewById(rootView, id);
      if (deliveredGroup == null) {
        break missingId;
      }

      id = R.id.orderPlacedGroup;
      Group orderPlacedGroup = ViewBindings.findChildViewById(rootView, id);
      if (orderPlacedGroup == null) {
        break missingId;
      }

      id = R.id.receiptGroup;
      Group receiptGroup = ViewBindings.findChildViewById(rootView, id);
      if (receiptGroup == null) {
        break missingId;
      }

      id = R.id.tvCollectionCode;
      CustomTextView tvCollectionCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionCode == null) {
        break missingId;
      }

      id = R.id.tvDelivered;
      CustomTextView tvDelivered = ViewBindings.findChildViewById(rootView, id);
      if (tvDelivered == null) {
        break missingId;
      }

      id = R.id.tvOrderPlaced;
      CustomTextView tvOrderPlaced = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderPlaced == null) {
        break missingId;
      }

      id = R.id.tvReceiptNumber;
      CustomTextView tvReceiptNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptNumber == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      CustomTextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all lookups succeed. A wrong root type
      // therefore shows up as a ClassCastException, not as a missing-view error.
      return new ReceiptDetailsBinding((ConstraintLayout) rootView, codeGroup,
          customFieldsContainer, deliveredGroup, orderPlacedGroup, receiptGroup, tvCollectionCode,
          tvDelivered, tvOrderPlaced, tvReceiptNumber, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
