/*
 * Binds the top-up layout, whose root is a CoordinatorLayout, to typed fields for twelve child
 * views, among them four chip buttons, three other buttons, two image views and an amount input
 * with its layout. inflate builds the tree from the layout resource and passes its root to bind,
 * which finds each child by id and calls the private constructor only when all twelve exist. A
 * missing child instead ends in a NullPointerException naming its resource id, so every field of a
 * returned binding is non-null.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrira.ecabpassengerapp.R;

public final class ActivityNewTopUpBinding implements ViewBinding {
  /**
   * Only getRoot exposes it; no public field holds the root.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextInputLayout amountLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final MaterialButton btnConfirmTopup;

  @NonNull
  public final MaterialButton btnRemoveReceipt;

  @NonNull
  public final MaterialButton btnUploadReceipt;

  @NonNull
  public final MaterialButton chip100;

  @NonNull
  public final MaterialButton chip200;

  @NonNull
  public final MaterialButton chip50;

  @NonNull
  public final MaterialButton chip500;

  @NonNull
  public final TextInputEditText inputAmount;

  @NonNull
  public final ImageView receiptPreview;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so instances come only from bind; the parameter order must match the call at the end
   * of bind.
   */
  private ActivityNewTopUpBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputLayout amountLayout, @NonNull ImageView backButton,
      @NonNull MaterialButton btnConfirmTopup, @NonNull MaterialButton btnRemoveReceipt,
      @NonNull MaterialButton btnUploadReceipt, @NonNull MaterialButton chip100,
      @NonNull MaterialButton chip200, @NonNull MaterialButton chip50,
      @NonNull MaterialButton chip500, @NonNull TextInputEditText inputAmount,
      @NonNull ImageView receiptPreview, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.amountLayout = amountLayout;
    this.backButton = backButton;
    this.btnConfirmTopup = btnConfirmTopup;
    this.btnRemoveReceipt = btnRemoveReceipt;
    this.btnUploadReceipt = btnUploadReceipt;
    this.chip100 = chip100;
    this.chip200 = chip200;
    this.chip50 = chip50;
    this.chip500 = chip500;
    this.inputAmount = inputAmount;
    this.receiptPreview = receiptPreview;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewTopUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: null parent, no attaching, no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewTopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater whatever attachToParent says; parent only provides layout
    // params here, and the explicit addView below does any attaching.
    View root = inflater.inflate(R.layout.activity_new_top_up, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, where a null parent would throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewTopUpBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    // Views are checked in the order written, chips as chip_100, chip_200, chip_50, chip_500; with
    // chip_50 and toolbar both missing, the error names chip_50 because it comes first.
    missingId: {
      id = R.id.amount_layout;
      TextInputLayout amountLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_confirm_topup;
      MaterialButton btnConfirmTopup = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmTopup == null) {
        break missingId;
      }

      id = R.id.btn_remove_receipt;
      MaterialButton btnRemoveReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveReceipt == null) {
        break missingId;
      }

      id = R.id.btn_upload_receipt;
      MaterialButton btnUploadReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadReceipt == null) {
        break missingId;
      }

      id = R.id.chip_100;
      MaterialButton chip100 = ViewBindings.findChildViewById(rootView, id);
      if (chip100 == null) {
        break missingId;
      }

      id = R.id.chip_200;
      MaterialButton chip200 = ViewBindings.findChildViewById(rootView, id);
      if (chip200 == null) {
        break missingId;
      }

      id = R.id.chip_50;
      MaterialButton chip50 = ViewBindings.findChildViewById(rootView, id);
      if (chip50 == null) {
        break missingId;
      }

      id = R.id.chip_500;
      MaterialButton chip500 = ViewBindings.findChildViewById(rootView, id);
      if (chip500 == null) {
        break missingId;
      }

      id = R.id.input_amount;
      TextInputEditText inputAmount = ViewBindings.findChildViewById(rootView, id);
      if (inputAmount == null) {
        break missingId;
      }

      id = R.id.receipt_preview;
      ImageView receiptPreview = ViewBindings.findChildViewById(rootView, id);
      if (receiptPreview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All twelve lookups succeeded; the cast of rootView is the only unchecked step and throws
      // ClassCastException if the layout root is not a CoordinatorLayout.
      return new ActivityNewTopUpBinding((CoordinatorLayout) rootView, amountLayout, backButton,
          btnConfirmTopup, btnRemoveReceipt, btnUploadReceipt, chip100, chip200, chip50, chip500,
          inputAmount, receiptPreview, toolbar);
    }
    // getResourceName gives the failed lookup a readable name, such as
    // com.zenrira.ecabpassengerapp:id/receipt_preview, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
