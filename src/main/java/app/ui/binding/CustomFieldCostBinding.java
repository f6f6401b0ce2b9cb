package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

import f1.a_2;
import f1.b_2;

/**
 * Binds the cost row of a custom field. There is no inflate here, so callers pass a view that is
 * already inflated.
 */
public final class CustomFieldCostBinding implements a_2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView customFieldCost;

  @NonNull
  public final CustomTextView customFieldTitle;

  private CustomFieldCostBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView customFieldCost, @NonNull CustomTextView customFieldTitle,
      @NonNull Barrier costBarrier, @NonNull Guideline costGuideline, @NonNull Guideline endGuideline,
      @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.customFieldCost = customFieldCost;
    this.customFieldTitle = customFieldTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFieldCostBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named.
    int id;
    // The barrier and the cost guideline are looked up first. If several views are missing, the
    // message names one of them before either text view.
    missingId: {
      id = R.id.costBarrier;
      Barrier costBarrier = b_2.a(rootView, id);
      if (costBarrier == null) {
        break missingId;
      }

      id = R.id.costGuideline;
      Guideline costGuideline = b_2.a(rootView, id);
      if (costGuideline == null) {
        break missingId;
      }

      id = R.id.customFieldCost;
      CustomTextView customFieldCost = b_2.a(rootView, id);
      if (customFieldCost == null) {
        break missingId;
      }

      id = R.id.customFieldTitle;
      CustomTextView customFieldTitle = b_2.a(rootView, id);
      if (customFieldTitle == null) {
        break missingId;
      }

      id = R.id.endGuideline;
      Guideline endGuideline = b_2.a(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = b_2.a(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new CustomFieldCostBinding((ConstraintLayout) rootView, customFieldCost,
          customFieldTitle, costBarrier, costGuideline, endGuideline, startGuideline);
    }
    // getResourceName gives the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
