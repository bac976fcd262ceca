/*
 * Runs a passenger's map and ride flows end to end in Robolectric: MainActivity is started for a
 * freshly signed-in passenger at a chosen device location, and driver actions are driven through
 * the test server's Controls. Each test calls open first, which fills the controller and user
 * fields. The helpers chooseRoute, sheet, row and map read the screen and the map through the
 * activity's fragments, and each waits with TestSupport.waitUntil because server replies and
 * Pusher events arrive asynchronously. setUp clears the app's static singletons, and tearDown
 * destroys whatever activity the test left behind.
 */
package com.zenrira.ecabpassengerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.ConfirmRideBottomSheet;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.DriverAcceptedBottomSheet;
import com.zenrira.ecabpassengerapp.Database.AppDatabase;
import com.zenrira.ecabpassengerapp.MainFragments.MainMapFragment;
import com.zenrira.ecabpassengerapp.Model.User;
import com.zenrira.ecabpassengerapp.Services.PusherBackgroundService;
import com.zenrira.ecabpassengerapp.Utils.DataManager;
import com.zenrira.ecabpassengerapp.Websocket.PusherManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import stub.server.Controls;

/**
 * Map and ride jobs, up to the trip itself, as a passenger runs them: MainActivity with a signed-in
 * passenger and a device location, against the stand-in server whose driver controls act as the
 * driver app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.StreetGeocoder.class, TestSupport.QuickPath.class})
public class RideJobsTest {
    // Set by open and replaced by the rotation test; tearDown closes whichever activity it holds
    // last.
    private ActivityController<MainActivity> controller;
    // The passenger signed in by open; ride() and the private passenger channel name both use its
    // id.
    private User user;

    @Before
    public void setUp() throws Exception {
        // Called before resetAppSingletons, so the server is available before any app state is
        // rebuilt for the new test application.
        TestSupport.server();
        resetAppSingletons();
    }

    @After
    public void tearDown() {
        // The controller is still null when a test fails before open, so this check keeps tearDown
        // from throwing and hiding the real failure.
        if (controller != null) controller.pause().stop().destroy();
        // Reset after the activity is destroyed, so no later callback from the old activity
        // reaches a fresh manager.
        PusherManager.reset();
    }

    /** Location gate, the map on the current location, nearby drivers from REST and live. */
    @Test
    public void homeMapShowsNearbyDriversAfterLocationIsTurnedOn() {
        // These are the device location and the centre that the driver offsets below are measured
        // from.
        double lat = 9.0370, lng = 38.7520;
        Controls c = TestSupport.server().controls();
        String restName = "Rest " + TestSupport.newPhone();
        // The driver is placed 0.001 degrees from the device, close enough to come back from the
        // nearby-drivers REST call.
        c.driverOnline(0, restName, lat + 0.001, lng + 0.001);

        // The harmless mistake: GPS is off when the app opens (network location alone is not enough).
        MainActivity a = open(lat, lng, false);
        // The GPS-off open should leave the location gate as the newest dialog.
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("Location Required", ((TextView) gate.findViewById(R.id.dialog_title)).getText().toString());
        // Enabling only the GPS provider is enough to dismiss the gate; the wait below shows that
        // the app reacts without any tap.
        shadowOf(a.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TestSupport.waitUntil(() -> !gate.isShowing());

        GoogleMap map = map(a);
        // The REST driver's marker is looked up by the name given to driverOnline, because markers
        // are matched by title.
        TestSupport.waitUntil(() -> marker(map, restName) != null);
        // The camera centres on the device latitude, within 1e-6 degrees.
        assertEquals(lat, map.getCameraPosition().target.latitude, 1e-6);
        assertTrue(map.isMyLocationEnabled());

        // A driver coming online in a neighbouring grid cell (beyond the REST radius) appears live
        // and moves with its location ticks.
        TestSupport.waitUntil(() -> TestSupport.subscribed("drivers.91.387"));
        String liveName = "Live " + TestSupport.newPhone();
        // The offset of 0.12 degrees is roughly 13 km north, outside the REST result. driver_id in
        // the reply feeds driverMove.
        int live = c.driverOnline(0, liveName, lat + 0.12, lng).get("driver_id").getAsInt();
        TestSupport.waitUntil(() -> marker(map, liveName) != null);
        c.driverMove(live, lat + 0.11, lng);
        // at() compares to 1e-7 degrees, so the test passes only once the marker has moved to the
        // new tick, not merely somewhere near it.
        TestSupport.waitUntil(() -> at(map, liveName, lat + 0.11));
    }

    /** Pickup set on the map, drop-off found by search, saved as a favorite and taken from the favorites. */
    @Test
    public void pickupFromMapAndDropoffFromSearchAndFavorites() {
        // GPS is on from the start, so no location gate blocks the search card.
        MainActivity a = open(9.0107, 38.7613, true);
        GoogleMap map = map(a);
        a.findViewById(R.id.search_card).performClick();
        Fragment opened = sheet(a, "RideRequest", null);
        View first = opened.requireView();
        // The pickup field fills itself with the current location before the test goes on.
        TestSupport.waitUntil(() -> "Current Location".equals(text(first, R.id.pickup_input)));

        // The harmless mistake: confirming before a drop-off is chosen.
        first.findViewById(R.id.confirm_ride_btn).performClick();
        // The toast names the missing field, so pickup alone is already accepted.
        assertEquals("Please select both pickup and dropoff (dropoff missing)", ShadowToast.getTextOfLatestToast());

        // Pickup on the map: the passenger drags the map under the pin and confirms.
        first.findViewById(R.id.pickup_input).requestFocus();
        first.findViewById(R.id.set_on_map_row).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.map_selection_confirm_card).getVisibility());
        LatLng picked = new LatLng(9.0125, 38.7580);
        // Moving the camera stands for the drag: the point under the pin is the camera target.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(picked, 16f));
        a.findViewById(R.id.confirm_selection_btn).performClick();
        // Confirming the map selection brings back a different RideRequest instance, so the old
        // one is passed in to wait for its replacement.
        View v = sheet(a, "RideRequest", opened).requireView();
        // The address comes from the StreetGeocoder shadow for the picked point.
        assertEquals("Africa Avenue, Kirkos, Addis Ababa", text(v, R.id.pickup_input));

        // Drop-off by search; the heart saves the place, a second tap removes it (here and on the
        // server), a third saves it again; the favorites list offers it; its heart removes it.
        ((EditText) v.findViewById(R.id.dropoff_input)).setText("Edna");
        // row() matches a regular expression, so the ".*" accepts any text after the road name.
        View heart = row(v, "Edna Mall, Bole Road.*").findViewById(R.id.heart);
        heart.performClick();
        // PlacesJobsTest.serverFavorites confirms that the server stored the favorite as well as
        // the toast.
        TestSupport.waitUntil(() -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()) && PlacesJobsTest.serverFavorites().length() == 1);
        heart.performClick();
        TestSupport.waitUntil(() -> "Removed from favorites".equals(ShadowToast.getTextOfLatestToast()) && PlacesJobsTest.serverFavorites().length() == 0);
        heart.performClick();
        TestSupport.waitUntil(() -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) v.findViewById(R.id.dropoff_input)).setText("");
        row(v, "Edna Mall").performClick();
        TestSupport.waitUntil(() -> "Edna Mall".equals(text(v, R.id.dropoff_input)));
        // This heart belongs to the favorites row, and tapping it removes the place again.
        row(v, "Edna Mall").findViewById(R.id.heart).performClick();
        TestSupport.waitUntil(() -> "Removed from favorites".equals(ShadowToast.getTextOfLatestToast()));

        v.findViewById(R.id.confirm_ride_btn).performClick();
        View confirm = sheet(a, "ConfirmRideBottomSheet", null).requireView();
        assertEquals("Edna Mall", text(confirm, R.id.dropoff_location_text));
        // The pickup marker sits exactly at the point picked on the map, not at a geocoded
        // position.
        assertEquals(picked, marker(map, "Pickup: Africa Avenue, Kirkos, Addis Ababa").getPosition());
        assertEquals(new LatLng(8.9958, 38.7882), marker(map, "Dropoff: Edna Mall").getPosition());

        // Turned with the sheet open, the screen comes back on the home map without the sheet.
        Bundle state = new Bundle();
        // This sequence mirrors a rotation: the state is saved, the old activity is destroyed, and
        // a new one is built from that Bundle.
        controller.pause().stop().saveInstanceState(state).destroy();
        // The controller field is replaced so that tearDown destroys the recreated activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup(state);
        MainActivity b = controller.get();
        // After recreation the confirm sheet must be gone, leaving the home map's search card.
        TestSupport.waitUntil(() -> b.getSupportFragmentManager().findFragmentByTag("ConfirmRideBottomSheet") == null);
        assertEquals(View.VISIBLE, b.findViewById(R.id.search_card).getVisibility());
    }

    /** The route is drawn and every vehicle type is priced from its length and time (pooling: FareRulesTest). */
    @Test
    public void routeIsDrawnAndEveryVehicleTypeIsPriced() throws Exception {
        double lat = 9.0190, lng = 38.7659;
        MainActivity a = open(lat, lng, true);
        GoogleMap map = map(a);
        View confirm = chooseRoute(a, "Edna").requireView();
        // The polyline is drawn once the directions reply arrives.
        TestSupport.waitUntil(() -> !map.getPolylines().isEmpty());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route starts at the device location and ends at Edna Mall's latitude, both to 1e-5
        // degrees.
        assertEquals(lat, route.get(0).latitude, 1e-5);
        assertEquals(8.9958, route.get(route.size() - 1).latitude, 1e-5);

        // The same leg is fetched straight from the server, so the expected fares use exactly the
        // numbers the app saw.
        JsonObject leg = directions(lat, lng, 8.9958, 38.7882);
        // "4.2 km" becomes 4.2 here.
        double km = Double.parseDouble(leg.getAsJsonObject("distance").get("text").getAsString().replace(" km", ""));
        // All non-digits are dropped, so "15 mins" becomes 15.
        double min = Double.parseDouble(leg.getAsJsonObject("duration").get("text").getAsString().replaceAll("[^0-9]", ""));
        ViewGroup cards = confirm.findViewById(R.id.cardContainer);
        // The cards are read only once all three exist and the first shows the leg's duration text
        // as its ETA.
        TestSupport.waitUntil(() -> cards.getChildCount() == 3 && leg.getAsJsonObject("duration").get("text").getAsString()
                .equals(text(cards.getChildAt(0), R.id.vehicle_eta)));
        // Each row holds base, per km, per minute and minimum. For example, Economy at 5 km and 12
        // min gives 50 + 60 + 24 = 134, above the 80 minimum.
        double[][] types = {{50, 12, 2, 80}, {80, 16, 3, 120}, {120, 20, 4, 180}};
        String[] names = {"Economy", "Comfort", "Minivan"};
        for (int i = 0; i < 3; i++) {
            // The larger of the computed fare and the minimum is the price the card must show,
            // rounded to whole ETB.
            double fare = Math.max(types[i][0] + km * types[i][1] + min * types[i][2], types[i][3]);
            assertEquals(names[i], text(cards.getChildAt(i), R.id.vehicle_name));
            assertEquals(String.format("ETB %.0f", fare), text(cards.getChildAt(i), R.id.vehicle_price));
        }

        // The harmless mistake: closing the sheet takes the route off the map and shows the home map.
        confirm.findViewById(R.id.close_confirmation_button).performClick();
        // Closing the sheet must clear both the route polyline and the drop-off marker.
        TestSupport.waitUntil(() -> map.getPolylines().isEmpty() && marker(map, "Dropoff: Edna Mall") == null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_card).getVisibility());
    }

    /** Request, matched, wider search, no driver, retry, cancel; a request made offline is refused and can be sent again. */
    @Test
    public void requestWaitsThroughMatchWiderSearchNoDriverRetryAndCancel() {
        MainActivity a = open(9.0150, 38.7610, true);
        GoogleMap map = map(a);
        Button go = chooseRoute(a, "Meskel").requireView().findViewById(R.id.confirm_ride_button);

        // The harmless mistake: the phone is offline when the passenger confirms.
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be put back once the offline attempt has
        // failed.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        go.performClick();
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        // A refused request leaves the button enabled, so the same tap can be sent again.
        assertTrue(go.isEnabled());
        shadowOf(cm).setActiveNetworkInfo(online);
        go.performClick();

        // The wait sheet shows that this second tap did send the request.
        View wait = sheet(a, "WaitForDriverBottomSheet", null).requireView();
        int rideId = ride().get("id").getAsInt();
        assertEquals("requested", ride().get("status").getAsString());
        // While the request waits, exactly one circle is drawn on the map.
        assertEquals(1, map.getCircles().size());
        Controls c = TestSupport.server().controls();
        // The driver is only placed here, after the request exists, and is then offered the ride
        // explicitly.
        int driver = c.driverOnline(0, null, 9.0160, 38.7620).get("driver_id").getAsInt();
        c.offer(driver, rideId);
        TestSupport.waitUntil(() -> "Driver matched!".equals(text(wait, R.id.status_title)));
        c.widen(rideId, 5);
        // The radius is shown with one decimal, so a widen to 5 reads "5.0 km".
        TestSupport.waitUntil(() -> "5.0 km".equals(text(wait, R.id.stat_radius)));
        assertEquals("Expanding Search...", text(wait, R.id.status_title));
        c.giveUp(rideId);
        TestSupport.waitUntil(() -> wait.findViewById(R.id.retry_request_button).getVisibility() == View.VISIBLE);
        // The status title changes together with the retry button appearing.
        assertEquals("No drivers found", text(wait, R.id.status_title));

        wait.findViewById(R.id.retry_request_button).performClick();
        TestSupport.waitUntil(() -> "Retrying request...".equals(ShadowToast.getTextOfLatestToast()));
        // Retrying puts the same passenger's latest ride back to "requested".
        assertEquals("requested", ride().get("status").getAsString());

        wait.findViewById(R.id.cancel_request_button).performClick();
        // The server status is checked first, then the sheet's removal, because the sheet closes
        // only after the cancel completes.
        TestSupport.waitUntil(() -> "cancelled".equals(ride().get("status").getAsString()));
        TestSupport.waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("WaitForDriverBottomSheet") == null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ride_request_card).getVisibility());
        // Cancelling clears the ride status that was stored in the "ride" preferences.
        assertTrue(a.getSharedPreferences("ride", 0).getString("status", "").isEmpty());
    }

    /** Accepted, the driver's moving location and ETA, call, arrived, started, SOS. */
    @Test
    public void acceptedDriverIsFollowedToPickupAndThroughTheTripWithCallAndSos() {
        double lat = 9.0302, lng = 38.7655;
        MainActivity a = open(lat, lng, true);
        GoogleMap map = map(a);
        Controls c = TestSupport.server().controls();
        String name = "Driver " + TestSupport.newPhone();
        // The reply also carries plate_number and phone, which the sheet and the dial intent are
        // checked against below.
        JsonObject d = c.driverOnline(0, name, lat + 0.01, lng);
        int driver = d.get("driver_id").getAsInt();
        ((Button) chooseRoute(a, "Unity").requireView().findViewById(R.id.confirm_ride_button)).performClick();
        View wait = sheet(a, "WaitForDriverBottomSheet", null).requireView();
        int rideId = ride().get("id").getAsInt();
        c.offer(driver, rideId);
        TestSupport.waitUntil(() -> "Driver matched!".equals(text(wait, R.id.status_title)));
        c.accept(driver, rideId);

        View sheet = sheet(a, "DriverAcceptedBottomSheet", null).requireView();
        assertEquals(name, text(sheet, R.id.driver_name));
        assertEquals("Plate: " + d.get("plate_number").getAsString(), text(sheet, R.id.vehicle_plate));
        // The private location channel of the driver must be subscribed before the driver moves,
        // or the move would not reach the map.
        TestSupport.waitUntil(() -> TestSupport.subscribed("private-driver.location." + driver));
        c.driverMove(driver, lat + 0.005, lng);
        TestSupport.waitUntil(() -> at(map, "Your Driver", lat + 0.005));
        float[] metres = new float[1];
        Location.distanceBetween(lat + 0.005, lng, lat, lng, metres);
        // 0.005 degrees of latitude is about 556 m, and 556 / 333 gives 1 after truncation, so the
        // text is "ETA: 1 min". The minimum is 1.
        assertEquals("ETA: " + Math.max(1, (int) (metres[0] / 333)) + " min", text(sheet, R.id.eta_text));

        sheet.findViewById(R.id.call_driver).performClick();
        // Robolectric records the dial intent instead of opening a dialer.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + d.get("phone").getAsString(), dial.getDataString());
        // Back from the dialer the screen keeps its one driver sheet, and the tracking goes on.
        controller.pause().stop();
        // Restart and resume imitate coming back from the dialer, without recreating the activity.
        controller.restart().resume();
        c.driverMove(driver, lat + 0.003, lng);
        TestSupport.waitUntil(() -> at(map, "Your Driver", lat + 0.003));
        // A resume that added a second sheet would make this count 2.
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DriverAcceptedBottomSheet).count());

        // The harmless mistake: the passenger taps cancel, then chooses to wait.
        sheet.findViewById(R.id.close_driver_detail_button).performClick();
        // The cancel question is the latest dialog, and choosing to wait leaves the ride accepted
        // on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wait).performClick();
        assertEquals("accepted", ride().get("status").getAsString());

        c.arrive(driver, rideId);
        TestSupport.waitUntil(() -> "The driver has arrived".equals(text(sheet, R.id.status_message)));
        c.start(driver, rideId);
        TestSupport.waitUntil(() -> "The ride is in progress".equals(text(sheet, R.id.status_message)));
        // The SOS button is checked once the ride is in progress.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.sos_button).getVisibility());
        sheet.findViewById(R.id.sos_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> "SOS activated successfully! Admin has been notified.".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers

    /** Chooses the current location as pickup and the first search result for the query as drop-off. */
    private static ConfirmRideBottomSheet chooseRoute(MainActivity a, String query) {
        // Needs the activity on the home map with GPS on, so the search card is usable and the
        // pickup can fill in.
        a.findViewById(R.id.search_card).performClick();
        View v = sheet(a, "RideRequest", null).requireView();
        TestSupport.waitUntil(() -> "Current Location".equals(text(v, R.id.pickup_input)));
        ((EditText) v.findViewById(R.id.dropoff_input)).setText(query);
        // The first matching row is picked. Its chosen name then replaces the typed query, which
        // is what the next wait looks for.
        row(v, query + ".*").performClick();
        TestSupport.waitUntil(() -> !query.equals(text(v, R.id.dropoff_input)));
        v.findViewById(R.id.confirm_ride_btn).performClick();
        return (ConfirmRideBottomSheet) sheet(a, "ConfirmRideBottomSheet", null);
    }

    /** The sheet shown under the tag, once its view exists (and it is not the one given). */
    private static Fragment sheet(MainActivity a, String tag, Fragment not) {
        // One-element arrays let the waiting lambda hand its result out, because captured locals
        // must be effectively final.
        Fragment[] f = new Fragment[1];
        TestSupport.waitUntil(() -> {
            f[0] = a.getSupportFragmentManager().findFragmentByTag(tag);
            // Requiring isAdded and a view means the caller's requireView cannot throw. Passing
            // null for not accepts any instance.
            return f[0] != null && f[0] != not && f[0].isAdded() && f[0].getView() != null;
        });
        return f[0];
    }

    /** The row of the place list whose name matches the pattern. */
    private static View row(View sheet, String name) {
        // The list fills asynchronously, so rows are rescanned on every wait round.
        RecyclerView list = sheet.findViewById(R.id.lists);
        View[] row = new View[1];
        TestSupport.waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // matches needs the whole text to fit the pattern. If several rows match, the last
                // one scanned wins.
                if (text(list.getChildAt(i), R.id.place).matches(name)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static String text(View root, int id) {
        // The view with this id must be a TextView or one of its subclasses, such as EditText or
        // Button.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The server's latest ride of this passenger. */
    private JsonObject ride() {
        // Stays null when the passenger has no ride yet.
        JsonObject last = null;
        for (var r : TestSupport.server().controls().state().getAsJsonArray("rides")) {
            // Rides are kept in the order the state lists them, so the last match is the newest
            // for this passenger.
            if (r.getAsJsonObject().get("passenger_id").getAsInt() == user.getId()) last = r.getAsJsonObject();
        }
        return last;
    }

    /** The first leg the stand-in Directions service gives for the two points. */
    private static JsonObject directions(double oLat, double oLng, double dLat, double dLng) throws Exception {
        // The coordinates are joined in Java's default double format, the same form the app sends
        // its own directions requests in.
        URL url = new URL(TestSupport.server().baseUrl() + "/maps/api/directions/json?origin=" + oLat + "," + oLng
                + "&destination=" + dLat + "," + dLng);
        try (var in = new InputStreamReader(url.openStream())) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("routes").get(0).getAsJsonObject()
                    .getAsJsonArray("legs").get(0).getAsJsonObject();
        }
    }

    /** MainActivity for a newly signed-in passenger at a device location, with its Pusher service running. */
    private MainActivity open(double lat, double lng, boolean gpsOn) {
        // A new phone number for each call gives every test its own passenger.
        user = TestSupport.signIn("Rider", TestSupport.newPhone(), "secret123");
        Application app = RuntimeEnvironment.getApplication();
        // The location is placed before setup, so the activity finds it when it first asks.
        TestSupport.placeDevice(lat, lng, gpsOn);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric only records started services, so the intent is taken here and the service
        // is run by hand.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PusherBackgroundService.class, service).create().startCommand(0, 1);
        // Waiting for the passenger's private channel makes sure ride events sent later reach the
        // app.
        TestSupport.waitUntil(() -> TestSupport.subscribed("private-passenger." + user.getId()));
        return controller.get();
    }

    private static MainMapFragment mapFragment(MainActivity a) {
        // The map fragment is found by its "map" tag.
        return (MainMapFragment) a.getSupportFragmentManager().findFragmentByTag("map");
    }

    /** The map as MainMapFragment's SupportMapFragment hands it out. */
    private static GoogleMap map(MainActivity a) {
        GoogleMap[] map = new GoogleMap[1];
        SupportMapFragment f = (SupportMapFragment) mapFragment(a).getChildFragmentManager().findFragmentById(R.id.map);
        f.getMapAsync(m -> map[0] = m);
        // Waiting for zoom above 2 returns the map only after the app has moved the camera from
        // its starting view.
        TestSupport.waitUntil(() -> map[0] != null && map[0].getCameraPosition().zoom > 2f);
        return map[0];
    }

    private static Marker marker(GoogleMap map, String title) {
        // Returns the first marker with exactly this title, or null when there is none.
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    /** Whether the marker with the title stands at the latitude. */
    private static boolean at(GoogleMap map, String title, double lat) {
        Marker m = marker(map, title);
        // Only latitude is compared, because the tests move drivers north or south only.
        return m != null && Math.abs(m.getPosition().latitude - lat) < 1e-7;
    }


    /** The app's process-wide singletons start afresh for each test's new application. */
    static void resetAppSingletons() throws Exception {
        // Robolectric gives each test a new Application, while these statics would otherwise hold
        // the previous one's state and context.
        PusherManager.reset();
        AppDatabase.clearDatabase(RuntimeEnvironment.getApplication());
        // The private static DataManager instance is set to null through reflection, so the next
        // use builds it again for the new application.
        Field dm = DataManager.class.getDeclaredField("instance");
        dm.setAccessible(true);
        dm.set(null, null);
        // LocalBroadcastManager keeps its application context in mInstance, and clearing it keeps
        // receivers from one test away from the next.
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
    }


}
