/*
 * Binds company ride records into RecyclerView rows, using one of two row layouts chosen by a flag
 * fixed at construction. Upcoming rows show the driver's name and photo, a dial button and a
 * check-in marker. Past rows show only the route, time, locations and status. onCreateViewHolder
 * inflates the layout for the view type, the holder looks up the views that layout should hold,
 * and bind fills them, with fallback text for missing values. Row taps go to the shared listener's
 * onRideClick, and updateRides swaps the backing list and redraws every row.
 */
package com.zenrira.ecabpassengerapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.Model.CompanyRide;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for Company Rides:
 * - Show only brief driver info (name, photo) for upcoming rides
 * - Show abridged view for past rides
 */
public class CompanyRideAdapterRefactored extends RecyclerView.Adapter<CompanyRideAdapterRefactored.CompanyRideViewHolder> {

    /**
     * Backing list kept by reference. It is read by position in onBindViewHolder and sized in
     * getItemCount, so it must not be null.
     */
    private List<CompanyRide> rides;
    private Context context;
    private OnRideClickListener listener;
    /**
     * Set once per adapter, so every row in one adapter gets the same view type and layout.
     */
    private boolean isPastRides;
    private static final int VIEW_TYPE_UPCOMING = 0;
    private static final int VIEW_TYPE_PAST = 1;

    public interface OnRideClickListener {
        void onRideClick(CompanyRide ride);
        void onTrackDriver(CompanyRide ride);
        void onCheckIn(CompanyRide ride);
    }

    public CompanyRideAdapterRefactored(List<CompanyRide> rides, Context context, OnRideClickListener listener) {
        this(rides, context, listener, false);
    }

    /**
     * The three-argument constructor delegates here with false, which gives upcoming rows.
     */
    public CompanyRideAdapterRefactored(List<CompanyRide> rides, Context context, OnRideClickListener listener, boolean isPastRides) {
        this.rides = rides;
        this.context = context;
        this.listener = listener;
        this.isPastRides = isPastRides;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored, because the type depends only on isPastRides.
        return isPastRides ? VIEW_TYPE_PAST : VIEW_TYPE_UPCOMING;
    }

    @NonNull
    @Override
    public CompanyRideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId;
        if (viewType == VIEW_TYPE_PAST) {
            layoutId = R.layout.item_company_ride_past;
        } else {
            layoutId = R.layout.item_company_ride_refactored;
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        // The view type is passed on so the holder knows which optional views to look up and fill.
        return new CompanyRideViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull CompanyRideViewHolder holder, int position) {
        CompanyRide ride = rides.get(position);
        holder.bind(ride);
    }

    @Override
    public int getItemCount() {
        return rides.size();
    }

    /**
     * Stores the given list itself, not a copy, and redraws every row because no per-item change
     * is reported. A null list fails at the next getItemCount.
     */
    public void updateRides(List<CompanyRide> newRides) {
        this.rides = newRides;
        notifyDataSetChanged();
    }

    class CompanyRideViewHolder extends RecyclerView.ViewHolder {

        private TextView routeName;
        private TextView scheduledTime;
        private TextView pickupLocation;
        private TextView dropoffLocation;
        private TextView driverNameBrief;
        private TextView statusChip;
        private ImageView driverImageBrief;
        private TextView checkInStatus;
        private MaterialButton callDriverButton;

        /**
         * Captured at creation. RecyclerView only reuses a holder for rows of the same view type,
         * so this matches every ride the holder later binds.
         */
        private int viewType;

        public CompanyRideViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;

            routeName = itemView.findViewById(R.id.route_name);
            scheduledTime = itemView.findViewById(R.id.scheduled_time);
            pickupLocation = itemView.findViewById(R.id.pickup_location);
            dropoffLocation = itemView.findViewById(R.id.dropoff_location);
            driverNameBrief = itemView.findViewById(R.id.driver_name_brief);
            statusChip = itemView.findViewById(R.id.status_chip);

            // Past holders leave these three fields null, and bind checks for null before touching
            // them.
            if (viewType == VIEW_TYPE_UPCOMING) {
                driverImageBrief = itemView.findViewById(R.id.driver_image_brief);
                checkInStatus = itemView.findViewById(R.id.check_in_status);
                callDriverButton = itemView.findViewById(R.id.call_driver_button);
            }
        }

        /**
         * Runs on every bind, including for recycled holders, so each branch sets or resets its
         * view instead of relying on what the previous ride left behind.
         */
        public void bind(CompanyRide ride) {
            // Route Name
            routeName.setText(ride.getRouteName() != null && !ride.getRouteName().isEmpty() 
                    ? ride.getRouteName() : "Company Route");

            // Pickup location - use pickup location if available, otherwise origin
            String pickup = ride.getPickupLocation();
            // Null and empty values both fall back to the origin address; if that is also null,
            // the placeholder text is shown.
            if (pickup == null || pickup.isEmpty()) {
                pickup = ride.getOriginAddress();
            }
            pickupLocation.setText(pickup != null ? pickup : "Pickup location");

            // Dropoff location - use dropoff location if available, otherwise destination
            String dropoff = ride.getDropoffLocation();
            if (dropoff == null || dropoff.isEmpty()) {
                dropoff = ride.getDestinationAddress();
            }
            dropoffLocation.setText(dropoff != null ? dropoff : "Dropoff location");

            // Scheduled Time
            scheduledTime.setText(formatDate(ride.getScheduledTime()));

            // Status Chip with color coding
            String status = ride.getStatus() != null && !ride.getStatus().isEmpty() ? ride.getStatus() : "Pending";
            // status is never null or empty at this point, which setStatusChip's substring calls
            // rely on.
            setStatusChip(status);

            if (viewType == VIEW_TYPE_UPCOMING) {
                // Driver name (brief)
                if (driverNameBrief != null) {
                    driverNameBrief.setText(ride.getDriverName() != null ? ride.getDriverName() : "No driver assigned");
                }

                // Driver Image Logic
                if (driverImageBrief != null) {
                    String imagePath = ride.getDriverProfilePicturePath();
                    if (imagePath != null && !imagePath.isEmpty()) {
                        // Values starting with "http" are used as they are, which covers "https"
                        // too. Anything else is treated as a path under the server's storage base.
                        String fullUrl = imagePath.startsWith("http")
                                ? imagePath
                                : Utils.getImageUrl(imagePath);

                        // Glide ties the request to the target view, so a later load or clear on
                        // the same recycled ImageView replaces this request.
                        Glide.with(context)
                            .load(fullUrl)
                            .placeholder(R.drawable.person)
                            .circleCrop()
                            .into(driverImageBrief);
                    } else {
                        // Clearing first cancels any load still running for the ride this holder
                        // showed before, so that load cannot overwrite the placeholder set next.
                        Glide.with(context).clear(driverImageBrief);
                        driverImageBrief.setImageResource(R.drawable.person);
                    }
                }

                // Call driver button
                if (callDriverButton != null) {
                    // Visibility is set in both branches because a recycled holder may still show
                    // the button from an earlier ride that had a phone number.
                    if (ride.getDriverPhone() != null && !ride.getDriverPhone().isEmpty()) {
                        callDriverButton.setVisibility(View.VISIBLE);
                        callDriverButton.setOnClickListener(v -> {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + ride.getDriverPhone()));
                            context.startActivity(intent);
                        });
                    } else {
                        callDriverButton.setVisibility(View.GONE);
                    }
                }

                // Check-in status
                if (checkInStatus != null) {
                    // Case-insensitive comparison, with the constant first, so a null check-in
                    // status just hides the marker.
                    if ("checked_in".equalsIgnoreCase(ride.getCheckinStatus())) {
                        checkInStatus.setVisibility(View.VISIBLE);
                    } else {
                        checkInStatus.setVisibility(View.GONE);
                    }
                }
            }

            // Click listener
            itemView.setOnClickListener(v -> {
                // The listener field is read when the row is tapped, not when the row is bound.
                if (listener != null) {
                    listener.onRideClick(ride);
                }
            });
        }

        /**
         * Parses a local date-time whose pattern has no zone or fraction. DateFormat.parse stops
         * after the matched prefix, so trailing milliseconds or a zone suffix are ignored. The
         * output uses the device locale; hour 14, minute 5 shows as "2:05 PM" after the month and
         * day. Text that cannot be parsed is returned unchanged.
         */
        private String formatDate(String dateStr) {
            if (dateStr == null || dateStr.isEmpty()) return "Unknown Time";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                Date date = sdf.parse(dateStr);
                SimpleDateFormat outSdf = new SimpleDateFormat("MMM dd, h:mm a", Locale.getDefault());
                return outSdf.format(date);
            } catch (ParseException e) {
                return dateStr;
            }
        }

        private void setStatusChip(String status) {
            if (statusChip == null) return;

            statusChip.setVisibility(View.VISIBLE);
            // Upper-cases the first character and lower-cases the rest, so "IN_PROGRESS" is shown
            // as "In_progress".
            statusChip.setText(status.substring(0, 1).toUpperCase() + status.substring(1).toLowerCase());

            // Get the parent card view for background color
            View container = (View) statusChip.getParent();

            // Matching uses the lower-cased status, so "IN_PROGRESS" falls in the orange group.
            // Any status not listed, including the "Pending" default, gets gray.
            switch (status.toLowerCase()) {
                case "completed":
                    statusChip.setTextColor(context.getResources().getColor(R.color.confirm_green));
                    if (container instanceof MaterialCardView) {
                        MaterialCardView card = (MaterialCardView) container;
                        card.setCardBackgroundColor(context.getResources().getColor(R.color.quantum_vanillagreen50));
                        card.setStrokeColor(context.getResources().getColor(R.color.confirm_green));
                    }
                    break;

                case "cancelled":
                // Both spellings share the red styling used for expired rides.
                case "canceled":
                case "expired":
                    statusChip.setTextColor(context.getResources().getColor(R.color.red));
                    if (container instanceof MaterialCardView) {
                        MaterialCardView card = (MaterialCardView) container;
                        card.setCardBackgroundColor(context.getResources().getColor(R.color.quantum_vanillared50));
                        card.setStrokeColor(context.getResources().getColor(R.color.red));
                    }
                    break;

                case "active":
                case "in_progress":
                case "in progress":
                    statusChip.setTextColor(context.getResources().getColor(R.color.primary_orange));
                    if (container instanceof MaterialCardView) {
                        MaterialCardView card = (MaterialCardView) container;
                        card.setCardBackgroundColor(context.getResources().getColor(R.color.premium_primary_soft));
                        card.setStrokeColor(context.getResources().getColor(R.color.premium_primary_light));
                    }
                    break;

                default:
                    statusChip.setTextColor(context.getResources().getColor(R.color.gray));
                    if (container instanceof MaterialCardView) {
                        MaterialCardView card = (MaterialCardView) container;
                        card.setCardBackgroundColor(context.getResources().getColor(R.color.quantum_grey50));
                        card.setStrokeColor(context.getResources().getColor(R.color.gray));
                    }
                    break;
            }
        }
    }
}
