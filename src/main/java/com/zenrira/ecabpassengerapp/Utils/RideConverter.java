package com.zenrira.ecabpassengerapp.Utils;

import android.content.Context;
import android.location.Geocoder;

import com.zenrira.ecabpassengerapp.Model.RecentRide;
import com.zenrira.ecabpassengerapp.Model.Ride;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Utility class to convert Ride objects to RecentRide objects
 */
public class RideConverter {
    private static final String TAG = "RideConverter";
    
    /**
     * Convert a list of Ride objects to RecentRide objects
     * @param rides List of Ride objects
     * @param context Context for geocoding
     * @return List of RecentRide objects
     */
    public static List<RecentRide> convertRidesToRecentRides(List<Ride> rides, Context context) {
        // Output keeps input order. Each ride yields one entry, or a coordinate-less one if
        // conversion throws. Empty input gives an empty list.
        List<RecentRide> recentRides = new ArrayList<>();
        // One Geocoder is shared by every ride in the list and looks addresses up in the device
        // locale.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        
        for (Ride ride : rides) {
            try {
                RecentRide recentRide = convertRideToRecentRide(ride, geocoder);
                if (recentRide != null) {
                    recentRides.add(recentRide);
                }
            } catch (Exception e) {
                // Fallback path: the ride is still listed, with all coordinates at 0.0.
                android.util.Log.e(TAG, "Error converting ride " + ride.getId() + ": " + e.getMessage());
                // Create a basic RecentRide without coordinates
                RecentRide basicRide = createBasicRecentRide(ride);
                if (basicRide != null) {
                    recentRides.add(basicRide);
                }
            }
        }
        
        return recentRides;
    }
    
    /**
     * Convert a single Ride object to RecentRide object
     * @param ride Ride object to convert
     * @param geocoder Geocoder for address to coordinates conversion
     * @return RecentRide object, or a basic one without coordinates if conversion fails
     */
    private static RecentRide convertRideToRecentRide(Ride ride, Geocoder geocoder) {
        try {
            // Parse coordinates from addresses if possible
            double pickupLat = 0.0, pickupLng = 0.0;
            double dropoffLat = 0.0, dropoffLng = 0.0;
            
            // Try to get coordinates from pickup address
            if (ride.getPickup() != null && !ride.getPickup().isEmpty()) {
                try {
                    // Only the single best match is requested.
                    List<android.location.Address> pickupAddresses = geocoder.getFromLocationName(ride.getPickup(), 1);
                    if (pickupAddresses != null && !pickupAddresses.isEmpty()) {
                        pickupLat = pickupAddresses.get(0).getLatitude();
                        pickupLng = pickupAddresses.get(0).getLongitude();
                    }
                } catch (IOException e) {
                    android.util.Log.w(TAG, "Geocoding failed for pickup: " + ride.getPickup(), e);
                }
            }
            
            // Try to get coordinates from dropoff address
            if (ride.getDestination() != null && !ride.getDestination().isEmpty()) {
                try {
                    List<android.location.Address> dropoffAddresses = geocoder.getFromLocationName(ride.getDestination(), 1);
                    if (dropoffAddresses != null && !dropoffAddresses.isEmpty()) {
                        dropoffLat = dropoffAddresses.get(0).getLatitude();
                        dropoffLng = dropoffAddresses.get(0).getLongitude();
                    }
                } catch (IOException e) {
                    android.util.Log.w(TAG, "Geocoding failed for destination: " + ride.getDestination(), e);
                }
            }
            
            // Create RecentRide object
            RecentRide recentRide = new RecentRide(
                String.valueOf(ride.getId()), // Use ride ID as RecentRide ID
                ride.getPickup() != null ? ride.getPickup() : "Unknown pickup",
                ride.getDestination() != null ? ride.getDestination() : "Unknown destination",
                pickupLat,
                pickupLng,
                dropoffLat,
                dropoffLng,
                ride.getStatus() != null ? ride.getStatus() : "unknown",
                ride.getPrice() != null ? ride.getPrice().doubleValue() : 0.0
            );
            
            // Parse timestamp if available
            if (ride.getRequestedAt() != null) {
                try {
                    // Assuming the requestedAt is in format "yyyy-MM-dd HH:mm:ss"
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date date = sdf.parse(ride.getRequestedAt());
                    if (date != null) {
                        recentRide.setTimestamp(date.getTime());
                    }
                } catch (Exception e) {
                    android.util.Log.w(TAG, "Failed to parse timestamp: " + ride.getRequestedAt(), e);
                }
            }
            
            return recentRide;
            
        } catch (Exception e) {
            android.util.Log.e(TAG, "Error converting ride: " + e.getMessage(), e);
            // Any other failure still yields an entry, so no ride is dropped at this point.
            return createBasicRecentRide(ride);
        }
    }
    
    /**
     * Create a basic RecentRide without coordinates when conversion fails
     * @param ride Ride object to convert
     * @return RecentRide object without coordinates
     */
    private static RecentRide createBasicRecentRide(Ride ride) {
        // Uses the same field defaults as convertRideToRecentRide, with all four coordinates 0.0.
        // Keep the two in step.
        RecentRide recentRide = new RecentRide(
            String.valueOf(ride.getId()), // Use ride ID as RecentRide ID
            ride.getPickup() != null ? ride.getPickup() : "Unknown pickup",
            ride.getDestination() != null ? ride.getDestination() : "Unknown destination",
            0.0, 0.0, 0.0, 0.0, // No coordinates
            ride.getStatus() != null ? ride.getStatus() : "unknown",
            ride.getPrice() != null ? ride.getPrice().doubleValue() : 0.0
        );
        
        // Parse timestamp if available
        if (ride.getRequestedAt() != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = sdf.parse(ride.getRequestedAt());
                if (date != null) {
                    recentRide.setTimestamp(date.getTime());
                }
            } catch (Exception e) {
                android.util.Log.w(TAG, "Failed to parse timestamp: " + ride.getRequestedAt(), e);
            }
        }
        
        return recentRide;
    }
}
