/*
 * Holds typed references to the views of a bottom-sheet layout, so callers can reach them without
 * repeated id lookups. An instance comes from inflate, which inflates the layout and hands the
 * root to bind, or from bind called directly on an already inflated root. bind resolves nineteen
 * required children by id in a fixed order. It builds the binding only if every one is found;
 * otherwise it throws a NullPointerException naming the first missing id. All references are
 * final, assigned once in the private constructor, and never change afterwards.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.zenrira.ecabpassengerapp.R;

/**
 * Every public field is non-null on any instance, since the constructor is reachable only through
 * bind after all nineteen lookups succeed.
 */
public final class BottomSheetCompanyRideDetailsBinding implements ViewBinding {
  /**
   * The view returned by getRoot. bind casts its argument to LinearLayout, so a root of another
   * type raises a ClassCastException instead of the missing-view error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionButtonsLayout;

  /**
   * Declared as MaterialCardView. The typed assignment in bind casts the found view, so the view
   * with this id must be a card view or a subclass of one, or bind throws a ClassCastException.
   */
  @NonNull
  public final MaterialCardView callDriverButton;

  @NonNull
  public final MaterialButton checkInButton;

  @NonNull
  public final LinearLayout checkInStatusLayout;

  @NonNull
  public final TextView checkInTime;

  @NonNull
  public final ImageView driverImage;

  @NonNull
  public final LinearLayout driverInfoContainer;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final TextView dropoffLocation;

  @NonNull
  public final LinearLayout fellowPassengersLayout;

  @NonNull
  public final MaterialButton optOutButton;

  @NonNull
  public final ChipGroup passengersChipGroup;

  @NonNull
  public final TextView pickupLocation;

  @NonNull
  public final TextView ridePeriod;

  @NonNull
  public final TextView routeName;

  @NonNull
  public final TextView scheduledTime;

  /**
   * Declared as TextView, so any view found under status_chip must be a TextView or a subclass of
   * one; otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final TextView statusChip;

  @NonNull
  public final MaterialButton trackDriverButton;

  @NonNull
  public final TextView vehicleNumber;

  /**
   * Private, so the only way to obtain an instance is through bind, which guarantees every
   * argument was found.
   */
  private BottomSheetCompanyRideDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionButtonsLayout, @NonNull MaterialCardView callDriverButton,
      @NonNull MaterialButton checkInButton, @NonNull LinearLayout checkInStatusLayout,
      @NonNull TextView checkInTime, @NonNull ImageView driverImage,
      @NonNull LinearLayout driverInfoContainer, @NonNull TextView driverName,
      @NonNull TextView dropoffLocation, @NonNull LinearLayout fellowPassengersLayout,
      @NonNull MaterialButton optOutButton, @NonNull ChipGroup passengersChipGroup,
      @NonNull TextView pickupLocation, @NonNull TextView ridePeriod, @NonNull TextView routeName,
      @NonNull TextView scheduledTime, @NonNull TextView statusChip,
      @NonNull MaterialButton trackDriverButton, @NonNull TextView vehicleNumber) {
    this.rootView = rootView;
    this.actionButtonsLayout = actionButtonsLayout;
    this.callDriverButton = callDriverButton;
    this.checkInButton = checkInButton;
    this.checkInStatusLayout = checkInStatusLayout;
    this.checkInTime = checkInTime;
    this.driverImage = driverImage;
    this.driverInfoContainer = driverInfoContainer;
    this.driverName = driverName;
    this.dropoffLocation = dropoffLocation;
    this.fellowPassengersLayout = fellowPassengersLayout;
    this.optOutButton = optOutButton;
    this.passengersChipGroup = passengersChipGroup;
    this.pickupLocation = pickupLocation;
    this.ridePeriod = ridePeriod;
    this.routeName = routeName;
    this.scheduledTime = scheduledTime;
    this.statusChip = statusChip;
    this.trackDriverButton = trackDriverButton;
    this.vehicleNumber = vehicleNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCompanyRideDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the inflated root's layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCompanyRideDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested, so the parent only
    // contributes layout parameters. The explicit addView below then attaches the root exactly
    // once. With attachToParent true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_company_ride_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCompanyRideDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups search the descendants of rootView. Their order fixes which id is reported when
      // several are absent: if both action_buttons_layout and vehicle_number are missing, the
      // error names action_buttons_layout.
      id = R.id.action_buttons_layout;
      LinearLayout actionButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonsLayout == null) {
        break missingId;
      }

      id = R.id.call_driver_button;
      MaterialCardView callDriverButton = ViewBindings.findChildViewById(rootView, id);
      if (callDriverButton == null) {
        break missingId;
      }

      id = R.id.check_in_button;
      MaterialButton checkInButton = ViewBindings.findChildViewById(rootView, id);
      if (checkInButton == null) {
        break missingId;
      }

      id = R.id.check_in_status_layout;
      LinearLayout checkInStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkInStatusLayout == null) {
        break missingId;
      }

      id = R.id.check_in_time;
      TextView checkInTime = ViewBindings.findChildViewById(rootView, id);
      if (checkInTime == null) {
        break missingId;
      }

      id = R.id.driver_image;
      ImageView driverImage = ViewBindings.findChildViewById(rootView, id);
      if (driverImage == null) {
        break missingId;
      }

      id = R.id.driver_info_container;
      LinearLayout driverInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (driverInfoContainer == null) {
        break missingId;
      }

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

      id = R.id.fellow_passengers_layout;
      LinearLayout fellowPassengersLayout = ViewBindings.findChildViewById(rootView, id);
      if (fellowPassengersLayout == null) {
        break missingId;
      }

      id = R.id.opt_out_button;
      MaterialButton optOutButton = ViewBindings.findChildViewById(rootView, id);
      if (optOutButton == null) {
        break missingId;
      }

      id = R.id.passengers_chip_group;
      // A ChipGroup; the generic lookup casts to whatever type the local variable declares, so the
      // layout must use a ChipGroup or a subclass under this id.
      ChipGroup passengersChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (passengersChipGroup == null) {
        break missingId;
      }

      id = R.id.pickup_location;
      TextView pickupLocation = ViewBindings.findChildViewById(rootView, id);
      if (pickupLocation == null) {
        break missingId;
      }

      id = R.id.ride_period;
      TextView ridePeriod = ViewBindings.findChildViewById(rootView, id);
      if (ridePeriod == null) {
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
      TextView statusChip = ViewBindings.findChildViewById(rootView, id);
      if (statusChip == null) {
        break missingId;
      }

      id = R.id.track_driver_button;
      MaterialButton trackDriverButton = ViewBindings.findChildViewById(rootView, id);
      if (trackDriverButton == null) {
        break missingId;
      }

      id = R.id.vehicle_number;
      TextView vehicleNumber = ViewBindings.findChildViewById(rootView, id);
      if (vehicleNumber == null) {
        break missingId;
      }

      // Reached only when none of the nineteen checks broke out of the block. The cast assumes the
      // layout's root element is a LinearLayout.
      return new BottomSheetCompanyRideDetailsBinding((LinearLayout) rootView, actionButtonsLayout,
          callDriverButton, checkInButton, checkInStatusLayout, checkInTime, driverImage,
          driverInfoContainer, driverName, dropoffLocation, fellowPassengersLayout, optOutButton,
          passengersChipGroup, pickupLocation, ridePeriod, routeName, scheduledTime, statusChip,
          trackDriverButton, vehicleNumber);
    }
    // id keeps the value set just before the lookup that returned null. getResourceName converts
    // that number into its full resource name, which becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
