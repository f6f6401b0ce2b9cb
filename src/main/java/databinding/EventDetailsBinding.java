/*
 * Holds typed references to the event details screen's toolbar, event list and footer button. bind
 * resolves each by id and stops at the first missing one with an exception naming it; inflate
 * inflates the layout and then binds it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.dalteza.hosty.R;

/**
 * Binds the event details screen.
 */
public final class EventDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView eventList;

  @NonNull
  public final FooterButton footerButton;

  @NonNull
  public final CbreToolbar toolbar;

  private EventDetailsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView eventList,
      @NonNull FooterButton footerButton, @NonNull CbreToolbar toolbar) {
    this.rootView = rootView;
    this.eventList = eventList;
    this.footerButton = footerButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added only when asked, so attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.event_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar field is found under the cbre_toolbar_view id. It is looked up first, so when
      // several views are missing the error names this id.
      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.eventList;
      RecyclerView eventList = ViewBindings.findChildViewById(rootView, id);
      if (eventList == null) {
        break missingId;
      }

      id = R.id.footerButton;
      FooterButton footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new EventDetailsBinding((LinearLayout) rootView, eventList, footerButton, toolbar);
    }
    // This point is reached only through break: id holds the missing view's id, which becomes its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
