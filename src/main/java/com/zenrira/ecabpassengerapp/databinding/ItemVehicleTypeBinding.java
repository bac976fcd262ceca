/*
 * Binds a vehicle-type card: inflate builds the layout and passes it to bind, which finds the ETA,
 * icon, name and price views and stores them with the MaterialCardView root. An instance exists
 * only after all four are found, and its fields never change.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class ItemVehicleTypeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView vehicleEta;

  @NonNull
  public final ImageView vehicleIcon;

  @NonNull
  public final TextView vehicleName;

  @NonNull
  public final TextView vehiclePrice;

  private ItemVehicleTypeBinding(@NonNull MaterialCardView rootView, @NonNull TextView vehicleEta,
      @NonNull ImageView vehicleIcon, @NonNull TextView vehicleName,
      @NonNull TextView vehiclePrice) {
    this.rootView = rootView;
    this.vehicleEta = vehicleEta;
    this.vehicleIcon = vehicleIcon;
    this.vehicleName = vehicleName;
    this.vehiclePrice = vehiclePrice;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVehicleTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVehicleTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters, but the inflater does not attach; that is left to the
    // branch below.
    View root = inflater.inflate(R.layout.item_vehicle_type, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and needs parent to be non-null then.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVehicleTypeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The views are checked in the order eta, icon, name, price, and the first missing id is
      // reported; for example, vehicle_eta is named when both it and vehicle_price are absent.
      id = R.id.vehicle_eta;
      // Searches only the root's children and returns null when there is no match.
      TextView vehicleEta = ViewBindings.findChildViewById(rootView, id);
      if (vehicleEta == null) {
        break missingId;
      }

      id = R.id.vehicle_icon;
      ImageView vehicleIcon = ViewBindings.findChildViewById(rootView, id);
      if (vehicleIcon == null) {
        break missingId;
      }

      id = R.id.vehicle_name;
      TextView vehicleName = ViewBindings.findChildViewById(rootView, id);
      if (vehicleName == null) {
        break missingId;
      }

      id = R.id.vehicle_price;
      TextView vehiclePrice = ViewBindings.findChildViewById(rootView, id);
      if (vehiclePrice == null) {
        break missingId;
      }

      // The layout root must be a MaterialCardView, or this cast throws.
      return new ItemVehicleTypeBinding((MaterialCardView) rootView, vehicleEta, vehicleIcon,
          vehicleName, vehiclePrice);
    }
    // e.g. "com.zenrira.ecabpassengerapp:id/vehicle_icon".
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned; a missing view always ends in this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
