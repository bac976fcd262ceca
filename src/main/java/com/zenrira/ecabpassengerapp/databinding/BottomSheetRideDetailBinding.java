/*
 * Binds the ride detail bottom sheet layout to final fields for the close icon, driver avatar and
 * name, vehicle, addresses, status, time and the fare and price texts. Both inflate overloads end
 * in bind, which resolves all thirteen children by id in a fixed order and passes them with the
 * root to the private constructor. If any child is absent, bind throws naming that view, so
 * callers never get a binding with unset fields. The root is held privately and returned by
 * getRoot as a LinearLayout.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.zenrira.ecabpassengerapp.R;

public final class BottomSheetRideDetailBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the constructor gets it from bind already cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ShapeableImageView ivDriverAvatar;

  @NonNull
  public final LinearLayout layoutDriver;

  @NonNull
  public final TextView tvDestinationAddress;

  @NonNull
  public final TextView tvDistanceFare;

  @NonNull
  public final TextView tvDistanceLabel;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvEstimatedFare;

  @NonNull
  public final TextView tvPickupAddress;

  @NonNull
  public final TextView tvRideStatus;

  @NonNull
  public final TextView tvRideTime;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvVehicleInfo;

  private BottomSheetRideDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ShapeableImageView ivDriverAvatar, @NonNull LinearLayout layoutDriver,
      @NonNull TextView tvDestinationAddress, @NonNull TextView tvDistanceFare,
      @NonNull TextView tvDistanceLabel, @NonNull TextView tvDriverName,
      @NonNull TextView tvEstimatedFare, @NonNull TextView tvPickupAddress,
      @NonNull TextView tvRideStatus, @NonNull TextView tvRideTime, @NonNull TextView tvTotalPrice,
      @NonNull TextView tvVehicleInfo) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivDriverAvatar = ivDriverAvatar;
    this.layoutDriver = layoutDriver;
    this.tvDestinationAddress = tvDestinationAddress;
    this.tvDistanceFare = tvDistanceFare;
    this.tvDistanceLabel = tvDistanceLabel;
    this.tvDriverName = tvDriverName;
    this.tvEstimatedFare = tvEstimatedFare;
    this.tvPickupAddress = tvPickupAddress;
    this.tvRideStatus = tvRideStatus;
    this.tvRideTime = tvRideTime;
    this.tvTotalPrice = tvTotalPrice;
    this.tvVehicleInfo = tvVehicleInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetRideDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRideDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater create matching layout params for the root, while false keeps
    // it from attaching; attachment is done separately below. With attachToParent true, parent has
    // to be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.bottom_sheet_ride_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRideDetailBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first writes its id into id, so when one returns null the break leaves this
    // block with id pointing at that view. Order decides which id is reported: with both
    // tv_driver_name and tv_total_price absent, tv_driver_name is checked first and is the one
    // named.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_driver_avatar;
      // Looked up as ShapeableImageView, so the avatar view in the layout has to be of that type
      // for the field to hold it.
      ShapeableImageView ivDriverAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivDriverAvatar == null) {
        break missingId;
      }

      id = R.id.layout_driver;
      // layoutDriver is a LinearLayout child distinct from the root, found by id like the text
      // views.
      LinearLayout layoutDriver = ViewBindings.findChildViewById(rootView, id);
      if (layoutDriver == null) {
        break missingId;
      }

      id = R.id.tv_destination_address;
      TextView tvDestinationAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDestinationAddress == null) {
        break missingId;
      }

      id = R.id.tv_distance_fare;
      TextView tvDistanceFare = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceFare == null) {
        break missingId;
      }

      id = R.id.tv_distance_label;
      TextView tvDistanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceLabel == null) {
        break missingId;
      }

      id = R.id.tv_driver_name;
      TextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tv_estimated_fare;
      TextView tvEstimatedFare = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimatedFare == null) {
        break missingId;
      }

      id = R.id.tv_pickup_address;
      TextView tvPickupAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupAddress == null) {
        break missingId;
      }

      id = R.id.tv_ride_status;
      TextView tvRideStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRideStatus == null) {
        break missingId;
      }

      id = R.id.tv_ride_time;
      TextView tvRideTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRideTime == null) {
        break missingId;
      }

      id = R.id.tv_total_price;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_info;
      TextView tvVehicleInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleInfo == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast makes a root of any type other
      // than LinearLayout fail with ClassCastException rather than the missing-view error.
      return new BottomSheetRideDetailBinding((LinearLayout) rootView, ivClose, ivDriverAvatar,
          layoutDriver, tvDestinationAddress, tvDistanceFare, tvDistanceLabel, tvDriverName,
          tvEstimatedFare, tvPickupAddress, tvRideStatus, tvRideTime, tvTotalPrice, tvVehicleInfo);
    }
    // Reached only by a break; getResourceName converts the stored numeric id into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
