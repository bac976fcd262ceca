/*
 * Checks the rules behind the company-ride flows for a freshly linked employee, reusing
 * CompanyRideJobsTest's helpers to seed rides, open the screens, read rows and tap. Ride times and
 * periods are placed around now with at(), day() and minutesFromNow(), so each day-filter, opt-out
 * and tracking case falls on a known side of its limit. The QR test builds the check-in screen
 * directly with its extras instead of reaching it through the details sheet.
 */
package com.zenrira.ecabpassengerapp;

import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.answer;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.at;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.closeSheet;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.companyRides;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.day;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.driver;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.employee;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.openCompanyRides;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.openSheet;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.rows;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.scan;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.schedule;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.serverRide;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.tab;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.tapDay;
import static com.zenrira.ecabpassengerapp.CompanyRideJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The rules the company-ride jobs rest on: the day filter, opt-out and tracking availability, the QR match. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CompanyRideRulesTest {
    /**
     * Linked passenger made fresh for each test, owner of every scheduled ride.
     */
    private User user;

    @Before
    public void setUp() {
        // Obtained before employee() signs in against it.
        TestSupport.server();
        user = employee();
    }

    /**
     * Drops the Pusher connection so no later test meets this test's listeners.
     */
    @After
    public void tearDown() {
        PusherManager.reset();
    }

    /**
     * A day shows the rides whose start..end period holds it (whatever their scheduled time), and
     * rides without a whole period on their scheduled day; tapping the chosen day again shows the
     * whole tab. Past is not filtered by day until one is tapped.
     */
    @Test
    public void dayFilterUsesThePeriodElseTheScheduledDay() {
        // Scheduled five days ago, but its period from yesterday to tomorrow holds today and
        // tomorrow.
        schedule(user, "Period", at(-5, 8), "scheduled", 0, "start_date", day(-1), "end_date", day(1));
        // Scheduled today, but its period ended two days ago, so today's filter hides it.
        schedule(user, "Old period", at(0, 10), "scheduled", 0, "start_date", day(-4), "end_date", day(-2));
        // A start date with no end is not a whole period, so it falls back to its scheduled day,
        // today.
        schedule(user, "Start only", at(0, 11), "scheduled", 0, "start_date", day(-3));
        schedule(user, "Tomorrow", at(1, 9), "scheduled", 0);
        // Completed, so it appears only under past.
        schedule(user, "Last month", at(-30, 8), "completed", 0);
        MainActivity main = openCompanyRides();
        CompanyRidesFragmentRefactored list = companyRides(main);
        CompanyRidesTabFragmentRefactored upcoming = tab(list, "upcoming");
        // Under today's default filter only "Period" and "Start only" match.
        TestSupport.waitUntil(() -> rows(upcoming).equals(List.of("Period", "Start only")));
        RecyclerView strip = upcoming.requireView().findViewById(R.id.calendar_days_recycler_view);
        // Strip position of today, for example the 15th is position 14.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        TestSupport.waitUntil(() -> strip.findViewHolderForAdapterPosition(today) != null);
        // The ride-indicator dot marks a day that has rides.
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(today).itemView.findViewById(R.id.ride_indicator).getVisibility());

        // Tomorrow matches "Period" by its period and "Tomorrow" by its scheduled day.
        tapDay(upcoming, 1);
        TestSupport.waitUntil(() -> rows(upcoming).equals(List.of("Period", "Tomorrow")));
        // Tapping the chosen day again clears the filter, so all four upcoming rides show in list
        // order.
        tapDay(upcoming, 1);
        TestSupport.waitUntil(() -> rows(upcoming).equals(List.of("Period", "Old period", "Start only", "Tomorrow")));

        ((TabLayout) list.requireView().findViewById(R.id.filter_tabs)).getTabAt(1).select();
        CompanyRidesTabFragmentRefactored past = tab(list, "past");
        // Past is unfiltered, so the ride from a month ago shows with no day tapped.
        TestSupport.waitUntil(() -> rows(past).equals(List.of("Last month")));
    }

    /**
     * Opt-out is offered for requested, scheduled and accepted rides only; a ride that started
     * while its sheet was open is refused by the server and stays as it is.
     */
    @Test
    public void optOutOnlyBeforeTheRideStarts() {
        int driver = driver("Abebe Kebede", 9.03, 38.76).get("driver_id").getAsInt();
        schedule(user, "Requested", at(0, 7), "requested", 0);
        schedule(user, "Started", at(0, 8), "in_progress", driver);
        int id = schedule(user, "Scheduled", at(0, 9), "scheduled", driver);
        MainActivity main = openCompanyRides();
        CompanyRidesTabFragmentRefactored upcoming = tab(companyRides(main), "upcoming");
        // All three rides are scheduled today and listed under the default filter.
        TestSupport.waitUntil(() -> rows(upcoming).size() == 3);

        // A requested ride offers opt-out; the in-progress one hides it.
        assertEquals(View.VISIBLE, openSheet(main, upcoming, "Requested").findViewById(R.id.opt_out_button).getVisibility());
        closeSheet(main);
        assertEquals(View.GONE, openSheet(main, upcoming, "Started").findViewById(R.id.opt_out_button).getVisibility());
        closeSheet(main);

        View optOut = openSheet(main, upcoming, "Scheduled").findViewById(R.id.opt_out_button);
        // The server moves the ride on while the sheet still shows the button from the scheduled
        // state.
        TestSupport.server().controls().updateCompanyRide(id, Map.of("status", "in_progress"));
        optOut.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The refusal shows as a toast, and the server's status is left as the update set it.
        TestSupport.waitUntil(() -> ShadowToast.showedToast("Failed to opt-out"));
        assertEquals("in_progress", serverRide(id).get("status").getAsString());
    }

    /**
     * Track Driver is enabled for accepted rides and from one hour before the scheduled time on
     * (also once it has passed); a ride without a driver has no button. Tracking from the sheet
     * opens the map on the driver.
     */
    @Test
    public void trackDriverFromTheSheetOnlyNearTheRide() {
        int driver = driver("Abebe Kebede", 9.5, 38.2).get("driver_id").getAsInt();
        // Every ride gets a period holding today, so all four list under the default day.
        String[] today = {"start_date", day(0), "end_date", day(1)};
        // Accepted rides may be tracked even though this one is a day away.
        schedule(user, "Accepted", at(1, 8), "accepted", driver, today);
        // Thirty minutes ahead is inside the one-hour window.
        schedule(user, "Soon", minutesFromNow(30), "scheduled", driver, today);
        // Two hours past its time still counts as on or after the window's start.
        schedule(user, "Late", minutesFromNow(-120), "scheduled", driver, today);
        // Without a driver, the whole action-button row is hidden.
        schedule(user, "No driver", at(1, 10), "scheduled", 0, today);
        MainActivity main = openCompanyRides();
        CompanyRidesTabFragmentRefactored upcoming = tab(companyRides(main), "upcoming");
        TestSupport.waitUntil(() -> rows(upcoming).size() == 4);

        for (String route : new String[]{"Accepted", "Late"}) {
            TextView track = openSheet(main, upcoming, route).findViewById(R.id.track_driver_button);
            // The button's text and state may be set after the sheet opens, so both are waited
            // for.
            TestSupport.waitUntil(() -> track.isEnabled() && track.getText().toString().startsWith("Track Driver"));
            closeSheet(main);
        }
        assertEquals(View.GONE, openSheet(main, upcoming, "No driver").findViewById(R.id.action_buttons_layout).getVisibility());
        closeSheet(main);

        View track = openSheet(main, upcoming, "Soon").findViewById(R.id.track_driver_button);
        assertTrue(track.isEnabled());
        track.performClick();
        TestSupport.waitUntil(() -> !companyRides(main).isVisible() && main.getSupportFragmentManager().findFragmentByTag("map").isVisible());
        assertTrue(CompanyRideJobsTest.map((MainMapFragment)
                main.getSupportFragmentManager().findFragmentByTag("map")).getMarkers().stream()
                .anyMatch(m -> "Driver: Abebe Kebede".equals(m.getTitle())));
    }

    /**
     * When the app has no code for the ride, "RIDE_" plus the ride id is enough locally, and the
     * server then has the last word (its refusal shown as sent); a second check-in is refused.
     */
    @Test
    public void qrCodeMustMatchTheRide() {
        // No driver, since check-in is tested here on its own.
        int id = schedule(user, "Morning Shuttle", at(0, 8), "accepted", 0);
        String code = serverRide(id).get("qr_code").getAsString();

        // An empty expected code leaves only the local "RIDE_" plus id check to the screen.
        QRCheckInActivity noCode = scanner(id, "");
        // A wrong prefix fails the local check with the invalid-code message.
        scan(noCode, "TAXI_" + id);
        assertEquals("Invalid QR code. Please scan the correct code from your driver.", text(noCode, R.id.error_message));
        noCode.findViewById(R.id.retry_button).performClick();
        // This passes the local check, and the server's refusal text is shown as sent.
        scan(noCode, "RIDE_" + id + "_FFFF");
        TestSupport.waitUntil(() -> "This QR code does not belong to this ride.".equals(text(noCode, R.id.error_message)));
        noCode.findViewById(R.id.retry_button).performClick();
        scan(noCode, code);
        TestSupport.waitUntil(() -> noCode.findViewById(R.id.success_state).getVisibility() == View.VISIBLE);

        // A new screen given the real code, after the first has checked in.
        QRCheckInActivity again = scanner(id, code);
        scan(again, code);
        TestSupport.waitUntil(() -> "You have already checked in for this ride.".equals(text(again, R.id.error_message)));
    }

    /** The check-in screen as the company rides screen starts it. */
    private static QRCheckInActivity scanner(int rideId, String expectedCode) {
        // The extras ride_id and expected_qr_code are the ones the screen reads for the ride and
        // the code to match.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCheckInActivity.class)
                .putExtra("ride_id", rideId).putExtra("expected_qr_code", expectedCode);
        return Robolectric.buildActivity(QRCheckInActivity.class, intent).setup().get();
    }

    private static String minutesFromNow(int minutes) {
        // The long multiplier keeps the offset out of int overflow. For example, -120 gives two
        // hours ago in the at() format.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(System.currentTimeMillis() + minutes * 60_000L);
    }
}
