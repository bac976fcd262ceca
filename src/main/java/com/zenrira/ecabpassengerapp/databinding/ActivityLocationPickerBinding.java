/*
 * Binds the location-picker layout, whose root is a ConstraintLayout, to typed fields for its
 * eight named child views. inflate builds the tree from the layout resource and passes the root to
 * bind, which finds each child by id and only then calls the private constructor, so no field of a
 * returned binding is null. A missing child ends binding with a NullPointerException naming that
 * view's resource id.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrira.ecabpassengerapp.R;

public final class ActivityLocationPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView bottomCard;

  @NonNull
  public final MaterialButton btnConfirmLocation;

  @NonNull
  public final FloatingActionButton btnMyLocation;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final ImageView centerPin;

  @NonNull
  public final TextView locationPickerAddress;

  @NonNull
  public final CardView searchCard;

  @NonNull
  public final EditText searchInput;

  private ActivityLocationPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView bottomCard, @NonNull MaterialButton btnConfirmLocation,
      @NonNull FloatingActionButton btnMyLocation, @NonNull ImageButton btnSearch,
      @NonNull ImageView centerPin, @NonNull TextView locationPickerAddress,
      @NonNull CardView searchCard, @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.bottomCard = bottomCard;
    this.btnConfirmLocation = btnConfirmLocation;
    this.btnMyLocation = btnMyLocation;
    this.btnSearch = btnSearch;
    this.centerPin = centerPin;
    this.locationPickerAddress = locationPickerAddress;
    this.searchCard = searchCard;
    this.searchInput = searchInput;
  }

  /**
   * The override narrows ViewBinding's View return type to ConstraintLayout, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; passing parent lets it build layout params for the root, and
    // the check below decides whether the root is added to parent.
    View root = inflater.inflate(R.layout.activity_location_picker, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationPickerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    // Children are checked from bottom_card through search_input in this order, and only the first
    // one missing is reported; if center_pin and search_card are both absent, the error names
    // center_pin.
    missingId: {
      id = R.id.bottom_card;
      CardView bottomCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      id = R.id.btn_confirm_location;
      MaterialButton btnConfirmLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmLocation == null) {
        break missingId;
      }

      id = R.id.btn_my_location;
      FloatingActionButton btnMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnMyLocation == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.center_pin;
      ImageView centerPin = ViewBindings.findChildViewById(rootView, id);
      if (centerPin == null) {
        break missingId;
      }

      id = R.id.location_picker_address;
      TextView locationPickerAddress = ViewBindings.findChildViewById(rootView, id);
      if (locationPickerAddress == null) {
        break missingId;
      }

      id = R.id.search_card;
      CardView searchCard = ViewBindings.findChildViewById(rootView, id);
      if (searchCard == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // Every child was found by this point; the cast of rootView is the one unchecked step and
      // throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityLocationPickerBinding((ConstraintLayout) rootView, bottomCard,
          btnConfirmLocation, btnMyLocation, btnSearch, centerPin, locationPickerAddress, searchCard,
          searchInput);
    }
    // getResourceName gives the failed lookup a readable name, such as
    // com.zenrira.ecabpassengerapp:id/search_input, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
