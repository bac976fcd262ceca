/*
 * Collects references to the twenty child views of the item_driver_details layout under its
 * ConstraintLayout root. Either inflate overload builds the tree and passes it to bind. bind
 * searches the children one ID at a time and stops at the first absent one, throwing with that
 * view's resource name. When all twenty are found, they go to the private constructor as public
 * final fields, so a binding either holds every view or is never made.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class ItemDriverDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonHolder;

  @NonNull
  public final MaterialButton callDriver;

  @NonNull
  public final MaterialButton closeDriverDetailButton;

  @NonNull
  public final MaterialButton closeHeaderButton;

  /**
   * Declared as plain View, so any widget class carrying the drag_handle ID satisfies the lookup.
   * The typed fields, by contrast, need a matching class.
   */
  @NonNull
  public final View dragHandle;

  @NonNull
  public final TextView driverComingMessage;

  @NonNull
  public final ImageView driverImage;

  @NonNull
  public final TextView driverName;

  /**
   * findChildViewById is generic, so the ProgressBar type is enforced by the cast at assignment in
   * bind. A view with this ID but a different class throws ClassCastException there, not the
   * missing-view exception.
   */
  @NonNull
  public final ProgressBar etaProgress;

  @NonNull
  public final TextView etaText;

  @NonNull
  public final LinearLayout expandedContainer;

  @NonNull
  public final TextView navDestText;

  @NonNull
  public final TextView navPickupText;

  @NonNull
  public final LinearLayout peekContainer;

  @NonNull
  public final MaterialCardView routeInfoContainer;

  @NonNull
  public final MaterialButton sosButton;

  @NonNull
  public final MaterialCardView statusCard;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final TextView vehicleModel;

  @NonNull
  public final TextView vehiclePlate;

  /**
   * Reached only from bind. Argument order must line up with bind's call: runs of same-typed
   * parameters, such as three MaterialButtons and many TextViews, would still compile if swapped
   * but would wire fields to the wrong views.
   */
  private ItemDriverDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonHolder, @NonNull MaterialButton callDriver,
      @NonNull MaterialButton closeDriverDetailButton, @NonNull MaterialButton closeHeaderButton,
      @NonNull View dragHandle, @NonNull TextView driverComingMessage,
      @NonNull ImageView driverImage, @NonNull TextView driverName,
      @NonNull ProgressBar etaProgress, @NonNull TextView etaText,
      @NonNull LinearLayout expandedContainer, @NonNull TextView navDestText,
      @NonNull TextView navPickupText, @NonNull LinearLayout peekContainer,
      @NonNull MaterialCardView routeInfoContainer, @NonNull MaterialButton sosButton,
      @NonNull MaterialCardView statusCard, @NonNull TextView statusMessage,
      @NonNull TextView vehicleModel, @NonNull TextView vehiclePlate) {
    this.rootView = rootView;
    this.buttonHolder = buttonHolder;
    this.callDriver = callDriver;
    this.closeDriverDetailButton = closeDriverDetailButton;
    this.closeHeaderButton = closeHeaderButton;
    this.dragHandle = dragHandle;
    this.driverComingMessage = driverComingMessage;
    this.driverImage = driverImage;
    this.driverName = driverName;
    this.etaProgress = etaProgress;
    this.etaText = etaText;
    this.expandedContainer = expandedContainer;
    this.navDestText = navDestText;
    this.navPickupText = navPickupText;
    this.peekContainer = peekContainer;
    this.routeInfoContainer = routeInfoContainer;
    this.sosButton = sosButton;
    this.statusCard = statusCard;
    this.statusMessage = statusMessage;
    this.vehicleModel = vehicleModel;
    this.vehiclePlate = vehiclePlate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDriverDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the ConstraintLayout root gets no LayoutParams from its XML layout_
    // attributes here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDriverDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is this layout's root, which bind needs,
    // rather than the parent. The parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.item_driver_details, parent, false);
    if (attachToParent) {
      // Reached only when the caller asked to attach, and the parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDriverDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets any of the twenty checks jump straight to the shared error path. Because id
    // is set before each lookup, it names the failing view at that point.
    missingId: {
      // Search order follows this sequence. For example, with both sos_button and vehicle_plate
      // absent, the loop breaks at sos_button, the sixteenth lookup, and vehicle_plate is never
      // examined.
      id = R.id.button_holder;
      LinearLayout buttonHolder = ViewBindings.findChildViewById(rootView, id);
      if (buttonHolder == null) {
        break missingId;
      }

      id = R.id.call_driver;
      MaterialButton callDriver = ViewBindings.findChildViewById(rootView, id);
      if (callDriver == null) {
        break missingId;
      }

      id = R.id.close_driver_detail_button;
      MaterialButton closeDriverDetailButton = ViewBindings.findChildViewById(rootView, id);
      if (closeDriverDetailButton == null) {
        break missingId;
      }

      id = R.id.close_header_button;
      MaterialButton closeHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (closeHeaderButton == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      // Only a null result breaks here. Any view class is accepted, matching the field's View
      // type.
      View dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.driver_coming_message;
      TextView driverComingMessage = ViewBindings.findChildViewById(rootView, id);
      if (driverComingMessage == null) {
        break missingId;
      }

      id = R.id.driver_image;
      ImageView driverImage = ViewBindings.findChildViewById(rootView, id);
      if (driverImage == null) {
        break missingId;
      }

      id = R.id.driver_name;
      TextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.eta_progress;
      ProgressBar etaProgress = ViewBindings.findChildViewById(rootView, id);
      if (etaProgress == null) {
        break missingId;
      }

      id = R.id.eta_text;
      TextView etaText = ViewBindings.findChildViewById(rootView, id);
      if (etaText == null) {
        break missingId;
      }

      id = R.id.expanded_container;
      LinearLayout expandedContainer = ViewBindings.findChildViewById(rootView, id);
      if (expandedContainer == null) {
        break missingId;
      }

      id = R.id.nav_dest_text;
      TextView navDestText = ViewBindings.findChildViewById(rootView, id);
      if (navDestText == null) {
        break missingId;
      }

      id = R.id.nav_pickup_text;
      TextView navPickupText = ViewBindings.findChildViewById(rootView, id);
      if (navPickupText == null) {
        break missingId;
      }

      id = R.id.peek_container;
      LinearLayout peekContainer = ViewBindings.findChildViewById(rootView, id);
      if (peekContainer == null) {
        break missingId;
      }

      id = R.id.route_info_container;
      MaterialCardView routeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (routeInfoContainer == null) {
        break missingId;
      }

      id = R.id.sos_button;
      MaterialButton sosButton = ViewBindings.findChildViewById(rootView, id);
      if (sosButton == null) {
        break missingId;
      }

      id = R.id.status_card;
      MaterialCardView statusCard = ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.status_message;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.vehicle_model;
      TextView vehicleModel = ViewBindings.findChildViewById(rootView, id);
      if (vehicleModel == null) {
        break missingId;
      }

      id = R.id.vehicle_plate;
      TextView vehiclePlate = ViewBindings.findChildViewById(rootView, id);
      if (vehiclePlate == null) {
        break missingId;
      }

      // All twenty lookups passed by this point. The root itself is only cast, so a
      // non-ConstraintLayout root throws ClassCastException.
      return new ItemDriverDetailsBinding((ConstraintLayout) rootView, buttonHolder, callDriver,
          closeDriverDetailButton, closeHeaderButton, dragHandle, driverComingMessage, driverImage,
          driverName, etaProgress, etaText, expandedContainer, navDestText, navPickupText,
          peekContainer, routeInfoContainer, sosButton, statusCard, statusMessage, vehicleModel,
          vehiclePlate);
    }
    // Turns the stored ID into a name such as package:id/sos_button, so the message identifies the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
