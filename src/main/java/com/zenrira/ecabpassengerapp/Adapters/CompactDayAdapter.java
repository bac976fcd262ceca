/*
 * Renders a list of dates as compact day cards showing the short weekday name and day number,
 * highlighting the card that falls on the selected date and showing a dot on days that match any
 * ride date. The list, the selection and the ride days are all passed in once through the
 * constructor. Each bind compares the card's date to them by calendar day, and a tap hands that
 * date to the listener.
 */
package com.zenrira.ecabpassengerapp.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CompactDayAdapter extends RecyclerView.Adapter<CompactDayAdapter.DayViewHolder> {

    /**
     * One card per entry, in list order. The reference is kept as given, not copied.
     */
    private final List<Date> days;
    /**
     * Compared by calendar day only, so any time of day in this value selects the whole day. If it
     * is null, no card is highlighted. It is final with no setter, so showing a different
     * selection needs a new adapter.
     */
    private final Date selectedDate;
    /**
     * May be null, in which case taps do nothing.
     */
    private final OnDayClickListener listener;
    /**
     * May be null, which shows no dots. An entry only has to fall on the same day as a card,
     * whatever its time.
     */
    private final List<Date> daysWithRides; // Days that have rides

    /**
     * "EEE" gives the locale's short weekday name, and "d" gives the day of the month without a
     * leading zero, so 5 rather than 05.
     */
    private final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    private final SimpleDateFormat dayNumberFormat = new SimpleDateFormat("d", Locale.getDefault());

    public interface OnDayClickListener {
        void onDayClick(Date date);
    }

    public CompactDayAdapter(List<Date> days, Date selectedDate, List<Date> daysWithRides,
            OnDayClickListener listener) {
        this.days = days;
        this.selectedDate = selectedDate;
        this.daysWithRides = daysWithRides;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_compact_calendar_day, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
        // The position maps directly to an index in days.
        Date date = days.get(position);
        holder.bind(date);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * This is a non-static inner class so it can read the adapter's formats, selection, ride days
     * and listener.
     */
    class DayViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView dayCard;
        TextView dayName;
        TextView dayNumber;
        View rideIndicator;

        DayViewHolder(@NonNull View itemView) {
            super(itemView);
            dayCard = itemView.findViewById(R.id.day_card);
            dayName = itemView.findViewById(R.id.day_name);
            dayNumber = itemView.findViewById(R.id.day_number);
            rideIndicator = itemView.findViewById(R.id.ride_indicator);
        }

        void bind(Date date) {
            dayName.setText(dayNameFormat.format(date));
            dayNumber.setText(dayNumberFormat.format(date));

            // For example, a selectedDate at 23:59 and a card date at 00:00 on the same day count
            // as selected.
            boolean isSelected = isSameDay(date, selectedDate);

            // Both branches set every color and the dot drawable, so a recycled card never keeps
            // the look of the date it showed before.
            if (isSelected) {
                // Selected state - Orange card with white text
                dayCard.setCardBackgroundColor(
                        dayCard.getContext().getResources().getColor(R.color.primary_orange));
                // The stroke is made transparent so the orange card has no border. The unselected
                // branch restores it.
                dayCard.setStrokeColor(Color.TRANSPARENT);
                dayName.setTextColor(Color.WHITE);
                dayNumber.setTextColor(Color.WHITE);
                // The white dot variant stands out against the orange background.
                rideIndicator.setBackgroundResource(R.drawable.calendar_dot_indicator_white);
            } else {
                // Unselected state - White card with a light border
                dayCard.setCardBackgroundColor(Color.WHITE);
                dayCard.setStrokeColor(
                        dayCard.getContext().getResources().getColor(R.color.premium_border_light));
                dayName.setTextColor(
                        dayCard.getContext().getResources().getColor(R.color.premium_text_secondary));
                dayNumber.setTextColor(
                        dayCard.getContext().getResources().getColor(R.color.premium_text_primary));
                rideIndicator.setBackgroundResource(R.drawable.calendar_dot_indicator);
            }

            // Show ride indicator if there are rides on this day
            boolean hasRide = false;
            // A linear scan over the ride days that stops at the first same-day match.
            if (daysWithRides != null) {
                for (Date rideDate : daysWithRides) {
                    if (isSameDay(date, rideDate)) {
                        hasRide = true;
                        break;
                    }
                }
            }
            // INVISIBLE rather than GONE so the layout height doesn't shift
            rideIndicator.setVisibility(hasRide ? View.VISIBLE : View.INVISIBLE);

            // The click listener is replaced on every bind so a recycled view reports its current
            // date, not an old one.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDayClick(date);
                }
            });
        }

        /**
         * Calendar.getInstance uses the default time zone, so day boundaries are local midnight on
         * the device.
         */
        private boolean isSameDay(Date date1, Date date2) {
            if (date1 == null || date2 == null)
                return false;
            java.util.Calendar cal1 = java.util.Calendar.getInstance();
            cal1.setTime(date1);
            java.util.Calendar cal2 = java.util.Calendar.getInstance();
            cal2.setTime(date2);
            // Year is checked along with day-of-year, because day-of-year alone would match the
            // same date in different years.
            return cal1.get(java.util.Calendar.YEAR) == cal2.get(java.util.Calendar.YEAR) &&
                    cal1.get(java.util.Calendar.DAY_OF_YEAR) == cal2.get(java.util.Calendar.DAY_OF_YEAR);
        }
    }
}
