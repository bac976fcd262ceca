/*
 * Wraps an inflated item_compact_calendar_day layout, whose root is a MaterialCardView, with
 * references to three child views found by ID. The root doubles as the dayCard field, so getRoot
 * and dayCard return the same object. bind checks the three children in order and throws naming
 * the first missing one.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class ItemCompactCalendarDayBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView dayCard;

  @NonNull
  public final TextView dayName;

  @NonNull
  public final TextView dayNumber;

  /**
   * Typed as a plain View, so a view of any class with this ID satisfies the lookup.
   */
  @NonNull
  public final View rideIndicator;

  private ItemCompactCalendarDayBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView dayCard, @NonNull TextView dayName, @NonNull TextView dayNumber,
      @NonNull View rideIndicator) {
    this.rootView = rootView;
    this.dayCard = dayCard;
    this.dayName = dayName;
    this.dayNumber = dayNumber;
    this.rideIndicator = rideIndicator;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompactCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompactCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; when attachToParent is true it must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.item_compact_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompactCalendarDayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The card needs no lookup because it is the root itself, so it can never be missing. This
      // cast throws ClassCastException before any lookup if the root is not a MaterialCardView.
      MaterialCardView dayCard = (MaterialCardView) rootView;

      id = R.id.day_name;
      TextView dayName = ViewBindings.findChildViewById(rootView, id);
      if (dayName == null) {
        break missingId;
      }

      id = R.id.day_number;
      TextView dayNumber = ViewBindings.findChildViewById(rootView, id);
      if (dayNumber == null) {
        break missingId;
      }

      id = R.id.ride_indicator;
      View rideIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rideIndicator == null) {
        break missingId;
      }

      return new ItemCompactCalendarDayBinding((MaterialCardView) rootView, dayCard, dayName,
          dayNumber, rideIndicator);
    }
    // Reached only through a break, with id holding day_name, day_number or ride_indicator,
    // whichever failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
