/*
 * Gives typed access to every view of the ride-finished dialog layout, so callers work with fields
 * instead of repeated id lookups. Use inflate to build the layout from
 * R.layout.dialog_ride_finished, or bind to wrap a view tree that is already inflated; inflate
 * always ends by calling bind. bind looks up all 29 required views below the root and hands them
 * to the private constructor. The result is one immutable object whose fields are never null. The
 * layout root is reached through getRoot.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrira.ecabpassengerapp.R;

import org.osmdroid.views.MapView;

public final class DialogRideFinishedBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is typed ConstraintLayout because bind casts
   * the incoming root view to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText authPasswordInput;

  @NonNull
  public final TextInputLayout authPasswordLayout;

  @NonNull
  public final TextView authRidePrice;

  @NonNull
  public final ImageView btnBackAuth;

  @NonNull
  public final ImageView btnBackSummary;

  @NonNull
  public final TextView btnCancelAuth;

  @NonNull
  public final ImageView btnCloseRating;

  @NonNull
  public final ImageView btnCloseSummary;

  @NonNull
  public final MaterialButton btnConfirmWalletPay;

  @NonNull
  public final MaterialButton btnRateDriverAndTip;

  @NonNull
  public final MaterialButton btnSubmitRating;

  @NonNull
  public final ChipGroup complimentChipGroup;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextInputEditText ratingCommentInput;

  @NonNull
  public final ShapeableImageView ratingDriverImage;

  @NonNull
  public final TextView ratingDriverName;

  @NonNull
  public final TextView summaryBaseFare;

  @NonNull
  public final TextView summaryBookingFee;

  @NonNull
  public final TextView summaryDistance;

  @NonNull
  public final TextView summaryDistanceFare;

  @NonNull
  public final ShapeableImageView summaryDriverImage;

  @NonNull
  public final TextView summaryDriverName;

  @NonNull
  public final TextView summaryDropoff;

  @NonNull
  public final MapView summaryMapView;

  @NonNull
  public final TextView summaryPickup;

  @NonNull
  public final TextView summaryTime;

  @NonNull
  public final TextView summaryTimeFare;

  @NonNull
  public final TextView summaryTotalPrice;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Stores each argument unchanged. The argument order in bind must match this parameter list;
   * many neighbours share a type such as TextView, so swapping two of them would still compile but
   * would bind the wrong views.
   */
  private DialogRideFinishedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText authPasswordInput, @NonNull TextInputLayout authPasswordLayout,
      @NonNull TextView authRidePrice, @NonNull ImageView btnBackAuth,
      @NonNull ImageView btnBackSummary, @NonNull TextView btnCancelAuth,
      @NonNull ImageView btnCloseRating, @NonNull ImageView btnCloseSummary,
      @NonNull MaterialButton btnConfirmWalletPay, @NonNull MaterialButton btnRateDriverAndTip,
      @NonNull MaterialButton btnSubmitRating, @NonNull ChipGroup complimentChipGroup,
      @NonNull RatingBar ratingBar, @NonNull TextInputEditText ratingCommentInput,
      @NonNull ShapeableImageView ratingDriverImage, @NonNull TextView ratingDriverName,
      @NonNull TextView summaryBaseFare, @NonNull TextView summaryBookingFee,
      @NonNull TextView summaryDistance, @NonNull TextView summaryDistanceFare,
      @NonNull ShapeableImageView summaryDriverImage, @NonNull TextView summaryDriverName,
      @NonNull TextView summaryDropoff, @NonNull MapView summaryMapView,
      @NonNull TextView summaryPickup, @NonNull TextView summaryTime,
      @NonNull TextView summaryTimeFare, @NonNull TextView summaryTotalPrice,
      @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.authPasswordInput = authPasswordInput;
    this.authPasswordLayout = authPasswordLayout;
    this.authRidePrice = authRidePrice;
    this.btnBackAuth = btnBackAuth;
    this.btnBackSummary = btnBackSummary;
    this.btnCancelAuth = btnCancelAuth;
    this.btnCloseRating = btnCloseRating;
    this.btnCloseSummary = btnCloseSummary;
    this.btnConfirmWalletPay = btnConfirmWalletPay;
    this.btnRateDriverAndTip = btnRateDriverAndTip;
    this.btnSubmitRating = btnSubmitRating;
    this.complimentChipGroup = complimentChipGroup;
    this.ratingBar = ratingBar;
    this.ratingCommentInput = ratingCommentInput;
    this.ratingDriverImage = ratingDriverImage;
    this.ratingDriverName = ratingDriverName;
    this.summaryBaseFare = summaryBaseFare;
    this.summaryBookingFee = summaryBookingFee;
    this.summaryDistance = summaryDistance;
    this.summaryDistanceFare = summaryDistanceFare;
    this.summaryDriverImage = summaryDriverImage;
    this.summaryDriverName = summaryDriverName;
    this.summaryDropoff = summaryDropoff;
    this.summaryMapView = summaryMapView;
    this.summaryPickup = summaryPickup;
    this.summaryTime = summaryTime;
    this.summaryTimeFare = summaryTimeFare;
    this.summaryTotalPrice = summaryTotalPrice;
    this.viewFlipper = viewFlipper;
  }

  /**
   * Returns the exact view handed to bind; for a binding built by inflate, that is the freshly
   * inflated layout root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, LayoutInflater builds no layout params
   * for the root, so the root's layout width and height attributes only take effect once the
   * caller adds the view to a container.
   */
  @NonNull
  public static DialogRideFinishedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly; with false, parent may be null and only helps to build layout params.
   */
  @NonNull
  public static DialogRideFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but attachToParent=false lets the parent build the root's layout params,
    // while the inflater still returns the layout root rather than the parent, which is the view
    // bind needs.
    View root = inflater.inflate(R.layout.dialog_ride_finished, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, gives the same result as inflating with attach=true, but
      // keeps root pointing at the layout root.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a ConstraintLayout and which contains all the ids below.
   * It throws NullPointerException naming the first absent id, in the order checked, so if several
   * are absent only auth_password_input-side ones earlier in the sequence are reported.
   */
  @NonNull
  public static DialogRideFinishedBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported below.
    int id;
    // A labelled block stands in for a chain of nested ifs: each break jumps straight to the error
    // code after the block. The block's only normal exit is the return, so reaching the code after
    // it always means a lookup failed.
    missingId: {
      // id is updated before each lookup so that, after a break, it still holds the id of the view
      // that was not found.
      id = R.id.auth_password_input;
      // findChildViewById is generic, and its result is cast to the declared type on assignment; a
      // view that has this id but a different class fails with ClassCastException instead of
      // reaching the null check.
      TextInputEditText authPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (authPasswordInput == null) {
        break missingId;
      }

      id = R.id.auth_password_layout;
      TextInputLayout authPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (authPasswordLayout == null) {
        break missingId;
      }

      id = R.id.auth_ride_price;
      TextView authRidePrice = ViewBindings.findChildViewById(rootView, id);
      if (authRidePrice == null) {
        break missingId;
      }

      id = R.id.btn_back_auth;
      ImageView btnBackAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnBackAuth == null) {
        break missingId;
      }

      id = R.id.btn_back_summary;
      ImageView btnBackSummary = ViewBindings.findChildViewById(rootView, id);
      if (btnBackSummary == null) {
        break missingId;
      }

      id = R.id.btn_cancel_auth;
      TextView btnCancelAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelAuth == null) {
        break missingId;
      }

      id = R.id.btn_close_rating;
      ImageView btnCloseRating = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseRating == null) {
        break missingId;
      }

      id = R.id.btn_close_summary;
      ImageView btnCloseSummary = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSummary == null) {
        break missingId;
      }

      id = R.id.btn_confirm_wallet_pay;
      MaterialButton btnConfirmWalletPay = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmWalletPay == null) {
        break missingId;
      }

      id = R.id.btn_rate_driver_and_tip;
      MaterialButton btnRateDriverAndTip = ViewBindings.findChildViewById(rootView, id);
      if (btnRateDriverAndTip == null) {
        break missingId;
      }

      id = R.id.btn_submit_rating;
      MaterialButton btnSubmitRating = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitRating == null) {
        break missingId;
      }

      id = R.id.compliment_chip_group;
      ChipGroup complimentChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (complimentChipGroup == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rating_comment_input;
      TextInputEditText ratingCommentInput = ViewBindings.findChildViewById(rootView, id);
      if (ratingCommentInput == null) {
        break missingId;
      }

      id = R.id.rating_driver_image;
      ShapeableImageView ratingDriverImage = ViewBindings.findChildViewById(rootView, id);
      if (ratingDriverImage == null) {
        break missingId;
      }

      id = R.id.rating_driver_name;
      TextView ratingDriverName = ViewBindings.findChildViewById(rootView, id);
      if (ratingDriverName == null) {
        break missingId;
      }

      id = R.id.summary_base_fare;
      TextView summaryBaseFare = ViewBindings.findChildViewById(rootView, id);
      if (summaryBaseFare == null) {
        break missingId;
      }

      id = R.id.summary_booking_fee;
      TextView summaryBookingFee = ViewBindings.findChildViewById(rootView, id);
      if (summaryBookingFee == null) {
        break missingId;
      }

      id = R.id.summary_distance;
      TextView summaryDistance = ViewBindings.findChildViewById(rootView, id);
      if (summaryDistance == null) {
        break missingId;
      }

      id = R.id.summary_distance_fare;
      TextView summaryDistanceFare = ViewBindings.findChildViewById(rootView, id);
      if (summaryDistanceFare == null) {
        break missingId;
      }

      id = R.id.summary_driver_image;
      ShapeableImageView summaryDriverImage = ViewBindings.findChildViewById(rootView, id);
      if (summaryDriverImage == null) {
        break missingId;
      }

      id = R.id.summary_driver_name;
      TextView summaryDriverName = ViewBindings.findChildViewById(rootView, id);
      if (summaryDriverName == null) {
        break missingId;
      }

      id = R.id.summary_dropoff;
      TextView summaryDropoff = ViewBindings.findChildViewById(rootView, id);
      if (summaryDropoff == null) {
        break missingId;
      }

      id = R.id.summary_map_view;
      // The MapView is only located here; nothing in this class starts it, configures it or
      // manages its lifecycle.
      MapView summaryMapView = ViewBindings.findChildViewById(rootView, id);
      if (summaryMapView == null) {
        break missingId;
      }

      id = R.id.summary_pickup;
      TextView summaryPickup = ViewBindings.findChildViewById(rootView, id);
      if (summaryPickup == null) {
        break missingId;
      }

      id = R.id.summary_time;
      TextView summaryTime = ViewBindings.findChildViewById(rootView, id);
      if (summaryTime == null) {
        break missingId;
      }

      id = R.id.summary_time_fare;
      TextView summaryTimeFare = ViewBindings.findChildViewById(rootView, id);
      if (summaryTimeFare == null) {
        break missingId;
      }

      id = R.id.summary_total_price;
      TextView summaryTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (summaryTotalPrice == null) {
        break missingId;
      }

      id = R.id.view_flipper;
      // Last required lookup; if it succeeds, every local passed to the constructor is non-null.
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Casting rootView can throw ClassCastException if the tree's root is not a
      // ConstraintLayout, even when every child id was found.
      return new DialogRideFinishedBinding((ConstraintLayout) rootView, authPasswordInput,
          authPasswordLayout, authRidePrice, btnBackAuth, btnBackSummary, btnCancelAuth,
          btnCloseRating, btnCloseSummary, btnConfirmWalletPay, btnRateDriverAndTip, btnSubmitRating,
          complimentChipGroup, ratingBar, ratingCommentInput, ratingDriverImage, ratingDriverName,
          summaryBaseFare, summaryBookingFee, summaryDistance, summaryDistanceFare,
          summaryDriverImage, summaryDriverName, summaryDropoff, summaryMapView, summaryPickup,
          summaryTime, summaryTimeFare, summaryTotalPrice, viewFlipper);
    }
    // Converts the numeric id into its full resource name, in the form package:type/entry, so the
    // message names the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if view_flipper is absent, the message ends in ":id/view_flipper"; every earlier
    // lookup succeeded, because the first failure breaks out at once.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
