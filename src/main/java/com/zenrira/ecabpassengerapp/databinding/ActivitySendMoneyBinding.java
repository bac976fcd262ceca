/*
 * Binds the send money screen to sixteen typed view fields under a CoordinatorLayout root,
 * covering the amount and phone inputs, the receiver card, the recent receivers list and the
 * toolbar. Callers use inflate to build the layout, or bind on an existing root. Either path runs
 * every lookup before constructing the instance, so a returned binding has no null fields. A
 * missing view ends the process with a NullPointerException that names the first id in lookup
 * order that was not found. The root view is kept privately and exposed only through getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrira.ecabpassengerapp.R;

public final class ActivitySendMoneyBinding implements ViewBinding {
  /**
   * Root typed as CoordinatorLayout; bind casts the passed view to this type, so any other root
   * type fails there.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextInputLayout amountInputLayout;

  @NonNull
  public final LinearLayout amountSection;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView btnClearReceiver;

  @NonNull
  public final MaterialButton btnConfirmSend;

  @NonNull
  public final ImageView btnContactPicker;

  @NonNull
  public final TextInputEditText inputAmount;

  @NonNull
  public final TextInputEditText inputPhone;

  @NonNull
  public final TextInputLayout phoneInputLayout;

  @NonNull
  public final MaterialCardView receiverCard;

  @NonNull
  public final TextView receiverInitials;

  @NonNull
  public final TextView receiverName;

  @NonNull
  public final TextView receiverPhoneDisplay;

  @NonNull
  public final TextView recentReceiversLabel;

  @NonNull
  public final RecyclerView recyclerRecentReceivers;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so the only path to an instance is bind, after all sixteen lookups have succeeded.
   */
  private ActivitySendMoneyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputLayout amountInputLayout, @NonNull LinearLayout amountSection,
      @NonNull ImageView backButton, @NonNull ImageView btnClearReceiver,
      @NonNull MaterialButton btnConfirmSend, @NonNull ImageView btnContactPicker,
      @NonNull TextInputEditText inputAmount, @NonNull TextInputEditText inputPhone,
      @NonNull TextInputLayout phoneInputLayout, @NonNull MaterialCardView receiverCard,
      @NonNull TextView receiverInitials, @NonNull TextView receiverName,
      @NonNull TextView receiverPhoneDisplay, @NonNull TextView recentReceiversLabel,
      @NonNull RecyclerView recyclerRecentReceivers, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.amountInputLayout = amountInputLayout;
    this.amountSection = amountSection;
    this.backButton = backButton;
    this.btnClearReceiver = btnClearReceiver;
    this.btnConfirmSend = btnConfirmSend;
    this.btnContactPicker = btnContactPicker;
    this.inputAmount = inputAmount;
    this.inputPhone = inputPhone;
    this.phoneInputLayout = phoneInputLayout;
    this.receiverCard = receiverCard;
    this.receiverInitials = receiverInitials;
    this.receiverName = receiverName;
    this.receiverPhoneDisplay = receiverPhoneDisplay;
    this.recentReceiversLabel = recentReceiversLabel;
    this.recyclerRecentReceivers = recyclerRecentReceivers;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendMoneyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached with no parent; the caller is responsible for attaching
    // getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendMoneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call so the returned view is the layout root. Parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.activity_send_money, parent, false);
    // When attachToParent is true, parent must be non-null because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Validation of the view tree happens in bind, so inflate fails the same way as bind on a
    // layout missing a required id.
    return bind(root);
  }

  @NonNull
  public static ActivitySendMoneyBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the throw after the block can name the view that was
    // missing.
    int id;
    // Labeled block used as a single exit: any failed lookup breaks out past the return straight
    // to the throw.
    missingId: {
      // Lookups run in alphabetical field order. If both amount_input_layout and input_phone are
      // missing, only amount_input_layout is reported.
      id = R.id.amount_input_layout;
      TextInputLayout amountInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountInputLayout == null) {
        break missingId;
      }

      id = R.id.amount_section;
      LinearLayout amountSection = ViewBindings.findChildViewById(rootView, id);
      if (amountSection == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_clear_receiver;
      ImageView btnClearReceiver = ViewBindings.findChildViewById(rootView, id);
      if (btnClearReceiver == null) {
        break missingId;
      }

      id = R.id.btn_confirm_send;
      MaterialButton btnConfirmSend = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmSend == null) {
        break missingId;
      }

      id = R.id.btn_contact_picker;
      ImageView btnContactPicker = ViewBindings.findChildViewById(rootView, id);
      if (btnContactPicker == null) {
        break missingId;
      }

      id = R.id.input_amount;
      TextInputEditText inputAmount = ViewBindings.findChildViewById(rootView, id);
      if (inputAmount == null) {
        break missingId;
      }

      id = R.id.input_phone;
      TextInputEditText inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.phone_input_layout;
      TextInputLayout phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputLayout == null) {
        break missingId;
      }

      id = R.id.receiver_card;
      MaterialCardView receiverCard = ViewBindings.findChildViewById(rootView, id);
      if (receiverCard == null) {
        break missingId;
      }

      id = R.id.receiver_initials;
      TextView receiverInitials = ViewBindings.findChildViewById(rootView, id);
      if (receiverInitials == null) {
        break missingId;
      }

      id = R.id.receiver_name;
      TextView receiverName = ViewBindings.findChildViewById(rootView, id);
      if (receiverName == null) {
        break missingId;
      }

      id = R.id.receiver_phone_display;
      TextView receiverPhoneDisplay = ViewBindings.findChildViewById(rootView, id);
      if (receiverPhoneDisplay == null) {
        break missingId;
      }

      id = R.id.recent_receivers_label;
      TextView recentReceiversLabel = ViewBindings.findChildViewById(rootView, id);
      if (recentReceiversLabel == null) {
        break missingId;
      }

      id = R.id.recycler_recent_receivers;
      RecyclerView recyclerRecentReceivers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRecentReceivers == null) {
        break missingId;
      }

      // R.id.toolbar is also used by ActivitySavedPlacesBinding, where it is read as a
      // LinearLayout. Ids are shared across layouts, so only a lookup under this root determines
      // which view is returned.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout; a root of any other type throws ClassCastException
      // here instead of the missing-view error.
      return new ActivitySendMoneyBinding((CoordinatorLayout) rootView, amountInputLayout,
          amountSection, backButton, btnClearReceiver, btnConfirmSend, btnContactPicker, inputAmount,
          inputPhone, phoneInputLayout, receiverCard, receiverInitials, receiverName,
          receiverPhoneDisplay, recentReceiversLabel, recyclerRecentReceivers, toolbar);
    }
    // Only reached after a break. getResourceName maps the int id to a package:type/entry string,
    // so the message reads as a resource name such as one ending in id/input_amount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
