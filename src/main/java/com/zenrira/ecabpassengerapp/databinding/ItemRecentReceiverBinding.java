/*
 * Binds the recent-receiver row: inflate builds the layout and hands it to bind, which finds the
 * initials and name text views and wraps them with the LinearLayout root. A binding exists only if
 * both views were found.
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

import com.zenrira.ecabpassengerapp.R;

public final class ItemRecentReceiverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView recentInitials;

  @NonNull
  public final TextView recentName;

  private ItemRecentReceiverBinding(@NonNull LinearLayout rootView,
      @NonNull TextView recentInitials, @NonNull TextView recentName) {
    this.rootView = rootView;
    this.recentInitials = recentInitials;
    this.recentName = recentName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use the parent for layout
    // parameters, while the attach is done explicitly below and only when asked.
    View root = inflater.inflate(R.layout.item_recent_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentReceiverBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // recent_initials is checked first, so if both views are missing the message names it.
      id = R.id.recent_initials;
      TextView recentInitials = ViewBindings.findChildViewById(rootView, id);
      if (recentInitials == null) {
        break missingId;
      }

      id = R.id.recent_name;
      TextView recentName = ViewBindings.findChildViewById(rootView, id);
      if (recentName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or it throws ClassCastException.
      return new ItemRecentReceiverBinding((LinearLayout) rootView, recentInitials, recentName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for a missing view, so no binding is ever made with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
