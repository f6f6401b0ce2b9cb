/*
 * Wraps the alert's title, message and its two buttons in one object, built from a fresh inflation
 * or an existing root. Both paths end in bind, which fetches the four children by id in
 * alphabetical order of id name and stops at the first one it cannot find. Callers then read the
 * public final fields directly, and getRoot gives the LinearLayout to show.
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
 * Binds the incomplete-registration alert.
 */
public final class DallanexCancelAlertBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete LinearLayout type, so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView confirmationMessage;

  @NonNull
  public final CustomMaterialButton continueButton;

  @NonNull
  public final CustomMaterialButton exitButton;

  @NonNull
  public final CustomTextView incompleteTitle;

  private DallanexCancelAlertBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView confirmationMessage, @NonNull CustomMaterialButton continueButton,
      @NonNull CustomMaterialButton exitButton, @NonNull CustomTextView incompleteTitle) {
    this.rootView = rootView;
    this.confirmationMessage = confirmationMessage;
    this.continueButton = continueButton;
    this.exitButton = exitButton;
    this.incompleteTitle = incompleteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DallanexCancelAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent is used only to build the root's
    // layout params.
    View root = inflater.inflate(R.layout.dallanex_cancel_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DallanexCancelAlertBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step records its id before searching, because the throw below reports whatever id was
      // set last.
      id = R.id.confirmationMessage;
      CustomTextView confirmationMessage = ViewBindings.findChildViewById(rootView, id);
      if (confirmationMessage == null) {
        break missingId;
      }

      id = R.id.continueButton;
      CustomMaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.exitButton;
      CustomMaterialButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.incompleteTitle;
      CustomTextView incompleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (incompleteTitle == null) {
        break missingId;
      }

      return new DallanexCancelAlertBinding((LinearLayout) rootView, confirmationMessage,
          continueButton, exitButton, incompleteTitle);
    }
    // For instance, with only the title missing, the three earlier lookups succeed, id is
    // R.id.incompleteTitle, and the NullPointerException names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
