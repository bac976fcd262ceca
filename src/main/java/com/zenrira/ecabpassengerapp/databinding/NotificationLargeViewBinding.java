/*
 * Binds R.layout.notification_large_view, a LinearLayout root with two required text views,
 * notification_title and notification_vehicle. inflate builds the tree and passes it to bind. bind
 * finds both children by ID before building the binding, and it also works on a tree inflated
 * elsewhere.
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

import com.zenrira.ecabpassengerapp.R;

public final class NotificationLargeViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notificationTitle;

  @NonNull
  public final TextView notificationVehicle;

  private NotificationLargeViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notificationTitle, @NonNull TextView notificationVehicle) {
    this.rootView = rootView;
    this.notificationTitle = notificationTitle;
    this.notificationVehicle = notificationVehicle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationLargeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationLargeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by the explicit addView, so
    // the returned root is this layout's own LinearLayout; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.notification_large_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationLargeViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // notification_title is checked before notification_vehicle. When both are absent, the
    // exception names only notification_title, because the block exits at the first miss.
    missingId: {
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

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new NotificationLargeViewBinding((LinearLayout) rootView, notificationTitle,
          notificationVehicle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
