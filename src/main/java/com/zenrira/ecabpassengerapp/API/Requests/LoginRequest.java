package com.zenrira.ecabpassengerapp.API.Requests;

/**
 * Login body, keys as RegisterRequest's: "phone" (with country code, e.g. +2519XXXXXXXX) and
 * "password".
 */
public class LoginRequest {
    private String phone;
    private String password;

    public LoginRequest(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
