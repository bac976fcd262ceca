/*
 * Holds typed references to the views of the account settings layout, from the profile photo
 * controls to the name, email and phone fields and the save button. inflate reads the layout
 * resource and passes the result to bind, which finds every view by id under the root LinearLayout
 * in a fixed order. bind either returns a complete binding or throws, so callers never receive one
 * with a null field.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.zenrira.ecabpassengerapp.R;

public final class ActivityAccountSettingsBinding implements ViewBinding {
  /**
   * The view returned by getRoot; it is not looked up by id but is the view passed to bind, cast
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final FloatingActionButton changePhotoBtn;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final ShapeableImageView profileImage;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * Private, so instances come only from bind, which has already checked that each view exists.
   */
  private ActivityAccountSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton backBtn, @NonNull FloatingActionButton changePhotoBtn,
      @NonNull CountryCodePicker countryCodePicker, @NonNull TextInputEditText emailInput,
      @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText nameInput,
      @NonNull TextInputLayout nameLayout, @NonNull TextView phoneNumber,
      @NonNull ShapeableImageView profileImage,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull MaterialButton saveButton) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.changePhotoBtn = changePhotoBtn;
    this.countryCodePicker = countryCodePicker;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.nameInput = nameInput;
    this.nameLayout = nameLayout;
    this.phoneNumber = phoneNumber;
    this.profileImage = profileImage;
    this.progressIndicator = progressIndicator;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Form with no parent, so the inflated root gets no parent layout params and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout parameters; attaching happens just when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_account_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each break skips the constructor call at the end of this labeled block and lands on the
    // error code after it.
    missingId: {
      id = R.id.back_btn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.change_photo_btn;
      FloatingActionButton changePhotoBtn = ViewBindings.findChildViewById(rootView, id);
      if (changePhotoBtn == null) {
        break missingId;
      }

      id = R.id.countryCodePicker;
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.email_input;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.name_input;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.name_layout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.phone_number;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ShapeableImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a root of another type fails
      // here with ClassCastException rather than the missing-view error.
      return new ActivityAccountSettingsBinding((LinearLayout) rootView, backBtn, changePhotoBtn,
          countryCodePicker, emailInput, emailLayout, nameInput, nameLayout, phoneNumber,
          profileImage, progressIndicator, saveButton);
    }
    // getResourceName turns the int id into its package:type/name form, so the message names the
    // view, for example ending in id/save_button.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view raises NullPointerException here, so the failure surfaces when binding
    // instead of at first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
