/*
 * Holds typed references to the dialog's buttons, error area and progress bar. inflate inflates
 * unattached, adds the root to the parent only when asked, and passes it to bind. bind resolves
 * the five children in a fixed order and throws naming the first missing id, so a returned binding
 * has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

/**
 * Binds the reset PIN confirmation dialog.
 */
public final class FragmentDallanexResetPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton cancelButton;

  @NonNull
  public final CustomMaterialButton confirmButton;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final CustomTextView errorMessage;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentDallanexResetPinBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton cancelButton, @NonNull CustomMaterialButton confirmButton,
      @NonNull LinearLayout errorLayout, @NonNull CustomTextView errorMessage,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.errorLayout = errorLayout;
    this.errorMessage = errorMessage;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDallanexResetPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dallanex_reset_pin, parent, false);
    // attachToParent true requires a non-null parent, which the root is added to here; false
    // returns it detached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDallanexResetPinBinding bind(@NonNull View rootView) {
    // Set before every lookup so the error path can name the view that was not found.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, which decides which id is reported when
      // several are missing.
      id = R.id.cancelButton;
      CustomMaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      CustomMaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      CustomTextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // rootView must be the layout's LinearLayout root, or the cast fails.
      return new FragmentDallanexResetPinBinding((LinearLayout) rootView, cancelButton,
          confirmButton, errorLayout, errorMessage, progressBar);
    }
    // For example, if both errorMessage and progressBar are missing, only errorMessage is
    // reported, because the block exits at its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
