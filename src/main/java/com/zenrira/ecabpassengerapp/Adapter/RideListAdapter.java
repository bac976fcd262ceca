/*
 * Shows ride history as one flat list in which a date header comes before the rides requested on
 * that date. setItems groups rides by the calendar date of their requested-at text and flattens
 * the groups into groupedItems, where a String is a header and a Ride is a ride row;
 * getItemViewType and onBindViewHolder both use that runtime type to tell them apart. At bind time
 * a header becomes Today, Yesterday or a short date, and a ride row shows pickup, destination,
 * clock time and a capitalized status.
 */
package com.zenrira.ecabpassengerapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrira.ecabpassengerapp.Model.Ride;
import com.zenrira.ecabpassengerapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RideListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_RIDE   = 1;

    /**
     * Mixed header Strings and Ride objects; adapter positions map one-to-one to indices here, so
     * this order is the display order.
     */
    private final List<Object> groupedItems = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_TYPE_HEADER) {
            View v = inflater.inflate(R.layout.item_date_header, parent, false);
            return new DateHeaderHolder(v);
        } else {
            View v = inflater.inflate(R.layout.layout_single_ride_history, parent, false);
            return new RideListHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = groupedItems.get(position);

        // The holder type always matches the item type, because onCreateViewHolder and
        // getItemViewType use the same String test.
        if (holder instanceof DateHeaderHolder) {
            ((DateHeaderHolder) holder).dateText.setText(item instanceof String ? getRelativeDate((String) item) : "");
        } else if (holder instanceof RideListHolder) {
            Ride ride = (Ride) item;
            ((RideListHolder) holder).fromView.setText(ride.getPickup() != null ? ride.getPickup() : "");
            ((RideListHolder) holder).toView.setText(ride.getDestination() != null ? ride.getDestination() : "");
            String createdAt = ride.getRequestedAt();
            // timeView and statusView come from findViewById and are null-checked, so a layout
            // without those ids still binds.
            if (((RideListHolder) holder).timeView != null) {
                ((RideListHolder) holder).timeView.setText(formatTime(createdAt));
            }
            if (((RideListHolder) holder).statusView != null) {
                // Capitalizes only the first letter, e.g. "completed" becomes "Completed"; a null
                // or empty status shows blank.
                String status = ride.getStatus();
                ((RideListHolder) holder).statusView.setText(status != null && !status.isEmpty() ? status.substring(0, 1).toUpperCase() + status.substring(1) : "");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = groupedItems.get(position);
        return (item instanceof String) ? VIEW_TYPE_HEADER : VIEW_TYPE_RIDE;
    }

    /**
     * Parses a header made by formatDate back into a date and compares it with the device's
     * current day; other days show weekday, month and day without the year. If parsing fails, e.g.
     * for the empty header of rides with no timestamp or for raw unparsed text, the original
     * string is shown.
     */
    private String getRelativeDate(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault());
            Date inputDate = sdf.parse(dateStr);

            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            // Calendar.add rolls across month and year boundaries, so yesterday is correct on the
            // first of a month.
            yesterday.add(Calendar.DAY_OF_MONTH, -1);

            Calendar inputCal = Calendar.getInstance();
            inputCal.setTime(inputDate);

            if (isSameDay(inputCal, today)) {
                return "Today";
            } else if (isSameDay(inputCal, yesterday)) {
                return "Yesterday";
            } else {
                SimpleDateFormat displayFormat = new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
                return displayFormat.format(inputDate);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return dateStr; // fallback
        }
    }

    /**
     * Compares year, month and day-of-month only, ignoring time of day.
     */
    private boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }


    @Override
    public int getItemCount() {
        return groupedItems.size();
    }

    // Set grouped list
    public void setItems(List<Ride> rides) {
        groupedItems.clear();
        // A null or empty list still clears the old rows and refreshes, so the view ends empty.
        if (rides == null || rides.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        // LinkedHashMap keeps dates in the order their first ride appears, so groups follow input
        // order and are not sorted.
        Map<String, List<Ride>> groupedMap = groupByDate(rides);

        for (Map.Entry<String, List<Ride>> entry : groupedMap.entrySet()) {
            groupedItems.add(entry.getKey()); // header string
            groupedItems.addAll(entry.getValue()); // ride items
        }
        notifyDataSetChanged();
    }

    private Map<String, List<Ride>> groupByDate(List<Ride> rides) {
        Map<String, List<Ride>> map = new LinkedHashMap<>();
        // Rides with the same formatted date join one group even when not adjacent: rides on days
        // A, B, A give header A with two rides, then header B.
        for (Ride ride : rides) {
            String date = formatDate(ride.getRequestedAt());
            if (!map.containsKey(date)) map.put(date, new ArrayList<>());
            map.get(date).add(ride);
        }
        return map;
    }

    private String formatDate(String createdAt) {
        // Missing timestamps map to the empty string, so all such rides share one header.
        if (createdAt == null || createdAt.isEmpty()) return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(createdAt);
        } catch (ParseException e) { /* fallback */ }

        // Text not matching yyyy-MM-dd HH:mm:ss is returned unchanged and becomes a header of its
        // own.
        if (date == null) return createdAt;

        SimpleDateFormat out = new SimpleDateFormat("EEEE, MMM d, yyyy", Locale.getDefault()); // e.g., Wednesday, Sep 10, 2025
        return out.format(date);
    }

    /**
     * Parses the same way as formatDate but keeps only the clock time; unparseable text is shown
     * as it is.
     */
    private String formatTime(String createdAt) {
        if (createdAt == null || createdAt.isEmpty()) return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(createdAt);
        } catch (ParseException e) { /* fallback */ }

        if (date == null) return createdAt;

        SimpleDateFormat out = new SimpleDateFormat("h:mm a", Locale.getDefault()); // e.g., 4:32 PM
        return out.format(date);
    }

    // ViewHolders
    static class DateHeaderHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        DateHeaderHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date_header);
        }
    }

    public static class RideListHolder extends RecyclerView.ViewHolder {
        TextView fromView, toView, timeView, statusView;

        public RideListHolder(@NonNull View itemView) {
            super(itemView);
            fromView   = itemView.findViewById(R.id.from_address);
            toView     = itemView.findViewById(R.id.to_address);
            timeView = itemView.findViewById(R.id.ride_time);
            statusView = itemView.findViewById(R.id.ride_status);
        }
    }
}
