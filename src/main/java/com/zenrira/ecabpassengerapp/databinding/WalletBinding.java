/*
 * Binds R.layout.wallet, a LinearLayout root with twelve required descendants. They are the
 * balance card with its content container and shimmer, currency and balance text, two image views,
 * a close button, a header, a SwipeRefreshLayout, a RecyclerView and a second shimmer. Callers
 * inflate once and then reach every view through a final field. bind resolves all twelve by ID
 * before the private constructor runs, so a built WalletBinding never holds a null reference. If
 * any ID is missing, bind throws a NullPointerException naming the first one in lookup order.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrira.ecabpassengerapp.R;

public final class WalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found with findChildViewById, like every other field here. It may therefore sit at any depth
   * below the root, but the root itself is never matched.
   */
  @NonNull
  public final MaterialCardView balanceCard;

  @NonNull
  public final LinearLayout balanceContentContainer;

  @NonNull
  public final ShimmerFrameLayout balanceShimmer;

  @NonNull
  public final FloatingActionButton closeFabButton;

  @NonNull
  public final TextView currency;

  @NonNull
  public final TextView currentBalance;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView reloadBalance;

  @NonNull
  public final ImageView showHideBalance;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView transactionListHolder;

  @NonNull
  public final ShimmerFrameLayout transactionShimmer;

  /**
   * Takes the root plus twelve children, in the same alphabetical order as the fields. bind passes
   * them by position, so adding a view means keeping the fields, these parameters and the call in
   * bind aligned.
   */
  private WalletBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView balanceCard,
      @NonNull LinearLayout balanceContentContainer, @NonNull ShimmerFrameLayout balanceShimmer,
      @NonNull FloatingActionButton closeFabButton, @NonNull TextView currency,
      @NonNull TextView currentBalance, @NonNull LinearLayout header,
      @NonNull ImageView reloadBalance, @NonNull ImageView showHideBalance,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView transactionListHolder,
      @NonNull ShimmerFrameLayout transactionShimmer) {
    this.rootView = rootView;
    this.balanceCard = balanceCard;
    this.balanceContentContainer = balanceContentContainer;
    this.balanceShimmer = balanceShimmer;
    this.closeFabButton = closeFabButton;
    this.currency = currency;
    this.currentBalance = currentBalance;
    this.header = header;
    this.reloadBalance = reloadBalance;
    this.showHideBalance = showHideBalance;
    this.swipeRefresh = swipeRefresh;
    this.transactionListHolder = transactionListHolder;
    this.transactionShimmer = transactionShimmer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps inflate from returning the parent. The root is added by hand below, only
    // when attachToParent is true, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The twelve lookups run in ID order, balance_card first and transaction_shimmer last. Each
    // one reassigns id before searching, so a break reports the first absent view. For example, if
    // balance_card through currency are found and current_balance is missing, the remaining six
    // lookups are skipped and current_balance is named.
    missingId: {
      id = R.id.balance_card;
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

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.reload_balance;
      ImageView reloadBalance = ViewBindings.findChildViewById(rootView, id);
      if (reloadBalance == null) {
        break missingId;
      }

      id = R.id.show_hide_balance;
      ImageView showHideBalance = ViewBindings.findChildViewById(rootView, id);
      if (showHideBalance == null) {
        break missingId;
      }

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

      // The cast requires the layout root to be a LinearLayout, matching getRoot's return type.
      // Any other root type throws ClassCastException here, only after all twelve lookups have
      // succeeded.
      return new WalletBinding((LinearLayout) rootView, balanceCard, balanceContentContainer,
          balanceShimmer, closeFabButton, currency, currentBalance, header, reloadBalance,
          showHideBalance, swipeRefresh, transactionListHolder, transactionShimmer);
    }
    // Reached only by a break, so id holds the ID of the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
