/*
 * Binds the promotion dialog card. bind looks up an action button, a close image, a picture, a
 * message and a title by id under a MaterialCardView root and keeps them, with the root, in a
 * holder whose fields are final. Either inflate overload builds the tree and passes its root to
 * bind, and bind can also be called on its own for a tree inflated elsewhere. A failed lookup
 * stops binding and throws with the missing view's resource name, instead of returning a holder
 * with null fields.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class DialogPromotionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton dialogActionBtn;

  @NonNull
  public final ImageView dialogCloseBtn;

  @NonNull
  public final ImageView dialogImage;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  private DialogPromotionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton dialogActionBtn, @NonNull ImageView dialogCloseBtn,
      @NonNull ImageView dialogImage, @NonNull TextView dialogMessage,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogActionBtn = dialogActionBtn;
    this.dialogCloseBtn = dialogCloseBtn;
    this.dialogImage = dialogImage;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
  }

  @NonNull
  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent, and that root is what bind casts to MaterialCardView.
    View root = inflater.inflate(R.layout.dialog_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPromotionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.dialog_action_btn;
      // The search covers only views under rootView. If the view at this id has another type, the
      // assignment throws ClassCastException.
      MaterialButton dialogActionBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogActionBtn == null) {
        break missingId;
      }

      id = R.id.dialog_close_btn;
      // The close control is looked up as an ImageView, so any ImageView subclass placed at this
      // id satisfies it.
      ImageView dialogCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogCloseBtn == null) {
        break missingId;
      }

      id = R.id.dialog_image;
      ImageView dialogImage = ViewBindings.findChildViewById(rootView, id);
      if (dialogImage == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // All five views were found. The root cast throws ClassCastException if the layout's top
      // view is not a MaterialCardView.
      return new DialogPromotionBinding((MaterialCardView) rootView, dialogActionBtn,
          dialogCloseBtn, dialogImage, dialogMessage, dialogTitle);
    }
    // Example message: "Missing required view with ID:
    // com.zenrira.ecabpassengerapp:id/dialog_image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
