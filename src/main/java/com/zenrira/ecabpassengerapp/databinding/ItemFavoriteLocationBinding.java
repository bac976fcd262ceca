/*
 * Holds typed references to the two texts and two images of the item_favorite_location layout,
 * whose root is a MaterialCardView. inflate produces the view tree and passes it to bind. bind
 * looks up the four children by ID and throws naming the first missing one, so an instance only
 * exists with all four set.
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
import com.zenrira.ecabpassengerapp.R;

public final class ItemFavoriteLocationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView locationAddress;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final ImageView removeBtn;

  @NonNull
  public final ImageView typeIcon;

  private ItemFavoriteLocationBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView locationAddress, @NonNull TextView locationName,
      @NonNull ImageView removeBtn, @NonNull ImageView typeIcon) {
    this.rootView = rootView;
    this.locationAddress = locationAddress;
    this.locationName = locationName;
    this.removeBtn = removeBtn;
    this.typeIcon = typeIcon;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card's layout_ attributes are not applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation makes the call return the card itself. The explicit addView
    // below handles attaching, and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.item_favorite_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so breaking out leaves it on the view that was not found.
    missingId: {
      id = R.id.location_address;
      TextView locationAddress = ViewBindings.findChildViewById(rootView, id);
      if (locationAddress == null) {
        break missingId;
      }

      id = R.id.location_name;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.remove_btn;
      ImageView removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      // type_icon is the last check. If it is the only absent view, the first three are found and
      // the error names type_icon.
      id = R.id.type_icon;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView, not searched for. A different root class throws
      // ClassCastException.
      return new ItemFavoriteLocationBinding((MaterialCardView) rootView, locationAddress,
          locationName, removeBtn, typeIcon);
    }
    // Looks up the resource name for the stored ID, so the message shows a readable name rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
