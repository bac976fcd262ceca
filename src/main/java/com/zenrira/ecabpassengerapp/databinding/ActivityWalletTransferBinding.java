/*
 * Binds the wallet transfer screen's layout, R.layout.activity_wallet_transfer, to typed
 * references. inflate creates the view tree, and bind resolves 16 child views by id before calling
 * the private constructor. A missing id stops binding with a NullPointerException naming that id,
 * so any instance holds every reference non-null. The root is cast to ConstraintLayout and
 * returned by getRoot for placing the screen.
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

public final class ActivityWalletTransferBinding implements ViewBinding {
  /**
   * Private root typed as ConstraintLayout and reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is assigned once in the constructor, with a view that bind has already
   * checked for null.
   */
  @NonNull
  public final TextInputEditText amountInput;

  @NonNull
  public final TextInputLayout amountLayout;

  @NonNull
  public final FloatingActionButton backButton;

  /**
   * balanceCard and currentBalance use the same ids as the wallet screen's binding. This causes no
   * clash because each bind searches only beneath its own root.
   */
  @NonNull
  public final MaterialCardView balanceCard;

  @NonNull
  public final MaterialButton contactPickerButton;

  @NonNull
  public final TextView currentBalance;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final MaterialCardView receiverCard;

  @NonNull
  public final LinearLayout receiverInfoLayout;

  @NonNull
  public final TextView receiverName;

  @NonNull
  public final TextView receiverPhone;

  @NonNull
  public final TextInputEditText receiverPhoneInput;

  @NonNull
  public final TextInputLayout receiverPhoneLayout;

  @NonNull
  public final MaterialButton searchButton;

  @NonNull
  public final MaterialButton transferButton;

  @NonNull
  public final MaterialCardView transferFormCard;

  /**
   * Only bind calls this, passing the views in lookup order.
   */
  private ActivityWalletTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText amountInput, @NonNull TextInputLayout amountLayout,
      @NonNull FloatingActionButton backButton, @NonNull MaterialCardView balanceCard,
      @NonNull MaterialButton contactPickerButton, @NonNull TextView currentBalance,
      @NonNull LinearLayout headerLayout, @NonNull MaterialCardView receiverCard,
      @NonNull LinearLayout receiverInfoLayout, @NonNull TextView receiverName,
      @NonNull TextView receiverPhone, @NonNull TextInputEditText receiverPhoneInput,
      @NonNull TextInputLayout receiverPhoneLayout, @NonNull MaterialButton searchButton,
      @NonNull MaterialButton transferButton, @NonNull MaterialCardView transferFormCard) {
    this.rootView = rootView;
    this.amountInput = amountInput;
    this.amountLayout = amountLayout;
    this.backButton = backButton;
    this.balanceCard = balanceCard;
    this.contactPickerButton = contactPickerButton;
    this.currentBalance = currentBalance;
    this.headerLayout = headerLayout;
    this.receiverCard = receiverCard;
    this.receiverInfoLayout = receiverInfoLayout;
    this.receiverName = receiverName;
    this.receiverPhone = receiverPhone;
    this.receiverPhoneInput = receiverPhoneInput;
    this.receiverPhoneLayout = receiverPhoneLayout;
    this.searchButton = searchButton;
    this.transferButton = transferButton;
    this.transferFormCard = transferFormCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWalletTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWalletTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned view is this layout's root, which bind
    // needs; a parent, if given, still shapes its layout parameters.
    View root = inflater.inflate(R.layout.activity_wallet_transfer, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWalletTransferBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before every lookup, so a break leaves it naming the first absent view in this
    // order.
    missingId: {
      id = R.id.amount_input;
      // A view with this id but another class throws ClassCastException at this assignment rather
      // than yielding null.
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

      id = R.id.contact_picker_button;
      MaterialButton contactPickerButton = ViewBindings.findChildViewById(rootView, id);
      if (contactPickerButton == null) {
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

      id = R.id.receiver_card;
      MaterialCardView receiverCard = ViewBindings.findChildViewById(rootView, id);
      if (receiverCard == null) {
        break missingId;
      }

      id = R.id.receiver_info_layout;
      LinearLayout receiverInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (receiverInfoLayout == null) {
        break missingId;
      }

      id = R.id.receiver_name;
      TextView receiverName = ViewBindings.findChildViewById(rootView, id);
      if (receiverName == null) {
        break missingId;
      }

      id = R.id.receiver_phone;
      TextView receiverPhone = ViewBindings.findChildViewById(rootView, id);
      if (receiverPhone == null) {
        break missingId;
      }

      id = R.id.receiver_phone_input;
      TextInputEditText receiverPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (receiverPhoneInput == null) {
        break missingId;
      }

      id = R.id.receiver_phone_layout;
      TextInputLayout receiverPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (receiverPhoneLayout == null) {
        break missingId;
      }

      id = R.id.search_button;
      MaterialButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.transfer_button;
      MaterialButton transferButton = ViewBindings.findChildViewById(rootView, id);
      if (transferButton == null) {
        break missingId;
      }

      // This is the last lookup; passing it means all 16 views exist.
      id = R.id.transfer_form_card;
      MaterialCardView transferFormCard = ViewBindings.findChildViewById(rootView, id);
      if (transferFormCard == null) {
        break missingId;
      }

      // The root cast happens after the lookups, so a root of another type raises
      // ClassCastException rather than the missing-id error.
      return new ActivityWalletTransferBinding((ConstraintLayout) rootView, amountInput,
          amountLayout, backButton, balanceCard, contactPickerButton, currentBalance, headerLayout,
          receiverCard, receiverInfoLayout, receiverName, receiverPhone, receiverPhoneInput,
          receiverPhoneLayout, searchButton, transferButton, transferFormCard);
    }
    // Example: with amount_input present but amount_layout missing, the break at the second check
    // leaves id as R.id.amount_layout, and the message ends with its resource name,
    // id/amount_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
