/*
 * Models a check-in result as a success flag, a message and a nested CheckInData with the ride id,
 * a checked-in flag and the check-in time. Both classes offer a no-argument constructor, a full
 * constructor and plain accessors.
 */
package com.zenrira.ecabpassengerapp.API.Responses;

public class CheckInResponse {
    private boolean success;
    private String message;
    /**
     * Left null by the no-argument constructor until setData is called, so readers must check it
     * before use.
     */
    private CheckInData data;

    public CheckInResponse() {
    }

    public CheckInResponse(boolean success, String message, CheckInData data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CheckInData getData() {
        return data;
    }

    public void setData(CheckInData data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer CheckInResponse, unlike the inner
     * classes in LoginResponse and RegisterResponse.
     */
    public static class CheckInData {
        private int ride_id;
        private boolean checked_in;
        /**
         * The check-in time stays a raw string, and nothing here parses it.
         */
        private String check_in_time;

        public CheckInData() {
        }

        public CheckInData(int ride_id, boolean checked_in, String check_in_time) {
            this.ride_id = ride_id;
            this.checked_in = checked_in;
            this.check_in_time = check_in_time;
        }

        public int getRide_id() {
            return ride_id;
        }

        public void setRide_id(int ride_id) {
            this.ride_id = ride_id;
        }

        public boolean isChecked_in() {
            return checked_in;
        }

        public void setChecked_in(boolean checked_in) {
            this.checked_in = checked_in;
        }

        public String getCheck_in_time() {
            return check_in_time;
        }

        public void setCheck_in_time(String check_in_time) {
            this.check_in_time = check_in_time;
        }
    }
}
