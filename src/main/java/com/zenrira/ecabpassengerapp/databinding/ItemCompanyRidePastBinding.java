/*
 * Wraps an inflated item_company_ride_past layout: a MaterialCardView root with six child views
 * found by ID. These are a subset of ItemCompanyRideBinding's views, without the call button,
 * check-in status, driver section or vehicle text views. bind looks the six views up in a fixed
 * order and either builds the object or throws naming the first missing ID, so every public field
 * is non-null.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.zenrira.ecabpassengerapp.R;

public final class ItemCompanyRidePastBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final TextView dropoffLocation;

  @NonNull
  public final TextView pickupLocation;

  @NonNull
  public final TextView routeName;

  @NonNull
  public final TextView scheduledTime;

  @NonNull
  public final Chip statusChip;

  private ItemCompanyRidePastBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView driverName, @NonNull TextView dropoffLocation,
      @NonNull TextView pickupLocation, @NonNull TextView routeName, @NonNull TextView scheduledTime,
      @NonNull Chip statusChip) {
    this.rootView = rootView;
    this.driverName = driverName;
    this.dropoffLocation = dropoffLocation;
    this.pickupLocation = pickupLocation;
    this.routeName = routeName;
    this.scheduledTime = scheduledTime;
    this.statusChip = statusChip;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompanyRidePastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanyRidePastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters for the root; it must be non-null when attachToParent
    // is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.item_company_ride_past, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanyRidePastBinding bind(@NonNull View rootView) {
    // After a break, id holds the ID of the failed lookup. driver_name is checked first and
    // status_chip last, so the earliest missing one in that order is the one reported.
    int id;
    missingId: {
      id = R.id.driver_name;
      TextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.dropoff_location;
      TextView dropoffLocation = ViewBindings.findChildViewById(rootView, id);
      if (dropoffLocation == null) {
        break missingId;
      }

      id = R.id.pickup_location;
      TextView pickupLocation = ViewBindings.findChildViewById(rootView, id);
      if (pickupLocation == null) {
        break missingId;
      }

      id = R.id.route_name;
      TextView routeName = ViewBindings.findChildViewById(rootView, id);
      if (routeName == null) {
        break missingId;
      }

      id = R.id.scheduled_time;
      TextView scheduledTime = ViewBindings.findChildViewById(rootView, id);
      if (scheduledTime == null) {
        break missingId;
      }

      id = R.id.status_chip;
      // Must resolve to a Chip; a view of another type with this ID fails the assignment with
      // ClassCastException rather than producing the missing-view message.
      Chip statusChip = ViewBindings.findChildViewById(rootView, id);
      if (statusChip == null) {
        break missingId;
      }

      // Casting the root requires the layout's top-level view to be a MaterialCardView, which is
      // also what getRoot returns.
      return new ItemCompanyRidePastBinding((MaterialCardView) rootView, driverName, dropoffLocation,
          pickupLocation, routeName, scheduledTime, statusChip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException naming the missing view by its full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
