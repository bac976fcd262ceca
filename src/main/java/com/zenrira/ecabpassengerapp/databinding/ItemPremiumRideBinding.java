/*
 * Wraps the ride card layout: inflate turns the layout into a view tree, and bind looks up the
 * driver avatar and seven text views inside it. The resulting object hands those views out as
 * final fields, with the card as its root. Both inflate overloads end in bind, so every instance
 * has passed the same lookup, and bind can also be called directly on a view tree inflated
 * elsewhere. The views are fetched once at construction and never re-queried, so callers keep the
 * binding and read its fields instead of searching the tree again.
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
import com.google.android.material.imageview.ShapeableImageView;
import com.zenrira.ecabpassengerapp.R;

public final class ItemPremiumRideBinding implements ViewBinding {
  /**
   * The card at the top of the layout; it is kept private and reached only through getRoot, while
   * the child views are public.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ShapeableImageView ivDriverAvatar;

  @NonNull
  public final TextView tvCarInfo;

  @NonNull
  public final TextView tvDestinationAddress;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvPickupAddress;

  @NonNull
  public final TextView tvRidePrice;

  @NonNull
  public final TextView tvRideStatus;

  @NonNull
  public final TextView tvRideTime;

  private ItemPremiumRideBinding(@NonNull MaterialCardView rootView,
      @NonNull ShapeableImageView ivDriverAvatar, @NonNull TextView tvCarInfo,
      @NonNull TextView tvDestinationAddress, @NonNull TextView tvDriverName,
      @NonNull TextView tvPickupAddress, @NonNull TextView tvRidePrice,
      @NonNull TextView tvRideStatus, @NonNull TextView tvRideTime) {
    this.rootView = rootView;
    this.ivDriverAvatar = ivDriverAvatar;
    this.tvCarInfo = tvCarInfo;
    this.tvDestinationAddress = tvDestinationAddress;
    this.tvDriverName = tvDriverName;
    this.tvPickupAddress = tvPickupAddress;
    this.tvRidePrice = tvRidePrice;
    this.tvRideStatus = tvRideStatus;
    this.tvRideTime = tvRideTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPremiumRideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPremiumRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters for it, but attach is
    // always false here, so adding happens at most once, in the step below.
    View root = inflater.inflate(R.layout.item_premium_ride, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent is dereferenced here, so that case
      // needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPremiumRideBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in this order, so when several views are absent the message reports the
      // earliest one; with both tv_car_info and tv_ride_time missing, it names tv_car_info.
      id = R.id.iv_driver_avatar;
      // findChildViewById searches the root's children, not the root itself, and returns null when
      // nothing matches.
      ShapeableImageView ivDriverAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivDriverAvatar == null) {
        break missingId;
      }

      id = R.id.tv_car_info;
      TextView tvCarInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCarInfo == null) {
        break missingId;
      }

      id = R.id.tv_destination_address;
      TextView tvDestinationAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDestinationAddress == null) {
        break missingId;
      }

      id = R.id.tv_driver_name;
      TextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tv_pickup_address;
      TextView tvPickupAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvPickupAddress == null) {
        break missingId;
      }

      id = R.id.tv_ride_price;
      TextView tvRidePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvRidePrice == null) {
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

      // The cast requires the layout root to be a MaterialCardView; any other root type fails here
      // with a ClassCastException.
      return new ItemPremiumRideBinding((MaterialCardView) rootView, ivDriverAvatar, tvCarInfo,
          tvDestinationAddress, tvDriverName, tvPickupAddress, tvRidePrice, tvRideStatus,
          tvRideTime);
    }
    // The name has the package:type/entry form, e.g. "com.zenrira.ecabpassengerapp:id/tv_car_info".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends binding with an exception instead of a partly filled object, so every
    // public field is non-null once bind returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
