/*
 * Binds the activity_trip_copy layout, rooted in a LinearLayout, to eight typed view references.
 * inflate builds the tree, attaches it to a parent only when asked, and hands the root to bind.
 * bind looks up each view by id in order and stops at the first one absent, throwing a
 * NullPointerException that names it; otherwise it builds the binding through the private
 * constructor.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrira.ecabpassengerapp.R;

/**
 * Holds only final view references, fixed at construction.
 */
public final class ActivityTripCopyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names are the camel-case form of their ids, so error_layout becomes errorLayout while
   * errorAnimation keeps its id unchanged; every field is non-null once bound.
   */
  @NonNull
  public final LottieAnimationView errorAnimation;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final FloatingActionButton returnBack;

  @NonNull
  public final RecyclerView rideHistoryHolder;

  @NonNull
  public final ShimmerFrameLayout rideShimmer;

  @NonNull
  public final LinearLayout shimmerContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Called only from bind, after all eight views are found.
   */
  private ActivityTripCopyBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView errorAnimation, @NonNull LinearLayout errorLayout,
      @NonNull MaterialButton retryButton, @NonNull FloatingActionButton returnBack,
      @NonNull RecyclerView rideHistoryHolder, @NonNull ShimmerFrameLayout rideShimmer,
      @NonNull LinearLayout shimmerContainer, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.errorAnimation = errorAnimation;
    this.errorLayout = errorLayout;
    this.retryButton = retryButton;
    this.returnBack = returnBack;
    this.rideHistoryHolder = rideHistoryHolder;
    this.rideShimmer = rideShimmer;
    this.shimmerContainer = shimmerContainer;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching, so the caller decides where the tree goes.
   */
  @NonNull
  public static ActivityTripCopyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripCopyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the layout root, which bind needs; parent, if given, only
    // supplies layout params until the addView below, which needs it to be non-null.
    View root = inflater.inflate(R.layout.activity_trip_copy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout for the final cast to succeed; the lookups do not check the
   * root's type.
   */
  @NonNull
  public static ActivityTripCopyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned ahead of each lookup so the block can exit with it naming the missing view;
      // the order sets which view is named when several are absent, for example error_layout
      // before swipe_refresh.
      id = R.id.errorAnimation;
      LottieAnimationView errorAnimation = ViewBindings.findChildViewById(rootView, id);
      if (errorAnimation == null) {
        break missingId;
      }

      id = R.id.error_layout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.retry_button;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.return_back;
      FloatingActionButton returnBack = ViewBindings.findChildViewById(rootView, id);
      if (returnBack == null) {
        break missingId;
      }

      id = R.id.ride_history_holder;
      RecyclerView rideHistoryHolder = ViewBindings.findChildViewById(rootView, id);
      if (rideHistoryHolder == null) {
        break missingId;
      }

      id = R.id.ride_shimmer;
      ShimmerFrameLayout rideShimmer = ViewBindings.findChildViewById(rootView, id);
      if (rideShimmer == null) {
        break missingId;
      }

      id = R.id.shimmer_container;
      LinearLayout shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views.
      return new ActivityTripCopyBinding((LinearLayout) rootView, errorAnimation, errorLayout,
          retryButton, returnBack, rideHistoryHolder, rideShimmer, shimmerContainer, swipeRefresh);
    }
    // For a missing swipe_refresh, the message reads "Missing required view with ID:
    // com.zenrira.ecabpassengerapp:id/swipe_refresh".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
