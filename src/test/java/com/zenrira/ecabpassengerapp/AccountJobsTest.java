/*
 * Robolectric tests that walk a passenger through onboarding, login, sign-up, profile, account
 * editing, company linking, logout, help and the bottom navigation by clicking real views. Each
 * test signs in or registers against the server from TestSupport.server(). It then checks the next
 * started intent, the "auth" SharedPreferences, and the server's own state, read through
 * controls() or through ApiService calls made with the stored token. Network replies arrive
 * asynchronously, so results are polled with TestSupport.waitUntil, while idle() runs pending
 * main-looper work. The private helpers at the end wrap view lookup, preference access and direct
 * API calls that several tests share.
 */
package com.zenrira.ecabpassengerapp;

import static com.zenrira.ecabpassengerapp.SplashScreenTest.next;
import static com.zenrira.ecabpassengerapp.SplashScreenTest.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.LinkCompanyRequest;
import com.zenrira.ecabpassengerapp.API.Requests.RideRequest;
import com.zenrira.ecabpassengerapp.Model.FavoriteLocation;
import com.zenrira.ecabpassengerapp.Model.User;
import com.zenrira.ecabpassengerapp.Repository.FavoriteLocationRepository;
import com.zenrira.ecabpassengerapp.Services.PusherBackgroundService;
import com.zenrira.ecabpassengerapp.Utils.DataManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and account jobs as a passenger runs them, screen by screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Every account in these tests uses this password. The mismatching confirmation "secret13"
     * differs from it only in the last character.
     */
    private static final String PASSWORD = "secret12";

    @Before
    public void setUp() {
        // Called before each test so the server exists before any screen or api() call makes a
        // request.
        TestSupport.server();
    }

    // ---- onboarding

    @Test
    public void onboardingSlidesEndInLoginAndDoNotComeBack() {
        // setup() drives the activity through create, start and resume, so its views are laid out
        // and clickable.
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        TextView action = onboarding.findViewById(R.id.button_action);
        // Two clicks move to the last slide. After that the button reads get_started and the skip
        // link is hidden.
        action.performClick();
        action.performClick();
        // Lets the pager's page-change work on the main looper finish before the button text is
        // read.
        idle();
        assertEquals(onboarding.getString(R.string.get_started), action.getText().toString());
        assertEquals(View.INVISIBLE, onboarding.findViewById(R.id.text_skip).getVisibility());
        // A third click leaves onboarding for login and finishes the onboarding screen.
        action.performClick();
        assertEquals(LoginActivity.class.getName(), next(onboarding).getComponent().getClassName());
        assertTrue(onboarding.isFinishing());

        // A fresh splash goes straight to login, so the finished onboarding has been remembered.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    // ---- log in, sign up

    @Test
    public void logInRefusesEmptyFieldsShowsTheServersMessageThenOpensMain() {
        String phone = TestSupport.newPhone();
        TestSupport.signIn("Lia Login", phone, PASSWORD);
        // The account stays on the server, but the app is left with no stored session.
        auth().edit().clear().commit();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginButton).performClick();
        // Both errors appear after a single click, so the screen checks every field before it
        // stops.
        assertEquals("Phone number is required", error(login, R.id.phone_layout));
        assertEquals("Password is required", error(login, R.id.password_layout));

        // substring(4) drops the "+251" prefix and leaves the 9 local digits, which the app must
        // turn back into the full number for the login to match.
        type(login, R.id.phone, phone.substring(4));
        type(login, R.id.password, "wrong-one");
        login.findViewById(R.id.loginButton).performClick();
        // The login call is asynchronous, so the test polls until the server's error message
        // appears on screen.
        TestSupport.waitUntil(() -> shows(login.getWindow().getDecorView(), "Invalid phone number or password."));
        // A failed login must not store a token.
        assertFalse(auth().contains("token"));

        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes login from the back stack, so Back from main does not
        // return to it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(auth().getString("token", "").length() > 0);
        // The stored user JSON must be the account that was typed in, as shown by its phone
        // number.
        assertTrue(auth().getString("user", "").contains(phone));
    }

    @Test
    public void signUpFromLoginChecksThePasswordsThenOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerButton).performClick();
        RegisterActivity register = open(login, RegisterActivity.class);
        String phone = TestSupport.newPhone();
        type(register, R.id.name, "Sam Signup");
        type(register, R.id.phone, phone.substring(4));
        type(register, R.id.password, PASSWORD);
        // The confirmation differs by one character, so only the match check can catch it.
        type(register, R.id.confirmPassword, "secret13");
        register.findViewById(R.id.registerButton).performClick();
        assertEquals("Passwords do not match", error(register, R.id.confirm_password_layout));

        type(register, R.id.confirmPassword, PASSWORD);
        register.findViewById(R.id.registerButton).performClick();
        assertEquals(MainActivity.class.getName(), next(register).getComponent().getClassName());
        // The name is read from the server's state, not from the app, to prove registration
        // reached the server.
        assertEquals("Sam Signup", serverUser(phone).get("name").getAsString());
        // A new account starts with no company link.
        assertEquals("none", auth().getString("company_state", null));
        assertTrue(auth().getString("token", "").length() > 0);
    }

    // ---- profile, edit account

    @Test
    public void profileShowsTheServersUserAndStatsAndOpensEachScreen() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.signIn("Pat Profile", phone, PASSWORD);
        // A ride is requested, accepted, started and ended by a driver, so the profile has exactly
        // one trip to show.
        int ride = requestRide();
        int driver = TestSupport.server().controls().driverOnline(0, null, 9.01, 38.76).get("driver_id").getAsInt();
        TestSupport.server().controls().accept(driver, ride);
        TestSupport.server().controls().start(driver, ride);
        TestSupport.server().controls().end(driver, ride, "cash");
        // Points are read from the server only after the ride has ended, so the expected value
        // includes whatever the ride changed.
        int points = serverProfile().get("user_points").getAsInt();

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The profile refresh is asynchronous, so the test waits for the trips counter to read
        // "1".
        TestSupport.waitUntil(() -> "1".contentEquals(text(profile, R.id.trips_count)));
        assertEquals(String.valueOf(points), text(profile, R.id.points));
        assertEquals("Pat Profile", text(profile, R.id.name));
        assertEquals(phone, text(profile, R.id.phone));

        // Each button is paired with the screen it must open, and two different buttons lead to
        // AccountSettingsActivity. The order of Map.of is unspecified, but every click is checked
        // against its own next intent.
        Map<Integer, Class<?>> buttons = Map.of(R.id.account_button, AccountSettingsActivity.class,
                R.id.edit_profile_btn, AccountSettingsActivity.class, R.id.wallet_button, WalletActivity.class,
                R.id.saved_places_button, SavedPlacesActivity.class, R.id.premium_history_button, PremiumTripActivity.class,
                R.id.link_company_container, CompanyInformation.class, R.id.help_button, HelpSupportActivity.class,
                R.id.about_button, AboutUs.class);
        for (Map.Entry<Integer, Class<?>> b : buttons.entrySet()) {
            profile.findViewById(b.getKey()).performClick();
            assertEquals(b.getValue().getName(), next(profile).getComponent().getClassName());
        }

        // An invalid token makes the profile fetch fail. The screen must show a toast and keep the
        // name already stored in preferences.
        auth().edit().putString("token", "1|stale").commit();
        ProfileActivity stale = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestSupport.waitUntil(() -> "Failed to fetch updated profile".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Pat Profile", text(stale, R.id.name));
    }

    @Test
    public void editAccountSavesNameEmailAndPhoto() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.signIn("Eve Edit", phone, PASSWORD);
        ActivityController<ProfileActivity> profileScreen = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = profileScreen.get();
        profile.findViewById(R.id.account_button).performClick();
        AccountSettingsActivity edit = open(profile, AccountSettingsActivity.class);
        View save = edit.findViewById(R.id.save_button);
        // Save starts disabled and is enabled only once a field changes.
        assertFalse(save.isEnabled());

        type(edit, R.id.name_input, "Eve Edited");
        // "eve@" has no domain, so the email check rejects it when Save is pressed.
        type(edit, R.id.email_input, "eve@");
        save.performClick();
        assertEquals("Please enter a valid email", error(edit, R.id.email_layout));
        type(edit, R.id.email_input, "eve@mail.example");

        // A few fixed bytes written as the picked file. The server must later serve exactly these
        // bytes back.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, 4, 5};
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), picture);
        edit.findViewById(R.id.change_photo_btn).performClick();
        // The photo is chosen through an ACTION_PICK started for a result. receiveResult delivers
        // the file's Uri as if a gallery had returned it.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        save.performClick();
        // The screen finishes only after the update call returns, so waiting for isFinishing waits
        // for the server.
        TestSupport.waitUntil(edit::isFinishing);

        JsonObject user = serverUser(phone);
        assertEquals("Eve Edited", user.get("name").getAsString());
        assertEquals("eve@mail.example", user.get("email").getAsString());
        // The uploaded image is fetched directly from the URL the server stored, using a plain
        // OkHttpClient outside ApiClient.
        try (okhttp3.Response image = new OkHttpClient().newCall(new Request.Builder()
                .url(user.get("image").getAsString()).build()).execute()) {
            assertArrayEquals(picture, image.body().bytes());
        }
        assertTrue(auth().getString("user", "").contains("Eve Edited"));
        // Pausing and resuming the profile makes it read the stored user again, which now holds
        // the new name.
        profileScreen.pause().resume();
        assertEquals("Eve Edited", text(profile, R.id.name));
        assertNotNull(auth().getString("profile_image_uri", null));
    }

    // ---- company link

    @Test
    public void companyLinkWithPickedHomeGoesPendingAndCancels() throws Exception {
        TestSupport.signIn("Cal Company", TestSupport.newPhone(), PASSWORD);
        // With no saved places there is no Home, so linking has to send the user to the location
        // picker.
        clearFavorites();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.link_company_container).performClick();
        CompanyInformation company = open(profile, CompanyInformation.class);
        TestSupport.waitUntil(() -> visible(company, R.id.layout_link_company));

        // A two-character code is rejected with a toast before any request is made, because the
        // minimum is 3 characters.
        type(company, R.id.et_company_code, "AC");
        company.findViewById(R.id.btn_link_company).performClick();
        assertEquals("Company code must be at least 3 characters", ShadowToast.getTextOfLatestToast());
        type(company, R.id.et_company_code, "ACME");
        company.findViewById(R.id.btn_link_company).performClick();
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] pick = new Intent[1];
        TestSupport.waitUntil(() -> (pick[0] = shadowOf(company).getNextStartedActivity()) != null);
        assertEquals(LocationPickerActivity.class.getName(), pick[0].getComponent().getClassName());

        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, pick[0]).setup().get();
        // Confirming too early would send no address. The test waits until the picker shows a
        // looked-up address, which contains a comma.
        TestSupport.waitUntil(() -> text(picker, R.id.location_picker_address).contains(","));
        picker.findViewById(R.id.btn_confirm_location).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result intent is fed back to the company screen, which then sends the link
        // request.
        shadowOf(company).receiveResult(pick[0], Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.waitUntil(() -> visible(company, R.id.layout_pending_approval));
        assertEquals("Acme Logistics", text(company, R.id.pending_company_name));
        JsonObject info = companyInfo();
        assertEquals("pending", info.get("state").getAsString());
        // The latitude chosen in the picker must reach the server as the home location.
        assertEquals(9.03, info.get("home_lat").getAsDouble(), 1e-6);

        company.findViewById(R.id.btn_cancel_request).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> visible(company, R.id.layout_link_company));
        assertEquals("none", companyInfo().get("state").getAsString());
        // Cancelling resets both the server state and the locally stored company_state to "none".
        assertEquals("none", auth().getString("company_state", null));
    }

    @Test
    public void companyLinkWithSavedHomeIsApprovedThenLeftFromProfile() throws Exception {
        User user = TestSupport.signIn("Hana Home", TestSupport.newPhone(), PASSWORD);
        clearFavorites();
        boolean[] saved = new boolean[1];
        // Saving a Home place first makes the link flow offer it in a dialog instead of opening
        // the picker.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).addFavorite(
                new FavoriteLocation(null, "Home", "Home Street 5, Bole", 9.005, 38.79, "home"), callback(v -> saved[0] = true));
        TestSupport.waitUntil(() -> saved[0]);

        ActivityController<ProfileActivity> profileScreen = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = profileScreen.get();
        profile.findViewById(R.id.link_company_container).performClick();
        ActivityController<CompanyInformation> companyScreen =
                Robolectric.buildActivity(CompanyInformation.class, next(profile)).setup();
        CompanyInformation company = companyScreen.get();
        TestSupport.waitUntil(() -> visible(company, R.id.layout_link_company));
        type(company, R.id.et_company_code, "ACME");
        company.findViewById(R.id.btn_link_company).performClick();
        // The dialog appears only after an asynchronous step, so the test polls until it is
        // showing.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> visible(company, R.id.layout_pending_approval));
        // The saved Home address, not a picked one, must be what the server recorded.
        assertEquals("Home Street 5, Bole", companyInfo().get("home_address").getAsString());

        // The server approves this user's link request without an app action.
        TestSupport.server().controls().decideLink(user.getId(), true, null);
        // Pausing and resuming makes the screen fetch the link state again, now approved.
        companyScreen.pause().resume();
        TestSupport.waitUntil(() -> visible(company, R.id.layout_company_info));
        assertEquals("Acme Logistics", text(company, R.id.tv_company_name));
        // Approval is also stored locally as is_employee, which other screens read.
        assertTrue(auth().getBoolean("is_employee", false));

        // The profile reads the new state on resume and shows the organisation block with a leave
        // button.
        profileScreen.pause().resume();
        assertTrue(visible(profile, R.id.organization_container));
        assertEquals("Linked", text(profile, R.id.org_status_text));
        // Leaving needs confirmation in a dialog. After that the server state returns to "none"
        // and is_employee turns false.
        profile.findViewById(R.id.leave_org_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> visible(profile, R.id.link_company_container));
        assertEquals("none", companyInfo().get("state").getAsString());
        assertFalse(auth().getBoolean("is_employee", true));
    }

    @Test
    public void rejectedLinkShowsItsReasonAndTryAgainShowsTheForm() throws Exception {
        User user = TestSupport.signIn("Rob Rejected", TestSupport.newPhone(), PASSWORD);
        // The link request is sent directly through the API and rejected with a reason on the
        // server, so the screen opens already in the rejected state.
        api().linkToCompany(bearer(), new LinkCompanyRequest("ACME", "Piassa 1", 9.03, 38.75)).execute();
        TestSupport.server().controls().decideLink(user.getId(), false, "Not on the staff list");

        CompanyInformation company = Robolectric.buildActivity(CompanyInformation.class).setup().get();
        TestSupport.waitUntil(() -> visible(company, R.id.layout_rejected_state));
        assertEquals("Not on the staff list", text(company, R.id.tv_rejection_reason));
        // Try again swaps to the form straight away, with no waiting, and resets company_state
        // locally.
        company.findViewById(R.id.btn_try_again).performClick();
        assertTrue(visible(company, R.id.layout_link_company));
        assertEquals("none", auth().getString("company_state", null));
    }

    // ---- log out

    /** Also the slip: the still-running PusherBackgroundService must bind again for the next session. */
    @Test
    public void logOutReturnsToLoginClearsTheSessionAndTheNextSessionGetsRideEvents() throws Exception {
        // The second account is created first so it can log in later. The session at logout time
        // belongs to the account signed in last.
        String secondPhone = TestSupport.newPhone();
        TestSupport.signIn("Second Session", secondPhone, PASSWORD);
        TestSupport.signIn("First Session", TestSupport.newPhone(), PASSWORD);
        // The background service is already running under start id 1 before logout, as it would be
        // during a session.
        ServiceController<PusherBackgroundService> service =
                Robolectric.buildService(PusherBackgroundService.class).create().startCommand(0, 1);

        // The first passenger's ride is still accepted when they log out.
        SharedPreferences ridePrefs = RuntimeEnvironment.getApplication().getSharedPreferences("ride", Context.MODE_PRIVATE);
        // An accepted ride in the "ride" preferences makes logout ask first, with options to wait
        // or go ahead.
        ridePrefs.edit().putString("status", "accepted").putString("accepted_event", "{\"ride_id\":1}").commit();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.logout).performClick();
        // btn_wait closes the dialog and keeps the session, so the token is still stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wait).performClick();
        assertTrue(auth().contains("token"));
        profile.findViewById(R.id.logout).performClick();
        // btn_cancel goes ahead with logout. The login intent follows, and both the auth and ride
        // preferences are cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Intent loginIntent = next(profile);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertTrue((loginIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(auth().contains("token") || auth().contains("user"));
        assertTrue(ridePrefs.getAll().isEmpty());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        type(login, R.id.phone, secondPhone.substring(4));
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(login)).setup().get();
        // Logging in again starts PusherBackgroundService from MainActivity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PusherBackgroundService.class.getName(), started.getComponent().getClassName());
        // The start is delivered to the same service instance with start id 2, as the system does
        // for a service that never stopped.
        service.withIntent(started).startCommand(0, 2); // the system: the service still runs

        String[] event = new String[1];
        // Records the event name of each local "PUSHER_EVENT" broadcast that reaches the new
        // session.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                event[0] = intent.getStringExtra("eventName");
            }
        }, new IntentFilter("PUSHER_EVENT"));
        int ride = requestRide();
        int driver = TestSupport.server().controls().driverOnline(0, null, 9.01, 38.76).get("driver_id").getAsInt();
        // The offer is sent again until the new session's private channel is subscribed.
        long end = System.currentTimeMillis() + 10_000;
        while (!"ride.response".equals(event[0])) {
            assertTrue("no ride event reached the new session", System.currentTimeMillis() < end);
            TestSupport.server().controls().offer(driver, ride);
            // The sleep gives network threads real time to work, and idleFor then runs whatever
            // they posted to the main looper.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    // ---- help and about

    @Test
    public void helpChecksTheFormAndOpensMailAndPhoneAndAboutCloses() {
        HelpSupportActivity help = Robolectric.buildActivity(HelpSupportActivity.class).setup().get();
        // Sending checks the subject first, then the message, each with its own error on its
        // field.
        help.findViewById(R.id.send_message_btn).performClick();
        assertEquals("Subject is required", ((TextView) help.findViewById(R.id.subject_input)).getError().toString());
        type(help, R.id.subject_input, "Lost item");
        help.findViewById(R.id.send_message_btn).performClick();
        assertEquals("Message is required", ((TextView) help.findViewById(R.id.message_input)).getError().toString());
        type(help, R.id.message_input, "I left my umbrella in the car.");
        // A complete form opens a mailto SENDTO with subject and text as extras, shows a toast and
        // clears the form.
        help.findViewById(R.id.send_message_btn).performClick();
        Intent sent = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:support@helpdesk.example", sent.getDataString());
        assertEquals("Lost item", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I left my umbrella in the car.", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Message sent successfully"));
        assertEquals("", text(help, R.id.subject_input));

        help.findViewById(R.id.email_container).performClick();
        Intent mail = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The address used by the email row must be the text shown in that row's second child
        // view.
        assertEquals(mail.getData().getSchemeSpecificPart(), ((TextView) ((ViewGroup) help.findViewById(R.id.email_container)).getChildAt(1)).getText().toString());
        help.findViewById(R.id.phone_container).performClick();
        // The phone row only opens the dialer with ACTION_DIAL; it does not place a call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(help).getNextStartedActivity().getAction());

        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        about.findViewById(R.id.back_btn).performClick();
        assertTrue(about.isFinishing());
    }

    // ---- bottom nav

    @Test
    public void bottomNavSwitchesMapCompanyRidesOnceLinkedAndProfile() throws Exception {
        User user = TestSupport.signIn("Nia Nav", TestSupport.newPhone(), PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.mode_switcher_nav);
        // The company rides tab stays hidden until the user is linked to a company.
        assertFalse(nav.getMenu().findItem(R.id.nav_company_rides).isVisible());
        assertFalse(main.mapFragment.isHidden());
        nav.findViewById(R.id.nav_setting).performClick();
        assertEquals(ProfileActivity.class.getName(), next(main).getComponent().getClassName());

        api().linkToCompany(bearer(), new LinkCompanyRequest("ACME", "Piassa 1", 9.03, 38.75)).execute();
        TestSupport.server().controls().decideLink(user.getId(), true, null);
        // Going through splash again loads the approved link, so the new MainActivity shows the
        // company tab.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        MainActivity linked = Robolectric.buildActivity(MainActivity.class, next(splash)).setup().get();
        BottomNavigationView linkedNav = linked.findViewById(R.id.mode_switcher_nav);
        assertTrue(linkedNav.getMenu().findItem(R.id.nav_company_rides).isVisible());
        linkedNav.findViewById(R.id.nav_company_rides).performClick();
        idle();
        // Switching tabs shows the fragment tagged "company_rides" and hides the map fragment.
        assertFalse(linked.getSupportFragmentManager().findFragmentByTag("company_rides").isHidden());
        assertTrue(linked.mapFragment.isHidden());
        linkedNav.findViewById(R.id.nav_map).performClick();
        idle();
        assertFalse(linked.mapFragment.isHidden());
        // Returning to the map turns the stored is_employee_mode back to false.
        assertFalse(auth().getBoolean("is_employee_mode", true));
    }

    // ---- helpers

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Fails the test unless the next started intent targets the expected screen, then builds
        // that screen from the same intent so it sees its extras.
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idle() {
        // Runs main-looper tasks due within 500 ms of simulated time, enough for pager and
        // fragment transitions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static SharedPreferences auth() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("auth", Context.MODE_PRIVATE);
    }

    /**
     * setText fires any TextWatchers as typing would, so change-driven states such as an enabled
     * Save button update.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String error(Activity a, int layout) {
        CharSequence e = ((TextInputLayout) a.findViewById(layout)).getError();
        // null means the layout shows no error.
        return e == null ? null : e.toString();
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static ApiService api() {
        return ApiClient.getRetrofit().create(ApiService.class);
    }

    private static String bearer() {
        // Builds the header value ApiClient expects callers to pass. With no token stored, it is
        // "Bearer " followed by nothing.
        return "Bearer " + auth().getString("token", "");
    }

    private static int requestRide() throws Exception {
        // Requests a ride as the signed-in user and reads the new ride's id from the "ride" object
        // of the raw JSON reply.
        String body = api().requestRide(bearer(), new RideRequest("Bole", "Piassa", 9.0, 38.78, 9.03, 38.75,
                false, 1, null, null, null)).execute().body().string();
        return new JSONObject(body).getJSONObject("ride").getInt("id");
    }

    private static JsonObject serverProfile() throws Exception {
        String body = api().requestUserProfile(bearer()).execute().body().string();
        // The profile reply nests the user under data.user.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user");
    }

    private static JsonObject companyInfo() throws Exception {
        // The typed reply is turned back into JSON with Gson, so the tests can read fields by
        // their key names.
        return new Gson().toJsonTree(api().getCompanyInfo(bearer()).execute().body().getData())
                .getAsJsonObject();
    }

    private static JsonObject serverUser(String phone) {
        // Reads users straight from the server state and finds the one with exactly this phone
        // number. If there is none, it throws AssertionError.
        for (JsonElement u : TestSupport.server().controls().state().getAsJsonArray("users")) {
            if (phone.equals(u.getAsJsonObject().get("phone").getAsString())) return u.getAsJsonObject();
        }
        throw new AssertionError("no user " + phone);
    }

    private static void clearFavorites() {
        boolean[] done = new boolean[1];
        // Blocks the test until the callback reports that the favourites were cleared.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).clearAllFavorites(callback(v -> done[0] = true));
        TestSupport.waitUntil(() -> done[0]);
    }

    private static <T> FavoriteLocationRepository.RepositoryCallback<T> callback(Consumer<T> done) {
        return new FavoriteLocationRepository.RepositoryCallback<T>() {
            @Override
            public void onSuccess(T result) {
                done.accept(result);
            }

            @Override
            public void onError(Exception e) {
                // Any repository error becomes an AssertionError, thrown on the thread that
                // delivers the callback.
                throw new AssertionError(e);
            }
        };
    }
}
