/*
 * Drives the sign-in screen. onCreate sets up the binding and the Retrofit ApiService and wires
 * the fields and buttons. loginUser validates the input and sends one login call. Its callback
 * either hands the token and user to RegisterActivity's static helpers and opens MainActivity, or
 * shows the login button again and displays the server's message. The binding and apiService
 * fields are set in onCreate and used by every later method, so loginUser must not run before it.
 * startButtonLoading and stopButtonLoading swap the button and the progress indicator around the
 * request.
 */
package com.zenrira.ecabpassengerapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.LoginRequest;
import com.zenrira.ecabpassengerapp.API.Responses.LoginResponse;
import com.zenrira.ecabpassengerapp.Model.User;
import com.zenrira.ecabpassengerapp.databinding.ActivityLoginBinding;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Validates the phone and password, logs in, stores the returned token and user with
 * RegisterActivity's saveAuthToken, registers the FCM token, and opens MainActivity in a fresh task.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Created once in onCreate from the shared Retrofit instance and used only for the login call.
     */
    ApiService apiService;
    ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        EdgeToEdge.enable(this);

        apiService = ApiClient.getRetrofit().create(ApiService.class);

        // Clear errors when a field is edited again
        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
            // One listener serves both fields. It checks which field now has focus rather than
            // using v, so leaving a field (hasFocus false) changes nothing. Disabling the error
            // hides its message, and loginUser's setError turns it back on after the next failed
            // attempt.
            if (binding.phone.hasFocus() && binding.phoneLayout.isErrorEnabled()) {
                binding.phoneLayout.setErrorEnabled(false);
            }
            if (binding.password.hasFocus() && binding.passwordLayout.isErrorEnabled()) {
                binding.passwordLayout.setErrorEnabled(false);
            }
        };
        binding.phone.setOnFocusChangeListener(focusChangeListener);
        binding.password.setOnFocusChangeListener(focusChangeListener);

        // RegisterActivity opens on top of this screen, so this activity stays on the back stack.
        binding.registerButton.setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, RegisterActivity.class)));
        binding.loginButton.setOnClickListener(this::loginUser);
    }

    /**
     * Every field is validated before returning, so all errors show at once.
     */
    private void loginUser(View view) {
        // Both inputs are trimmed, so a password with leading or trailing spaces is sent without
        // them.
        String phone = binding.phone.getText().toString().trim();
        String password = binding.password.getText().toString().trim();

        boolean hasError = false;
        // Errors from the previous attempt are reset first. Focus is cleared so the next tap into
        // a field fires the focus listener, which then hides any new error.
        binding.phoneLayout.setError(null);
        binding.passwordLayout.setError(null);
        binding.phone.clearFocus();
        binding.password.clearFocus();

        // The Ethiopian format check runs only when the picker is on 251. The number must be nine
        // digits starting with 7 or 9: 912345678 passes, while 0912345678 fails because it has ten
        // digits and a leading 0. Any other country code accepts any non-empty number.
        if (phone.isEmpty()) {
            binding.phoneLayout.setError("Phone number is required");
            hasError = true;
        } else if (binding.countryCodePicker.getSelectedCountryCode().equals("251") && !phone.matches("^(?:7|9)\\d{8}$")) {
            binding.phoneLayout.setError("Invalid Ethiopian phone number");
            hasError = true;
        }

        if (password.isEmpty()) {
            binding.passwordLayout.setError("Password is required");
            hasError = true;
        }

        if (hasError) {
            return;
        }

        // "+251" plus "912345678" gives "+251912345678", the form the account was registered with.
        String phone1 = binding.countryCodePicker.getSelectedCountryCodeWithPlus() + phone;

        // The button is hidden so it cannot be tapped again while the request is in flight. The
        // error branch and onFailure both show it again.
        startButtonLoading();

        // Retrofit runs the call off the main thread and delivers both callbacks on the main
        // thread on Android, so the views can be changed directly inside them.
        apiService.loginUser(new LoginRequest(phone1, password)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // A 2xx response with an empty body or no data object falls to the else branch and
                // shows the generic message.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    String token = response.body().getData().getToken();
                    User user = response.body().getData().getUser();
                    Log.d("Login", "Token received");

                    // The session is saved before MainActivity starts, so it can read the token.
                    // The FCM sync then runs in the background with the same token.
                    RegisterActivity.saveAuthToken(LoginActivity.this, token, user);
                    syncFcmToken(token);

                    Toast.makeText(LoginActivity.this, "Logged in Successfully!", Toast.LENGTH_SHORT).show();
                    // NEW_TASK together with CLEAR_TASK removes this screen and anything beneath
                    // it, so Back from MainActivity does not return to login.
                    startActivity(new Intent(LoginActivity.this, MainActivity.class).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    // The message stays "Login failed" when there is no error body, when the body
                    // is not JSON, or when it lacks a string "message" key, because getString then
                    // throws JSONException.
                    String message = "Login failed";
                    if (response.errorBody() != null) {
                        try {
                            // The body can be read only once, so the string is kept and parsed.
                            String errorJson = response.errorBody().string();
                            message = new JSONObject(errorJson).getString("message");
                        } catch (IOException | JSONException e) {
                            Log.e("Login", "Unreadable error body", e);
                        }
                    }
                    Log.e("Login", response.toString());
                    stopButtonLoading();
                    // The Snackbar is anchored to the login button passed into loginUser, from
                    // which it finds a parent layout.
                    Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Retrofit calls this for transport failures such as no connection or a timeout.
                // HTTP error codes arrive in onResponse instead.
                Toast.makeText(LoginActivity.this,
                        "Network error: " + t.getMessage(),
                        Toast.LENGTH_SHORT).show();
                Log.e("Login", t.toString());
                stopButtonLoading();
            }
        });
    }

    private void startButtonLoading() {
        binding.loginButton.setVisibility(View.INVISIBLE);
        binding.loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void stopButtonLoading() {
        binding.loginButton.setVisibility(View.VISIBLE);
        binding.loadingIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Login does not wait for this; a failure is only logged.
     */
    private void syncFcmToken(String authToken) {
        // The FCM token is fetched asynchronously. An unsuccessful or null result ends here
        // without a call; otherwise the token is sent to the backend together with the auth token.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful() || task.getResult() == null) return;
            RegisterActivity.registerFcmTokenWithBackend(this, authToken, task.getResult());
        });
    }
}
