package com.zenrira.ecabpassengerapp.API.Requests;

/**
 * Body type of employee/register and employee/profile. Nothing in the app builds one yet, so it
 * carries no fields.
 */
public class EmployeeRegisterRequest {
}
