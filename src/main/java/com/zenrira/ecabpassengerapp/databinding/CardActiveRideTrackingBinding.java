/*
 * Binds the active ride tracking card layout to final fields for driver name, vehicle number,
 * pickup, dropoff, arrival time, the call and track buttons, the status chip and the live dot. The
 * inflate overloads build the tree and call bind, which resolves nine children by id and throws on
 * the first absent one. activeRideTrackingCard is not looked up: bind sets it to the root, so it
 * and getRoot return the same MaterialCardView.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class CardActiveRideTrackingBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView activeRideArrivalTime;

  /**
   * Typed as plain View, like activeRideStatusChip and liveDot, so only View methods are available
   * on it without a cast.
   */
  @NonNull
  public final View activeRideCallButton;

  @NonNull
  public final TextView activeRideDriverName;

  @NonNull
  public final TextView activeRideDropoff;

  @NonNull
  public final TextView activeRidePickup;

  @NonNull
  public final View activeRideStatusChip;

  @NonNull
  public final MaterialButton activeRideTrackButton;

  /**
   * Same object as rootView; it has no id check of its own.
   */
  @NonNull
  public final MaterialCardView activeRideTrackingCard;

  @NonNull
  public final TextView activeRideVehicleNumber;

  @NonNull
  public final View liveDot;

  private CardActiveRideTrackingBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView activeRideArrivalTime, @NonNull View activeRideCallButton,
      @NonNull TextView activeRideDriverName, @NonNull TextView activeRideDropoff,
      @NonNull TextView activeRidePickup, @NonNull View activeRideStatusChip,
      @NonNull MaterialButton activeRideTrackButton,
      @NonNull MaterialCardView activeRideTrackingCard,
      @NonNull TextView activeRideVehicleNumber, @NonNull View liveDot) {
    this.rootView = rootView;
    this.activeRideArrivalTime = activeRideArrivalTime;
    this.activeRideCallButton = activeRideCallButton;
    this.activeRideDriverName = activeRideDriverName;
    this.activeRideDropoff = activeRideDropoff;
    this.activeRidePickup = activeRidePickup;
    this.activeRideStatusChip = activeRideStatusChip;
    this.activeRideTrackButton = activeRideTrackButton;
    this.activeRideTrackingCard = activeRideTrackingCard;
    this.activeRideVehicleNumber = activeRideVehicleNumber;
    this.liveDot = liveDot;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardActiveRideTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root carries no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardActiveRideTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build fitting layout params for the root;
    // attaching is left to the check below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.card_active_ride_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardActiveRideTrackingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its id, so a null result breaks out of the labeled block with id
    // set to the view that was missing. The first absent child in the listed order is the one
    // reported, e.g. with both active_ride_pickup and live_dot missing, active_ride_pickup is
    // named.
    missingId: {
      id = R.id.active_ride_arrival_time;
      TextView activeRideArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (activeRideArrivalTime == null) {
        break missingId;
      }

      id = R.id.active_ride_call_button;
      View activeRideCallButton = ViewBindings.findChildViewById(rootView, id);
      if (activeRideCallButton == null) {
        break missingId;
      }

      id = R.id.active_ride_driver_name;
      TextView activeRideDriverName = ViewBindings.findChildViewById(rootView, id);
      if (activeRideDriverName == null) {
        break missingId;
      }

      id = R.id.active_ride_dropoff;
      TextView activeRideDropoff = ViewBindings.findChildViewById(rootView, id);
      if (activeRideDropoff == null) {
        break missingId;
      }

      id = R.id.active_ride_pickup;
      TextView activeRidePickup = ViewBindings.findChildViewById(rootView, id);
      if (activeRidePickup == null) {
        break missingId;
      }

      id = R.id.active_ride_status_chip;
      View activeRideStatusChip = ViewBindings.findChildViewById(rootView, id);
      if (activeRideStatusChip == null) {
        break missingId;
      }

      id = R.id.active_ride_track_button;
      MaterialButton activeRideTrackButton = ViewBindings.findChildViewById(rootView, id);
      if (activeRideTrackButton == null) {
        break missingId;
      }

      // Taken by casting the root, between the id lookups; this step does not set id, and a root
      // that is not a MaterialCardView throws ClassCastException here, before the vehicle number
      // and live dot are checked.
      MaterialCardView activeRideTrackingCard = (MaterialCardView) rootView;

      id = R.id.active_ride_vehicle_number;
      TextView activeRideVehicleNumber = ViewBindings.findChildViewById(rootView, id);
      if (activeRideVehicleNumber == null) {
        break missingId;
      }

      id = R.id.live_dot;
      View liveDot = ViewBindings.findChildViewById(rootView, id);
      if (liveDot == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root and activeRideTrackingCard passed
      // here are one object.
      return new CardActiveRideTrackingBinding((MaterialCardView) rootView, activeRideArrivalTime,
          activeRideCallButton, activeRideDriverName, activeRideDropoff, activeRidePickup,
          activeRideStatusChip, activeRideTrackButton, activeRideTrackingCard,
          activeRideVehicleNumber, liveDot);
    }
    // Reached only by a break; getResourceName gives the readable name of the missing view's id
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
