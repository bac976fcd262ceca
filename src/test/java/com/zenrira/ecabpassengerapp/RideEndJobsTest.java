package com.zenrira.ecabpassengerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.PoolingRequest;
import com.zenrira.ecabpassengerapp.API.Requests.RideRequest;
import com.zenrira.ecabpassengerapp.Database.AppDatabase;
import com.zenrira.ecabpassengerapp.FirebaseMessaging.MyFirebaseMessagingService;
import com.zenrira.ecabpassengerapp.Model.User;
import com.zenrira.ecabpassengerapp.Services.PusherBackgroundService;
import com.zenrira.ecabpassengerapp.Utils.DataManager;
import com.zenrira.ecabpassengerapp.Websocket.PusherManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.server.Controls;

/**
 * Ride jobs from the trip's end on, as a passenger meets them: MainActivity with a signed-in passenger
 * at a device location and its Pusher service running, against the stand-in server whose driver
 * controls act as the driver app. Its helpers serve the rule tests of the same jobs too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.StreetGeocoder.class, TestSupport.QuickPath.class})
public class RideEndJobsTest {
    static final double LAT = 9.0052, LNG = 38.7705;
    static final String PASSWORD = "secret12";
    static ActivityController<MainActivity> controller;
    static ServiceController<PusherBackgroundService> service;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        resetApp();
    }

    @After
    public void tearDown() {
        closeApp();
    }

    /** The trip ends; summary, wallet payment authorised with the password, then a rating. */
    @Test
    public void endedRideIsPaidFromTheWalletAndRated() throws Exception {
        User user = TestSupport.signIn("Hanna Wallet", TestSupport.newPhone(), PASSWORD);
        topUp(500);
        MainActivity a = open(user);
        int driver = driver("Kebede Alemu");
        int ride = requestThroughApp(a, "Edna", false);
        controls().accept(driver, ride);
        View first = sheet(a, "DriverAcceptedBottomSheet").requireView();
        controls().start(driver, ride);
        // The map, not only the Pusher service, has taken the start before the app closes.
        TestSupport.waitUntil(() -> "The ride is in progress".equals(text(first, R.id.status_message)));
        assertEquals("started", rides(a).getString("status", ""));
        controls().end(driver, ride, "wallet");

        View v = sheet(a, "RideEndedBottomSheet").requireView();
        double fare = serverRide(user).get("price").getAsDouble();
        assertEquals("Kebede Alemu", text(v, R.id.summary_driver_name));
        assertEquals(fare, Double.parseDouble(text(v, R.id.summary_total_price).replace(" ETB", "")), 0.001);
        assertEquals("pending_payment", rides(a).getString("status", ""));
        v.findViewById(R.id.btn_rate_driver_and_tip).performClick();
        ViewFlipper pages = v.findViewById(R.id.view_flipper);
        assertEquals(1, pages.getDisplayedChild());

        // The harmless mistakes: no password, then a wrong one; nothing is paid.
        v.findViewById(R.id.btn_confirm_wallet_pay).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.auth_password_input)).setText("secret99");
        v.findViewById(R.id.btn_confirm_wallet_pay).performClick();
        TestSupport.waitUntil(() -> "Incorrect password.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pending_payment", serverRide(user).get("status").getAsString());

        ((EditText) v.findViewById(R.id.auth_password_input)).setText(PASSWORD);
        v.findViewById(R.id.btn_confirm_wallet_pay).performClick();
        TestSupport.waitUntil(() -> pages.getDisplayedChild() == 2);
        assertEquals("completed", serverRide(user).get("status").getAsString());
        assertEquals(500 - fare, serverUser(user).get("balance").getAsDouble(), 0.001);
        assertFalse(rides(a).contains("status"));

        v.findViewById(R.id.btn_submit_rating).performClick();
        assertEquals("Please select a rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) v.findViewById(R.id.rating_bar)).setRating(4);
        v.findViewById(R.id.btn_submit_rating).performClick();
        TestSupport.waitUntil(() -> "Thank you for your rating!".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitUntil(() -> find(a, "RideEndedBottomSheet") == null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ride_request_card).getVisibility());
    }

    /** The driver cancels twice; the safety sheet rebooks the ride, then is closed without rebooking. */
    @Test
    public void driverCancelOffersSafetySheetToRebookOrClose() {
        User user = TestSupport.signIn("Sara Cancel", TestSupport.newPhone(), PASSWORD);
        MainActivity a = open(user);
        int driver = driver("Abebe Tadesse");
        int ride = requestThroughApp(a, "Edna", false);
        controls().accept(driver, ride);
        sheet(a, "DriverAcceptedBottomSheet");
        controls().driverCancel(driver, ride);

        DialogFragment safety = sheet(a, "RideCancelledSafetyBottomSheet");
        View v = safety.requireView();
        assertEquals(1, ((ViewFlipper) v.findViewById(R.id.view_flipper)).getDisplayedChild());
        assertEquals(serverRide(user).get("destination_address").getAsString(), text(v, R.id.dest_address));
        assertEquals(serverRide(user).get("price").getAsString() + " ETB", text(v, R.id.partial_trip_price));
        assertEquals("cancelled", rides(a).getString("status", ""));
        v.findViewById(R.id.btn_rebook).performClick();
        TestSupport.waitUntil(() -> serverRide(user).get("id").getAsInt() != ride);
        int again = serverRide(user).get("id").getAsInt();
        assertTrue(serverRide(user).get("destination_address").getAsString().startsWith("Edna Mall"));
        sheet(a, "WaitForDriverBottomSheet");

        controls().accept(driver, again);
        TestSupport.waitUntil(() -> "accepted".equals(rides(a).getString("status", "")));
        controls().driverCancel(driver, again);
        DialogFragment second = sheet(a, "RideCancelledSafetyBottomSheet", safety);
        second.requireDialog().onBackPressed();
        TestSupport.waitUntil(() -> !second.isAdded());
        assertFalse(rides(a).contains("status"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ride_request_card).getVisibility());
        assertEquals(again, serverRide(user).get("id").getAsInt());
    }

    /** The passenger cancels a ride the driver has accepted. */
    @Test
    public void passengerCancelsAcceptedRide() {
        User user = TestSupport.signIn("Lulit Cancel", TestSupport.newPhone(), PASSWORD);
        MainActivity a = open(user);
        int driver = driver("Tesfaye Bekele");
        int ride = requestThroughApp(a, "Edna", false);
        controls().accept(driver, ride);
        View v = sheet(a, "DriverAcceptedBottomSheet").requireView();

        // The harmless mistake: a second tap on cancel opens no second question.
        v.findViewById(R.id.close_driver_detail_button).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        v.findViewById(R.id.close_driver_detail_button).performClick();
        assertEquals(question, ShadowDialog.getLatestDialog());
        question.findViewById(R.id.btn_cancel).performClick();
        TestSupport.waitUntil(() -> "cancelled".equals(serverRide(user).get("status").getAsString()));
        assertEquals("passenger", serverRide(user).get("cancelled_by").getAsString());
        assertTrue(ShadowToast.showedToast("Ride request cancelled"));
        TestSupport.waitUntil(() -> find(a, "DriverAcceptedBottomSheet") == null);
        assertFalse(rides(a).contains("status"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ride_request_card).getVisibility());
    }

    /** Pool requester: a pool request falls back, is rejected, then is confirmed with a driver. */
    @Test
    public void poolRequestFallsBackIsRejectedThenConfirmed() throws Exception {
        TestSupport.signIn("Host Pool", TestSupport.newPhone(), PASSWORD);
        String hostToken = token();
        int driver = driver("Dawit Haile");
        int hostRide = rideByApi(LAT + 0.002, LNG);
        controls().accept(driver, hostRide);
        controls().start(driver, hostRide);
        User user = TestSupport.signIn("Pooler", TestSupport.newPhone(), PASSWORD);
        MainActivity a = open(user);

        // The harmless mistake: a ride of this passenger is still open elsewhere; the pool request
        // is refused and the confirm sheet comes back.
        int open = rideByApi(LAT, LNG);
        requestThroughApp(a, "Edna", true);
        TestSupport.waitUntil(() -> "No pool match found. Please choose a regular ride.".equals(ShadowToast.getTextOfLatestToast()));
        View confirm = sheet(a, "ConfirmRideBottomSheet").requireView();
        call(api().cancelRide(bearer(), open));
        confirm.findViewById(R.id.btn_pooling).performClick();
        confirm.findViewById(R.id.confirm_ride_button).performClick();
        TestSupport.waitUntil(() -> "waiting".equals(rides(a).getString("status", "")));
        controls().poolNone(pool(user));
        TestSupport.waitUntil(() -> "Pool match rejected: No matching ride found".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitUntil(() -> find(a, "WaitForDriverBottomSheet") == null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ride_request_card).getVisibility());
        assertFalse(rides(a).contains("status"));

        requestThroughApp(a, "Edna", true);
        TestSupport.waitUntil(() -> "waiting".equals(rides(a).getString("status", "")));
        controls().poolMatch(pool(user), hostRide);
        String accept = new JSONObject().put("action", "accept").toString();
        call(api().respondToPoolRequest("Bearer " + hostToken, pool(user), RequestBody.create(accept, MediaType.parse("application/json"))));
        View v = sheet(a, "DriverAcceptedBottomSheet").requireView();
        assertEquals("Dawit Haile", text(v, R.id.driver_name));
        assertEquals("accepted", rides(a).getString("status", ""));
        assertEquals(hostRide, serverRide(user).get("pool_ride_id").getAsInt());
    }

    /** Pool rider: pool requests during the trip are accepted and declined from the dialog. */
    @Test
    public void riderAcceptsAndDeclinesPoolRequests() throws Exception {
        String[] joiners = new String[2];
        for (int i = 0; i < 2; i++) {
            TestSupport.signIn("Joiner " + i, TestSupport.newPhone(), PASSWORD);
            joiners[i] = bearer();
        }
        User user = TestSupport.signIn("Rider Pool", TestSupport.newPhone(), PASSWORD);
        MainActivity a = open(user);
        int driver = driver("Yonas Mulugeta");
        int ride = requestThroughApp(a, "Edna", false);
        controls().accept(driver, ride);
        sheet(a, "DriverAcceptedBottomSheet");

        String[] answers = {"accept", "reject"};
        for (int i = 0; i < 2; i++) {
            int pool = new JSONObject(call(api().requestPoolMatch(joiners[i],
                    new PoolingRequest(LAT + 0.001, LNG, 8.9960, 38.7880, "", 1)))).getInt("pooling_id");
            JsonObject offer = controls().poolMatch(pool, ride);
            TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn) != null);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("Joiner " + i, text(d, R.id.pooler_name));
            assertEquals(offer.get("route_match").getAsString() + " Route Match", text(d, R.id.route_match));
            d.findViewById(i == 0 ? R.id.accept_btn : R.id.decline_btn).performClick();
            assertFalse(d.isShowing());
            String expected = i == 0 ? "confirmed" : "rejected";
            TestSupport.waitUntil(() -> expected.equals(poolState(pool).get("status").getAsString()));
        }
        assertTrue(notified("New Pool Request"));
    }

    /** The app restarts during the trip; the trip sheet returns, the driver is followed again and the ride still ends in the app. */
    @Test
    public void rideInProgressIsResumedAfterRestart() {
        User user = TestSupport.signIn("Meron Resume", TestSupport.newPhone(), PASSWORD);
        MainActivity a = open(user);
        int driver = driver("Girma Tola");
        int ride = requestThroughApp(a, "Edna", false);
        controls().accept(driver, ride);
        sheet(a, "DriverAcceptedBottomSheet");
        controls().start(driver, ride);
        TestSupport.waitUntil(() -> "started".equals(rides(a).getString("status", "")));

        // A new process: the Pusher client and the service start afresh.
        closeApp();
        controller.stop().destroy();
        service = null;
        MainActivity b = relaunch();
        View v = sheet(b, "DriverAcceptedBottomSheet").requireView();
        TestSupport.waitUntil(() -> "Ride in progress".equals(text(v, R.id.status_message)));
        assertEquals("Girma Tola", text(v, R.id.driver_name));
        assertEquals(View.VISIBLE, v.findViewById(R.id.sos_button).getVisibility());
        // The driver's live position is followed again.
        TestSupport.waitUntil(() -> TestSupport.subscribed("private-driver.location." + driver)
                && TestSupport.subscribed("private-passenger." + user.getId()));

        // The harmless mistake: the passenger steps out to another screen and back; one sheet stays.
        controller.pause().resume();
        TestSupport.settle();
        assertEquals(1, count(b, "DriverAcceptedBottomSheet"));

        controls().end(driver, ride, "cash");
        View ended = sheet(b, "RideEndedBottomSheet").requireView();
        assertEquals("Rate Driver & Tip", text(ended, R.id.btn_rate_driver_and_tip));
        assertFalse(rides(b).contains("status"));
    }

    /** Ride notifications from the Pusher service and from push messages; a new push token is registered. */
    @Test
    public void rideNotificationsComeFromPusherAndPushAndNewTokenIsRegistered() throws Exception {
        User user = TestSupport.signIn("Selam Notify", TestSupport.newPhone(), PASSWORD);
        MainActivity a = open(user);
        // The push token is not put on the shared clipboard.
        assertFalse(a.getSystemService(ClipboardManager.class).hasPrimaryClip());
        List<String> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(a).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("eventName"));
            }
        }, new android.content.IntentFilter("PUSHER_EVENT"));
        int driver = driver("Bekele Desta");
        int ride = rideByApi(LAT, LNG);
        JsonObject accepted = controls().accept(driver, ride);
        TestSupport.waitUntil(() -> notified("Driver Accepted") && events.contains("ride.accepted"));
        assertEquals("Vehicle: " + accepted.get("plateNumber").getAsString(), notification("Driver Accepted").extras.getString(Notification.EXTRA_TEXT));

        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push.onMessageReceived(message("event", "driver.arrived", "title", "Driver outside", "body", "Bekele is here", "ride_id", "" + ride));
        TestSupport.waitUntil(() -> events.contains("driver.arrived") && notified("Driver outside"));
        Intent tap = shadowOf(notification("Driver outside").contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("" + ride, tap.getStringExtra("ride_id"));
        assertEquals("arrived", rides(a).getString("status", ""));

        // The harmless slip: a search-progress push is relayed but neither shown nor stored.
        int shown = shadowOf(notifications()).getAllNotifications().size();
        push.onMessageReceived(message("status", "expanding_search", "radius", "4", "message", "Looking further"));
        TestSupport.waitUntil(() -> events.get(events.size() - 1).equals("ride.response"));
        assertEquals(shown, shadowOf(notifications()).getAllNotifications().size());
        assertEquals("arrived", rides(a).getString("status", ""));

        push.onNewToken("fresh-token-" + user.getId());
        TestSupport.waitUntil(() -> ("fresh-token-" + user.getId()).equals(a.getSharedPreferences("auth", 0).getString("last_synced_fcm_token", "")));
        assertTrue(serverUser(user).get("has_fcm_token").getAsBoolean());
    }

    /** A cancellation push tapped while the app is closed opens the map on the safety sheet. */
    @Test
    public void cancellationPushTappedWhileClosedOpensSafetySheet() {
        TestSupport.signIn("Abel Cold", TestSupport.newPhone(), PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push.onMessageReceived(message("status", "cancelled", "title", "Ride cancelled", "body", "Your driver cancelled"));
        Intent tap = shadowOf(notification("Ride cancelled").contentIntent).getSavedIntent();
        TestSupport.placeDevice(LAT, LNG, true);
        controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        sheet(controller.get(), "RideCancelledSafetyBottomSheet");
    }

    /** A promotion on the promotions channel opens the promotion dialog, which closes. */
    @Test
    public void promotionOpensDialog() {
        User user = TestSupport.signIn("Kidist Promo", TestSupport.newPhone(), PASSWORD);
        MainActivity a = open(user);
        TestSupport.waitUntil(() -> TestSupport.subscribed("promotions"));
        controls().promotion("Weekend offer", "20% off every ride", null);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Weekend offer", text(d, R.id.dialog_title));
        assertEquals("20% off every ride", text(d, R.id.dialog_message));
        // Without an image the picture is left out.
        assertEquals(View.GONE, d.findViewById(R.id.dialog_image).getVisibility());
        d.findViewById(R.id.dialog_close_btn).performClick();
        assertFalse(d.isShowing());
    }

    // ---- helpers, shared by the rule tests of these jobs

    static Controls controls() {
        return TestSupport.server().controls();
    }

    static ApiService api() {
        return ApiClient.getRetrofit().create(ApiService.class);
    }

    static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("auth", Context.MODE_PRIVATE).getString("token", "");
    }

    static String bearer() {
        return "Bearer " + token();
    }

    /** The body of a call that must succeed. */
    static String call(retrofit2.Call<ResponseBody> call) throws Exception {
        retrofit2.Response<ResponseBody> r = call.execute();
        if (!r.isSuccessful()) throw new AssertionError(r.code() + " " + r.errorBody().string());
        return r.body().string();
    }

    /** An approved wallet top-up of the signed-in passenger. */
    static void topUp(int amount) throws Exception {
        RequestBody receipt = RequestBody.create(new byte[]{1}, MediaType.parse("image/jpeg"));
        controls().decideTransaction(new JSONObject(call(api().topUpWallet(bearer(), RequestBody.create("" + amount,
                MediaType.parse("text/plain")), MultipartBody.Part.createFormData("receipt", "r.jpg", receipt))))
                .getJSONObject("transaction").getInt("id"), true);
    }

    /** A ride the signed-in passenger asked for from another device, from the point to Edna Mall. */
    static int rideByApi(double lat, double lng) throws Exception {
        return new JSONObject(call(api().requestRide(bearer(), new RideRequest("Near " + lat, "Edna Mall",
                lat, lng, 8.9958, 38.7882, false, 1, null, null, null)))).getJSONObject("ride").getInt("id");
    }

    /** A driver online close to the passenger. */
    static int driver(String name) {
        return controls().driverOnline(0, name, LAT + 0.004, LNG).get("driver_id").getAsInt();
    }

    static SharedPreferences rides(Context c) {
        return c.getSharedPreferences("ride", Context.MODE_PRIVATE);
    }

    static JsonObject serverUser(User u) {
        for (JsonElement e : controls().state().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsInt() == u.getId()) return e.getAsJsonObject();
        }
        throw new AssertionError("no user " + u.getId());
    }

    /** The server's latest ride of the passenger. */
    static JsonObject serverRide(User u) {
        JsonObject last = null;
        for (JsonElement e : controls().state().getAsJsonArray("rides")) {
            if (e.getAsJsonObject().get("passenger_id").getAsInt() == u.getId()) last = e.getAsJsonObject();
        }
        return last;
    }

    static JsonObject poolState(int id) {
        for (JsonElement e : controls().state().getAsJsonArray("pools")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no pool " + id);
    }

    /** The passenger's latest pool request. */
    static int pool(User u) {
        int id = -1;
        for (JsonElement e : controls().state().getAsJsonArray("pools")) {
            if (e.getAsJsonObject().get("requester_id").getAsInt() == u.getId()) id = e.getAsJsonObject().get("id").getAsInt();
        }
        return id;
    }

    /**
     * The app's singletons start afresh for each test's new application, the local broadcast hub
     * too: receivers an earlier test left registered would otherwise hear this test's rides.
     */
    static void resetApp() throws Exception {
        PusherManager.reset();
        AppDatabase.clearDatabase(RuntimeEnvironment.getApplication());
        for (Field f : new Field[]{DataManager.class.getDeclaredField("instance"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        controller = null;
        service = null;
    }

    /**
     * Pauses the activity (its map stops listening to the app-wide local broadcasts, which outlive
     * a test), stops the service and the Pusher client, and lets other threads' last posts land.
     */
    static void closeApp() {
        if (controller != null) controller.pause();
        if (service != null) service.destroy();
        PusherManager.reset();
        long end = System.currentTimeMillis() + 300;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** MainActivity at the device location, its Pusher service started as the host starts it. */
    static MainActivity open(User user) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TestSupport.placeDevice(LAT, LNG, true);
        MainActivity a = relaunch();
        TestSupport.waitUntil(() -> TestSupport.subscribed("private-passenger." + user.getId()));
        return a;
    }

    /** A new MainActivity; the host hands the start of the Pusher service to it (created once). */
    static MainActivity relaunch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PusherBackgroundService.class.getName(), start.getComponent().getClassName());
        if (service == null) service = Robolectric.buildService(PusherBackgroundService.class, start).create();
        service.startCommand(0, 1);
        return controller.get();
    }

    /**
     * Asks for a ride as on screen: search card, the current location as pickup, the first place
     * the query finds as drop-off, confirm, then regular or pool. Answers the server's new ride id
     * (-1 for a pool request).
     */
    static int requestThroughApp(MainActivity a, String query, boolean pool) {
        a.findViewById(R.id.search_card).performClick();
        View v = sheet(a, "RideRequest").requireView();
        TestSupport.waitUntil(() -> "Current Location".equals(text(v, R.id.pickup_input)));
        ((EditText) v.findViewById(R.id.dropoff_input)).setText(query);
        RecyclerView list = v.findViewById(R.id.lists);
        TestSupport.waitUntil(() -> list.getChildCount() > 0 && text(list.getChildAt(0), R.id.place).startsWith(query));
        list.getChildAt(0).performClick();
        TestSupport.waitUntil(() -> !query.equals(text(v, R.id.dropoff_input)));
        v.findViewById(R.id.confirm_ride_btn).performClick();
        View confirm = sheet(a, "ConfirmRideBottomSheet").requireView();
        TestSupport.waitUntil(() -> ((android.view.ViewGroup) confirm.findViewById(R.id.cardContainer)).getChildCount() > 0);
        if (pool) confirm.findViewById(R.id.btn_pooling).performClick();
        int before = newestRide();
        confirm.findViewById(R.id.confirm_ride_button).performClick();
        if (pool) return -1;
        sheet(a, "WaitForDriverBottomSheet");
        TestSupport.waitUntil(() -> newestRide() > before);
        return newestRide();
    }

    private static int newestRide() {
        int max = -1;
        for (JsonElement e : controls().state().getAsJsonArray("rides")) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max;
    }

    /** The added sheet under the tag, in the activity or in the map's own fragments; null if none. */
    static DialogFragment find(MainActivity a, String tag) {
        Fragment map = a.getSupportFragmentManager().findFragmentByTag("map");
        for (FragmentManager fm : new FragmentManager[]{a.getSupportFragmentManager(), map.getChildFragmentManager()}) {
            Fragment f = fm.findFragmentByTag(tag);
            if (f instanceof DialogFragment && f.isAdded() && f.getView() != null) return (DialogFragment) f;
        }
        return null;
    }

    static int count(MainActivity a, String tag) {
        int n = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (tag.equals(f.getTag()) && f.isAdded()) n++;
        return n;
    }

    /** Waits for the sheet under the tag (other than the ones given) to be laid out, as a user first sees it. */
    static DialogFragment sheet(MainActivity a, String tag, Fragment... not) {
        DialogFragment[] f = new DialogFragment[1];
        TestSupport.waitUntil(() -> {
            f[0] = find(a, tag);
            for (Fragment n : not) if (f[0] == n) return false;
            return f[0] != null && f[0].requireView().isLaidOut();
        });
        return f[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    static Notification notification(String title) {
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    static boolean notified(String title) {
        return notification(title) != null;
    }

    /** A push message as FCM hands it to the app: every pair a data entry. */
    static RemoteMessage message(String... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) b.putString(pairs[i], pairs[i + 1]);
        return new RemoteMessage(b);
    }



}
