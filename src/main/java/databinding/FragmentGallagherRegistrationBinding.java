/*
 * Gives typed access to a registration screen built from fragment_gallagher_registration: a
 * toolbar, a PIN entry field, hint and button texts, a submit button, a lock screen warning
 * container and a warning label, all below a LinearLayout root. inflate hands the inflated tree to
 * bind, which checks each required view in turn and either returns a holder with every field set
 * or throws naming the first missing id. The toolbar is the one field whose layout id,
 * cbre_toolbar_view, differs from its field name.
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

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.WarningLabelView;
import com.dalteza.hosty.R;

/**
 * Binds the Gallagher registration screen.
 */
public final class FragmentGallagherRegistrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPinEntry;

  @NonNull
  public final CustomTextView hintText;

  /**
   * A LinearLayout child distinct from the root; bind finds it by the id lockScreenWarning among
   * the views below the root.
   */
  @NonNull
  public final LinearLayout lockScreenWarning;

  @NonNull
  public final CustomTextView settingsButton;

  @NonNull
  public final CustomMaterialButton submitButton;

  @NonNull
  public final CbreToolbar toolbar;

  @NonNull
  public final CustomTextView troubleButton;

  @NonNull
  public final WarningLabelView warningLabelView;

  private FragmentGallagherRegistrationBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPinEntry, @NonNull CustomTextView hintText,
      @NonNull LinearLayout lockScreenWarning, @NonNull CustomTextView settingsButton,
      @NonNull CustomMaterialButton submitButton, @NonNull CbreToolbar toolbar,
      @NonNull CustomTextView troubleButton, @NonNull WarningLabelView warningLabelView) {
    this.rootView = rootView;
    this.etPinEntry = etPinEntry;
    this.hintText = hintText;
    this.lockScreenWarning = lockScreenWarning;
    this.settingsButton = settingsButton;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
    this.troubleButton = troubleButton;
    this.warningLabelView = warningLabelView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGallagherRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must not be null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.fragment_gallagher_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGallagherRegistrationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar is found by cbre_toolbar_view, so renaming that id in the layout breaks this
      // binding even though the field is called toolbar.
      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.etPinEntry;
      EditText etPinEntry = ViewBindings.findChildViewById(rootView, id);
      if (etPinEntry == null) {
        break missingId;
      }

      id = R.id.hintText;
      CustomTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.lockScreenWarning;
      LinearLayout lockScreenWarning = ViewBindings.findChildViewById(rootView, id);
      if (lockScreenWarning == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      CustomTextView settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      CustomMaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.troubleButton;
      CustomTextView troubleButton = ViewBindings.findChildViewById(rootView, id);
      if (troubleButton == null) {
        break missingId;
      }

      id = R.id.warningLabelView;
      WarningLabelView warningLabelView = ViewBindings.findChildViewById(rootView, id);
      if (warningLabelView == null) {
        break missingId;
      }

      // The constructor takes etPinEntry first and toolbar sixth after the root, unlike the lookup
      // order, so arguments must follow the constructor's order when this call is edited.
      return new FragmentGallagherRegistrationBinding((LinearLayout) rootView, etPinEntry, hintText,
          lockScreenWarning, settingsButton, submitButton, toolbar, troubleButton,
          warningLabelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For instance a layout without submitButton yields a message ending in id/submitButton, since
    // id was set just before that lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
