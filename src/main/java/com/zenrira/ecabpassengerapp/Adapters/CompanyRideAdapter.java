/*
 * Shows company rides as cards in one of two layouts, chosen for the whole list by isPastRides.
 * Upcoming cards add vehicle, check-in and call-driver views. Past cards keep only the route,
 * time, places, status and an optional driver name. Each bind fills the shared fields with
 * fallback text for missing values, turns several ISO-like timestamp shapes into a short local
 * display, and colors the status chip by status word. It then hands off to the past or upcoming
 * branch. A card tap goes to the listener's onRideClick, and the call button opens the phone
 * dialer.
 */
package com.zenrira.ecabpassengerapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.zenrira.ecabpassengerapp.Model.CompanyRide;
import com.zenrira.ecabpassengerapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CompanyRideAdapter extends RecyclerView.Adapter<CompanyRideAdapter.CompanyRideViewHolder> {

    /**
     * Replaced as a whole by updateRides. The list is kept as given, not copied.
     */
    private List<CompanyRide> rides;
    /**
     * Used for color lookups, and from the call button to start the dial activity and show a
     * toast.
     */
    private Context context;
    private OnRideClickListener listener;
    /**
     * Set at construction. It decides the layout for every row.
     */
    private boolean isPastRides;

    public interface OnRideClickListener {
        void onRideClick(CompanyRide ride);
        void onTrackDriver(CompanyRide ride);
        void onCheckIn(CompanyRide ride);
    }

    /**
     * Uses the upcoming layout by default.
     */
    public CompanyRideAdapter(List<CompanyRide> rides, Context context, OnRideClickListener listener) {
        this(rides, context, listener, false);
    }

    public CompanyRideAdapter(List<CompanyRide> rides, Context context, OnRideClickListener listener, boolean isPastRides) {
        this.rides = rides;
        this.context = context;
        this.listener = listener;
        this.isPastRides = isPastRides;
    }

    private static final int VIEW_TYPE_UPCOMING = 0;
    private static final int VIEW_TYPE_PAST = 1;

    /**
     * Returns the same type for every position, so all rows in one adapter share a layout and
     * holder kind. Past and upcoming rows cannot be mixed in one list.
     */
    @Override
    public int getItemViewType(int position) {
        return isPastRides ? VIEW_TYPE_PAST : VIEW_TYPE_UPCOMING;
    }

    @NonNull
    @Override
    public CompanyRideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For example, isPastRides true gives type 1, which inflates item_company_ride_past.
        int layoutId = (viewType == VIEW_TYPE_PAST) ? R.layout.item_company_ride_past : R.layout.item_company_ride;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The view type goes to the holder so it knows which views its layout contains.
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
     * Swaps the list reference and asks RecyclerView to rebind every row. Like any RecyclerView
     * notify call, this must run on the main thread.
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
        private TextView driverName;
        private Chip statusChip;
        private TextView vehicleNumber;
        private TextView vehicleDetails;
        private TextView checkInStatus;
        private MaterialButton callDriverButton;

        /**
         * Chooses which bind branch runs. The vehicle, check-in and call-button fields are looked
         * up only for the upcoming type.
         */
        private int viewType;

        public CompanyRideViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            routeName = itemView.findViewById(R.id.route_name);
            scheduledTime = itemView.findViewById(R.id.scheduled_time);
            pickupLocation = itemView.findViewById(R.id.pickup_location);
            dropoffLocation = itemView.findViewById(R.id.dropoff_location);
            driverName = itemView.findViewById(R.id.driver_name);
            statusChip = itemView.findViewById(R.id.status_chip);

            // These four fields stay null in past holders. Only bindUpcomingRide reads them, and
            // it runs only when viewType is upcoming.
            if (viewType == VIEW_TYPE_UPCOMING) {
                vehicleNumber = itemView.findViewById(R.id.vehicle_number);
                vehicleDetails = itemView.findViewById(R.id.vehicle_details);
                checkInStatus = itemView.findViewById(R.id.check_in_status);
                callDriverButton = itemView.findViewById(R.id.call_driver_button);
            }
            // Past rides don't need vehicle details UI elements
        }

        /**
         * Every shared text view is set on each bind, with fallbacks, so a recycled card never
         * shows values left over from another ride.
         */
        public void bind(CompanyRide ride) {
            // Basic route information
            String routeNameText = ride.getRouteName();
            // Null and empty text are treated the same way.
            if (routeNameText == null || routeNameText.isEmpty()) {
                routeNameText = "Company Route";
            }
            routeName.setText(routeNameText);
            
            // Handle pickup location - try multiple fields
            String pickup = ride.getPickupAddress();
            // The first non-empty value wins, in this order: pickupAddress, then originAddress,
            // then pickupLocation, then the literal "Origin". For example, if pickupAddress is ""
            // and originAddress is "A", the card shows "A".
            if (pickup == null || pickup.isEmpty()) {
                pickup = ride.getOriginAddress();
            }
            if (pickup == null || pickup.isEmpty()) {
                pickup = ride.getPickupLocation();
            }
            if (pickup == null || pickup.isEmpty()) {
                pickup = "Origin";
            }
            pickupLocation.setText(pickup);
            
            // Handle dropoff location - try multiple fields
            String dropoff = ride.getDestinationAddress();
            if (dropoff == null || dropoff.isEmpty()) {
                dropoff = ride.getDestinationAddress();
            }
            // If destinationAddress is still null or empty, it tries dropoffLocation, then the
            // literal "Destination".
            if (dropoff == null || dropoff.isEmpty()) {
                dropoff = ride.getDropoffLocation();
            }
            if (dropoff == null || dropoff.isEmpty()) {
                dropoff = "Destination";
            }
            dropoffLocation.setText(dropoff);
            
            // Scheduled time - use scheduledTime first, then requestedAt as fallback
            String timeToFormat = ride.getScheduledTime();
            // requestedAt is used when scheduledTime is null or empty. If both are missing,
            // formatScheduledTime shows "Time TBD".
            if (timeToFormat == null || timeToFormat.isEmpty()) {
                timeToFormat = ride.getRequestedAt();
            }
            String formattedTime = formatScheduledTime(timeToFormat);
            scheduledTime.setText(formattedTime);

            // Status chip
            String status = ride.getStatus();
            // A null status is shown as UNKNOWN and gets the default grey chip.
            if (status == null) {
                status = "unknown";
            }
            setStatusChip(status);

            // Different behavior for past rides vs upcoming rides
            if (viewType == VIEW_TYPE_PAST) {
                // The past and upcoming branches fill different views, so exactly one of them runs
                // per bind.
                bindPastRide(ride);
            } else {
                bindUpcomingRide(ride);
            }

            // Click listener
            itemView.setOnClickListener(v -> {
                // The listener may be null, and taps are then ignored.
                if (listener != null) {
                    listener.onRideClick(ride);
                }
            });
        }

        /**
         * Fills the past layout, which has no vehicle or call views. Only the driver line is set
         * here.
         */
        private void bindPastRide(CompanyRide ride) {
            // For past rides, show only the driver name if one is known
            String driverNameToDisplay = "";
            // Both branches take the text from getDriverName(), whether or not a nested driver
            // with a user is present. The text stays empty when that name is null or empty.
            if (ride.getDriver() != null && ride.getDriver().getUser() != null) {
                // Driver exists in response
                if (ride.getDriverName() != null && !ride.getDriverName().isEmpty()) {
                    driverNameToDisplay = ride.getDriverName();
                }
            } else if (ride.getDriverName() != null && !ride.getDriverName().isEmpty()) {
                // Driver name from flat structure
                driverNameToDisplay = ride.getDriverName();
            }
            // If no driver found, driverNameToDisplay remains empty
            
            if (driverName != null) {
                // The line is hidden when there is no name, so the bullet never shows alone.
                // VISIBLE is set again because a recycled card may have been hidden.
                if (driverNameToDisplay.isEmpty()) {
                    // Don't show anything if no driver
                    driverName.setVisibility(View.GONE);
                } else {
                    driverName.setVisibility(View.VISIBLE);
                    driverName.setText("• " + driverNameToDisplay);
                }
            }
            // Don't show car details or call button for past rides
        }

        /**
         * Fills the upcoming layout: driver name, vehicle number and details, driver section, call
         * button and check-in badge. Every view is set each time, so recycled cards stay correct.
         */
        private void bindUpcomingRide(CompanyRide ride) {
            // Driver information - handle null driver
            String driverNameToDisplay = "Driver not assigned";
            // Uses the same name lookup as bindPastRide, but keeps the "Driver not assigned" text
            // when no name is found.
            if (ride.getDriver() != null && ride.getDriver().getUser() != null) {
                // Driver exists in response
                if (ride.getDriverName() != null && !ride.getDriverName().isEmpty()) {
                    driverNameToDisplay = ride.getDriverName();
                }
            } else if (ride.getDriverName() != null && !ride.getDriverName().isEmpty()) {
                // Driver name from flat structure
                driverNameToDisplay = ride.getDriverName();
            }
            driverName.setText(driverNameToDisplay);

            // Vehicle number - handle null
            String vehicleNumberToDisplay = "N/A";
            // Falls back to "N/A" when the vehicle number is null or empty.
            if (ride.getVehicleNumber() != null && !ride.getVehicleNumber().isEmpty()) {
                vehicleNumberToDisplay = ride.getVehicleNumber();
            }
            vehicleNumber.setText(vehicleNumberToDisplay);

            // Vehicle details - build from available fields
            StringBuilder vehicleDetailsText = new StringBuilder();
            // A separator is added only when the builder already has text. For example, make "A",
            // model "B" and color "red" give "A B • red", while color alone gives "red" with no
            // separator.
            String make = ride.getVehicleMake();
            String model = ride.getVehicleModel();
            String color = ride.getVehicleColor();
            
            if (make != null && !make.isEmpty()) {
                vehicleDetailsText.append(make);
            }
            if (model != null && !model.isEmpty()) {
                if (vehicleDetailsText.length() > 0) {
                    vehicleDetailsText.append(" ");
                }
                vehicleDetailsText.append(model);
            }
            if (color != null && !color.isEmpty()) {
                if (vehicleDetailsText.length() > 0) {
                    vehicleDetailsText.append(" • ");
                }
                vehicleDetailsText.append(color);
            }
            
            // The details view is hidden when no part is known, and set VISIBLE again otherwise
            // for recycled cards.
            if (vehicleDetailsText.length() > 0) {
                vehicleDetails.setText(vehicleDetailsText.toString());
                vehicleDetails.setVisibility(View.VISIBLE);
            } else {
                vehicleDetails.setVisibility(View.GONE);
            }
            
            // Show/hide driver section based on whether driver is assigned
            boolean hasDriver = (ride.getDriver() != null) || 
                               (ride.getDriverName() != null && !ride.getDriverName().isEmpty() && !driverNameToDisplay.equals("Driver not assigned"));
            
            // Driver section container, if the layout has one
            android.view.View driverSection = itemView.findViewById(R.id.driver_section);
            // findViewById returns null when the layout has no driver_section id, so the
            // visibility change is skipped.
            if (driverSection != null) {
                driverSection.setVisibility(hasDriver ? View.VISIBLE : View.GONE);
            }
            
            // Enable/disable call button
            callDriverButton.setEnabled(hasDriver && !(ride.getDriverPhone() == null || ride.getDriverPhone().isEmpty()));

            // Check-in status
            if (ride.isCheckedIn()) {
                // The check-in badge follows isCheckedIn on every bind.
                checkInStatus.setVisibility(View.VISIBLE);
            } else {
                checkInStatus.setVisibility(View.GONE);
            }

            // Call driver button
            callDriverButton.setOnClickListener(v -> {
                // The phone number is read again when the button is clicked. ACTION_DIAL with a
                // "tel:" URI opens the dialer with the number filled in; it does not place the
                // call.
                if (ride.getDriverPhone() != null && !ride.getDriverPhone().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + ride.getDriverPhone()));
                    context.startActivity(intent);
                } else {
                    android.widget.Toast.makeText(context, "Driver phone number not available", android.widget.Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Returns "Time TBD" for null or empty input, a short local time when a pattern matches,
         * and the input unchanged when none matches.
         */
        private String formatScheduledTime(String scheduledTime) {
            if (scheduledTime == null || scheduledTime.isEmpty()) {
                return "Time TBD";
            }

            try {
                // Parse the date string in various ISO formats
                SimpleDateFormat isoFormat;
                Date date;
                
                // A string containing 'T' tries five patterns in turn, and each ParseException
                // moves on to the next. A string without 'T' gets one space-separated pattern.
                if (scheduledTime.contains("T")) {
                    // Try multiple ISO format variations
                    try {
                        // Format: 2025-12-06T20:38:11.123456Z
                        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.getDefault());
                        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // The regex keeps the first three fractional digits and drops the rest,
                        // because SimpleDateFormat's S field counts milliseconds. So ".123456Z"
                        // becomes ".123Z". Patterns ending in a quoted Z are parsed as UTC.
                        date = isoFormat.parse(scheduledTime.replaceFirst("(\\.\\d{3})\\d+", "$1"));
                    } catch (ParseException e) {
                        try {
                            // Try with milliseconds: 2025-12-06T20:38:11.123Z
                            isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            date = isoFormat.parse(scheduledTime);
                        } catch (ParseException e2) {
                            try {
                                // Try without microseconds/milliseconds: 2025-12-06T20:38:11Z
                                isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                                isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                date = isoFormat.parse(scheduledTime);
                            } catch (ParseException e3) {
                                try {
                                    // Try without Z: 2025-12-06T20:38:11.123456
                                    isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.getDefault());
                                    // The forms without a zone never call setTimeZone, so they are
                                    // read in the device's default time zone.
                                    date = isoFormat.parse(scheduledTime.replaceFirst("(\\.\\d{3})\\d+", "$1"));
                                } catch (ParseException e4) {
                                    // Final fallback: without microseconds: 2025-12-06T20:38:11
                                    isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    // A ParseException here is not caught locally. It reaches the
                                    // outer catch, which returns the raw string.
                                    date = isoFormat.parse(scheduledTime);
                                }
                            }
                        }
                    }
                } else {
                    // Fallback to date format
                    isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    date = isoFormat.parse(scheduledTime);
                }

                if (date != null) {
                    // Prints a short month name, a two-digit day, a 12-hour time and an AM/PM
                    // marker in the device zone. For example, 20:38 UTC on a device at UTC+2 shows
                    // as 10:38 PM.
                    SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd, h:mm a", Locale.getDefault());
                    return displayFormat.format(date);
                }
            } catch (ParseException e) {
                // If parsing fails, return the original string
                return scheduledTime;
            }
            
            // Reached only when parsing returned null without throwing.
            return scheduledTime;
        }

        /**
         * Shows the status uppercased and colors the chip by the status word.
         */
        private void setStatusChip(String status) {
            statusChip.setVisibility(View.VISIBLE);
            statusChip.setText(status.toUpperCase());
            // White text is the default. The grey-background cases override it with gray text so
            // it stays readable.
            statusChip.setTextColor(context.getResources().getColor(android.R.color.white));
            
            // Lowercasing makes the match ignore case, so "Completed" still turns green.
            switch (status.toLowerCase()) {
                case "scheduled":
                case "requested":
                case "assigned":
                case "pending":
                    statusChip.setChipBackgroundColorResource(R.color.quantum_grey50);
                    statusChip.setTextColor(context.getResources().getColor(R.color.gray));
                    break;
                case "active":
                case "in_progress":
                    statusChip.setChipBackgroundColorResource(R.color.primary_orange);
                    break;
                case "completed":
                    statusChip.setChipBackgroundColorResource(R.color.green);
                    break;
                case "cancelled":
                case "canceled":
                case "expired":
                    statusChip.setChipBackgroundColorResource(R.color.red);
                    break;
                // Unknown words get the same grey look as the pending group.
                default:
                    statusChip.setChipBackgroundColorResource(R.color.quantum_grey50);
                    statusChip.setTextColor(context.getResources().getColor(R.color.gray));
                    break;
            }
        }
    }
}
