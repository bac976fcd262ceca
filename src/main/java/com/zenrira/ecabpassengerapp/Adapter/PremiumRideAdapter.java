/*
 * Turns a list of rides into a RecyclerView list that mixes date headers with ride rows. setRides
 * walks the rides in the given order and adds a header whenever the formatted request date differs
 * from the previous ride's, so rides must already be grouped by day or a date repeats. The shared
 * formatters parse the yyyy-MM-dd HH:mm:ss request time for both header dates and row times. A row
 * click passes its Ride to an optional listener.
 */
package com.zenrira.ecabpassengerapp.Adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrira.ecabpassengerapp.Model.Ride;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PremiumRideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_DATE_HEADER = 0;
    private static final int TYPE_RIDE_ITEM = 1;

    /**
     * A mixed list of DateHeader and Ride objects. Each element's class decides its view type, and
     * the casts in onBindViewHolder rely on that.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * SimpleDateFormat holds mutable parse state, and these instances are shared by setRides and
     * every row bind.
     */
    private final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    private final SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());

    public interface OnRideClickListener {
        void onRideClick(Ride ride);
    }
    private OnRideClickListener onRideClickListener;

    public void setOnRideClickListener(OnRideClickListener listener) {
        this.onRideClickListener = listener;
    }

    public void setRides(List<Ride> rides) {
        // Clearing first means a null or empty list leaves the adapter showing nothing.
        items.clear();
        if (rides == null || rides.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        // An empty lastDate forces a header before the first ride, unless that ride's request time
        // is itself an empty string, which fails to parse and comes back unchanged.
        String lastDate = "";
        for (Ride ride : rides) {
            String rideDate = getFormattedDate(ride.getRequestedAt());
            // Compares display strings. Requests at 08:10 and 21:45 on one day map to the same
            // text and share one header, but a different day sorted between them makes that day
            // appear twice.
            if (!rideDate.equals(lastDate)) {
                // The badge is worked out once per header, against today's date at the moment
                // setRides runs.
                items.add(new DateHeader(rideDate, getBadgeText(rideDate)));
                lastDate = rideDate;
            }
            items.add(ride);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the display date, the literal Unknown Date for null, or the raw input when parsing
     * fails, so unparsed values still group by exact string equality.
     */
    private String getFormattedDate(String dateStr) {
        if (dateStr == null) return "Unknown Date";
        try {
            // parse(String) reads from the start and does not require the whole string, so extra
            // text after the seconds still parses.
            Date date = inputFormat.parse(dateStr);
            if (date != null) {
                return displayDateFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    private String getBadgeText(String dateStr) {
        // Today is formatted with the same pattern and locale, so equality means the same calendar
        // day. Every other value, including Unknown Date or raw strings, gets History.
        String today = displayDateFormat.format(new Date());
        if (dateStr.equals(today)) return "Today";
        return "History";
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not a DateHeader, meaning each Ride, gets the ride-row type.
        if (items.get(position) instanceof DateHeader) {
            return TYPE_DATE_HEADER;
        }
        return TYPE_RIDE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_DATE_HEADER) {
            return new DateHeaderViewHolder(inflater.inflate(R.layout.item_date_header_premium, parent, false));
        } else {
            return new RideItemViewHolder(inflater.inflate(R.layout.item_premium_ride, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, which onCreateViewHolder picked from the same position's
        // view type, so each cast matches the item.
        if (holder instanceof DateHeaderViewHolder) {
            DateHeader header = (DateHeader) items.get(position);
            ((DateHeaderViewHolder) holder).bind(header);
        } else if (holder instanceof RideItemViewHolder) {
            Ride ride = (Ride) items.get(position);
            ((RideItemViewHolder) holder).bind(ride);
            // Set on every bind and capturing this ride, so a recycled row reports the ride it now
            // shows. The listener field is read at click time, so it can be set after binding.
            holder.itemView.setOnClickListener(v -> {
                if (onRideClickListener != null) {
                    onRideClickListener.onRideClick(ride);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DateHeader {
        String date;
        String badge;

        DateHeader(String date, String badge) {
            this.date = date;
            this.badge = badge;
        }
    }

    /**
     * Static, because it only reads the DateHeader it is given.
     */
    static class DateHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvDateBadge, tvFullDate;

        DateHeaderViewHolder(View itemView) {
            super(itemView);
            tvDateBadge = itemView.findViewById(R.id.tv_date_badge);
            tvFullDate = itemView.findViewById(R.id.tv_full_date);
        }

        void bind(DateHeader header) {
            tvDateBadge.setText(header.badge);
            tvFullDate.setText(header.date);
        }
    }

    /**
     * Inner, so formatTime can use the adapter's inputFormat and timeFormat.
     */
    class RideItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvRideTime, tvRideStatus, tvPickupAddress, tvDestinationAddress;
        TextView tvDriverName, tvCarInfo, tvRidePrice;
        ImageView ivDriverAvatar;

        RideItemViewHolder(View itemView) {
            super(itemView);
            tvRideTime = itemView.findViewById(R.id.tv_ride_time);
            tvRideStatus = itemView.findViewById(R.id.tv_ride_status);
            tvPickupAddress = itemView.findViewById(R.id.tv_pickup_address);
            tvDestinationAddress = itemView.findViewById(R.id.tv_destination_address);
            tvDriverName = itemView.findViewById(R.id.tv_driver_name);
            tvCarInfo = itemView.findViewById(R.id.tv_car_info);
            tvRidePrice = itemView.findViewById(R.id.tv_ride_price);
            ivDriverAvatar = itemView.findViewById(R.id.iv_driver_avatar);
        }

        void bind(Ride ride) {
            // Shows only the clock time; the day comes from the header above.
            tvRideTime.setText(formatTime(ride.getRequestedAt()));
            // For example, IN_PROGRESS becomes In_progress, and a null or empty status shows N/A.
            tvRideStatus.setText(capitalize(ride.getStatus()));
            tvPickupAddress.setText(ride.getPickup());
            tvDestinationAddress.setText(ride.getDestination());
            tvDriverName.setText(ride.getDriverName() != null ? ride.getDriverName() : "Not Assigned");
            String carInfo = ride.getVehicleInfo() != null ? ride.getVehicleInfo() : "Standard Ride";
            // Distance is added only when positive, with one decimal; Sedan with 12.345 gives
            // Sedan • 12.3 km.
            if (ride.getActualDistance() > 0) {
                carInfo += " • " + String.format(Locale.getDefault(), "%.1f km", ride.getActualDistance());
            }
            tvCarInfo.setText(carInfo);
            // A null price shows N/A; otherwise two decimals plus ETB, so 150.5 gives 150.50 ETB.
            tvRidePrice.setText(ride.getPrice() != null ? String.format(Locale.getDefault(), "%.2f ETB", ride.getPrice()) : "N/A");

            // A null or empty image value skips Glide and sets the profile drawable directly,
            // replacing any image a recycled row still holds.
            if (ride.getDriverImage() != null && !ride.getDriverImage().isEmpty()) {
                String imageUrl = Utils.getImageUrl(ride.getDriverImage());
                Glide.with(itemView.getContext())
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_profile)
                        .circleCrop()
                        .into(ivDriverAvatar);
            } else {
                ivDriverAvatar.setImageResource(R.drawable.ic_profile);
            }

            // Status Color Coding
            if ("completed".equalsIgnoreCase(ride.getStatus())) {
                tvRideStatus.setTextColor(itemView.getContext().getColor(R.color.premium_success));
                tvRideStatus.setBackgroundTintList(ColorStateList.valueOf(itemView.getContext().getColor(R.color.premium_success_soft)));
            } else if ("cancelled".equalsIgnoreCase(ride.getStatus())) {
                tvRideStatus.setTextColor(itemView.getContext().getColor(R.color.premium_danger));
                tvRideStatus.setBackgroundTintList(ColorStateList.valueOf(itemView.getContext().getColor(R.color.premium_danger_soft)));
            } else {
                 // Any status other than completed or cancelled, including null, gets the warning
                 // colours. Because every branch sets both text colour and tint, a recycled row
                 // never keeps the old colours.
                 tvRideStatus.setTextColor(itemView.getContext().getColor(R.color.premium_warning));
                 tvRideStatus.setBackgroundTintList(ColorStateList.valueOf(itemView.getContext().getColor(R.color.premium_warning_soft)));
            }
        }

        /**
         * Returns an empty string for null or unparseable input, so the time view goes blank
         * rather than showing raw text, unlike getFormattedDate.
         */
        private String formatTime(String dateStr) {
            if (dateStr == null) return "";
            try {
                Date date = inputFormat.parse(dateStr);
                if (date != null) return timeFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return "";
        }

        private String capitalize(String str) {
            if (str == null || str.isEmpty()) return "N/A";
            // Upper-cases the first character and lower-cases the rest, using the default locale.
            return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
        }
    }
}
