/*
 * Binds the views of the status-filter dialog layout: one clear button and five MaterialCardView
 * options. inflate creates R.layout.dialog_status_filter and always passes the root to bind. bind
 * finds each view by id below the root and builds an immutable holder whose root is a
 * LinearLayout.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class DialogStatusFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public view field here, it is final and non-null, because only bind creates
   * instances, after all six lookups succeed.
   */
  @NonNull
  public final MaterialButton clearFilterButton;

  @NonNull
  public final MaterialCardView statusAccepted;

  @NonNull
  public final MaterialCardView statusAll;

  @NonNull
  public final MaterialCardView statusCancelled;

  @NonNull
  public final MaterialCardView statusCompleted;

  @NonNull
  public final MaterialCardView statusExpired;

  /**
   * The five MaterialCardView parameters share one type, so their order must match the call in
   * bind, or cards would be bound to the wrong fields without any compile error.
   */
  private DialogStatusFilterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton clearFilterButton, @NonNull MaterialCardView statusAccepted,
      @NonNull MaterialCardView statusAll, @NonNull MaterialCardView statusCancelled,
      @NonNull MaterialCardView statusCompleted, @NonNull MaterialCardView statusExpired) {
    this.rootView = rootView;
    this.clearFilterButton = clearFilterButton;
    this.statusAccepted = statusAccepted;
    this.statusAll = statusAll;
    this.statusCancelled = statusCancelled;
    this.statusCompleted = statusCompleted;
    this.statusExpired = statusExpired;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStatusFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no parent-based layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStatusFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the layout root itself, which bind needs,
    // while parent still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_status_filter, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStatusFilterBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported below.
    int id;
    missingId: {
      // Setting id before each lookup keeps the failing id available after a break.
      id = R.id.clear_filter_button;
      MaterialButton clearFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (clearFilterButton == null) {
        break missingId;
      }

      id = R.id.status_accepted;
      MaterialCardView statusAccepted = ViewBindings.findChildViewById(rootView, id);
      if (statusAccepted == null) {
        break missingId;
      }

      id = R.id.status_all;
      MaterialCardView statusAll = ViewBindings.findChildViewById(rootView, id);
      if (statusAll == null) {
        break missingId;
      }

      id = R.id.status_cancelled;
      MaterialCardView statusCancelled = ViewBindings.findChildViewById(rootView, id);
      if (statusCancelled == null) {
        break missingId;
      }

      id = R.id.status_completed;
      MaterialCardView statusCompleted = ViewBindings.findChildViewById(rootView, id);
      if (statusCompleted == null) {
        break missingId;
      }

      id = R.id.status_expired;
      MaterialCardView statusExpired = ViewBindings.findChildViewById(rootView, id);
      if (statusExpired == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the tree is not a LinearLayout.
      return new DialogStatusFilterBinding((LinearLayout) rootView, clearFilterButton,
          statusAccepted, statusAll, statusCancelled, statusCompleted, statusExpired);
    }
    // Turns the numeric id into a readable package:type/entry name for the message, for example
    // one ending in ":id/status_expired".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
