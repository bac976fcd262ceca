/*
 * Wraps an inflated item_company_ride layout: a MaterialCardView root with eleven child views
 * found by ID. inflate creates the root and passes it to bind, or a caller binds an existing root
 * directly. bind looks the views up in a fixed order. It either constructs the object with every
 * reference set or throws naming the first ID not found, so no public field of an instance is
 * null.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.zenrira.ecabpassengerapp.R;

public final class ItemCompanyRideBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, typed as the MaterialCardView that bind casts the root
   * to.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton callDriverButton;

  @NonNull
  public final TextView checkInStatus;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final LinearLayout driverSection;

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

  @NonNull
  public final TextView vehicleDetails;

  @NonNull
  public final TextView vehicleNumber;

  /**
   * Private, so the only way to get an instance is bind, which has found all eleven views first.
   */
  private ItemCompanyRideBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton callDriverButton, @NonNull TextView checkInStatus,
      @NonNull TextView driverName, @NonNull LinearLayout driverSection,
      @NonNull TextView dropoffLocation, @NonNull TextView pickupLocation,
      @NonNull TextView routeName, @NonNull TextView scheduledTime, @NonNull Chip statusChip,
      @NonNull TextView vehicleDetails, @NonNull TextView vehicleNumber) {
    this.rootView = rootView;
    this.callDriverButton = callDriverButton;
    this.checkInStatus = checkInStatus;
    this.driverName = driverName;
    this.driverSection = driverSection;
    this.dropoffLocation = dropoffLocation;
    this.pickupLocation = pickupLocation;
    this.routeName = routeName;
    this.scheduledTime = scheduledTime;
    this.statusChip = statusChip;
    this.vehicleDetails = vehicleDetails;
    this.vehicleNumber = vehicleNumber;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompanyRideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanyRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the layout's root, with parent used only for layout
    // parameters. A true attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.item_company_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanyRideBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up. Lookups run from call_driver_button through vehicle_number in
    // the order below, so if check_in_status and route_name are both absent, check_in_status is
    // the one reported.
    int id;
    // A null from any lookup breaks out of this block past the return; only when all eleven are
    // found does the method return normally.
    missingId: {
      id = R.id.call_driver_button;
      MaterialButton callDriverButton = ViewBindings.findChildViewById(rootView, id);
      if (callDriverButton == null) {
        break missingId;
      }

      id = R.id.check_in_status;
      TextView checkInStatus = ViewBindings.findChildViewById(rootView, id);
      if (checkInStatus == null) {
        break missingId;
      }

      id = R.id.driver_name;
      TextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.driver_section;
      LinearLayout driverSection = ViewBindings.findChildViewById(rootView, id);
      if (driverSection == null) {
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
      // The result is assigned to a Chip, so a view with this ID that is not a Chip fails with
      // ClassCastException instead of the missing-view message.
      Chip statusChip = ViewBindings.findChildViewById(rootView, id);
      if (statusChip == null) {
        break missingId;
      }

      id = R.id.vehicle_details;
      TextView vehicleDetails = ViewBindings.findChildViewById(rootView, id);
      if (vehicleDetails == null) {
        break missingId;
      }

      id = R.id.vehicle_number;
      TextView vehicleNumber = ViewBindings.findChildViewById(rootView, id);
      if (vehicleNumber == null) {
        break missingId;
      }

      // The root cast assumes a MaterialCardView top-level view and fails with ClassCastException
      // otherwise, even after every lookup succeeded.
      return new ItemCompanyRideBinding((MaterialCardView) rootView, callDriverButton, checkInStatus,
          driverName, driverSection, dropoffLocation, pickupLocation, routeName, scheduledTime,
          statusChip, vehicleDetails, vehicleNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying the full resource name, raised at
    // bind time rather than when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
