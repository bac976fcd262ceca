/*
 * Binds the fragment_ride_request_bottom_sheet layout, whose ConstraintLayout root holds text
 * inputs, buttons, image pins, a RecyclerView, three LottieAnimationView instances and several
 * LinearLayout panels. inflate inflates the layout and delegates to bind. bind first casts the
 * root, then resolves twenty-three child IDs in a fixed order and constructs the holder only when
 * every one is found. Two fields, rootView and bottomSheetRoot, always refer to the same
 * ConstraintLayout. The remaining public fields are direct, final references into that tree, with
 * no other state kept.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class FragmentRideRequestBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView. bind fills it by casting the root rather than by a lookup, because
   * findChildViewById only searches below the root.
   */
  @NonNull
  public final ConstraintLayout bottomSheetRoot;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final MaterialButton confirmRideBtn;

  @NonNull
  public final ImageView connectingLine;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Typed as plain View, so any view class carrying the divider ID satisfies the lookup without a
   * cast failure.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditText dropoffInput;

  @NonNull
  public final ImageView dropoffPin;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LottieAnimationView errorAnimation;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final RecyclerView lists;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final LottieAnimationView noResultAnimation;

  @NonNull
  public final ImageView pickupDot;

  @NonNull
  public final EditText pickupInput;

  @NonNull
  public final TextView requestTitle;

  @NonNull
  public final MaterialCardView searchCard;

  @NonNull
  public final LinearLayout setOnMapRow;

  @NonNull
  public final ImageButton swapButton;

  @NonNull
  public final TextView tvEmptyTitle;

  /**
   * Private, so bind is the only way in. It receives the root twice: once as rootView and once as
   * bottomSheetRoot.
   */
  private FragmentRideRequestBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetRoot, @NonNull MaterialButton btnRetry,
      @NonNull ImageButton closeButton, @NonNull MaterialButton confirmRideBtn,
      @NonNull ImageView connectingLine, @NonNull LinearLayout contentLayout,
      @NonNull View divider, @NonNull EditText dropoffInput, @NonNull ImageView dropoffPin,
      @NonNull LinearLayout emptyLayout, @NonNull LottieAnimationView errorAnimation,
      @NonNull LinearLayout errorLayout, @NonNull TextView errorMessage, @NonNull RecyclerView lists,
      @NonNull LottieAnimationView loadingAnimation, @NonNull LinearLayout loadingLayout,
      @NonNull LottieAnimationView noResultAnimation, @NonNull ImageView pickupDot,
      @NonNull EditText pickupInput, @NonNull TextView requestTitle,
      @NonNull MaterialCardView searchCard, @NonNull LinearLayout setOnMapRow,
      @NonNull ImageButton swapButton, @NonNull TextView tvEmptyTitle) {
    this.rootView = rootView;
    // Assigned from the same reference as the line above when built through bind.
    this.bottomSheetRoot = bottomSheetRoot;
    this.btnRetry = btnRetry;
    this.closeButton = closeButton;
    this.confirmRideBtn = confirmRideBtn;
    this.connectingLine = connectingLine;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.dropoffInput = dropoffInput;
    this.dropoffPin = dropoffPin;
    this.emptyLayout = emptyLayout;
    this.errorAnimation = errorAnimation;
    this.errorLayout = errorLayout;
    this.errorMessage = errorMessage;
    this.lists = lists;
    this.loadingAnimation = loadingAnimation;
    this.loadingLayout = loadingLayout;
    this.noResultAnimation = noResultAnimation;
    this.pickupDot = pickupDot;
    this.pickupInput = pickupInput;
    this.requestTitle = requestTitle;
    this.searchCard = searchCard;
    this.setOnMapRow = setOnMapRow;
    this.swapButton = swapButton;
    this.tvEmptyTitle = tvEmptyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRideRequestBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root without container layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRideRequestBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attachment, if requested, happens in the next step.
    View root = inflater.inflate(R.layout.fragment_ride_request_bottom_sheet, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRideRequestBottomSheetBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // This cast runs before any lookup. A root of another class therefore throws
      // ClassCastException immediately, instead of the missing-view exception.
      ConstraintLayout bottomSheetRoot = (ConstraintLayout) rootView;

      id = R.id.btnRetry;
      // findChildViewById searches the root's descendants and yields null on no match. A view of a
      // different class under this ID throws ClassCastException at the typed assignment.
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.confirm_ride_btn;
      MaterialButton confirmRideBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmRideBtn == null) {
        break missingId;
      }

      id = R.id.connecting_line;
      ImageView connectingLine = ViewBindings.findChildViewById(rootView, id);
      if (connectingLine == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      // Because the local is a plain View, this lookup can fail only on absence, never on type.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dropoff_input;
      EditText dropoffInput = ViewBindings.findChildViewById(rootView, id);
      if (dropoffInput == null) {
        break missingId;
      }

      id = R.id.dropoff_pin;
      ImageView dropoffPin = ViewBindings.findChildViewById(rootView, id);
      if (dropoffPin == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.errorAnimation;
      // Each LottieAnimationView lookup requires a view of that library class under the ID. A
      // plain ImageView with the same ID would throw ClassCastException here.
      LottieAnimationView errorAnimation = ViewBindings.findChildViewById(rootView, id);
      if (errorAnimation == null) {
        break missingId;
      }

      id = R.id.error_layout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.lists;
      // The RecyclerView is only located here. No adapter or layout manager is attached by this
      // class.
      RecyclerView lists = ViewBindings.findChildViewById(rootView, id);
      if (lists == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.noResultAnimation;
      LottieAnimationView noResultAnimation = ViewBindings.findChildViewById(rootView, id);
      if (noResultAnimation == null) {
        break missingId;
      }

      id = R.id.pickup_dot;
      ImageView pickupDot = ViewBindings.findChildViewById(rootView, id);
      if (pickupDot == null) {
        break missingId;
      }

      id = R.id.pickup_input;
      EditText pickupInput = ViewBindings.findChildViewById(rootView, id);
      if (pickupInput == null) {
        break missingId;
      }

      id = R.id.request_title;
      TextView requestTitle = ViewBindings.findChildViewById(rootView, id);
      if (requestTitle == null) {
        break missingId;
      }

      // This search_card ID belongs to this layout's R.id namespace. It is looked up only under
      // this root, so a view with the same ID elsewhere in the app is never matched.
      id = R.id.search_card;
      MaterialCardView searchCard = ViewBindings.findChildViewById(rootView, id);
      if (searchCard == null) {
        break missingId;
      }

      id = R.id.set_on_map_row;
      LinearLayout setOnMapRow = ViewBindings.findChildViewById(rootView, id);
      if (setOnMapRow == null) {
        break missingId;
      }

      id = R.id.swap_button;
      ImageButton swapButton = ViewBindings.findChildViewById(rootView, id);
      if (swapButton == null) {
        break missingId;
      }

      id = R.id.tvEmptyTitle;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      // rootView is cast again here. It is the same object as bottomSheetRoot, so both fields end
      // up equal.
      return new FragmentRideRequestBottomSheetBinding((ConstraintLayout) rootView,
          bottomSheetRoot, btnRetry, closeButton, confirmRideBtn, connectingLine, contentLayout,
          divider, dropoffInput, dropoffPin, emptyLayout, errorAnimation, errorLayout, errorMessage,
          lists, loadingAnimation, loadingLayout, noResultAnimation, pickupDot, pickupInput,
          requestTitle, searchCard, setOnMapRow, swapButton, tvEmptyTitle);
    }
    // id holds the ID of the failed lookup. It is rendered in package:type/entry form, for example
    // "com.zenrira.ecabpassengerapp:id/tvEmptyTitle" when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // When this is reached, no binding object exists. For example, if close_button is missing,
    // every lookup from confirm_ride_btn onward is skipped and the message names close_button.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
