package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import co.proxy.sdk.R;

import com.dalteza.fusionapplication.customview.CustomTextView;

import f1.a_2;
import f1.b_2;

/**
 * Binds a layout whose root is a CardView. There is no inflate, so callers pass an inflated view.
 */
public final class GroupCountBinding implements a_2 {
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
    missingId: {
      // container's id comes from the library R class imported above, while the labels use the
      // app's R, written with its full package.
      id = R.id.container;
      LinearLayoutCompat container = b_2.a(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = com.dalteza.hosty.R.id.countLabel;
      CustomTextView countLabel = b_2.a(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      id = com.dalteza.hosty.R.id.groupLabel;
      CustomTextView groupLabel = b_2.a(rootView, id);
      if (groupLabel == null) {
        break missingId;
      }

      // rootView must be a CardView or this cast throws ClassCastException.
      return new GroupCountBinding((CardView) rootView, container, countLabel, groupLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
