/*
 * Wraps a card showing a group label and a count, exposing those two text views and the card root.
 * bind requires a container layout as well as both labels. It searches in a fixed order and throws
 * a NullPointerException that names the first id not found. The container is checked but not
 * stored.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.dalteza.hosty.R;

import com.dalteza.fusionapplication.customview.CustomTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GroupCountBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CustomTextView countLabel;

  @NonNull
  public final CustomTextView groupLabel;

  private GroupCountBinding(@NonNull CardView rootView,
      @NonNull LinearLayoutCompat container, @NonNull CustomTextView countLabel,
      @NonNull CustomTextView groupLabel) {
    this.rootView = rootView;
    this.countLabel = countLabel;
    this.groupLabel = groupLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupCountBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named.
    int id;
    // The container is looked up first, so a card missing it is reported by that id even if both
    // labels are also absent.
    missingId: {
      id = R.id.container;
      LinearLayoutCompat container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.countLabel;
      CustomTextView countLabel = ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      id = R.id.groupLabel;
      CustomTextView groupLabel = ViewBindings.findChildViewById(rootView, id);
      if (groupLabel == null) {
        break missingId;
      }

      // The root must be a CardView or this cast throws ClassCastException.
      return new GroupCountBinding((CardView) rootView, container, countLabel, groupLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
