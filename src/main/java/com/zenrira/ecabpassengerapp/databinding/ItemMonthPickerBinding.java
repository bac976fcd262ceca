/*
 * Wraps the item_month_picker layout, whose root is itself a single TextView with no children to
 * look up. inflate passes the inflated view straight to bind, which checks it for null and casts
 * it.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrira.ecabpassengerapp.R;

public final class ItemMonthPickerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemMonthPickerBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonthPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMonthPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_month_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthPickerBinding bind(@NonNull View rootView) {
    // The null check is the only validation. There are no child IDs, so the exception names the
    // parameter instead of a resource.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null view that is not a TextView throws ClassCastException here.
    return new ItemMonthPickerBinding((TextView) rootView);
  }
}
