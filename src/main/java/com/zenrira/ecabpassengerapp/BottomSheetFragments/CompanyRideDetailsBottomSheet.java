/*
 * Shows one company ride in a bottom sheet and passes the user's choices back through
 * OnRideActionListener. newInstance stores the ride and listener in fields, and onViewCreated
 * first fills the views (populateData) and then wires the buttons (setupClickListeners); that
 * order matters because populateData looks up trackDriverButton. When a driver is assigned, a
 * Handler loop refreshes the track button once a second, enabling it or showing a countdown until
 * the scheduled time. The loop runs until onDestroyView removes it. Tapping the driver card opens
 * a second dialog with full driver and vehicle details.
 */
package com.zenrira.ecabpassengerapp.BottomSheetFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.zenrira.ecabpassengerapp.Model.CompanyRide;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CompanyRideDetailsBottomSheet extends BottomSheetDialogFragment {

    private CompanyRide ride;
    private OnRideActionListener listener;
    /**
     * Handler built with the no-argument constructor, so it posts to the looper of the thread that
     * creates the fragment; it drives the once-per-second refresh of the track button.
     */
    private Handler countdownHandler = new Handler();
    private Runnable countdownRunnable;
    /**
     * Set only in populateData, and only when a driver is shown; it stays null otherwise, so both
     * the countdown and the track click handler are skipped.
     */
    private MaterialButton trackDriverButton;

    /**
     * The ride and listener go into plain fields, not the arguments Bundle, so a fragment rebuilt
     * by the system through its no-argument constructor has a null ride and onViewCreated
     * dismisses it at once.
     */
    public static CompanyRideDetailsBottomSheet newInstance(CompanyRide ride, OnRideActionListener listener) {
        CompanyRideDetailsBottomSheet fragment = new CompanyRideDetailsBottomSheet();
        fragment.ride = ride;
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_company_ride_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every later step reads ride without null checks, so a missing ride must end here.
        if (ride == null) {
            dismiss();
            return;
        }

        // Must run before setupClickListeners, because populateData assigns trackDriverButton,
        // which setupClickListeners then wires.
        populateData();
        setupClickListeners();
    }

    private void populateData() {
        View view = getView();
        if (view == null) return;

        // Route info
        TextView routeName = view.findViewById(R.id.route_name);
        TextView scheduledTime = view.findViewById(R.id.scheduled_time);
        TextView statusChip = view.findViewById(R.id.status_chip);

        if (routeName != null) {
            routeName.setText(ride.getRouteName());
        }
        
        // Rides with no scheduled time show the request time instead; if both are null or empty,
        // formatScheduledTime shows "Time TBD".
        String timeToFormat = ride.getScheduledTime();
        if (timeToFormat == null || timeToFormat.isEmpty()) {
            timeToFormat = ride.getRequestedAt();
        }

        if (scheduledTime != null) {
            scheduledTime.setText(formatScheduledTime(timeToFormat));
        }

        // Ride period display
        TextView ridePeriod = view.findViewById(R.id.ride_period);
        // The period row appears only when both dates are present and formatPeriod parses both;
        // any other case hides it.
        if (ridePeriod != null && ride.getStartDate() != null && ride.getEndDate() != null) {
            String period = formatPeriod(ride.getStartDate(), ride.getEndDate());
            if (period != null && !period.isEmpty()) {
                ridePeriod.setText(period);
                ridePeriod.setVisibility(View.VISIBLE);
            } else {
                ridePeriod.setVisibility(View.GONE);
            }
        } else if (ridePeriod != null) {
            ridePeriod.setVisibility(View.GONE);
        }

        // Status chip
        if (statusChip != null) {
            String status = ride.getStatus();
            if (status != null && !status.isEmpty()) {
                statusChip.setVisibility(View.VISIBLE);
                setStatusChip(statusChip, status);
            } else {
                statusChip.setVisibility(View.GONE);
            }
        }

        // Check-in status
        LinearLayout checkInStatusLayout = view.findViewById(R.id.check_in_status_layout);
        TextView checkInTime = view.findViewById(R.id.check_in_time);
        // The row shows the formatted scheduled time, so a ride with no scheduled time reads
        // "Checked in at Time TBD".
        if (ride.isCheckedIn() && checkInStatusLayout != null) {
            checkInStatusLayout.setVisibility(View.VISIBLE);
            if (checkInTime != null) {
                checkInTime.setText("Checked in at " + formatScheduledTime(ride.getScheduledTime()));
            }
        } else if (checkInStatusLayout != null) {
            checkInStatusLayout.setVisibility(View.GONE);
        }

        // Location details
        TextView pickupLocation = view.findViewById(R.id.pickup_location);
        TextView dropoffLocation = view.findViewById(R.id.dropoff_location);

        if (pickupLocation != null) {
            String pickup = ride.getPickupLocation();
            // Fallback order is pickup location, then origin address when the first is null or
            // empty, then the literal "Origin" only when the result is null; an empty origin
            // address leaves the text blank.
            if (pickup == null || pickup.isEmpty()) {
                pickup = ride.getOriginAddress();
            }
            pickupLocation.setText(pickup != null ? pickup : "Origin");
        }
        if (dropoffLocation != null) {
            String dropoff = ride.getDropoffLocation();
            if (dropoff == null || dropoff.isEmpty()) {
                dropoff = ride.getDestinationAddress();
            }
            dropoffLocation.setText(dropoff != null ? dropoff : "Destination");
        }

        // Driver info
        LinearLayout driverInfoContainer = view.findViewById(R.id.driver_info_container);
        LinearLayout actionButtonsLayout = view.findViewById(R.id.action_buttons_layout);
        TextView driverName = view.findViewById(R.id.driver_name);
        TextView vehicleNumber = view.findViewById(R.id.vehicle_number);

        // A driver counts as assigned only if the name is non-empty and is not the placeholder
        // text "Driver not assigned", matched without regard to case.
        boolean hasDriver = ride.getDriverName() != null && !ride.getDriverName().isEmpty() && 
                            !"Driver not assigned".equalsIgnoreCase(ride.getDriverName());

        if (hasDriver && driverInfoContainer != null) {
            driverInfoContainer.setVisibility(View.VISIBLE);
            if (driverName != null) {
                driverName.setText(ride.getDriverName());
            }
            if (vehicleNumber != null) {
                String vehicleInfo = ride.getVehicleNumber();
                // The make is prefixed with a bullet separator, so make "M" and number "N1"
                // display as "M • N1"; with no make, only the number is shown.
                if (ride.getVehicleMake() != null) {
                    vehicleInfo = ride.getVehicleMake() + " \u2022 " + vehicleInfo;
                }
                vehicleNumber.setText(vehicleInfo);
            }
            
            // Driver image
            ImageView driverImage = view.findViewById(R.id.driver_image);
            if (driverImage != null && ride.getDriverProfilePicturePath() != null && !ride.getDriverProfilePicturePath().isEmpty()) {
                String imageUrl = ride.getDriverProfilePicturePath();
                // Anything starting with "http" (which includes "https") is used as is; other
                // values are treated as relative paths and turned into a URL by Utils.getImageUrl.
                if (!imageUrl.startsWith("http")) {
                    imageUrl = Utils.getImageUrl(imageUrl);
                }
                Glide.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.person)
                        .circleCrop()
                        .into(driverImage);
            }
            
            if (actionButtonsLayout != null) {
                actionButtonsLayout.setVisibility(View.VISIBLE);
            }
            trackDriverButton = view.findViewById(R.id.track_driver_button);
            // The countdown starts only for rides with a driver, since only then does
            // trackDriverButton exist.
            startCountdownTimer();
        } else {
            if (driverInfoContainer != null) driverInfoContainer.setVisibility(View.GONE);
            if (actionButtonsLayout != null) actionButtonsLayout.setVisibility(View.GONE);
        }

        // Fellow passengers
        LinearLayout fellowPassengersLayout = view.findViewById(R.id.fellow_passengers_layout);
        ChipGroup passengersChipGroup = view.findViewById(R.id.passengers_chip_group);

        if (ride.getFellowPassengers() != null && !ride.getFellowPassengers().isEmpty() && fellowPassengersLayout != null) {
            fellowPassengersLayout.setVisibility(View.VISIBLE);
            if (passengersChipGroup != null) {
                // Cleared first so that filling the group again does not stack duplicate chips.
                passengersChipGroup.removeAllViews();
                for (String passenger : ride.getFellowPassengers()) {
                    Chip chip = new Chip(requireContext());
                    chip.setText(passenger);
                    passengersChipGroup.addView(chip);
                }
            }
        } else if (fellowPassengersLayout != null) {
            fellowPassengersLayout.setVisibility(View.GONE);
        }
    }

    private void setupClickListeners() {
        View view = getView();
        if (view == null) return;

        View callDriverButton = view.findViewById(R.id.call_driver_button);
        MaterialButton checkInButton = view.findViewById(R.id.check_in_button);

        if (callDriverButton != null) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            callDriverButton.setOnClickListener(v -> {
                if (ride.getDriverPhone() != null && !ride.getDriverPhone().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + ride.getDriverPhone()));
                    startActivity(intent);
                } else {
                    Toast.makeText(requireContext(), "Driver phone number not available", Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (trackDriverButton != null) {
            trackDriverButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTrackDriver(ride);
                }
                // The sheet closes whether or not a listener is set; the same holds for check-in
                // and opt-out.
                dismiss();
            });
        }

        View driverInfoContainer = view.findViewById(R.id.driver_info_container);
        if (driverInfoContainer != null) {
            driverInfoContainer.setOnClickListener(v -> {
                showDriverDetailsDialog(ride);
            });
        }

        if (checkInButton != null) {
            checkInButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCheckIn(ride);
                }
                dismiss();
            });
        }

        View optOutButton = view.findViewById(R.id.opt_out_button);
        if (optOutButton != null) {
            // Lower-cased so that stored values such as "Scheduled" match; opting out is offered
            // only while the ride is requested, scheduled or accepted.
            String status = ride.getStatus() != null ? ride.getStatus().toLowerCase() : "";
            if ("requested".equals(status) || "scheduled".equals(status) || "accepted".equals(status)) {
                optOutButton.setVisibility(View.VISIBLE);
                optOutButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onOptOut(ride);
                    }
                    dismiss();
                });
            } else {
                optOutButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the ISO pattern when the text contains 'T' and the space-separated one otherwise. Both
     * are read in the device's default time zone and shown as month, day and 12-hour time, so a
     * time part of 14:05:00 shows as "2:05 PM". parse reads only a leading match, so trailing text
     * such as fractions or a zone suffix is ignored. Text that cannot be parsed is returned
     * unchanged.
     */
    private String formatScheduledTime(String dateTimeString) {
        if (dateTimeString == null || dateTimeString.isEmpty()) return "Time TBD";
        try {
            SimpleDateFormat inputFormat;
            if (dateTimeString.contains("T")) {
                inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            } else {
                inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            }
            Date date = inputFormat.parse(dateTimeString);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, h:mm a", Locale.getDefault());
            return outputFormat.format(date);
        } catch (ParseException e) {
            return dateTimeString;
        }
    }

    /**
     * Returns null on any missing or unparseable date; populateData treats null or empty as "hide
     * the period row".
     */
    private String formatPeriod(String startDate, String endDate) {
        if (startDate == null || endDate == null) return null;
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
            Date start = inputFormat.parse(startDate);
            Date end = inputFormat.parse(endDate);
            if (start == null || end == null) return null;
            return outputFormat.format(start) + " - " + outputFormat.format(end);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Removes any earlier runnable first so that repeated calls replace the loop instead of
     * running several loops at once.
     */
    private void startCountdownTimer() {
        if (trackDriverButton == null || ride == null) return;

        if (countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }

        // Refresh the track button once per second
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                updateTrackingButton();
                // Reposts itself every 1000 ms indefinitely; only onDestroyView stops it.
                countdownHandler.postDelayed(this, 1000);
            }
        };
        // post (not postDelayed) makes the first update happen right away, so the button never
        // shows its layout default for a second.
        countdownHandler.post(countdownRunnable);
    }

    private void updateTrackingButton() {
        if (trackDriverButton == null || ride == null) return;

        String status = ride.getStatus() != null ? ride.getStatus().toLowerCase() : "";
        String scheduledTimeStr = ride.getScheduledTime();

        // Without a usable scheduled time the button stays disabled whatever the status, even for
        // active rides.
        if (scheduledTimeStr == null || scheduledTimeStr.isEmpty()) {
            trackDriverButton.setEnabled(false);
            trackDriverButton.setText("Track Driver");
            return;
        }

        Date scheduledTime = parseDate(scheduledTimeStr);
        if (scheduledTime == null) {
            trackDriverButton.setEnabled(false);
            trackDriverButton.setText("Track Driver");
            return;
        }

        long now = System.currentTimeMillis();
        long scheduledMillis = scheduledTime.getTime();
        long diff = scheduledMillis - now;

        // The button is enabled for active, in_progress or accepted rides, or whenever the
        // scheduled time is at most one hour away or already past. Together the two time flags
        // amount to diff <= 3,600,000 ms, so only a non-active ride more than an hour out is
        // disabled.
        boolean isActive = "active".equals(status) || "in_progress".equals(status) || "accepted".equals(status);
        boolean isWithinOneHour = diff > 0 && diff <= (60 * 60 * 1000);
        boolean isPastOrNow = diff <= 0;

        if (isActive || isWithinOneHour || isPastOrNow) {
            trackDriverButton.setEnabled(true);
            trackDriverButton.setText("Track Driver");
        } else {
            trackDriverButton.setEnabled(false);
            // Reached only when diff exceeds one hour, so hours is at least 1 and is not wrapped
            // at 24. Example: diff = 5,430,000 ms gives hours 1, mins 90 % 60 = 30 and secs 5430 %
            // 60 = 30, shown as "Starts in 01:30:30".
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            long mins = (diff / (60 * 1000)) % 60;
            long secs = (diff / 1000) % 60;
            trackDriverButton.setText(String.format(Locale.getDefault(), "Starts in %02d:%02d:%02d", hours, mins, secs));
        }
    }

    /**
     * Uses the same pattern choice as formatScheduledTime but returns null instead of the raw text
     * on failure. The caller must pass a non-null string, because contains is called on it
     * directly.
     */
    private Date parseDate(String dateStr) {
        try {
            if (dateStr.contains("T")) {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(dateStr);
            } else {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateStr);
            }
        } catch (ParseException e) {
            return null;
        }
    }

    private void setStatusChip(TextView statusChip, String status) {
        if (statusChip == null) return;

        statusChip.setVisibility(View.VISIBLE);
        // Capitalises only the first character and lower-cases the rest, so "IN_PROGRESS" shows as
        // "In_progress". The status must be non-empty, which populateData checks before calling.
        statusChip.setText(status.substring(0, 1).toUpperCase() + status.substring(1).toLowerCase());

        // Colours apply only when the chip's parent is a MaterialCardView; otherwise the text is
        // set and the default styling stays.
        View container = (View) statusChip.getParent();
        if (!(container instanceof MaterialCardView)) return;
        MaterialCardView card = (MaterialCardView) container;

        int textColor;
        int bgColor;
        int strokeColor;

        // Matching is on the lower-cased status and accepts both spellings of cancelled and both
        // forms of in progress; any status not listed, such as scheduled or accepted, falls back
        // to grey.
        switch (status.toLowerCase()) {
            case "completed":
                textColor = getResources().getColor(R.color.confirm_green);
                bgColor = getResources().getColor(R.color.quantum_vanillagreen50);
                strokeColor = getResources().getColor(R.color.confirm_green);
                break;
            case "active":
            case "in_progress":
            case "in progress":
                textColor = getResources().getColor(R.color.primary_orange);
                bgColor = getResources().getColor(R.color.premium_primary_soft);
                strokeColor = getResources().getColor(R.color.premium_primary_light);
                break;
            case "cancelled":
            case "canceled":
            case "expired":
                textColor = getResources().getColor(R.color.red);
                bgColor = getResources().getColor(R.color.quantum_vanillared50);
                strokeColor = getResources().getColor(R.color.error_red);
                break;
            default:
                textColor = getResources().getColor(R.color.gray);
                bgColor = getResources().getColor(R.color.quantum_grey50);
                strokeColor = getResources().getColor(R.color.gray);
                break;
        }

        statusChip.setTextColor(textColor);
        card.setCardBackgroundColor(bgColor);
        card.setStrokeColor(strokeColor);
    }

    private void showDriverDetailsDialog(CompanyRide ride) {
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_driver_details, null);

        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.TransparentDialog)
                .setView(dialogView)
                .create();

        ImageView driverImage = dialogView.findViewById(R.id.detail_driver_image);
        TextView driverName = dialogView.findViewById(R.id.detail_driver_name);
        TextView driverPhone = dialogView.findViewById(R.id.detail_driver_phone);
        TextView plateNumber = dialogView.findViewById(R.id.detail_plate_number);
        TextView vehicleModel = dialogView.findViewById(R.id.detail_vehicle_model);
        TextView vehicleColor = dialogView.findViewById(R.id.detail_vehicle_color);
        View closeButton = dialogView.findViewById(R.id.close_button);
        View callButton = dialogView.findViewById(R.id.detail_call_button);

        if (driverName != null) driverName.setText(ride.getDriverName());
        if (driverPhone != null) driverPhone.setText(ride.getDriverPhone());
        if (plateNumber != null) plateNumber.setText(ride.getVehicleNumber());
        if (vehicleModel != null) {
            // Joins make and model with a space when a make exists, giving "Make " with a trailing
            // space if the model is null. It uses the model alone when the make is null, and "N/A"
            // when both are null.
            String model = ride.getVehicleMake() != null ? ride.getVehicleMake() + " " + (ride.getVehicleModel() != null ? ride.getVehicleModel() : "") : ride.getVehicleModel();
            vehicleModel.setText(model != null ? model : "N/A");
        }
        if (vehicleColor != null) vehicleColor.setText(ride.getVehicleColor() != null ? ride.getVehicleColor() : "N/A");

        if (driverImage != null && ride.getDriverProfilePicturePath() != null && !ride.getDriverProfilePicturePath().isEmpty()) {
            String imageUrl = ride.getDriverProfilePicturePath();
            if (!imageUrl.startsWith("http")) {
                imageUrl = Utils.getImageUrl(imageUrl);
            }
            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.person)
                    .circleCrop()
                    .into(driverImage);
        }

        if (closeButton != null) closeButton.setOnClickListener(v -> dialog.dismiss());
        if (callButton != null) {
            callButton.setOnClickListener(v -> {
                // Unlike the sheet's call button, this one does nothing and shows no message when
                // the phone number is missing.
                if (ride.getDriverPhone() != null && !ride.getDriverPhone().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + ride.getDriverPhone()));
                    startActivity(intent);
                }
            });
        }

        // The window is adjusted after show(): the transparent background lets the dialog layout's
        // own shape show through. The current attributes are copied and only the width and height
        // are overridden, to full width and content height.
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the runnable stops the once-per-second loop; otherwise it would keep running
        // after the view is gone and keep holding this fragment through the anonymous runnable.
        if (countdownHandler != null && countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * Callbacks for the three sheet actions; each receives the ride shown, and the sheet dismisses
     * itself right after calling it.
     */
    public interface OnRideActionListener {
        void onTrackDriver(CompanyRide ride);
        void onCheckIn(CompanyRide ride);
        void onOptOut(CompanyRide ride);
    }
}
