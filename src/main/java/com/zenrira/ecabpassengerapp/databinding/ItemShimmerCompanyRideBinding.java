/*
 * Binds a placeholder card layout with no child views: inflate builds it and bind only wraps the
 * MaterialCardView root, so getRoot is the sole access.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

public final class ItemShimmerCompanyRideBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  private ItemShimmerCompanyRideBinding(@NonNull MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShimmerCompanyRideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShimmerCompanyRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_shimmer_company_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShimmerCompanyRideBinding bind(@NonNull View rootView) {
    // With no lookup that would fail first, the root is checked for null explicitly, and the
    // message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a MaterialCardView, or the cast throws ClassCastException.
    return new ItemShimmerCompanyRideBinding((MaterialCardView) rootView);
  }
}
