/*
 * Holds one company ride as plain fields that Gson fills by reflection, so the class needs no
 * constructor or setters. The name in each @SerializedName must match the server key exactly.
 * Renaming id, status or driver changes the key Gson looks for, because those three fields have no
 * annotation. The getters return the stored values unchanged, so callers parse the time strings
 * and check the string fields for null themselves. Some data appears in more than one form: the
 * driver's name, phone and picture sit beside the nested driver object, and the pickup and origin
 * addresses sit beside the pickup location.
 */
package com.zenrira.ecabpassengerapp.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A company (commute) ride, read by Gson from the company ride list and from the Pusher
 * "ride.scheduled" payload. Keys are the getters' snake_case; "driver" is a nested object with a
 * "user". Times: scheduled_time and requested_at as yyyy-MM-dd'T'HH:mm:ss, start_date and end_date
 * as yyyy-MM-dd. Missing keys leave 0, false or null.
 */
public class CompanyRide {
    /**
     * id, status and driver carry no annotation, so their JSON keys are the field names
     * themselves.
     */
    private int id;
    private String status;
    @SerializedName("route_name")
    private String routeName;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("driver_id")
    private int driverId;
    @SerializedName("driver_name")
    private String driverName;
    @SerializedName("driver_phone")
    private String driverPhone;
    @SerializedName("driver_profile_picture_path")
    private String driverProfilePicturePath;
    private Driver driver;
    @SerializedName("vehicle_number")
    private String vehicleNumber;
    @SerializedName("vehicle_make")
    private String vehicleMake;
    @SerializedName("vehicle_model")
    private String vehicleModel;
    @SerializedName("vehicle_color")
    private String vehicleColor;
    @SerializedName("pickup_address")
    private String pickupAddress;
    @SerializedName("origin_address")
    private String originAddress;
    @SerializedName("pickup_location")
    private String pickupLocation;
    @SerializedName("destination_address")
    private String destinationAddress;
    @SerializedName("dropoff_location")
    private String dropoffLocation;
    /**
     * These coordinates are primitives, so a missing key leaves 0.0, which cannot be told apart
     * from a real zero.
     */
    @SerializedName("pickup_lat")
    private double pickupLat;
    @SerializedName("pickup_lng")
    private double pickupLng;
    @SerializedName("scheduled_time")
    private String scheduledTime;
    @SerializedName("requested_at")
    private String requestedAt;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("qr_code")
    private String qrCode;
    /**
     * Both check-in values are read as the server sends them; neither is derived from the other
     * here.
     */
    @SerializedName("checked_in")
    private boolean checkedIn;
    @SerializedName("checkin_status")
    private String checkinStatus;
    /**
     * This list is null when the key is absent, so callers must check it before iterating.
     */
    @SerializedName("fellow_passengers")
    private List<String> fellowPassengers;

    public int getId() { return id; }
    public String getStatus() { return status; }
    public String getRouteName() { return routeName; }
    public String getCompanyName() { return companyName; }
    public int getDriverId() { return driverId; }
    public String getDriverName() { return driverName; }
    public String getDriverPhone() { return driverPhone; }
    public String getDriverProfilePicturePath() { return driverProfilePicturePath; }
    public Driver getDriver() { return driver; }
    public String getVehicleNumber() { return vehicleNumber; }
    public String getVehicleMake() { return vehicleMake; }
    public String getVehicleModel() { return vehicleModel; }
    public String getVehicleColor() { return vehicleColor; }
    public String getPickupAddress() { return pickupAddress; }
    public String getOriginAddress() { return originAddress; }
    public String getPickupLocation() { return pickupLocation; }
    public String getDestinationAddress() { return destinationAddress; }
    public String getDropoffLocation() { return dropoffLocation; }
    public double getPickupLat() { return pickupLat; }
    public double getPickupLng() { return pickupLng; }
    public String getScheduledTime() { return scheduledTime; }
    public String getRequestedAt() { return requestedAt; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public String getQrCode() { return qrCode; }
    public boolean isCheckedIn() { return checkedIn; }
    public String getCheckinStatus() { return checkinStatus; }
    public List<String> getFellowPassengers() { return fellowPassengers; }

    /** The assigned driver as a nested object; only its presence is used. */
    public static class Driver {
        /**
         * Gson fills this from the "user" key inside the nested driver object.
         */
        private User user;

        public User getUser() { return user; }
    }
}
