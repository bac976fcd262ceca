/*
 * Binds the activity_trip layout to typed view references. inflate builds the tree without
 * attaching it through the inflater, adds it to the parent only on request, and passes the root to
 * bind. bind finds nineteen views by id in a fixed order, then passes them, with the root cast to
 * CoordinatorLayout, to a private constructor. The first absent view ends the lookups, and its
 * resource name is thrown in a NullPointerException, so a returned binding never has a null field.
 * The binding keeps no state beyond these final references.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrira.ecabpassengerapp.R;

/**
 * One final reference per bound view; the class adds no behaviour beyond holding them.
 */
public final class ActivityTripBinding implements ViewBinding {
  /**
   * The CoordinatorLayout passed to bind, reachable through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public field below is non-null on any instance, since bind constructs only after all its
   * lookups succeed.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnFilter;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final LottieAnimationView errorAnimation;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final TextInputEditText etSearch;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final LottieAnimationView noResultAnimation;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final RecyclerView recyclerRides;

  @NonNull
  public final TextInputLayout searchInputLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Its id is test_mode_switch_btn; unlike the other ids in this layout it is snake case, and the
   * field takes the camel-case form.
   */
  @NonNull
  public final MaterialButton testModeSwitchBtn;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvTotalRides;

  /**
   * Only bind calls this, passing the views in the same order as the fields are declared; it
   * validates nothing itself.
   */
  private ActivityTripBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnFilter,
      @NonNull MaterialButton btnRefresh, @NonNull MaterialButton btnRetry,
      @NonNull LinearLayout emptyContainer, @NonNull LottieAnimationView errorAnimation,
      @NonNull LinearLayout errorContainer, @NonNull TextInputEditText etSearch,
      @NonNull LinearLayout loadingContainer, @NonNull LottieAnimationView noResultAnimation,
      @NonNull CircularProgressIndicator progressBar, @NonNull RecyclerView recyclerRides,
      @NonNull TextInputLayout searchInputLayout, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull MaterialButton testModeSwitchBtn, @NonNull TextView tvEmptyMessage,
      @NonNull TextView tvEmptyTitle, @NonNull TextView tvErrorMessage,
      @NonNull TextView tvTotalRides) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnFilter = btnFilter;
    this.btnRefresh = btnRefresh;
    this.btnRetry = btnRetry;
    this.emptyContainer = emptyContainer;
    this.errorAnimation = errorAnimation;
    this.errorContainer = errorContainer;
    this.etSearch = etSearch;
    this.loadingContainer = loadingContainer;
    this.noResultAnimation = noResultAnimation;
    this.progressBar = progressBar;
    this.recyclerRides = recyclerRides;
    this.searchInputLayout = searchInputLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.testModeSwitchBtn = testModeSwitchBtn;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvErrorMessage = tvErrorMessage;
    this.tvTotalRides = tvTotalRides;
  }

  /**
   * Returns the root typed as CoordinatorLayout, the type bind cast it to.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the returned tree has no container layout params and no
   * parent.
   */
  @NonNull
  public static ActivityTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it; when
   * false, it is used only for the root's layout params.
   */
  @NonNull
  public static ActivityTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through the inflater would make it return parent, and bind would then search and
    // cast the wrong view, so false is passed and addView follows.
    View root = inflater.inflate(R.layout.activity_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already-inflated tree of this layout; a root that is not a CoordinatorLayout
   * passes all lookups but fails the cast at construction.
   */
  @NonNull
  public static ActivityTripBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order decides which view is reported when several are missing; if both btnRetry and
    // tvTotalRides are gone, btnRetry is named.
    missingId: {
      // Each id is stored before its lookup, so a break leaves id on the view that came back null.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnFilter;
      MaterialButton btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.errorAnimation;
      LottieAnimationView errorAnimation = ViewBindings.findChildViewById(rootView, id);
      if (errorAnimation == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.etSearch;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.noResultAnimation;
      LottieAnimationView noResultAnimation = ViewBindings.findChildViewById(rootView, id);
      if (noResultAnimation == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // recyclerRides is the twelfth lookup; reaching it means the eleven before it were found.
      id = R.id.recyclerRides;
      RecyclerView recyclerRides = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRides == null) {
        break missingId;
      }

      id = R.id.searchInputLayout;
      TextInputLayout searchInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchInputLayout == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.test_mode_switch_btn;
      MaterialButton testModeSwitchBtn = ViewBindings.findChildViewById(rootView, id);
      if (testModeSwitchBtn == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      id = R.id.tvEmptyTitle;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvTotalRides;
      TextView tvTotalRides = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalRides == null) {
        break missingId;
      }

      // Reached only when none of the nineteen checks broke out.
      return new ActivityTripBinding((CoordinatorLayout) rootView, appBarLayout, btnFilter,
          btnRefresh, btnRetry, emptyContainer, errorAnimation, errorContainer, etSearch,
          loadingContainer, noResultAnimation, progressBar, recyclerRides, searchInputLayout,
          swipeRefreshLayout, testModeSwitchBtn, tvEmptyMessage, tvEmptyTitle, tvErrorMessage,
          tvTotalRides);
    }
    // id names the view that ended the block. For a missing recyclerRides, the message reads
    // "Missing required view with ID: com.zenrira.ecabpassengerapp:id/recyclerRides".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception replaces a null return, so a caller never needs to check individual fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
