/*
 * Holds the signed-in passenger's profile, token, company link and location in static fields, so
 * every part of the app reads and writes one shared copy without an instance.
 */
package com.zenrira.ecabpassengerapp.Model;

import android.location.Location;

public class Passenger {

    public static boolean isEmployeeMode = false;
    public static boolean isEmployee = false;
    public static String token;
    public static int id;
    public static String name;
    public static String email;
    public static String phone;
    public static Integer companyId;
    public static String companyName;
    public static Location currentLocation;
    public static String currentLocationName;
    /**
     * Overwrites each profile field from the User and stores the token; employee mode and the
     * location fields keep their current values.
     */
    public static void savePassengerData(User user, String token) {
        Passenger.token = token;
        id = user.getId();
        name = user.getName();
        email = user.getEmail();
        phone = user.getPhone();
        companyId = user.getCompanyId();
        companyName = user.getCompanyName();
        isEmployee = user.isEmployee();
    }
    public static void setEmployeeMode(boolean isEmployeeMode) {
        Passenger.isEmployeeMode = isEmployeeMode;
    }
    public static boolean isEmployeeMode() {
        return isEmployeeMode;
    }
    /**
     * Marks the passenger as a company employee but leaves employee mode as it is; only
     * setEmployeeMode changes that flag.
     */
    public static void saveEmployeeData(Integer companyId, String companyName) {
        Passenger.companyId = companyId;
        Passenger.companyName = companyName;
        Passenger.isEmployee = true;
    }
}
