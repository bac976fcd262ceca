/*
 * Binds R.layout.single_layout, a MaterialCardView root with six required TextViews. inflate
 * creates the tree and hands it to bind. bind resolves each child in alphabetical order of ID,
 * from tvDate to tvStatus. The private constructor runs only when all six are present.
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

public final class SingleLayoutBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, so bind fails with ClassCastException if that view is not a
   * MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDestination;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvFare;

  @NonNull
  public final TextView tvOrigin;

  @NonNull
  public final TextView tvStatus;

  private SingleLayoutBinding(@NonNull MaterialCardView rootView, @NonNull TextView tvDate,
      @NonNull TextView tvDestination, @NonNull TextView tvDuration, @NonNull TextView tvFare,
      @NonNull TextView tvOrigin, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.tvDate = tvDate;
    this.tvDestination = tvDestination;
    this.tvDuration = tvDuration;
    this.tvFare = tvFare;
    this.tvOrigin = tvOrigin;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card gets no layout params from a container until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false so that inflate returns the card itself. The addView that
    // follows performs the attach and requires a non-null parent.
    View root = inflater.inflate(R.layout.single_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any miss exits the block with id still set to that lookup, so the exception reports exactly
    // the first absent view. For example, if tvDate through tvFare are found and tvOrigin is
    // missing, tvStatus is never looked up and tvOrigin is named.
    missingId: {
      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDestination;
      TextView tvDestination = ViewBindings.findChildViewById(rootView, id);
      if (tvDestination == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvFare;
      TextView tvFare = ViewBindings.findChildViewById(rootView, id);
      if (tvFare == null) {
        break missingId;
      }

      id = R.id.tvOrigin;
      TextView tvOrigin = ViewBindings.findChildViewById(rootView, id);
      if (tvOrigin == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new SingleLayoutBinding((MaterialCardView) rootView, tvDate, tvDestination,
          tvDuration, tvFare, tvOrigin, tvStatus);
    }
    // Reached only by a break from the block above, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
