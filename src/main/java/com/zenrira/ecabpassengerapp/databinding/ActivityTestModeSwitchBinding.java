/*
 * Binds the test mode switch screen, whose root is a LinearLayout, to five buttons and one status
 * text view. inflate builds the layout and passes the root to bind. bind looks each id up in a
 * fixed order and returns a fully populated instance. It throws with the resource name of the
 * first id that is absent.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrira.ecabpassengerapp.R;

public final class ActivityTestModeSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button setEmployeeButton;

  @NonNull
  public final Button setPassengerButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Button testModeSwitchButton;

  @NonNull
  public final Button testProfileButton;

  @NonNull
  public final Button toggleModeButton;

  /**
   * Private; only bind constructs instances, after every lookup has returned a non-null view.
   */
  private ActivityTestModeSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull Button setEmployeeButton, @NonNull Button setPassengerButton,
      @NonNull TextView statusText, @NonNull Button testModeSwitchButton,
      @NonNull Button testProfileButton, @NonNull Button toggleModeButton) {
    this.rootView = rootView;
    this.setEmployeeButton = setEmployeeButton;
    this.setPassengerButton = setPassengerButton;
    this.statusText = statusText;
    this.testModeSwitchButton = testModeSwitchButton;
    this.testProfileButton = testProfileButton;
    this.toggleModeButton = toggleModeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestModeSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment; the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestModeSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate hands back the layout root rather than parent, which is needed
    // for bind.
    View root = inflater.inflate(R.layout.activity_test_mode_switch, parent, false);
    // attachToParent true is only valid with a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestModeSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block, skipping the return and reaching the throw with
    // id still set.
    missingId: {
      // Lookups run in this order; only the first missing id is reported even if several are
      // absent.
      id = R.id.set_employee_button;
      Button setEmployeeButton = ViewBindings.findChildViewById(rootView, id);
      if (setEmployeeButton == null) {
        break missingId;
      }

      id = R.id.set_passenger_button;
      Button setPassengerButton = ViewBindings.findChildViewById(rootView, id);
      if (setPassengerButton == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.test_mode_switch_button;
      Button testModeSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (testModeSwitchButton == null) {
        break missingId;
      }

      id = R.id.test_profile_button;
      Button testProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (testProfileButton == null) {
        break missingId;
      }

      id = R.id.toggle_mode_button;
      Button toggleModeButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleModeButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise ClassCastException is
      // thrown.
      return new ActivityTestModeSwitchBinding((LinearLayout) rootView, setEmployeeButton,
          setPassengerButton, statusText, testModeSwitchButton, testProfileButton,
          toggleModeButton);
    }
    // Resolves the numeric id to its package:type/entry name, so the message names the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
