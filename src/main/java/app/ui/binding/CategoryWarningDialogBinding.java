/*
 * Gives typed access to the dialog's message, confirm control and don't-show-again control, either
 * from a fresh inflation or from a root that is already inflated. inflate never lets the inflater
 * attach, adds the root to the parent itself when asked, then hands it to bind. bind looks up each
 * child by id and throws if one is missing, so no field is ever null.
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
 * Binds the category warning dialog.
 */
public final class CategoryWarningDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton confirmButton;

  @NonNull
  public final CustomTextView dontShowAgainButton;

  @NonNull
  public final CustomTextView messageText;

  private CategoryWarningDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton confirmButton, @NonNull CustomTextView dontShowAgainButton,
      @NonNull CustomTextView messageText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.dontShowAgainButton = dontShowAgainButton;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryWarningDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.category_warning_dialog, parent, false);
    // attachToParent true needs a non-null parent; otherwise the parent only supplies layout
    // params for the root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryWarningDialogBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the first missing view in lookup
    // order.
    int id;
    missingId: {
      id = R.id.confirmButton;
      CustomMaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.dontShowAgainButton;
      CustomTextView dontShowAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (dontShowAgainButton == null) {
        break missingId;
      }

      id = R.id.messageText;
      CustomTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The view passed in must be the layout's LinearLayout root, or this cast fails.
      return new CategoryWarningDialogBinding((LinearLayout) rootView, confirmButton,
          dontShowAgainButton, messageText);
    }
    // If messageText is absent, the first two lookups succeed, id still holds R.id.messageText,
    // and the message ends in its resource name, of the form package:id/messageText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
