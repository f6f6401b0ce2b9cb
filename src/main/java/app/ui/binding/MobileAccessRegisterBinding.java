/*
 * Binds the mobile-access registration screen, rooted in a `LinearLayoutCompat`. `inflate`
 * inflates the layout and passes the root to `bind`, which requires seven ids to be present in a
 * fixed order and throws naming the first absent one. Callers reach the root plus the continue
 * button, the `etAlreadyHavePin` button and the `etCompanyEmail` text view through the fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

public final class MobileAccessRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CustomMaterialButton etAlreadyHavePin;

  /**
   * `bind` casts the found view to `TextView`, so any `TextView` subclass under this id is
   * accepted. A view of another type throws `ClassCastException`.
   */
  @NonNull
  public final TextView etCompanyEmail;

  /**
   * The constructor is private, so every instance comes from `bind` with all arguments non-null.
   */
  private MobileAccessRegisterBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CustomMaterialButton btnContinue, @NonNull CbreToolbar cbreToolbarView,
      @NonNull CustomTextView companyEmail, @NonNull CustomTextView detailsDescription,
      @NonNull CustomMaterialButton etAlreadyHavePin, @NonNull TextView etCompanyEmail,
      @NonNull CustomTextView yourDetails) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.etAlreadyHavePin = etAlreadyHavePin;
    this.etCompanyEmail = etCompanyEmail;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileAccessRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` only supplies layout params for the root here. Attaching, if requested, is done by
    // `addView` below.
    View root = inflater.inflate(R.layout.fragment_mobile_access_register, parent, false);
    // A true `attachToParent` requires a non-null `parent`.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileAccessRegisterBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be reported by name.
    int id;
    // All seven lookups must succeed, so the layout must contain every id below, not only those of
    // the exposed fields.
    missingId: {
      id = R.id.btnContinue;
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar cbreToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (cbreToolbarView == null) {
        break missingId;
      }

      id = R.id.companyEmail;
      CustomTextView companyEmail = ViewBindings.findChildViewById(rootView, id);
      if (companyEmail == null) {
        break missingId;
      }

      id = R.id.detailsDescription;
      CustomTextView detailsDescription = ViewBindings.findChildViewById(rootView, id);
      if (detailsDescription == null) {
        break missingId;
      }

      id = R.id.etAlreadyHavePin;
      CustomMaterialButton etAlreadyHavePin = ViewBindings.findChildViewById(rootView, id);
      if (etAlreadyHavePin == null) {
        break missingId;
      }

      id = R.id.etCompanyEmail;
      // Assigned to a `TextView`, so a view with this id that is not a `TextView` throws
      // `ClassCastException` instead of reaching the missing-id path.
      TextView etCompanyEmail = ViewBindings.findChildViewById(rootView, id);
      if (etCompanyEmail == null) {
        break missingId;
      }

      id = R.id.yourDetails;
      CustomTextView yourDetails = ViewBindings.findChildViewById(rootView, id);
      if (yourDetails == null) {
        break missingId;
      }

      // Reached only when all seven views were found. The cast requires a `LinearLayoutCompat`
      // root.
      return new MobileAccessRegisterBinding((LinearLayoutCompat) rootView, btnContinue,
          cbreToolbarView, companyEmail, detailsDescription, etAlreadyHavePin, etCompanyEmail,
          yourDetails);
    }
    // For example, if only `yourDetails` were missing, every earlier lookup would pass and the
    // message would end with `id/yourDetails`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
