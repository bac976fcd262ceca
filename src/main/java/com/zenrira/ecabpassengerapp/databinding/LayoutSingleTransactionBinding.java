/*
 * Holds typed references to the R.layout.layout_single_transaction card and its seven required
 * child views, so callers read them as fields instead of looking each one up. Either inflate
 * overload builds the view tree and hands it to bind. bind resolves every child by ID and only
 * then calls the private constructor. bind can also be called directly on a tree that already
 * exists. All references are final, so an instance always reflects the one tree it was bound to.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class LayoutSingleTransactionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView transactionAmount;

  @NonNull
  public final TextView transactionDate;

  @NonNull
  public final ImageView transactionIcon;

  @NonNull
  public final TextView transactionNote;

  @NonNull
  public final TextView transactionStatus;

  @NonNull
  public final TextView transactionTime;

  @NonNull
  public final TextView transactionType;

  /**
   * Reached only through bind, which has already checked that none of these arguments is null.
   */
  private LayoutSingleTransactionBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView transactionAmount, @NonNull TextView transactionDate,
      @NonNull ImageView transactionIcon, @NonNull TextView transactionNote,
      @NonNull TextView transactionStatus, @NonNull TextView transactionTime,
      @NonNull TextView transactionType) {
    this.rootView = rootView;
    this.transactionAmount = transactionAmount;
    this.transactionDate = transactionDate;
    this.transactionIcon = transactionIcon;
    this.transactionNote = transactionNote;
    this.transactionStatus = transactionStatus;
    this.transactionTime = transactionTime;
    this.transactionType = transactionType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSingleTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container; the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSingleTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This call always passes false, even when attachToParent is true. The parent is used only to
    // build layout params, and the addView below does the attaching. As a result, inflate returns
    // the layout's own root rather than the parent. Passing true for attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_single_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSingleTransactionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, and id is reassigned before each one. A break therefore leaves
    // id holding the first ID that could not be found. For example, if transaction_amount resolves
    // but transaction_date does not, the block stops there and the message names transaction_date.
    missingId: {
      id = R.id.transaction_amount;
      TextView transactionAmount = ViewBindings.findChildViewById(rootView, id);
      if (transactionAmount == null) {
        break missingId;
      }

      id = R.id.transaction_date;
      TextView transactionDate = ViewBindings.findChildViewById(rootView, id);
      if (transactionDate == null) {
        break missingId;
      }

      id = R.id.transaction_icon;
      ImageView transactionIcon = ViewBindings.findChildViewById(rootView, id);
      if (transactionIcon == null) {
        break missingId;
      }

      id = R.id.transaction_note;
      TextView transactionNote = ViewBindings.findChildViewById(rootView, id);
      if (transactionNote == null) {
        break missingId;
      }

      id = R.id.transaction_status;
      TextView transactionStatus = ViewBindings.findChildViewById(rootView, id);
      if (transactionStatus == null) {
        break missingId;
      }

      id = R.id.transaction_time;
      TextView transactionTime = ViewBindings.findChildViewById(rootView, id);
      if (transactionTime == null) {
        break missingId;
      }

      id = R.id.transaction_type;
      TextView transactionType = ViewBindings.findChildViewById(rootView, id);
      if (transactionType == null) {
        break missingId;
      }

      return new LayoutSingleTransactionBinding((MaterialCardView) rootView, transactionAmount,
          transactionDate, transactionIcon, transactionNote, transactionStatus, transactionTime,
          transactionType);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
