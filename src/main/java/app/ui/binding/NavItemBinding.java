/*
 * Binds a navigation item whose layout is added straight into an existing parent instead of
 * standing as its own root. `inflate` inflates into `parent` and then binds against `parent`
 * itself. As a result, `getRoot` returns that parent and `navText` is found among its children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

public final class NavItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView navText;

  private NavItemBinding(@NonNull View rootView, @NonNull CustomTextView navText) {
    this.rootView = rootView;
    this.navText = navText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NavItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The `@NonNull` annotation is not enforced at run time. This check fails early, naming
    // `parent`, instead of inflating into nothing.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument `inflate` attaches the inflated views to `parent`. Its return value is not
    // kept because `bind` searches `parent` directly.
    inflater.inflate(R.layout.accoridon_nav_item, parent);
    return bind(parent);
  }

  @NonNull
  public static NavItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.nav_text;
      CustomTextView navText = ViewBindings.findChildViewById(rootView, id);
      if (navText == null) {
        break missingId;
      }

      // `rootView` is kept as a plain `View` with no cast, so any view type can serve as root
      // here.
      return new NavItemBinding(rootView, navText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
