/*
 * Holds a User plus three nested groups as public fields: an auth validity flag, maintenance and
 * version strings, and a ride's ids, status and expiry string. Nothing here validates any of them.
 */
package com.zenrira.ecabpassengerapp.API.Responses;

import com.zenrira.ecabpassengerapp.Model.User;

public class BootstrapResponse {
    public User user;
    public AuthData auth;
    public ConfigData config;
    public RideData ride;

    public class AuthData {
        public boolean valid;
    }
    public class ConfigData {
        public boolean maintenance;
        public String min_app_version;
        public String vehicle_types_version;
    }
    public class RideData {
        public int ride_id;
        public String status;
        public String expired_at;
        public int driver_id;
        public int passenger_id;

    }
}
