/*
 * Carries one ride's booking, driver and trip figures as Gson reads them from JSON, with read-only
 * getters for the code that displays them.
 */
package com.zenrira.ecabpassengerapp.Model;

import com.google.gson.annotations.SerializedName;

public class Ride {
    private int id;
    @SerializedName("requested_at")
    private String requestedAt;
    private String pickup;
    private String destination;
    private String status;

    @SerializedName("driver_name")
    private String driverName;
    /**
     * Price is a boxed Double, so it stays null when the key is absent, while the primitive
     * numeric fields fall back to zero.
     */
    private Double price;

    @SerializedName("driver_id")
    private int driverId;

    @SerializedName("driver_image")
    private String driverImage;

    @SerializedName("vehicle_info")
    private String vehicleInfo;

    @SerializedName("actual_distance")
    private double actualDistance;

    @SerializedName("actual_duration")
    private int actualDuration;

    @SerializedName("waiting_minutes")
    private int waitingMinutes;

    /**
     * Deserialization uses this empty constructor, so any field missing from the JSON keeps its
     * default.
     */
    public Ride() {}

    /**
     * Fills only the core fields; driver image, vehicle info, distance, duration and waiting
     * minutes stay null or zero.
     */
    public Ride(int id, String requestedAt, String pickup, String destination, String status, String driverName, Double price, int driverId) {
        this.id = id;
        this.requestedAt = requestedAt;
        this.pickup = pickup;
        this.destination = destination;
        this.status = status;
        this.driverName = driverName;
        this.price = price;
        this.driverId = driverId;
    }

    public int getId() { return id; }
    public String getRequestedAt() { return requestedAt; }
    public String getPickup() { return pickup; }
    public String getDestination() { return destination; }
    public String getStatus() { return status; }
    public String getDriverName() { return driverName; }
    public Double getPrice() { return price; }
    public int getDriverId() { return driverId; }

    public String getDriverImage() { return driverImage; }
    public String getVehicleInfo() { return vehicleInfo; }
    public double getActualDistance() { return actualDistance; }
    public int getActualDuration() { return actualDuration; }
    public int getWaitingMinutes() { return waitingMinutes; }
}
