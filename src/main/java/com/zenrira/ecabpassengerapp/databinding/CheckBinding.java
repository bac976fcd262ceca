/*
 * Gives typed access to the check layout: a CoordinatorLayout root and nineteen required child
 * views, among them buttons, loading, empty and error containers, a search field and a
 * RecyclerView. inflate builds the view tree, adds it to a parent only when asked, and passes the
 * root to bind. bind looks up the children one by one in the order the fields are declared. The
 * first lookup that fails stops the process and throws with that id's resource name, so a binding
 * exists only when every view is present. All references are final and set once in the private
 * constructor.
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

public final class CheckBinding implements ViewBinding {
  /**
   * Returned by getRoot. Unlike the other bindings in this package, the root is not also exposed
   * as a public field.
   */
  @NonNull
  private final CoordinatorLayout rootView;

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
   * This is the one id in this layout written in underscore style. bind looks it up as
   * R.id.test_mode_switch_btn, so if the layout id is renamed, that reference must change with it.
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
   * Only bind calls this, and only after all nineteen lookups have returned non-null views, so
   * every public field is non-null by construction.
   */
  private CheckBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialButton btnFilter, @NonNull MaterialButton btnRefresh,
      @NonNull MaterialButton btnRetry, @NonNull LinearLayout emptyContainer,
      @NonNull LottieAnimationView errorAnimation, @NonNull LinearLayout errorContainer,
      @NonNull TextInputEditText etSearch, @NonNull LinearLayout loadingContainer,
      @NonNull LottieAnimationView noResultAnimation, @NonNull CircularProgressIndicator progressBar,
      @NonNull RecyclerView recyclerRides, @NonNull TextInputLayout searchInputLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull MaterialButton testModeSwitchBtn,
      @NonNull TextView tvEmptyMessage, @NonNull TextView tvEmptyTitle,
      @NonNull TextView tvErrorMessage, @NonNull TextView tvTotalRides) {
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

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and attachToParent false. The root
   * then gets no layout params from any container.
   */
  @NonNull
  public static CheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root itself, which bind
    // needs. The parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.check, parent, false);
    // Callers passing true must pass a non-null parent; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup. After a break it names the view that was missing.
    int id;
    missingId: {
      // The order of these checks decides which id is reported. If both btnRetry and tvTotalRides
      // are absent, only btnRetry is named, because the block exits at the first null.
      id = R.id.appBarLayout;
      // Returns null when no view under the root has this id. The result is cast to the declared
      // type on assignment, so a view of the wrong type throws ClassCastException instead of a
      // missing-view error.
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

      // The root is cast only here, after every child was found. A root that is not a
      // CoordinatorLayout therefore fails with ClassCastException, and only once all nineteen
      // children are present.
      return new CheckBinding((CoordinatorLayout) rootView, appBarLayout, btnFilter, btnRefresh,
          btnRetry, emptyContainer, errorAnimation, errorContainer, etSearch, loadingContainer,
          noResultAnimation, progressBar, recyclerRides, searchInputLayout, swipeRefreshLayout,
          testModeSwitchBtn, tvEmptyMessage, tvEmptyTitle, tvErrorMessage, tvTotalRides);
    }
    // For example, if swipeRefreshLayout is missing, id still equals R.id.swipeRefreshLayout.
    // getResourceName gives <package>:id/swipeRefreshLayout, and the exception message becomes
    // "Missing required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
