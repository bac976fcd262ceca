/*
 * Binds the month picker bottom sheet layout to typed, final view fields so callers can reach its
 * buttons, year label and month grid without lookups of their own. Either inflate overload builds
 * the tree and passes it to bind, which resolves each required child and hands them to the private
 * constructor; bind also works on a tree inflated elsewhere.
 */
package com.zenrira.ecabpassengerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrira.ecabpassengerapp.R;

public final class BottomSheetMonthPickerBinding implements ViewBinding {
  /**
   * Root of the layout; it is reached only through getRoot, which narrows the return type to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnApplyPicker;

  @NonNull
  public final Button btnCancelPicker;

  @NonNull
  public final ImageView btnNextYear;

  @NonNull
  public final ImageView btnPrevYear;

  @NonNull
  public final GridLayout gridMonths;

  @NonNull
  public final ImageView ivClosePicker;

  @NonNull
  public final TextView tvPickerYear;

  private BottomSheetMonthPickerBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnApplyPicker, @NonNull Button btnCancelPicker,
      @NonNull ImageView btnNextYear, @NonNull ImageView btnPrevYear,
      @NonNull GridLayout gridMonths, @NonNull ImageView ivClosePicker,
      @NonNull TextView tvPickerYear) {
    this.rootView = rootView;
    this.btnApplyPicker = btnApplyPicker;
    this.btnCancelPicker = btnCancelPicker;
    this.btnNextYear = btnNextYear;
    this.btnPrevYear = btnPrevYear;
    this.gridMonths = gridMonths;
    this.ivClosePicker = ivClosePicker;
    this.tvPickerYear = tvPickerYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMonthPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMonthPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params; false stops
    // the inflater from attaching, which is done by hand below. A true attachToParent needs a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.bottom_sheet_month_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMonthPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before its lookup, so a null result breaks out of this labeled block
    // with id still naming the failed view. Lookups run in the listed order and only the first
    // missing one is reported: if both btn_apply_picker and grid_months are absent, the message
    // names btn_apply_picker.
    missingId: {
      id = R.id.btn_apply_picker;
      Button btnApplyPicker = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyPicker == null) {
        break missingId;
      }

      id = R.id.btn_cancel_picker;
      Button btnCancelPicker = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelPicker == null) {
        break missingId;
      }

      id = R.id.btn_next_year;
      ImageView btnNextYear = ViewBindings.findChildViewById(rootView, id);
      if (btnNextYear == null) {
        break missingId;
      }

      id = R.id.btn_prev_year;
      ImageView btnPrevYear = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevYear == null) {
        break missingId;
      }

      id = R.id.grid_months;
      GridLayout gridMonths = ViewBindings.findChildViewById(rootView, id);
      if (gridMonths == null) {
        break missingId;
      }

      id = R.id.iv_close_picker;
      ImageView ivClosePicker = ViewBindings.findChildViewById(rootView, id);
      if (ivClosePicker == null) {
        break missingId;
      }

      id = R.id.tv_picker_year;
      TextView tvPickerYear = ViewBindings.findChildViewById(rootView, id);
      if (tvPickerYear == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other type throws ClassCastException here
      // rather than the missing-view error.
      return new BottomSheetMonthPickerBinding((LinearLayout) rootView, btnApplyPicker,
          btnCancelPicker, btnNextYear, btnPrevYear, gridMonths, ivClosePicker, tvPickerYear);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
