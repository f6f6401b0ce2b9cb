/*
 * Holds the views of the proxy_authentication layout: the continue button, description, error
 * container, PIN field and error text. inflate creates the layout unattached, adds it to the
 * parent only on request and passes the root on to bind. bind resolves the five children by id in
 * a fixed order, continue button first, and builds the binding only when every one is present. A
 * missing child ends the search, and its resource name goes into the exception message. The root
 * is cast to LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalteza.fusionapplication.customview.CustomMaterialButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.hosty.R;

/**
 * Binds the Proxy PIN screen.
 */
public final class ProxyAuthenticationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomMaterialButton btnContinue;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final EditText etPinEntry;

  @NonNull
  public final CustomTextView pinErrorText;

  private ProxyAuthenticationBinding(@NonNull LinearLayout rootView,
      @NonNull CustomMaterialButton btnContinue, @NonNull CustomTextView description,
      @NonNull LinearLayout errorView, @NonNull EditText etPinEntry,
      @NonNull CustomTextView pinErrorText) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.description = description;
    this.errorView = errorView;
    this.etPinEntry = etPinEntry;
    this.pinErrorText = pinErrorText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProxyAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater itself; attaching happens through addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.proxy_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProxyAuthenticationBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup breaks out of this block on null, so reaching the code after it always means a
    // required view was missing.
    missingId: {
      id = R.id.btnContinue;
      CustomMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.description;
      CustomTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.errorView;
      LinearLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.etPinEntry;
      EditText etPinEntry = ViewBindings.findChildViewById(rootView, id);
      if (etPinEntry == null) {
        break missingId;
      }

      id = R.id.pinErrorText;
      CustomTextView pinErrorText = ViewBindings.findChildViewById(rootView, id);
      if (pinErrorText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with another root type throws
      // ClassCastException here.
      return new ProxyAuthenticationBinding((LinearLayout) rootView, btnContinue, description,
          errorView, etPinEntry, pinErrorText);
    }
    // id still holds the id whose lookup failed, e.g. that of etPinEntry if the PIN field is
    // missing, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
