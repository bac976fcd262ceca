/*
 * Holds typed references to the fifteen named views of the fragment_company_rides_tab_refactored
 * layout. These are the list, refresh, shimmer, empty, error and filter views also bound for the
 * plain tab layout, plus a mini calendar card with a month label, previous and next month buttons
 * and a second RecyclerView. Instances come from inflate, which creates the layout and passes its
 * root to bind, or from bind called directly on an existing view. bind resolves ids in
 * alphabetical order of their resource names and throws at the first one absent, so a returned
 * instance has no null fields.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class FragmentCompanyRidesTabRefactoredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Distinct from ridesRecyclerView; the two RecyclerViews are found under separate ids and are
   * independent views.
   */
  @NonNull
  public final RecyclerView calendarDaysRecyclerView;

  @NonNull
  public final MaterialCardView calendarMiniView;

  @NonNull
  public final TextView calendarMonthText;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final LinearLayout errorState;

  @NonNull
  public final MaterialCardView filterBar;

  @NonNull
  public final MaterialButton filterDateButton;

  @NonNull
  public final MaterialButton filterStatusButton;

  /**
   * nextMonthBtn and prevMonthBtn are plain ImageButtons, unlike the MaterialButtons used for the
   * filters and retry.
   */
  @NonNull
  public final ImageButton nextMonthBtn;

  @NonNull
  public final ImageButton prevMonthBtn;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final RecyclerView ridesRecyclerView;

  @NonNull
  public final ShimmerFrameLayout shimmerContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Parameters follow the same alphabetical order as the lookups in bind, and the call there
   * passes them positionally, so the two lists must stay aligned.
   */
  private FragmentCompanyRidesTabRefactoredBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView calendarDaysRecyclerView, @NonNull MaterialCardView calendarMiniView,
      @NonNull TextView calendarMonthText, @NonNull LinearLayout emptyState,
      @NonNull TextView errorMessage, @NonNull LinearLayout errorState,
      @NonNull MaterialCardView filterBar, @NonNull MaterialButton filterDateButton,
      @NonNull MaterialButton filterStatusButton, @NonNull ImageButton nextMonthBtn,
      @NonNull ImageButton prevMonthBtn, @NonNull MaterialButton retryButton,
      @NonNull RecyclerView ridesRecyclerView, @NonNull ShimmerFrameLayout shimmerContainer,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.calendarDaysRecyclerView = calendarDaysRecyclerView;
    this.calendarMiniView = calendarMiniView;
    this.calendarMonthText = calendarMonthText;
    this.emptyState = emptyState;
    this.errorMessage = errorMessage;
    this.errorState = errorState;
    this.filterBar = filterBar;
    this.filterDateButton = filterDateButton;
    this.filterStatusButton = filterStatusButton;
    this.nextMonthBtn = nextMonthBtn;
    this.prevMonthBtn = prevMonthBtn;
    this.retryButton = retryButton;
    this.ridesRecyclerView = ridesRecyclerView;
    this.shimmerContainer = shimmerContainer;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompanyRidesTabRefactoredBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a container, the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompanyRidesTabRefactoredBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching happens separately below so that the view
    // passed to bind is this layout's root and not the container.
    View root = inflater.inflate(R.layout.fragment_company_rides_tab_refactored, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompanyRidesTabRefactoredBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message below.
    int id;
    // Because calendar_days_recycler_view is checked first, a layout missing every calendar view
    // reports that id, not calendar_mini_view.
    missingId: {
      id = R.id.calendar_days_recycler_view;
      RecyclerView calendarDaysRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (calendarDaysRecyclerView == null) {
        break missingId;
      }

      id = R.id.calendar_mini_view;
      MaterialCardView calendarMiniView = ViewBindings.findChildViewById(rootView, id);
      if (calendarMiniView == null) {
        break missingId;
      }

      id = R.id.calendar_month_text;
      // The lookup only requires a TextView to exist here; bind sets no text on it, so its content
      // comes from the layout or from the caller.
      TextView calendarMonthText = ViewBindings.findChildViewById(rootView, id);
      if (calendarMonthText == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.error_state;
      LinearLayout errorState = ViewBindings.findChildViewById(rootView, id);
      if (errorState == null) {
        break missingId;
      }

      id = R.id.filter_bar;
      MaterialCardView filterBar = ViewBindings.findChildViewById(rootView, id);
      if (filterBar == null) {
        break missingId;
      }

      id = R.id.filter_date_button;
      MaterialButton filterDateButton = ViewBindings.findChildViewById(rootView, id);
      if (filterDateButton == null) {
        break missingId;
      }

      id = R.id.filter_status_button;
      MaterialButton filterStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (filterStatusButton == null) {
        break missingId;
      }

      id = R.id.next_month_btn;
      // Both month buttons are required; a layout with only one of them cannot be bound.
      ImageButton nextMonthBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextMonthBtn == null) {
        break missingId;
      }

      id = R.id.prev_month_btn;
      ImageButton prevMonthBtn = ViewBindings.findChildViewById(rootView, id);
      if (prevMonthBtn == null) {
        break missingId;
      }

      id = R.id.retry_button;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.rides_recycler_view;
      RecyclerView ridesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ridesRecyclerView == null) {
        break missingId;
      }

      id = R.id.shimmer_container;
      ShimmerFrameLayout shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      // Checked last, so a missing swipe_refresh is reported only when every earlier id was found.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeeded; the cast requires a LinearLayout root.
      return new FragmentCompanyRidesTabRefactoredBinding((LinearLayout) rootView,
          calendarDaysRecyclerView, calendarMiniView, calendarMonthText, emptyState, errorMessage,
          errorState, filterBar, filterDateButton, filterStatusButton, nextMonthBtn, prevMonthBtn,
          retryButton, ridesRecyclerView, shimmerContainer, swipeRefresh);
    }
    // The labelled break leaves id at the failing value; for example R.id.prev_month_btn resolves
    // to a name ending in :id/prev_month_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
