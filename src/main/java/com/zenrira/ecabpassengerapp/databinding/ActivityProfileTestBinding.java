/*
 * Binds the activity_profile_test layout, whose root must be a `LinearLayout`, to references for
 * its two required views. `inflate` builds the tree and passes it to `bind`. `bind` looks up
 * back_btn and then myImageView, and throws a `NullPointerException` naming the first one missing.
 * Only when both are found does it construct the binding.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.zenrira.ecabpassengerapp.R;

public final class ActivityProfileTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final ShapeableImageView myImageView;

  private ActivityProfileTestBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton backBtn, @NonNull ShapeableImageView myImageView) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.myImageView = myImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. Attaching happens by hand just below, so `parent` must be
    // non-null whenever `attachToParent` is true.
    View root = inflater.inflate(R.layout.activity_profile_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.back_btn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      // Reached only when back_btn was found, so if both ids are missing the error names back_btn.
      id = R.id.myImageView;
      ShapeableImageView myImageView = ViewBindings.findChildViewById(rootView, id);
      if (myImageView == null) {
        break missingId;
      }

      // The root cast runs after both lookups. A root that is not a `LinearLayout` but has both
      // views present fails here with `ClassCastException`.
      return new ActivityProfileTestBinding((LinearLayout) rootView, backBtn, myImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
