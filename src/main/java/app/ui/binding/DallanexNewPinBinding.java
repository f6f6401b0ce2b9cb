/*
 * Collects the new PIN screen's inputs, error text, button and headings as typed fields. inflate
 * inflates the layout unattached, optionally adds it to the parent, and delegates to bind, which
 * resolves each child by id and throws a NullPointerException naming the first id it cannot
 * resolve. The root appears twice: as the private root returned by getRoot and as the public
 * container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

/**
 * Binds the new PIN screen. The root, id container, is also exposed as container.
 */
public final class DallanexNewPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText confirmPinInput;

  /**
   * Same object as the root view, so changes made through container apply to what getRoot returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText newPinInput;

  @NonNull
  public final CustomTextView pinMismatchError;

  @NonNull
  public final CustomMaterialButton registerButton;

  @NonNull
  public final CustomTextView screenDescription;

  @NonNull
  public final CustomTextView screenTitle;

  private DallanexNewPinBinding(@NonNull LinearLayout rootView, @NonNull EditText confirmPinInput,
      @NonNull LinearLayout container, @NonNull EditText newPinInput,
      @NonNull CustomTextView pinMismatchError, @NonNull CustomMaterialButton registerButton,
      @NonNull CustomTextView screenDescription, @NonNull CustomTextView screenTitle) {
    this.rootView = rootView;
    this.confirmPinInput = confirmPinInput;
    this.container = container;
    this.newPinInput = newPinInput;
    this.pinMismatchError = pinMismatchError;
    this.registerButton = registerButton;
    this.screenDescription = screenDescription;
    this.screenTitle = screenTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DallanexNewPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dallanex_new_pin, parent, false);
    // A true flag requires a non-null parent; with false the root is returned unattached for the
    // caller to place.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DallanexNewPinBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the shared error path below.
    missingId: {
      id = R.id.confirmPinInput;
      EditText confirmPinInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPinInput == null) {
        break missingId;
      }

      id = R.id.newPinInput;
      EditText newPinInput = ViewBindings.findChildViewById(rootView, id);
      if (newPinInput == null) {
        break missingId;
      }

      id = R.id.pinMismatchError;
      CustomTextView pinMismatchError = ViewBindings.findChildViewById(rootView, id);
      if (pinMismatchError == null) {
        break missingId;
      }

      id = R.id.registerButton;
      CustomMaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.screenDescription;
      CustomTextView screenDescription = ViewBindings.findChildViewById(rootView, id);
      if (screenDescription == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      CustomTextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      // The root is not looked up among the children but cast and passed twice, once as rootView
      // and once as container; a root that is not a LinearLayout fails here.
      return new DallanexNewPinBinding((LinearLayout) rootView, confirmPinInput,
          (LinearLayout) rootView, newPinInput, pinMismatchError, registerButton, screenDescription,
          screenTitle);
    }
    // With all views but screenTitle present, id ends as R.id.screenTitle, the last in lookup
    // order, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
