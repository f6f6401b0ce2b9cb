/*
 * Gives typed access to an invitation screen with a register button and a text view stored as
 * troubleButton, both under a LinearLayout root. inflate builds the tree from
 * fragment_gallagher_invitation and defers to bind, which requires both children and throws a
 * NullPointerException naming the first one it cannot find.
 */
package databinding;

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
 * Binds the Gallagher invitation screen.
 */
public final class FragmentGallagherInvitationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton registerButton;

  /**
   * Declared as CustomTextView rather than a button type, so the view under troubleButton in the
   * layout must be of that class.
   */
  @NonNull
  public final CustomTextView troubleButton;

  private FragmentGallagherInvitationBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton registerButton, @NonNull CustomTextView troubleButton) {
    this.rootView = rootView;
    this.registerButton = registerButton;
    this.troubleButton = troubleButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGallagherInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent still supplies layout params for the
    // root, and addView below runs only for attachToParent true.
    View root = inflater.inflate(R.layout.fragment_gallagher_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGallagherInvitationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.registerButton;
      CustomMaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // Reached only when registerButton was found; if this lookup fails, id already names
      // troubleButton for the message below.
      id = R.id.troubleButton;
      CustomTextView troubleButton = ViewBindings.findChildViewById(rootView, id);
      if (troubleButton == null) {
        break missingId;
      }

      return new FragmentGallagherInvitationBinding((LinearLayout) rootView, registerButton,
          troubleButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
