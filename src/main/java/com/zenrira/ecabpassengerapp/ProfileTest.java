/*
 * Activity that only inflates the activity_profile_test layout, with no listeners, state or data
 * loading of its own.
 */
package com.zenrira.ecabpassengerapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ProfileTest extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_test);
    }
}
