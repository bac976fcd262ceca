/*
 * Binds the main layout: a ConstraintLayout root holding a FrameLayout and a BottomNavigationView.
 * inflate builds the tree and passes its root to bind, which casts the root and looks up the two
 * children by id, throwing a NullPointerException that names the first one missing.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenrira.ecabpassengerapp.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final FrameLayout mainFramelayout;

  @NonNull
  public final BottomNavigationView modeSwitcherNav;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout main,
      @NonNull FrameLayout mainFramelayout, @NonNull BottomNavigationView modeSwitcherNav) {
    // rootView and main receive the same ConstraintLayout from bind.
    this.rootView = rootView;
    this.main = main;
    this.mainFramelayout = mainFramelayout;
    this.modeSwitcherNav = modeSwitcherNav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and addView below attaches
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still set.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type fails with
      // ClassCastException before any missing child is checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // If both children are missing, only main_framelayout is named, since it is checked first.
      id = R.id.main_framelayout;
      FrameLayout mainFramelayout = ViewBindings.findChildViewById(rootView, id);
      if (mainFramelayout == null) {
        break missingId;
      }

      id = R.id.mode_switcher_nav;
      BottomNavigationView modeSwitcherNav = ViewBindings.findChildViewById(rootView, id);
      if (modeSwitcherNav == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, main, mainFramelayout,
          modeSwitcherNav);
    }
    // Converts the failing id to its package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
