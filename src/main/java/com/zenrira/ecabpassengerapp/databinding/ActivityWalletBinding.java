/*
 * Binds the wallet screen's layout to typed references. inflate builds the view tree from
 * R.layout.activity_wallet and hands its root to bind. bind looks up 27 child views by id and
 * stops at the first id it cannot find. When every lookup succeeds, the views and the root go to a
 * private constructor, so an instance only exists with all references filled. getRoot gives
 * callers the top-level view to place on screen, and the public final fields give direct access to
 * each child without further lookups.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrira.ecabpassengerapp.R;

public final class ActivityWalletBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as CoordinatorLayout because bind casts
   * the inflated root to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView balanceCard;

  @NonNull
  public final LinearLayout balanceContentContainer;

  @NonNull
  public final ShimmerFrameLayout balanceShimmer;

  @NonNull
  public final FloatingActionButton btnDeposit;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final FloatingActionButton btnSend;

  @NonNull
  public final FloatingActionButton btnWithdraw;

  @NonNull
  public final FloatingActionButton closeFabButton;

  @NonNull
  public final TextView currency;

  @NonNull
  public final TextView currentBalance;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final LottieAnimationView errorAnimation;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final MaterialCardView errorNotification;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final MaterialCardView noInternetNotification;

  @NonNull
  public final LottieAnimationView noResultAnimation;

  @NonNull
  public final ImageView reloadBalance;

  @NonNull
  public final ShimmerFrameLayout reloadBalanceShimmer;

  @NonNull
  public final ImageView showHideBalance;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView transactionListHolder;

  @NonNull
  public final ShimmerFrameLayout transactionShimmer;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvErrorMessage;

  /**
   * Private, so bind is the only way to obtain an instance; the arguments arrive in the order bind
   * found them and are stored unchanged.
   */
  private ActivityWalletBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView balanceCard, @NonNull LinearLayout balanceContentContainer,
      @NonNull ShimmerFrameLayout balanceShimmer, @NonNull FloatingActionButton btnDeposit,
      @NonNull MaterialButton btnRefresh, @NonNull MaterialButton btnRetry,
      @NonNull FloatingActionButton btnSend, @NonNull FloatingActionButton btnWithdraw,
      @NonNull FloatingActionButton closeFabButton, @NonNull TextView currency,
      @NonNull TextView currentBalance, @NonNull LinearLayout emptyContainer,
      @NonNull LottieAnimationView errorAnimation, @NonNull LinearLayout errorContainer,
      @NonNull MaterialCardView errorNotification, @NonNull LinearLayout header,
      @NonNull MaterialCardView noInternetNotification, @NonNull LottieAnimationView noResultAnimation,
      @NonNull ImageView reloadBalance, @NonNull ShimmerFrameLayout reloadBalanceShimmer,
      @NonNull ImageView showHideBalance, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull RecyclerView transactionListHolder, @NonNull ShimmerFrameLayout transactionShimmer,
      @NonNull TextView tvEmptyMessage, @NonNull TextView tvEmptyTitle,
      @NonNull TextView tvErrorMessage) {
    this.rootView = rootView;
    this.balanceCard = balanceCard;
    this.balanceContentContainer = balanceContentContainer;
    this.balanceShimmer = balanceShimmer;
    this.btnDeposit = btnDeposit;
    this.btnRefresh = btnRefresh;
    this.btnRetry = btnRetry;
    this.btnSend = btnSend;
    this.btnWithdraw = btnWithdraw;
    this.closeFabButton = closeFabButton;
    this.currency = currency;
    this.currentBalance = currentBalance;
    this.emptyContainer = emptyContainer;
    this.errorAnimation = errorAnimation;
    this.errorContainer = errorContainer;
    this.errorNotification = errorNotification;
    this.header = header;
    this.noInternetNotification = noInternetNotification;
    this.noResultAnimation = noResultAnimation;
    this.reloadBalance = reloadBalance;
    this.reloadBalanceShimmer = reloadBalanceShimmer;
    this.showHideBalance = showHideBalance;
    this.swipeRefresh = swipeRefresh;
    this.transactionListHolder = transactionListHolder;
    this.transactionShimmer = transactionShimmer;
    this.tvEmptyMessage = tvEmptyMessage;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvErrorMessage = tvErrorMessage;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout, so callers get the concrete root
   * without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is never
   * attached; the caller decides where getRoot() goes.
   */
  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the call returns the layout's own root rather
    // than parent, which bind needs. When a parent is given, it still supplies layout parameters
    // for that root.
    View root = inflater.inflate(R.layout.activity_wallet, parent, false);
    // Attaching is done by hand after inflating. parent must be non-null whenever attachToParent
    // is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated view tree whose root is a CoordinatorLayout and which holds all
   * 27 ids below.
   */
  @NonNull
  public static ActivityWalletBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before each lookup, so at any break it still names the view that was just not
    // found. Lookups run in the fixed order below, so when several views are missing only the
    // earliest in this sequence is reported.
    missingId: {
      id = R.id.balance_card;
      // The local's declared type fixes the generic result type of findChildViewById. A view with
      // the right id but a different class therefore throws ClassCastException at this assignment
      // instead of yielding null.
      MaterialCardView balanceCard = ViewBindings.findChildViewById(rootView, id);
      if (balanceCard == null) {
        break missingId;
      }

      id = R.id.balance_content_container;
      LinearLayout balanceContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (balanceContentContainer == null) {
        break missingId;
      }

      id = R.id.balance_shimmer;
      ShimmerFrameLayout balanceShimmer = ViewBindings.findChildViewById(rootView, id);
      if (balanceShimmer == null) {
        break missingId;
      }

      id = R.id.btn_deposit;
      FloatingActionButton btnDeposit = ViewBindings.findChildViewById(rootView, id);
      if (btnDeposit == null) {
        break missingId;
      }

      // Ids here mix snake_case and camelCase, and each must match the layout's id exactly;
      // renaming one in the layout breaks this R.id reference at build time.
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

      id = R.id.btn_send;
      FloatingActionButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btn_withdraw;
      FloatingActionButton btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.close_fab_button;
      FloatingActionButton closeFabButton = ViewBindings.findChildViewById(rootView, id);
      if (closeFabButton == null) {
        break missingId;
      }

      id = R.id.currency;
      TextView currency = ViewBindings.findChildViewById(rootView, id);
      if (currency == null) {
        break missingId;
      }

      id = R.id.current_balance;
      TextView currentBalance = ViewBindings.findChildViewById(rootView, id);
      if (currentBalance == null) {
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

      id = R.id.error_notification;
      MaterialCardView errorNotification = ViewBindings.findChildViewById(rootView, id);
      if (errorNotification == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.no_internet_notification;
      MaterialCardView noInternetNotification = ViewBindings.findChildViewById(rootView, id);
      if (noInternetNotification == null) {
        break missingId;
      }

      id = R.id.noResultAnimation;
      LottieAnimationView noResultAnimation = ViewBindings.findChildViewById(rootView, id);
      if (noResultAnimation == null) {
        break missingId;
      }

      id = R.id.reload_balance;
      ImageView reloadBalance = ViewBindings.findChildViewById(rootView, id);
      if (reloadBalance == null) {
        break missingId;
      }

      id = R.id.reload_balance_shimmer;
      ShimmerFrameLayout reloadBalanceShimmer = ViewBindings.findChildViewById(rootView, id);
      if (reloadBalanceShimmer == null) {
        break missingId;
      }

      id = R.id.show_hide_balance;
      ImageView showHideBalance = ViewBindings.findChildViewById(rootView, id);
      if (showHideBalance == null) {
        break missingId;
      }

      // The search covers the children of rootView and everything beneath them, so nesting depth
      // in the layout does not matter, but the root itself is never matched.
      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.transaction_list_holder;
      RecyclerView transactionListHolder = ViewBindings.findChildViewById(rootView, id);
      if (transactionListHolder == null) {
        break missingId;
      }

      id = R.id.transaction_shimmer;
      ShimmerFrameLayout transactionShimmer = ViewBindings.findChildViewById(rootView, id);
      if (transactionShimmer == null) {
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

      // This is the last lookup; reaching the return below means all 27 views were found.
      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      // The cast runs only after every child lookup succeeded, so a layout whose root is not a
      // CoordinatorLayout fails with ClassCastException rather than the missing-id message.
      return new ActivityWalletBinding((CoordinatorLayout) rootView, balanceCard,
          balanceContentContainer, balanceShimmer, btnDeposit, btnRefresh, btnRetry, btnSend,
          btnWithdraw, closeFabButton, currency, currentBalance, emptyContainer, errorAnimation,
          errorContainer, errorNotification, header, noInternetNotification, noResultAnimation,
          reloadBalance, reloadBalanceShimmer, showHideBalance, swipeRefresh, transactionListHolder,
          transactionShimmer, tvEmptyMessage, tvEmptyTitle, tvErrorMessage);
    }
    // Turns the numeric id into its full resource name of the form package:id/entry. For example,
    // if btn_send is absent but the six views before it exist, id still holds R.id.btn_send and
    // the message ends in id/btn_send.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a failure at bind time, never as a null field read later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
