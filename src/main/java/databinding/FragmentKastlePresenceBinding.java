/*
 * Gives typed access to the presence screen inflated from fragment_kastle_presence: a toolbar, a
 * scroll view, a loading container, an image with name and serial texts, two unlock views, an
 * access text, a refresh text and three warning labels, all required under a LinearLayout root.
 * bind looks up thirteen children in turn and stops at the first that is absent, reporting its
 * resource name. The root itself is stored twice, as the private rootView and as the public
 * fragment field, because a child lookup cannot find it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CbreToolbar;
import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.WarningLabelView;
import com.dalteza.hosty.R;

/**
 * Binds the mobile access presence screen. The root, id fragment, is also exposed as fragment.
 */
public final class FragmentKastlePresenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Paired with btnDallanexUnlockUnclickable, a CustomTextView; both are always bound, and the
   * binding itself never changes which one is visible.
   */
  @NonNull
  public final CustomMaterialButton btnDallanexUnlockClickable;

  @NonNull
  public final CustomTextView btnDallanexUnlockUnclickable;

  @NonNull
  public final ImageView dallanexImage;

  @NonNull
  public final CustomTextView dallanexName;

  @NonNull
  public final CustomTextView dallanexSerialnumber;

  /**
   * Same object as rootView, set from the same argument in bind; it lets callers reach the root
   * under the layout id fragment.
   */
  @NonNull
  public final LinearLayout fragment;

  /**
   * Starts with a capital letter because the field takes the layout id ReaderAccessField as
   * written.
   */
  @NonNull
  public final CustomTextView ReaderAccessField;

  /**
   * A RelativeLayout child, not part of the root; the binding does not change its visibility.
   */
  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CbreToolbar toolbar;

  /**
   * One of three WarningLabelView fields; each is looked up by its own id, so the three must stay
   * distinct views in the layout.
   */
  @NonNull
  public final WarningLabelView tvBluetoothError;

  @NonNull
  public final WarningLabelView tvLocationPermissionWarning;

  @NonNull
  public final WarningLabelView tvLocationServicesWarning;

  @NonNull
  public final CustomTextView tvRefresh;

  private FragmentKastlePresenceBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton btnDallanexUnlockClickable,
      @NonNull CustomTextView btnDallanexUnlockUnclickable, @NonNull ImageView dallanexImage,
      @NonNull CustomTextView dallanexName, @NonNull CustomTextView dallanexSerialnumber,
      @NonNull LinearLayout fragment, @NonNull CustomTextView ReaderAccessField,
      @NonNull RelativeLayout rlLoading, @NonNull ScrollView scrollView,
      @NonNull CbreToolbar toolbar, @NonNull WarningLabelView tvBluetoothError,
      @NonNull WarningLabelView tvLocationPermissionWarning,
      @NonNull WarningLabelView tvLocationServicesWarning, @NonNull CustomTextView tvRefresh) {
    this.rootView = rootView;
    this.btnDallanexUnlockClickable = btnDallanexUnlockClickable;
    this.btnDallanexUnlockUnclickable = btnDallanexUnlockUnclickable;
    this.dallanexImage = dallanexImage;
    this.dallanexName = dallanexName;
    this.dallanexSerialnumber = dallanexSerialnumber;
    this.fragment = fragment;
    this.ReaderAccessField = ReaderAccessField;
    this.rlLoading = rlLoading;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.tvBluetoothError = tvBluetoothError;
    this.tvLocationPermissionWarning = tvLocationPermissionWarning;
    this.tvLocationServicesWarning = tvLocationServicesWarning;
    this.tvRefresh = tvRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKastlePresenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the parent only lends layout params unless attachToParent asks
    // for addView, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_kastle_presence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKastlePresenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the views below the root, not the root itself,
      // which is why fragment is not looked up here.
      id = R.id.btnDallanexUnlockClickable;
      CustomMaterialButton btnDallanexUnlockClickable = ViewBindings.findChildViewById(rootView,
          id);
      if (btnDallanexUnlockClickable == null) {
        break missingId;
      }

      id = R.id.btnDallanexUnlockUnclickable;
      CustomTextView btnDallanexUnlockUnclickable = ViewBindings.findChildViewById(rootView, id);
      if (btnDallanexUnlockUnclickable == null) {
        break missingId;
      }

      // Looked up by cbre_toolbar_view but stored as toolbar; it is third in lookup order yet
      // tenth after the root in the constructor.
      id = R.id.cbre_toolbar_view;
      CbreToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.dallanexImage;
      ImageView dallanexImage = ViewBindings.findChildViewById(rootView, id);
      if (dallanexImage == null) {
        break missingId;
      }

      id = R.id.dallanexName;
      CustomTextView dallanexName = ViewBindings.findChildViewById(rootView, id);
      if (dallanexName == null) {
        break missingId;
      }

      id = R.id.dallanexSerialnumber;
      CustomTextView dallanexSerialnumber = ViewBindings.findChildViewById(rootView, id);
      if (dallanexSerialnumber == null) {
        break missingId;
      }

      id = R.id.ReaderAccessField;
      CustomTextView ReaderAccessField = ViewBindings.findChildViewById(rootView, id);
      if (ReaderAccessField == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvBluetoothError;
      WarningLabelView tvBluetoothError = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothError == null) {
        break missingId;
      }

      id = R.id.tvLocationPermissionWarning;
      WarningLabelView tvLocationPermissionWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationPermissionWarning == null) {
        break missingId;
      }

      id = R.id.tvLocationServicesWarning;
      WarningLabelView tvLocationServicesWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationServicesWarning == null) {
        break missingId;
      }

      id = R.id.tvRefresh;
      CustomTextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      // rootView is cast twice, once for rootView and once for fragment, so both fields refer to
      // the same LinearLayout; a root of another type makes this throw ClassCastException.
      return new FragmentKastlePresenceBinding((LinearLayout) rootView, btnDallanexUnlockClickable,
          btnDallanexUnlockUnclickable, dallanexImage, dallanexName, dallanexSerialnumber,
          (LinearLayout) rootView, ReaderAccessField, rlLoading, scrollView, toolbar,
          tvBluetoothError, tvLocationPermissionWarning, tvLocationServicesWarning, tvRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout lacking tvRefresh passes all twelve earlier lookups and then throws with a
    // name ending in id/tvRefresh.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
