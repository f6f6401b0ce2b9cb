/*
 * Holds typed references to the booking success screen's two buttons, toolbar and booking-id text.
 * bind looks each up by id and throws on the first missing one, naming it; inflate inflates the
 * layout unattached and then binds it.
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

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

/**
 * Binds the booking success screen.
 */
public final class FragmentEventBookingSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnAddToCalendar;

  @NonNull
  public final CustomMaterialButton btnMyEvents;

  @NonNull
  public final CbreToolbar toolbar;

  @NonNull
  public final CustomTextView tvBookingId;

  private FragmentEventBookingSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton btnAddToCalendar, @NonNull CustomMaterialButton btnMyEvents,
      @NonNull CbreToolbar toolbar, @NonNull CustomTextView tvBookingId) {
    this.rootView = rootView;
    this.btnAddToCalendar = btnAddToCalendar;
    this.btnMyEvents = btnMyEvents;
    this.toolbar = toolbar;
    this.tvBookingId = tvBookingId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventBookingSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached; with attachToParent true the root is then added to
    // parent, which must not be null.
    View root = inflater.inflate(R.layout.fragment_event_booking_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventBookingSuccessBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump past the constructor to the throw, with id
    // still holding the view that was not found.
    missingId: {
      id = R.id.btnAddToCalendar;
      CustomMaterialButton btnAddToCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToCalendar == null) {
        break missingId;
      }

      id = R.id.btnMyEvents;
      CustomMaterialButton btnMyEvents = ViewBindings.findChildViewById(rootView, id);
      if (btnMyEvents == null) {
        break missingId;
      }

      // The toolbar is found under the cbre_toolbar_view id, so the layout must use that id for
      // it.
      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvBookingId;
      CustomTextView tvBookingId = ViewBindings.findChildViewById(rootView, id);
      if (tvBookingId == null) {
        break missingId;
      }

      // This point is reached only when all four views exist; the root must be a LinearLayout for
      // the cast to succeed.
      return new FragmentEventBookingSuccessBinding((LinearLayout) rootView, btnAddToCalendar,
          btnMyEvents, toolbar, tvBookingId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the full resource name of the first missing view, so a missing
    // tvBookingId is reported under that entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
