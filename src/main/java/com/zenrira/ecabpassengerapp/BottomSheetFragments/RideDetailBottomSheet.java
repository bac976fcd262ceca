/*
 * Shows the full details of one past ride in a bottom sheet: its time, status, addresses, driver
 * and price breakdown. The Ride passed to newInstance is kept only in a field, and onViewCreated
 * closes the sheet at once if it is missing. initializeViews fills every view from that Ride,
 * using formatDate and capitalize for the header text. The status decides the badge colours, and
 * the driver block appears only when a driver name exists.
 */
package com.zenrira.ecabpassengerapp.BottomSheetFragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.imageview.ShapeableImageView;
import com.zenrira.ecabpassengerapp.Model.Ride;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RideDetailBottomSheet extends BottomSheetDialogFragment {

    /**
     * Not stored in arguments, so after the fragment is recreated it is null and the sheet closes
     * itself.
     */
    private Ride ride;
    /**
     * Each instance has its own formatters, used only from formatDate. The default locale decides
     * month names and the AM/PM text.
     */
    private final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final SimpleDateFormat displayFormat = new SimpleDateFormat("MMMM dd, yyyy 'at' hh:mm a", Locale.getDefault());

    public static RideDetailBottomSheet newInstance(Ride ride) {
        RideDetailBottomSheet fragment = new RideDetailBottomSheet();
        fragment.ride = ride;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_ride_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returning here skips initializeViews, so no view is filled from a null ride.
        if (ride == null) {
            dismiss();
            return;
        }

        initializeViews(view);
    }

    private void initializeViews(View view) {
        TextView tvRideTime = view.findViewById(R.id.tv_ride_time);
        TextView tvRideStatus = view.findViewById(R.id.tv_ride_status);
        TextView tvPickupAddress = view.findViewById(R.id.tv_pickup_address);
        TextView tvDestinationAddress = view.findViewById(R.id.tv_destination_address);
        LinearLayout layoutDriver = view.findViewById(R.id.layout_driver);
        ShapeableImageView ivDriverAvatar = view.findViewById(R.id.iv_driver_avatar);
        TextView tvDriverName = view.findViewById(R.id.tv_driver_name);
        TextView tvVehicleInfo = view.findViewById(R.id.tv_vehicle_info);
        TextView tvEstimatedFare = view.findViewById(R.id.tv_estimated_fare);
        TextView tvDistanceLabel = view.findViewById(R.id.tv_distance_label);
        TextView tvDistanceFare = view.findViewById(R.id.tv_distance_fare);
        TextView tvTotalPrice = view.findViewById(R.id.tv_total_price);
        ImageView ivClose = view.findViewById(R.id.iv_close);

        ivClose.setOnClickListener(v -> dismiss());

        // Set Header
        tvRideTime.setText(formatDate(ride.getRequestedAt()));
        tvRideStatus.setText(capitalize(ride.getStatus()));

        // Set Addresses
        tvPickupAddress.setText(ride.getPickup());
        tvDestinationAddress.setText(ride.getDestination());

        // Determine Status Colors
        int statusColor, statusBg;
        // Compared without regard to case. Any other status, including null, gets the warning
        // colours.
        if ("completed".equalsIgnoreCase(ride.getStatus())) {
            statusColor = requireContext().getColor(R.color.premium_success);
            statusBg = requireContext().getColor(R.color.premium_success_soft);
        } else if ("cancelled".equalsIgnoreCase(ride.getStatus())) {
            statusColor = requireContext().getColor(R.color.premium_danger);
            statusBg = requireContext().getColor(R.color.premium_danger_soft);
        } else {
            statusColor = requireContext().getColor(R.color.premium_warning);
            statusBg = requireContext().getColor(R.color.premium_warning_soft);
        }

        tvRideStatus.setTextColor(statusColor);
        tvRideStatus.setBackgroundTintList(ColorStateList.valueOf(statusBg));

        // Driver Information
        if (ride.getDriverName() != null) {
            layoutDriver.setVisibility(View.VISIBLE);
            tvDriverName.setText(ride.getDriverName());
            tvVehicleInfo.setText(ride.getVehicleInfo() != null ? ride.getVehicleInfo() : "Standard Ride");

            // A null or empty image value keeps the generic profile icon. Otherwise Glide shows
            // the same icon while loading, then a circle-cropped photo.
            if (ride.getDriverImage() != null && !ride.getDriverImage().isEmpty()) {
                String imageUrl = Utils.getImageUrl(ride.getDriverImage());
                Glide.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_profile)
                        .circleCrop()
                        .into(ivDriverAvatar);
            } else {
                ivDriverAvatar.setImageResource(R.drawable.ic_profile);
            }
        } else {
            layoutDriver.setVisibility(View.GONE);
        }

        // Pricing Breakdown
        double totalPrice = (ride.getPrice() != null) ? ride.getPrice() : 0.0;
        tvTotalPrice.setText(String.format(Locale.getDefault(), "%.2f ETB", totalPrice));
        
        // Fixed 80/20 split of the total price
        tvEstimatedFare.setText(String.format(Locale.getDefault(), "%.2f ETB", totalPrice * 0.8));
        // Distance is shown with one decimal, for example 4.25 gives "Distance (4.3 km)".
        tvDistanceLabel.setText(String.format(Locale.getDefault(), "Distance (%.1f km)", ride.getActualDistance()));
        tvDistanceFare.setText(String.format(Locale.getDefault(), "%.2f ETB", totalPrice * 0.2));
    }

    /**
     * Null gives an empty header. Text that does not parse with the input pattern is shown as it
     * was given.
     */
    private String formatDate(String dateStr) {
        if (dateStr == null) return "";
        try {
            // parse(String) reads from the start and may ignore trailing characters after a full
            // match.
            Date date = inputFormat.parse(dateStr);
            if (date != null) return displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Upper-cases the first character and lower-cases the rest in the default locale: "COMPLETED"
     * becomes "Completed" and "in_progress" becomes "In_progress". Null or empty gives "N/A".
     */
    private String capitalize(String status) {
        if (status == null || status.isEmpty()) return "N/A";
        return status.substring(0, 1).toUpperCase() + status.substring(1).toLowerCase();
    }
}
