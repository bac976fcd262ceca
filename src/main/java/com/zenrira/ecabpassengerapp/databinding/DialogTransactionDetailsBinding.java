/*
 * Binds the transaction-details dialog layout: two MaterialButtons and six TextViews under a
 * LinearLayout root. inflate builds R.layout.dialog_transaction_details and passes its root to
 * bind. bind resolves each id below that root and returns an immutable holder, or throws if any of
 * the eight views is absent.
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

import com.google.android.material.button.MaterialButton;
import com.zenrira.ecabpassengerapp.R;

public final class DialogTransactionDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All public view fields are final and non-null: the constructor is private and only bind calls
   * it, once every lookup has returned a view.
   */
  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final MaterialButton btnContactSupport;

  @NonNull
  public final TextView detailAmount;

  @NonNull
  public final TextView detailDate;

  @NonNull
  public final TextView detailNote;

  @NonNull
  public final TextView detailStatus;

  @NonNull
  public final TextView detailType;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Six parameters are plain TextViews, so the argument order in bind must match this list
   * exactly; a swap would compile and show, for example, the date in the amount field.
   */
  private DialogTransactionDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClose, @NonNull MaterialButton btnContactSupport,
      @NonNull TextView detailAmount, @NonNull TextView detailDate, @NonNull TextView detailNote,
      @NonNull TextView detailStatus, @NonNull TextView detailType, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnContactSupport = btnContactSupport;
    this.detailAmount = detailAmount;
    this.detailDate = detailDate;
    this.detailNote = detailNote;
    this.detailStatus = detailStatus;
    this.detailType = detailType;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view that bind received, which for inflate is the newly inflated LinearLayout.
    return rootView;
  }

  @NonNull
  public static DialogTransactionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching; layout params on the root are not resolved until the view
    // is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTransactionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach=false makes the inflater return the layout root rather than parent; parent, if given,
    // still supplies the root's layout params.
    View root = inflater.inflate(R.layout.dialog_transaction_details, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is used here without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTransactionDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported below.
    int id;
    missingId: {
      // id is assigned before each lookup so that the error path can name exactly the view that
      // failed.
      id = R.id.btn_close;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_contact_support;
      MaterialButton btnContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnContactSupport == null) {
        break missingId;
      }

      id = R.id.detail_amount;
      TextView detailAmount = ViewBindings.findChildViewById(rootView, id);
      if (detailAmount == null) {
        break missingId;
      }

      id = R.id.detail_date;
      TextView detailDate = ViewBindings.findChildViewById(rootView, id);
      if (detailDate == null) {
        break missingId;
      }

      id = R.id.detail_note;
      TextView detailNote = ViewBindings.findChildViewById(rootView, id);
      if (detailNote == null) {
        break missingId;
      }

      id = R.id.detail_status;
      TextView detailStatus = ViewBindings.findChildViewById(rootView, id);
      if (detailStatus == null) {
        break missingId;
      }

      id = R.id.detail_type;
      TextView detailType = ViewBindings.findChildViewById(rootView, id);
      if (detailType == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the bound tree's root is not a
      // LinearLayout.
      return new DialogTransactionDetailsBinding((LinearLayout) rootView, btnClose,
          btnContactSupport, detailAmount, detailDate, detailNote, detailStatus, detailType,
          dialogTitle);
    }
    // Resolves the failing id to its package:type/entry name; for example, an absent dialog_title
    // produces a message ending in ":id/dialog_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
