/*
 * Produces an object whose fields reach the screen's three children directly, either by inflating
 * the layout or by wrapping a root that is already inflated. Both paths go through bind, which
 * throws instead of returning a binding with a missing view.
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
import androidx.viewpager.widget.ViewPager;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.hosty.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the events and classes screen: toolbar, tabs and pager.
 */
public final class EventMainFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final CbreToolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  private EventMainFragmentBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout,
      @NonNull CbreToolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.event_main_fragment, parent, false);
    // The inflater never attaches; the root is added here only on request, and then parent must
    // not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventMainFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar is found through an id whose name differs from the field name, so renaming
      // either side must keep this lookup in step.
      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the lookup order, so toolbar comes after
      // tabLayout here.
      return new EventMainFragmentBinding((LinearLayout) rootView, tabLayout, toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
