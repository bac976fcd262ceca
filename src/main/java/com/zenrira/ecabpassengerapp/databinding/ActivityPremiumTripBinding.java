/*
 * Holds typed references to the views of a ride list layout. These cover month navigation buttons
 * and label, filter chips in a chip group, a search field with clear icon and result count, a
 * swipe-refresh list, shimmer, loading and empty-state views, and total texts. inflate builds
 * R.layout.activity_premium_trip and passes the root to bind, which resolves twenty-one views by
 * id in a fixed order. The binding is built only when every lookup succeeds; the first missing id
 * ends bind with a NullPointerException naming it. Callers then show getRoot() and reach the
 * screen through the public fields.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.zenrira.ecabpassengerapp.R;

public final class ActivityPremiumTripBinding implements ViewBinding {
  /**
   * The layout root; getRoot returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView btnNextMonth;

  @NonNull
  public final ImageView btnPrevMonth;

  @NonNull
  public final Chip chipAll;

  @NonNull
  public final Chip chipCancelled;

  @NonNull
  public final Chip chipCompleted;

  /**
   * The group and each of its four chips are bound as separate fields, so a chip can be reached
   * directly as well as through the group.
   */
  @NonNull
  public final ChipGroup chipGroupFilters;

  @NonNull
  public final Chip chipScheduled;

  @NonNull
  public final TextInputEditText etSearch;

  @NonNull
  public final ImageView ivClearSearch;

  @NonNull
  public final LinearLayout layoutEmptyState;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final LinearLayout loadingProgressContainer;

  @NonNull
  public final RecyclerView rvRideHistory;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A view from the Shimmer library; bind applies the same required-view null check to it as to
   * the platform views.
   */
  @NonNull
  public final ShimmerFrameLayout tripShimmer;

  @NonNull
  public final TextView tvCurrentMonth;

  @NonNull
  public final TextView tvSearchCount;

  @NonNull
  public final TextView tvTotalDistance;

  @NonNull
  public final TextView tvTotalRides;

  /**
   * Parameters follow the field order, and bind must pass the twenty-one views in exactly this
   * order. Several share a declared type, such as four ImageViews, four Chips and four TextViews,
   * so a swapped argument would still compile.
   */
  private ActivityPremiumTripBinding(@NonNull FrameLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageView btnNextMonth, @NonNull ImageView btnPrevMonth, @NonNull Chip chipAll,
      @NonNull Chip chipCancelled, @NonNull Chip chipCompleted, @NonNull ChipGroup chipGroupFilters,
      @NonNull Chip chipScheduled, @NonNull TextInputEditText etSearch,
      @NonNull ImageView ivClearSearch, @NonNull LinearLayout layoutEmptyState,
      @NonNull ProgressBar loadingProgress, @NonNull LinearLayout loadingProgressContainer,
      @NonNull RecyclerView rvRideHistory, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull Toolbar toolbar, @NonNull ShimmerFrameLayout tripShimmer,
      @NonNull TextView tvCurrentMonth, @NonNull TextView tvSearchCount,
      @NonNull TextView tvTotalDistance, @NonNull TextView tvTotalRides) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnNextMonth = btnNextMonth;
    this.btnPrevMonth = btnPrevMonth;
    this.chipAll = chipAll;
    this.chipCancelled = chipCancelled;
    this.chipCompleted = chipCompleted;
    this.chipGroupFilters = chipGroupFilters;
    this.chipScheduled = chipScheduled;
    this.etSearch = etSearch;
    this.ivClearSearch = ivClearSearch;
    this.layoutEmptyState = layoutEmptyState;
    this.loadingProgress = loadingProgress;
    this.loadingProgressContainer = loadingProgressContainer;
    this.rvRideHistory = rvRideHistory;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.tripShimmer = tripShimmer;
    this.tvCurrentMonth = tvCurrentMonth;
    this.tvSearchCount = tvSearchCount;
    this.tvTotalDistance = tvTotalDistance;
    this.tvTotalRides = tvTotalRides;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumTripBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root is not attached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the call returns the inflated root rather than the
    // parent. When a parent is given, the root still gets layout params built for it.
    View root = inflater.inflate(R.layout.activity_premium_trip, parent, false);
    if (attachToParent) {
      // The root is added only when requested, and in that case the parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a root that is a FrameLayout containing all twenty-one ids. Lookups are made under
   * this root, and its resources supply the name used in the error.
   */
  @NonNull
  public static ActivityPremiumTripBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Example: with back_button, btn_next_month and btn_prev_month present but chip_all absent,
    // the fourth check breaks with id equal to R.id.chip_all, and the later seventeen views are
    // never looked up.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_next_month;
      ImageView btnNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMonth == null) {
        break missingId;
      }

      id = R.id.btn_prev_month;
      ImageView btnPrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevMonth == null) {
        break missingId;
      }

      id = R.id.chip_all;
      Chip chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chip_cancelled;
      Chip chipCancelled = ViewBindings.findChildViewById(rootView, id);
      if (chipCancelled == null) {
        break missingId;
      }

      id = R.id.chip_completed;
      Chip chipCompleted = ViewBindings.findChildViewById(rootView, id);
      if (chipCompleted == null) {
        break missingId;
      }

      id = R.id.chip_group_filters;
      ChipGroup chipGroupFilters = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupFilters == null) {
        break missingId;
      }

      id = R.id.chip_scheduled;
      Chip chipScheduled = ViewBindings.findChildViewById(rootView, id);
      if (chipScheduled == null) {
        break missingId;
      }

      id = R.id.et_search;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_clear_search;
      ImageView ivClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      id = R.id.layout_empty_state;
      LinearLayout layoutEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyState == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loading_progress_container;
      LinearLayout loadingProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressContainer == null) {
        break missingId;
      }

      id = R.id.rv_ride_history;
      RecyclerView rvRideHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvRideHistory == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Each lookup is scoped to this rootView, so the toolbar returned is the one inside this
      // layout, even though other screens' bindings use the same id.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.trip_shimmer;
      ShimmerFrameLayout tripShimmer = ViewBindings.findChildViewById(rootView, id);
      if (tripShimmer == null) {
        break missingId;
      }

      id = R.id.tv_current_month;
      TextView tvCurrentMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentMonth == null) {
        break missingId;
      }

      id = R.id.tv_search_count;
      TextView tvSearchCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchCount == null) {
        break missingId;
      }

      id = R.id.tv_total_distance;
      TextView tvTotalDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDistance == null) {
        break missingId;
      }

      id = R.id.tv_total_rides;
      TextView tvTotalRides = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalRides == null) {
        break missingId;
      }

      // Reached only after all twenty-one checks pass; the FrameLayout cast fails with
      // ClassCastException for any other root type.
      return new ActivityPremiumTripBinding((FrameLayout) rootView, backButton, btnNextMonth,
          btnPrevMonth, chipAll, chipCancelled, chipCompleted, chipGroupFilters, chipScheduled,
          etSearch, ivClearSearch, layoutEmptyState, loadingProgress, loadingProgressContainer,
          rvRideHistory, swipeRefresh, toolbar, tripShimmer, tvCurrentMonth, tvSearchCount,
          tvTotalDistance, tvTotalRides);
    }
    // Turns the failing id into its resource name, so the message reads Missing required view with
    // ID: followed by the package and, for example, id/chip_all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
