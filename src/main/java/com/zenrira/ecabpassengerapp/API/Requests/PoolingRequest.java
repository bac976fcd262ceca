/*
 * Carries origin and destination coordinates, a polyline string and a vehicle type id, all fixed
 * at construction. Unlike PoolRequest it has no addresses and adds the vehicle type, and with no
 * getters only reflection reads it.
 */
package com.zenrira.ecabpassengerapp.API.Requests;

public class PoolingRequest {
    private double origin_lat;
    private double origin_lng;
    private double destination_lat;
    private double destination_lng;
    private String polyline;
    private int vehicle_type_id;

    public PoolingRequest(double origin_lat, double origin_lng, double destination_lat, double destination_lng, String polyline, int vehicle_type_id) {
        this.origin_lat = origin_lat;
        this.origin_lng = origin_lng;
        this.destination_lat = destination_lat;
        this.destination_lng = destination_lng;
        this.polyline = polyline;
        this.vehicle_type_id = vehicle_type_id;
    }
}
