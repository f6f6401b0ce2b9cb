/*
 * Binds a dialog-style layout with a title, a warning text and a button container holding positive
 * and negative text views, under a `LinearLayout` root. `inflate` inflates the layout and hands
 * the root to `bind`, which looks up five ids in order and throws naming the first missing one.
 * `contentLayout` is not looked up; `bind` takes it to be the root itself. Callers set texts and
 * behavior through the final fields.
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

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

public final class WarningDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView btnNegative;

  @NonNull
  public final CustomTextView btnPositive;

  @NonNull
  public final LinearLayout buttonContainer;

  /**
   * The same object as the root returned by `getRoot`, because `bind` passes the root for both.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CustomTextView warningLabel;

  @NonNull
  public final CustomTextView warningTitle;

  private WarningDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView btnNegative, @NonNull CustomTextView btnPositive,
      @NonNull LinearLayout buttonContainer, @NonNull LinearLayout contentLayout,
      @NonNull CustomTextView warningLabel, @NonNull CustomTextView warningTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.buttonContainer = buttonContainer;
    this.contentLayout = contentLayout;
    this.warningLabel = warningLabel;
    this.warningTitle = warningTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WarningDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` only supplies layout params here, and attaching happens via `addView` below.
    View root = inflater.inflate(R.layout.view_info_label, parent, false);
    // A true `attachToParent` requires a non-null `parent`.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be reported by name.
    int id;
    // The order `btnNegative`, `btnPositive`, `buttonContainer`, `warningLabel`, `warningTitle`
    // decides which id is named when several are absent.
    missingId: {
      id = R.id.btnNegative;
      CustomTextView btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      CustomTextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      // The root itself serves as `contentLayout`, so there is no lookup and no missing-id case
      // for it. The cast requires a `LinearLayout` root, and `id` is left unchanged until the next
      // lookup sets it.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.warningLabel;
      CustomTextView warningLabel = ViewBindings.findChildViewById(rootView, id);
      if (warningLabel == null) {
        break missingId;
      }

      id = R.id.warningTitle;
      CustomTextView warningTitle = ViewBindings.findChildViewById(rootView, id);
      if (warningTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The root appears twice, once as the root and
      // once as `contentLayout`.
      return new WarningDialogBinding((LinearLayout) rootView, btnNegative, btnPositive,
          buttonContainer, contentLayout, warningLabel, warningTitle);
    }
    // For example, if only `warningTitle` were missing, the message would end with
    // `id/warningTitle`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
