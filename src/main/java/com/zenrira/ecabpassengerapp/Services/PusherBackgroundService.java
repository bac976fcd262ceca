package com.zenrira.ecabpassengerapp.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenrira.ecabpassengerapp.MainActivity;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Websocket.PusherManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started service that subscribes to the passenger's private channel and the promotions channel.
 * It stores ride state in the "ride" preferences and rebroadcasts each event locally as
 * PUSHER_EVENT with eventName and eventData extras.
 */
public class PusherBackgroundService extends Service {

    private static final String TAG = "PusherService";
    /**
     * Android fixes a channel's importance once it is created on a device. Changing these settings
     * only takes effect under a new id.
     */
    private static final String CHANNEL_ID = "ecab_rides_v1";
    private static final String PREF_RIDE = "ride";
    private static final String KEY_RIDE_STATUS = "status";

    // Last ride event payload, used to tell admin-dispatched rides apart
    private static final String KEY_ACCEPTED_EVENT = "accepted_event";

    private SharedPreferences authPreferences;
    private SharedPreferences ridePreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Service Created");

        authPreferences = getSharedPreferences("auth", MODE_PRIVATE);
        ridePreferences = getSharedPreferences(PREF_RIDE, MODE_PRIVATE);

        createNotificationChannel();
        // The channel is created before any event is bound, so the first notifications already
        // have a channel to post to.
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service Started");
        // Binds on every start, not only on creation: after log out PusherManager.reset() drops the
        // bindings while this service keeps running, and the next session starts it again. Binding
        // twice is a no-op. START_STICKY has the system recreate the service after it is killed;
        // the intent is not read here.
        initializePusher();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void initializePusher() {
        String userJsonStr = authPreferences.getString("user", "");
        if (userJsonStr.isEmpty()) {
            Log.w(TAG, "No user logged in, stopping service");
            stopSelf();
            return;
        }

        try {
            JSONObject userJson = new JSONObject(userJsonStr);
            // A missing "id" throws and lands in the catch below. No events are bound, but the
            // service keeps running.
            String userId = userJson.getString("id");
            String channelName = "private-passenger." + userId;

            String token = authPreferences.getString("token", "");
            PusherManager pusherManager = PusherManager.getInstance();
            pusherManager.setAuthToken(token);

            Log.d(TAG, "Auth token set for user: " + userId);
            Log.d(TAG, "Channel name: " + channelName);

            pusherManager.connect();

            // =====================================================================
            // STRAIGHT HAIL ONLY — most ride events are skipped if the user is NOT
            // on a straight-hail ride (rides with 'dispatched_by_admin_id' are skipped)
            // =====================================================================

            // 1. RIDE ACCEPTED — always needed (start tracking the ride)
            pusherManager.bindEvent(channelName, "ride.accepted", data -> {
                Log.i(TAG, "Ride Accepted Event: " + data);
                // ride.accepted is never gated because it is what stores the status and payload
                // that isOnRide reads. Gating it would keep every later ride event blocked.
                saveRideStatus("accepted", data);
                String plateNumber = "";
                // A payload that fails to parse leaves the plate empty; the notification is still
                // shown.
                try { plateNumber = new JSONObject(data).optString("plateNumber", ""); } catch (JSONException e) { e.printStackTrace(); }
                showNotification("Driver Accepted", "Vehicle: " + plateNumber);
                broadcastEvent("ride.accepted", data);
            });

            // 2. DRIVER ARRIVED — only if on a straight-hail ride
            pusherManager.bindEvent(channelName, "driver.arrived", data -> {
                if (!isOnRide()) { Log.w(TAG, "⚠️ driver.arrived skipped — user not on a straight-hail ride"); return; }
                Log.i(TAG, "Driver Arrived Event: " + data);
                saveRideStatus("arrived", data);
                String plateNumber = "";
                try { plateNumber = new JSONObject(data).optString("plateNumber", ""); } catch (JSONException e) { e.printStackTrace(); }
                showNotification("Driver Arrived", "Your driver is here! Vehicle: " + plateNumber);
                broadcastEvent("driver.arrived", data);
            });

            // 3. RIDE STARTED — only if on a straight-hail ride
            pusherManager.bindEvent(channelName, "ride.started", data -> {
                if (!isOnRide()) { Log.w(TAG, "⚠️ ride.started skipped — user not on a straight-hail ride"); return; }
                Log.i(TAG, "Ride Started Event: " + data);
                // Each save overwrites the stored payload as well as the status. The
                // admin-dispatch check therefore reads the most recent saved event, not
                // necessarily the acceptance.
                saveRideStatus("started", data);
                showNotification("Ride Started", "Your ride is in progress");
                broadcastEvent("ride.started", data);
            });

            // 4. RIDE ENDED — only if on a straight-hail ride; also clears ride prefs
            pusherManager.bindEvent(channelName, "ride.ended", data -> {
                if (!isOnRide()) { Log.w(TAG, "⚠️ ride.ended skipped — user not on a straight-hail ride"); return; }
                Log.i(TAG, "Ride Ended Event: " + data);
                // Clearing both keys makes isOnRide return false. Every gated event is then
                // dropped until the next ride.accepted.
                ridePreferences.edit().remove(KEY_RIDE_STATUS).remove(KEY_ACCEPTED_EVENT).apply();
                showNotification("Ride Completed", "You have arrived at your destination");
                broadcastEvent("ride.ended", data);
            });

            // 5. RIDE RESPONSE — always passes through
            pusherManager.bindEvent(channelName, "ride.response", data -> {
                Log.i(TAG, "Ride Response Event: " + data);
                broadcastEvent("ride.response", data);
            });

            // 6. RIDE CANCELLED — only if on a straight-hail ride
            pusherManager.bindEvent(channelName, "ride.cancelled", data -> {
                if (!isOnRide()) { Log.w(TAG, "⚠️ ride.cancelled skipped — user not on a straight-hail ride"); return; }
                Log.i(TAG, "Ride Cancelled Event: " + data);
                // Like ride.ended, this clears the stored status and payload.
                ridePreferences.edit().remove(KEY_RIDE_STATUS).remove(KEY_ACCEPTED_EVENT).apply();
                broadcastEvent("ride.cancelled", data);
            });

            // 7. POOL EVENTS — only if on a straight-hail ride
            pusherManager.bindEvent(channelName, "pool.request", data -> {
                if (!isOnRide()) { Log.w(TAG, "⚠️ pool.request skipped — user not on a straight-hail ride"); return; }
                Log.i(TAG, "Pool Request Event: " + data);
                showNotification("New Pool Request", "Someone wants to join your ride! Tap to respond.");
                broadcastEvent("pool.request", data);
            });

            pusherManager.bindEvent(channelName, "pool.confirmed", data -> {
                if (!isOnRide()) { Log.w(TAG, "⚠️ pool.confirmed skipped — user not on a straight-hail ride"); return; }
                Log.i(TAG, "Pool Confirmed Event: " + data);
                showNotification("Pool Match Found!", "Your pool ride has been confirmed.");
                broadcastEvent("pool.confirmed", data);
            });

            pusherManager.bindEvent(channelName, "pool.rejected", data -> {
                if (!isOnRide()) { Log.w(TAG, "⚠️ pool.rejected skipped — user not on a straight-hail ride"); return; }
                Log.i(TAG, "Pool Rejected Event: " + data);
                broadcastEvent("pool.rejected", data);
            });

            // 8. RIDE STATUS CHANGED — only if on a straight-hail ride
            pusherManager.bindEvent(channelName, "ride.status_changed", data -> {
                if (!isOnRide()) { Log.w(TAG, "⚠️ ride.status_changed skipped — user not on a straight-hail ride"); return; }
                Log.i(TAG, "Ride Status Changed Event: " + data);
                broadcastEvent("ride.status_changed", data);
            });

            // 9. PROMOTION EVENTS — always pass through
            pusherManager.bindEvent("promotions", "backend.message", data -> {
                Log.i(TAG, "Promotion Event: " + data);
                broadcastEvent("promotions", data);
            });

        } catch (JSONException e) {
            Log.e(TAG, "Error parsing user data: " + e.getMessage());
        }
    }

    // =====================================================================
    // Check if the user is currently on a straight-hail ride.
    //
    // Two checks are needed:
    //   1. Is there an active ride at all?  (checked via 'status' pref)
    //   2. Was that ride dispatched by admin?  (checked via 'accepted_event' pref)
    //
    // Events are blocked if the stored ride payload has a non-null
    // 'dispatched_by_admin_id'.
    //
    // If 'accepted_event' is missing or unparsable, the event is allowed through.
    // =====================================================================
    private boolean isOnRide() {
        String status = ridePreferences.getString(KEY_RIDE_STATUS, null);
        if (status == null) return false;

        // This service only ever writes accepted, arrived and started. The other active values are
        // read here but never set in this class.
        boolean activeStatus = status.equals("waiting")
                || status.equals("matched")
                || status.equals("accepted")
                || status.equals("arrived")
                || status.equals("started");

        if (!activeStatus) return false;

        // Verify the ride is not admin-dispatched
        String acceptedEvent = ridePreferences.getString(KEY_ACCEPTED_EVENT, null);
        if (acceptedEvent != null) {
            try {
                JSONObject json = new JSONObject(acceptedEvent);
                // The payload may either wrap the ride under "ride" or be the ride itself. Both
                // shapes reach the same check.
                if (json.has("ride") && !json.isNull("ride")) {
                    json = json.getJSONObject("ride");
                }
                // isNull is true for a missing key as well as a JSON null. A payload without the
                // field therefore counts as a straight hail.
                if (!json.isNull("dispatched_by_admin_id")) {
                    Log.w(TAG, "⚠️ Event skipped — ride was dispatched by admin (not a straight hail)");
                    return false;
                }
            } catch (JSONException e) {
                // If we can't parse it, let the event through rather than dropping it
                Log.w(TAG, "Could not parse accepted_event to check dispatch type: " + e.getMessage());
            }
        }

        return true;
    }

    private void saveRideStatus(String status, String data) {
        // apply updates the in-memory preferences immediately, so the next event's isOnRide sees
        // the new values.
        ridePreferences.edit()
                .putString(KEY_RIDE_STATUS, status)
                .putString(KEY_ACCEPTED_EVENT, data)
                .apply();
    }

    private void broadcastEvent(String eventName, String data) {
        Intent intent = new Intent("PUSHER_EVENT");
        intent.putExtra("eventName", eventName);
        intent.putExtra("eventData", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void showNotification(String title, String message) {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is required to start an Activity from a Service. Request code 0 with
        // UPDATE_CURRENT means all these notifications share one PendingIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_car)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The millisecond clock cast to int gives a new id per call, so notifications stack
        // instead of replacing each other.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26. Below that the channel id is ignored and setPriority
        // takes effect instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Ride Updates";
            String description = "Notifications for ride status updates";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
