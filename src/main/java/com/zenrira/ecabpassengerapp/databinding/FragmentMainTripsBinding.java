/*
 * Binds the fragment_main_trips layout: a ConstraintLayout root holding a RecyclerView, a
 * SwipeRefreshLayout and a TextView. inflate inflates the layout and passes it to bind, which
 * checks each ID and then builds the immutable holder.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrira.ecabpassengerapp.R;

public final class FragmentMainTripsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rideHistoryHolder;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView textView;

  private FragmentMainTripsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rideHistoryHolder, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.rideHistoryHolder = rideHistoryHolder;
    this.swipeRefresh = swipeRefresh;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainTripsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a root with no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_trips, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainTripsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // The lookup order is ride_history_holder, swipe_refresh, then textView. The first one not
    // found stops the search.
    missingId: {
      id = R.id.ride_history_holder;
      RecyclerView rideHistoryHolder = ViewBindings.findChildViewById(rootView, id);
      if (rideHistoryHolder == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, after all three
      // lookups have succeeded.
      return new FragmentMainTripsBinding((ConstraintLayout) rootView, rideHistoryHolder,
          swipeRefresh, textView);
    }
    // If swipe_refresh is missing, textView is never checked, and the message ends with
    // "id/swipe_refresh" in the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
