/*
 * Binds the company-rides fragment layout. It holds a title TextView, a TabLayout, a
 * FloatingActionButton, a ViewPager2, and an included card with its own binding class. inflate
 * builds R.layout.fragment_company_rides and passes the root to bind. bind finds each view below
 * the root and wraps the included card by calling CardActiveRideTrackingBinding.bind on it. It
 * returns an immutable holder, or throws naming the first id not found.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.zenrira.ecabpassengerapp.R;

public final class FragmentCompanyRidesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field holds a nested binding, not a view: the included card's own views are reached
   * through it, and its root is the view found under active_ride_tracking_container.
   */
  @NonNull
  public final CardActiveRideTrackingBinding activeRideTrackingContainer;

  @NonNull
  public final TextView companyNameText;

  @NonNull
  public final TabLayout filterTabs;

  @NonNull
  public final FloatingActionButton settingsFab;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Parameters are stored as given; the private constructor is reached only from bind, after every
   * lookup has succeeded.
   */
  private FragmentCompanyRidesBinding(@NonNull LinearLayout rootView,
      @NonNull CardActiveRideTrackingBinding activeRideTrackingContainer,
      @NonNull TextView companyNameText, @NonNull TabLayout filterTabs,
      @NonNull FloatingActionButton settingsFab, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.activeRideTrackingContainer = activeRideTrackingContainer;
    this.companyNameText = companyNameText;
    this.filterTabs = filterTabs;
    this.settingsFab = settingsFab;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompanyRidesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompanyRidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the returned view is the layout root that bind
    // expects.
    View root = inflater.inflate(R.layout.fragment_company_rides, parent, false);
    if (attachToParent) {
      // Requires a non-null parent, because attachToParent=true leads straight to parent.addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompanyRidesBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported below.
    int id;
    missingId: {
      id = R.id.active_ride_tracking_container;
      // The included card is located as a plain View first; its typed binding is created only once
      // the view is known to exist.
      View activeRideTrackingContainer = ViewBindings.findChildViewById(rootView, id);
      if (activeRideTrackingContainer == null) {
        break missingId;
      }
      // Delegates the card's inner lookups to CardActiveRideTrackingBinding.bind. Any failure
      // inside it comes from that class, not from the missingId block here.
      CardActiveRideTrackingBinding activeRideTrackingContainerBinding = CardActiveRideTrackingBinding.bind(activeRideTrackingContainer);

      // Reassigning id before each lookup keeps the error message pointing at the view that
      // failed.
      id = R.id.company_name_text;
      TextView companyNameText = ViewBindings.findChildViewById(rootView, id);
      if (companyNameText == null) {
        break missingId;
      }

      id = R.id.filter_tabs;
      TabLayout filterTabs = ViewBindings.findChildViewById(rootView, id);
      if (filterTabs == null) {
        break missingId;
      }

      id = R.id.settings_fab;
      FloatingActionButton settingsFab = ViewBindings.findChildViewById(rootView, id);
      if (settingsFab == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the tree's root is not a LinearLayout.
      return new FragmentCompanyRidesBinding((LinearLayout) rootView,
          activeRideTrackingContainerBinding, companyNameText, filterTabs, settingsFab, viewPager);
    }
    // Converts the failing id into its package:type/entry name; for example, an absent view_pager
    // gives a message ending in ":id/view_pager".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
