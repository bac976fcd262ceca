/*
 * Binds the views of the password confirmation dialog layout. Both inflate overloads build the
 * view tree and hand its root to bind. bind looks up the message text and the password field by id
 * and stores them, with the root, in a holder whose fields are final. Callers reach the views
 * through the public fields and place the tree through getRoot.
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

import com.google.android.material.textfield.TextInputEditText;
import com.zenrira.ecabpassengerapp.R;

public final class DialogPasswordConfirmationBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot. bind casts it to LinearLayout without a check, so
   * a different top view throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirmationMessage;

  @NonNull
  public final TextInputEditText passwordInput;

  private DialogPasswordConfirmationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView confirmationMessage, @NonNull TextInputEditText passwordInput) {
    this.rootView = rootView;
    this.confirmationMessage = confirmationMessage;
    this.passwordInput = passwordInput;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswordConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is left
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswordConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can generate layout params for the root. Attaching
    // is done by hand below, so when attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.dialog_password_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswordConfirmationBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.confirmation_message;
      // The lookup searches below rootView. If the view at this id has another type, the
      // assignment throws ClassCastException instead of the missing-view error.
      TextView confirmationMessage = ViewBindings.findChildViewById(rootView, id);
      if (confirmationMessage == null) {
        break missingId;
      }

      id = R.id.password_input;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      return new DialogPasswordConfirmationBinding((LinearLayout) rootView, confirmationMessage,
          passwordInput);
    }
    // id still holds the lookup that failed, giving a name such as
    // "com.zenrira.ecabpassengerapp:id/password_input".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
