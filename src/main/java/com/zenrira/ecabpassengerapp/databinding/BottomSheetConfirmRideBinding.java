/*
 * Wraps the inflated confirm-ride bottom sheet in an object that holds typed references to its
 * ConstraintLayout root and to each named child view. Both inflate overloads end in bind. bind
 * looks up every required child id under the root in a fixed order and calls the private
 * constructor only after every lookup succeeds. Otherwise it throws an exception that names the
 * first id it could not find. All references are final and set once in the constructor, and
 * getRoot returns the same ConstraintLayout that was passed to bind.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zenrira.ecabpassengerapp.R;

public final class BottomSheetConfirmRideBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. The same object is also exposed publicly as
   * confirmRideSheet.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionRow;

  @NonNull
  public final MaterialButton btnPooling;

  @NonNull
  public final MaterialButton btnRegular;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final MaterialCardView cardLuxury;

  @NonNull
  public final MaterialCardView cardMini;

  @NonNull
  public final MaterialCardView cardPooling;

  @NonNull
  public final MaterialCardView cardRegular;

  @NonNull
  public final MaterialButton closeConfirmationButton;

  @NonNull
  public final MaterialButton confirmRideButton;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout confirmRideSheet;

  @NonNull
  public final View dragger;

  @NonNull
  public final TextView dropoffLocationText;

  @NonNull
  public final TextView etaBadge;

  @NonNull
  public final TextView luxuryEstPrice;

  @NonNull
  public final TextView luxuryEta;

  @NonNull
  public final TextView miniEstPrice;

  @NonNull
  public final TextView miniEta;

  @NonNull
  public final MaterialCardView paymentChip;

  @NonNull
  public final TextView pickupLocationText;

  @NonNull
  public final SwitchMaterial poolingConsentSwitch;

  @NonNull
  public final TextView poolingEstPrice;

  @NonNull
  public final TextView poolingEta;

  @NonNull
  public final MaterialCardView poolingOptionCard;

  @NonNull
  public final TextView regularEstPrice;

  @NonNull
  public final TextView regularEta;

  /**
   * Found under ride_mode_toggle and typed as a MaterialButtonToggleGroup, so the cast inside the
   * lookup fails if the layout puts a different widget under that id.
   */
  @NonNull
  public final MaterialButtonToggleGroup rideModeToggle;

  @NonNull
  public final HorizontalScrollView rideTypeScroll;

  @NonNull
  public final LinearLayout routeSummary;

  @NonNull
  public final ProgressBar vehicleLoadingProgress;

  /**
   * Private, so instances come only from bind. It stores each reference without checking it and
   * relies on bind having found every view first.
   */
  private BottomSheetConfirmRideBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionRow, @NonNull MaterialButton btnPooling,
      @NonNull MaterialButton btnRegular, @NonNull LinearLayout cardContainer,
      @NonNull MaterialCardView cardLuxury, @NonNull MaterialCardView cardMini,
      @NonNull MaterialCardView cardPooling, @NonNull MaterialCardView cardRegular,
      @NonNull MaterialButton closeConfirmationButton, @NonNull MaterialButton confirmRideButton,
      @NonNull ConstraintLayout confirmRideSheet, @NonNull View dragger,
      @NonNull TextView dropoffLocationText, @NonNull TextView etaBadge,
      @NonNull TextView luxuryEstPrice, @NonNull TextView luxuryEta, @NonNull TextView miniEstPrice,
      @NonNull TextView miniEta, @NonNull MaterialCardView paymentChip,
      @NonNull TextView pickupLocationText, @NonNull SwitchMaterial poolingConsentSwitch,
      @NonNull TextView poolingEstPrice, @NonNull TextView poolingEta,
      @NonNull MaterialCardView poolingOptionCard, @NonNull TextView regularEstPrice,
      @NonNull TextView regularEta, @NonNull MaterialButtonToggleGroup rideModeToggle,
      @NonNull HorizontalScrollView rideTypeScroll, @NonNull LinearLayout routeSummary,
      @NonNull ProgressBar vehicleLoadingProgress) {
    this.rootView = rootView;
    this.actionRow = actionRow;
    this.btnPooling = btnPooling;
    this.btnRegular = btnRegular;
    this.cardContainer = cardContainer;
    this.cardLuxury = cardLuxury;
    this.cardMini = cardMini;
    this.cardPooling = cardPooling;
    this.cardRegular = cardRegular;
    this.closeConfirmationButton = closeConfirmationButton;
    this.confirmRideButton = confirmRideButton;
    this.confirmRideSheet = confirmRideSheet;
    this.dragger = dragger;
    this.dropoffLocationText = dropoffLocationText;
    this.etaBadge = etaBadge;
    this.luxuryEstPrice = luxuryEstPrice;
    this.luxuryEta = luxuryEta;
    this.miniEstPrice = miniEstPrice;
    this.miniEta = miniEta;
    this.paymentChip = paymentChip;
    this.pickupLocationText = pickupLocationText;
    this.poolingConsentSwitch = poolingConsentSwitch;
    this.poolingEstPrice = poolingEstPrice;
    this.poolingEta = poolingEta;
    this.poolingOptionCard = poolingOptionCard;
    this.regularEstPrice = regularEstPrice;
    this.regularEta = regularEta;
    this.rideModeToggle = rideModeToggle;
    this.rideTypeScroll = rideTypeScroll;
    this.routeSummary = routeSummary;
    this.vehicleLoadingProgress = vehicleLoadingProgress;
  }

  /**
   * Narrows the View return type declared by ViewBinding to ConstraintLayout, so callers get the
   * concrete root type without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's own root layout_ attributes get no params from a
   * container. The returned root is detached, and the caller must add it to a hierarchy.
   */
  @NonNull
  public static BottomSheetConfirmRideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, or parent.addView throws a
   * NullPointerException. When parent is given but not attached, it only supplies layout params
   * for the root.
   */
  @NonNull
  public static BottomSheetConfirmRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes the inflater return the layout's own root rather than parent, which
    // is the view bind expects. Attaching is done separately below.
    View root = inflater.inflate(R.layout.bottom_sheet_confirm_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so when a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout inflated from this layout, or the casts throw
   * ClassCastException. Each lookup sets id first, so after a break id holds the failing one. For
   * example, if action_row through card_luxury are found but card_mini is not, id equals
   * R.id.card_mini and the message names card_mini.
   */
  @NonNull
  public static BottomSheetConfirmRideBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // The block ends in a return, so a break from it is the only way to reach the exception below.
    missingId: {
      id = R.id.action_row;
      // findChildViewById searches beneath rootView and returns null when the id is absent there;
      // each check below tests for that null.
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = R.id.btn_pooling;
      MaterialButton btnPooling = ViewBindings.findChildViewById(rootView, id);
      if (btnPooling == null) {
        break missingId;
      }

      id = R.id.btn_regular;
      MaterialButton btnRegular = ViewBindings.findChildViewById(rootView, id);
      if (btnRegular == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.card_luxury;
      MaterialCardView cardLuxury = ViewBindings.findChildViewById(rootView, id);
      if (cardLuxury == null) {
        break missingId;
      }

      id = R.id.card_mini;
      MaterialCardView cardMini = ViewBindings.findChildViewById(rootView, id);
      if (cardMini == null) {
        break missingId;
      }

      id = R.id.card_pooling;
      MaterialCardView cardPooling = ViewBindings.findChildViewById(rootView, id);
      if (cardPooling == null) {
        break missingId;
      }

      id = R.id.card_regular;
      MaterialCardView cardRegular = ViewBindings.findChildViewById(rootView, id);
      if (cardRegular == null) {
        break missingId;
      }

      id = R.id.close_confirmation_button;
      MaterialButton closeConfirmationButton = ViewBindings.findChildViewById(rootView, id);
      if (closeConfirmationButton == null) {
        break missingId;
      }

      id = R.id.confirm_ride_button;
      MaterialButton confirmRideButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmRideButton == null) {
        break missingId;
      }

      // The root itself serves as confirmRideSheet, so this step needs no lookup and cannot return
      // null. A root that is not a ConstraintLayout throws ClassCastException here, before dragger
      // and the later ids are checked.
      ConstraintLayout confirmRideSheet = (ConstraintLayout) rootView;

      id = R.id.dragger;
      View dragger = ViewBindings.findChildViewById(rootView, id);
      if (dragger == null) {
        break missingId;
      }

      id = R.id.dropoff_location_text;
      TextView dropoffLocationText = ViewBindings.findChildViewById(rootView, id);
      if (dropoffLocationText == null) {
        break missingId;
      }

      id = R.id.eta_badge;
      TextView etaBadge = ViewBindings.findChildViewById(rootView, id);
      if (etaBadge == null) {
        break missingId;
      }

      id = R.id.luxury_est_price;
      TextView luxuryEstPrice = ViewBindings.findChildViewById(rootView, id);
      if (luxuryEstPrice == null) {
        break missingId;
      }

      id = R.id.luxury_eta;
      TextView luxuryEta = ViewBindings.findChildViewById(rootView, id);
      if (luxuryEta == null) {
        break missingId;
      }

      id = R.id.mini_est_price;
      TextView miniEstPrice = ViewBindings.findChildViewById(rootView, id);
      if (miniEstPrice == null) {
        break missingId;
      }

      id = R.id.mini_eta;
      TextView miniEta = ViewBindings.findChildViewById(rootView, id);
      if (miniEta == null) {
        break missingId;
      }

      id = R.id.payment_chip;
      MaterialCardView paymentChip = ViewBindings.findChildViewById(rootView, id);
      if (paymentChip == null) {
        break missingId;
      }

      id = R.id.pickup_location_text;
      TextView pickupLocationText = ViewBindings.findChildViewById(rootView, id);
      if (pickupLocationText == null) {
        break missingId;
      }

      id = R.id.pooling_consent_switch;
      SwitchMaterial poolingConsentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (poolingConsentSwitch == null) {
        break missingId;
      }

      id = R.id.pooling_est_price;
      TextView poolingEstPrice = ViewBindings.findChildViewById(rootView, id);
      if (poolingEstPrice == null) {
        break missingId;
      }

      id = R.id.pooling_eta;
      TextView poolingEta = ViewBindings.findChildViewById(rootView, id);
      if (poolingEta == null) {
        break missingId;
      }

      id = R.id.pooling_option_card;
      MaterialCardView poolingOptionCard = ViewBindings.findChildViewById(rootView, id);
      if (poolingOptionCard == null) {
        break missingId;
      }

      id = R.id.regular_est_price;
      TextView regularEstPrice = ViewBindings.findChildViewById(rootView, id);
      if (regularEstPrice == null) {
        break missingId;
      }

      id = R.id.regular_eta;
      TextView regularEta = ViewBindings.findChildViewById(rootView, id);
      if (regularEta == null) {
        break missingId;
      }

      id = R.id.ride_mode_toggle;
      MaterialButtonToggleGroup rideModeToggle = ViewBindings.findChildViewById(rootView, id);
      if (rideModeToggle == null) {
        break missingId;
      }

      id = R.id.ride_type_scroll;
      HorizontalScrollView rideTypeScroll = ViewBindings.findChildViewById(rootView, id);
      if (rideTypeScroll == null) {
        break missingId;
      }

      id = R.id.route_summary;
      LinearLayout routeSummary = ViewBindings.findChildViewById(rootView, id);
      if (routeSummary == null) {
        break missingId;
      }

      id = R.id.vehicle_loading_progress;
      ProgressBar vehicleLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (vehicleLoadingProgress == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // parameter, which gives the same object as confirmRideSheet.
      return new BottomSheetConfirmRideBinding((ConstraintLayout) rootView, actionRow, btnPooling,
          btnRegular, cardContainer, cardLuxury, cardMini, cardPooling, cardRegular,
          closeConfirmationButton, confirmRideButton, confirmRideSheet, dragger,
          dropoffLocationText, etaBadge, luxuryEstPrice, luxuryEta, miniEstPrice, miniEta,
          paymentChip, pickupLocationText, poolingConsentSwitch, poolingEstPrice, poolingEta,
          poolingOptionCard, regularEstPrice, regularEta, rideModeToggle, rideTypeScroll,
          routeSummary, vehicleLoadingProgress);
    }
    // The name has the package:type/entry form, for example
    // "com.zenrira.ecabpassengerapp:id/dragger" when the dragger is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partly filled binding, which keeps every public field of any
    // instance non-null as annotated.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
