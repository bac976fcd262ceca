/*
 * Hosts the passenger app's main screen. It stacks a map fragment and a company-rides fragment in
 * one container and shows one of them, chosen from employee-mode flags kept in the "auth"
 * SharedPreferences; a bottom navigation bar writes those flags and reapplies the UI. It also
 * leads the user through a chain of dialogs and permission requests (location permission, then
 * location services, then notification permission on Android 13+), and only at the end tells the
 * map fragment it may use location. Returns from system settings are caught both in
 * onActivityResult and, through hasReturnedFromSettings, in onResume, while the shared
 * isShowingDialog flag keeps these paths from stacking dialogs. On creation it also starts a
 * background service, hands a stored auth token to PusherManager, forwards notification intents to
 * the map fragment and caches vehicle types in the local database.
 */
package com.zenrira.ecabpassengerapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.libraries.places.api.Places;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.Database.AppDatabase;
import com.zenrira.ecabpassengerapp.MainFragments.CompanyRidesFragmentRefactored;
import com.zenrira.ecabpassengerapp.MainFragments.MainMapFragment;
import com.zenrira.ecabpassengerapp.Model.Passenger;
import com.zenrira.ecabpassengerapp.Model.VehicleType;
import com.zenrira.ecabpassengerapp.NetworkReciever.NetworkReceiver;
import com.zenrira.ecabpassengerapp.Services.PusherBackgroundService;
import com.zenrira.ecabpassengerapp.Websocket.PusherManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * The location permission request is answered in onRequestPermissionsResult, and so is the
     * notification one (104). The two settings codes (102, 103) arrive in onActivityResult
     * together with the 1001 used for the profile screen, so the activity-result codes must stay
     * distinct.
     */
    private static final int FINE_PERMISSION_CODE = 1;
    private static final int GPS_REQUEST_CODE = 102;
    private static final int APP_SETTINGS_REQUEST_CODE = 103;
    private static final int NOTIFICATION_PERMISSION_CODE = 104;

    /**
     * Each dialog field holds the dialog now on screen. Its dismiss listener sets the field back
     * to null, so null means no dialog of that kind is up.
     */
    private AlertDialog currentPermissionDialog = null;
    private AlertDialog currentGPSDialog = null;
    /**
     * Read by canShowDialog. It is set true just before a dialog is built and reset on every
     * button tap and dismiss, which keeps to one permission or location dialog at a time.
     */
    private boolean isShowingDialog = false;
    /**
     * Set when a settings button sends the user out of the app. onResume acts on it after a delay,
     * and handlePermissionChange clears it again, so the re-check runs once per trip to settings.
     */
    private boolean hasReturnedFromSettings = false;
    private AlertDialog noInternetDialog;
    private NetworkReceiver networkReceiver;
    /**
     * Used by applyEmployeeModeUI as the fallback when no company_state is stored, so the last
     * seen value is kept instead of resetting to "none".
     */
    private String companyState = "none";
    /**
     * Tracks whether gpsReceiver is registered, so each register and unregister happens at most
     * once; unregisterReceiver throws for a receiver that is not registered.
     */
    private boolean isReceiverRegistered = false;

    /**
     * Registered only while the location-services dialog is up. When providers change and isGPSOn
     * reports both providers on, it closes that dialog and tells the map fragment it may use
     * location. The dialog's dismiss listener then unregisters this receiver.
     */
    private final BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast also fires when a provider is switched off; isGPSOn is then false and
            // nothing happens.
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                if (isGPSOn()) {
                    // Dismiss the dialog if GPS is enabled
                    if (currentGPSDialog != null && currentGPSDialog.isShowing()) {
                        currentGPSDialog.dismiss();
                    }
                    notifyFragmentsPermissionsGranted();
                }
            }
        }
    };

    /**
     * Default instances. onCreate replaces them with any instances the FragmentManager restored
     * under the tags "map" and "company_rides", so after recreation the fields refer to the
     * fragments actually in the container.
     */
    MainMapFragment mapFragment = new MainMapFragment();
    private CompanyRidesFragmentRefactored companyRidesFragment = new CompanyRidesFragmentRefactored();
    NotificationManager notificationManager;
    /**
     * Channel ID registered by createNotificationChannel on Android 8+.
     */
    String CHANNEL_ID = "ecab_rides_v1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EdgeToEdge.enable(this);

        // Asks for dark status bar icons, so they stay readable over the light content that
        // edge-to-edge mode draws behind the bar.
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (insetsController != null) {
            insetsController.setAppearanceLightStatusBars(true);
        }

        // Places may be initialised once per process; the isInitialized check lets a recreated
        // activity skip it.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
        }
        // Loads the stored employee flags into Passenger's static state before any fragment is
        // added or shown.
        initializeEmployeeMode();
        FragmentManager fm = getSupportFragmentManager();

        // After a configuration change or process restore, the FragmentManager already holds the
        // fragments. Reusing them avoids adding a second copy to the container.
        Fragment existingMapFragment = fm.findFragmentByTag("map");
        if (existingMapFragment instanceof MainMapFragment) {
            mapFragment = (MainMapFragment) existingMapFragment;
        }

        Fragment existingCompanyFragment = fm.findFragmentByTag("company_rides");
        if (existingCompanyFragment instanceof CompanyRidesFragmentRefactored) {
            companyRidesFragment = (CompanyRidesFragmentRefactored) existingCompanyFragment;
        }

        // Initial fragment setup
        if (fm.findFragmentByTag("map") == null) {
            // Both fragments are added hidden, and applyEmployeeModeUI then shows one of them. The
            // commits run asynchronously, so isAdded stays false for a short while; that is why
            // notifyFragmentsPermissionsGranted retries.
            fm.beginTransaction()
                    .add(R.id.main_framelayout, mapFragment, "map")
                    .hide(mapFragment)
                    .commit();
        }

        if (fm.findFragmentByTag("company_rides") == null) {
            fm.beginTransaction()
                    .add(R.id.main_framelayout, companyRidesFragment, "company_rides")
                    .hide(companyRidesFragment)
                    .commit();
        }

        // Must be assigned before createNotificationChannel, which calls it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel();
        initializeEmployeeModeToggle();

        // Apply mode (without reloading fragments unnecessarily)
        applyEmployeeModeUI();

        // Log the stored company state and apply the mode again
        fetchCompanyInfoIfNeeded();

        // Started on every creation. A startService call for a service that is already running
        // delivers another start command to it rather than creating a second instance.
        Intent intent = new Intent(this, PusherBackgroundService.class);
        startService(intent);

        // An empty string is the default when no token is stored, so PusherManager receives a
        // token only once one has been saved under "token".
        String authTok = getSharedPreferences("auth", MODE_PRIVATE).getString("token", "");
        if (!authTok.isEmpty()) {
            PusherManager.getInstance().setAuthToken(authTok);
        }

        // Fetch FCM Token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // On failure the token is only logged; nothing else in this activity waits for
                    // it.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();

                    // Logged only: a toast or the shared clipboard would hand the token to
                    // other apps.
                     String msg ="FCM Token: " + token;
                    Log.d(TAG, msg);
                });
        // Handles the intent that created the activity; intents that arrive while it already
        // exists come through onNewIntent.
        handleNotificationIntent(getIntent());
        fetchAndCacheVehicleTypes();
    }
    /**
     * Requests the vehicle type list on each creation and writes it to the Room database. Retrofit
     * delivers onResponse on the main thread on Android, and Room rejects main-thread queries by
     * default, so the insert runs on a new Thread. A failed call or a null body leaves the cached
     * rows untouched.
     */
    private void fetchAndCacheVehicleTypes() {
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.getVehicleTypes().enqueue(new Callback<List<VehicleType>>() {
            @Override
            public void onResponse(Call<List<VehicleType>> call, Response<List<VehicleType>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    new Thread(() -> {
                        AppDatabase db = AppDatabase.getDatabase(MainActivity.this);
                        db.vehicleTypeDao().insertAll(response.body());
                        Log.d(TAG, "Vehicle types cached: " + response.body().size());
                    }).start();
                }
            }

            @Override
            public void onFailure(Call<List<VehicleType>> call, Throwable t) {
                Log.e(TAG, "Failed to refresh vehicle types", t);
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // launched the activity.
        setIntent(intent);
        handleNotificationIntent(intent);
    }

    /**
     * An intent with no extras is ignored, so a plain launcher start does nothing here. The
     * ride_expired flag wins over everything else: it shows a dialog and stops. Removing the extra
     * keeps that dialog from showing again if this same Intent object is handled a second time.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            // Check for ride expiration first
            boolean isRideExpired = intent.getBooleanExtra("ride_expired", false);

            if (isRideExpired) {
                // Tell the user the request expired
                new AlertDialog.Builder(this)
                        .setTitle("Ride Request Expired")
                        .setMessage("Your ride request has expired because no drivers were found nearby. Please try again.")
                        .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                        .show();

                intent.removeExtra("ride_expired"); // Consume the flag
                return; // Return immediately, don't pass to mapFragment in this case
            }

            // Get other notification data from intent
            String status = intent.getStringExtra("status");
            String message = intent.getStringExtra("message");
            String event = intent.getStringExtra("event"); // For fare confirmation/cancellation

            Log.d(TAG, "Handling notification intent: status=" + status + ", event=" + event);

            // Route ALL notifications to the MainMapFragment. Its add is still pending during
            // onCreate, so it keeps the intent and handles it once resumed.
            if (mapFragment != null) {
                mapFragment.handleNotificationIntent(intent);
            }
        }
    }



    /**
     * Builds a notification from two custom RemoteViews layouts, collapsed and expanded.
     * DecoratedCustomViewStyle draws the system header and icon around them. It is posted with the
     * fixed ID 1, so each call replaces the previous notification instead of adding another.
     */
    private void showNotification() {
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_small_view);
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.notification_large_view);
        Notification notification = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ (API 29+)
                notification = new NotificationCompat.Builder(this, "my_channel")
                        .setSmallIcon(R.drawable.ic_car)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle()) // Important!
                        .setCustomContentView(contentView)
                        .setCustomBigContentView(expandedView)
                        .setColor(ContextCompat.getColor(this, R.color.primary_orange)) // Accent color
                        .setDefaults(Notification.DEFAULT_ALL) // Play sound, vibrate
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // Show on lock screen
                        .build();

            }

        notificationManager.notify(1, notification);
    }

    /**
     * Channels exist only on Android 8+ (API 26); older versions create nothing. Creating a
     * channel that already exists is accepted and keeps the user's own settings for it, so running
     * this on every onCreate does not duplicate or reset the channel.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Ride & App Updates";
            String description = "Urgent notifications for rides and company updates";
            // IMPORTANCE_HIGH lets this channel's notifications appear as heads-up banners with
            // sound.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            @SuppressLint("WrongConstant") NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so preference changes made while this activity was paused are
        // shown.
        applyEmployeeModeUI(); // Ensure UI is updated on resume
        Log.d(TAG, "onResume - checking if we need to handle permission changes");

        // Only check permissions if we've already returned from settings
        // This prevents the dialog from reappearing after permission request
        new Handler().postDelayed(() -> {
            // Acts only when a settings button set hasReturnedFromSettings. The same return also
            // reaches onActivityResult with its own longer delay, and canShowDialog checks in both
            // paths keep them from opening two dialogs at once.
            if (hasReturnedFromSettings) {
                Log.d(TAG, "Returned from settings, handling permission changes");
                handlePermissionChange();
            }
        }, 500);
    }

    /**
     * Dismiss any currently showing dialogs
     */
    private void dismissCurrentDialogs() {
        if (currentPermissionDialog != null && currentPermissionDialog.isShowing()) {
            currentPermissionDialog.dismiss();
            currentPermissionDialog = null;
        }
        if (currentGPSDialog != null && currentGPSDialog.isShowing()) {
            currentGPSDialog.dismiss();
            currentGPSDialog = null;
        }

        unregisterGpsReceiver(); // Always unregister receiver when dismissing dialogs
        // Clearing the flag here lets the caller open its own dialog straight afterwards. Every
        // show method calls this first and then canShowDialog.
        isShowingDialog = false;
    }

    /**
     * Register GPS receiver if not already registered
     */
    private void registerGpsReceiver() {
        // Guarded by isReceiverRegistered, so showing the location dialog again does not register
        // the same receiver twice.
        if (!isReceiverRegistered) {
            IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
            registerReceiver(gpsReceiver, filter);
            isReceiverRegistered = true;
        }
    }

    /**
     * Unregister GPS receiver if registered
     */
    private void unregisterGpsReceiver() {
        if (isReceiverRegistered) {
            // The catch covers a receiver already removed elsewhere. The flag is cleared either
            // way, so the state cannot stay stuck as registered.
            try {
                unregisterReceiver(gpsReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Receiver not registered", e);
            }
            isReceiverRegistered = false;
        }
    }

    /**
     * Create a custom dialog with your custom design
     */
    private AlertDialog createCustomDialog(String title, String message,
                                           String positiveText, String negativeText,
                                           View.OnClickListener positiveListener,
                                           View.OnClickListener negativeListener) {

        // Builds the dialog but does not show it; callers add their own dismiss listener and call
        // show. Both buttons run the caller's listener first and then dismiss, so the caller's
        // dismiss listener fires after the button's action. Either listener may be null.
        // setCancelable(false) stops back presses and outside taps from closing it, so the user
        // has to pick a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom_permission, null);

        TextView titleTextView = dialogView.findViewById(R.id.dialog_title);
        TextView messageTextView = dialogView.findViewById(R.id.dialog_message);
        MaterialButton positiveButton = dialogView.findViewById(R.id.btn_positive);
        MaterialButton negativeButton = dialogView.findViewById(R.id.btn_negative);

        titleTextView.setText(title);
        messageTextView.setText(message);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);

        AlertDialog dialog = builder.setView(dialogView)
                .setCancelable(false)
                .create();

        // Set transparent background for the dialog window
        if (dialog.getWindow() != null) {
            // The transparent window background leaves the inflated layout's own background as the
            // only one drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Set click listeners
        positiveButton.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
            dialog.dismiss();
        });

        negativeButton.setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * Check if we can show a dialog (not already showing and activity is not finishing)
     */
    private boolean canShowDialog() {
        // isFinishing is included so no dialog is attached to an activity that is being closed.
        return !isShowingDialog && !isFinishing();
    }

    /**
     * Check permissions and notify fragments when ready
     */
    private void checkLocationAndGPS() {
        // Entry point of the chain: permission, then location services, then notification
        // permission, then the map fragment is notified. shouldShowRequestPermissionRationale
        // returns false both before the first request and after a permanent denial, so both of
        // those cases reach showPermissionSettingsDialog here.
        if (!canShowDialog()) {
            Log.d(TAG, "Dialog already showing, skipping permission check");
            return;
        }

        if (!hasLocationPermission()) {
            Log.d(TAG, "Requesting location permissions");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionRationaleDialog();
            } else {
                showPermissionSettingsDialog();
            }
        } else {
            Log.d(TAG, "Location permissions already granted");
            checkGPSStatusAndNotify();
        }
    }

    /**
     * Check if GPS is on and notify fragments accordingly
     */
    private void checkGPSStatusAndNotify() {
        // With location services on, the chain moves on to the notification step. Otherwise it
        // continues from the dialog's receiver or from the return out of settings.
        if (isGPSOn()) {
            Log.d(TAG, "GPS is enabled, checking notification permission");
            checkNotificationPermission();
        } else {
            Log.d(TAG, "GPS is disabled, showing GPS settings dialog");
            showGPSSettingsDialog();
        }
    }

    /**
     * Check notification permission for Android 13+ and notify fragments
     */
    private void checkNotificationPermission() {
        // POST_NOTIFICATIONS exists from Android 13 (API 33). The answer to a request arrives in
        // onRequestPermissionsResult, which notifies the map fragment whatever the answer, so
        // every branch ends in that notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Requesting notification permission");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        NOTIFICATION_PERMISSION_CODE);
            } else {
                Log.d(TAG, "Notification permission already granted");
                notifyFragmentsPermissionsGranted();
            }
        } else {
            // For older versions, notification permission is granted by default
            notifyFragmentsPermissionsGranted();
        }
    }
    /**
     * Check if location permissions are granted
     */
    public boolean hasLocationPermission() {
        // Both fine and coarse must be granted. A user who allowed only approximate location gets
        // false.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check if GPS is enabled
     */

    public boolean isGPSOn() {
        // Returns true only when both the GPS and the network provider are enabled. A device with
        // just one of them on counts as off, and the location dialog stays up.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Add debug logs to track the actual status
        Log.d(TAG, "GPS Status Check - GPS Provider: " + isGpsEnabled + ", Network Provider: " + isNetworkEnabled);

        return isGpsEnabled && isNetworkEnabled;
    }

    /**
     * Show GPS settings dialog with improved handling
     */
    private void showGPSSettingsDialog() {
        // Closing other dialogs first also clears isShowingDialog, so the following canShowDialog
        // check fails only if the activity is finishing.
        dismissCurrentDialogs();

        if (!canShowDialog()) {
            Log.d(TAG, "Cannot show GPS dialog, activity finishing or dialog already showing");
            return;
        }

        isShowingDialog = true;

        // Register the receiver before showing the dialog
        registerGpsReceiver();

        // The receiver is registered before the dialog shows, so switching location on from the
        // quick settings panel closes the dialog without a trip to settings. The Settings button
        // hands the return to onActivityResult (GPS_REQUEST_CODE) and, through
        // hasReturnedFromSettings, to onResume. Exit finishes the activity.
        currentGPSDialog = createCustomDialog(
                "Location Required",
                "Location is turned off. Please enable it to use the app.",
                "Settings",
                "Exit",
                v -> {
                    isShowingDialog = false;
                    hasReturnedFromSettings = true;
                    // Don't unregister here - we'll unregister when the GPS is actually turned on
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST_CODE);
                },
                v -> {
                    isShowingDialog = false;
                    finish();
                }
        );

        // Set a dismiss listener to clean up receiver registration
        currentGPSDialog.setOnDismissListener(dialog -> {
            isShowingDialog = false;
            currentGPSDialog = null;
            unregisterGpsReceiver();
        });

        currentGPSDialog.show();
    }

    /**
     * Show permission rationale dialog
     */
    private void showPermissionRationaleDialog() {
        dismissCurrentDialogs();

        if (!canShowDialog()) {
            Log.d(TAG, "Cannot show permission rationale dialog, activity finishing or dialog already showing");
            return;
        }

        isShowingDialog = true;

        // Grant asks the system again for fine and coarse together, answered in
        // onRequestPermissionsResult under FINE_PERMISSION_CODE. Exit finishes the activity.
        currentPermissionDialog = createCustomDialog(
                "Permission Required",
                "We need your location to show nearby drivers and rides.",
                "Grant",
                "Exit",
                v -> {
                    isShowingDialog = false;
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            FINE_PERMISSION_CODE);
                },
                v -> {
                    isShowingDialog = false;
                    finish();
                }
        );

        currentPermissionDialog.setOnDismissListener(dialog -> {
            isShowingDialog = false;
            currentPermissionDialog = null;
        });

        currentPermissionDialog.show();
    }

    /**
     * Show permission settings dialog
     */
    private void showPermissionSettingsDialog() {
        dismissCurrentDialogs();

        if (!canShowDialog()) {
            Log.d(TAG, "Cannot show permission settings dialog, activity finishing or dialog already showing");
            return;
        }

        isShowingDialog = true;

        // Opens this app's details page in system settings. The return is handled in
        // onActivityResult under APP_SETTINGS_REQUEST_CODE and, through hasReturnedFromSettings,
        // in onResume.
        currentPermissionDialog = createCustomDialog(
                "Permission Required",
                "Location permission has been denied permanently. Please enable it in app settings to use the app.",
                "Settings",
                "Exit",
                v -> {
                    isShowingDialog = false;
                    hasReturnedFromSettings = true;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Uri.fromParts builds "package:" followed by getPackageName(), the form
                    // ACTION_APPLICATION_DETAILS_SETTINGS expects for opening one app's page.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, APP_SETTINGS_REQUEST_CODE);
                },
                v -> {
                    isShowingDialog = false;
                    finish();
                }
        );

        currentPermissionDialog.setOnDismissListener(dialog -> {
            isShowingDialog = false;
            currentPermissionDialog = null;
        });

        currentPermissionDialog.show();
    }

    /**
     * Notify fragments that permissions and GPS are ready
     */
    private void notifyFragmentsPermissionsGranted() {
        // Check if mapFragment is ready
        if (mapFragment != null && mapFragment.isAdded()) {
            // isAdded becomes true only after the add transaction from onCreate has run. Until
            // then the call posts itself again every 500 ms, and the isDestroyed check ends that
            // loop. Several paths call this method, so onLocationPermissionsGranted may run more
            // than once.
            Log.d(TAG, "Notifying MainMapFragment that permissions are granted");
            mapFragment.onLocationPermissionsGranted();
        } else if (!isDestroyed()) {
            Log.w(TAG, "MapFragment not ready for notification, will retry");
            // Retry after a short delay, until this activity is destroyed
            new Handler().postDelayed(this::notifyFragmentsPermissionsGranted, 500);
        }
    }

    // PUBLIC METHODS FOR FRAGMENTS TO CALL

    /**
     * Method for MainMapFragment to check if it's ready
     */
    public boolean isMapFragmentReady() {
        // Uses the same readiness test as notifyFragmentsPermissionsGranted.
        return mapFragment != null && mapFragment.isAdded();
    }

    /**
     * Method for fragments to check permission status
     */
    public boolean areLocationPermissionsGranted() {
        return hasLocationPermission();
    }

    /**
     * Method for fragments to check GPS status
     */
    public boolean isGPSEnabled() {
        return isGPSOn();
    }

    /**
     * Method for fragments to trigger permission check when needed
     */
    public void requestLocationPermissionCheck() {
        // Goes through the dialog chain, unlike checkPermissionsWhenNeeded, which asks the system
        // directly.
        checkLocationAndGPS();
    }

    /**
     * Method for MainMapFragment to request permission check only when needed
     */
    public void checkPermissionsWhenNeeded() {
        // Asks the system directly, with no rationale or settings dialog in front. When permission
        // and location services are already in place, it notifies the map fragment straight away
        // without the notification permission step.
        Log.d(TAG, "Fragment requested permission check");
        if (!canShowDialog()) {
            Log.d(TAG, "Dialog already showing, skipping permission check");
            return;
        }

        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    FINE_PERMISSION_CODE);
        } else if (!isGPSOn()) {
            showGPSSettingsDialog();
        } else {
            notifyFragmentsPermissionsGranted();
        }
    }

    /**
     * Handle permission changes from app settings
     */
    public void handlePermissionChange() {
        // Clearing the flag first makes this run once per settings trip. dismissCurrentDialogs
        // resets isShowingDialog, so the follow-up checks can open a new dialog. The delayed
        // branch checks isFinishing and canShowDialog again, because the activity may have closed
        // or another dialog opened during the 300 ms.
        Log.d(TAG, "Handling permission change from app settings");
        hasReturnedFromSettings = false;

        // Dismiss any existing dialogs
        dismissCurrentDialogs();

        // Check if permissions are now granted
        if (hasLocationPermission()) {
            Log.d(TAG, "Permissions are now granted, checking GPS status");
            checkGPSStatusAndNotify();
        } else {
            Log.d(TAG, "Permissions still not granted, showing permission dialog");
            // Only show permission dialog if we can
            new Handler().postDelayed(() -> {
                if (!isFinishing() && canShowDialog()) {
                    checkLocationAndGPS();
                }
            }, 300);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0], the fine-location result, decides, because fine is always first in
        // the arrays requested here. With approximate-only granted, the denied branch runs. An
        // empty grantResults, which the system delivers when a request is interrupted, also counts
        // as denied.
        if (requestCode == FINE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Location permissions granted");
                checkGPSStatusAndNotify();
            } else {
                Log.e(TAG, "Location permissions denied");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Log.d(TAG, "Showing permission rationale dialog");
                    showPermissionRationaleDialog();
                } else {
                    Log.d(TAG, "Permission denied permanently, showing settings dialog");
                    showPermissionSettingsDialog();
                }
            }
        } else if (requestCode == NOTIFICATION_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Notification permission granted");
            } else {
                Log.w(TAG, "Notification permission denied, continuing anyway");
            }
            // Always notify fragments regardless of notification permission result
            notifyFragmentsPermissionsGranted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Settings screens do not report what the user changed, so resultCode is not read and the
        // real state is read again after the delay. The three outcomes: everything ready notifies
        // the map fragment, permission alone reopens the location dialog, and no permission
        // restarts the whole chain.
        if (requestCode == GPS_REQUEST_CODE) {
            Log.d(TAG, "Returned from GPS settings");
            // Give a small delay to ensure settings are applied
            new Handler().postDelayed(() -> {
                Log.d(TAG, "Checking GPS status after delay");
                // Check GPS status after returning from settings
                boolean gpsEnabled = isGPSOn();
                boolean permissionsGranted = hasLocationPermission();

                Log.d(TAG, "After GPS settings return - GPS: " + gpsEnabled + ", Permissions: " + permissionsGranted);

                if (gpsEnabled && permissionsGranted) {
                    Log.d(TAG, "GPS is now enabled and permissions granted, notifying fragments");
                    notifyFragmentsPermissionsGranted();
                } else if (permissionsGranted) {
                    Log.d(TAG, "Permissions granted but GPS still disabled, showing GPS dialog");
                    if (canShowDialog()) {
                        showGPSSettingsDialog();
                    }
                } else {
                    Log.d(TAG, "Permissions not granted, checking permissions again");
                    if (canShowDialog()) {
                        checkLocationAndGPS();
                    }
                }
            }, 1000);

        } else if (requestCode == APP_SETTINGS_REQUEST_CODE) {
            Log.d(TAG, "Returned from app settings");
            // Give more time for the system to apply permission changes
            new Handler().postDelayed(() -> {
                Log.d(TAG, "Checking permissions after app settings return");
                // Check permissions after returning from app settings
                boolean permissionsGranted = hasLocationPermission();
                Log.d(TAG, "After app settings return - Permissions: " + permissionsGranted);

                if (permissionsGranted) {
                    Log.d(TAG, "Permissions are now granted, checking GPS status");
                    checkGPSStatusAndNotify();
                } else {
                    Log.d(TAG, "Permissions still not granted, showing permission dialog");
                    // Only show dialog if we can
                    if (canShowDialog()) {
                        checkLocationAndGPS();
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open dialog, so no dialog window outlives the activity. It also unregisters
        // gpsReceiver, which is registered only while the location dialog is up.
        dismissCurrentDialogs();
    }

    /**
     * Initialize employee mode state from SharedPreferences
     */
    private void initializeEmployeeMode() {
        // Copies the stored flags into Passenger's static state. Company data is restored only
        // when both ID and name are stored, with -1 and null marking "absent": for example
        // company_id 7 with a stored company_name is saved, while either one missing leaves
        // Passenger's company data unchanged.
        boolean isEmployeeMode = getSharedPreferences("auth", MODE_PRIVATE)
                .getBoolean("is_employee_mode", false);

        Passenger.setEmployeeMode(isEmployeeMode);

        // Also restore employee data
        Integer companyId = getSharedPreferences("auth", MODE_PRIVATE)
                .getInt("company_id", -1);
        String companyName = getSharedPreferences("auth", MODE_PRIVATE)
                .getString("company_name", null);


        if (companyId != -1 && companyName != null) {
            Passenger.saveEmployeeData(companyId, companyName);
        }
        boolean isEmployee = getSharedPreferences("auth", MODE_PRIVATE)
                .getBoolean("is_employee", false);
        Passenger.isEmployee=isEmployee;
    }

    /**
     * Call this method when employee mode changes to refresh the UI
     */
    public void refreshForModeChange() {
        // Reinitialize employee mode state
        initializeEmployeeMode();

        // Refresh the map fragment
        Fragment mapFragment = getSupportFragmentManager()
                .findFragmentByTag("map");
        // The local variable hides the mapFragment field; the tag lookup finds the instance the
        // FragmentManager holds.
        if (mapFragment instanceof MainMapFragment) {
            ((MainMapFragment) mapFragment).refreshForModeChange();
        }
    }
    /**
     * Returning true from the listener lets the tapped item become selected, and false keeps the
     * old selection. Map turns employee mode off. Company turns it on only for an employee whose
     * company_state is "linked"; otherwise a toast shows and the selection goes back to Map.
     * Settings opens ProfileActivity without changing the selection. Each mode change saves the
     * preference, and toggleEmployeeMode saves it again and reapplies the UI.
     */
    private void initializeEmployeeModeToggle() {
        BottomNavigationView toggle = findViewById(R.id.mode_switcher_nav);
        if (toggle != null) {
            // ---  Set the listener for when the user *actually taps* a button ---
            toggle.setOnItemSelectedListener(new BottomNavigationView.OnItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    int itemId = item.getItemId();
                    SharedPreferences prefs = getSharedPreferences("auth", MODE_PRIVATE);

                    if (itemId == R.id.nav_map) {
                        // If the user taps the "Map" button
                        boolean currentMode = prefs.getBoolean("is_employee_mode", false);
                        if (currentMode) {
                            // Turn employee mode off and apply the change
                            prefs.edit().putBoolean("is_employee_mode", false).apply();
                            toggleEmployeeMode(false);
                        }
                        return true; // Selection is allowed

                    } else if (itemId == R.id.nav_company_rides) {
                        // A user tapping the "Company" button
                        boolean isEmployee = prefs.getBoolean("is_employee", false);
                        String companyState = prefs.getString("company_state", "none");
                        boolean currentMode = prefs.getBoolean("is_employee_mode", false);

                        if (isEmployee && "linked".equals(companyState)) {
                            if (!currentMode) {
                                // Turn employee mode on and apply the change
                                prefs.edit().putBoolean("is_employee_mode", true).apply();
                                toggleEmployeeMode(true);
                            }
                            return true; // Selection is allowed

                        } else {
                            // User is not ready, show a message and prevent the tap
                            Toast.makeText(MainActivity.this, "Please link to a company first", Toast.LENGTH_SHORT).show();

                            // Important: Reset to the logical state (Map is selected)
                            toggle.setOnItemSelectedListener(null); // Temporarily remove listener
                            // The listener is removed before setSelectedItemId so this selection
                            // made in code does not re-enter the handler. The method is then
                            // called again to attach a fresh listener.
                            toggle.setSelectedItemId(R.id.nav_map);
                            initializeEmployeeModeToggle();     // Re-attach listener

                            return false; // Selection is disallowed
                        }

                    } else if (itemId == R.id.nav_setting) {
                        Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                        // The result arrives in onActivityResult, which acts only on
                        // GPS_REQUEST_CODE and APP_SETTINGS_REQUEST_CODE. Preference changes made
                        // on that screen are picked up by applyEmployeeModeUI in onResume.
                        startActivityForResult(intent, 1001);
                    }

                    // For the Settings button, we always prevent the selection from changing
                    return false;
                }
            });
        }
    }


    /**
     * Turns three stored values into the bar's state and the visible fragment. Company rides show
     * only when is_employee_mode, is_employee and company_state "linked" all hold; any other mix
     * shows the map. Example: is_employee true, company_state "pending", mode true, so the mode is
     * saved back as false, the company item stays visible, Map is selected and the map fragment
     * shows.
     */
    public void applyEmployeeModeUI() {
        boolean isEmployeeMode = getSharedPreferences("auth", MODE_PRIVATE)
                .getBoolean("is_employee_mode", false);
        boolean isEmployee = getSharedPreferences("auth", MODE_PRIVATE)
                .getBoolean("is_employee", false);
        // Falls back to the cached field rather than to "none" when the key is missing.
        companyState = getSharedPreferences("auth", MODE_PRIVATE)
                .getString("company_state", companyState);


        // Override employee mode if pending
        if ("pending".equals(companyState) && isEmployeeMode) {
            isEmployeeMode = false;
            getSharedPreferences("auth", MODE_PRIVATE).edit()
                    .putBoolean("is_employee_mode", false).apply();
            Log.d(TAG, "User is pending approval, disabling employee mode");
        }

        BottomNavigationView toggle = findViewById(R.id.mode_switcher_nav);
        if (toggle != null) {
            // Always show the toggle; the company item only for linked/pending employees
            toggle.setVisibility(View.VISIBLE);
            // The company item is visible for linked and for pending employees, but only a linked
            // employee can select it.
            MenuItem companyItem = toggle.getMenu().findItem(R.id.nav_company_rides);
            if (companyItem != null) {
                companyItem.setVisible(isEmployee && ("linked".equals(companyState) || "pending".equals(companyState)));
            }

            if (isEmployee && "linked".equals(companyState)) {
                // Determine the correct item ID that should be selected based on the mode
                int expectedItemId = isEmployeeMode ? R.id.nav_company_rides : R.id.nav_map;

                // Only update the selection if it's different from what's currently set
                if (toggle.getSelectedItemId() != expectedItemId) {
                    // Uses the same detach, select, re-attach steps as the listener, so this
                    // selection made in code does not toggle the mode.
                    toggle.setOnItemSelectedListener(null); // Temporarily remove listener
                    toggle.setSelectedItemId(expectedItemId); // Set correct selection
                    initializeEmployeeModeToggle(); // Re-attach our custom listener
                }
            } else {
                // If not a linked employee, always default to the Map button
                if (toggle.getSelectedItemId() == R.id.nav_company_rides) {
                    toggle.setOnItemSelectedListener(null);
                    toggle.setSelectedItemId(R.id.nav_map);
                    initializeEmployeeModeToggle();
                }
            }
        }

        // Show appropriate fragment
        if (isEmployeeMode && isEmployee && "linked".equals(companyState)) {
            showCompanyRides();
        } else {
            showMapFragment();
        }
    }



    /**
     * Saves the mode and then reapplies the UI. applyEmployeeModeUI can still show the map, or
     * reset the flag, when the user is not a linked employee.
     */
    public void toggleEmployeeMode(boolean isEmployeeMode) {
        SharedPreferences authPrefs = getSharedPreferences("auth", Context.MODE_PRIVATE);
        authPrefs.edit().putBoolean("is_employee_mode", isEmployeeMode).apply();

        Log.d(TAG, "Employee mode toggled to: " + isEmployeeMode);

        applyEmployeeModeUI();
    }




    /**
     * Reads company_state from preferences again through applyEmployeeModeUI; no request is sent.
     */
    public void refreshCompanyState() {
        Log.d(TAG, "Refreshing company state");
        applyEmployeeModeUI(); // Simply apply UI based on current state
    }

    /**
     * Makes no network request: it logs the stored employee state and reapplies the UI from
     * preferences.
     */
    private void fetchCompanyInfoIfNeeded() {
        // Check the stored state
        SharedPreferences authPrefs = getSharedPreferences("auth", Context.MODE_PRIVATE);
        boolean isEmployee = authPrefs.getBoolean("is_employee", false);
        String companyState = authPrefs.getString("company_state", "none");

        Log.d(TAG, "Current employee state - isEmployee: " + isEmployee + ", companyState: " + companyState);

        applyEmployeeModeUI();
    }

    /**
     * Shows the map and hides company rides in one transaction, so one fragment is shown and the
     * other hidden. setReorderingAllowed lets the FragmentManager combine the paired show and
     * hide. A commit after the activity's state is saved throws IllegalStateException, and the
     * catch logs that instead of crashing.
     */
    public void showMapFragment() {
        if (mapFragment == null || companyRidesFragment == null) {
            return;
        }

        try {
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .show(mapFragment)
                    .hide(companyRidesFragment)
                    .commit();
            Log.i(TAG, "Map fragment loaded");
        } catch (Exception e) {
            Log.e(TAG, "Error showing map fragment", e);
        }
    }
    /**
     * Works like showMapFragment with the two fragments swapped, and handles errors the same way.
     */
    public void showCompanyRides() {
        if (mapFragment == null || companyRidesFragment == null) {
            return;
        }

        try {
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .show(companyRidesFragment)
                    .hide(mapFragment)
                    .commit();
            Log.i(TAG, "Company rides fragment loaded");
        } catch (Exception e) {
            Log.e(TAG, "Error showing company rides fragment", e);
        }
    }
}
