/*
 * Wraps an already-inflated add-on option row so callers get typed handles to its cost, option and
 * title text views instead of repeating id lookups. An instance comes only from the static bind
 * method. bind searches under the given root for five required children in a fixed order and
 * passes them to the private constructor. The start and end guidelines must exist for bind to
 * succeed, but only the root and the three text views are kept.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AddonOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView addonCost;

  @NonNull
  public final CustomTextView addonOption;

  @NonNull
  public final CustomTextView addonTitle;

  private AddonOptionBinding(@NonNull ConstraintLayout rootView, @NonNull CustomTextView addonCost,
      @NonNull CustomTextView addonOption, @NonNull CustomTextView addonTitle,
      @NonNull Guideline endGuideline, @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.addonCost = addonCost;
    this.addonOption = addonOption;
    this.addonTitle = addonTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddonOptionBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named.
    int id;
    // Each step sets id before searching, so a break leaves the block holding the missing child's
    // id. For example, a row lacking endGuideline passes the three text lookups and then reports
    // endGuideline in the exception.
    missingId: {
      id = R.id.addonCost;
      CustomTextView addonCost = ViewBindings.findChildViewById(rootView, id);
      if (addonCost == null) {
        break missingId;
      }

      id = R.id.addonOption;
      CustomTextView addonOption = ViewBindings.findChildViewById(rootView, id);
      if (addonOption == null) {
        break missingId;
      }

      id = R.id.addonTitle;
      CustomTextView addonTitle = ViewBindings.findChildViewById(rootView, id);
      if (addonTitle == null) {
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

      // Throws ClassCastException if the row's root is not a ConstraintLayout, even when every
      // child was found.
      return new AddonOptionBinding((ConstraintLayout) rootView, addonCost, addonOption, addonTitle,
          endGuideline, startGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
