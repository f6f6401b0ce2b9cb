/*
 * Gives typed access to the booking cancelled layout: inflate builds the view tree from
 * fragment_event_cancel and hands its root to bind, which looks up the two buttons and the detail
 * text and wraps them with the root in one holder whose fields are all final. bind can also be
 * called alone on a tree inflated elsewhere. Every child is required, so a binding either has
 * every field set or is never created.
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
 * Binds the booking cancelled screen.
 */
public final class FragmentEventCancelBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnAllEvents;

  @NonNull
  public final CustomMaterialButton btnMyEvents;

  @NonNull
  public final CustomTextView tvCancelDetail;

  private FragmentEventCancelBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton btnAllEvents, @NonNull CustomMaterialButton btnMyEvents,
      @NonNull CustomTextView tvCancelDetail) {
    this.rootView = rootView;
    this.btnAllEvents = btnAllEvents;
    this.btnMyEvents = btnMyEvents;
    this.tvCancelDetail = tvCancelDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can give the root the parent's layout params
    // without attaching it; attaching is done by hand below, and only when asked, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_event_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventCancelBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so each break leaves it naming the first view not
    // found; the success path returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.btnAllEvents;
      CustomMaterialButton btnAllEvents = ViewBindings.findChildViewById(rootView, id);
      if (btnAllEvents == null) {
        break missingId;
      }

      id = R.id.btnMyEvents;
      CustomMaterialButton btnMyEvents = ViewBindings.findChildViewById(rootView, id);
      if (btnMyEvents == null) {
        break missingId;
      }

      id = R.id.tvCancelDetail;
      CustomTextView tvCancelDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelDetail == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, as when bind is
      // handed a tree from another layout.
      return new FragmentEventCancelBinding((LinearLayout) rootView, btnAllEvents, btnMyEvents,
          tvCancelDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if btnMyEvents is absent, the message ends with id/btnMyEvents, the name returned
    // by getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
