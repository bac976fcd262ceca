/*
 * Binds the saved places screen, whose root is a ConstraintLayout, to seven typed view fields.
 * inflate builds the layout and passes the root to bind. bind looks up each required id in turn
 * and returns an instance when all are found. Otherwise it throws, naming the resource of the
 * first missing id. The fields are final and assigned once, so an instance keeps pointing at the
 * view tree it was bound to.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrira.ecabpassengerapp.R;

public final class ActivitySavedPlacesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addPlaceFab;

  @NonNull
  public final FloatingActionButton closeFabButton;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final RecyclerView placesRecyclerView;

  @NonNull
  public final TextView requestTitle;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LinearLayout toolbar;

  /**
   * Private constructor; bind is its only caller and passes only views that were found.
   */
  private ActivitySavedPlacesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addPlaceFab, @NonNull FloatingActionButton closeFabButton,
      @NonNull LinearLayout emptyState, @NonNull RecyclerView placesRecyclerView,
      @NonNull TextView requestTitle, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.addPlaceFab = addPlaceFab;
    this.closeFabButton = closeFabButton;
    this.emptyState = emptyState;
    this.placesRecyclerView = placesRecyclerView;
    this.requestTitle = requestTitle;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySavedPlacesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the caller to place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySavedPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so inflate returns the layout root, not parent; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_saved_places, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySavedPlacesBinding bind(@NonNull View rootView) {
    int id;
    // Each break skips the return and falls through to the throw, with id still set to the view
    // that was not found.
    missingId: {
      // Checked first, so a missing add_place_fab is reported even when later ids are also absent.
      id = R.id.add_place_fab;
      FloatingActionButton addPlaceFab = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceFab == null) {
        break missingId;
      }

      id = R.id.close_fab_button;
      FloatingActionButton closeFabButton = ViewBindings.findChildViewById(rootView, id);
      if (closeFabButton == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.places_recycler_view;
      RecyclerView placesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (placesRecyclerView == null) {
        break missingId;
      }

      id = R.id.request_title;
      TextView requestTitle = ViewBindings.findChildViewById(rootView, id);
      if (requestTitle == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type causes
      // ClassCastException.
      return new ActivitySavedPlacesBinding((ConstraintLayout) rootView, addPlaceFab,
          closeFabButton, emptyState, placesRecyclerView, requestTitle, swipeRefreshLayout,
          toolbar);
    }
    // Converts the int id to a readable resource name, for example one ending in id/toolbar when
    // the toolbar lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
