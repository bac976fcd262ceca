/*
 * Gives typed access to the ten named views of the fragment_company_rides_tab layout: a
 * RecyclerView inside a SwipeRefreshLayout, a shimmer placeholder, empty and error panels with a
 * retry button, and a filter card with two buttons. inflate builds the layout and hands its root
 * to bind. bind resolves every id in a fixed order and either returns a fully populated instance
 * or throws on the first missing view. All references are final and set once in the private
 * constructor, so an instance reflects the views found at bind time.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentCompanyRidesTabBinding implements ViewBinding {
  /**
   * Returned by getRoot as the concrete LinearLayout type, so callers can use LinearLayout methods
   * without casting.
   */
  @NonNull
  private final LinearLayout rootView;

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

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final RecyclerView ridesRecyclerView;

  @NonNull
  public final ShimmerFrameLayout shimmerContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private so that instances come only from bind, which ensures each argument was found before it
   * is passed in.
   */
  private FragmentCompanyRidesTabBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyState, @NonNull TextView errorMessage,
      @NonNull LinearLayout errorState, @NonNull MaterialCardView filterBar,
      @NonNull MaterialButton filterDateButton, @NonNull MaterialButton filterStatusButton,
      @NonNull MaterialButton retryButton, @NonNull RecyclerView ridesRecyclerView,
      @NonNull ShimmerFrameLayout shimmerContainer, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.errorMessage = errorMessage;
    this.errorState = errorState;
    this.filterBar = filterBar;
    this.filterDateButton = filterDateButton;
    this.filterStatusButton = filterStatusButton;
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
  public static FragmentCompanyRidesTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no container; the caller is then responsible for adding
    // getRoot() to a view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompanyRidesTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflating with true would return the
    // parent, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_company_rides_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompanyRidesTabBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message below.
    int id;
    // Example: if the layout lacks both empty_state and retry_button, the lookups stop at
    // empty_state, which is checked first, and the message names only that id.
    missingId: {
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

      id = R.id.retry_button;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.rides_recycler_view;
      // findChildViewById is generic and its result type is inferred from the variable, so a view
      // of another class under this id would fail with ClassCastException.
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
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Arguments are positional and must match the constructor's parameter order; several
      // parameters share a type, so a swap would still compile.
      return new FragmentCompanyRidesTabBinding((LinearLayout) rootView, emptyState, errorMessage,
          errorState, filterBar, filterDateButton, filterStatusButton, retryButton,
          ridesRecyclerView, shimmerContainer, swipeRefresh);
    }
    // getResourceName turns the int id back into a readable package:id/name string; an id unknown
    // to these resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
