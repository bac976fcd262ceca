/*
 * Gives typed, ready-to-use references to the card views of the item_company_ride_refactored
 * layout. Control runs one way: either inflate overload builds the view tree, then bind looks up
 * each required child by ID, then the private constructor stores them. The root is kept privately
 * and returned by getRoot, while the ten children are public final fields that are set once and
 * never reassigned. A binding exists only when every lookup succeeded, so a caller never sees a
 * half-filled one.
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
import com.zenrira.ecabpassengerapp.R;

public final class ItemCompanyRideRefactoredBinding implements ViewBinding {
  /**
   * Returned by getRoot with its real MaterialCardView type, so callers need no cast to reach
   * card-specific methods.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton callDriverButton;

  @NonNull
  public final TextView checkInStatus;

  @NonNull
  public final ImageView driverImageBrief;

  @NonNull
  public final TextView driverNameBrief;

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
  public final TextView statusChip;

  /**
   * Private so that bind is the only way in, and bind only reaches this call after all ten lookups
   * returned non-null views. The argument order must match that call, because most arguments are
   * TextViews and a swapped pair would still compile.
   */
  private ItemCompanyRideRefactoredBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton callDriverButton, @NonNull TextView checkInStatus,
      @NonNull ImageView driverImageBrief, @NonNull TextView driverNameBrief,
      @NonNull LinearLayout driverSection, @NonNull TextView dropoffLocation,
      @NonNull TextView pickupLocation, @NonNull TextView routeName,
      @NonNull TextView scheduledTime, @NonNull TextView statusChip) {
    this.rootView = rootView;
    this.callDriverButton = callDriverButton;
    this.checkInStatus = checkInStatus;
    this.driverImageBrief = driverImageBrief;
    this.driverNameBrief = driverNameBrief;
    this.driverSection = driverSection;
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
  public static ItemCompanyRideRefactoredBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater cannot turn the root's layout_ attributes into
    // LayoutParams, so the card carries none until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanyRideRefactoredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply LayoutParams. Attaching is done by hand below, so that
    // inflate returns the card itself rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.item_company_ride_refactored, parent, false);
    // Passing true requires a non-null parent, since the parent is used here without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanyRideRefactoredBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID in id before its lookup. A break therefore leaves id holding exactly
    // the view that was not found, and the code after the block can name it.
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if call_driver_button
      // is found but check_in_status is not, id stays at R.id.check_in_status and the eight later
      // views are never searched.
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

      id = R.id.driver_image_brief;
      ImageView driverImageBrief = ViewBindings.findChildViewById(rootView, id);
      if (driverImageBrief == null) {
        break missingId;
      }

      id = R.id.driver_name_brief;
      TextView driverNameBrief = ViewBindings.findChildViewById(rootView, id);
      if (driverNameBrief == null) {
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
      TextView statusChip = ViewBindings.findChildViewById(rootView, id);
      if (statusChip == null) {
        break missingId;
      }

      // The root is not looked up by ID. It is cast directly, so a root that is not a
      // MaterialCardView fails here with ClassCastException.
      return new ItemCompanyRideRefactoredBinding((MaterialCardView) rootView, callDriverButton,
          checkInStatus, driverImageBrief, driverNameBrief, driverSection, dropoffLocation,
          pickupLocation, routeName, scheduledTime, statusChip);
    }
    // The numeric ID is turned into its resource name, of the form package:id/check_in_status, so
    // the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
