package com.zenrira.ecabpassengerapp;

import static com.zenrira.ecabpassengerapp.RideEndJobsTest.controls;
import static com.zenrira.ecabpassengerapp.RideEndJobsTest.find;
import static com.zenrira.ecabpassengerapp.RideEndJobsTest.rides;
import static com.zenrira.ecabpassengerapp.RideEndJobsTest.serverRide;
import static com.zenrira.ecabpassengerapp.RideEndJobsTest.sheet;
import static com.zenrira.ecabpassengerapp.RideEndJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.zenrira.ecabpassengerapp.Model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The restart rule: on start the app asks the server for the active ride and restores, per stored status,
 * the screen that status belongs to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.StreetGeocoder.class, TestSupport.QuickPath.class})
public class RideRestoreRulesTest {
    private int driver;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        RideEndJobsTest.resetApp();
    }

    @After
    public void tearDown() {
        RideEndJobsTest.closeApp();
    }

    /** requested, accepted and arrived each bring back their sheet (in_progress: RideEndJobsTest); a restored search can be cancelled. */
    @Test
    public void serverStatusesRestoreTheirSheets() throws Exception {
        driver = RideEndJobsTest.driver("Restore Driver");
        User u = passengerWithRide();
        MainActivity a = start(u);
        View wait = sheet(a, "WaitForDriverBottomSheet").requireView();
        assertEquals("waiting", rides(a).getString("status", ""));
        wait.findViewById(R.id.cancel_request_button).performClick();
        TestSupport.waitUntil(() -> "cancelled".equals(serverRide(u).get("status").getAsString()));

        String[] statuses = {"accepted", "arrived"};
        for (int i = 0; i < 2; i++) {
            User p = passengerWithRide();
            int ride = serverRide(p).get("id").getAsInt();
            controls().accept(driver, ride);
            if (i == 1) controls().arrive(driver, ride);
            assertEquals(statuses[i], serverRide(p).get("status").getAsString());
            MainActivity b = start(p);
            View v = sheet(b, "DriverAcceptedBottomSheet").requireView();
            assertEquals(statuses[i], rides(b).getString("status", ""));
            assertEquals("Restore Driver", text(v, R.id.driver_name));
            if (i == 1) TestSupport.waitUntil(() -> "Driver Arrived".equals(text(v, R.id.status_message)));
            controls().driverCancel(driver, ride);
        }
    }

    /** pending_payment brings back the payment step until the wallet pays; then a return to the map shows it no more. */
    @Test
    public void pendingPaymentIsRestoredUntilPaid() throws Exception {
        driver = RideEndJobsTest.driver("Payment Driver");
        User u = passengerWithRide();
        RideEndJobsTest.topUp(400);
        int ride = serverRide(u).get("id").getAsInt();
        controls().accept(driver, ride);
        controls().start(driver, ride);
        controls().end(driver, ride, "wallet");

        MainActivity a = start(u);
        View v = sheet(a, "RideEndedBottomSheet").requireView();
        assertEquals("pending_payment", rides(a).getString("status", ""));
        assertEquals("Authorize Payment", text(v, R.id.btn_rate_driver_and_tip));
        v.findViewById(R.id.btn_rate_driver_and_tip).performClick();
        ((EditText) v.findViewById(R.id.auth_password_input)).setText(RideEndJobsTest.PASSWORD);
        v.findViewById(R.id.btn_confirm_wallet_pay).performClick();
        TestSupport.waitUntil(() -> ((ViewFlipper) v.findViewById(R.id.view_flipper)).getDisplayedChild() == 2);
        assertEquals("completed", serverRide(u).get("status").getAsString());
        v.findViewById(R.id.btn_close_rating).performClick();
        v.findViewById(R.id.btn_back_auth).performClick();
        v.findViewById(R.id.btn_close_summary).performClick();
        TestSupport.waitUntil(() -> find(a, "RideEndedBottomSheet") == null);

        // Back from another screen: nothing left to pay, so no summary comes back.
        RideEndJobsTest.controller.pause().resume();
        TestSupport.settle();
        assertNull(find(a, "RideEndedBottomSheet"));
    }

    /** A failed ride the server no longer lists is cleared once the server answers; a driver-cancelled one brings its safety sheet back once; requesting does not restore. */
    @Test
    public void storedEndingsRestoreWithoutServerRide() throws Exception {
        driver = RideEndJobsTest.driver("Ending Driver");
        User u = passengerWithRide();
        controls().giveUp(serverRide(u).get("id").getAsInt());
        store("failed", null);
        MainActivity f = start(u);
        TestSupport.waitUntil(() -> !rides(f).contains("status") && find(f, "WaitForDriverBottomSheet") == null);
        assertEquals(View.VISIBLE, f.findViewById(R.id.ride_request_card).getVisibility());

        User c = passengerWithRide();
        int ride = serverRide(c).get("id").getAsInt();
        controls().accept(driver, ride);
        controls().start(driver, ride);
        store("cancelled", controls().driverCancel(driver, ride).toString());
        View safety = sheet(start(c), "RideCancelledSafetyBottomSheet").requireView();
        assertEquals("Edna Mall", text(safety, R.id.dest_address));

        User r = TestSupport.signIn("Requesting", TestSupport.newPhone(), RideEndJobsTest.PASSWORD);
        store("requesting", null);
        MainActivity a = start(r);
        TestSupport.settle();
        assertNull(find(a, "WaitForDriverBottomSheet"));
        assertNull(find(a, "DriverAcceptedBottomSheet"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ride_request_card).getVisibility());
    }

    /** A new passenger, signed in afresh on this device, whose ride another device asked for. */
    private static User passengerWithRide() throws Exception {
        User u = TestSupport.signIn("Restored", TestSupport.newPhone(), RideEndJobsTest.PASSWORD);
        rides(RuntimeEnvironment.getApplication()).edit().clear().commit();
        RideEndJobsTest.rideByApi(RideEndJobsTest.LAT, RideEndJobsTest.LNG);
        return u;
    }

    /** The ride status (and event) this device stored before it was closed. */
    private static void store(String status, String event) {
        rides(RuntimeEnvironment.getApplication()).edit().clear().putString("status", status)
                .putString("accepted_event", event).commit();
    }

    /** The app started again for the passenger; the previous start is closed first. */
    private static MainActivity start(User u) throws Exception {
        if (RideEndJobsTest.controller != null) {
            RideEndJobsTest.closeApp();
            RideEndJobsTest.resetApp();
        }
        return RideEndJobsTest.open(u);
    }
}
