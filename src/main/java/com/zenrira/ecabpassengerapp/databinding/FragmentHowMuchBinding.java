/*
 * Binds the eleven named views of the fragment_how_much layout, whose root is a CoordinatorLayout
 * rather than a LinearLayout. Those views are two TextInputEditText fields, a MaterialButton, a
 * FloatingActionButton, a card with two TextViews, another TextView and four LinearLayout
 * containers. inflate creates the layout and delegates to bind, which looks up each id in a fixed
 * order and either returns a fully filled instance or throws naming the first missing view. All
 * view fields are final and public, while the root stays private behind getRoot.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zenrira.ecabpassengerapp.R;

public final class FragmentHowMuchBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The field name mirrors the id R.id.NextToConfirmation as written, so it keeps the leading
   * capital.
   */
  @NonNull
  public final MaterialButton NextToConfirmation;

  /**
   * Callers read text from here; the binding does no parsing or validation of the amount.
   */
  @NonNull
  public final TextInputEditText amountInput;

  @NonNull
  public final LinearLayout bottomSheetRoot;

  @NonNull
  public final FloatingActionButton closeFabButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextInputEditText messageInput;

  @NonNull
  public final MaterialCardView noUserNotification;

  @NonNull
  public final TextView notificationMessage;

  @NonNull
  public final TextView notificationTitle;

  @NonNull
  public final LinearLayout receiverInputLayout;

  @NonNull
  public final TextView title;

  private FragmentHowMuchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton NextToConfirmation, @NonNull TextInputEditText amountInput,
      @NonNull LinearLayout bottomSheetRoot, @NonNull FloatingActionButton closeFabButton,
      @NonNull LinearLayout headerLayout, @NonNull TextInputEditText messageInput,
      @NonNull MaterialCardView noUserNotification, @NonNull TextView notificationMessage,
      @NonNull TextView notificationTitle, @NonNull LinearLayout receiverInputLayout,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.NextToConfirmation = NextToConfirmation;
    this.amountInput = amountInput;
    this.bottomSheetRoot = bottomSheetRoot;
    this.closeFabButton = closeFabButton;
    this.headerLayout = headerLayout;
    this.messageInput = messageInput;
    this.noUserNotification = noUserNotification;
    this.notificationMessage = notificationMessage;
    this.notificationTitle = notificationTitle;
    this.receiverInputLayout = receiverInputLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHowMuchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHowMuchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params for that container, while the
    // returned view stays this layout's root for bind.
    View root = inflater.inflate(R.layout.fragment_how_much, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHowMuchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message below.
    int id;
    // Example: if both header_layout and title are absent, header_layout is reported because it is
    // checked earlier.
    missingId: {
      id = R.id.NextToConfirmation;
      MaterialButton NextToConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (NextToConfirmation == null) {
        break missingId;
      }

      id = R.id.amount_input;
      TextInputEditText amountInput = ViewBindings.findChildViewById(rootView, id);
      if (amountInput == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_root;
      LinearLayout bottomSheetRoot = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetRoot == null) {
        break missingId;
      }

      id = R.id.close_fab_button;
      FloatingActionButton closeFabButton = ViewBindings.findChildViewById(rootView, id);
      if (closeFabButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.message_input;
      TextInputEditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.no_user_notification;
      // noUserNotification is required like every other view; bind checks only that it exists, not
      // whether it is visible.
      MaterialCardView noUserNotification = ViewBindings.findChildViewById(rootView, id);
      if (noUserNotification == null) {
        break missingId;
      }

      id = R.id.notification_message;
      TextView notificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (notificationMessage == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      id = R.id.receiver_input_layout;
      LinearLayout receiverInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (receiverInputLayout == null) {
        break missingId;
      }

      id = R.id.title;
      // findChildViewById returns the first match under rootView, so a nested view reusing the
      // common id title could be returned instead.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A layout whose root is not a CoordinatorLayout fails this cast with ClassCastException
      // even if all eleven views were found.
      return new FragmentHowMuchBinding((CoordinatorLayout) rootView, NextToConfirmation,
          amountInput, bottomSheetRoot, closeFabButton, headerLayout, messageInput,
          noUserNotification, notificationMessage, notificationTitle, receiverInputLayout, title);
    }
    // For a missing message_input the exception reads Missing required view with ID:
    // com.zenrira.ecabpassengerapp:id/message_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
