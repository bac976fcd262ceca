/*
 * Shows the launch logo, asks for notification permission on newer Android, and decides which
 * screen the passenger lands on. With a connection it reads the stored auth token: with none it
 * routes to onboarding or login after a delay, based on a saved onboarding flag; with one it calls
 * the bootstrap endpoint, stores the returned user and config, syncs the Firebase messaging token
 * in the background, and opens the main screen, passing ride details when a ride is live. Delayed
 * routes run on one main-thread Handler and pass through navigateTo, whose hasNavigated flag lets
 * only the first of them start a screen. Without a connection, or when the bootstrap request fails
 * in transport, a non-cancelable dialog offers retry or exit.
 */
package com.zenrira.ecabpassengerapp;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Responses.BootstrapResponse;
import com.zenrira.ecabpassengerapp.Model.Passenger;
import com.zenrira.ecabpassengerapp.Model.User;
import com.zenrira.ecabpassengerapp.Utils.NetworkUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before each delayed route fires, so 3000 keeps the logo up for three
     * seconds after the route is decided.
     */
    private static final int SPLASH_DURATION = 3000;
    /**
     * Bound to the main looper so posted routes run on the UI thread; onDestroy clears it so no
     * pending route fires after the screen is gone.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first navigateTo call; any later post, such as one queued by a second retry,
     * returns early instead of starting a target twice.
     */
    private boolean hasNavigated = false;
    /**
     * Kept so a repeat show is skipped while it is visible and so dismissal and onDestroy can
     * close it.
     */
    private AlertDialog noInternetDialog;
    private AlertDialog networkErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_splash_screen);

        // Initialize logo animation (simple fade-in)
        ImageView logo = findViewById(R.id.splashLogo);
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        logo.startAnimation(fadeIn);

        // Routing does not wait for the permission answer; the network check runs right after the
        // request is issued.
        requestPostNotificationsIfNeeded();
        ensureNetworkThenProceed();
    }

    private void requestPostNotificationsIfNeeded() {
        // Notification permission is only requested at runtime from API 33 (TIRAMISU); on older
        // versions nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // 1001 is the request code handed back with the user's answer.
                requestPermissions(
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1001
                );
            }
        }
    }

    /**
     * Runs on first launch and from each Retry button: with connectivity it closes both dialogs
     * before routing, otherwise it shows the no-internet dialog, which stays up when a retry still
     * finds no network.
     */
    private void ensureNetworkThenProceed() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            dismissNoInternetDialog();
            dismissNetworkErrorDialog();
            checkSavedUser();
        } else {
            showNoInternetDialog();
        }
    }

    private void showNoInternetDialog() {
        // The guard keeps repeated retries without connectivity from stacking copies of the
        // dialog.
        if (noInternetDialog != null && noInternetDialog.isShowing()) return;
        noInternetDialog = new AlertDialog.Builder(this)
                .setView(R.layout.dialog_no_internet)
                .setCancelable(false)
                .create();

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        if (noInternetDialog.getWindow() != null) {
            noInternetDialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        noInternetDialog.show();

        // Buttons are looked up after show(), once the dialog's content view exists; Retry reruns
        // the whole network check.
        noInternetDialog.findViewById(R.id.btn_retry).setOnClickListener(v -> ensureNetworkThenProceed());
        // The exit button is optional in the layout, hence the null check; it closes the splash
        // screen.
        if (noInternetDialog.findViewById(R.id.btn_exit) != null) {
            noInternetDialog.findViewById(R.id.btn_exit).setOnClickListener(v -> finish());
        }
    }

    /**
     * Same pattern as the no-internet dialog with its own layout, shown when the bootstrap request
     * fails in transport.
     */
    private void showNetworkErrorDialog() {
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) return;
        networkErrorDialog = new AlertDialog.Builder(this)
                .setView(R.layout.dialog_no_network)
                .setCancelable(false)
                .create();

        if (networkErrorDialog.getWindow() != null) {
            networkErrorDialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        networkErrorDialog.show();

        networkErrorDialog.findViewById(R.id.btn_retry).setOnClickListener(v -> ensureNetworkThenProceed());
        if (networkErrorDialog.findViewById(R.id.btn_exit) != null) {
            networkErrorDialog.findViewById(R.id.btn_exit).setOnClickListener(v -> finish());
        }
    }

    /**
     * Clearing the field after dismissing lets the next show build a fresh dialog; a dialog that
     * is not showing is left as it is.
     */
    private void dismissNoInternetDialog() {
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
            noInternetDialog = null;
        }
    }

    private void dismissNetworkErrorDialog() {
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
            networkErrorDialog = null;
        }
    }

    /**
     * Posting through mainHandler, rather than starting at once, lets onDestroy cancel the route.
     */
    private void navigateToLoginDelayed() {
        mainHandler.postDelayed(() -> navigateTo(LoginActivity.class), SPLASH_DURATION);
    }

    private void navigateToMainDelayed() {
        mainHandler.postDelayed(() -> navigateTo(MainActivity.class), SPLASH_DURATION);
    }

    private void navigateTo(Class<?> target) {
        // Returns early when a route already ran or the activity is closing, e.g. a delayed post
        // that fires after the user left.
        if (hasNavigated || isFinishing()) return;
        hasNavigated = true;
        // Starting a new task and clearing the old one means Back from the target does not return
        // to the splash.
        Intent intent = new Intent(this, target)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void checkSavedUser() {
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        // A missing token reads as an empty string, so no login and an empty stored token both
        // take the no-token branch.
        String token = getSharedPreferences("auth", 0).getString("token", "");

        if (token.isEmpty()) {
            // An unset flag counts as false, so a first install goes to onboarding; once it is
            // true the route is login, both after the splash delay.
            boolean finished = getSharedPreferences("onboarding", 0).getBoolean("is_finished", false);
            if (!finished) {
                // Show splash for 3 seconds, then navigate to onboarding
                mainHandler.postDelayed(() -> navigateTo(OnboardingActivity.class), SPLASH_DURATION);
            } else {
                navigateToLoginDelayed();
            }
            return;
        }

        // Bootstrap call (asynchronous)
        apiService.getBootstrap("Bearer " + token).enqueue(new Callback<BootstrapResponse>() {
            @Override
            public void onResponse(Call<BootstrapResponse> call, Response<BootstrapResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        BootstrapResponse bootstrap = response.body();

                        // 1. Save User Data
                        if (bootstrap.user != null) {
                            // User data is saved before the auth check, so it is written to
                            // storage even when auth then proves invalid.
                            Passenger.savePassengerData(bootstrap.user, token);
                            saveUserToPrefs(bootstrap.user, token);
                        }

                        // 2. Save Config
                        if (bootstrap.config != null) {
                            // Of the config, only the vehicle types version is stored.
                            getSharedPreferences("config", 0).edit()
                                    .putString("vehicle_types_version", bootstrap.config.vehicle_types_version)
                                    .apply();
                        }

                        // 3. Routing Logic
                        if (bootstrap.auth == null || !bootstrap.auth.valid) {
                            navigateToLoginDelayed();
                            return;
                        }

                        if (bootstrap.user != null) {
                            // The token sync is not awaited; routing continues at once.
                            syncFcmTokenNonBlocking(token, bootstrap.user.isHasFcmToken());
                        }

                        // Check active ride
                        if (bootstrap.ride != null) {
                            // Any of these four statuses counts as a live ride: the main screen
                            // opens immediately, without the splash delay or the hasNavigated
                            // check, carrying status and id as extras.
                            if ("ONGOING".equals(bootstrap.ride.status) ||
                                    "ARRIVED".equals(bootstrap.ride.status) ||
                                    "STARTED".equals(bootstrap.ride.status) ||
                                    "ACCEPTED".equals(bootstrap.ride.status)) {
                                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                intent.putExtra("ride_status", bootstrap.ride.status);
                                intent.putExtra("ride_id", bootstrap.ride.ride_id);
                                startActivity(intent);
                                finish();
                                return;
                            } else if ("EXPIRED".equals(bootstrap.ride.status)) {
                                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                intent.putExtra("ride_expired", true);
                                startActivity(intent);
                                finish();
                                return;
                            }
                        }

                        // Default: Main
                        navigateToMainDelayed();

                    } catch (Exception e) {
                        Log.e("Splash", "Bootstrap error", e);
                        navigateToLoginDelayed();
                    }
                } else {
                    // Every unsuccessful HTTP code, 401 or otherwise, ends at login after the
                    // delay.
                    Log.e("Splash", "Bootstrap failed: " + response.code());
                    if (response.code() == 401) {
                        navigateToLoginDelayed();
                    } else {
                        navigateToLoginDelayed();
                    }
                }
            }

            @Override
            public void onFailure(Call<BootstrapResponse> call, Throwable t) {
                Log.e("Splash", "Network error", t);
                // A transport failure offers a retry instead of routing. The stored token is kept.
                // A splash screen the user has already left shows nothing.
                if (!isFinishing() && !isDestroyed()) showNetworkErrorDialog();
            }
        });
    }


    /**
     * Stores the token and the user as Gson JSON under "auth", plus company state, which defaults
     * to "none"; is_employee is true only for "linked", so a null company status gives "none" and
     * false.
     */
    private void saveUserToPrefs(User user, String token) {
        SharedPreferences.Editor editor = getSharedPreferences("auth", 0).edit();
        editor.putString("token", token);
        editor.putString("user", new Gson().toJson(user));

        String companyState = user.getCompanyStatus() != null ? user.getCompanyStatus() : "none";
        editor.putString("company_state", companyState);
        // Persist a simple flag so other screens can check company linkage without needing the model
        boolean isEmployee = "linked".equals(companyState);
        editor.putBoolean("is_employee", isEmployee);

        // getCompanyId returns a boxed value, so it is checked for null before putInt unboxes it.
        if (user.getCompanyId() != null) {
            editor.putInt("company_id", user.getCompanyId());
        }
        if (user.getCompanyName() != null) {
            editor.putString("company_name", user.getCompanyName());
        }
        editor.apply();
    }

    /**
     * Non-blocking FCM sync. Avoids duplicate registration if server already has token
     * and local token hasn't changed since last successful sync.
     */
    private void syncFcmTokenNonBlocking(String authToken, boolean serverHasToken) {
        // The token arrives asynchronously; on failure the sync is skipped with nothing logged.
        // With serverHasToken true and the token equal to the last synced one, nothing is sent; if
        // the server lacks a token, it registers even when unchanged.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) return; // silently ignore
            String fcmToken = task.getResult();
            String lastSent = getSharedPreferences("auth", 0).getString("last_synced_fcm_token", "");
            // lastSent defaults to empty, so on a first run any real token counts as changed.
            boolean changed = !fcmToken.equals(lastSent);
            if (!serverHasToken || changed) {
                registerFcmTokenWithBackend(authToken, fcmToken);
            }
        });
    }

    private void registerFcmTokenWithBackend(String apiToken, String fcmToken) {
        Log.d("Splash", "Registering FCM Token");
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        String bearer = "Bearer " + apiToken;

        // The JSON body carries the FCM token with fixed platform and app fields.
        String jsonBody = "{\"token\":\"" + fcmToken + "\",\"platform\":\"android\",\"app\":\"Passenger\"}";
        RequestBody body = RequestBody.create(
                jsonBody,
                MediaType.parse("application/json")
        );

        apiService.registerFcmToken(bearer, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.i("Splash", "FCM token registered successfully");
                    // persist last synced token
                    getSharedPreferences("auth", 0).edit().putString("last_synced_fcm_token", fcmToken).apply();
                } else {
                    Log.e("Splash", "FCM token registration failed with code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Splash", "FCM token registration request failed", t);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending post, which cancels any delayed route.
        mainHandler.removeCallbacksAndMessages(null);
        dismissNoInternetDialog();
        dismissNetworkErrorDialog();
    }
}
