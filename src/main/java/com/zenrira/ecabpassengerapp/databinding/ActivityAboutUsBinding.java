/*
 * Holds typed references to the about-us layout's views: inflate builds the view tree from the
 * layout resource and hands it to bind, which looks up the back button by id and wraps the root
 * LinearLayout. The main field is the root view itself, so main and getRoot return the same
 * object.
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

import com.zenrira.ecabpassengerapp.R;

public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final LinearLayout main;

  private ActivityAboutUsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backBtn,
      @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout parameters; the view is added to parent just when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still naming the missing view,
    // reaching the throw below.
    missingId: {
      id = R.id.back_btn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      LinearLayout main = (LinearLayout) rootView;

      return new ActivityAboutUsBinding((LinearLayout) rootView, backBtn, main);
    }
    // getResourceName turns the int id into its package:type/name form, so the message ends in
    // id/back_btn rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
