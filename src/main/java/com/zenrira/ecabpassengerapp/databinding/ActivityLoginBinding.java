/*
 * Binds the login layout, whose root is a ScrollView, to typed fields. inflate builds the tree
 * from the layout resource and passes its root to bind; bind finds nine child views by id in a
 * fixed order and constructs the binding only when all are present, otherwise it throws a
 * NullPointerException naming the first missing id. The root is stored twice, as rootView and as
 * scrollView, so both refer to one view.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.zenrira.ecabpassengerapp.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Same object as scrollView; this is what getRoot returns.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final LinearLayout loadingIndicator;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final CircularProgressIndicator loginProgress;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText phone;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextView registerButton;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so a binding exists only once bind has found every view; the fields are final and
   * never reassigned.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView,
      @NonNull CountryCodePicker countryCodePicker, @NonNull LinearLayout loadingIndicator,
      @NonNull MaterialButton loginButton, @NonNull CircularProgressIndicator loginProgress,
      @NonNull TextInputEditText password, @NonNull TextInputLayout passwordLayout,
      @NonNull TextInputEditText phone, @NonNull TextInputLayout phoneLayout,
      @NonNull TextView registerButton, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.countryCodePicker = countryCodePicker;
    this.loadingIndicator = loadingIndicator;
    this.loginButton = loginButton;
    this.loginProgress = loginProgress;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.phone = phone;
    this.phoneLayout = phoneLayout;
    this.registerButton = registerButton;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false in every case; parent, when given, only shapes the root's
    // layout params, and attaching happens in the check below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; a null parent with attachToParent true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    // Ids mix camelCase and snake_case names and are checked in the order written; with both
    // loginButton and phone_layout missing, the error names loginButton because it is checked
    // first.
    missingId: {
      id = R.id.countryCodePicker;
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      LinearLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginProgress;
      CircularProgressIndicator loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.phone;
      TextInputEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.registerButton;
      TextView registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // The root is the scroll view itself, so it is cast rather than looked up; this runs only
      // after all nine children were found, and a root of another type throws ClassCastException.
      ScrollView scrollView = (ScrollView) rootView;

      return new ActivityLoginBinding((ScrollView) rootView, countryCodePicker, loadingIndicator,
          loginButton, loginProgress, password, passwordLayout, phone, phoneLayout, registerButton,
          scrollView);
    }
    // getResourceName turns the failing id into a name of the form package:id/entry, such as
    // com.zenrira.ecabpassengerapp:id/password_layout, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
