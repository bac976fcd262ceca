package com.zenrira.ecabpassengerapp.Model;

/**
 * A recent ride as cached by DataManager (Gson, keys = field names). The timestamp starts at the
 * time of creation; callers overwrite it with the ride's request time when that parses.
 */
public class RecentRide {
    private String id;
    private String pickupAddress;
    private String dropoffAddress;
    private double pickupLat;
    private double pickupLng;
    private double dropoffLat;
    private double dropoffLng;
    private String status;
    private double fare;
    private long timestamp;

    public RecentRide(String id, String pickupAddress, String dropoffAddress, double pickupLat, double pickupLng,
                      double dropoffLat, double dropoffLng, String status, double fare) {
        this.id = id;
        this.pickupAddress = pickupAddress;
        this.dropoffAddress = dropoffAddress;
        this.pickupLat = pickupLat;
        this.pickupLng = pickupLng;
        this.dropoffLat = dropoffLat;
        this.dropoffLng = dropoffLng;
        this.status = status;
        this.fare = fare;
        this.timestamp = System.currentTimeMillis();
    }

    public String getPickupAddress() { return pickupAddress; }
    public String getDropoffAddress() { return dropoffAddress; }
    public double getFare() { return fare; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
