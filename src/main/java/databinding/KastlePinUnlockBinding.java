/*
 * Holds direct references to the seven views of the kastle_pin_unlock layout, so callers reach
 * them without looking each one up again. A caller either inflates the layout through inflate,
 * which hands the new root to bind, or passes an already inflated root straight to bind. bind
 * looks up every required child by id in a fixed order and builds the binding only when all are
 * found. The first missing view stops the search and is reported by its resource name. The root
 * must be a LinearLayout, because bind casts it to one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

/**
 * Binds the PIN unlock dialog.
 */
public final class KastlePinUnlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final CustomTextView descriptionText;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final EditText pinEditText;

  @NonNull
  public final CustomTextView resetPinButton;

  @NonNull
  public final CustomMaterialButton submitButton;

  @NonNull
  public final CustomTextView titleText;

  private KastlePinUnlockBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull CustomTextView descriptionText, @NonNull LinearLayout errorLayout,
      @NonNull EditText pinEditText, @NonNull CustomTextView resetPinButton,
      @NonNull CustomMaterialButton submitButton, @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.descriptionText = descriptionText;
    this.errorLayout = errorLayout;
    this.pinEditText = pinEditText;
    this.resetPinButton = resetPinButton;
    this.submitButton = submitButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KastlePinUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand afterward, so the new root is
    // returned rather than the parent; passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.kastle_pin_unlock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KastlePinUnlockBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so after the labeled block is left it names the view that was
    // not found.
    int id;
    // Each failed lookup breaks out of this block; a full match returns inside it, so the code
    // after the block runs only for a missing view.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      CustomTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.pinEditText;
      EditText pinEditText = ViewBindings.findChildViewById(rootView, id);
      if (pinEditText == null) {
        break missingId;
      }

      id = R.id.resetPinButton;
      CustomTextView resetPinButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPinButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      CustomMaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new KastlePinUnlockBinding((LinearLayout) rootView, closeButton, descriptionText,
          errorLayout, pinEditText, resetPinButton, submitButton, titleText);
    }
    // For example, if pinEditText is absent the search stops at that step, and the message ends
    // with the full resource name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
