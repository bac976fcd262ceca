/*
 * Tests the passenger's saved places against the server's copy of them. AddisGeocoder takes the
 * place of the platform Geocoder, with a static down flag that makes name searches fail. Each test
 * signs in a new passenger and opens SavedPlacesActivity from the profile screen. It then acts
 * through the UI while the helpers read or push the server's favourites directly: serverFavorites,
 * sync and save. setUp must reset the DataManager singleton, the local database and the down flag
 * before every test, because all three outlive a test.
 */
package com.zenrira.ecabpassengerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.LinkCompanyRequest;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.FavoritesBottomSheet;
import com.zenrira.ecabpassengerapp.Database.AppDatabase;
import com.zenrira.ecabpassengerapp.Model.FavoriteLocation;
import com.zenrira.ecabpassengerapp.Model.User;
import com.zenrira.ecabpassengerapp.Repository.FavoriteLocationRepository;
import com.zenrira.ecabpassengerapp.Utils.DataManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Saved places and favourites as a passenger keeps them, synced with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesJobsTest.AddisGeocoder.class)
public class PlacesJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // The flag is static, so a test that ends while it is set would break the next test's
        // searches.
        AddisGeocoder.down = false;
        // DataManager and the Room database are process singletons bound to an earlier test's context.
        java.lang.reflect.Field dm = DataManager.class.getDeclaredField("instance");
        dm.setAccessible(true);
        dm.set(null, null);
        // Empties the local database, so places saved in earlier tests do not show in this test's
        // list.
        AppDatabase.clearDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void addBySearchEditDeleteEachSynced() throws Exception {
        TestSupport.signIn("Saba Places", TestSupport.newPhone(), "secret12");
        SavedPlacesActivity places = openSavedPlaces();
        RecyclerView list = places.findViewById(R.id.places_recycler_view);
        // A new passenger starts with no places, so the empty state shows.
        TestSupport.waitUntil(() -> places.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);

        // Add: a search that fails offers a retry, which finds the place; pick it and customise; an
        // emptied name is refused and the sheet stays.
        places.findViewById(R.id.add_place_fab).performClick();
        // The add sheet is the most recent dialog.
        Dialog add = ShadowDialog.getLatestDialog();
        // With the flag set, the geocoder throws IOException("geocoder unreachable"). The sheet
        // shows that message after "Search failed: ".
        AddisGeocoder.down = true;
        ((EditText) add.findViewById(R.id.location_input)).setText("Bole");
        TestSupport.waitUntil(() -> add.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals("Search failed: geocoder unreachable", TestSupport.text(add.findViewById(R.id.error_message)));
        AddisGeocoder.down = false;
        // Retry repeats the search with the geocoder working, and "Bole" matches its one place.
        add.findViewById(R.id.btnRetry).performClick();
        RecyclerView results = add.findViewById(R.id.lists);
        TestSupport.waitUntil(() -> TestSupport.row(results, 0) != null);
        assertEquals("Bole Medhanialem", TestSupport.text(TestSupport.row(results, 0), R.id.place));
        TestSupport.row(results, 0).findViewById(R.id.current_location_layout).performClick();
        // Tapping a result opens the customise dialog, filled from the chosen address.
        Dialog custom = ShadowDialog.getLatestDialog();
        assertEquals("Customize Saved Place", TestSupport.text(custom.findViewById(R.id.dialog_title)));
        assertEquals("Bole Rd, Addis Ababa", TestSupport.text(custom.findViewById(R.id.edit_place_address)));
        ((EditText) custom.findViewById(R.id.edit_place_name)).setText(" ");
        custom.findViewById(R.id.btn_save).performClick();
        assertEquals("Name and address are required", ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isShowing());
        // Chooses the Work type with the label "Office".
        custom.findViewById(R.id.btn_type_work).performClick();
        ((EditText) custom.findViewById(R.id.edit_place_label)).setText("Office");
        custom.findViewById(R.id.btn_save).performClick();
        // Waits for both the push to the server and the local row.
        TestSupport.waitUntil(() -> serverFavorites().length() == 1 && TestSupport.row(list, 0) != null);
        // The row is named after the chosen type rather than the geocoded place name.
        assertEquals("Work", TestSupport.text(TestSupport.row(list, 0), R.id.place_name));
        JSONObject pushed = serverFavorites().getJSONObject(0);
        // The server gets the type in lower case, the label, and the geocoder's latitude 8.9955,
        // checked to 1e-6.
        assertEquals("work", pushed.getString("type"));
        assertEquals("Office", pushed.getString("label"));
        assertEquals(8.9955, pushed.getDouble("latitude"), 1e-6);

        // Edit: rename; the place stays work.
        TestSupport.row(list, 0).findViewById(R.id.edit_btn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Edit Saved Place", TestSupport.text(edit.findViewById(R.id.dialog_title)));
        ((EditText) edit.findViewById(R.id.edit_place_name)).setText("Head office");
        edit.findViewById(R.id.btn_save).performClick();
        // The rename must reach the server without changing the type.
        TestSupport.waitUntil(() -> "Head office".equals(serverFavorites().optJSONObject(0).optString("name")));
        assertEquals("work", serverFavorites().getJSONObject(0).getString("type"));
        TestSupport.waitUntil(() -> "Head office".equals(TestSupport.text(TestSupport.row(list, 0), R.id.place_name)));

        // Delete, confirmed.
        TestSupport.row(list, 0).findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete, the server list must be empty and the empty state must show again.
        TestSupport.waitUntil(() -> serverFavorites().length() == 0
                && places.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
    }

    @Test
    public void setOnMapReturnsThePickedPoint() throws Exception {
        TestSupport.signIn("Pick Map", TestSupport.newPhone(), "secret12");
        SavedPlacesActivity places = openSavedPlaces();
        places.findViewById(R.id.add_place_fab).performClick();
        // Set on map starts the picker for a result; the intent is kept so it can be handed back
        // with the result.
        ShadowDialog.getLatestDialog().findViewById(R.id.set_on_map_row).performClick();
        Intent request = shadowOf(places).getNextStartedActivityForResult().intent;
        assertEquals(LocationPickerActivity.class.getName(), request.getComponent().getClassName());

        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, request).setup().get();
        TextView address = picker.findViewById(R.id.location_picker_address);
        // The picker's first pin is not near latitude 8.9955, so reverse geocoding gives the
        // Churchill Ave address.
        TestSupport.waitUntil(() -> "Churchill Ave, Addis Ababa".contentEquals(address.getText()));
        // An unknown place moves nothing; then a real one moves the pin there.
        ((EditText) picker.findViewById(R.id.search_input)).setText("Nowhere at all");
        picker.findViewById(R.id.btn_search).performClick();
        TestSupport.waitUntil(() -> "No results found".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) picker.findViewById(R.id.search_input)).setText("Bole");
        picker.findViewById(R.id.btn_search).performClick();
        // "Bole" moves the pin to 8.9955, 38.7866. Reverse geocoding there is within 1e-4 of
        // 8.9955, so the address becomes Bole Rd.
        TestSupport.waitUntil(() -> "Bole Rd, Addis Ababa".contentEquals(address.getText()));
        // Confirm finishes with RESULT_OK and the point and name as extras.
        picker.findViewById(R.id.btn_confirm_location).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(8.9955, result.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(38.7866, result.getDoubleExtra("lng", 0), 1e-6);
        assertEquals("Bole Medhanialem", result.getStringExtra("name"));

        // Hands the picker's result back to the places screen, which opens the customise dialog
        // filled from it.
        shadowOf(places).receiveResult(request, Activity.RESULT_OK, result);
        Dialog custom = ShadowDialog.getLatestDialog();
        assertEquals("Bole Medhanialem", TestSupport.text(custom.findViewById(R.id.edit_place_name)));
        assertEquals("Bole Rd, Addis Ababa", TestSupport.text(custom.findViewById(R.id.edit_place_address)));
        custom.findViewById(R.id.btn_save).performClick();
        TestSupport.waitUntil(() -> serverFavorites().length() == 1);
        // The saved place keeps the picked longitude.
        assertEquals(38.7866, serverFavorites().getJSONObject(0).getDouble("longitude"), 1e-6);
    }

    @Test
    public void pullToRefreshBringsServerFavoritesOnceAndClearAllEmptiesBoth() throws Exception {
        TestSupport.signIn("Refresh Places", TestSupport.newPhone(), "secret12");
        // Another phone of the same passenger synced two places.
        sync(new JSONArray()
                .put(new JSONObject().put("name", "Home").put("address", "CMC, Addis Ababa").put("latitude", 9.02)
                        .put("longitude", 38.84).put("type", "home").put("label", "").put("is_active", true).put("timestamp", 1L))
                .put(new JSONObject().put("name", "Gym").put("address", "Kazanchis, Addis Ababa").put("latitude", 9.01)
                        .put("longitude", 38.77).put("type", "favorite").put("label", "").put("is_active", true).put("timestamp", 2L)));
        SavedPlacesActivity places = openSavedPlaces();
        RecyclerView list = places.findViewById(R.id.places_recycler_view);
        SwipeRefreshLayout swipe = places.findViewById(R.id.swipe_refresh_layout);
        // The server already holds two places, yet the list starts empty: opening the screen alone
        // does not fetch them.
        TestSupport.waitUntil(() -> places.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);

        pull(swipe);
        // The pull brings both places in.
        TestSupport.waitUntil(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 2);
        // A second pull does not add the same places again.
        pull(swipe);
        TestSupport.waitUntil(() -> !swipe.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());
        // The places the sync hands back carry their stored ids, which deleting or editing one takes.
        DataManager data = DataManager.getInstance(RuntimeEnvironment.getApplication());
        Set<String> synced = new HashSet<>(), stored = new HashSet<>();
        data.syncFavorites(into(synced));
        data.getFavorites(into(stored));
        TestSupport.waitUntil(() -> synced.size() == 2 && stored.size() == 2);
        assertEquals(stored, synced);

        // An edit sheet swiped away leaves nothing behind: the next place edited keeps its point.
        TestSupport.row(list, 0).findViewById(R.id.edit_btn).performClick();
        ShadowDialog.getLatestDialog().cancel();
        TestSupport.row(list, 1).findViewById(R.id.edit_btn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_place_name)).setText("Edited");
        edit.findViewById(R.id.btn_save).performClick();
        TestSupport.waitUntil(() -> serverFavorites().toString().contains("Edited"));
        JSONArray edited = serverFavorites();
        // The server latitudes were 9.02 and 9.01. If they still differ after row 1 is edited, row
        // 1 did not take row 0's point from the cancelled sheet.
        assertNotEquals(edited.getJSONObject(0).getDouble("latitude"), edited.getJSONObject(1).getDouble("latitude"), 1e-6);

        // The clear-all item sits in the action bar, so the menu click below needs one.
        assertNotNull("clear all sits in the action bar", places.getSupportActionBar());
        shadowOf(places).clickMenuItem(R.id.action_clear_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clear all empties both the server and the list.
        TestSupport.waitUntil(() -> serverFavorites().length() == 0 && list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, places.findViewById(R.id.empty_state).getVisibility());
        // Nothing left: clear all only says so.
        shadowOf(places).clickMenuItem(R.id.action_clear_all);
        assertEquals("No places to clear", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companyHomeRowOnlyWhenLinkedNotEditableAndNotDoubled() throws Exception {
        User user = TestSupport.signIn("Home Linked", TestSupport.newPhone(), "secret12");
        // The code includes the passenger's id, so each run gets its own code; id 42 gives
        // "HOME42".
        String code = "HOME" + user.getId();
        TestSupport.server().controls().addCompany(code, "Acme PLC");
        // Asks to link to the company with a home at Ayat, 9.05, 38.89; the link stays pending
        // until decideLink.
        api().linkToCompany("Bearer " + token(), new LinkCompanyRequest(code, "Ayat, Addis Ababa", 9.05, 38.89)).execute();
        save("Gym", "Kazanchis, Addis Ababa");

        // Pending: the saved place only.
        RecyclerView pending = openSavedPlaces().findViewById(R.id.places_recycler_view);
        // Also waits for the network to go quiet, so any company-home fetch has ended before the
        // names are read.
        TestSupport.waitUntil(() -> TestSupport.row(pending, 0) != null && TestSupport.networkIdle());
        assertEquals(List.of("Gym"), names(pending));

        // Approves the link, then reopens the screen so it loads again.
        TestSupport.server().controls().decideLink(user.getId(), true, null);
        SavedPlacesActivity places = openSavedPlaces();
        RecyclerView list = places.findViewById(R.id.places_recycler_view);
        TestSupport.waitUntil(() -> names(list).size() == 2);
        View home = TestSupport.row(list, 0);
        // The company home comes first and is labelled with the company, with no edit or delete
        // buttons; the saved place keeps its edit button.
        assertEquals("Company Home", TestSupport.text(home, R.id.place_name));
        assertEquals("Linked via Acme PLC", TestSupport.text(home, R.id.place_label));
        assertEquals(View.GONE, home.findViewById(R.id.edit_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.delete_btn).getVisibility());
        assertEquals(View.VISIBLE, TestSupport.row(list, 1).findViewById(R.id.edit_btn).getVisibility());

        // A saved place at the same address stands for it: no second home row.
        sync(new JSONArray().put(new JSONObject().put("name", "My home").put("address", "Ayat, Addis Ababa")
                .put("latitude", 9.05).put("longitude", 38.89).put("type", "home").put("label", "").put("timestamp", 1L)));
        pull(places.findViewById(R.id.swipe_refresh_layout));
        TestSupport.waitUntil(() -> names(list).contains("My home") && TestSupport.networkIdle());
        // After the pull, the saved home appears and the Company Home row is gone, leaving two
        // rows.
        assertEquals(2, names(list).size());
        assertFalse(names(list).contains("Company Home"));
    }

    @Test
    public void favoritesSheetListsSelectsAndRemoves() throws Exception {
        TestSupport.signIn("Sheet Faves", TestSupport.newPhone(), "secret12");
        save("Gym", "Kazanchis, Addis Ababa");
        save("Cafe", "Piassa, Addis Ababa");
        // save() already waits for each push; this checks that both are on the server.
        TestSupport.waitUntil(() -> serverFavorites().length() == 2);

        ProfileTest host = Robolectric.buildActivity(ProfileTest.class).setup().get();
        List<FavoriteLocation> chosen = new ArrayList<>();
        // The selection callback adds each chosen place to the list.
        FavoritesBottomSheet sheet = FavoritesBottomSheet.newInstance(chosen::add);
        sheet.show(host.getSupportFragmentManager(), "favorites");
        TestSupport.waitUntil(() -> sheet.getView() != null && TestSupport.row(sheet.getView().findViewById(R.id.favorites_recycler), 1) != null);
        RecyclerView list = sheet.getView().findViewById(R.id.favorites_recycler);

        // Removing row 0 must shrink both the sheet and the server list to one place.
        TestSupport.row(list, 0).findViewById(R.id.remove_btn).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1 && serverFavorites().length() == 1);
        // The remaining name is read first, so the check does not depend on which place was
        // removed.
        String left = TestSupport.text(TestSupport.row(list, 0), R.id.location_name);
        TestSupport.row(list, 0).performClick();
        assertEquals(left, chosen.get(0).getName());
        // Choosing a place dismisses the sheet.
        TestSupport.waitUntil(() -> !sheet.isAdded());
    }

    // ---- helpers

    /** Addis Ababa places for the app's Geocoder: search by name and the point under the picker's pin. */
    @Implements(Geocoder.class)
    public static class AddisGeocoder {
        /**
         * Builds an address with the given name, one address line and a point.
         */
        private static Address place(String feature, String line, double lat, double lng) {
            Address a = new Address(Locale.US);
            a.setFeatureName(feature);
            a.setAddressLine(0, line);
            a.setLatitude(lat);
            a.setLongitude(lng);
            return a;
        }

        /**
         * Written on the test thread and perhaps read on another thread that runs geocoding, so it
         * is volatile.
         */
        static volatile boolean down;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            if (down) throw new IOException("geocoder unreachable");
            List<Address> out = new ArrayList<>();
            // Only names starting with "bole", in any case, match. Every other name, such as
            // "Nowhere at all", gives an empty list.
            if (name.toLowerCase(Locale.ROOT).startsWith("bole")) out.add(place("Bole Medhanialem", "Bole Rd, Addis Ababa", 8.9955, 38.7866));
            return out;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> out = new ArrayList<>();
            // Only the latitude is checked: within 1e-4 of 8.9955 gives Bole, and anything else
            // gives Churchill Ave with no feature name. The point returned is the one asked for.
            out.add(Math.abs(lat - 8.9955) < 1e-4 ? place("Bole Medhanialem", "Bole Rd, Addis Ababa", lat, lng)
                    : place(null, "Churchill Ave, Addis Ababa", lat, lng));
            return out;
        }
    }

    /** A place saved as the map's heart button saves it (DataManager.addFavorite), pushed to the server. */
    private static void save(String name, String address) {
        // The id arrives in the repository callback and is read by the wait below, so it is kept
        // in an AtomicReference.
        AtomicReference<Long> id = new AtomicReference<>();
        // Every place saved this way gets the same point, 9.0, 38.7, and the "favorite" type.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).addFavorite(
                new FavoriteLocation(null, name, address, 9.0, 38.7, "favorite", null),
                new FavoriteLocationRepository.RepositoryCallback<Long>() {
                    public void onSuccess(Long result) { id.set(result); }
                    // A failed save fails the test.
                    public void onError(Exception e) { throw new AssertionError(e); }
                });
        // Each save pushes the whole list: the next save waits until this one's push has landed.
        TestSupport.waitUntil(() -> id.get() != null && serverFavorites().toString().contains(address) && TestSupport.networkIdle());
    }

    /** A callback that keeps each place it is given as "address=id". */
    private static FavoriteLocationRepository.RepositoryCallback<List<FavoriteLocation>> into(Set<String> out) {
        // A failure in the store fails the test.
        return new FavoriteLocationRepository.RepositoryCallback<List<FavoriteLocation>>() {
            public void onSuccess(List<FavoriteLocation> result) { for (FavoriteLocation f : result) out.add(f.getAddress() + "=" + f.getId()); }
            public void onError(Exception e) { throw new AssertionError(e); }
        };
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads each row's place name until TestSupport.row returns null.
        for (int i = 0; TestSupport.row(list, i) != null; i++) out.add(TestSupport.text(TestSupport.row(list, i), R.id.place_name));
        return out;
    }

    /**
     * Opens the profile screen and taps Saved Places. It checks the started intent, then builds
     * SavedPlacesActivity from that intent.
     */
    private static SavedPlacesActivity openSavedPlaces() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.saved_places_button).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(SavedPlacesActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SavedPlacesActivity.class, next).setup().get();
    }

    private static ApiService api() {
        return ApiClient.getRetrofit().create(ApiService.class);
    }

    private static String token() {
        // Gives an empty string when no token is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("auth", Context.MODE_PRIVATE).getString("token", "");
    }

    /** The signed-in passenger's favourites as the server holds them. */
    static JSONArray serverFavorites() {
        try {
            // The server returns its favourites under "data".
            return new JSONObject(api().getFavorites("Bearer " + token()).execute().body().string()).getJSONArray("data");
        } catch (Exception e) {
            // Checked exceptions become AssertionError, so wait conditions written as lambdas can
            // call this.
            throw new AssertionError(e);
        }
    }

    /** What another device of the passenger pushes. */
    private static void sync(JSONArray favorites) throws Exception {
        // Sends a body of the form {"favorites": [...]} as JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject().put("favorites", favorites).toString());
        assertTrue(api().syncFavorites("Bearer " + token(), body).execute().isSuccessful());
    }

    /**
     * Calls the refresh listener directly, as a finished swipe would. SwipeRefreshLayout keeps the
     * listener in the private field mListener, so it is read by reflection.
     */
    private static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
