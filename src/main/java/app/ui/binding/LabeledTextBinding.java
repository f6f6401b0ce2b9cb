/*
 * Wraps an already inflated layout holding three text views, title, description and amount, under
 * a `LinearLayoutCompat` root. There is no `inflate` method, so callers inflate the layout
 * themselves and pass its root to `bind`. `bind` resolves the three ids and throws, naming the
 * first missing one, when any is absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

public final class LabeledTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CustomTextView amountLabel;

  @NonNull
  public final CustomTextView descriptionLabel;

  @NonNull
  public final CustomTextView titleLabel;

  private LabeledTextBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CustomTextView amountLabel, @NonNull CustomTextView descriptionLabel,
      @NonNull CustomTextView titleLabel) {
    this.rootView = rootView;
    this.amountLabel = amountLabel;
    this.descriptionLabel = descriptionLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LabeledTextBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be reported by name.
    int id;
    // If `descriptionLabel` is absent, control leaves the block with `id` equal to
    // `R.id.descriptionLabel`, and `titleLabel` is never looked up.
    missingId: {
      id = R.id.amountLabel;
      CustomTextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      CustomTextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      CustomTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only when all three labels were found. The cast requires the root view to be a
      // `LinearLayoutCompat`.
      return new LabeledTextBinding((LinearLayoutCompat) rootView, amountLabel, descriptionLabel,
          titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
