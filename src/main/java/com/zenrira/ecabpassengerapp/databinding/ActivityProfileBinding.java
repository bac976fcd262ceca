/*
 * Binds the activity_profile layout to typed references for the views it requires. `inflate` turns
 * the layout into a view tree and hands it to `bind`. `bind` looks up each required child by id
 * and passes them all into the private constructor. The layout's root must be a
 * `SwipeRefreshLayout`, and that one root object serves as both `getRoot()` and the
 * `swipeRefreshProfile` field. Lookups run in a fixed order and stop at the first missing id,
 * whose resource name is thrown in a `NullPointerException`, so a binding object exists only when
 * every view was found.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.zenrira.ecabpassengerapp.R;

/**
 * Holds one final reference per required view of a single tree. Nothing here is ever reassigned,
 * so binding a different tree needs a new instance from `inflate` or `bind`.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * The tree's top view, cast to `SwipeRefreshLayout` in `bind`. It is the same object as
   * `swipeRefreshProfile`.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout aboutButton;

  @NonNull
  public final LinearLayout accountButton;

  @NonNull
  public final FloatingActionButton closeFabButton;

  @NonNull
  public final LinearLayout collapsedHeaderInfo;

  @NonNull
  public final TextView collapsedNameText;

  @NonNull
  public final ShapeableImageView collapsedProfileImage;

  @NonNull
  public final LinearLayout driverAppButton;

  @NonNull
  public final FloatingActionButton editProfileBtn;

  @NonNull
  public final MaterialTextView email;

  @NonNull
  public final LinearLayout headerProfileDetails;

  @NonNull
  public final TextView headerTitleText;

  @NonNull
  public final LinearLayout headerTopBar;

  @NonNull
  public final LinearLayout helpButton;

  @NonNull
  public final MaterialButton leaveOrgButton;

  @NonNull
  public final LinearLayout linkCompanyContainer;

  /**
   * Declared as plain `View`, so `bind` accepts any view class under link_company_divider, and
   * callers get only `View` methods unless they cast.
   */
  @NonNull
  public final View linkCompanyDivider;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final LinearLayout logout;

  @NonNull
  public final MaterialTextView name;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout notificationsButton;

  @NonNull
  public final SwitchMaterial notificationsSwitch;

  @NonNull
  public final MaterialTextView orgNameText;

  @NonNull
  public final MaterialTextView orgStatusText;

  @NonNull
  public final LinearLayout organizationContainer;

  @NonNull
  public final MaterialTextView phone;

  @NonNull
  public final MaterialTextView points;

  @NonNull
  public final LinearLayout premiumHistoryButton;

  @NonNull
  public final MaterialCardView profileHeaderCard;

  @NonNull
  public final ShapeableImageView profileImage;

  @NonNull
  public final MaterialTextView rating;

  @NonNull
  public final LinearLayout savedPlacesButton;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final LinearLayout streakButton;

  /**
   * Not looked up by id: `bind` assigns the root itself here. No missing-view check covers it, and
   * it always equals `getRoot()`.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshProfile;

  @NonNull
  public final LinearLayout testCompany;

  @NonNull
  public final MaterialTextView tripsCount;

  @NonNull
  public final LinearLayout walletButton;

  /**
   * Private, so instances come only from `bind`, which has already made sure that every argument
   * is non-null. The constructor stores them without further checks.
   */
  private ActivityProfileBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout aboutButton, @NonNull LinearLayout accountButton,
      @NonNull FloatingActionButton closeFabButton, @NonNull LinearLayout collapsedHeaderInfo,
      @NonNull TextView collapsedNameText, @NonNull ShapeableImageView collapsedProfileImage,
      @NonNull LinearLayout driverAppButton, @NonNull FloatingActionButton editProfileBtn,
      @NonNull MaterialTextView email, @NonNull LinearLayout headerProfileDetails,
      @NonNull TextView headerTitleText, @NonNull LinearLayout headerTopBar,
      @NonNull LinearLayout helpButton, @NonNull MaterialButton leaveOrgButton,
      @NonNull LinearLayout linkCompanyContainer, @NonNull View linkCompanyDivider,
      @NonNull FrameLayout loadingLayout, @NonNull LinearLayout logout, @NonNull MaterialTextView name,
      @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout notificationsButton,
      @NonNull SwitchMaterial notificationsSwitch, @NonNull MaterialTextView orgNameText,
      @NonNull MaterialTextView orgStatusText, @NonNull LinearLayout organizationContainer,
      @NonNull MaterialTextView phone, @NonNull MaterialTextView points,
      @NonNull LinearLayout premiumHistoryButton, @NonNull MaterialCardView profileHeaderCard,
      @NonNull ShapeableImageView profileImage, @NonNull MaterialTextView rating,
      @NonNull LinearLayout savedPlacesButton, @NonNull ShimmerFrameLayout shimmerLayout,
      @NonNull LinearLayout streakButton, @NonNull SwipeRefreshLayout swipeRefreshProfile,
      @NonNull LinearLayout testCompany, @NonNull MaterialTextView tripsCount,
      @NonNull LinearLayout walletButton) {
    this.rootView = rootView;
    this.aboutButton = aboutButton;
    this.accountButton = accountButton;
    this.closeFabButton = closeFabButton;
    this.collapsedHeaderInfo = collapsedHeaderInfo;
    this.collapsedNameText = collapsedNameText;
    this.collapsedProfileImage = collapsedProfileImage;
    this.driverAppButton = driverAppButton;
    this.editProfileBtn = editProfileBtn;
    this.email = email;
    this.headerProfileDetails = headerProfileDetails;
    this.headerTitleText = headerTitleText;
    this.headerTopBar = headerTopBar;
    this.helpButton = helpButton;
    this.leaveOrgButton = leaveOrgButton;
    this.linkCompanyContainer = linkCompanyContainer;
    this.linkCompanyDivider = linkCompanyDivider;
    this.loadingLayout = loadingLayout;
    this.logout = logout;
    this.name = name;
    this.nestedScrollView = nestedScrollView;
    this.notificationsButton = notificationsButton;
    this.notificationsSwitch = notificationsSwitch;
    this.orgNameText = orgNameText;
    this.orgStatusText = orgStatusText;
    this.organizationContainer = organizationContainer;
    this.phone = phone;
    this.points = points;
    this.premiumHistoryButton = premiumHistoryButton;
    this.profileHeaderCard = profileHeaderCard;
    this.profileImage = profileImage;
    this.rating = rating;
    this.savedPlacesButton = savedPlacesButton;
    this.shimmerLayout = shimmerLayout;
    this.streakButton = streakButton;
    this.swipeRefreshProfile = swipeRefreshProfile;
    this.testCompany = testCompany;
    this.tripsCount = tripsCount;
    this.walletButton = walletButton;
  }

  /**
   * Returns the same root that `bind` received, already typed as `SwipeRefreshLayout`. This is the
   * view to put on screen, for example with `setContentView`.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attach. With no parent to build them, the root's
   * layout_ attributes are not turned into layout params.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * `parent` may be null only while `attachToParent` is false, because attaching calls
   * `parent.addView`.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching so that the inflater returns the layout root rather than
    // `parent`. Passing `parent` still lets the root's layout attributes become layout params of
    // the parent's type.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    // Attaching is done by hand after inflation. This places the view in `parent` while keeping
    // `root`, not the parent, as the view handed to `bind`.
    if (attachToParent) {
      parent.addView(root);
    }
    // `addView` has already run when `bind` is called. If `bind` throws for a missing view, the
    // inflated tree stays attached to `parent` as the exception propagates.
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a `SwipeRefreshLayout` and that contains every required id. A
   * wrong child class fails with `ClassCastException` at its assignment, and an absent id fails
   * with the `NullPointerException` below. Whichever problem comes first in lookup order decides
   * which exception is thrown.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each break jumps past the return to the error path, with `id` still holding the lookup that
    // failed. The block can only end by break or by return, so the code after it runs solely for a
    // missing view.
    missingId: {
      // Lookups follow field-name order, not layout order. When several views are missing, only
      // the first in this sequence is reported, and fixing it can reveal the next.
      id = R.id.about_button;
      LinearLayout aboutButton = ViewBindings.findChildViewById(rootView, id);
      if (aboutButton == null) {
        break missingId;
      }

      id = R.id.account_button;
      LinearLayout accountButton = ViewBindings.findChildViewById(rootView, id);
      if (accountButton == null) {
        break missingId;
      }

      id = R.id.close_fab_button;
      FloatingActionButton closeFabButton = ViewBindings.findChildViewById(rootView, id);
      if (closeFabButton == null) {
        break missingId;
      }

      id = R.id.collapsed_header_info;
      LinearLayout collapsedHeaderInfo = ViewBindings.findChildViewById(rootView, id);
      if (collapsedHeaderInfo == null) {
        break missingId;
      }

      id = R.id.collapsed_name_text;
      TextView collapsedNameText = ViewBindings.findChildViewById(rootView, id);
      if (collapsedNameText == null) {
        break missingId;
      }

      id = R.id.collapsed_profile_image;
      ShapeableImageView collapsedProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (collapsedProfileImage == null) {
        break missingId;
      }

      id = R.id.driver_app_button;
      LinearLayout driverAppButton = ViewBindings.findChildViewById(rootView, id);
      if (driverAppButton == null) {
        break missingId;
      }

      id = R.id.edit_profile_btn;
      FloatingActionButton editProfileBtn = ViewBindings.findChildViewById(rootView, id);
      if (editProfileBtn == null) {
        break missingId;
      }

      // For example, if the layout lacks an email view, the eight lookups above succeed and this
      // one returns null. `id` then stays `R.id.email`, and the thrown message ends with that id's
      // resource name, in the form package:id/email.
      id = R.id.email;
      MaterialTextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.header_profile_details;
      LinearLayout headerProfileDetails = ViewBindings.findChildViewById(rootView, id);
      if (headerProfileDetails == null) {
        break missingId;
      }

      id = R.id.header_title_text;
      TextView headerTitleText = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleText == null) {
        break missingId;
      }

      id = R.id.header_top_bar;
      LinearLayout headerTopBar = ViewBindings.findChildViewById(rootView, id);
      if (headerTopBar == null) {
        break missingId;
      }

      id = R.id.help_button;
      LinearLayout helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.leave_org_button;
      MaterialButton leaveOrgButton = ViewBindings.findChildViewById(rootView, id);
      if (leaveOrgButton == null) {
        break missingId;
      }

      id = R.id.link_company_container;
      LinearLayout linkCompanyContainer = ViewBindings.findChildViewById(rootView, id);
      if (linkCompanyContainer == null) {
        break missingId;
      }

      id = R.id.link_company_divider;
      View linkCompanyDivider = ViewBindings.findChildViewById(rootView, id);
      if (linkCompanyDivider == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.logout;
      LinearLayout logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.name;
      MaterialTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.notifications_button;
      LinearLayout notificationsButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationsButton == null) {
        break missingId;
      }

      id = R.id.notifications_switch;
      SwitchMaterial notificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSwitch == null) {
        break missingId;
      }

      id = R.id.org_name_text;
      MaterialTextView orgNameText = ViewBindings.findChildViewById(rootView, id);
      if (orgNameText == null) {
        break missingId;
      }

      id = R.id.org_status_text;
      MaterialTextView orgStatusText = ViewBindings.findChildViewById(rootView, id);
      if (orgStatusText == null) {
        break missingId;
      }

      id = R.id.organization_container;
      LinearLayout organizationContainer = ViewBindings.findChildViewById(rootView, id);
      if (organizationContainer == null) {
        break missingId;
      }

      id = R.id.phone;
      MaterialTextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.points;
      MaterialTextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.premium_history_button;
      LinearLayout premiumHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumHistoryButton == null) {
        break missingId;
      }

      id = R.id.profile_header_card;
      MaterialCardView profileHeaderCard = ViewBindings.findChildViewById(rootView, id);
      if (profileHeaderCard == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ShapeableImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.rating;
      MaterialTextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.saved_places_button;
      LinearLayout savedPlacesButton = ViewBindings.findChildViewById(rootView, id);
      if (savedPlacesButton == null) {
        break missingId;
      }

      id = R.id.shimmer_layout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.streak_button;
      LinearLayout streakButton = ViewBindings.findChildViewById(rootView, id);
      if (streakButton == null) {
        break missingId;
      }

      // The root is cast here, after the streak_button lookup. If the root is not a
      // `SwipeRefreshLayout` but every earlier lookup succeeded, this cast throws
      // `ClassCastException` instead of the missing-view error.
      SwipeRefreshLayout swipeRefreshProfile = (SwipeRefreshLayout) rootView;

      id = R.id.test_company;
      LinearLayout testCompany = ViewBindings.findChildViewById(rootView, id);
      if (testCompany == null) {
        break missingId;
      }

      id = R.id.trips_count;
      MaterialTextView tripsCount = ViewBindings.findChildViewById(rootView, id);
      if (tripsCount == null) {
        break missingId;
      }

      id = R.id.wallet_button;
      LinearLayout walletButton = ViewBindings.findChildViewById(rootView, id);
      if (walletButton == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null, which is what makes the `@NonNull` on
      // every field hold. The root is cast again and passed as both `rootView` and
      // `swipeRefreshProfile`.
      return new ActivityProfileBinding((SwipeRefreshLayout) rootView, aboutButton, accountButton,
          closeFabButton, collapsedHeaderInfo, collapsedNameText, collapsedProfileImage,
          driverAppButton, editProfileBtn, email, headerProfileDetails, headerTitleText,
          headerTopBar, helpButton, leaveOrgButton, linkCompanyContainer, linkCompanyDivider,
          loadingLayout, logout, name, nestedScrollView, notificationsButton, notificationsSwitch,
          orgNameText, orgStatusText, organizationContainer, phone, points, premiumHistoryButton,
          profileHeaderCard, profileImage, rating, savedPlacesButton, shimmerLayout, streakButton,
          swipeRefreshProfile, testCompany, tripsCount, walletButton);
    }
    // Runs only after a break. `getResourceName` turns the numeric id into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as `NullPointerException`, not as an inflation error, so a handler that
    // catches only `InflateException` around `inflate` will not see it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
