/*
 * Wraps a custom-field add-on row, giving typed handles to its cost, status and title text views.
 * bind searches the given root for seven required children: the three text views plus a barrier
 * and three guidelines. It stops at the first missing one with a NullPointerException that names
 * it. The private constructor receives all seven but keeps only the root and the text views.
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

public final class CustomFieldAddonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView addonCost;

  @NonNull
  public final CustomTextView addonStatus;

  @NonNull
  public final CustomTextView addonTitle;

  private CustomFieldAddonBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView addonCost, @NonNull CustomTextView addonStatus,
      @NonNull CustomTextView addonTitle, @NonNull Barrier costBarrier,
      @NonNull Guideline costGuideline, @NonNull Guideline endGuideline,
      @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.addonCost = addonCost;
    this.addonStatus = addonStatus;
    this.addonTitle = addonTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFieldAddonBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named.
    int id;
    // Lookups run in a fixed order, with id updated before each. For a row lacking costBarrier,
    // the three text views are found, id becomes R.id.costBarrier and the break fires, so the
    // later guidelines are never searched.
    missingId: {
      id = R.id.addonCost;
      CustomTextView addonCost = ViewBindings.findChildViewById(rootView, id);
      if (addonCost == null) {
        break missingId;
      }

      id = R.id.addonStatus;
      CustomTextView addonStatus = ViewBindings.findChildViewById(rootView, id);
      if (addonStatus == null) {
        break missingId;
      }

      id = R.id.addonTitle;
      CustomTextView addonTitle = ViewBindings.findChildViewById(rootView, id);
      if (addonTitle == null) {
        break missingId;
      }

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

      // The root must be a ConstraintLayout; another root type fails this cast with
      // ClassCastException rather than with the missing-view error.
      return new CustomFieldAddonBinding((ConstraintLayout) rootView, addonCost, addonStatus,
          addonTitle, costBarrier, costGuideline, endGuideline, startGuideline);
    }
    // getResourceName turns the numeric id into its package-qualified name, so the message is
    // readable rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
