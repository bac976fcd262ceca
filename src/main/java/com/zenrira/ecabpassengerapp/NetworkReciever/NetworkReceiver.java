package com.zenrira.ecabpassengerapp.NetworkReciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrira.ecabpassengerapp.Utils.NetworkUtils;

/**
 * Connectivity broadcast receiver: logs whether the device is online after each change.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Connectivity changed, connected: " + NetworkUtils.isNetworkAvailable(context));
    }
}
