/*
 * Binds the recent rides bottom sheet layout to final fields for its close icon, title,
 * empty-state text and ride list. The inflate overloads build the tree and delegate to bind, which
 * looks up every child and throws if any is absent, so a returned binding always has all four
 * views set.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrira.ecabpassengerapp.R;

public final class BottomSheetRecentRidesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView recentRidesRecycler;

  @NonNull
  public final TextView title;

  private BottomSheetRecentRidesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeBtn, @NonNull TextView emptyText,
      @NonNull RecyclerView recentRidesRecycler, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.emptyText = emptyText;
    this.recentRidesRecycler = recentRidesRecycler;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Return type narrowed to ConstraintLayout, matching the cast done in bind.
    return rootView;
  }

  @NonNull
  public static BottomSheetRecentRidesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRecentRidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater give the root layout params from it without attaching;
    // attaching happens below only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.bottom_sheet_recent_rides, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRecentRidesBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it holding the first id not found, in
    // the order close_btn, empty_text, recent_rides_recycler, title.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.recent_rides_recycler;
      RecyclerView recentRidesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (recentRidesRecycler == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException instead of
      // reaching the missing-view message.
      return new BottomSheetRecentRidesBinding((ConstraintLayout) rootView, closeBtn, emptyText,
          recentRidesRecycler, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
