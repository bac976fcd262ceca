/*
 * Holds typed references to the views of the fragment_company_rides_refactored layout so callers
 * avoid repeated id lookups. An instance comes from inflate, which creates the layout and then
 * delegates to bind, or from bind called on an already inflated view. bind checks every required
 * id in a fixed order and either builds the object with all seven references or throws, so a
 * returned binding never holds a null field. Two of the references are themselves bindings for
 * included card layouts.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.zenrira.ecabpassengerapp.R;

public final class FragmentCompanyRidesRefactoredBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, whose return type matches the cast made in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Exposes the included card's own binding rather than its root view, so the card's inner views
   * are reachable through this field.
   */
  @NonNull
  public final CardActiveRideTrackingBinding activeRideTrackingContainer;

  @NonNull
  public final MaterialCardView backButtonRefactored;

  @NonNull
  public final LinearLayout companyBadgeContainer;

  @NonNull
  public final TextView companyNameBadge;

  @NonNull
  public final TabLayout filterTabs;

  @NonNull
  public final CardCommuteSeriesSummaryBinding seriesSummaryContainer;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentCompanyRidesRefactoredBinding(@NonNull LinearLayout rootView,
      @NonNull CardActiveRideTrackingBinding activeRideTrackingContainer,
      @NonNull MaterialCardView backButtonRefactored,
      @NonNull LinearLayout companyBadgeContainer, @NonNull TextView companyNameBadge,
      @NonNull TabLayout filterTabs, @NonNull CardCommuteSeriesSummaryBinding seriesSummaryContainer,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.activeRideTrackingContainer = activeRideTrackingContainer;
    this.backButtonRefactored = backButtonRefactored;
    this.companyBadgeContainer = companyBadgeContainer;
    this.companyNameBadge = companyNameBadge;
    this.filterTabs = filterTabs;
    this.seriesSummaryContainer = seriesSummaryContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompanyRidesRefactoredBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes have no container to produce params from,
    // and the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompanyRidesRefactoredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params for that container; attaching is
    // left to the next step so that inflate returns the layout's root, not the parent, and bind
    // receives that root.
    View root = inflater.inflate(R.layout.fragment_company_rides_refactored, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null here or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompanyRidesRefactoredBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message below.
    int id;
    // Lookups run top to bottom, so when several views are missing only the first one checked is
    // reported.
    missingId: {
      id = R.id.active_ride_tracking_container;
      View activeRideTrackingContainer = ViewBindings.findChildViewById(rootView, id);
      if (activeRideTrackingContainer == null) {
        break missingId;
      }
      // The found view is wrapped at once, so this nested binding is built before the remaining
      // ids are checked.
      CardActiveRideTrackingBinding binding_activeRideTrackingContainer = CardActiveRideTrackingBinding.bind(activeRideTrackingContainer);

      id = R.id.back_button_refactored;
      MaterialCardView backButtonRefactored = ViewBindings.findChildViewById(rootView, id);
      if (backButtonRefactored == null) {
        break missingId;
      }

      id = R.id.company_badge_container;
      LinearLayout companyBadgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (companyBadgeContainer == null) {
        break missingId;
      }

      id = R.id.company_name_badge;
      TextView companyNameBadge = ViewBindings.findChildViewById(rootView, id);
      if (companyNameBadge == null) {
        break missingId;
      }

      id = R.id.filter_tabs;
      TabLayout filterTabs = ViewBindings.findChildViewById(rootView, id);
      if (filterTabs == null) {
        break missingId;
      }

      id = R.id.series_summary_container;
      View seriesSummaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (seriesSummaryContainer == null) {
        break missingId;
      }
      CardCommuteSeriesSummaryBinding binding_seriesSummaryContainer = CardCommuteSeriesSummaryBinding.bind(seriesSummaryContainer);

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new FragmentCompanyRidesRefactoredBinding((LinearLayout) rootView,
          binding_activeRideTrackingContainer, backButtonRefactored, companyBadgeContainer,
          companyNameBadge, filterTabs, binding_seriesSummaryContainer, viewPager);
    }
    // Example: if filter_tabs is absent, id still holds R.id.filter_tabs and the message ends with
    // com.zenrira.ecabpassengerapp:id/filter_tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
