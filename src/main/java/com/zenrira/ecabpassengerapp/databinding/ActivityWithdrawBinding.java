/*
 * Holds typed references to the views of the withdraw screen layout, so callers can reach them
 * without repeated id lookups. A caller gets an instance from inflate, which inflates the layout
 * and passes the root to bind, or calls bind directly on a root that is already inflated. bind
 * looks up each required child by id in a fixed order. It then either builds the binding or throws
 * a NullPointerException naming the first id it could not find. The instance keeps the root and
 * twelve child views as final fields, all set once in the private constructor.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrira.ecabpassengerapp.R;

/**
 * Every public field is non-null once an instance exists, because bind reaches the constructor
 * only after all twelve lookups have returned a view.
 */
public final class ActivityWithdrawBinding implements ViewBinding {
  /**
   * The view returned by getRoot. bind casts whatever view it is given to ConstraintLayout, so a
   * root of another type fails with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton amount100;

  @NonNull
  public final MaterialButton amount200;

  @NonNull
  public final MaterialButton amount50;

  @NonNull
  public final MaterialButton amount500;

  @NonNull
  public final TextInputEditText amountInput;

  @NonNull
  public final TextInputLayout amountLayout;

  @NonNull
  public final FloatingActionButton backButton;

  @NonNull
  public final MaterialCardView balanceCard;

  @NonNull
  public final TextView currentBalance;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final MaterialButton withdrawButton;

  @NonNull
  public final MaterialCardView withdrawFormCard;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityWithdrawBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton amount100, @NonNull MaterialButton amount200,
      @NonNull MaterialButton amount50, @NonNull MaterialButton amount500,
      @NonNull TextInputEditText amountInput, @NonNull TextInputLayout amountLayout,
      @NonNull FloatingActionButton backButton, @NonNull MaterialCardView balanceCard,
      @NonNull TextView currentBalance, @NonNull LinearLayout headerLayout,
      @NonNull MaterialButton withdrawButton, @NonNull MaterialCardView withdrawFormCard) {
    this.rootView = rootView;
    this.amount100 = amount100;
    this.amount200 = amount200;
    this.amount50 = amount50;
    this.amount500 = amount500;
    this.amountInput = amountInput;
    this.amountLayout = amountLayout;
    this.backButton = backButton;
    this.balanceCard = balanceCard;
    this.currentBalance = currentBalance;
    this.headerLayout = headerLayout;
    this.withdrawButton = withdrawButton;
    this.withdrawFormCard = withdrawFormCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout parameters are not resolved against any
    // container, and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the parent only supplies layout parameters and
    // the addView call below does any attaching. If attachToParent is true while parent is null,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_withdraw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing. For example, if
      // both amount_100 and withdraw_button are absent, the message names amount_100, because its
      // lookup runs first.
      id = R.id.amount_100;
      MaterialButton amount100 = ViewBindings.findChildViewById(rootView, id);
      if (amount100 == null) {
        break missingId;
      }

      id = R.id.amount_200;
      MaterialButton amount200 = ViewBindings.findChildViewById(rootView, id);
      if (amount200 == null) {
        break missingId;
      }

      id = R.id.amount_50;
      MaterialButton amount50 = ViewBindings.findChildViewById(rootView, id);
      if (amount50 == null) {
        break missingId;
      }

      id = R.id.amount_500;
      MaterialButton amount500 = ViewBindings.findChildViewById(rootView, id);
      if (amount500 == null) {
        break missingId;
      }

      id = R.id.amount_input;
      TextInputEditText amountInput = ViewBindings.findChildViewById(rootView, id);
      if (amountInput == null) {
        break missingId;
      }

      id = R.id.amount_layout;
      TextInputLayout amountLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      FloatingActionButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.balance_card;
      MaterialCardView balanceCard = ViewBindings.findChildViewById(rootView, id);
      if (balanceCard == null) {
        break missingId;
      }

      id = R.id.current_balance;
      TextView currentBalance = ViewBindings.findChildViewById(rootView, id);
      if (currentBalance == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.withdraw_button;
      MaterialButton withdrawButton = ViewBindings.findChildViewById(rootView, id);
      if (withdrawButton == null) {
        break missingId;
      }

      id = R.id.withdraw_form_card;
      MaterialCardView withdrawFormCard = ViewBindings.findChildViewById(rootView, id);
      if (withdrawFormCard == null) {
        break missingId;
      }

      // Reached only when no lookup above broke out of the block. The cast assumes the layout's
      // root element is a ConstraintLayout.
      return new ActivityWithdrawBinding((ConstraintLayout) rootView, amount100, amount200, amount50,
          amount500, amountInput, amountLayout, backButton, balanceCard, currentBalance,
          headerLayout, withdrawButton, withdrawFormCard);
    }
    // id still holds the value assigned just before the failing lookup. getResourceName turns that
    // number into its full resource name, which the exception message then uses.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
