/*
 * Wraps the fragment_main_earnigs layout; its root FrameLayout is the only view it references, and
 * no child ids are looked up.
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

public final class FragmentMainEarnigsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentMainEarnigsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainEarnigsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainEarnigsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and then attached by hand, so bind receives the
    // FrameLayout itself.
    View root = inflater.inflate(R.layout.fragment_main_earnigs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainEarnigsBinding bind(@NonNull View rootView) {
    // With no children to find, this explicit check is the only null guard, and it fails before
    // the cast with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    return new FragmentMainEarnigsBinding((FrameLayout) rootView);
  }
}
