/*
 * Binds a ride-history card: inflate builds the layout and hands it to bind, which finds the from
 * and to addresses, the status and the time text views. It keeps them with the MaterialCardView
 * root. The fields are set once in the constructor, and a binding is made only when all four views
 * exist.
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

public final class LayoutSingleRideHistoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView fromAddress;

  @NonNull
  public final TextView rideStatus;

  @NonNull
  public final TextView rideTime;

  @NonNull
  public final TextView toAddress;

  private LayoutSingleRideHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView fromAddress, @NonNull TextView rideStatus, @NonNull TextView rideTime,
      @NonNull TextView toAddress) {
    this.rootView = rootView;
    this.fromAddress = fromAddress;
    this.rideStatus = rideStatus;
    this.rideTime = rideTime;
    this.toAddress = toAddress;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSingleRideHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSingleRideHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; the attach itself is left to the branch below.
    View root = inflater.inflate(R.layout.layout_single_ride_history, parent, false);
    if (attachToParent) {
      // Taken only with attachToParent true, where parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSingleRideHistoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run from, status, time, to; the first missing one becomes the reported id.
      id = R.id.from_address;
      TextView fromAddress = ViewBindings.findChildViewById(rootView, id);
      if (fromAddress == null) {
        break missingId;
      }

      id = R.id.ride_status;
      TextView rideStatus = ViewBindings.findChildViewById(rootView, id);
      if (rideStatus == null) {
        break missingId;
      }

      id = R.id.ride_time;
      TextView rideTime = ViewBindings.findChildViewById(rootView, id);
      if (rideTime == null) {
        break missingId;
      }

      id = R.id.to_address;
      TextView toAddress = ViewBindings.findChildViewById(rootView, id);
      if (toAddress == null) {
        break missingId;
      }

      // The cast requires a MaterialCardView root; otherwise it throws ClassCastException.
      return new LayoutSingleRideHistoryBinding((MaterialCardView) rootView, fromAddress,
          rideStatus, rideTime, toAddress);
    }
    // e.g. "Missing required view with ID: com.zenrira.ecabpassengerapp:id/to_address".
    String missingId = rootView.getResources().getResourceName(id);
    // No partially filled binding is returned; every field is non-null after bind returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
