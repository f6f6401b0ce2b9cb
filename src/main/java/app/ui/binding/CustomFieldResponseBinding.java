/*
 * Gives typed access to the cost, name and quantity labels of a custom-field response item.
 * inflate adds the layout's content directly into the caller's parent and then binds against that
 * parent, so getRoot returns the parent itself rather than a separate inflated view. bind takes
 * any View as root without a cast and throws a NullPointerException naming the first label it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CustomFieldResponseBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView costLabel;

  @NonNull
  public final CustomTextView nameLabel;

  @NonNull
  public final CustomTextView quantityLabel;

  private CustomFieldResponseBinding(@NonNull View rootView, @NonNull CustomTextView costLabel,
      @NonNull CustomTextView nameLabel, @NonNull CustomTextView quantityLabel) {
    this.rootView = rootView;
    this.costLabel = costLabel;
    this.nameLabel = nameLabel;
    this.quantityLabel = quantityLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFieldResponseBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent", before inflation or any lookup in bind.
    Objects.requireNonNull(parent, "parent");
    // With a non-null root, this overload attaches the inflated content to parent. Its return
    // value is ignored, and parent is bound instead.
    inflater.inflate(R.layout.view_list_custom_field_response, parent);
    return bind(parent);
  }

  @NonNull
  public static CustomFieldResponseBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named.
    int id;
    missingId: {
      id = R.id.labelCost;
      CustomTextView costLabel = ViewBindings.findChildViewById(rootView, id);
      if (costLabel == null) {
        break missingId;
      }

      id = R.id.labelName;
      CustomTextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.labelQuantity;
      CustomTextView quantityLabel = ViewBindings.findChildViewById(rootView, id);
      if (quantityLabel == null) {
        break missingId;
      }

      return new CustomFieldResponseBinding(rootView, costLabel, nameLabel, quantityLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
