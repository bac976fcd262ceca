/*
 * Bundles a company code with a home address and its latitude and longitude, for Gson to map to
 * the keys named in the @SerializedName annotations. Values are stored as given, and nothing
 * checks the strings or the coordinate ranges.
 */
package com.zenrira.ecabpassengerapp.API.Requests;

import com.google.gson.annotations.SerializedName;

public class LinkCompanyRequest {
    /**
     * The Java field company_code is written and read under the key code, not under its own name.
     */
    @SerializedName("code")
    private String company_code;
    
    @SerializedName("home_address")
    private String home_address;
    
    @SerializedName("home_lat")
    private double home_lat;
    
    @SerializedName("home_lng")
    private double home_lng;

    /**
     * The no-argument constructor leaves both strings null and both coordinates at 0.0, so a
     * caller must fill them through the setters.
     */
    public LinkCompanyRequest() {
    }

    public LinkCompanyRequest(String company_code, String home_address, double home_lat, double home_lng) {
        this.company_code = company_code;
        this.home_address = home_address;
        this.home_lat = home_lat;
        this.home_lng = home_lng;
    }

    public String getCompany_code() {
        return company_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public String getHome_address() {
        return home_address;
    }

    public void setHome_address(String home_address) {
        this.home_address = home_address;
    }

    public double getHome_lat() {
        return home_lat;
    }

    public void setHome_lat(double home_lat) {
        this.home_lat = home_lat;
    }

    public double getHome_lng() {
        return home_lng;
    }

    public void setHome_lng(double home_lng) {
        this.home_lng = home_lng;
    }
}
