/*
 * Exposes a status string and a nested token and User through getters only. Nothing in either
 * class assigns these fields.
 */
package com.zenrira.ecabpassengerapp.API.Responses;

import com.zenrira.ecabpassengerapp.Model.User;

public class LoginResponse {
    private String status;
    private LoginData data;

    public String getStatus() {
        return status;
    }

    public LoginData getData() {
        return data;
    }

    public class LoginData {
        private String token;
        private User user;

        public String getToken() {
            return token;
        }

        public User getUser() {
            return user;
        }
    }
}
