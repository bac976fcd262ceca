/*
 * Holds typed references to the views of the registration screen so callers can reach each field
 * without repeated lookups. Callers get an instance from inflate, which builds the layout and
 * hands its root to bind, or by calling bind on a root they already inflated. bind resolves every
 * required child id in a fixed order. It either returns a fully populated instance or throws on
 * the first id it cannot find. The root must be a ScrollView, and that same object is exposed
 * through both getRoot and the scrollView field.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.zenrira.ecabpassengerapp.R;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Root of the layout as passed to bind; getRoot returns it, and it is the same object stored in
   * scrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText confirmPassword;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final LinearLayout loadingIndicator;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText phone;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private so instances come only from bind, which passes a non-null view for every parameter.
   */
  private ActivityRegisterBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText confirmPassword,
      @NonNull TextInputLayout confirmPasswordLayout, @NonNull LinearLayout container,
      @NonNull CountryCodePicker countryCodePicker, @NonNull TextInputEditText email,
      @NonNull TextInputLayout emailLayout, @NonNull LinearLayout loadingIndicator,
      @NonNull TextView loginButton, @NonNull TextInputEditText name,
      @NonNull TextInputLayout nameLayout, @NonNull TextInputEditText password,
      @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText phone,
      @NonNull TextInputLayout phoneLayout, @NonNull MaterialButton registerButton,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.confirmPassword = confirmPassword;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.container = container;
    this.countryCodePicker = countryCodePicker;
    this.email = email;
    this.emailLayout = emailLayout;
    this.loadingIndicator = loadingIndicator;
    this.loginButton = loginButton;
    this.name = name;
    this.nameLayout = nameLayout;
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
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false even when attachToParent is true, so inflate returns the layout
    // root rather than parent. Parent is still passed so the root's layout params are resolved
    // against it.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // attachToParent true requires a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups and null checks are shared with bind, so a layout missing a required id fails here
    // the same way.
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When a lookup returns null, the break leaves it
    // pointing at that id, which the error message then names.
    int id;
    // The labeled block gives a single failure exit: every break skips the return and falls
    // through to the throw below.
    missingId: {
      // Ids are checked in this order, so if several are missing only the first one here is
      // reported.
      id = R.id.confirmPassword;
      TextInputEditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.confirm_password_layout;
      TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.countryCodePicker;
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      LinearLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.loginButton;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_layout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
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
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // The root itself is the scroll view. The cast throws ClassCastException if bind is given a
      // root of another type.
      ScrollView scrollView = (ScrollView) rootView;

      // Casting rootView again yields the same object as scrollView, so the rootView and
      // scrollView fields share one reference.
      return new ActivityRegisterBinding((ScrollView) rootView, confirmPassword,
          confirmPasswordLayout, container, countryCodePicker, email, emailLayout,
          loadingIndicator, loginButton, name, nameLayout, password, passwordLayout, phone,
          phoneLayout, registerButton, scrollView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so a missing email field yields a message ending in id/email rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
