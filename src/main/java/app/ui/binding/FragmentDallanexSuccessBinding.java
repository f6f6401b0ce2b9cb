/*
 * Gives typed access to the success screen's warning label and start button. inflate inflates
 * without attaching, adds the root itself when asked, and then calls bind, which resolves both
 * children by id and throws if either is absent.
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
import com.dalteza.fusionapplication.customview.WarningLabelView;
import com.dalteza.hosty.R;

/**
 * Binds the registration success screen.
 */
public final class FragmentDallanexSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WarningLabelView bluetoothLabel;

  @NonNull
  public final CustomMaterialButton startUsingButton;

  private FragmentDallanexSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull WarningLabelView bluetoothLabel, @NonNull CustomMaterialButton startUsingButton) {
    this.rootView = rootView;
    this.bluetoothLabel = bluetoothLabel;
    this.startUsingButton = startUsingButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDallanexSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dallanex_success, parent, false);
    // A true flag requires a non-null parent; false leaves the root for the caller to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDallanexSuccessBinding bind(@NonNull View rootView) {
    // Keeps the last id tried so the message below names the missing view.
    int id;
    missingId: {
      id = R.id.bluetoothLabel;
      WarningLabelView bluetoothLabel = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothLabel == null) {
        break missingId;
      }

      id = R.id.startUsingButton;
      CustomMaterialButton startUsingButton = ViewBindings.findChildViewById(rootView, id);
      if (startUsingButton == null) {
        break missingId;
      }

      // Fails with ClassCastException unless rootView is the layout's LinearLayout root.
      return new FragmentDallanexSuccessBinding((LinearLayout) rootView, bluetoothLabel,
          startUsingButton);
    }
    // If only startUsingButton is missing, bluetoothLabel is found first and id ends as
    // R.id.startUsingButton, whose resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
