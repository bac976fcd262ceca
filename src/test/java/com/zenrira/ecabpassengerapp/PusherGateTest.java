package com.zenrira.ecabpassengerapp;

import static com.zenrira.ecabpassengerapp.RideEndJobsTest.controls;
import static com.zenrira.ecabpassengerapp.RideEndJobsTest.rides;
import static com.zenrira.ecabpassengerapp.TestSupport.subscribed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenrira.ecabpassengerapp.API.Requests.PoolingRequest;
import com.zenrira.ecabpassengerapp.Model.User;
import com.zenrira.ecabpassengerapp.Services.PusherBackgroundService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Pusher service's event gate (the notification job's rule): ride.accepted, ride.response and promotions always
 * pass; every other passenger event passes only while the stored status is a search or a ride in
 * course (waiting, matched, accepted, arrived, started) of a ride not dispatched by an admin.
 */
@RunWith(RobolectricTestRunner.class)
public class PusherGateTest {
    private final List<String> events = new ArrayList<>();
    private SharedPreferences ride;
    private User user;
    private int driver;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        RideEndJobsTest.resetApp();
        user = TestSupport.signIn("Gate", TestSupport.newPhone(), RideEndJobsTest.PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        ride = rides(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("eventName"));
            }
        }, new IntentFilter("PUSHER_EVENT"));
        RideEndJobsTest.service = Robolectric.buildService(PusherBackgroundService.class).create();
        RideEndJobsTest.service.startCommand(0, 1);
        TestSupport.waitUntil(() -> subscribed("private-passenger." + user.getId()) && subscribed("promotions"));
        driver = RideEndJobsTest.driver("Gate Driver " + user.getId());
    }

    @After
    public void tearDown() {
        RideEndJobsTest.closeApp();
    }

    /** Pool answers pass for a search and not while the passenger is still choosing; the trip's events pass, and its end or cancellation closes the ride. */
    @Test
    public void rideEventsPassOnlyWhileOnARide() throws Exception {
        status("requesting");
        controls().poolNone(poolRequest());
        assertEquals(List.of("promotions"), marked());
        status("waiting");
        controls().poolNone(poolRequest());
        assertEquals(List.of("pool.rejected", "promotions"), marked());

        status(null);
        int id = RideEndJobsTest.rideByApi(RideEndJobsTest.LAT, RideEndJobsTest.LNG);
        controls().offer(driver, id);
        controls().accept(driver, id);
        controls().arrive(driver, id);
        assertEquals(List.of("ride.response", "ride.accepted", "driver.arrived", "promotions"), marked());
        assertEquals("arrived", ride.getString("status", ""));
        assertEquals(id, new JSONObject(ride.getString("accepted_event", "{}")).getInt("id"));

        // Stored status gone (the passenger closed the ride on this device): the start is dropped.
        status(null);
        controls().start(driver, id);
        assertEquals(List.of("promotions"), marked());
        assertFalse(ride.contains("status"));

        status("started");
        controls().end(driver, id, "cash");
        assertEquals(List.of("ride.ended", "promotions"), marked());
        assertFalse(ride.contains("status"));
        assertFalse(ride.contains("accepted_event"));
        assertTrue(RideEndJobsTest.notified("Ride Completed"));

        // A cancelled ride is over too: its stored status and event go with it.
        int next = RideEndJobsTest.rideByApi(RideEndJobsTest.LAT, RideEndJobsTest.LNG);
        controls().accept(driver, next);
        controls().driverCancel(driver, next);
        assertEquals(List.of("ride.accepted", "ride.cancelled", "promotions"), marked());
        assertFalse(ride.contains("status"));
        assertFalse(ride.contains("accepted_event"));
    }

    /** A ride an admin dispatched is stored on acceptance, and its later events are dropped. */
    @Test
    public void adminDispatchedRideEventsAreDropped() {
        status(null);
        int id = controls().dispatch(user.getId(), driver, RideEndJobsTest.LAT, RideEndJobsTest.LNG, 8.9958, 38.7882,
                "Office", "Edna Mall").get("id").getAsInt();
        controls().arrive(driver, id);
        controls().driverCancel(driver, id);
        assertEquals(List.of("ride.accepted", "promotions"), marked());
        assertEquals("accepted", ride.getString("status", ""));
    }

    private void status(String value) {
        if (value == null) ride.edit().remove("status").commit();
        else ride.edit().putString("status", value).commit();
    }

    /** This passenger's pool request, sent as the app sends it. */
    private int poolRequest() throws Exception {
        return new JSONObject(RideEndJobsTest.call(RideEndJobsTest.api().requestPoolMatch(RideEndJobsTest.bearer(),
                new PoolingRequest(RideEndJobsTest.LAT, RideEndJobsTest.LNG, 8.9958, 38.7882, "", 1)))).getInt("pooling_id");
    }

    /**
     * The events relayed since the last call, up to a promotion sent now: events on one connection
     * arrive in order, so whatever was dropped before it stays dropped.
     */
    private List<String> marked() {
        controls().promotion("marker", "", null);
        TestSupport.waitUntil(() -> events.contains("promotions"));
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }
}
