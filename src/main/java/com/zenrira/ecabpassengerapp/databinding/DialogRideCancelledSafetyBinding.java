/*
 * Binds the ride-cancelled safety dialog. Under a ConstraintLayout root, bind looks up nine views
 * by id: a ViewFlipper, three MaterialButtons and five TextViews. It keeps them, with the root, in
 * a holder whose fields are final. The inflate overloads build the tree unattached, optionally add
 * it to a parent, then call bind. Lookups are sequential, and the first missing view stops binding
 * with an exception naming its id, so no holder is built with gaps.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zenrira.ecabpassengerapp.R;

public final class DialogRideCancelledSafetyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a TextView rather than a button, so bind accepts any TextView subclass at this id;
   * btnNeedHelp below works the same way.
   */
  @NonNull
  public final TextView btnContactSupport;

  @NonNull
  public final MaterialButton btnEmergencySos;

  @NonNull
  public final TextView btnNeedHelp;

  @NonNull
  public final MaterialButton btnRebook;

  @NonNull
  public final MaterialButton btnSafe;

  @NonNull
  public final TextView destAddress;

  @NonNull
  public final TextView partialTripInfo;

  @NonNull
  public final TextView partialTripPrice;

  /**
   * bind only stores the flipper and does not change which child it shows.
   */
  @NonNull
  public final ViewFlipper viewFlipper;

  private DialogRideCancelledSafetyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnContactSupport, @NonNull MaterialButton btnEmergencySos,
      @NonNull TextView btnNeedHelp, @NonNull MaterialButton btnRebook,
      @NonNull MaterialButton btnSafe, @NonNull TextView destAddress,
      @NonNull TextView partialTripInfo, @NonNull TextView partialTripPrice,
      @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.btnContactSupport = btnContactSupport;
    this.btnEmergencySos = btnEmergencySos;
    this.btnNeedHelp = btnNeedHelp;
    this.btnRebook = btnRebook;
    this.btnSafe = btnSafe;
    this.destAddress = destAddress;
    this.partialTripInfo = partialTripInfo;
    this.partialTripPrice = partialTripPrice;
    this.viewFlipper = viewFlipper;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRideCancelledSafetyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRideCancelledSafetyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached, so the returned view is the ConstraintLayout root and not
    // the parent. When attachToParent is true, parent must be non-null because addView is then
    // called on it.
    View root = inflater.inflate(R.layout.dialog_ride_cancelled_safety, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRideCancelledSafetyBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      // The order of lookups decides which id is reported. For example, if both btn_safe and
      // view_flipper are absent, the block breaks at btn_safe and only that name appears.
      id = R.id.btn_contact_support;
      TextView btnContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnContactSupport == null) {
        break missingId;
      }

      id = R.id.btn_emergency_sos;
      // findChildViewById returns the view typed as this variable. If the view at this id has
      // another type, the assignment throws ClassCastException instead of the missing-view
      // message.
      MaterialButton btnEmergencySos = ViewBindings.findChildViewById(rootView, id);
      if (btnEmergencySos == null) {
        break missingId;
      }

      id = R.id.btn_need_help;
      TextView btnNeedHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnNeedHelp == null) {
        break missingId;
      }

      id = R.id.btn_rebook;
      MaterialButton btnRebook = ViewBindings.findChildViewById(rootView, id);
      if (btnRebook == null) {
        break missingId;
      }

      id = R.id.btn_safe;
      MaterialButton btnSafe = ViewBindings.findChildViewById(rootView, id);
      if (btnSafe == null) {
        break missingId;
      }

      id = R.id.dest_address;
      TextView destAddress = ViewBindings.findChildViewById(rootView, id);
      if (destAddress == null) {
        break missingId;
      }

      id = R.id.partial_trip_info;
      TextView partialTripInfo = ViewBindings.findChildViewById(rootView, id);
      if (partialTripInfo == null) {
        break missingId;
      }

      id = R.id.partial_trip_price;
      TextView partialTripPrice = ViewBindings.findChildViewById(rootView, id);
      if (partialTripPrice == null) {
        break missingId;
      }

      id = R.id.view_flipper;
      // This is the last lookup; passing it means all nine child views exist.
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // The root type is not checked before this point, so a layout whose top view is not a
      // ConstraintLayout throws ClassCastException here.
      return new DialogRideCancelledSafetyBinding((ConstraintLayout) rootView, btnContactSupport,
          btnEmergencySos, btnNeedHelp, btnRebook, btnSafe, destAddress, partialTripInfo,
          partialTripPrice, viewFlipper);
    }
    // Example message: "Missing required view with ID:
    // com.zenrira.ecabpassengerapp:id/view_flipper".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
