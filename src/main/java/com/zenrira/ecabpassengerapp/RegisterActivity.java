/*
 * Collects a passenger's sign-up details, checks them on the device and registers the account
 * through the API. The register button runs registerUser, which marks every invalid field on its
 * TextInputLayout and only sends a RegisterRequest when none failed, swapping the button for a
 * loading indicator meanwhile. A response carrying data stores the session through saveAuthToken
 * and opens MainActivity on a fresh task; other outcomes restore the button and show a message. A
 * shared focus listener clears a field's error when the user returns to it, and a global layout
 * listener scrolls the focused field into view when the keyboard takes up screen space. The two
 * static helpers keep no activity state and take a Context instead.
 */
package com.zenrira.ecabpassengerapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.RegisterRequest;
import com.zenrira.ecabpassengerapp.API.Responses.RegisterResponse;
import com.zenrira.ecabpassengerapp.Model.Passenger;
import com.zenrira.ecabpassengerapp.Model.User;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    ApiService apiService;
    /**
     * Supplies the calling code that both phone validation and the submitted number depend on.
     */
    CountryCodePicker countryCodePicker;

    // Views and layouts
    EditText nameField, emailField, phoneField, passwordField, confirmPasswordField;
    /**
     * Errors are shown on these wrapping layouts rather than on the EditTexts; each layout pairs
     * with the field that shares its prefix.
     */
    TextInputLayout nameLayout, emailLayout, phoneLayout, passwordLayout, confirmPasswordLayout;
    MaterialButton registerButton;
    TextView loginButton;
    LinearLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        EdgeToEdge.enable(this);

        apiService = ApiClient.getRetrofit().create(ApiService.class);

        // Initialize views
        nameField = findViewById(R.id.name);
        emailField = findViewById(R.id.email);
        phoneField = findViewById(R.id.phone);
        passwordField = findViewById(R.id.password);
        confirmPasswordField = findViewById(R.id.confirmPassword);
        registerButton = findViewById(R.id.registerButton);
        loginButton = findViewById(R.id.loginButton);
        loadingLayout = findViewById(R.id.loading_indicator);
        countryCodePicker = findViewById(R.id.countryCodePicker);
        nameLayout = findViewById(R.id.name_layout);
        emailLayout = findViewById(R.id.email_layout);
        phoneLayout = findViewById(R.id.phone_layout);
        passwordLayout = findViewById(R.id.password_layout);
        confirmPasswordLayout = findViewById(R.id.confirm_password_layout);

        // Load animations
        AnimationUtils.loadAnimation(this, R.anim.fade_in);

        // Set focus change listeners to clear errors when editing
        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
            // The view argument is ignored: every field is checked, so whichever field now holds
            // focus loses its error, while a field losing focus keeps its own.
            if (nameField.hasFocus() && nameLayout.isErrorEnabled()) {
                nameLayout.setErrorEnabled(false);
            }
            if (emailField.hasFocus() && emailLayout.isErrorEnabled()) {
                emailLayout.setErrorEnabled(false);
            }
            if (phoneField.hasFocus() && phoneLayout.isErrorEnabled()) {
                phoneLayout.setErrorEnabled(false);
            }
            if (passwordField.hasFocus() && passwordLayout.isErrorEnabled()) {
                passwordLayout.setErrorEnabled(false);
            }
            if (confirmPasswordField.hasFocus() && confirmPasswordLayout.isErrorEnabled()) {
                confirmPasswordLayout.setErrorEnabled(false);
            }
        };

        // Apply to all fields
        nameField.setOnFocusChangeListener(focusChangeListener);
        emailField.setOnFocusChangeListener(focusChangeListener);
        phoneField.setOnFocusChangeListener(focusChangeListener);
        passwordField.setOnFocusChangeListener(focusChangeListener);
        confirmPasswordField.setOnFocusChangeListener(focusChangeListener);

        // Login button click listener
        loginButton.setOnClickListener(v -> startActivity(new Intent(RegisterActivity.this, LoginActivity.class)));

        // The clicked view is passed along so a server error Snackbar can anchor to it.
        registerButton.setOnClickListener(view -> registerUser(view));

        // Setup scrolling method
        setupKeyboardScrolling();
    }

    private void registerUser(View view) {
        String name = nameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();
        // The password is trimmed too, so surrounding spaces are neither counted toward the length
        // rule nor sent.
        String password = passwordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();

        // Every check below runs even after one fails, so all invalid fields are marked in a
        // single pass.
        boolean hasError = false;

        // Clear previous errors
        nameLayout.setError(null);
        emailLayout.setError(null);
        phoneLayout.setError(null);
        passwordLayout.setError(null);
        confirmPasswordLayout.setError(null);
        // With no field focused, the errors set below stay visible until the user taps a field,
        // which then triggers the focus listener.
        nameField.clearFocus();
        emailField.clearFocus();
        phoneField.clearFocus();
        passwordField.clearFocus();
        confirmPasswordField.clearFocus();

        // Validate name
        if (name.isEmpty()) {
            nameLayout.setError("Name is required");
            hasError = true;
        }

        // Validate email
        if (!email.isEmpty() && !email.matches("^[A-Za-z0-9+_.-]+@(.+)$")) {
            emailLayout.setError("Invalid email format");
            hasError = true;
        }

        // Validate phone
        if (phone.isEmpty()) {
            phoneLayout.setError("Phone number is required");
            hasError = true;
        } else if (countryCodePicker.getSelectedCountryCode().equals("251") && !phone.matches("^(?:7|9)\\d{8}$")) {
            phoneLayout.setError("Invalid Ethiopian phone number");
            hasError = true;
        }

        // Validate password
        if (password.isEmpty()) {
            passwordLayout.setError("Password is required");
            hasError = true;
        } else if (password.length() < 6) {
            passwordLayout.setError("Password must be at least 6 characters");
            hasError = true;
        }

        // Validate confirm password
        if (!confirmPassword.equals(password)) {
            confirmPasswordLayout.setError("Passwords do not match");
            hasError = true;
        }

        if (hasError) {
            return;
        }

        // Example: "+251" and "912345678" give "+251912345678", which is the form sent to the
        // server.
        String phone1 = countryCodePicker.getSelectedCountryCodeWithPlus() + phone;

        // Hiding the button before the request is queued stops a second tap from sending a
        // duplicate request.
        startButtonLoading();

        // The role is fixed to "passenger", and the confirmation is sent along with the password.
        RegisterRequest registerReq = new RegisterRequest(
                name,
                email,
                phone1,
                "passenger",
                password,
                confirmPassword,
                true);

        apiService.registerUser(registerReq).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    RegisterResponse registerResponse = response.body();
                    // Data in the body is taken as success; otherwise the message field is read
                    // for a validation error.
                    if (registerResponse.getData() != null) {
                        String token = registerResponse.getData().getToken();
                        Log.d("Register", "Token received");

                        User user = response.body().getData().getUser();

                        // The session is stored before MainActivity starts, so the next screen
                        // finds the token already in place.
                        saveAuthToken(RegisterActivity.this, token, user);

                        Toast.makeText(RegisterActivity.this, "Registered Successfully!",
                                Toast.LENGTH_SHORT).show();
                        // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so
                        // Back cannot return to registration; the loading state is never reset
                        // because the activity goes away.
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class).setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        // Handle case when data is null
                        String errorMessage;
                        try {
                            // The message is parsed as a JSON object that maps field names to
                            // arrays, and only the first "phone" entry is shown. Plain text, a
                            // missing "phone" key, or a null message (which String.valueOf turns
                            // into "null") throws JSONException, and the generic text is used
                            // instead.
                            JSONObject errorBody = new JSONObject(String.valueOf(response.body().getMessage()));
                            JSONArray errorsArray = errorBody.getJSONArray("phone");

                            errorMessage = errorsArray.getString(0);
                            Log.e("ResJSON ", errorMessage);

                        } catch (JSONException e) {
                            Log.e("Register", "Could not read error message", e);
                            errorMessage = "Registration failed";
                        }

                        stopButtonLoading();

                        Snackbar.make(view, errorMessage, Snackbar.LENGTH_SHORT).show();
                    }
                } else if (!response.isSuccessful() && response.errorBody() != null) {
                    String message;
                    try {
                        // The error body stream can be read only once; a top-level "message"
                        // string is expected, and any other shape falls back to "Unknown error".
                        String errorJson = response.errorBody().string();
                        JSONObject errorObj = new JSONObject(errorJson);
                        message = errorObj.getString("message");
                    } catch (IOException e) {
                        Log.e("Register", "Could not read error body", e);
                        message = "Unknown error";
                    } catch (JSONException e) {
                        Log.e("Register", "Could not parse error body", e);
                        message = "Unknown error";
                    }

                    Log.e("Register", response.toString());


                    stopButtonLoading();
                    Toast.makeText(RegisterActivity.this,
                            "Registration failed: " + message,
                            Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Toast.makeText(RegisterActivity.this,
                        "Network error: " + t.getMessage(),
                        Toast.LENGTH_SHORT).show();
                Log.e("Reg", t.toString());
                // The button is restored so the user can submit again after a network failure.
                stopButtonLoading();
            }
        });
    }

    /**
     * Stores the session in two places: the static Passenger fields first, then the private "auth"
     * preferences. apply() writes the preferences to disk asynchronously. LoginActivity stores its
     * session the same way.
     */
    static void saveAuthToken(Context context, String token, User user) {
        Passenger.savePassengerData(user, token);

        Gson gson = new Gson();
        // The whole User object is stored as Gson JSON under "user", next to the separate company
        // keys below.
        String userJSON = gson.toJson(user);

        SharedPreferences sharedPreferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null company status is stored as "none", so readers of "company_state" always find a
        // string.
        String companyStatus = (user.getCompanyStatus() != null) 
            ? user.getCompanyStatus() 
            : "none";
        editor.putString("company_state", companyStatus);
        // Example: status "linked" stores true even if isEmployee() is false; with status "none"
        // the value comes from isEmployee() alone.
        boolean isEmployeeValue = "linked".equals(companyStatus) || user.isEmployee();
        editor.putBoolean("is_employee", isEmployeeValue);
        // Company id and name are written only when present; since nothing is removed, values left
        // from an earlier session remain under these keys.
        if (user.getCompanyId() != null) {
            editor.putInt("company_id", user.getCompanyId());
        }
        if (user.getCompanyName() != null) {
            editor.putString("company_name", user.getCompanyName());
        }
        editor.putString("token", token);
        editor.putString("user", userJSON);
        editor.apply();
    }

    private void startButtonLoading() {
        // INVISIBLE rather than GONE keeps the button's space, so the form does not shift while
        // the indicator is shown.
        registerButton.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void stopButtonLoading() {
        registerButton.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void setupKeyboardScrolling() {
        ScrollView scrollView = findViewById(R.id.scroll_view);

        View activityRootView = findViewById(android.R.id.content);
        // The listener fires on every layout pass of the content view, so the scroll repeats
        // whenever the layout changes while the keyboard is open.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        int screenHeight = activityRootView.getRootView().getHeight();
                        // Whatever the visible frame leaves below it counts as keyboard: a 2000 px
                        // root with visible bottom 1300 gives 700, which is over the 300 px
                        // threshold (15%), so the keyboard is treated as open.
                        int keypadHeight = screenHeight - r.bottom;

                        if (keypadHeight > screenHeight * 0.15) {
                            View currentFocus = getCurrentFocus();
                            if (currentFocus != null) {
                                // Try to find the TextInputLayout that contains this field
                                View targetView = currentFocus;

                                ViewParent parent = currentFocus.getParent();
                                // Matching by class name lets the whole labelled box, including
                                // its error text, scroll into view; the grandparent is tried too
                                // in case one wrapper sits between the field and the layout.
                                if (parent instanceof View && parent.getClass().getName().contains("TextInputLayout")) {
                                    targetView = (View) parent;
                                } else if (parent instanceof View) {
                                    ViewParent grandparent = parent.getParent();
                                    if (grandparent instanceof View && grandparent.getClass().getName().contains("TextInputLayout")) {
                                        targetView = (View) grandparent;
                                    }
                                }

                                final View finalTargetView = targetView;
                                // Posting defers the scroll until the current layout pass ends, so
                                // the positions read are final.
                                scrollView.post(() -> {
                                    int top = finalTargetView.getTop();
                                    View currentParent = (View) finalTargetView.getParent();

                                    // Adds each ancestor's top offset up to the ScrollView's
                                    // direct child to get the position within the scrolled
                                    // content: a field at 40 inside a container at 300 yields 340.
                                    while (currentParent != null && currentParent != scrollView.getChildAt(0)) {
                                        top += currentParent.getTop();
                                        currentParent = (View) currentParent.getParent();
                                    }

                                    // The scroll stops 50 raw pixels above the target, not
                                    // density-scaled, so 340 scrolls to 290.
                                    scrollView.smoothScrollTo(0, top - 50);
                                });
                            }
                        }
                    }
                });
    }
    /**
     * Sends the FCM token with the bearer auth. The token is saved as "last_synced_fcm_token" only
     * after a 2xx response, so a failed attempt leaves the previous synced value in place. Used by
     * LoginActivity once a session starts.
     */
    static void registerFcmTokenWithBackend(Context context, String authToken, String fcmToken) {
        String bearerToken = "Bearer " + authToken;

        // The body is built by string concatenation, with "android" and "Passenger" fixed as the
        // platform and app values.
        String json = "{\"token\":\"" + fcmToken + "\",\"platform\":\"android\",\"app\":\"Passenger\"}";
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));

        // A fresh ApiService is created here because this static method has no access to the
        // activity's field.
        ApiClient.getRetrofit().create(ApiService.class).registerFcmToken(bearerToken, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.i("Login", "FCM token registered successfully");
                    // Remember the last synced token
                    context.getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
                            .putString("last_synced_fcm_token", fcmToken)
                            .apply();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure is only logged; nothing is retried, and the stored last synced token
                // is not touched.
                Log.e("Login", "FCM token registration failed", t);

            }
        });
    }
}
