/*
 * Binds R.layout.notification_small_view, whose LinearLayout root must contain one TextView with
 * the ID notification_title. With a single child to check, bind does the lookup and throws
 * directly instead of using the labeled-block exit that the multi-view bindings use.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrira.ecabpassengerapp.R;

public final class NotificationSmallViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notificationTitle;

  private NotificationSmallViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSmallViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSmallViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attaching off, so the result is the layout root itself. addView then attaches
    // it when requested, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.notification_small_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSmallViewBinding bind(@NonNull View rootView) {
    int id = R.id.notification_title;
    TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
    // A missing title makes the whole binding fail. The NullPointerException message carries the
    // resource name of notification_title, and no binding with a null field is ever built.
    if (notificationTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new NotificationSmallViewBinding((LinearLayout) rootView, notificationTitle);
  }
}
