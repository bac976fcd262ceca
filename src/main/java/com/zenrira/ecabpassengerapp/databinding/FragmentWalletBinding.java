/*
 * Wraps an inflated fragment_wallet layout, holding typed references to its root LinearLayout and
 * eight views found by ID beneath it. inflate produces the root and passes it to bind. bind looks
 * up each view in a fixed order and either builds the object or throws naming the first missing
 * ID, so every public field of an instance is non-null.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrira.ecabpassengerapp.R;

public final class FragmentWalletBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as the LinearLayout that bind casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView balanceCard;

  @NonNull
  public final FloatingActionButton closeFabButton;

  @NonNull
  public final TextView currency;

  @NonNull
  public final TextView currentBalance;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView showHideBalance;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView transactionListHolder;

  /**
   * Private so instances come only from bind, after every view has been found.
   */
  private FragmentWalletBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView balanceCard, @NonNull FloatingActionButton closeFabButton,
      @NonNull TextView currency, @NonNull TextView currentBalance, @NonNull LinearLayout header,
      @NonNull ImageView showHideBalance, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull RecyclerView transactionListHolder) {
    this.rootView = rootView;
    this.balanceCard = balanceCard;
    this.closeFabButton = closeFabButton;
    this.currency = currency;
    this.currentBalance = currentBalance;
    this.header = header;
    this.showHideBalance = showHideBalance;
    this.swipeRefresh = swipeRefresh;
    this.transactionListHolder = transactionListHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so inflate returns the layout's own root and parent only supplies its layout
    // parameters. parent must be non-null when attachToParent is true, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.fragment_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletBinding bind(@NonNull View rootView) {
    // After a break this is the ID whose lookup just failed. Lookups run from balance_card first
    // to transaction_list_holder last, so a layout missing both of those reports balance_card.
    int id;
    // Any failed lookup breaks here, past the return, to the throw below; reaching the return
    // means all eight views were found.
    missingId: {
      id = R.id.balance_card;
      MaterialCardView balanceCard = ViewBindings.findChildViewById(rootView, id);
      if (balanceCard == null) {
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

      // The cast requires the layout's top-level view to be a LinearLayout; otherwise it throws
      // ClassCastException even though the lookups succeeded.
      return new FragmentWalletBinding((LinearLayout) rootView, balanceCard, closeFabButton,
          currency, currentBalance, header, showHideBalance, swipeRefresh, transactionListHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported here at bind time, so code reading the fields never sees null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
