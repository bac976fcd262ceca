/*
 * Binds the pool confirmation dialog layout: inflate builds the tree and bind collects the two
 * buttons, the message and the title by id. They are kept, with the root, in a holder whose fields
 * are final. Lookups run in a fixed order, and the first view not found stops binding with an
 * exception naming its id, so a partly filled holder is never returned. The root is exposed twice,
 * through getRoot and through noInternetLinearLayout.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrira.ecabpassengerapp.R;

public final class DialogPoolConfirmationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnWait;

  @NonNull
  public final TextView message;

  /**
   * Holds the same object as rootView, not a child view; bind assigns it without a lookup.
   */
  @NonNull
  public final LinearLayout noInternetLinearLayout;

  @NonNull
  public final TextView title;

  private DialogPoolConfirmationBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnWait, @NonNull TextView message,
      @NonNull LinearLayout noInternetLinearLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnWait = btnWait;
    this.message = message;
    this.noInternetLinearLayout = noInternetLinearLayout;
    this.title = title;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPoolConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPoolConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, so the returned view is the layout's own
    // LinearLayout, which is what bind casts. A given parent still supplies layout params, and
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pool_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPoolConfirmationBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // The search covers only views below the root. If the view at this id has another type, the
      // assignment throws ClassCastException rather than the missing-view message.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_wait;
      Button btnWait = ViewBindings.findChildViewById(rootView, id);
      if (btnWait == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, so it needs no null check and leaves id
      // unchanged. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout noInternetLinearLayout = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogPoolConfirmationBinding((LinearLayout) rootView, btnCancel, btnWait, message,
          noInternetLinearLayout, title);
    }
    // Example message: "Missing required view with ID: com.zenrira.ecabpassengerapp:id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
