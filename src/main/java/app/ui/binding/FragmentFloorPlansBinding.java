/*
 * Gives typed access to the screen's six child views. Callers inflate through either overload or
 * wrap an existing root with bind; all paths end in bind, which resolves the children in
 * alphabetical order of id name and throws a NullPointerException naming the first missing one.
 * The fields are final and set once, so a binding stays tied to the root it was made from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.TipBarView;
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView;
import com.dalteza.hosty.R;

/**
 * Binds the floor plans screen.
 */
public final class FragmentFloorPlansBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final LinearLayout selectionContainer;

  @NonNull
  public final SelectionFormFieldView selectionField;

  @NonNull
  public final CustomTextView singleFloorLabel;

  @NonNull
  public final TipBarView tipBar;

  private FragmentFloorPlansBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout imageContainer, @NonNull ProgressBar loadingIndicator,
      @NonNull LinearLayout selectionContainer, @NonNull SelectionFormFieldView selectionField,
      @NonNull CustomTextView singleFloorLabel, @NonNull TipBarView tipBar) {
    this.rootView = rootView;
    this.imageContainer = imageContainer;
    this.loadingIndicator = loadingIndicator;
    this.selectionContainer = selectionContainer;
    this.selectionField = selectionField;
    this.singleFloorLabel = singleFloorLabel;
    this.tipBar = tipBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFloorPlansBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes are not turned into layout params and the
    // caller must place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFloorPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_floor_plans, parent, false);
    // attachToParent true needs a non-null parent; the three-argument inflate call never attaches
    // by itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFloorPlansBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that, after a break, it holds the id that came back
    // null.
    int id;
    missingId: {
      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.selectionContainer;
      LinearLayout selectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectionContainer == null) {
        break missingId;
      }

      id = R.id.selectionField;
      SelectionFormFieldView selectionField = ViewBindings.findChildViewById(rootView, id);
      if (selectionField == null) {
        break missingId;
      }

      id = R.id.singleFloorLabel;
      CustomTextView singleFloorLabel = ViewBindings.findChildViewById(rootView, id);
      if (singleFloorLabel == null) {
        break missingId;
      }

      id = R.id.tipBar;
      TipBarView tipBar = ViewBindings.findChildViewById(rootView, id);
      if (tipBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; binding any other view type fails here with
      // ClassCastException.
      return new FragmentFloorPlansBinding((LinearLayout) rootView, imageContainer,
          loadingIndicator, selectionContainer, selectionField, singleFloorLabel, tipBar);
    }
    // If imageContainer is missing the block exits at the first lookup, so none of the later views
    // are searched and only R.id.imageContainer is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
