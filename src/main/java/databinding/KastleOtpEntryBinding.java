/*
 * Gives typed access to a code entry screen inflated from kastle_otp_entry: a PIN edit text,
 * continue and cancel buttons, title, subtitle, description and registration note texts, and an
 * error container with its text, all below a LinearLayout root. bind looks up nine children and
 * throws a NullPointerException naming the first one missing. The root is not looked up but stored
 * twice, as rootView and as rootLayout. All fields are final, so a binding stays tied to the one
 * tree it was bound to.
 */
package databinding;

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
 * Binds the verification code screen. The root, id rootLayout, is also exposed as rootLayout.
 */
public final class KastleOtpEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton cancelButton;

  @NonNull
  public final CustomMaterialButton continueButton;

  @NonNull
  public final CustomTextView descriptionText;

  @NonNull
  public final CustomTextView deviceRegistrationNote;

  /**
   * errorLayout and errorText are separate required views; the binding neither shows nor hides
   * either.
   */
  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final CustomTextView errorText;

  @NonNull
  public final EditText pinEditText;

  /**
   * Same object as rootView, set from the same argument in bind, so it always matches getRoot.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final CustomTextView subtitleText;

  @NonNull
  public final CustomTextView titleText;

  private KastleOtpEntryBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton cancelButton, @NonNull CustomMaterialButton continueButton,
      @NonNull CustomTextView descriptionText, @NonNull CustomTextView deviceRegistrationNote,
      @NonNull LinearLayout errorLayout, @NonNull CustomTextView errorText,
      @NonNull EditText pinEditText, @NonNull LinearLayout rootLayout,
      @NonNull CustomTextView subtitleText, @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.descriptionText = descriptionText;
    this.deviceRegistrationNote = deviceRegistrationNote;
    this.errorLayout = errorLayout;
    this.errorText = errorText;
    this.pinEditText = pinEditText;
    this.rootLayout = rootLayout;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KastleOtpEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built without attaching; the parent, when given, only supplies layout params,
    // and addView below runs only for attachToParent true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.kastle_otp_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KastleOtpEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups search the views below the root, so the root's own id, rootLayout, is never among
      // them.
      id = R.id.cancelButton;
      CustomMaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      CustomMaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      CustomTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.deviceRegistrationNote;
      CustomTextView deviceRegistrationNote = ViewBindings.findChildViewById(rootView, id);
      if (deviceRegistrationNote == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.errorText;
      CustomTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // Typed as a plain EditText, unlike the custom text views around it, so the layout must put
      // an EditText or a subclass under pinEditText.
      id = R.id.pinEditText;
      EditText pinEditText = ViewBindings.findChildViewById(rootView, id);
      if (pinEditText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      CustomTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The second cast of rootView fills rootLayout; the constructor places rootLayout between
      // pinEditText and subtitleText, and this call mirrors that order.
      return new KastleOtpEntryBinding((LinearLayout) rootView, cancelButton, continueButton,
          descriptionText, deviceRegistrationNote, errorLayout, errorText, pinEditText,
          (LinearLayout) rootView, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: without pinEditText the six earlier lookups succeed and the message ends in
    // id/pinEditText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
