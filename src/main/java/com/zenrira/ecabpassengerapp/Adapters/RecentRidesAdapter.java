/*
 * Lists recent rides with pickup, dropoff, fare and a relative age worked out from the ride
 * timestamp at bind time. Row taps go to the listener, and updateRides replaces the list and
 * redraws all rows. The age text is not refreshed by itself, only when a row is bound again.
 */
package com.zenrira.ecabpassengerapp.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrira.ecabpassengerapp.Model.RecentRide;
import com.zenrira.ecabpassengerapp.R;

import java.util.ArrayList;
import java.util.List;

public class RecentRidesAdapter extends RecyclerView.Adapter<RecentRidesAdapter.RideViewHolder> {

    /**
     * Starts empty, so the list shows no rows until updateRides is called.
     */
    private List<RecentRide> rides = new ArrayList<>();
    private OnRideClickListener listener;

    public interface OnRideClickListener {
        void onRideClick(RecentRide ride);
    }

    public RecentRidesAdapter(OnRideClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recent_ride, parent, false);
        return new RideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RideViewHolder holder, int position) {
        RecentRide ride = rides.get(position);
        holder.bind(ride);
    }

    @Override
    public int getItemCount() {
        return rides.size();
    }

    /**
     * Keeps the given list by reference and redraws every row. A null list would fail at the next
     * getItemCount.
     */
    public void updateRides(List<RecentRide> newRides) {
        this.rides = newRides;
        notifyDataSetChanged();
    }

    class RideViewHolder extends RecyclerView.ViewHolder {
        private TextView rideTime;
        private TextView rideFare;
        private TextView pickupAddress;
        private TextView dropoffAddress;

        public RideViewHolder(@NonNull View itemView) {
            super(itemView);
            rideTime = itemView.findViewById(R.id.ride_time);
            rideFare = itemView.findViewById(R.id.ride_fare);
            pickupAddress = itemView.findViewById(R.id.pickup_address);
            dropoffAddress = itemView.findViewById(R.id.dropoff_address);
        }

        public void bind(RecentRide ride) {
            pickupAddress.setText(ride.getPickupAddress());
            dropoffAddress.setText(ride.getDropoffAddress());
            // Fixed "ETB" prefix with two decimals, so 150.5 shows as "ETB 150.50". String.format
            // uses the default locale, so the decimal separator can vary.
            rideFare.setText(String.format("ETB %.2f", ride.getFare()));

            // Format time
            long timeDiff = System.currentTimeMillis() - ride.getTimestamp();
            String timeText = formatTimeAgo(timeDiff);
            rideTime.setText(timeText);

            // Set on every bind so a recycled row reports the ride it now shows.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRideClick(ride);
                }
            });
        }

        /**
         * Uses truncating integer division and reports only the largest nonzero unit. A 90-minute
         * difference gives minutes 90, hours 1 and days 0, so the text is "1 hour ago"; 59 seconds
         * gives "Just now". A future timestamp makes every unit zero or negative, which also gives
         * "Just now".
         */
        private String formatTimeAgo(long timeDiff) {
            long minutes = timeDiff / (60 * 1000);
            long hours = minutes / 60;
            long days = hours / 24;

            if (days > 0) {
                // The plural "s" is added only when the count is above 1.
                return days + " day" + (days > 1 ? "s" : "") + " ago";
            } else if (hours > 0) {
                return hours + " hour" + (hours > 1 ? "s" : "") + " ago";
            } else if (minutes > 0) {
                return minutes + " minute" + (minutes > 1 ? "s" : "") + " ago";
            } else {
                return "Just now";
            }
        }
    }
}
