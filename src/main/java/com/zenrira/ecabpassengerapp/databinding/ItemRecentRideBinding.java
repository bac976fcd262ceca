/*
 * Binds the recent-ride card: inflate builds the layout, bind finds the pickup, dropoff, fare and
 * time text views in it, and the object holds them with the MaterialCardView root. Every inflate
 * call goes through bind, so the same check applies whether the tree came from here or elsewhere.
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
import com.zenrira.ecabpassengerapp.R;

public final class ItemRecentRideBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView dropoffAddress;

  @NonNull
  public final TextView pickupAddress;

  @NonNull
  public final TextView rideFare;

  @NonNull
  public final TextView rideTime;

  private ItemRecentRideBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView dropoffAddress, @NonNull TextView pickupAddress, @NonNull TextView rideFare,
      @NonNull TextView rideTime) {
    this.rootView = rootView;
    this.dropoffAddress = dropoffAddress;
    this.pickupAddress = pickupAddress;
    this.rideFare = rideFare;
    this.rideTime = rideTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentRideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true; the parent only supplies layout
    // parameters, and adding to it happens in the branch below.
    View root = inflater.inflate(R.layout.item_recent_ride, parent, false);
    if (attachToParent) {
      // Runs only with attachToParent true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentRideBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run dropoff, pickup, fare, time; the first absent one is the id put in the
      // message.
      id = R.id.dropoff_address;
      // Only the root's children and their descendants are searched; the root itself is never
      // matched.
      TextView dropoffAddress = ViewBindings.findChildViewById(rootView, id);
      if (dropoffAddress == null) {
        break missingId;
      }

      id = R.id.pickup_address;
      TextView pickupAddress = ViewBindings.findChildViewById(rootView, id);
      if (pickupAddress == null) {
        break missingId;
      }

      id = R.id.ride_fare;
      TextView rideFare = ViewBindings.findChildViewById(rootView, id);
      if (rideFare == null) {
        break missingId;
      }

      id = R.id.ride_time;
      TextView rideTime = ViewBindings.findChildViewById(rootView, id);
      if (rideTime == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or the cast throws ClassCastException.
      return new ItemRecentRideBinding((MaterialCardView) rootView, dropoffAddress, pickupAddress,
          rideFare, rideTime);
    }
    // The message names the id, e.g. "Missing required view with ID:
    // com.zenrira.ecabpassengerapp:id/ride_fare".
    String missingId = rootView.getResources().getResourceName(id);
    // Fails instead of returning a partial binding, so all four fields are non-null after bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
