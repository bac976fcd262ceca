/*
 * Handles Firebase Cloud Messaging tokens and messages for the passenger app. A new token is saved
 * in the "fcm" preferences and, if an auth token exists, registered with the backend, which
 * records it as last synced on success. A data message of type driver_location_update is relayed
 * as a local PUSHER_EVENT broadcast and nothing else. Other data messages carrying status or event
 * are broadcast the same way, with the status persisted in the "ride" preferences. A high-priority
 * notification follows unless the status is expanding_search or the notification permission is
 * missing.
 */
package com.zenrira.ecabpassengerapp.FirebaseMessaging;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.MainActivity;
import com.zenrira.ecabpassengerapp.R;

import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Public channel id shared by the builder and channel creation; Android keeps a channel's
     * importance and vibration once created, so changing those settings only takes effect under a
     * new id.
     */
    public static final String CHANNEL_ID = "ecab_rides_v1";
    private static final String CHANNEL_NAME = "Ride & App Updates";
    private static final String CHANNEL_DESC = "Urgent notifications for rides and company updates";

    @Override
    public void onNewToken(String token) {
        Log.d("FCM", "Token: " + token);
        
        // Save FCM token locally
        getSharedPreferences("fcm", MODE_PRIVATE)
                .edit()
                .putString("token", token)
                .apply();

        // Update in backend if logged in
        SharedPreferences authPrefs = getSharedPreferences("auth", MODE_PRIVATE);
        // Defaults to an empty string, so a missing auth token is treated the same as being logged
        // out.
        String authToken = authPrefs.getString("token", "");
        if (!authToken.isEmpty()) {
            tryRegisterTokenWithBackend(token, authToken);
        } else {
            // If not logged in, clear last synced token to ensure we sync on next login
            authPrefs.edit().remove("last_synced_fcm_token").apply();
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Title and body from the notification payload take precedence; the data payload's title
        // and body only fill in whichever is still null.
        String title = null;
        String body = null;
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }
        if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {
            String type = remoteMessage.getData().get("type");
            
            // Handle silent location updates (background fallback for Pusher)
            if ("driver_location_update".equals(type)) {
                Log.d("FCM", "Silent location update received (background fallback)");
                try {
                    org.json.JSONObject eventData = new org.json.JSONObject();
                    java.util.Map<String, String> data = remoteMessage.getData();
                    
                    // Missing fields fall back to 0 or an empty string, but a present non-numeric
                    // value such as latitude "abc" throws NumberFormatException, which is caught
                    // below, so no broadcast is sent.
                    eventData.put("driver_id", Integer.parseInt(data.getOrDefault("driver_id", "0")));
                    eventData.put("latitude", Double.parseDouble(data.getOrDefault("latitude", "0")));
                    eventData.put("longitude", Double.parseDouble(data.getOrDefault("longitude", "0")));
                    eventData.put("encoded_polyline", data.getOrDefault("encoded_polyline", ""));
                    eventData.put("driver_name", data.getOrDefault("driver_name", "Driver"));
                    
                    // Uses the same action and extra names as broadcastRideEvent, so a
                    // PUSHER_EVENT receiver gets this under the event name nearby.drivers.
                    Intent intent = new Intent("PUSHER_EVENT");
                    intent.putExtra("eventName", "nearby.drivers");
                    intent.putExtra("eventData", eventData.toString());
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    
                    Log.d("FCM", "Relayed silent location update to MainMapFragment");
                } catch (Exception e) {
                    Log.e("FCM", "Error relaying silent location update", e);
                }
                return; // Skip standard notification handling
            }

            if (title == null) title = remoteMessage.getData().get("title");
            if (body == null) body = remoteMessage.getData().get("body");

            // Handle Pusher-like events from FCM
            if (remoteMessage.getData().containsKey("status")) {
                broadcastRideEvent("ride.response", remoteMessage.getData());
                Log.i("TAG", "onMessageReceived: "+remoteMessage.getData().toString());
            } else if (remoteMessage.getData().containsKey("event")) {
                broadcastRideEvent(remoteMessage.getData().get("event"), remoteMessage.getData());
            }
        }
        // The app name and an empty body are the fallbacks, so every message except a location
        // update goes on to showNotification.
        if (title == null) title = getString(R.string.app_name);
        if (body == null) body = "";
        showNotification(title, body, remoteMessage);
    }

    /**
     * Copies every data entry into a JSON object of strings and broadcasts it under eventName. Any
     * status other than expanding_search is first saved to the ride preferences. Accepted or
     * ride.accepted also stores the whole payload as accepted_event; other statuses leave an
     * earlier accepted_event in place.
     */
    private void broadcastRideEvent(String eventName, java.util.Map<String, String> data) {
        try {
            org.json.JSONObject eventData = new org.json.JSONObject();
            for (String key : data.keySet()) {
                eventData.put(key, data.get(key));
            }
            String status = data.get("status");
            if (status != null && !status.equals("expanding_search")) {
                SharedPreferences ridePrefs = getSharedPreferences("ride", MODE_PRIVATE);
                SharedPreferences.Editor editor = ridePrefs.edit();
                editor.putString("status", status);

                // If status is accepted, keep the full event payload
                if (status.equals("accepted") || status.equals("ride.accepted")) {
                    editor.putString("accepted_event", eventData.toString());
                }

                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a receiver reading the ride status right after the broadcast sees
                // the new value.
                editor.apply();
                Log.d("FCM", "Persisted ride status: " + status);
            }
            Intent intent = new Intent("PUSHER_EVENT");
            intent.putExtra("eventName", eventName);
            intent.putExtra("eventData", eventData.toString());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            Log.d("FCM", "Broadcasted ride event: " + eventName);
        } catch (Exception e) {
            Log.e("FCM", "Error broadcasting ride event", e);
        }
    }

    /**
     * Posts the token with platform android and app Passenger as JSON under a Bearer header.
     * enqueue runs the call off the calling thread. Failures are only logged and not retried here.
     */
    private void tryRegisterTokenWithBackend(String token, String authToken) {
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        String auth = "Bearer " + authToken;
        String json = "{" +
                "\"token\":\"" + token + "\"," +
                "\"platform\":\"android\"," +
                "\"app\":\"Passenger\"" +
                "}";
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
        api.registerFcmToken(auth, body).enqueue(new retrofit2.Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {
                // isSuccessful means a 2xx code; any other code leaves last_synced_fcm_token
                // unchanged.
                if (response.isSuccessful()) {
                    Log.i("FCM", "FCM token registered successfully on update");
                    // Store that we successfully synced this specific token
                    getSharedPreferences("auth", MODE_PRIVATE)
                            .edit()
                            .putString("last_synced_fcm_token", token)
                            .apply();
                } else {
                    Log.e("FCM", "FCM token registration failed on update: " + response.code());
                }
            }
            @Override
            public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
                Log.e("FCM", "FCM token registration request failed on update", t);
            }
        });
    }

    private void showNotification(String title, String message, RemoteMessage remoteMessage) {
        // From API 33 posting notifications needs the runtime POST_NOTIFICATIONS grant; without it
        // the method returns before building anything.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                Log.w("FCM", "POST_NOTIFICATIONS not granted; skipping notification");
                return;
            }
        }
        // On API 26 and above a notification posted to a channel that does not exist is not shown,
        // so the channel is ensured first.
        createChannelIfNeeded();
        Intent actIntent = new Intent(this, MainActivity.class);
        actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each data entry becomes a string extra, so MainActivity receives the message payload
        // when the notification is tapped.
        if (remoteMessage != null && remoteMessage.getData() != null) {
            for (String key : remoteMessage.getData().keySet()) {
                actIntent.putExtra(key, remoteMessage.getData().get(key));
            }
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, all these notifications share one
        // PendingIntent, and each new message replaces its extras with its own data.
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents from API 31.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) piFlags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, actIntent, piFlags);
        // On API 26 and above, the channel's importance, vibration and lights take the place of
        // the builder's priority, vibrate and lights settings.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_car)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(this, R.color.primary_orange))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVibrate(new long[]{0, 500, 200, 500})
                .setLights(0xFFFFA500, 3000, 3000)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Masking keeps the low 28 bits of the current time, giving a non-negative id that changes
        // every millisecond, so new notifications stack instead of replacing one another; ids
        // repeat after 2^28 ms, about 3.1 days.
        int id = (int) (System.currentTimeMillis() & 0xfffffff);
        assert remoteMessage != null;
        // A message with status expanding_search was already broadcast earlier and still runs the
        // permission check and channel creation above, but no notification is posted.
        if (!Objects.equals(remoteMessage.getData().get("status"), "expanding_search"))
        {
            nm.notify(id, builder.build());
        }

    }

    private void createChannelIfNeeded() {
        // Below API 26 there are no channels, and this method does nothing.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(CHANNEL_DESC);
            channel.enableLights(true);
            channel.setLightColor(0xFFFFA500);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0, 500, 200, 500});
            // VISIBILITY_PUBLIC lets the full title and text appear on the lock screen.
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Only create the channel if it doesn't exist yet
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(channel);
            }
        }
    }
}
