package com.zenrira.ecabpassengerapp.API.Responses;

import com.google.gson.annotations.SerializedName;
import com.zenrira.ecabpassengerapp.Model.CompanyRide;

import java.util.List;

/**
 * Company ride list. The list is read from "rides", or from "data" as RideListResponse has it;
 * Gson fills an ArrayList, so callers may change it. Null when neither key is present.
 */
public class CompanyRideListResponse {
    @SerializedName(value = "rides", alternate = {"data"})
    private List<CompanyRide> rides;

    public List<CompanyRide> getRides() {
        return rides;
    }
}
