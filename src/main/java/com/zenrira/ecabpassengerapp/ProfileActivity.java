/*
 * Shows the passenger's profile screen: it renders the user cached in the "auth" SharedPreferences
 * file, then asks the backend for a fresh copy and rewrites that cache. onCreate registers the
 * result launchers, loads the cached user, binds the views and then starts the network refresh;
 * onResume re-reads the cache each time the screen returns to the front. The company section is
 * driven by the "company_state" preference ("linked", "pending" or anything else). Link, cancel
 * and leave requests update that preference and then call initializeLinkCompany to redraw the
 * section. A scroll listener slides and fades the header card into a compact bar, and logout
 * clears both preference files and the local data before restarting at login in a fresh task.
 */
package com.zenrira.ecabpassengerapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.LinkCompanyRequest;
import com.zenrira.ecabpassengerapp.API.Responses.RegisterResponse;
import com.zenrira.ecabpassengerapp.Model.FavoriteLocation;
import com.zenrira.ecabpassengerapp.Model.Passenger;
import com.zenrira.ecabpassengerapp.Model.User;
import com.zenrira.ecabpassengerapp.Repository.FavoriteLocationRepository;
import com.zenrira.ecabpassengerapp.Utils.DataManager;
import com.zenrira.ecabpassengerapp.Utils.Utils;
import com.zenrira.ecabpassengerapp.Utils.ValidationUtils;
import com.zenrira.ecabpassengerapp.Websocket.PusherManager;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View fields stay null until initializeViews looks them up, which is why updateProfileUI and
 * stopLoading check them before use.
 */
public class ProfileActivity extends AppCompatActivity {
    private static final String TAG = "ProfileActivity";

    // UI Components
    private TextView nameText, emailText, phoneText;
    private TextView tripsCountText, ratingText, pointsText;
    private SwitchMaterial notificationsSwitch;
    private FloatingActionButton editProfileBtn;
    private ImageView profileImage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View loadingLayout;
    private NestedScrollView nestedScrollView;
    private View profileHeaderCard;
    private View headerTopBar;
    private View headerProfileDetails;
    private View collapsedHeaderInfo;
    private ImageView collapsedProfileImage;
    private TextView collapsedNameText;
    private TextView headerTitleText;

    // Company related views
    private LinearLayout linkCompanyContainer, organizationContainer, testOrg;
    private View linkCompanyDivider;
    private TextView orgNameText, orgStatusText;
    private MaterialButton leaveOrgButton;

    // Helper to manage local data
    private DataManager dataManager;
    /**
     * Opened on the "auth" file in onCreate; it holds the raw token, the cached user JSON, the
     * trip stats, the notification choice, the local image URI and the company keys this screen
     * reads and writes.
     */
    private SharedPreferences preferences;
    /**
     * Rebuilt from the "user" JSON on every loadUserData call, so an in-memory change only
     * survives onResume if it has also been written back to the "user" key.
     */
    private User currentUser;

    // Company state
    private String companyState = "none";
    /**
     * Set to System.currentTimeMillis() when a pending link state is stored.
     */
    private long lastPendingStateSave = 0;
    // Network & Location
    private ApiService apiService;
    private ActivityResultLauncher<Intent> locationPickerLauncher;
    /**
     * Read by the location picker callback and the home-address dialog; a link request is only
     * sent from the picker result when this holds a non-empty code.
     */
    private String pendingCompanyCode; // Store company code during location selection

    // Dialogs
    private AlertDialog questionDialog;
    /**
     * Both dialogs are kept so their show methods can return early instead of stacking a second
     * copy over one that is already showing.
     */
    private AlertDialog editProfileDialog;

    // Image picker
    private ActivityResultLauncher<Intent> imagePickerLauncher;

    /**
     * The steps below run in a fixed order. The result launchers must be registered while the
     * activity is being created, before it is started. The preferences must be open before
     * loadUserData reads them. The refresh listener, click listeners, stats and company section
     * all use views that only exist after initializeViews. The network refresh goes last so the
     * cached values are on screen while it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // Set light status bar icons
        WindowCompat.getInsetsController(getWindow(),
                getWindow().getDecorView())
                .setAppearanceLightStatusBars(false);
        setContentView(R.layout.activity_profile);

        // Helper
        dataManager = DataManager.getInstance(this);
        // If no user is cached, loadUserData calls finish(), but onCreate still runs to the end
        // with currentUser left null; finish() marks the activity as finishing, so updateProfileUI
        // draws nothing.
        preferences = getSharedPreferences("auth", MODE_PRIVATE);

        // APi service
        initializeApiService();

        // Image picker
        initializeImagePicker();

        // Location picker
        initializeLocationPicker();

        // Load user data from shared preferences (cached data)
        loadUserData();

        // Initialize views after setting up API-related listeners and loaders
        initializeViews();

        // Set up SwipeRefreshLayout listener
        swipeRefreshLayout.setOnRefreshListener(() -> refreshProfileData(false));

        // Set up click listeners
        setupClickListeners();

        // Load user stats
        loadUserStats();

        // Check if user is a member of a company from shared preferences
        initializeLinkCompany();

        // Initial fetch of fresh data from backend
        refreshProfileData(true);
    }


    /**
     * Parses the "user" key with Gson into currentUser. An empty value shows a toast and finishes
     * the screen. It is called on create, on resume and after a successful refresh, and each call
     * replaces the object.
     */
    private void loadUserData() {
        String userJSON = preferences.getString("user", "");
        if (!userJSON.isEmpty()) {
            Gson gson = new Gson();
            currentUser = gson.fromJson(userJSON, User.class);
            Log.d(TAG, "User loaded: " + currentUser.getName());
        } else {
            Toast.makeText(this, "User data not found", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * isInitialFetch picks the indicator: true shows the full loading layout used on first open,
     * false shows the pull-to-refresh spinner. With no stored token it clears the indicator and
     * returns without a request, leaving the cached data on screen.
     */
    private void refreshProfileData(boolean isInitialFetch) {
        if (isInitialFetch) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } else if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        String rawToken = preferences.getString("token", "");
        if (rawToken.isEmpty()) {
            stopLoading();
            return;
        }

        // The token is stored without a scheme, so "Bearer " is prepended on each request.
        // Retrofit delivers enqueue callbacks on the Android main thread, so the callbacks below
        // can touch views directly.
        apiService.requestUserProfile("Bearer " + rawToken)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // The indicator is cleared first, so it stops whether the body then parses
                        // or throws.
                        stopLoading();

                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // A ResponseBody can only be read once, so it is read into a
                                // string and parsed as JSON, and the user object is taken from
                                // data.user.
                                String responseData = response.body().string();
                                JSONObject json = new JSONObject(responseData);
                                JSONObject data = json.getJSONObject("data");

                                String userJson = data.getJSONObject("user").toString();
                                // The whole server user object replaces the cached "user" JSON, so
                                // the loadUserData call below picks up every field the server
                                // sent.
                                preferences.edit().putString("user", userJson).apply();

                                JSONObject userObj = data.getJSONObject("user");
                                // Missing fields fall back to 0 trips, a 5.0 rating and 0 points,
                                // the same defaults loadUserStats uses when the keys are absent.
                                int tripsCount = userObj.optInt("trips_count", 0);
                                double userRating = userObj.optDouble("user_rating", 5.0);
                                int userPoints = userObj.optInt("user_points", 0);

                                preferences.edit()
                                        .putInt("trips_count", tripsCount)
                                        .putFloat("user_rating", (float) userRating)
                                        .putInt("user_points", userPoints)
                                        .apply();

                                // The order matters: currentUser is re-parsed from the JSON just
                                // stored, then the header is redrawn from it, then the stats are
                                // redrawn from the keys written above.
                                loadUserData();
                                updateProfileUI();
                                loadUserStats();

                            } catch (Exception e) {
                                // Any missing data or user object lands here. If the failure comes
                                // after the "user" write, that write has already been applied and
                                // stays.
                                Log.e(TAG, "Error parsing profile data", e);
                                Toast.makeText(ProfileActivity.this, "Failed to update profile", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ProfileActivity.this, "Failed to fetch updated profile", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        // On a network failure nothing in the cache changes, so the screen keeps
                        // showing the cached values.
                        stopLoading();
                        Log.e(TAG, "Error fetching profile data", t);
                        Toast.makeText(ProfileActivity.this, "Connection error. Using cached data.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Clears both indicators, so a caller does not need to know which mode started the load.
     */
    private void stopLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

        /**
         * Looks up every view, then starts the collapsing-header setup once the header views
         * exist; that setup returns early if the header card, the top bar or the scroll view is
         * missing. updateProfileUI runs last because it writes into the text and image views found
         * here.
         */
        private void initializeViews() {
            nameText = findViewById(R.id.name);
            emailText = findViewById(R.id.email);
            phoneText = findViewById(R.id.phone);
            tripsCountText = findViewById(R.id.trips_count);
            ratingText = findViewById(R.id.rating);
            pointsText = findViewById(R.id.points);

            swipeRefreshLayout = findViewById(R.id.swipe_refresh_profile);
            loadingLayout = findViewById(R.id.loading_layout);
            editProfileBtn = findViewById(R.id.edit_profile_btn);
            notificationsSwitch = findViewById(R.id.notifications_switch);
            profileImage = findViewById(R.id.profile_image);
            nestedScrollView = findViewById(R.id.nested_scroll_view);
            profileHeaderCard = findViewById(R.id.profile_header_card);
            headerTopBar = findViewById(R.id.header_top_bar);
            headerProfileDetails = findViewById(R.id.header_profile_details);
            collapsedHeaderInfo = findViewById(R.id.collapsed_header_info);
            collapsedProfileImage = findViewById(R.id.collapsed_profile_image);
            collapsedNameText = findViewById(R.id.collapsed_name_text);
            headerTitleText = findViewById(R.id.header_title_text);

            // Setup scroll animation
            setupScrollAnimation();

            // Initialize company related views
            linkCompanyContainer = findViewById(R.id.link_company_container);
            linkCompanyDivider = findViewById(R.id.link_company_divider);

            organizationContainer = findViewById(R.id.organization_container);
            orgNameText = findViewById(R.id.org_name_text);
            orgStatusText = findViewById(R.id.org_status_text);
            leaveOrgButton = findViewById(R.id.leave_org_button);
            // testOrg is given a click listener in setupClickListeners, which runs after this
            // method, so it must be found here.
            testOrg = findViewById(R.id.test_company);

            // Update UI with user data after views are initialized
            updateProfileUI();
        }

    /**
     * The edit button and the account row both open AccountSettingsActivity. Whatever that screen
     * leaves in the "auth" file is shown when onResume reloads the cache.
     */
    private void setupClickListeners() {
        // Close FAB button
        findViewById(R.id.close_fab_button).setOnClickListener(v -> onBackPressed());

        // Edit Profile button
        editProfileBtn.setOnClickListener(v -> {
            Intent editProfileIntent = new Intent(ProfileActivity.this, AccountSettingsActivity.class);
            startActivity(editProfileIntent);
        });

        // Account button - Navigate to Account Settings
        findViewById(R.id.account_button).setOnClickListener(v -> {
            Intent accountIntent = new Intent(ProfileActivity.this, AccountSettingsActivity.class);
            startActivity(accountIntent);
        });

        // Wallet button - Navigate to Wallet
        findViewById(R.id.wallet_button).setOnClickListener(v -> {
            Intent walletIntent = new Intent(ProfileActivity.this, WalletActivity.class);
            startActivity(walletIntent);
        });

        // Saved Places button - Navigate to Saved Places
        findViewById(R.id.saved_places_button).setOnClickListener(v -> {
            Intent savedPlacesIntent = new Intent(ProfileActivity.this, SavedPlacesActivity.class);
            startActivity(savedPlacesIntent);
        });

        // Premium Ride button - Navigate to Premium Trip History
        findViewById(R.id.premium_history_button).setOnClickListener(v -> {
            Intent premiumIntent = new Intent(ProfileActivity.this, PremiumTripActivity.class);
            startActivity(premiumIntent);
        });

        // Notifications Switch
        notificationsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The stored value defaults to true, as in loadUserStats, so a passenger who has never
            // toggled the switch sees it on. When the switch already matches the stored value,
            // nothing is written and no toast is shown.
            if (isChecked == preferences.getBoolean("notifications_enabled", true)) {
                return;
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("notifications_enabled", isChecked);
            editor.apply();
            Toast.makeText(this,
                    isChecked ? "Notifications enabled" : "Notifications disabled",
                    Toast.LENGTH_SHORT).show();
        });

        // Help and About buttons
        findViewById(R.id.help_button).setOnClickListener(v -> {
            Intent helpIntent = new Intent(ProfileActivity.this, HelpSupportActivity.class);
            startActivity(helpIntent);
        });
        findViewById(R.id.about_button).setOnClickListener(v -> {
            Intent helpIntent = new Intent(ProfileActivity.this, AboutUs.class);
            startActivity(helpIntent);
        });

        // Logout button
        findViewById(R.id.logout).setOnClickListener(v -> showLogoutDialog());

        // The test company row opens the same CompanyInformation screen as the organization and
        // link rows.
        testOrg.setOnClickListener((v) -> {
            Intent i = new Intent(ProfileActivity.this, CompanyInformation.class);
            startActivity(i);
        });
    }

    /**
     * Draws the trip count, rating and points that refreshProfileData caches. It runs on create,
     * after each successful refresh and on resume, so the last cached values are always what is
     * shown.
     */
    private void loadUserStats() {
        // Load stats from shared preferences
        int tripsCount = preferences.getInt("trips_count", 0);
        float rating = preferences.getFloat("user_rating", 5.0f);
        int points = preferences.getInt("user_points", 0);

        // Update UI
        tripsCountText.setText(String.valueOf(tripsCount));
        // "%.1f" rounds half up and uses the default locale, so a stored 4.75 shows as "4.8", and
        // in some locales with a comma as the decimal separator.
        ratingText.setText(String.format("%.1f", rating));
        pointsText.setText(String.valueOf(points));

        // Load notifications preference
        boolean notificationsEnabled = preferences.getBoolean("notifications_enabled", true);
        // setChecked fires the switch listener when the value changes, but the listener ignores
        // a value that already matches the stored preference.
        notificationsSwitch.setChecked(notificationsEnabled);
    }

    /**
     * Shows a single information dialog whose OK button only dismisses it; it reads and writes no
     * state.
     */
    private void showPreferencesDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Preferences")
                .setMessage("App preferences and settings will be available here.")
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Builds the confirmation from the dialog_confirmation layout. The inner views are looked up
     * only after show(), because an AlertDialog installs a view given to setView(int) when it is
     * first shown, and a lookup made earlier returns null.
     */
    private void showLogoutDialog() {
        // Skip if the dialog is already showing
        if (questionDialog != null && questionDialog.isShowing()) {
            return;
        }

        // Create dialog using custom layout
        questionDialog = new AlertDialog.Builder(this)
                .setView(R.layout.dialog_confirmation)
                .setCancelable(false) // Prevent closing by back or outside tap
                .create();

        if (questionDialog.getWindow() != null) {
            // With a transparent window background, only the background drawn by the inflated
            // layout is visible and the default dialog frame is not.
            questionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        questionDialog.show();

        // Find views from the question dialog layout
        TextView title = questionDialog.findViewById(R.id.title);
        TextView message = questionDialog.findViewById(R.id.message);
        Button cancelBtn = questionDialog.findViewById(R.id.btn_wait);
        // The layout's btn_wait button is relabelled "Cancel" and its btn_cancel button is
        // relabelled "Logout"; the labels and actions set below are what the user sees.
        Button onlineBtn = questionDialog.findViewById(R.id.btn_cancel);

        // Set content
        if (title != null) title.setText("Are you sure you want to logout?");
        if (message != null) message.setText("You can login again anytime.");

        // Button text
        if (cancelBtn != null) {
            cancelBtn.setText("Cancel");
            cancelBtn.setOnClickListener(v -> questionDialog.dismiss());
        }

        if (onlineBtn != null) {
            onlineBtn.setText("Logout");
            onlineBtn.setOnClickListener(v -> {
                performLogout();   // action
                questionDialog.dismiss();
            });
        }
    }

    /**
     * Clears the whole "auth" file, including the token, cached user, company state, notification
     * choice and image URI, and the "ride" file, so the next passenger starts without this one's ride.
     */
    private void performLogout() {
        // The realtime connection manager is reset before the stored credentials are wiped.
        PusherManager.reset();

        // Clear SharedPreferences
        preferences.edit().clear().apply();
        getSharedPreferences("ride", MODE_PRIVATE).edit().clear().apply();

        // Clear local data
        dataManager.clearAllData();

        // Navigate to Login Activity
        Intent loginIntent = new Intent(ProfileActivity.this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
        // pressing back on the login screen cannot reach this profile or any screen that was
        // behind it.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();

        Toast.makeText(this, "Logged out successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * The toolbar's up arrow behaves the same as the system back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * onResume also runs right after onCreate, so on first open the cache is read twice before the
     * network refresh answers. On later returns, this picks up values written to the "auth" file
     * while another screen was in front, including a company state changed in CompanyInformation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reload user data and update UI when returning to this activity
        loadUserData();
        updateProfileUI();
        loadUserStats();
        initializeLinkCompany(); // Refresh company info when returning to activity
    }

    /**
     * Copies a picked image into internal storage as "profile_image.jpg" through Utils and stores
     * the resulting URI under "profile_image_uri". updateProfileUI gives that URI priority over
     * the server image, so the local picture keeps showing after refreshes.
     */
    private void initializeImagePicker() {
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri selectedImageUri = result.getData().getData();
                        if (selectedImageUri != null) {
                            // Save image to internal storage
                            Uri internalImageUri = Utils.saveImageToInternalStorage(
                                    this,
                                    selectedImageUri,
                                    "profile_image.jpg"
                            );

                            // If the copy fails, the stored URI is left as it was, so the previous
                            // picture remains.
                            if (internalImageUri != null) {
                                // Update the ImageView with internal storage URI
                                profileImage.setImageURI(internalImageUri);

                                // Save the internal URI to SharedPreferences
                                preferences.edit()
                                        .putString("profile_image_uri", internalImageUri.toString())
                                        .apply();

                                Toast.makeText(this, "Profile image updated", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, "Failed to save profile image", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Reads the "address", "lat" and "lng" extras from the picker. A missing coordinate becomes 0,
     * which linkToCompany treats as no location and answers by opening the picker again.
     */
    private void initializeLocationPicker() {
        locationPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        String address = result.getData().getStringExtra("address");
                        double lat = result.getData().getDoubleExtra("lat", 0);
                        double lng = result.getData().getDoubleExtra("lng", 0);

                        if (pendingCompanyCode != null && !pendingCompanyCode.isEmpty()) {
                            linkToCompany(pendingCompanyCode, address, lat, lng);
                        }
                    }
                }
        );
    }

    /**
     * Builds a three-field form in code, filled from currentUser or left empty when no user is
     * loaded. Saving goes through validateAndSaveProfile.
     */
    private void showEditProfileDialog() {
        // Skip if the dialog is already showing
        if (editProfileDialog != null && editProfileDialog.isShowing()) {
            return;
        }

        // Create dialog layout programmatically
        android.widget.LinearLayout layout = new android.widget.LinearLayout(this);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        layout.setPadding(50, 30, 50, 30);

        // Name field
        com.google.android.material.textfield.TextInputLayout nameLayout = new com.google.android.material.textfield.TextInputLayout(this);
        com.google.android.material.textfield.TextInputEditText nameInput = new com.google.android.material.textfield.TextInputEditText(this);
        nameInput.setHint("Full Name");
        nameInput.setText(currentUser != null ? currentUser.getName() : "");
        nameLayout.addView(nameInput);
        layout.addView(nameLayout);

        // Email field
        com.google.android.material.textfield.TextInputLayout emailLayout = new com.google.android.material.textfield.TextInputLayout(this);
        com.google.android.material.textfield.TextInputEditText emailInput = new com.google.android.material.textfield.TextInputEditText(this);
        emailInput.setHint("Email Address");
        emailInput.setText(currentUser != null ? currentUser.getEmail() : "");
        emailLayout.addView(emailInput);
        layout.addView(emailLayout);

        // Phone field
        com.google.android.material.textfield.TextInputLayout phoneLayout = new com.google.android.material.textfield.TextInputLayout(this);
        com.google.android.material.textfield.TextInputEditText phoneInput = new com.google.android.material.textfield.TextInputEditText(this);
        phoneInput.setHint("Phone Number");
        phoneInput.setText(currentUser != null ? currentUser.getPhone() : "");
        phoneLayout.addView(phoneInput);
        layout.addView(phoneLayout);

        // Create dialog
        editProfileDialog = new AlertDialog.Builder(this)
                .setTitle("Edit Profile")
                .setView(layout)
                .setPositiveButton("Save", (dialog, which) -> {
                    if (validateAndSaveProfile(nameInput, emailInput, phoneInput, nameLayout, emailLayout, phoneLayout)) {
                        editProfileDialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> editProfileDialog.dismiss())
                .create();

        editProfileDialog.show();
    }

    /**
     * All three fields are checked on every attempt, so every invalid field shows its own error at
     * once. Changes are saved only to the cached "user" JSON, and only when everything is valid
     * and a user is loaded; the return value reflects validation alone. A later refreshProfileData
     * replaces the "user" key with the server's copy.
     */
    private boolean validateAndSaveProfile(com.google.android.material.textfield.TextInputEditText nameInput,
                                           com.google.android.material.textfield.TextInputEditText emailInput,
                                           com.google.android.material.textfield.TextInputEditText phoneInput,
                                           com.google.android.material.textfield.TextInputLayout nameLayout,
                                           com.google.android.material.textfield.TextInputLayout emailLayout,
                                           com.google.android.material.textfield.TextInputLayout phoneLayout) {

        String name = nameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();

        boolean isValid = true;

        // Clear previous errors
        nameLayout.setError(null);
        emailLayout.setError(null);
        phoneLayout.setError(null);

        // Validate name
        if (!ValidationUtils.isValidName(name)) {
            nameLayout.setError("Please enter a valid name (at least 2 characters)");
            isValid = false;
        }

        // Validate email
        if (!ValidationUtils.isValidEmail(email)) {
            emailLayout.setError("Please enter a valid email address");
            isValid = false;
        }

        // Validate phone
        if (!ValidationUtils.isValidPhone(phone)) {
            phoneLayout.setError("Please enter a valid phone number");
            isValid = false;
        }

        if (isValid && currentUser != null) {
            // Update user data
            currentUser.setName(name);
            currentUser.setEmail(email);
            // The phone is checked in its trimmed raw form but stored in the form returned by
            // ValidationUtils.formatPhoneNumber.
            currentUser.setPhone(ValidationUtils.formatPhoneNumber(phone));

            // Save updated data
            Gson gson = new Gson();
            String updatedUserJSON = gson.toJson(currentUser);
            preferences.edit().putString("user", updatedUserJSON).apply();

            // Update UI
            updateProfileUI();

            Toast.makeText(this, "Profile updated successfully", Toast.LENGTH_SHORT).show();
            Log.d("ProfileEdit", "Profile updated: " + currentUser.getName());
        }

        return isValid;
    }

    /**
     * Returns early once the activity is destroyed or finishing, because this also runs from
     * network callbacks that can arrive after the screen has gone, and Glide refuses to load into
     * a destroyed activity. Both the large header image and the collapsed header image are kept in
     * step.
     */
    private void updateProfileUI() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (currentUser != null) {
            if (nameText != null) nameText.setText(currentUser.getName());
            // A null email or phone shows a placeholder text instead of an empty line.
            if (emailText != null) emailText.setText(currentUser.getEmail() != null ? currentUser.getEmail() : "No email provided");
            if (phoneText != null) phoneText.setText(currentUser.getPhone() != null ? currentUser.getPhone() : "No phone provided");

            // Update collapsed header name
            if (collapsedNameText != null) collapsedNameText.setText(currentUser.getName());

            // Load profile image from shared preferences first, then from user data
            String savedImageUri = preferences.getString("profile_image_uri", null);

            // Image priority: first a locally picked picture stored in preferences, then the
            // user's server image, then the default person icon.
            if (savedImageUri != null) {
                // Load saved image from internal storage using Glide for consistency
                Uri imageUri = Uri.parse(savedImageUri);
                if (profileImage != null) {
                    // Both the memory cache and the disk cache are skipped for the local file, so
                    // a picture saved again under the same URI is read fresh instead of being
                    // served from a cache.
                    Glide.with(this)
                            .load(imageUri)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.ic_person)
                            .into(profileImage);
                }
                if (collapsedProfileImage != null) {
                    Glide.with(this)
                            .load(imageUri)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.ic_person)
                            .into(collapsedProfileImage);
                }
            } else if (currentUser.getImage() != null && !currentUser.getImage().isEmpty() && !currentUser.getImage().equalsIgnoreCase("null")) {
                String imageUrl = Utils.getImageUrl(currentUser.getImage());
                if (profileImage != null) {
                    Glide.with(this)
                            .load(imageUrl)
                            .placeholder(R.drawable.ic_person)
                            .error(R.drawable.ic_person)
                            .into(profileImage);
                }
                if (collapsedProfileImage != null) {
                    Glide.with(this)
                            .load(imageUrl)
                            .placeholder(R.drawable.ic_person)
                            .error(R.drawable.ic_person)
                            .into(collapsedProfileImage);
                }
            } else {
                // Set default image
                if (profileImage != null) profileImage.setImageResource(R.drawable.ic_person);
                if (collapsedProfileImage != null) collapsedProfileImage.setImageResource(R.drawable.ic_person);
            }
        }
    }

    /**
     * Builds the Retrofit service once in onCreate, before any request is made; cancelLinkRequest
     * builds it again if the field is still null.
     */
    private void initializeApiService() {
        apiService = ApiClient.getRetrofit().create(ApiService.class);
    }

    /**
     * Redraws the company section from the stored "company_state", using the field's current value
     * when the key is absent. For "linked", it hides the link row and shows the organization with
     * a green status and a Leave button. For "pending", it shows an orange "Pending approval..."
     * status with a Cancel Request button. Any other value, such as "none", shows only the link
     * row. Because setOnClickListener replaces the previous listener, the button's action always
     * follows the state drawn last.
     */
    private void initializeLinkCompany() {
        // Syncs the employee flag from preferences into currentUser
        isEmployee();
        // A stored value other than "linked" or "pending" falls to the last branch and is treated
        // like "none".
        companyState = preferences.getString("company_state", companyState);

        if ("linked".equals(companyState)) {
            // Show organization container
            linkCompanyContainer.setVisibility(View.GONE);
            linkCompanyDivider.setVisibility(View.GONE);
            organizationContainer.setVisibility(View.VISIBLE);

            // Get organization name from SharedPreferences
            String companyName = preferences.getString("company_name", "Organization");
            orgNameText.setText(companyName);
            orgStatusText.setText("Linked");
            orgStatusText.setTextColor(ContextCompat.getColor(this, R.color.confirm_green));

            // Show leave button
            leaveOrgButton.setVisibility(View.VISIBLE);
            leaveOrgButton.setText("Leave");
            leaveOrgButton.setOnClickListener(v -> showOrganizationDialog());

            Log.d(TAG, "Organization shown - linked");
        } else if ("pending".equals(companyState)) {
            // Show organization container with pending status
            organizationContainer.setVisibility(View.VISIBLE);

            // Get organization name from SharedPreferences
            String companyName = preferences.getString("company_name", "Organization");
            orgNameText.setText(companyName);
            orgStatusText.setText("Pending approval...");
            orgStatusText.setTextColor(ContextCompat.getColor(this, R.color.primary_orange));

            // Show cancel button
            leaveOrgButton.setVisibility(View.VISIBLE);
            leaveOrgButton.setText("Cancel Request");
            leaveOrgButton.setOnClickListener(v -> showCancelRequestDialog());

            // Hide link company
            linkCompanyContainer.setVisibility(View.GONE);
            linkCompanyDivider.setVisibility(View.GONE);

            Log.d(TAG, "Organization shown - pending: " + companyName);
        } else {
            // No company linked or pending
            organizationContainer.setVisibility(View.GONE);
            leaveOrgButton.setVisibility(View.GONE);
            linkCompanyContainer.setVisibility(View.VISIBLE);
            linkCompanyDivider.setVisibility(View.VISIBLE);
            linkCompanyContainer.setOnClickListener(v -> {
                Intent i = new Intent(ProfileActivity.this, CompanyInformation.class);
                startActivity(i);
            });

            Log.d(TAG, "Link company shown - User can become an employee");
        }
        // The organization row opens CompanyInformation in every state, including while it is
        // hidden.
        organizationContainer.setOnClickListener((v) -> {
            Intent i = new Intent(ProfileActivity.this, CompanyInformation.class);
            startActivity(i);
        });
    }

    /**
     * Returns true if either the "is_employee" preference or the cached user says employee. Only
     * the preference-to-user direction is synced: a preference of true sets the flag on
     * currentUser, while a user flag of true with a preference of false is not written back.
     */
    private boolean isEmployee() {
        boolean prefVal = preferences != null && preferences.getBoolean("is_employee", false);
        boolean userVal = currentUser != null && currentUser.isEmployee();

        // If SharedPreferences says employee but currentUser doesn't, update currentUser
        if (prefVal && currentUser != null && !currentUser.isEmployee()) {
            currentUser.setEmployee(true);
        }

        return prefVal || userVal;
    }

    /**
     * Opens the CompanyInformation screen directly; no dialog is built.
     */
    private void showLinkCompanyDialog() {
        // Navigate to CompanyInformation activity instead of showing dialog
        Intent intent = new Intent(this, CompanyInformation.class);
        startActivity(intent);
    }

    /**
     * Expects a non-null, already trimmed code. An empty code or one shorter than 3 characters
     * shows a toast and returns false, so "AB" fails and "ABC" passes.
     */
    private boolean validateCompanyCode(String companyCode) {
        if (companyCode.isEmpty()) {
            Toast.makeText(this, "Please enter a company code", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Minimum length check
        if (companyCode.length() < 3) {
            Toast.makeText(this, "Company code must be at least 3 characters", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Looks for the first saved favorite whose type is "home", ignoring case. The repository
     * callback may arrive off the main thread, so the dialog and the picker are started through
     * runOnUiThread. A usable home address is offered for the pending company code; otherwise, or
     * when loading fails, the location picker opens.
     */
    private void checkAndSelectHomeAddress() {
        dataManager.getFavorites(new FavoriteLocationRepository.RepositoryCallback<List<FavoriteLocation>>() {
            @Override
            public void onSuccess(List<FavoriteLocation> favorites) {
                // Find home location
                FavoriteLocation homeLocation = null;
                for (FavoriteLocation loc : favorites) {
                    if ("home".equalsIgnoreCase(loc.getType())) {
                        homeLocation = loc;
                        break;
                    }
                }

                final FavoriteLocation finalHomeLocation = homeLocation;
                runOnUiThread(() -> {
                    // The checks for a non-empty address and non-zero coordinates match the checks
                    // in linkToCompany, so a home location offered here will not be rejected
                    // there.
                    if (finalHomeLocation != null &&
                            finalHomeLocation.getAddress() != null &&
                            !finalHomeLocation.getAddress().isEmpty() &&
                            finalHomeLocation.getLatitude() != 0 &&
                            finalHomeLocation.getLongitude() != 0) {

                        // Ask if they want to use their home address
                        new AlertDialog.Builder(ProfileActivity.this)
                                .setTitle("Use Saved Home Address?")
                                .setMessage("We found a saved home address:\n" +
                                        finalHomeLocation.getAddress() +
                                        "\n\nDo you want to use this as your pickup address for company rides?")
                                .setPositiveButton("Yes", (d, w) -> {
                                    // pendingCompanyCode is read when "Yes" is tapped, not when
                                    // the favorites were loaded.
                                    linkToCompany(pendingCompanyCode,
                                            finalHomeLocation.getAddress(),
                                            finalHomeLocation.getLatitude(),
                                            finalHomeLocation.getLongitude());
                                })
                                .setNegativeButton("No, Pick Another", (d, w) -> {
                                    openLocationPicker();
                                })
                                .show();
                    } else {
                        // No home location saved, open picker
                        openLocationPicker();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(() -> openLocationPicker());
            }
        });
    }

    /**
     * The pick result comes back in the callback registered by initializeLocationPicker, which
     * then continues to linkToCompany.
     */
    private void openLocationPicker() {
        Intent intent = new Intent(this, LocationPickerActivity.class);
        locationPickerLauncher.launch(intent);
    }

    /**
     * A missing address or a zero latitude or longitude shows a toast and reopens the picker, so
     * the user keeps picking until the location is usable or they leave the picker. Only then is
     * the token checked and the request sent behind a non-cancelable "Processing..." dialog, which
     * both callbacks dismiss.
     */
    private void linkToCompany(String companyCode, String address, double lat, double lng) {
        if (address == null || address.isEmpty() || lat == 0 || lng == 0) {
            Toast.makeText(this, "Missing home address information. Please pick your location again.", Toast.LENGTH_LONG).show();
            openLocationPicker();
            return;
        }

        Toast.makeText(this, "Linking to company...", Toast.LENGTH_SHORT).show();

        LinkCompanyRequest request = new LinkCompanyRequest(companyCode, address, lat, lng);
        String rawToken = preferences.getString("token", "");
        String token = "Bearer " + rawToken;

        if (rawToken.isEmpty()) {
            Toast.makeText(this, "Authentication error. Please login again.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show loading dialog
        AlertDialog loadingDialog = new AlertDialog.Builder(this)
                .setMessage("Processing...")
                .setCancelable(false)
                .create();
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.show();

        Call<RegisterResponse> call = apiService.linkToCompany(token, request);
        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                loadingDialog.dismiss();

                // The reply is sorted like this: status "pending" with a user calls the pending
                // handler; any other status with a user is treated as a completed link; a reply
                // without a user counts as a failure. For example, status "approved" with a user
                // calls handleLinkCompanySuccess.
                if (response.isSuccessful() && response.body() != null) {
                    RegisterResponse registerResponse = response.body();
                    String status = registerResponse.getStatus();

                    Log.i(TAG, "Status: " + status);
                    Log.i(TAG, "Is status pending: "+ "pending".equals(status));
                    Log.i(TAG, "Is body.getData() == null: "+ (registerResponse.getData() == null));
                    Log.i(TAG, "Is body.getData().getUser() == null: "+ (registerResponse.getData() == null || registerResponse.getData().getUser() == null));
                    if (("pending".equals(status) &&
                            registerResponse.getData() != null &&
                            registerResponse.getData().getUser() != null)) {
                        handleLinkCompanyPending(registerResponse);
                        Log.i(TAG, "onResponse: Pending State detected");
                    } else if (
                            registerResponse.getData() != null &&
                                    registerResponse.getData().getUser() != null) {
                        handleLinkCompanySuccess(registerResponse);
                    } else {
                        handleLinkCompanyFailure("Unexpected response from server.");
                    }
                } else {
                    // For an error, the JSON "message" is read from the error body. Messages about
                    // a duplicate key or something that "already exists" are replaced with a note
                    // that a request was already sent. An unreadable or absent error body ends in
                    // the catch block, which shows the generic company-code message.
                    try {
                        String errorBody = response.errorBody().string();
                        JSONObject errorJson = new JSONObject(errorBody);
                        String errorMessage = errorJson.optString("message", "Failed to link to company");

                        if (errorMessage.contains("duplicate key value violates unique constraint") ||
                                errorMessage.contains("already exists")) {
                            handleLinkCompanyFailure("You have already requested to link to this company. Please wait for approval or contact support if this is an error.");
                        } else {
                            handleLinkCompanyFailure(errorMessage);
                        }
                    } catch (Exception e) {
                        handleLinkCompanyFailure("Failed to link to company. Please check the company code.");
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                loadingDialog.dismiss();
                handleLinkCompanyFailure("Network error. Please try again.");
            }
        });
    }

    /**
     * Stores the pending state only when the reply's user carries both a company id and a name;
     * otherwise it reports an invalid response. "is_employee" is written as false because a
     * pending request is not membership. The section is then redrawn, so it shows the pending
     * status with a Cancel Request button.
     */
    private void handleLinkCompanyPending(RegisterResponse response) {
        Log.d(TAG, "Link company request is pending approval");

        if (response.getData() != null && response.getData().getUser() != null) {
            User user = response.getData().getUser();
            Integer companyId = user.getCompanyId();
            String companyName = user.getCompanyName();
            response.getData().getRequestId();
            response.getData().getRequestedAt();

            if (companyId != null && companyName != null) {
                // Save pending state to SharedPreferences
                preferences.edit()
                        .putString("company_state", "pending")
                        .putInt("company_id", companyId)
                        .putString("company_name", companyName)
                        .putBoolean("is_employee", false)
                        .commit();  // Use commit() instead of apply() for immediate write

                // Update the tracking variables
                companyState = "pending";
                lastPendingStateSave = System.currentTimeMillis();

                // Refresh the UI on the main thread
                runOnUiThread(() -> {

                    initializeLinkCompany();  // This will recalculate and update UI
                    Log.d(TAG, "UI refreshed with pending state for company: " + companyName);
                });

                // Notify parent activity
                if (getParent() instanceof MainActivity) {
                    ((MainActivity) getParent()).refreshCompanyState();
                }

                // Show pending message
                Toast.makeText(this, "Request sent. Awaiting organization approval.", Toast.LENGTH_LONG).show();

                Log.d(TAG, "Pending approval for company: " + companyName + " (ID: " + companyId + ")");

            } else {
                Log.e(TAG, "final company info missing: companyId=" + companyId + ", companyName=" + companyName);
                handleLinkCompanyFailure("Invalid response from server: missing company information.");
            }
        } else {
            Log.e(TAG, "Invalid response: data=" + (response.getData() != null) +
                    ", user=" + (response.getData() != null && response.getData().getUser() != null));
            handleLinkCompanyFailure("Invalid response from server.");
        }
    }

    /**
     * Copies the employee flag, company id and company name from the reply's user into
     * currentUser, saves the user JSON, and stores flat company keys, with 0 and "" standing in
     * for a null id or name. It also updates Passenger's static employee data for code that reads
     * it, then redraws the company section as "linked". Nothing happens when currentUser is null.
     */
    private void handleLinkCompanySuccess(RegisterResponse response) {
        if (currentUser != null && response.getData() != null) {
            // Take the updated user from the response
            User updatedUser = response.getData().getUser();

            // Update local user object
            currentUser.setEmployee(updatedUser.isEmployee());
            currentUser.setCompanyId(updatedUser.getCompanyId());
            currentUser.setCompanyName(updatedUser.getCompanyName());

            // Save updated user data to sharedPreferences
            Gson gson = new Gson();
            String updatedUserJSON = gson.toJson(currentUser);
            preferences.edit()
                    .putString("user", updatedUserJSON)
                    .putBoolean("is_employee", true)
                    .putInt("company_id", updatedUser.getCompanyId() != null ? updatedUser.getCompanyId() : 0)
                    .putString("company_name", updatedUser.getCompanyName() != null ? updatedUser.getCompanyName() : "")
                    .putString("company_state", "linked") // Save company state
                    .apply();

            // Update static employee data
            Passenger.isEmployee = true;
            Passenger.saveEmployeeData(updatedUser.getCompanyId(), updatedUser.getCompanyName());

            // Update UI
            initializeLinkCompany();
            if (getParent() instanceof MainActivity) {
                ((MainActivity) getParent()).refreshCompanyState();
            }
            Toast.makeText(this, "Successfully linked to company!", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "Successfully linked to company: " + updatedUser.getCompanyName());
        }
    }

    /**
     * Shows a long toast and logs the message without changing any stored state, so the company
     * section keeps the state it had before the request.
     */
    private void handleLinkCompanyFailure(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        Log.e(TAG, "Link company failed: " + message);
    }

    // Collapsing header animation driven by the scroll position
    private void setupScrollAnimation() {
        // The animation needs the header card, its top bar and the scroll view; if any of them is
        // missing, the header stays static.
        if (profileHeaderCard == null || headerTopBar == null || nestedScrollView == null) {
            return;
        }

        // Calculate the height we need to scroll
        profileHeaderCard.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // A global layout listener fires on every layout pass, so it removes
                        // itself and the heights are measured only once, at the first layout when
                        // they are known.
                        profileHeaderCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Calculate heights
                        int headerHeight = profileHeaderCard.getHeight();
                        // scrollRange is how far the card can slide up before only the top bar
                        // remains; for example, a 600 px header whose top bar ends at 150 px gives
                        // 450. Padding the scroll view by the full header height starts the
                        // content below the overlaid card.
                        int scrollRange = headerHeight - headerTopBar.getBottom();

                        // Add padding to NestedScrollView so content can scroll under the header
                        nestedScrollView.setPadding(0, headerHeight, 0, 0);

                        // Set initial states
                        if (headerProfileDetails != null) {
                            headerProfileDetails.setAlpha(1f);
                        }
                        if (collapsedHeaderInfo != null) {
                            collapsedHeaderInfo.setAlpha(0f);
                        }
                        if (headerTitleText != null) {
                            headerTitleText.setAlpha(1f);
                        }

                        // Set initial translation to show full header
                        profileHeaderCard.setTranslationY(0);

                        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                            @Override
                            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                // Calculate translation based on scroll position
                                int translationY = Math.max(-scrollY, -scrollRange);

                                // Apply translation to the header card
                                profileHeaderCard.setTranslationY(translationY);

                                // Counter-translate the top bar so it stays in place
                                if (headerTopBar != null) {
                                    // The top bar is moved by the opposite amount, +450 in that
                                    // example, so it stays pinned at the top while the card slides
                                    // beneath it.
                                    headerTopBar.setTranslationY(-translationY);
                                }

                                // Animate header elements based on scroll progress
                                if (headerProfileDetails != null) {
                                    // Progress is scrollY divided by scrollRange, clamped through
                                    // the alpha. With a range of 450 and a scrollY of 225, the
                                    // details and the title fade to 0.5 and the collapsed info
                                    // rises to 0.5. At 450 or more, the details reach 0 and the
                                    // collapsed info is fully shown.
                                    float scrollProgress = (float) scrollY / scrollRange;

                                    // Fade out header details quickly as we scroll
                                    float detailsAlpha = 1f - scrollProgress;
                                    detailsAlpha = Math.max(0f, Math.min(1f, detailsAlpha));
                                    headerProfileDetails.setAlpha(detailsAlpha);

                                    // Hide completely if alpha is 0 to avoid touch interception
                                    if (detailsAlpha == 0f) {
                                        headerProfileDetails.setVisibility(View.INVISIBLE);
                                    } else {
                                        // Visibility is restored as soon as the alpha climbs above
                                        // 0 again when scrolling back up.
                                        if (headerProfileDetails.getVisibility() != View.VISIBLE) {
                                            headerProfileDetails.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // Show collapsed info when details are mostly faded out
                                    if (collapsedHeaderInfo != null) {
                                        float collapsedAlpha = 1f - detailsAlpha;
                                        collapsedHeaderInfo.setAlpha(collapsedAlpha);
                                    }

                                    // Fade out center title completely as we scroll down
                                    if (headerTitleText != null) {
                                        float titleAlpha = detailsAlpha;
                                        headerTitleText.setAlpha(titleAlpha);
                                    }
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * OK only dismisses the dialog, while "Cancel Request" sends the cancellation at once without
     * a second confirmation.
     */
    private void showPendingApprovalDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Link Request Pending")
                .setMessage("Your request to link to this organization is pending approval. You will be notified once it's reviewed.")
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("Cancel Request", (dialog, which) -> {
                    cancelLinkRequest();
                })
                .show();
    }

    // Confirm before cancelling a pending link request
    private void showCancelRequestDialog() {
        // The company name comes from the stored "company_name", with "Organization" shown when it
        // is absent.
        String companyName = preferences.getString("company_name", "Organization");
        new AlertDialog.Builder(this)
                .setTitle("Cancel Link Request")
                .setMessage("Are you sure you want to cancel your request to link to " + companyName + "?")
                .setPositiveButton("Cancel Request", (dialog, which) -> {
                    cancelLinkRequest();
                })
                .setNegativeButton("Keep Request", (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    // Method to cancel the link request
    private void cancelLinkRequest() {
        // On success, the state is reset to "none", "is_employee" is set to false, the company id
        // and name are removed, and the section is redrawn with the link row. The pending path in
        // this file does not set Passenger's static flags, so they are not touched here. On any
        // failure, the stored state is kept.
        if (apiService == null) {
            initializeApiService();
        }

        String authToken = preferences.getString("token", "");
        if (authToken.isEmpty()) {
            Toast.makeText(this, "No authentication token available", Toast.LENGTH_SHORT).show();
            return;
        }

        Call<ResponseBody> call = apiService.cancelLinkRequest("Bearer " + authToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    preferences.edit()
                            .putString("company_state", "none")
                            .putBoolean("is_employee", false)
                            .remove("company_id")
                            .remove("company_name")
                            .apply();

                    initializeLinkCompany();
                    if (getParent() instanceof MainActivity) {
                        ((MainActivity) getParent()).refreshCompanyState();
                    }

                    Toast.makeText(ProfileActivity.this, "Link request cancelled", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "Link request cancelled successfully");
                } else {
                    Toast.makeText(ProfileActivity.this, "Failed to cancel link request", Toast.LENGTH_SHORT).show();
                    // The HTTP status code is logged so a refused cancellation can be told apart
                    // from a network error, which is handled in onFailure.
                    Log.e(TAG, "Failed to cancel link request: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(ProfileActivity.this, "Error cancelling link request", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Error cancelling link request", t);
            }
        });
    }

    /**
     * Asks for confirmation with the stored company name as the title; "Leave" starts
     * leaveOrganization.
     */
    private void showOrganizationDialog() {
        String orgName = preferences.getString("company_name", "Organization");

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(orgName)
                .setMessage("You are linked to this organization. Do you want to leave?")
                .setNegativeButton("Cancel", (d, w) -> d.dismiss())
                .setPositiveButton("Leave", (d, w) -> leaveOrganization())
                .show();
    }

    /**
     * On success, it clears the same company keys as a cancelled request and also switches off
     * Passenger's static employee flag and employee mode, then redraws the section and notifies an
     * embedding MainActivity. A refused request or a network error only shows a toast and keeps
     * the current state.
     */
    private void leaveOrganization() {
        String raw = preferences.getString("token", "");
        if (raw == null || raw.isEmpty()) {
            Toast.makeText(this, "Authentication error", Toast.LENGTH_SHORT).show();
            return;
        }
        String token = "Bearer " + raw;

        apiService.leaveCompany(token).enqueue(new Callback<ResponseBody>() {
            @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    preferences.edit()
                            .putBoolean("is_employee", false)
                            .putString("company_state", "none")
                            .remove("company_id")
                            .remove("company_name")
                            .apply();
                    Passenger.isEmployee = false;
                    Passenger.setEmployeeMode(false);
                    initializeLinkCompany();
                    if (getParent() instanceof MainActivity) {
                        ((MainActivity) getParent()).refreshCompanyState();
                    }
                    Toast.makeText(ProfileActivity.this, "Left organization", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProfileActivity.this, "Failed to leave organization", Toast.LENGTH_SHORT).show();
                }
            }
            @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(ProfileActivity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
