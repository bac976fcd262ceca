/*
 * Represents a registration reply: a status, a raw JsonElement message, a success flag, and nested
 * data holding the user, token, active flag, an optional request id and time, and a company. Only
 * getters exist.
 */
package com.zenrira.ecabpassengerapp.API.Responses;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.zenrira.ecabpassengerapp.Model.User;

public class RegisterResponse {
    private String status;
    /**
     * A JsonElement can hold a plain string, an object or an array, so callers must check its kind
     * before reading it.
     */
    private JsonElement message;
    private RegisterData data;
    private boolean success;

    public String getStatus() {
        return status;
    }

    public JsonElement getMessage() {
        return message;
    }

    public RegisterData getData() {
        return data;
    }

    public boolean isSuccess() {
        // Counts as success if either the flag is true or the status is exactly "success". A null
        // status is handled because equals is called on the literal.
        return success || "success".equals(status);
    }

    public class RegisterData {
        private boolean is_active;
        private User user;
        private String token;

        /**
         * Integer rather than int, so a missing request id stays null instead of becoming 0.
         */
        @SerializedName("request_id")
        private Integer requestId;

        @SerializedName("requested_at")
        private String requestedAt;

        private CompanyData company;

        public User getUser() {
            return user;
        }

        public String getToken() {
            return token;
        }

        public boolean isIs_active() {
            return is_active;
        }

        public CompanyData getCompany() {
            return company;
        }

        public Integer getRequestId() {
            return requestId;
        }

        public String getRequestedAt() {
            return requestedAt;
        }
    }

    public static class CompanyData {
        private Integer id;
        private String name;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
