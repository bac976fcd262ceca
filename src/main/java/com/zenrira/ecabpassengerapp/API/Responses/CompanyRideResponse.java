package com.zenrira.ecabpassengerapp.API.Responses;

/**
 * Reply type of employee/company-rides/{id}. Nothing in the app reads it yet, so it carries no
 * fields.
 */
public class CompanyRideResponse {
}
