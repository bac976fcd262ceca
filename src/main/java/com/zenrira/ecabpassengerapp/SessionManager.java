package com.zenrira.ecabpassengerapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the session saved at sign-in (prefs "auth").
 */
public class SessionManager {
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE);
    }

    /** The raw token, without "Bearer "; "" when none is stored. */
    public String fetchAuthToken() {
        return preferences.getString("token", "");
    }
}
