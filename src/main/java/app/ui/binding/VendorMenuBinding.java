/*
 * Exposes the category list, toolbar, footer button and tab layout of a menu screen, plus its
 * ConstraintLayout root, as typed fields. inflate builds the layout and hands its root to bind,
 * and bind can also be called alone on an already-inflated view. bind searches for the four
 * children in a fixed order, keeps all of them, and throws a NullPointerException naming the first
 * one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomRecyclerView;
import com.dalteza.fusionapplication.customview.CustomTabLayout;
import com.dalteza.fusionapplication.customview.FooterButton;
import com.dalteza.hosty.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the vendor menu fragment.
 */
public final class VendorMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.categoryRecyclerView; the field name does not match the id.
   */
  @NonNull
  public final CustomRecyclerView categoryList;

  @NonNull
  public final CbreToolbar toolbar;

  @NonNull
  public final FooterButton footerButton;

  @NonNull
  public final CustomTabLayout tabLayout;

  private VendorMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomRecyclerView categoryList, @NonNull CbreToolbar toolbar,
      @NonNull FooterButton footerButton, @NonNull CustomTabLayout tabLayout) {
    this.rootView = rootView;
    this.categoryList = categoryList;
    this.toolbar = toolbar;
    this.footerButton = footerButton;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VendorMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached because attachToRoot is false. attachToParent then adds it
    // manually, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.fragment_vendor_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VendorMenuBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named.
    int id;
    // id is set before each lookup. A layout missing the footer button finds the list and toolbar,
    // then reports R.id.footerButton, leaving the tab layout unchecked.
    missingId: {
      id = R.id.categoryRecyclerView;
      CustomRecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.footerButton;
      FooterButton footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      CustomTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new VendorMenuBinding((ConstraintLayout) rootView, categoryList, toolbar, footerButton,
          tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
