/*
 * Holds a message, a list of Ride read from the data key, and a summary with total rides and total
 * distance. The constructor sets only the message and the list, and summary has no setter.
 */
package com.zenrira.ecabpassengerapp.API.Responses;

import com.google.gson.annotations.SerializedName;
import com.zenrira.ecabpassengerapp.Model.Ride;

import java.util.List;

public class RideListResponse {

    private String message;

    /**
     * The Java name rideList differs from the key data, so this annotation is what links the two.
     */
    @SerializedName("data")
    private List<Ride> rideList;

    @SerializedName("summary")
    private Summary summary;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Ride> getRideList() {
        return rideList;
    }

    public void setRideList(List<Ride> rideList) {
        this.rideList = rideList;
    }

    public RideListResponse(String message, List<Ride> rideList) {
        this.message = message;
        this.rideList = rideList;
    }

    public Summary getSummary() {
        return summary;
    }

    public static class Summary {
        @SerializedName("total_rides")
        private int totalRides;

        @SerializedName("total_distance")
        private double totalDistance;

        public int getTotalRides() { return totalRides; }
        public double getTotalDistance() { return totalDistance; }
    }

}
