/*
 * Holds a ride id and a QR code data string together. Both are set in the constructor and can be
 * changed through plain getters and setters, and nothing checks either value.
 */
package com.zenrira.ecabpassengerapp.API.Requests;

public class CheckInRequest {
    private int ride_id;
    private String qr_code_data;

    public CheckInRequest(int ride_id, String qr_code_data) {
        this.ride_id = ride_id;
        this.qr_code_data = qr_code_data;
    }

    public int getRide_id() {
        return ride_id;
    }

    public void setRide_id(int ride_id) {
        this.ride_id = ride_id;
    }

    public String getQr_code_data() {
        return qr_code_data;
    }

    public void setQr_code_data(String qr_code_data) {
        this.qr_code_data = qr_code_data;
    }
}
