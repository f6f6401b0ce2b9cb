/*
 * Wraps an inflated request card whose root is a `CardView`. It exposes a title, an id label, a
 * status chip, a details text and three icon rows for date, location and person. There is no
 * `inflate` method, so the caller inflates the card and passes its root to `bind`. `bind` checks
 * eight ids in order, starting with an inner container, and throws naming the first missing one.
 * Each instance holds direct, final references, so a caller fills a card by setting content on
 * these fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.hosty.R;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.HeaderWithIconView;

public final class RequestCardBinding implements ViewBinding {
  /**
   * `bind` casts the root to `CardView`, so the card layout's top element must be a `CardView`.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final HeaderWithIconView dateRow;

  @NonNull
  public final CustomTextView detailsLabel;

  @NonNull
  public final HeaderWithIconView locationRow;

  @NonNull
  public final HeaderWithIconView personRow;

  @NonNull
  public final CustomTextView requestIdLabel;

  @NonNull
  public final CustomTextView requestTitleLabel;

  @NonNull
  public final CustomTextView statusChip;

  /**
   * The constructor is private, so instances come only from `bind`, with every argument non-null.
   */
  private RequestCardBinding(@NonNull CardView rootView, @NonNull LinearLayoutCompat container,
      @NonNull HeaderWithIconView dateRow, @NonNull CustomTextView detailsLabel,
      @NonNull HeaderWithIconView locationRow, @NonNull HeaderWithIconView personRow,
      @NonNull CustomTextView requestIdLabel, @NonNull CustomTextView requestTitleLabel,
      @NonNull CustomTextView statusChip) {
    this.rootView = rootView;
    this.dateRow = dateRow;
    this.detailsLabel = detailsLabel;
    this.locationRow = locationRow;
    this.personRow = personRow;
    this.requestIdLabel = requestIdLabel;
    this.requestTitleLabel = requestTitleLabel;
    this.statusChip = statusChip;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestCardBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be reported by name.
    int id;
    // `container` is checked first. A card layout missing it is reported as missing `container`
    // even when the rows are missing too.
    missingId: {
      id = R.id.container;
      LinearLayoutCompat container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dateRow;
      // Assigned to a `HeaderWithIconView`, so a view of another type with this id throws
      // `ClassCastException`.
      HeaderWithIconView dateRow = ViewBindings.findChildViewById(rootView, id);
      if (dateRow == null) {
        break missingId;
      }

      id = R.id.detailsLabel;
      CustomTextView detailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailsLabel == null) {
        break missingId;
      }

      id = R.id.locationRow;
      HeaderWithIconView locationRow = ViewBindings.findChildViewById(rootView, id);
      if (locationRow == null) {
        break missingId;
      }

      id = R.id.personRow;
      HeaderWithIconView personRow = ViewBindings.findChildViewById(rootView, id);
      if (personRow == null) {
        break missingId;
      }

      id = R.id.requestIdLabel;
      CustomTextView requestIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (requestIdLabel == null) {
        break missingId;
      }

      id = R.id.requestTitleLabel;
      CustomTextView requestTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (requestTitleLabel == null) {
        break missingId;
      }

      id = R.id.statusChip;
      CustomTextView statusChip = ViewBindings.findChildViewById(rootView, id);
      if (statusChip == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast requires a `CardView` root.
      return new RequestCardBinding((CardView) rootView, container, dateRow, detailsLabel,
          locationRow, personRow, requestIdLabel, requestTitleLabel, statusChip);
    }
    // For example, if `personRow` were absent, `id` would still be `R.id.personRow`, the lookups
    // from `requestIdLabel` onward would never run, and the message would end with `id/personRow`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
