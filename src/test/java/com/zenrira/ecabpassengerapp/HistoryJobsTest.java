/*
 * Exercises every ride-history screen against the server's data. Each test first signs in a new
 * passenger, then twoRides makes one ride a driver completes and one the passenger cancels. The
 * screens are then opened the way the app opens them: from the profile screen's button, as a
 * bottom sheet on a host activity, or as a fragment. The tests check lists, status chips, search,
 * the month picker, the detail and recent-rides sheets, and the employee test-mode screen.
 * completedRide stores the driver's name in a field, and the first test reads it for its search
 * and detail checks, so twoRides must run before those checks.
 */
package com.zenrira.ecabpassengerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.RideRequest;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.RecentRidesBottomSheet;
import com.zenrira.ecabpassengerapp.MainFragments.MainTripsFragment;
import com.zenrira.ecabpassengerapp.Model.Passenger;
import com.zenrira.ecabpassengerapp.Model.RecentRide;
import com.zenrira.ecabpassengerapp.Utils.DataManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.Controls;

/** Ride history screens over rides the stand-in server's driver controls carried out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesJobsTest.AddisGeocoder.class)
public class HistoryJobsTest {
    /**
     * The name the server gave the driver in completedRide; it stays null until twoRides has run.
     */
    private String driver;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Clears the static instance field of DataManager by reflection, so that getInstance
        // builds a new one for this test's application instead of keeping the previous test's.
        java.lang.reflect.Field dm = DataManager.class.getDeclaredField("instance");
        dm.setAccessible(true);
        dm.set(null, null);
        // The exact counts asserted below assume this passenger's history holds only the two rides
        // twoRides makes.
        TestSupport.signIn("Hana History", TestSupport.newPhone(), "secret12");
    }

    @Test
    public void historyMonthPickerChipsSearchAndDetail() throws Exception {
        twoRides();
        PremiumTripActivity history = open(PremiumTripActivity.class, R.id.premium_history_button);
        RecyclerView list = history.findViewById(R.id.rv_ride_history);
        TextView month = history.findViewById(R.id.tv_current_month);
        // The list holds three items: two rides plus one item at row 0 that has no destination
        // field. Rides come newest first, so row 1 is the cancelled ride and row 2 the completed
        // one.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The label is expected in the device's default locale as full month name and year, for
        // the current month.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime()), TestSupport.text(month));
        assertEquals("Mexico Square", TestSupport.text(TestSupport.row(list, 1), R.id.tv_destination_address));
        assertEquals("Cancelled", TestSupport.text(TestSupport.row(list, 1), R.id.tv_ride_status));
        // Two rides are listed, yet the total is expected to read 1.
        assertEquals("1", TestSupport.text(history.findViewById(R.id.tv_total_rides)));

        // Status chips.
        history.findViewById(R.id.chip_completed).performClick();
        // The Completed chip leaves only the ride the driver finished.
        assertEquals(List.of("Piassa"), destinations(list));
        // Neither ride is scheduled, so this chip leaves nothing and the empty state shows.
        history.findViewById(R.id.chip_scheduled).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.layout_empty_state).getVisibility());
        history.findViewById(R.id.chip_all).performClick();
        assertEquals(List.of("Mexico Square", "Piassa"), destinations(list));

        // Search, first mistyped, then by the driver's name in other case; the clear icon restores all.
        EditText search = history.findViewById(R.id.et_search);
        // A misspelling matches nothing; the count text uses the plural "rides" for zero and,
        // below, "ride" for one.
        search.setText("Mexcio");
        assertEquals("0 rides found", TestSupport.text(history.findViewById(R.id.tv_search_count)));
        assertEquals(View.VISIBLE, history.findViewById(R.id.layout_empty_state).getVisibility());
        // The driver's name in upper case still matches, so the search ignores case. Only the
        // completed ride has a driver, so only Piassa is left.
        search.setText(driver.toUpperCase(Locale.ROOT));
        assertEquals("1 ride found", TestSupport.text(history.findViewById(R.id.tv_search_count)));
        assertEquals(List.of("Piassa"), destinations(list));
        // The clear icon hides the count line and restores both rides.
        history.findViewById(R.id.iv_clear_search).performClick();
        assertEquals(View.GONE, history.findViewById(R.id.tv_search_count).getVisibility());
        assertEquals(2, destinations(list).size());

        // Month picker: the same month a year back has no rides; the arrows walk back to now.
        month.performClick();
        // Tapping the month label opens a dialog tagged "MonthPicker"; sheet() waits until it has
        // a view.
        DialogFragment picker = sheet(history, "MonthPicker");
        // One step back a year and then apply picks the current month of last year.
        picker.getView().findViewById(R.id.btn_prev_year).performClick();
        picker.getView().findViewById(R.id.btn_apply_picker).performClick();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(lastYear.getTime()), TestSupport.text(month));
        assertEquals(View.VISIBLE, history.findViewById(R.id.layout_empty_state).getVisibility());
        assertEquals("0", TestSupport.text(history.findViewById(R.id.tv_total_rides)));
        // Twelve next-month steps from that month end on the current month again. For example,
        // March last year plus 12 steps gives March this year.
        for (int i = 0; i < 12; i++) history.findViewById(R.id.btn_next_month).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("1", TestSupport.text(history.findViewById(R.id.tv_total_rides)));

        // Detail sheet of the completed ride.
        TestSupport.row(list, 2).performClick();
        View detail = sheet(history, "RideDetail").getView();
        assertEquals("Completed", TestSupport.text(detail.findViewById(R.id.tv_ride_status)));
        assertEquals("Bole Medhanialem", TestSupport.text(detail.findViewById(R.id.tv_pickup_address)));
        assertEquals(driver, TestSupport.text(detail.findViewById(R.id.tv_driver_name)));
        // The completed ride carries a fare, so the total must not be zero and must end with the
        // currency.
        assertTrue(TestSupport.text(detail.findViewById(R.id.tv_total_price)).endsWith(" ETB"));
        assertFalse(TestSupport.text(detail.findViewById(R.id.tv_total_price)).startsWith("0.00"));
    }

    @Test
    public void recentRidesSheetRefreshesFromServerSelectsAndFallsBackToCache() throws Exception {
        twoRides();
        // ProfileTest serves only as a FragmentActivity to host the sheet.
        ProfileTest host = Robolectric.buildActivity(ProfileTest.class).setup().get();
        List<RecentRide> chosen = new ArrayList<>();
        // The selection callback adds each chosen ride to the list.
        RecentRidesBottomSheet sheet = RecentRidesBottomSheet.newInstance(chosen::add);
        sheet.show(host.getSupportFragmentManager(), "recent");
        // Waits for row 1, so both rides have arrived from the server before the order is checked.
        TestSupport.waitUntil(() -> sheet.getView() != null && TestSupport.row(sheet.getView().findViewById(R.id.recent_rides_recycler), 1) != null);
        RecyclerView list = sheet.getView().findViewById(R.id.recent_rides_recycler);
        // Newest first: the cancelled ride comes before the completed one.
        assertEquals("Mexico Square", TestSupport.text(TestSupport.row(list, 0), R.id.dropoff_address));
        assertEquals("Piassa", TestSupport.text(TestSupport.row(list, 1), R.id.dropoff_address));
        TestSupport.row(list, 1).performClick();
        assertEquals("Piassa", chosen.get(0).getDropoffAddress());
        // Picking a ride dismisses the sheet.
        TestSupport.waitUntil(() -> !sheet.isAdded());

        // Signed out elsewhere (the server refuses the token): the cached rides are still listed.
        host.getSharedPreferences("auth", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        RecentRidesBottomSheet again = RecentRidesBottomSheet.newInstance(chosen::add);
        again.show(host.getSupportFragmentManager(), "recent2");
        // The rows come from what the first sheet loaded, so the empty text must stay hidden.
        TestSupport.waitUntil(() -> again.getView() != null);
        RecyclerView cached = again.getView().findViewById(R.id.recent_rides_recycler);
        TestSupport.waitUntil(() -> TestSupport.row(cached, 1) != null);
        assertEquals(View.GONE, again.getView().findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void otherHistoryScreensShowTheRides() throws Exception {
        twoRides();
        TripActivity trips = Robolectric.buildActivity(TripActivity.class).setup().get();
        RecyclerView tripList = trips.findViewById(R.id.recyclerRides);
        TestSupport.waitUntil(() -> tripList.getVisibility() == View.VISIBLE);
        // TripActivity counts both rides. Searching "cancel" matches the cancelled ride's status,
        // so one trip remains, with pickup Megenagna.
        assertEquals("2 trips", TestSupport.text(trips.findViewById(R.id.tvTotalRides)));
        ((EditText) trips.findViewById(R.id.etSearch)).setText("cancel");
        assertEquals("1 trip", TestSupport.text(trips.findViewById(R.id.tvTotalRides)));
        assertEquals("Megenagna", TestSupport.text(TestSupport.row(tripList, 0), R.id.tvOrigin));
        ((EditText) trips.findViewById(R.id.etSearch)).setText("Adama");
        assertEquals("No matching trips", TestSupport.text(trips.findViewById(R.id.tvEmptyTitle)));
        trips.findViewById(R.id.test_mode_switch_btn).performClick();
        assertEquals(TestModeSwitchActivity.class.getName(), shadowOf(trips).getNextStartedActivity().getComponent().getClassName());

        // Fully qualified because the imported org.junit.Test annotation takes the simple name
        // Test.
        com.zenrira.ecabpassengerapp.Test check = Robolectric.buildActivity(com.zenrira.ecabpassengerapp.Test.class).setup().get();
        TestSupport.waitUntil(() -> "2 trips".equals(TestSupport.text(check.findViewById(R.id.tvTotalRides))));
        assertEquals("Piassa", TestSupport.text(TestSupport.row(check.findViewById(R.id.recyclerRides), 1), R.id.tvDestination));

        TripActivityCopy copy = Robolectric.buildActivity(TripActivityCopy.class).setup().get();
        RecyclerView copyList = copy.findViewById(R.id.ride_history_holder);
        // Waits until row 2 exists: this list shows Piassa at row 2, one place past the two rides'
        // count.
        TestSupport.waitUntil(() -> copyList.getVisibility() == View.VISIBLE && TestSupport.row(copyList, 2) != null);
        assertEquals("Piassa", TestSupport.text(TestSupport.row(copyList, 2), R.id.to_address));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainTripsFragment fragment = new MainTripsFragment();
        // commitNow attaches the fragment at once, so getView() is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView fragmentList = fragment.getView().findViewById(R.id.ride_history_holder);
        TestSupport.waitUntil(() -> TestSupport.row(fragmentList, 2) != null);
        assertEquals("Mexico Square", TestSupport.text(TestSupport.row(fragmentList, 1), R.id.to_address));
    }

    @Test
    public void testModeSwitchShowsAndChangesTheStoredMode() {
        // Every check looks for a key inside the status text, which shows both snake_case and
        // camelCase keys.
        TestModeSwitchActivity modes = Robolectric.buildActivity(TestModeSwitchActivity.class).setup().get();
        TextView status = modes.findViewById(R.id.status_text);
        assertTrue(TestSupport.text(status).contains("is_employee: false"));
        modes.findViewById(R.id.set_employee_button).performClick();
        assertTrue(TestSupport.text(status).contains("isEmployee: true"));
        assertTrue(TestSupport.text(status).contains("company_name: Test Company"));
        // Reads the stored mode first, so the two toggles can be checked whatever that mode was;
        // the second toggle must bring it back.
        boolean mode = Passenger.isEmployeeMode();
        modes.findViewById(R.id.toggle_mode_button).performClick();
        assertTrue(TestSupport.text(status).contains("is_employee_mode: " + !mode));
        modes.findViewById(R.id.toggle_mode_button).performClick();
        assertTrue(TestSupport.text(status).contains("isEmployeeMode: " + mode));
        modes.findViewById(R.id.set_passenger_button).performClick();
        assertTrue(TestSupport.text(status).contains("is_employee: false"));
        modes.findViewById(R.id.test_profile_button).performClick();
        // The profile button must start ProfileActivity.
        assertEquals(ProfileActivity.class.getName(), shadowOf(modes).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers

    private static ApiService api() {
        // Builds a fresh ApiService on each call from the client's Retrofit instance.
        return ApiClient.getRetrofit().create(ApiService.class);
    }

    private static String bearer() {
        // Uses the token saved under "auth"/"token" by sign-in; with none stored, the header is
        // "Bearer " plus an empty string.
        return "Bearer " + RuntimeEnvironment.getApplication().getSharedPreferences("auth", Context.MODE_PRIVATE).getString("token", "");
    }

    /** A ride requested as the map requests it; returns its id. */
    private static int request(String pickup, String destination) throws Exception {
        // Sends fixed pickup and destination coordinates with the given names, with the remaining
        // options turned off or left null.
        String body = api().requestRide(bearer(), new RideRequest(pickup, destination, 8.9955, 38.7866, 9.0349, 38.7521,
                false, 0, null, null, null)).execute().body().string();
        // The server's reply nests the new ride under "ride", whose "id" is returned.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("ride").get("id").getAsInt();
    }

    /** Oldest first: a ride the driver completed, then one the passenger cancelled while waiting. */
    private void twoRides() throws Exception {
        completedRide("Bole Medhanialem", "Piassa");
        // The short pause gives the cancelled ride a later creation time than the completed one,
        // which fixes the newest-first order the tests assert.
        Thread.sleep(5);
        cancelledRide("Megenagna", "Mexico Square");
    }

    /**
     * Makes one finished ride. The calls follow a ride's order: a driver goes online, the ride is
     * requested, then accepted, started and ended with cash. The driver then goes offline.
     */
    private void completedRide(String pickup, String destination) throws Exception {
        Controls c = TestSupport.server().controls();
        JsonObject d = c.driverOnline(0, null, 8.99, 38.78);
        int id = d.get("driver_id").getAsInt();
        // Kept for the search and detail checks.
        driver = d.get("driver_name").getAsString();
        int ride = request(pickup, destination);
        c.accept(id, ride);
        c.start(id, ride);
        c.end(id, ride, "cash");
        // With the driver offline, the ride that cancelledRide requests next stays waiting when it
        // is cancelled.
        c.driverOffline(id);
    }

    private static void cancelledRide(String pickup, String destination) throws Exception {
        // The ride id comes straight from request(); the cancel call must succeed.
        assertTrue(api().cancelRide(bearer(), request(pickup, destination)).execute().isSuccessful());
    }

    /**
     * Opens ProfileActivity, taps the given button and checks that the started intent names the
     * expected screen. It then builds that screen from the same intent, so it gets the intent's
     * extras.
     */
    private static <T extends FragmentActivity> T open(Class<T> type, int button) {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(button).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Looks the dialog fragment up by its tag once it is added and has a view, then returns it as
     * a DialogFragment.
     */
    private static DialogFragment sheet(FragmentActivity activity, String tag) {
        TestSupport.waitUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The destinations of the ride rows now shown (date headers skipped). */
    private static List<String> destinations(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Walks the rows until TestSupport.row returns null. Rows without a destination field are
        // skipped.
        for (int i = 0; TestSupport.row(list, i) != null; i++) {
            View d = TestSupport.row(list, i).findViewById(R.id.tv_destination_address);
            if (d != null) out.add(TestSupport.text(d));
        }
        return out;
    }
}
