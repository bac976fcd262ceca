/*
 * Gson fills these classes from the company-info reply; a caller checks isSuccess, then
 * null-checks getData and getCompany before reading the link state, the company and the home
 * point.
 */
package com.zenrira.ecabpassengerapp.API.Responses;

import com.google.gson.annotations.SerializedName;

/**
 * GET employee/company-info: {"success", "data": {"state", "company": {"id", "name"},
 * "rejection_reason", "home_address", "home_lat", "home_lng"}}. getData() and getCompany() may be
 * null.
 */
public class CompanyInfoResponse {
    private boolean success;
    /**
     * Null when the reply has no data object.
     */
    private CompanyInfoData data;

    public boolean isSuccess() {
        return success;
    }

    public CompanyInfoData getData() {
        return data;
    }

    public static class CompanyInfoData {
        /** linked, pending, rejected, loading or none. */
        private String state;
        private Company company;
        @SerializedName("rejection_reason")
        private String rejectionReason;
        @SerializedName("home_address")
        private String homeAddress;
        /**
         * Both home coordinates are primitive doubles, so an absent or null home_lat or home_lng
         * leaves 0.0, and nothing marks the home point as unset.
         */
        @SerializedName("home_lat")
        private double homeLat;
        @SerializedName("home_lng")
        private double homeLng;

        public String getState() {
            return state;
        }

        public Company getCompany() {
            return company;
        }

        public String getRejectionReason() {
            return rejectionReason;
        }

        public String getHomeAddress() {
            return homeAddress;
        }

        public double getHomeLat() {
            return homeLat;
        }

        public double getHomeLng() {
            return homeLng;
        }
    }

    public static class Company {
        /**
         * Primitive as well: a company object without an id reads as 0.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
