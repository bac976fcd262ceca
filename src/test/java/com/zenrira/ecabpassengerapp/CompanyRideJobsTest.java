/*
 * Drives the company-rides screens end to end under Robolectric, with each test seeding rides
 * through the server's admin controls and then tapping or reading views until the expected state
 * shows. The static helpers carry the shared steps in a fixed order. employee() runs before any
 * ride is scheduled for that user, openCompanyRides() comes before tab(), and tab() comes before
 * rows(), tapDay() or openSheet(). Loads and live Pusher events arrive asynchronously, so every
 * check waits through TestSupport.waitUntil polling rather than asserting at once. The app's
 * Pusher singleton is the state that outlives a test, and tearDown resets it.
 */
package com.zenrira.ecabpassengerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.LinkCompanyRequest;
import com.zenrira.ecabpassengerapp.MainFragments.CompanyRidesFragmentRefactored;
import com.zenrira.ecabpassengerapp.MainFragments.CompanyRidesTabFragmentRefactored;
import com.zenrira.ecabpassengerapp.MainFragments.MainMapFragment;
import com.zenrira.ecabpassengerapp.Model.User;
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

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Company rides as a linked employee runs them: MainActivity switched to company
 * rides with the bottom bar, against the stand-in server whose admin controls schedule and update
 * the rides. The helpers are shared with CompanyRideRulesTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CompanyRideJobsTest {
    /**
     * Linked passenger made fresh for each test; rides are scheduled for its id, and its private
     * channel carries the live ride events.
     */
    private User user;

    @Before
    public void setUp() {
        // Obtained first; employee() then signs in and links against this same server.
        TestSupport.server();
        user = employee();
    }

    /** Drops the app's Pusher connection, so that no later test meets this test's listeners. */
    @After
    public void tearDown() {
        PusherManager.reset();
    }

    /** Tabs, active and series cards, day strip (a day without rides shows the empty state), refresh. */
    @Test
    public void listShowsTabsCardsDayFilterAndRefresh() {
        // driver() returns the server's JSON for the driver put online; only driver_id is needed
        // here.
        int driver = driver("Abebe Kebede", 9.03, 38.76).get("driver_id").getAsInt();
        // Three rides share one route: yesterday completed, today in progress with the driver, and
        // tomorrow scheduled. That gives the series card "1 of 3", one completed out of three. The
        // cancelled evening ride is the second row of past.
        schedule(user, "Morning Shuttle", at(0, 8), "in_progress", driver);
        schedule(user, "Morning Shuttle", at(1, 8), "scheduled", 0);
        schedule(user, "Morning Shuttle", at(-1, 8), "completed", 0);
        schedule(user, "Evening Shuttle", at(0, 18), "cancelled", 0);
        MainActivity main = openCompanyRides();
        CompanyRidesFragmentRefactored list = companyRides(main);

        View active = list.requireView().findViewById(R.id.active_ride_tracking_container);
        // The active card fills only after the first load answers, so the Track button's showing
        // is what the test waits on.
        TestSupport.waitUntil(() -> shown(active, R.id.active_ride_track_button));
        assertEquals("Abebe Kebede", text(active, R.id.active_ride_driver_name));
        View series = list.requireView().findViewById(R.id.series_summary_container);
        assertTrue(shown(series, R.id.series_completion_text));
        assertEquals("1 of 3", text(series, R.id.series_completion_text));

        CompanyRidesTabFragmentRefactored upcoming = tab(list, "upcoming");
        // Upcoming starts filtered to today, so only today's in-progress ride is listed.
        TestSupport.waitUntil(() -> rows(upcoming).equals(List.of("Morning Shuttle")));
        // Two days ahead has no ride and shows the empty state; tapping tomorrow then lists the
        // scheduled ride, whose chip reads "Scheduled".
        tapDay(upcoming, 2);
        TestSupport.waitUntil(() -> upcoming.requireView().findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
        tapDay(upcoming, 1);
        TestSupport.waitUntil(() -> column(upcoming, R.id.status_chip).equals(List.of("Scheduled")));

        ((TabLayout) list.requireView().findViewById(R.id.filter_tabs)).getTabAt(1).select();
        // Tab index 1 is past; tab() waits until that fragment's view exists and is visible.
        CompanyRidesTabFragmentRefactored past = tab(list, "past");
        TestSupport.waitUntil(() -> rows(past).size() == 2);

        // A live update missed (its listener gone) is caught up by pulling the list down.
        PusherManager.getInstance().unbindEvent("private-user." + user.getId(), "ride.scheduled");
        schedule(user, "Late Shift", at(-2, 22), "expired", 0);
        SwipeRefreshLayout swipe = past.requireView().findViewById(R.id.swipe_refresh);
        // setRefreshing(true) only shows the spinner, as a real pull would before its listener
        // runs.
        swipe.setRefreshing(true);
        // The fragment's refresh listener is read from SwipeRefreshLayout's private field and
        // called directly. The wait then needs both the third row and the spinner stopped, so the
        // reload must clear it.
        SwipeRefreshLayout.OnRefreshListener pull = field(SwipeRefreshLayout.class, swipe, "mListener");
        pull.onRefresh();
        TestSupport.waitUntil(() -> rows(past).size() == 3 && !swipe.isRefreshing());
    }

    /** The sheet shows the ride and calls the driver; "No" to the opt-out question keeps the ride, "Yes" drops it. */
    @Test
    public void detailsSheetCallsDriverAndOptsOut() {
        // Kept whole because the dial check reads its phone.
        JsonObject driver = driver("Abebe Kebede", 9.03, 38.76);
        int id = schedule(user, "Morning Shuttle", at(0, 8), "accepted", driver.get("driver_id").getAsInt());
        MainActivity main = openCompanyRides();
        CompanyRidesTabFragmentRefactored upcoming = tab(companyRides(main), "upcoming");
        TestSupport.waitUntil(() -> rows(upcoming).equals(List.of("Morning Shuttle")));

        View sheet = openSheet(main, upcoming, "Morning Shuttle");
        assertEquals("Abebe Kebede", text(sheet, R.id.driver_name));
        sheet.findViewById(R.id.call_driver_button).performClick();
        // lastStarted drains every started intent, so earlier starts do not hide the dial intent.
        Intent dial = lastStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + driver.get("phone").getAsString(), dial.getDataString());

        sheet.findViewById(R.id.opt_out_button).performClick();
        // BUTTON_NEGATIVE is "No": the ride must stay accepted on the server and stay in the list.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("accepted", serverRide(id).get("status").getAsString());
        assertEquals(List.of("Morning Shuttle"), rows(upcoming));

        openSheet(main, upcoming, "Morning Shuttle").findViewById(R.id.opt_out_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> ShadowToast.showedToast("Successfully opted out of this ride")
                && upcoming.requireView().findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
        // A Yes makes the server set cancelled, and the row leaves upcoming, which then shows its
        // empty state.
        assertEquals("cancelled", serverRide(id).get("status").getAsString());
    }

    /** A code that is not this ride's shows the error; after Retry the ride's own code checks in. */
    @Test
    public void qrCheckInRejectsWrongCodeThenChecksIn() {
        int id = schedule(user, "Morning Shuttle", at(0, 8), "accepted", driver("Abebe Kebede", 9.03, 38.76).get("driver_id").getAsInt());
        // The server's own code for the ride, the one the scanner must accept.
        String code = serverRide(id).get("qr_code").getAsString();
        MainActivity main = openCompanyRides();
        CompanyRidesTabFragmentRefactored upcoming = tab(companyRides(main), "upcoming");
        TestSupport.waitUntil(() -> rows(upcoming).equals(List.of("Morning Shuttle")));
        openSheet(main, upcoming, "Morning Shuttle").findViewById(R.id.check_in_button).performClick();
        // Robolectric records the start instead of running it, so the captured intent, extras and
        // all, is built into a real activity next.
        Intent scanIntent = lastStarted(main);
        assertEquals(QRCheckInActivity.class.getName(), scanIntent.getComponent().getClassName());
        QRCheckInActivity scanner = Robolectric.buildActivity(QRCheckInActivity.class, scanIntent).setup().get();

        // Carries this ride's id but not its code. It is refused with the invalid-code message,
        // which is asserted right after scan() without waiting.
        scan(scanner, "RIDE_" + id + "_0000");
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.error_state).getVisibility());
        assertEquals("Invalid QR code. Please scan the correct code from your driver.", text(scanner, R.id.error_message));
        // Retry must bring the scanner view back before a second scan can be delivered.
        scanner.findViewById(R.id.retry_button).performClick();
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.barcode_scanner).getVisibility());

        scan(scanner, code);
        TestSupport.waitUntil(() -> scanner.findViewById(R.id.success_state).getVisibility() == View.VISIBLE);
        assertEquals("Checked in successfully", text(scanner, R.id.success_message));
        assertTrue(serverRide(id).get("checked_in").getAsBoolean());
        // The screen finishes on its own after success; three seconds of main-looper time covers
        // that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(scanner.isFinishing());
    }

    /**
     * A ride starting tomorrow cannot be tracked yet ("Starts in …"); Track on the active-ride
     * card opens the map on the driver, who then moves with the driver's location channel.
     */
    @Test
    public void trackDriverFromActiveCardFollowsTheDriver() {
        // Put online at (9.5, 38.2), away from the device point (9.0, 38.78) that openCompanyRides
        // sets.
        int driver = driver("Abebe Kebede", 9.5, 38.2).get("driver_id").getAsInt();
        schedule(user, "Morning Shuttle", at(0, 8), "in_progress", driver);
        // Scheduled tomorrow at 18:00 but with a period from today to tomorrow. It is therefore
        // listed under today's default day, yet is far enough off that Track reads "Starts in …".
        schedule(user, "Evening Shuttle", at(1, 18), "scheduled", driver, "start_date", day(0), "end_date", day(1));
        MainActivity main = openCompanyRides();
        // The map screen stays in the fragment manager under tag "map" while company rides is
        // shown.
        MainMapFragment mapScreen = (MainMapFragment) main.getSupportFragmentManager().findFragmentByTag("map");
        GoogleMap map = map(mapScreen);
        // The my-location layer being on shows the map screen has finished its location setup.
        TestSupport.waitUntil(map::isMyLocationEnabled);
        CompanyRidesTabFragmentRefactored upcoming = tab(companyRides(main), "upcoming");
        // Two rows under today: the in-progress ride and the evening ride whose period holds
        // today.
        TestSupport.waitUntil(() -> rows(upcoming).size() == 2);

        View later = openSheet(main, upcoming, "Evening Shuttle").findViewById(R.id.track_driver_button);
        TestSupport.waitUntil(() -> !later.isEnabled() && ((TextView) later).getText().toString().startsWith("Starts in "));
        closeSheet(main);

        View active = companyRides(main).requireView().findViewById(R.id.active_ride_tracking_container);
        assertTrue(shown(active, R.id.active_ride_track_button));
        active.findViewById(R.id.active_ride_track_button).performClick();
        TestSupport.waitUntil(() -> mapScreen.isVisible() && !companyRides(main).isVisible());
        // The driver marker starts at (9.0, 38.78), not at the driver's (9.5, 38.2); only the
        // location channel moves it below.
        Marker marker = map.getMarkers().stream().filter(m -> "Driver: Abebe Kebede".equals(m.getTitle())).findFirst().get();
        assertEquals(new LatLng(9.0, 38.78), marker.getPosition());

        // The move is sent only after the app holds the channel; sent earlier, it would find no
        // listener.
        awaitSubscribed("private-driver.location." + driver);
        TestSupport.server().controls().driverMove(driver, 9.52, 38.21);
        // Both the marker and the camera target must follow the new point.
        TestSupport.waitUntil(() -> new LatLng(9.52, 38.21).equals(marker.getPosition())
                && new LatLng(9.52, 38.21).equals(map.getCameraPosition().target));
    }

    /** A ride the admin schedules appears with a toast; the admin's later update changes that row, adds none. */
    @Test
    public void rideScheduledByAdminAppearsLive() {
        int driver = driver("Abebe Kebede", 9.03, 38.76).get("driver_id").getAsInt();
        MainActivity main = openCompanyRides();
        CompanyRidesFragmentRefactored list = companyRides(main);
        CompanyRidesTabFragmentRefactored upcoming = tab(list, "upcoming");
        TestSupport.waitUntil(() -> upcoming.requireView().findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
        // The ride.scheduled event comes on this channel, so it must be held before the ride is
        // scheduled.
        awaitSubscribed("private-user." + user.getId());
        // The tab shows its empty state before the first load answers; that answer comes first.
        TestSupport.settle();

        int id = schedule(user, "Night Shift", at(0, 21), "scheduled", 0);
        TestSupport.waitUntil(() -> rows(upcoming).equals(List.of("Night Shift")));
        // The toast text is "New ride: " followed by the route name.
        assertEquals("New ride: Night Shift", ShadowToast.getTextOfLatestToast());

        // Changes status and driver of the same ride; the chip shows "in_progress" with its first
        // letter raised as "In_progress", and the row count stays one.
        TestSupport.server().controls().updateCompanyRide(id, Map.of("status", "in_progress", "driver_id", String.valueOf(driver)));
        View active = list.requireView().findViewById(R.id.active_ride_tracking_container);
        TestSupport.waitUntil(() -> column(upcoming, R.id.status_chip).equals(List.of("In_progress")) && shown(active, R.id.active_ride_track_button));
        assertEquals("Abebe Kebede", text(active, R.id.active_ride_driver_name));
    }

    // ---- helpers (also used by CompanyRideRulesTest)

    /** A passenger linked to the seeded company: link request, admin approval, then the app's own company-info fetch. */
    static User employee() {
        // Sign-in leaves the token in the "auth" preferences, which the next lines read.
        User u = TestSupport.signIn("Eden Tesfaye", TestSupport.newPhone(), "secret123");
        Context app = RuntimeEnvironment.getApplication();
        String token = app.getSharedPreferences("auth", Context.MODE_PRIVATE).getString("token", "");
        try {
            // The link request runs synchronously, so it exists on the server before the admin
            // decides on it.
            ApiClient.getRetrofit().create(ApiService.class)
                    .linkToCompany("Bearer " + token, new LinkCompanyRequest("ACME", "Bole, Addis Ababa", 9.0, 38.78))
                    .execute();
        } catch (java.io.IOException e) {
            // A network failure fails the calling test rather than returning an unlinked user.
            throw new AssertionError(e);
        }
        // The admin approves this user's link request.
        TestSupport.server().controls().decideLink(u.getId(), true, null);
        // Starting the company-information screen makes the app fetch its company state and store
        // "linked" in "auth"; the screen is destroyed once that is seen.
        ActivityController<CompanyInformation> info = Robolectric.buildActivity(CompanyInformation.class).setup();
        TestSupport.waitUntil(() -> "linked".equals(app.getSharedPreferences("auth", Context.MODE_PRIVATE)
                .getString("company_state", "")));
        info.pause().stop().destroy();
        return u;
    }

    /**
     * Returns the server's JSON for the driver put online at the point, which carries driver_id
     * and phone.
     */
    static JsonObject driver(String name, double lat, double lng) {
        return TestSupport.server().controls().driverOnline(0, name, lat, lng);
    }

    /** The admin schedules a company ride for the user; more = further field name/value pairs. */
    static int schedule(User u, String route, String time, String status, int driver, String... more) {
        // Copied into a HashMap because Map.of is immutable and more fields are put below.
        Map<String, String> f = new HashMap<>(Map.of("route_name", route, "scheduled_time", time, "status", status));
        // A driver of 0 or less leaves driver_id out, giving a ride without a driver.
        if (driver > 0) f.put("driver_id", String.valueOf(driver));
        // more is read in name/value pairs. For example, "start_date", day(0), "end_date", day(1)
        // adds two fields.
        for (int i = 0; i < more.length; i += 2) f.put(more[i], more[i + 1]);
        // The server's reply holds the new ride's id, which callers use with serverRide() and
        // updateCompanyRide().
        return TestSupport.server().controls().scheduleCompanyRide(u.getId(), f).get("id").getAsInt();
    }

    static JsonObject serverRide(int id) {
        // Searches the server's whole state each call, so it reflects updates made since the ride
        // was scheduled.
        for (JsonElement r : TestSupport.server().controls().state().getAsJsonArray("company_rides")) {
            if (r.getAsJsonObject().get("id").getAsInt() == id) return r.getAsJsonObject();
        }
        throw new AssertionError("no company ride " + id);
    }

    /** Today plus days, at hour:00, as scheduled_time is written. */
    static String at(int days, int hour) {
        // Local time zone. Adding DAY_OF_YEAR rolls across month and year ends, and milliseconds
        // stay set but the format drops them. For example, at(-1, 8) is yesterday's date followed
        // by "T08:00:00".
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(c.getTime());
    }

    /** Today plus days as start_date/end_date are written. */
    static String day(int days) {
        // The first ten characters are the yyyy-MM-dd part, for example day(1) is tomorrow's date
        // alone.
        return at(days, 0).substring(0, 10);
    }

    /** MainActivity with location on, switched to company rides with the bottom bar's Company item. */
    static MainActivity openCompanyRides() {
        // The device point is the same one the link request used.
        TestSupport.placeDevice(9.0, 38.78, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bottom bar is inflated after setup, so its Company item is waited for before
        // clicking.
        TestSupport.waitUntil(() -> main.findViewById(R.id.nav_company_rides) != null);
        main.findViewById(R.id.nav_company_rides).performClick();
        TestSupport.waitUntil(() -> companyRides(main).isVisible());
        return main;
    }

    static CompanyRidesFragmentRefactored companyRides(MainActivity main) {
        // Null until the company-rides fragment has been added under this tag.
        return (CompanyRidesFragmentRefactored) main.getSupportFragmentManager().findFragmentByTag("company_rides");
    }

    /** The shown tab ("upcoming" or "past") once its view exists. */
    static CompanyRidesTabFragmentRefactored tab(CompanyRidesFragmentRefactored list, String filter) {
        // A one-slot array lets the polling lambda hand the match out; the last matching fragment
        // wins.
        CompanyRidesTabFragmentRefactored[] found = new CompanyRidesTabFragmentRefactored[1];
        TestSupport.waitUntil(() -> {
            for (Fragment f : list.getChildFragmentManager().getFragments()) {
                if (f instanceof CompanyRidesTabFragmentRefactored && filter.equals(((CompanyRidesTabFragmentRefactored) f).getFilterType())
                        && f.getView() != null && f.isVisible()) found[0] = (CompanyRidesTabFragmentRefactored) f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static List<String> rows(CompanyRidesTabFragmentRefactored tab) {
        return column(tab, R.id.route_name);
    }

    /** One text of every row of the tab's list, each row bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> column(CompanyRidesTabFragmentRefactored tab, int id) {
        // Rows are bound into fresh holders by the adapter rather than read from laid-out
        // children, so rows scrolled off screen are counted too.
        RecyclerView rv = tab.requireView().findViewById(R.id.rides_recycler_view);
        List<String> out = new ArrayList<>();
        // A hidden list, as when the empty state shows, reads as no rows.
        if (rv.getVisibility() != View.VISIBLE) return out;
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(text(holder.itemView, id));
        }
        return out;
    }

    /** Scrolls the day strip to today plus days (turning the month if needed) and taps that day. */
    static void tapDay(CompanyRidesTabFragmentRefactored tab, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        View root = tab.requireView();
        // The header is assumed to use this same pattern in the default locale, or the loop would
        // not find a match.
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        String month = monthFormat.format(day.getTime());
        while (!month.equals(text(root, R.id.calendar_month_text))) {
            // The header parses to the first of its month, so any target day after it means next
            // month and any earlier day means the previous month.
            boolean later = day.getTime().after(monthFormat.parse(text(root, R.id.calendar_month_text), new java.text.ParsePosition(0)));
            root.findViewById(later ? R.id.next_month_btn : R.id.prev_month_btn).performClick();
        }
        // Day-of-month minus one is the strip position, for example the 15th is position 14.
        tap(root.findViewById(R.id.calendar_days_recycler_view), day.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /** Scrolls a list to a row and taps it. */
    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A scrolled-to row is bound on a later layout pass, so its holder is waited for.
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the tab's row of the route and returns the details sheet's view. */
    static View openSheet(MainActivity main, CompanyRidesTabFragmentRefactored tab, String route) {
        // Taps the first row whose route name matches.
        tap(tab.requireView().findViewById(R.id.rides_recycler_view), rows(tab).indexOf(route));
        TestSupport.waitUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("ride_details");
            return f != null && f.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentByTag("ride_details").requireView();
    }

    /** Swipes the details sheet away. */
    static void closeSheet(MainActivity main) {
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ride_details")).dismiss();
        // dismiss() commits its removal later, so the tag is polled until it is gone.
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ride_details") == null);
    }

    /** Presses a button of the dialog now showing. */
    static void answer(int which) {
        // A click that opens a dialog may show it only after the main looper runs.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Lets the button's handler and anything it posts run before the caller checks results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The activity most recently started from the screen. */
    static Intent lastStarted(MainActivity main) {
        Intent last = null;
        // getNextStartedActivity removes each intent as it returns it, so the loop empties the
        // queue and keeps the last one, or null if nothing started.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) last = i;
        return last;
    }

    /**
     * Hands a decoded QR code to the scanner view as its decoder thread does (a
     * zxing_decode_succeeded message to the view's result handler); there is no camera here.
     */
    static void scan(QRCheckInActivity screen, String code) {
        // The view's private result handler is where its decoder thread posts results.
        Handler resultHandler = field(BarcodeView.class, screen.findViewById(R.id.barcode_scanner), "resultHandler");
        BarcodeResult result = new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        // The message id and the BarcodeResult object match what the decoder thread sends, so the
        // view handles it as a real decode; idling then delivers it.
        Message.obtain(resultHandler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result).sendToTarget();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The GoogleMap the map screen's SupportMapFragment hands out. */
    static GoogleMap map(MainMapFragment mapScreen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapScreen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestSupport.waitUntil(() -> map[0] != null);
        return map[0];
    }

    /** Waits until the app's Pusher connection holds the private channel. */
    static void awaitSubscribed(String channel) {
        TestSupport.waitUntil(() -> TestSupport.subscribed(channel));
    }

    /**
     * Reads a private field by reflection. A missing field fails the test, and a wrong T fails
     * later at the caller with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Class<?> type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the user sees the view: it and all its parents are visible on the screen. */
    static boolean shown(View root, int id) {
        return root.findViewById(id).isShown();
    }

    static String text(Object root, int id) {
        // root must be a View or an Activity, and the found view a TextView.
        View v = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
