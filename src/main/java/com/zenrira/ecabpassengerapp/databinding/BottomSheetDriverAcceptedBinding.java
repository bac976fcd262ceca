/*
 * Binds the driver-accepted bottom sheet, whose root is a LinearLayout, to typed fields for its
 * close button and two driver text views. The inflate overloads inflate the layout, optionally add
 * it to a parent, and hand the root to bind. bind checks the three child ids in turn and throws
 * with the name of the first one it cannot find.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zenrira.ecabpassengerapp.R;

public final class BottomSheetDriverAcceptedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton closeAcceptedButton;

  /**
   * Holds the root itself, the same object that getRoot returns, rather than a looked-up child.
   */
  @NonNull
  public final LinearLayout driverAcceptedSheet;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final TextView driverPhone;

  private BottomSheetDriverAcceptedBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton closeAcceptedButton, @NonNull LinearLayout driverAcceptedSheet,
      @NonNull TextView driverName, @NonNull TextView driverPhone) {
    this.rootView = rootView;
    this.closeAcceptedButton = closeAcceptedButton;
    this.driverAcceptedSheet = driverAcceptedSheet;
    this.driverName = driverName;
    this.driverPhone = driverPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDriverAcceptedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDriverAcceptedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_driver_accepted, parent, false);
    // parent must be non-null when attachToParent is true. With false, the root stays detached for
    // the caller to add.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDriverAcceptedBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.close_accepted_button;
      MaterialButton closeAcceptedButton = ViewBindings.findChildViewById(rootView, id);
      if (closeAcceptedButton == null) {
        break missingId;
      }

      // A cast of the root, not a lookup. A root that is not a LinearLayout throws
      // ClassCastException here, after close_accepted_button has already been found.
      LinearLayout driverAcceptedSheet = (LinearLayout) rootView;

      id = R.id.driver_name;
      TextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.driver_phone;
      TextView driverPhone = ViewBindings.findChildViewById(rootView, id);
      if (driverPhone == null) {
        break missingId;
      }

      return new BottomSheetDriverAcceptedBinding((LinearLayout) rootView, closeAcceptedButton,
          driverAcceptedSheet, driverName, driverPhone);
    }
    // If driver_name is absent, id still holds R.id.driver_name at the break, so the message names
    // driver_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
