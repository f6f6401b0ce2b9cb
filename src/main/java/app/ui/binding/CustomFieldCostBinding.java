/*
 * Wraps a custom-field cost row, exposing its cost and title text views and its root. bind checks
 * six required children: the two text views plus a cost barrier and three guidelines. It builds
 * the binding only if all are found, and the constructor stores just the text views and root. A
 * missing child stops the search and raises a NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CustomFieldCostBinding implements ViewBinding {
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
    // Here the barrier and guideline lookups come before the text views. A row missing both
    // costBarrier and customFieldTitle therefore reports costBarrier, the first failure in this
    // order.
    missingId: {
      id = R.id.costBarrier;
      Barrier costBarrier = ViewBindings.findChildViewById(rootView, id);
      if (costBarrier == null) {
        break missingId;
      }

      id = R.id.costGuideline;
      Guideline costGuideline = ViewBindings.findChildViewById(rootView, id);
      if (costGuideline == null) {
        break missingId;
      }

      id = R.id.customFieldCost;
      CustomTextView customFieldCost = ViewBindings.findChildViewById(rootView, id);
      if (customFieldCost == null) {
        break missingId;
      }

      id = R.id.customFieldTitle;
      CustomTextView customFieldTitle = ViewBindings.findChildViewById(rootView, id);
      if (customFieldTitle == null) {
        break missingId;
      }

      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      // Cast to ConstraintLayout; a row with a different root type throws ClassCastException even
      // after every child was found.
      return new CustomFieldCostBinding((ConstraintLayout) rootView, customFieldCost,
          customFieldTitle, costBarrier, costGuideline, endGuideline, startGuideline);
    }
    // id still holds the child that failed, since it is assigned just before each search and the
    // block exits right after.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
