/*
 * Lets the user pick a month and year in a bottom sheet and report the pair through
 * OnDateSelectedListener only when Apply is tapped. selectedYear and selectedMonth are the one
 * state shared by the year arrows, the twelve month cells and Apply. They are restored from saved
 * state or arguments in onCreate and saved again in onSaveInstanceState. onViewCreated builds the
 * grid once, and later taps only restyle the existing cells through updateMonthsHighlight.
 */
package com.zenrira.ecabpassengerapp.BottomSheetFragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenrira.ecabpassengerapp.R;

import java.util.Calendar;

public class MonthPickerBottomSheet extends BottomSheetDialogFragment {

    /**
     * Changed in place by the arrow buttons and month taps, and read by the styling and Apply
     * code.
     */
    private int selectedYear;
    private int selectedMonth; // 0-11
    private TextView tvPickerYear;
    private GridLayout gridMonths;
    /**
     * Held only in memory and never put in a bundle, so Apply reports nothing unless
     * setOnDateSelectedListener has been called on this instance.
     */
    private OnDateSelectedListener listener;

    /**
     * The same keys are used for the creation arguments and the saved state, so onCreate can read
     * either bundle the same way.
     */
    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";

    /**
     * Array position equals the Calendar.MONTH value, so grid child i, month index i and the
     * reported month all agree.
     */
    private final String[] monthNames = {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };

    /**
     * Values are kept in fields and in arguments. month is expected in 0..11 to match
     * monthNames and Calendar.MONTH; any other value leaves no cell highlighted.
     */
    public static MonthPickerBottomSheet newInstance(int year, int month) {
        MonthPickerBottomSheet fragment = new MonthPickerBottomSheet();
        fragment.selectedYear = year;
        fragment.selectedMonth = month;
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR, year);
        args.putInt(ARG_MONTH, month);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments, so a year the user reached with the arrows survives
        // recreation instead of going back to the value passed to newInstance. Each getInt
        // defaults to the current field, so a missing key leaves the field unchanged.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null) {
            selectedYear = state.getInt(ARG_YEAR, selectedYear);
            selectedMonth = state.getInt(ARG_MONTH, selectedMonth);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current selection, which may differ from the original arguments after arrow
        // taps or month taps.
        outState.putInt(ARG_YEAR, selectedYear);
        outState.putInt(ARG_MONTH, selectedMonth);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_month_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvPickerYear = view.findViewById(R.id.tv_picker_year);
        // gridMonths and tvPickerYear must be bound before updateYearDisplay and populateMonths
        // below, which use them.
        gridMonths = view.findViewById(R.id.grid_months);
        ImageView ivClose = view.findViewById(R.id.iv_close_picker);
        ImageView btnPrevYear = view.findViewById(R.id.btn_prev_year);
        ImageView btnNextYear = view.findViewById(R.id.btn_next_year);
        Button btnCancel = view.findViewById(R.id.btn_cancel_picker);
        Button btnApply = view.findViewById(R.id.btn_apply_picker);

        updateYearDisplay();
        populateMonths();

        ivClose.setOnClickListener(v -> dismiss());
        btnCancel.setOnClickListener(v -> dismiss());

        // Changing the year keeps selectedMonth. Only the soft "current month" tint moves, because
        // it also depends on selectedYear. For example, if today is in March and the user steps
        // back a year, no cell gets that tint.
        btnPrevYear.setOnClickListener(v -> {
            selectedYear--;
            updateYearDisplay();
            updateMonthsHighlight();
        });

        btnNextYear.setOnClickListener(v -> {
            selectedYear++;
            updateYearDisplay();
            updateMonthsHighlight();
        });

        // Reports a 0-based month and then closes. Close and Cancel dismiss without calling the
        // listener.
        btnApply.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDateSelected(selectedYear, selectedMonth);
            }
            dismiss();
        });
    }

    private void updateYearDisplay() {
        tvPickerYear.setText(String.valueOf(selectedYear));
    }

    private void populateMonths() {
        // Clearing first keeps child positions equal to month indexes, which updateMonthsHighlight
        // relies on.
        gridMonths.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(requireContext());

        for (int i = 0; i < monthNames.length; i++) {
            final int monthIndex = i;
            // Not attached on inflate, so the cell gets the grid's layout params and is attached
            // once by addView.
            TextView monthView = (TextView) inflater.inflate(R.layout.item_month_picker, gridMonths, false);
            monthView.setText(monthNames[i]);

            updateMonthItemStyle(monthView, monthIndex);

            // A tap only moves the selection and restyles. Nothing is reported until Apply.
            monthView.setOnClickListener(v -> {
                selectedMonth = monthIndex;
                updateMonthsHighlight();
            });

            gridMonths.addView(monthView);
        }
    }

    private void updateMonthsHighlight() {
        // Restyles every cell by its child position, which is valid because populateMonths adds
        // the cells in month order.
        for (int i = 0; i < gridMonths.getChildCount(); i++) {
            updateMonthItemStyle((TextView) gridMonths.getChildAt(i), i);
        }
    }

    private void updateMonthItemStyle(TextView view, int index) {
        Calendar today = Calendar.getInstance();
        // Compares against the shown year, so the current month is marked only while the grid
        // shows today's year.
        boolean isToday = (selectedYear == today.get(Calendar.YEAR) && index == today.get(Calendar.MONTH));
        boolean isSelected = (index == selectedMonth);

        // Selection takes priority: if the selected cell is also the current month, it shows the
        // orange selected style.
        if (isSelected) {
            view.setBackgroundResource(R.drawable.circle_background_orange);
            view.setBackgroundTintList(ColorStateList.valueOf(requireContext().getColor(R.color.premium_primary)));
            view.setTextColor(requireContext().getColor(R.color.white));
        } else if (isToday) {
            // Give the current month a different color
            view.setBackgroundResource(R.drawable.premium_glass_card);
            view.setBackgroundTintList(ColorStateList.valueOf(requireContext().getColor(R.color.premium_primary_soft)));
            view.setTextColor(requireContext().getColor(R.color.premium_primary));
        } else {
            view.setBackgroundResource(R.drawable.premium_glass_card);
            // Clears any earlier tint so a cell that was selected or current before does not keep
            // that colour when restyled.
            view.setBackgroundTintList(null);
            view.setTextColor(requireContext().getColor(R.color.premium_text_primary));
        }
    }

    /**
     * Receives the year as displayed and the month as 0..11.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month);
    }
}
