/*
 * Binds the two text views of the item_date_header_premium layout under a LinearLayout root.
 * Inflation hands the new view tree to bind, and bind finds both children by ID before building
 * the instance. A binding is only created when both are present.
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

public final class ItemDateHeaderPremiumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDateBadge;

  @NonNull
  public final TextView tvFullDate;

  private ItemDateHeaderPremiumBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDateBadge, @NonNull TextView tvFullDate) {
    this.rootView = rootView;
    this.tvDateBadge = tvDateBadge;
    this.tvFullDate = tvFullDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDateHeaderPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not applied as LayoutParams at inflation
    // time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDateHeaderPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return this layout's root rather than the
    // parent. The manual addView below then attaches it only when asked.
    View root = inflater.inflate(R.layout.item_date_header_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDateHeaderPremiumBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // tv_date_badge is checked before tv_full_date. If both are missing, only tv_date_badge is
    // named in the exception.
    missingId: {
      id = R.id.tv_date_badge;
      TextView tvDateBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvDateBadge == null) {
        break missingId;
      }

      id = R.id.tv_full_date;
      TextView tvFullDate = ViewBindings.findChildViewById(rootView, id);
      if (tvFullDate == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of another type throws
      // ClassCastException instead of the missing-view exception.
      return new ItemDateHeaderPremiumBinding((LinearLayout) rootView, tvDateBadge, tvFullDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
