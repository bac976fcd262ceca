/*
 * Wraps an inflated fragment_transfer_confirmation layout whose only reference is its root
 * FrameLayout; inflate creates the layout and passes the root to bind, which checks it and wraps
 * it.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrira.ecabpassengerapp.R;

public final class FragmentTransferConfirmationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentTransferConfirmationBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so parent only shapes the root's layout parameters; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_transfer_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferConfirmationBinding bind(@NonNull View rootView) {
    // No child views are looked up, so this null check is the only validation; the cast below
    // throws ClassCastException if the root is not a FrameLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentTransferConfirmationBinding((FrameLayout) rootView);
  }
}
