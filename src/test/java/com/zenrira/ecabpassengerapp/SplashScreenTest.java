/*
 * Robolectric tests that launch SplashScreen through the app's launcher intent and check which
 * screen it starts next, given the stored session, the connectivity state and what the stub server
 * answers. Each test starts with the shared stub server; TestSupport.signIn stores a session in
 * the "auth" preferences, which the splash screen then reads. launch() builds the activity, next()
 * runs the main looper until an app screen is started, and shows() searches a dialog's views for a
 * message. serverUser and requestRide reach the stub server directly, so tests can check server
 * state or create a ride without the app's screens.
 */
package com.zenrira.ecabpassengerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.RideRequest;
import com.zenrira.ecabpassengerapp.Model.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launcher entry starts SplashScreen, which routes by stored session and server answer. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() {
        // The same call also pauses the Choreographer; without that an endless animation would
        // keep the looper-driven waits below from ever ending.
        TestSupport.server();
    }

    @Test
    public void launcherOpensOnboardingOnFirstStart() {
        // The intent is resolved from the manifest, so the next assertion proves SplashScreen is
        // the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.splashLogo));
        // Advances the main looper's clock by 3 s, so work the splash screen posts for up to that
        // time runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineDialogRetriesUntilConnectedThenOpensLogin() {
        // Marks onboarding as done; without it the splash screen opens onboarding, as the first
        // test shows, and never reaches the connectivity check.
        prefs("onboarding").edit().putBoolean("is_finished", true).commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be put back; setting null makes the device look
        // offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashScreen splash = launch();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing() && shows(offline.getWindow().getDecorView(), "No internet connection"));
        offline.findViewById(R.id.btn_retry).performClick();
        // A retry while still offline leaves the dialog up even after 4 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(offline.isShowing());
        // The one intent started so far has no component, like the system prompt that next()
        // passes over, so no app screen has opened.
        assertNull(shadowOf(splash).getNextStartedActivity().getComponent());

        shadowOf(cm).setActiveNetworkInfo(online);
        offline.findViewById(R.id.btn_retry).performClick();
        // Once online, a retry closes the dialog at once and routing goes on to login.
        assertFalse(offline.isShowing());
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void validTokenBootstrapsToMainAndRegistersThePushToken() throws Exception {
        User user = TestSupport.signIn("Lena Start", TestSupport.newPhone(), "secret12");
        assertFalse(serverUser(user.getId()).get("has_fcm_token").getAsBoolean());

        SplashScreen splash = launch();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        // The push token reaches the server asynchronously, after MainActivity has already been
        // started.
        TestSupport.waitUntil(() -> serverUser(user.getId()).get("has_fcm_token").getAsBoolean());
        String pushToken = FirebaseMessaging.getInstance().getToken().getResult();
        // The token is also recorded locally as the last one synced, matching what Firebase
        // reports.
        TestSupport.waitUntil(() -> pushToken.equals(prefs("auth").getString("last_synced_fcm_token", "")));
    }

    @Test
    public void tokenTheServerRefusesOpensLogin() {
        // The server does not recognise this stored token.
        prefs("auth").edit().putString("token", "999|not-a-token").commit();
        assertEquals(LoginActivity.class.getName(), next(launch()).getComponent().getClassName());
    }

    @Test
    public void transportFailureShowsRetryDialogAndRetryBootstrapsAgain() {
        TestSupport.signIn("Tom Retry", TestSupport.newPhone(), "secret12");
        // Bootstrap requests are dropped so they fail in transport; the finally block clears this
        // so later tests get answers again.
        TestSupport.server().controls().dropRequests("/api/app/bootstrap");
        SplashScreen splash;
        try {
            // Left before the failure comes, the splash screen shows nothing.
            SplashScreen left = launch();
            left.finish();
            // Waits until the app's client has nothing queued or running and the looper has run
            // what it posted; only then is the absence of a dialog meaningful.
            TestSupport.waitUntil(TestSupport::networkIdle);
            assertNull(ShadowDialog.getLatestDialog());
            splash = launch();
            TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cannot reach the server"));
        } finally {
            TestSupport.server().controls().dropRequests(null);
        }
        assertNull(shadowOf(splash).getNextStartedActivity().getComponent());
        // A transport failure keeps the stored session, unlike a refused token.
        assertTrue(prefs("auth").contains("token"));
        Dialog failed = ShadowDialog.getLatestDialog();
        failed.findViewById(R.id.btn_retry).performClick();
        assertFalse(failed.isShowing());
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    /** An ongoing ride opens Main at once with its id; an expired one once with ride_expired. */
    @Test
    public void bootstrapRideStatusRoutesToMainAtOnce() throws Exception {
        TestSupport.signIn("Ann Ongoing", TestSupport.newPhone(), "secret12");
        int ride = requestRide(prefs("auth").getString("token", ""));
        int driver = TestSupport.server().controls().driverOnline(0, null, 9.01, 38.76).get("driver_id").getAsInt();
        TestSupport.server().controls().accept(driver, ride);

        // Robolectric's uptime clock only moves when next() idles the looper, so this measures
        // looper time, not wall time.
        long start = SystemClock.uptimeMillis();
        Intent main = next(launch());
        // Under 3000 ms means the splash screen routed before the 3 s the first test idles for.
        assertTrue(SystemClock.uptimeMillis() - start < 3000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("ACCEPTED", main.getStringExtra("ride_status"));
        assertEquals(ride, main.getIntExtra("ride_id", -1));

        TestSupport.signIn("Ed Expired", TestSupport.newPhone(), "secret12");
        // The second passenger's ride is expired on the server before the launch.
        TestSupport.server().controls().expire(requestRide(prefs("auth").getString("token", "")));
        start = SystemClock.uptimeMillis();
        main = next(launch());
        assertTrue(SystemClock.uptimeMillis() - start < 3000);
        assertTrue(main.getBooleanExtra("ride_expired", false));
    }

    private static SplashScreen launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
    }

    /**
     * The next screen of the app the activity starts (the system's permission prompt is passed
     * over), running the main looper (100 ms a step) until then.
     */
    static Intent next(Activity from) {
        // The loop skips started intents without a component, so the system permission prompt is
        // never returned.
        Intent[] next = new Intent[1];
        long end = System.currentTimeMillis() + 10_000;
        while ((next[0] = shadowOf(from).getNextStartedActivity()) == null || next[0].getComponent() == null) {
            assertTrue("no next screen", System.currentTimeMillis() < end);
            // Each pass advances 100 ms of looper time, then sleeps 10 ms of real time so the
            // network threads can answer; the assertion fails after 10 s of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return next[0];
    }

    static boolean shows(View view, String text) {
        // contentEquals compares any CharSequence, so styled text still matches; the first
        // matching view ends the search.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            // Children are searched depth first, so text nested anywhere in the decor view is
            // found.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static JsonObject serverUser(int id) {
        // Reads the users array from the server's state snapshot and throws when no user has the
        // id.
        for (JsonElement u : TestSupport.server().controls().state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) return u.getAsJsonObject();
        }
        throw new AssertionError("no user " + id);
    }

    private static int requestRide(String token) throws Exception {
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        // The request runs synchronously on the test thread with the bearer token, and the ride id
        // is read from the raw JSON body under ride.id.
        String body = api.requestRide("Bearer " + token, new RideRequest("Bole", "Piassa", 9.0, 38.78, 9.03, 38.75,
                false, 1, null, null, null)).execute().body().string();
        return new JSONObject(body).getJSONObject("ride").getInt("id");
    }
}
