/*
 * Holds typed references to the views of the fragment_main_map layout, so callers can reach them
 * without repeated ID lookups: a CoordinatorLayout root plus buttons, cards, text views, an image
 * and floating action buttons. An instance comes either from inflate, which inflates the layout
 * and passes its root to bind, or from bind on a view that is already inflated. bind looks up
 * every required child ID in a fixed order and builds the object only after all of them are found,
 * so each public field is non-null once an instance exists. The object stores nothing beyond these
 * final references, and the views stay part of the tree under the root.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrira.ecabpassengerapp.R;

/**
 * All fields are final and set once in the private constructor, so a binding always points at the
 * same views for its whole life.
 */
public final class FragmentMainMapBinding implements ViewBinding {
  /**
   * Kept private and returned only through getRoot. It is the same object bind received, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton cancelSelectionBtn;

  @NonNull
  public final ImageView centerPin;

  @NonNull
  public final FrameLayout companyRidesContainer;

  @NonNull
  public final LinearLayout confirmRideSheet;

  @NonNull
  public final MaterialButton confirmSelectionBtn;

  @NonNull
  public final FloatingActionButton devNotificationFab;

  @NonNull
  public final TextView dropoffLocationText;

  @NonNull
  public final FloatingActionButton getCurrentLocation;

  @NonNull
  public final MaterialCardView mapSelectionConfirmCard;

  @NonNull
  public final TextView pickupLocationText;

  @NonNull
  public final LinearLayout quickActionsContainer;

  @NonNull
  public final MaterialButton rideRequestBtn;

  @NonNull
  public final MaterialCardView rideRequestCard;

  @NonNull
  public final MaterialCardView searchCard;

  @NonNull
  public final TextView searchHintText;

  @NonNull
  public final FloatingActionButton settingsFab;

  @NonNull
  public final FloatingActionButton walletFab;

  private FragmentMainMapBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton cancelSelectionBtn, @NonNull ImageView centerPin,
      @NonNull FrameLayout companyRidesContainer, @NonNull LinearLayout confirmRideSheet,
      @NonNull MaterialButton confirmSelectionBtn,
      @NonNull FloatingActionButton devNotificationFab, @NonNull TextView dropoffLocationText,
      @NonNull FloatingActionButton getCurrentLocation,
      @NonNull MaterialCardView mapSelectionConfirmCard, @NonNull TextView pickupLocationText,
      @NonNull LinearLayout quickActionsContainer, @NonNull MaterialButton rideRequestBtn,
      @NonNull MaterialCardView rideRequestCard, @NonNull MaterialCardView searchCard,
      @NonNull TextView searchHintText, @NonNull FloatingActionButton settingsFab,
      @NonNull FloatingActionButton walletFab) {
    this.rootView = rootView;
    this.cancelSelectionBtn = cancelSelectionBtn;
    this.centerPin = centerPin;
    this.companyRidesContainer = companyRidesContainer;
    this.confirmRideSheet = confirmRideSheet;
    this.confirmSelectionBtn = confirmSelectionBtn;
    this.devNotificationFab = devNotificationFab;
    this.dropoffLocationText = dropoffLocationText;
    this.getCurrentLocation = getCurrentLocation;
    this.mapSelectionConfirmCard = mapSelectionConfirmCard;
    this.pickupLocationText = pickupLocationText;
    this.quickActionsContainer = quickActionsContainer;
    this.rideRequestBtn = rideRequestBtn;
    this.rideRequestCard = rideRequestCard;
    this.searchCard = searchCard;
    this.searchHintText = searchHintText;
    this.settingsFab = settingsFab;
    this.walletFab = walletFab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the root the fragment hands back as its content view. All the public fields are
    // descendants of it.
    return rootView;
  }

  @NonNull
  public static FragmentMainMapBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the inflated root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still build layout params
    // from it. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.fragment_main_map, parent, false);
    if (attachToParent) {
      // If attachToParent is true but parent is null, this call throws NullPointerException before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainMapBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // The checks run in a fixed order, so only the first missing ID is ever reported. For example,
    // if both center_pin and wallet_fab are absent, the message names center_pin and wallet_fab is
    // never looked up.
    missingId: {
      id = R.id.cancel_selection_btn;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when no match exists or when the root is not a ViewGroup. A match of the
      // wrong class fails with ClassCastException at this assignment.
      MaterialButton cancelSelectionBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelSelectionBtn == null) {
        break missingId;
      }

      id = R.id.center_pin;
      ImageView centerPin = ViewBindings.findChildViewById(rootView, id);
      if (centerPin == null) {
        break missingId;
      }

      id = R.id.company_rides_container;
      FrameLayout companyRidesContainer = ViewBindings.findChildViewById(rootView, id);
      if (companyRidesContainer == null) {
        break missingId;
      }

      id = R.id.confirm_ride_sheet;
      LinearLayout confirmRideSheet = ViewBindings.findChildViewById(rootView, id);
      if (confirmRideSheet == null) {
        break missingId;
      }

      id = R.id.confirm_selection_btn;
      MaterialButton confirmSelectionBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmSelectionBtn == null) {
        break missingId;
      }

      id = R.id.dev_notification_fab;
      FloatingActionButton devNotificationFab = ViewBindings.findChildViewById(rootView, id);
      if (devNotificationFab == null) {
        break missingId;
      }

      id = R.id.dropoff_location_text;
      TextView dropoffLocationText = ViewBindings.findChildViewById(rootView, id);
      if (dropoffLocationText == null) {
        break missingId;
      }

      id = R.id.get_current_location;
      FloatingActionButton getCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (getCurrentLocation == null) {
        break missingId;
      }

      id = R.id.map_selection_confirm_card;
      MaterialCardView mapSelectionConfirmCard = ViewBindings.findChildViewById(rootView, id);
      if (mapSelectionConfirmCard == null) {
        break missingId;
      }

      id = R.id.pickup_location_text;
      TextView pickupLocationText = ViewBindings.findChildViewById(rootView, id);
      if (pickupLocationText == null) {
        break missingId;
      }

      id = R.id.quick_actions_container;
      LinearLayout quickActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (quickActionsContainer == null) {
        break missingId;
      }

      id = R.id.ride_request_btn;
      MaterialButton rideRequestBtn = ViewBindings.findChildViewById(rootView, id);
      if (rideRequestBtn == null) {
        break missingId;
      }

      id = R.id.ride_request_card;
      MaterialCardView rideRequestCard = ViewBindings.findChildViewById(rootView, id);
      if (rideRequestCard == null) {
        break missingId;
      }

      id = R.id.search_card;
      MaterialCardView searchCard = ViewBindings.findChildViewById(rootView, id);
      if (searchCard == null) {
        break missingId;
      }

      id = R.id.search_hint_text;
      TextView searchHintText = ViewBindings.findChildViewById(rootView, id);
      if (searchHintText == null) {
        break missingId;
      }

      id = R.id.settings_fab;
      FloatingActionButton settingsFab = ViewBindings.findChildViewById(rootView, id);
      if (settingsFab == null) {
        break missingId;
      }

      id = R.id.wallet_fab;
      FloatingActionButton walletFab = ViewBindings.findChildViewById(rootView, id);
      if (walletFab == null) {
        break missingId;
      }

      // The cast comes after all lookups. A ViewGroup root of another class therefore passes every
      // lookup and only then throws ClassCastException, while a non-ViewGroup root fails earlier
      // with the missing-ID exception naming cancel_selection_btn.
      return new FragmentMainMapBinding((CoordinatorLayout) rootView, cancelSelectionBtn,
          centerPin, companyRidesContainer, confirmRideSheet, confirmSelectionBtn, devNotificationFab,
          dropoffLocationText, getCurrentLocation, mapSelectionConfirmCard, pickupLocationText,
          quickActionsContainer, rideRequestBtn, rideRequestCard, searchCard, searchHintText,
          settingsFab, walletFab);
    }
    // id still holds the ID whose lookup failed. getResourceName gives it in package:type/entry
    // form, for example "com.zenrira.ecabpassengerapp:id/wallet_fab" when only the last lookup
    // fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly bound object with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
