/*
 * Wraps an upload progress dialog layout, exposing its cancel button, progress bar and
 * ConstraintLayout root. inflate builds the layout and passes the root to bind. bind requires six
 * children (the button, the bar, an image and three text views) and throws a NullPointerException
 * naming the first it cannot find. The constructor is handed all six but keeps only the button and
 * the bar, so the labels and image are reachable only through view lookups on the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UploadProgressDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.btnCancelUpload, which differs from the field name.
   */
  @NonNull
  public final CustomMaterialButton cancelButton;

  @NonNull
  public final ProgressBar progressBar;

  private UploadProgressDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomMaterialButton cancelButton, @NonNull CustomTextView labelProgress,
      @NonNull ImageView modalImage, @NonNull CustomTextView modalSubtitle,
      @NonNull CustomTextView modalTitle, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is returned without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root. Attaching happens after,
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_upload_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadProgressDialogBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named.
    int id;
    // id is set before each search. A dialog missing modalSubtitle passes the button, label and
    // image lookups, then breaks with id equal to R.id.modalSubtitle.
    missingId: {
      id = R.id.btnCancelUpload;
      CustomMaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.labelProgress;
      CustomTextView labelProgress = ViewBindings.findChildViewById(rootView, id);
      if (labelProgress == null) {
        break missingId;
      }

      id = R.id.modalImage;
      ImageView modalImage = ViewBindings.findChildViewById(rootView, id);
      if (modalImage == null) {
        break missingId;
      }

      id = R.id.modalSubtitle;
      CustomTextView modalSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (modalSubtitle == null) {
        break missingId;
      }

      id = R.id.modalTitle;
      CustomTextView modalTitle = ViewBindings.findChildViewById(rootView, id);
      if (modalTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new UploadProgressDialogBinding((ConstraintLayout) rootView, cancelButton,
          labelProgress, modalImage, modalSubtitle, modalTitle, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
