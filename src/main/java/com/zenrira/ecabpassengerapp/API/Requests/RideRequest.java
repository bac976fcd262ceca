/*
 * Carries one ride booking: both addresses, the end point coordinates, whether pooling is
 * accepted, the vehicle type id, and the route's polyline, distance and duration. Every value is
 * set once in the constructor, and there are no getters.
 */
package com.zenrira.ecabpassengerapp.API.Requests;

public class RideRequest {
    private String pickupAddress;
    private String destinationAddress;
    private double originLat, originLng, destLat, destLng;
    private boolean accepts_pooling;
    private int vehicle_type_id;
    private String route_polyline;
    /**
     * Distance and duration are kept as strings in whatever form the caller passes, not as
     * numbers.
     */
    private String route_distance;
    private String route_duration;

    public RideRequest(String pickupAddress, String destinationAddress, double originLat, double originLng, double destLat, double destLng, boolean accepts_pooling, int vehicle_type_id, String route_polyline, String route_distance, String route_duration) {
        this.pickupAddress = pickupAddress;
        this.destinationAddress = destinationAddress;
        this.originLat = originLat;
        this.originLng = originLng;
        this.destLat = destLat;
        this.destLng = destLng;
        this.accepts_pooling = accepts_pooling;
        this.vehicle_type_id = vehicle_type_id;
        this.route_polyline = route_polyline;
        this.route_distance = route_distance;
        this.route_duration = route_duration;
    }
}
