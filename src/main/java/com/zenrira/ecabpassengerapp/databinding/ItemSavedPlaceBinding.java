/*
 * Binds a saved-place card: inflate builds the layout and calls bind, which looks up two action
 * buttons, the icon and three text views inside the card. It then wraps them in an object whose
 * fields stay fixed. The card is exposed twice, as getRoot and as placeCard, and both are the same
 * object.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrira.ecabpassengerapp.R;

public final class ItemSavedPlaceBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FloatingActionButton deleteBtn;

  @NonNull
  public final FloatingActionButton editBtn;

  @NonNull
  public final TextView placeAddress;

  /**
   * The same object as the root, not a separate child view.
   */
  @NonNull
  public final MaterialCardView placeCard;

  @NonNull
  public final ImageView placeIcon;

  @NonNull
  public final TextView placeLabel;

  @NonNull
  public final TextView placeName;

  private ItemSavedPlaceBinding(@NonNull MaterialCardView rootView,
      @NonNull FloatingActionButton deleteBtn, @NonNull FloatingActionButton editBtn,
      @NonNull TextView placeAddress, @NonNull MaterialCardView placeCard,
      @NonNull ImageView placeIcon, @NonNull TextView placeLabel, @NonNull TextView placeName) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.editBtn = editBtn;
    this.placeAddress = placeAddress;
    this.placeCard = placeCard;
    this.placeIcon = placeIcon;
    this.placeLabel = placeLabel;
    this.placeName = placeName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavedPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavedPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; attaching happens below and only on
    // request.
    View root = inflater.inflate(R.layout.item_saved_place, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavedPlaceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The lookups go delete, edit, address, icon, label, name; with edit_btn and place_name both
      // missing, the message names edit_btn.
      id = R.id.delete_btn;
      FloatingActionButton deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      FloatingActionButton editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.place_address;
      TextView placeAddress = ViewBindings.findChildViewById(rootView, id);
      if (placeAddress == null) {
        break missingId;
      }

      // placeCard is not looked up by id but taken as the root itself, so this step cannot break
      // out, and the cast fails only if the root is not a MaterialCardView.
      MaterialCardView placeCard = (MaterialCardView) rootView;

      id = R.id.place_icon;
      ImageView placeIcon = ViewBindings.findChildViewById(rootView, id);
      if (placeIcon == null) {
        break missingId;
      }

      id = R.id.place_label;
      TextView placeLabel = ViewBindings.findChildViewById(rootView, id);
      if (placeLabel == null) {
        break missingId;
      }

      id = R.id.place_name;
      TextView placeName = ViewBindings.findChildViewById(rootView, id);
      if (placeName == null) {
        break missingId;
      }

      // rootView is cast twice, once for the root field and once as placeCard, giving the same
      // object in both.
      return new ItemSavedPlaceBinding((MaterialCardView) rootView, deleteBtn, editBtn,
          placeAddress, placeCard, placeIcon, placeLabel, placeName);
    }
    // e.g. "com.zenrira.ecabpassengerapp:id/place_icon".
    String missingId = rootView.getResources().getResourceName(id);
    // Stops with an exception, so no field is ever null in a returned binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
