package com.zenrira.ecabpassengerapp.API.Requests;

/**
 * Body type of company/ride/request. Nothing in the app builds one yet, so it carries no fields.
 */
public class CompanyRideRequest {
}
