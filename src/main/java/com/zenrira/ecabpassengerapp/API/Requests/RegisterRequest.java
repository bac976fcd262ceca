/*
 * Gathers the sign-up values (name, email, phone, role, password, its confirmation and an active
 * flag) exactly as passed to the single constructor. Nothing here compares the two passwords or
 * checks any value.
 */
package com.zenrira.ecabpassengerapp.API.Requests;

public class RegisterRequest {
    private String name;
    private String email;
    private String phone;
    private String role;
    private String password;
    private String password_confirmation;
    private boolean is_active;

    public RegisterRequest(String name, String email, String phone, String role, String password, String password_confirmation, boolean is_active) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.role = role;
        this.password = password;
        this.password_confirmation = password_confirmation;
        this.is_active = is_active;
    }
}
