/*
 * Binds the activity_topup layout to typed view references. inflate builds the view tree and hands
 * its root to bind. bind looks up sixteen child views by id in a fixed order and passes them, with
 * the root cast to ConstraintLayout, to a private constructor. The lookups stop at the first
 * absent view, and that view's resource name goes into a NullPointerException, so a returned
 * binding has every field set. An instance holds no state beyond these final references into one
 * view tree.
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
 * Holds one reference per bound view plus the root; all are final, so a binding never points at a
 * different tree after construction.
 */
public final class ActivityTopupBinding implements ViewBinding {
  /**
   * The view that bind received, kept private and exposed only through getRoot with its
   * ConstraintLayout type.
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
  public final ImageView btnRemoveReceipt;

  @NonNull
  public final MaterialButton btnUploadReceipt;

  @NonNull
  public final MaterialCardView cardReceiptPreview;

  @NonNull
  public final TextView currentBalance;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView imgReceiptPreview;

  @NonNull
  public final MaterialButton topupButton;

  @NonNull
  public final MaterialCardView topupFormCard;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after all
   * sixteen lookups have succeeded; the constructor stores its arguments and checks nothing
   * itself.
   */
  private ActivityTopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton amount100, @NonNull MaterialButton amount200,
      @NonNull MaterialButton amount50, @NonNull MaterialButton amount500,
      @NonNull TextInputEditText amountInput, @NonNull TextInputLayout amountLayout,
      @NonNull FloatingActionButton backButton, @NonNull MaterialCardView balanceCard,
      @NonNull ImageView btnRemoveReceipt, @NonNull MaterialButton btnUploadReceipt,
      @NonNull MaterialCardView cardReceiptPreview, @NonNull TextView currentBalance,
      @NonNull LinearLayout headerLayout, @NonNull ImageView imgReceiptPreview,
      @NonNull MaterialButton topupButton, @NonNull MaterialCardView topupFormCard) {
    this.rootView = rootView;
    this.amount100 = amount100;
    this.amount200 = amount200;
    this.amount50 = amount50;
    this.amount500 = amount500;
    this.amountInput = amountInput;
    this.amountLayout = amountLayout;
    this.backButton = backButton;
    this.balanceCard = balanceCard;
    this.btnRemoveReceipt = btnRemoveReceipt;
    this.btnUploadReceipt = btnUploadReceipt;
    this.cardReceiptPreview = cardReceiptPreview;
    this.currentBalance = currentBalance;
    this.headerLayout = headerLayout;
    this.imgReceiptPreview = imgReceiptPreview;
    this.topupButton = topupButton;
    this.topupFormCard = topupFormCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent: the root gets no layout params from a container and
   * stays detached for the caller to place.
   */
  @NonNull
  public static ActivityTopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because parent.addView is then called on it;
   * with false, parent may be null and only shapes the root's layout params.
   */
  @NonNull
  public static ActivityTopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the layout's own root rather than the parent; bind
    // below needs that root, and the attaching is done by hand on the next line.
    View root = inflater.inflate(R.layout.activity_topup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree inflated elsewhere as well as on one from inflate; rootView must be the
   * layout's ConstraintLayout root, or the cast before the constructor call throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityTopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The checks run in the written order, so if both amount_50 and topup_button were absent, only
    // amount_50 would be named.
    missingId: {
      // id is set before each lookup so that, after any break, it still names the view that came
      // back null.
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

      id = R.id.btn_remove_receipt;
      ImageView btnRemoveReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveReceipt == null) {
        break missingId;
      }

      id = R.id.btn_upload_receipt;
      MaterialButton btnUploadReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadReceipt == null) {
        break missingId;
      }

      id = R.id.card_receipt_preview;
      MaterialCardView cardReceiptPreview = ViewBindings.findChildViewById(rootView, id);
      if (cardReceiptPreview == null) {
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

      id = R.id.img_receipt_preview;
      ImageView imgReceiptPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgReceiptPreview == null) {
        break missingId;
      }

      id = R.id.topup_button;
      MaterialButton topupButton = ViewBindings.findChildViewById(rootView, id);
      if (topupButton == null) {
        break missingId;
      }

      id = R.id.topup_form_card;
      MaterialCardView topupFormCard = ViewBindings.findChildViewById(rootView, id);
      if (topupFormCard == null) {
        break missingId;
      }

      // Reached only when no lookup broke out; the root itself is cast rather than looked up,
      // since it is the layout's top view.
      return new ActivityTopupBinding((ConstraintLayout) rootView, amount100, amount200, amount50,
          amount500, amountInput, amountLayout, backButton, balanceCard, btnRemoveReceipt,
          btnUploadReceipt, cardReceiptPreview, currentBalance, headerLayout, imgReceiptPreview,
          topupButton, topupFormCard);
    }
    // id still holds the failed id. getResourceName returns "package:type/entry", so a missing
    // amount_100 is reported as "Missing required view with ID:
    // com.zenrira.ecabpassengerapp:id/amount_100".
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no caller ever gets a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
