/*
 * Carries a status string and a list of drivers, each with an id, name, latitude and longitude.
 * Every field is private and read only through getters, and the driver getters use camel-case
 * names over snake-case fields.
 */
package com.zenrira.ecabpassengerapp.API.Responses;

import java.util.List;

public class NearbyDriversResponse {
    private String status;
    private List<Driver> drivers;

    public String getStatus() {
        return status;
    }

    public List<Driver> getDrivers() {
        return drivers;
    }

    public static class Driver {
        private int driver_id;
        private String driver_name;
        private double latitude;
        private double longitude;

        public int getDriverId() {
            return driver_id;
        }

        public String getDriverName() {
            return driver_name;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
