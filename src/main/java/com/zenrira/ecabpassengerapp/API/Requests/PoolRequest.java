/*
 * Carries pickup and destination addresses, the latitude and longitude of both end points, and a
 * polyline string, all fixed at construction. With no getters, only reflection can read the values
 * back.
 */
package com.zenrira.ecabpassengerapp.API.Requests;

public class PoolRequest {
    private String pickupAddress;
    private String destinationAddress;
    private double originLat, originLng, destLat, destLng;
    private String polyline;

    public PoolRequest(String pickupAddress, String destinationAddress, double originLat, double originLng, double destLat, double destLng, String polyline) {
        this.pickupAddress = pickupAddress;
        this.destinationAddress = destinationAddress;
        this.originLat = originLat;
        this.originLng = originLng;
        this.destLat = destLat;
        this.destLng = destLng;
        this.polyline = polyline;
    }
}
