package com.zenrira.ecabpassengerapp.API.Responses;

/**
 * Reply type of company/ride/request. Nothing in the app reads it yet, so it carries no fields.
 */
public class CompanyRideRequestResponse {
}
