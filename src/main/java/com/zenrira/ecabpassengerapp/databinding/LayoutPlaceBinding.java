/*
 * Binds a place row card: inflate builds the layout and calls bind, which finds the action area,
 * distance text, heart button, icon and two text views. It wraps them with the MaterialCardView
 * root. currentLocationLayout is the root itself, so getRoot and that field return the same card.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class LayoutPlaceBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout actionArea;

  /**
   * The same object as rootView, not a child view.
   */
  @NonNull
  public final MaterialCardView currentLocationLayout;

  @NonNull
  public final TextView distanceInfo;

  @NonNull
  public final ImageButton heart;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView place;

  @NonNull
  public final TextView placeAddress;

  private LayoutPlaceBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout actionArea, @NonNull MaterialCardView currentLocationLayout,
      @NonNull TextView distanceInfo, @NonNull ImageButton heart, @NonNull ImageView icon,
      @NonNull TextView place, @NonNull TextView placeAddress) {
    this.rootView = rootView;
    this.actionArea = actionArea;
    this.currentLocationLayout = currentLocationLayout;
    this.distanceInfo = distanceInfo;
    this.heart = heart;
    this.icon = icon;
    this.place = place;
    this.placeAddress = placeAddress;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets it supply layout parameters; adding is done below and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_place, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so this path needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlaceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The order is action area, distance, heart, icon, place, address; if heart and place are
      // both absent, the message names heart.
      id = R.id.action_area;
      LinearLayout actionArea = ViewBindings.findChildViewById(rootView, id);
      if (actionArea == null) {
        break missingId;
      }

      // Not looked up by id: the root is cast directly, so this step never breaks out and fails
      // only if the root is not a MaterialCardView.
      MaterialCardView currentLocationLayout = (MaterialCardView) rootView;

      id = R.id.distance_info;
      TextView distanceInfo = ViewBindings.findChildViewById(rootView, id);
      if (distanceInfo == null) {
        break missingId;
      }

      id = R.id.heart;
      ImageButton heart = ViewBindings.findChildViewById(rootView, id);
      if (heart == null) {
        break missingId;
      }

      id = R.id.icon;
      // findChildViewById searches the root's children only and yields null when the id is absent.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.place;
      TextView place = ViewBindings.findChildViewById(rootView, id);
      if (place == null) {
        break missingId;
      }

      id = R.id.place_address;
      TextView placeAddress = ViewBindings.findChildViewById(rootView, id);
      if (placeAddress == null) {
        break missingId;
      }

      return new LayoutPlaceBinding((MaterialCardView) rootView, actionArea, currentLocationLayout,
          distanceInfo, heart, icon, place, placeAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name, such as com.zenrira.ecabpassengerapp:id/heart, is appended to the
    // message; a missing view always ends here, never in a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
