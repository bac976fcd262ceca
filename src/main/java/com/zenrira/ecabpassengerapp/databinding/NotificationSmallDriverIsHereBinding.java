/*
 * Binds R.layout.notification_small_driver_is_here, a LinearLayout root with one required
 * ImageView and two required TextViews. Each inflate overload inflates the layout and delegates to
 * bind. bind resolves the three children by ID in a set order and builds the binding only if all
 * of them exist. Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrira.ecabpassengerapp.R;

public final class NotificationSmallDriverIsHereBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The ImageView found under notification_status. Unlike the other two notification bindings in
   * this package, this layout requires an image view as well as text.
   */
  @NonNull
  public final ImageView notificationStatus;

  @NonNull
  public final TextView notificationTitle;

  @NonNull
  public final TextView notificationVehicle;

  private NotificationSmallDriverIsHereBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView notificationStatus, @NonNull TextView notificationTitle,
      @NonNull TextView notificationVehicle) {
    this.rootView = rootView;
    this.notificationStatus = notificationStatus;
    this.notificationTitle = notificationTitle;
    this.notificationVehicle = notificationVehicle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSmallDriverIsHereBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent layout params; the caller places getRoot() in
    // a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSmallDriverIsHereBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so the returned view is this layout's root. When attaching is
    // requested, it happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.notification_small_driver_is_here, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSmallDriverIsHereBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order matters only for the error. If notification_status is present but notification_title
    // is missing, id ends as notification_title and that name is reported.
    missingId: {
      id = R.id.notification_status;
      ImageView notificationStatus = ViewBindings.findChildViewById(rootView, id);
      if (notificationStatus == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      id = R.id.notification_vehicle;
      TextView notificationVehicle = ViewBindings.findChildViewById(rootView, id);
      if (notificationVehicle == null) {
        break missingId;
      }

      return new NotificationSmallDriverIsHereBinding((LinearLayout) rootView, notificationStatus,
          notificationTitle, notificationVehicle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
