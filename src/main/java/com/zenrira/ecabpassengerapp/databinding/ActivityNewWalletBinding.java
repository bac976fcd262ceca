/*
 * Holds typed references to the views of the wallet screen layout so callers need no findViewById
 * calls. Either inflate overload builds R.layout.activity_new_wallet and hands the root to bind.
 * bind looks up ten views by id and passes them, with the root, to the private constructor. If any
 * lookup finds no view, bind stops with a NullPointerException naming that id, so a returned
 * binding has every field set. Callers show getRoot() and then work with the public fields.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrira.ecabpassengerapp.R;

public final class ActivityNewWalletBinding implements ViewBinding {
  /**
   * The inflated layout root, reachable only through getRoot, which returns it typed as
   * CoordinatorLayout rather than plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout actionAddMoney;

  @NonNull
  public final LinearLayout actionHistory;

  @NonNull
  public final LinearLayout actionSendMoney;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final LinearLayout emptyTransactionsLayout;

  @NonNull
  public final ImageView toggleBalance;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView transactionsRecyclerView;

  @NonNull
  public final TextView viewAllHistory;

  /**
   * Private so that a binding is only built by bind after every lookup has succeeded; it stores
   * the references as given, with no further checks.
   */
  private ActivityNewWalletBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout actionAddMoney, @NonNull LinearLayout actionHistory,
      @NonNull LinearLayout actionSendMoney, @NonNull ImageView backButton,
      @NonNull TextView balanceText, @NonNull LinearLayout emptyTransactionsLayout,
      @NonNull ImageView toggleBalance, @NonNull Toolbar toolbar,
      @NonNull RecyclerView transactionsRecyclerView, @NonNull TextView viewAllHistory) {
    this.rootView = rootView;
    this.actionAddMoney = actionAddMoney;
    this.actionHistory = actionHistory;
    this.actionSendMoney = actionSendMoney;
    this.backButton = backButton;
    this.balanceText = balanceText;
    this.emptyTransactionsLayout = emptyTransactionsLayout;
    this.toggleBalance = toggleBalance;
    this.toolbar = toolbar;
    this.transactionsRecyclerView = transactionsRecyclerView;
    this.viewAllHistory = viewAllHistory;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout root gets no parent-based layout params and is attached
    // to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attaching, because LayoutInflater would otherwise return
    // the parent instead of the layout root. The parent is still passed so the root's layout
    // params are built for it, and the root is added by hand below.
    View root = inflater.inflate(R.layout.activity_new_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a layout lacking a required id fails here with the
    // exception from bind.
    return bind(root);
  }

  /**
   * Expects the root of the wallet layout, and that root must be a CoordinatorLayout; any other
   * root type throws ClassCastException at the constructor call.
   */
  @NonNull
  public static ActivityNewWalletBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Example: if action_add_money is found but action_history is not, the break leaves id equal
    // to R.id.action_history, skips the return and reaches the throw. The remaining eight views
    // are never looked up.
    missingId: {
      id = R.id.action_add_money;
      LinearLayout actionAddMoney = ViewBindings.findChildViewById(rootView, id);
      if (actionAddMoney == null) {
        break missingId;
      }

      id = R.id.action_history;
      LinearLayout actionHistory = ViewBindings.findChildViewById(rootView, id);
      if (actionHistory == null) {
        break missingId;
      }

      id = R.id.action_send_money;
      LinearLayout actionSendMoney = ViewBindings.findChildViewById(rootView, id);
      if (actionSendMoney == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.empty_transactions_layout;
      LinearLayout emptyTransactionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyTransactionsLayout == null) {
        break missingId;
      }

      id = R.id.toggle_balance;
      ImageView toggleBalance = ViewBindings.findChildViewById(rootView, id);
      if (toggleBalance == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.transactions_recycler_view;
      RecyclerView transactionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (transactionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.view_all_history;
      TextView viewAllHistory = ViewBindings.findChildViewById(rootView, id);
      if (viewAllHistory == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view.
      return new ActivityNewWalletBinding((CoordinatorLayout) rootView, actionAddMoney, actionHistory,
          actionSendMoney, backButton, balanceText, emptyTransactionsLayout, toggleBalance, toolbar,
          transactionsRecyclerView, viewAllHistory);
    }
    // Turns the numeric id into its full resource name in package:id/entry form, so the message
    // ends in, for example, id/action_history.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
