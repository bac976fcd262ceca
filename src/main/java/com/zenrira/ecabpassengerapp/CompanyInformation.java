/*
 * Shows whether the signed-in passenger is linked to a company, in one of five panels (loading,
 * link form, pending, linked, rejected) chosen by the companyState field. On every resume and on
 * swipe-refresh it asks the backend for the current state and caches it in the "auth"
 * SharedPreferences under company_state, company_id, company_name, rejection_reason and
 * is_employee. updateUI reads that cache to fill the panels. Linking runs as a chain of callbacks:
 * the code is validated and kept in pendingCompanyCode, then a saved home favourite or the
 * location picker supplies an address, then linkToCompany posts the request and stores a pending
 * or linked result. Cancelling a pending request and the rejected panel's try-again button both
 * reset the cached company keys to the "none" state.
 */
package com.zenrira.ecabpassengerapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.LinkCompanyRequest;
import com.zenrira.ecabpassengerapp.API.Responses.CompanyInfoResponse;
import com.zenrira.ecabpassengerapp.API.Responses.RegisterResponse;
import com.zenrira.ecabpassengerapp.Model.FavoriteLocation;
import com.zenrira.ecabpassengerapp.Model.Passenger;
import com.zenrira.ecabpassengerapp.Model.User;
import com.zenrira.ecabpassengerapp.Repository.FavoriteLocationRepository;
import com.zenrira.ecabpassengerapp.Utils.DataManager;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyInformation extends AppCompatActivity {

    /**
     * The "auth" store holding the API token, the serialized user and the cached company keys;
     * network callbacks write here and updateUI reads company_name and rejection_reason back from
     * it.
     */
    private SharedPreferences preferences;
    private ApiService apiService;
    /**
     * Registered in initializeApiService during onCreate, which the Activity Result API requires
     * before the activity is started.
     */
    private ActivityResultLauncher<Intent> locationPickerLauncher;

    // Views
    private LinearLayout layoutLinkCompany, layoutPendingApproval, layoutLoading;
    private LinearLayout layoutRejected;
    private ScrollView layoutCompanyInfo;
    private TextInputEditText etCompanyCode;
    private MaterialButton btnLinkCompany, btnCancelRequest, btnTryAgain;
    private TextView tvCompanyName, pendingCompanyName, tvRejectionReason;
    private SwipeRefreshLayout swipeRefreshLayout;


    private User currentUser;
    /**
     * Set by the link button after validation and read again when the picker returns, because the
     * picker result carries only an address and coordinates.
     */
    private String pendingCompanyCode;
    /**
     * Any value other than linked, pending, rejected or loading falls to the default branch of
     * updateUI and shows the link form.
     */
    private String companyState = "loading"; // loading, none, pending, linked, rejected

    // Time of the last pending state save
    private long lastPendingStateSave = 0L;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_information);
        EdgeToEdge.enable(this);

        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .setAppearanceLightStatusBars(true);

        // Opened before loadUserData, which reads the stored user from it.
        preferences = getSharedPreferences("auth", MODE_PRIVATE);

        // Initialize API service and launchers
        initializeApiService();
        // Views must be bound before any updateUI call, since updateUI changes the visibility of
        // every panel.
        initializeViews();
        loadUserData();

        findViewById(R.id.back_btn).setOnClickListener( (v) -> onBackPressed() );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is reloaded here as well as in onCreate. The loading panel then stays up until
        // a fetchCompanyInfo callback sets a real state.
        loadUserData();
        companyState = "loading";
        updateUI();

        // Always fetch latest company state from backend
        fetchCompanyInfo();
    }

    /**
     * Initialize API service and activity result launchers
     */
    private void initializeApiService() {
        // All requests from this screen go through this one Retrofit service and add the bearer
        // token to each call.
        apiService = ApiClient.getRetrofit().create(ApiService.class);

        // Setup location picker launcher
        locationPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled picker or an empty result does nothing, so the link form stays
                    // up and pendingCompanyCode is kept for the next attempt.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        String address = result.getData().getStringExtra("address");
                        // Missing extras default to 0.0, which linkToCompany treats as a missing
                        // location and answers by reopening the picker.
                        double lat = result.getData().getDoubleExtra("lat", 0.0);
                        double lng = result.getData().getDoubleExtra("lng", 0.0);

                        // A request is sent only if the link button stored a code first.
                        if (pendingCompanyCode != null && !pendingCompanyCode.isEmpty()) {
                            linkToCompany(pendingCompanyCode, address, lat, lng);
                        }
                    }
                }
        );
    }

    /**
     * Initialize all views
     */
    private void initializeViews() {

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        layoutLinkCompany = findViewById(R.id.layout_link_company);
        layoutPendingApproval = findViewById(R.id.layout_pending_approval);
        layoutCompanyInfo = findViewById(R.id.layout_company_info);
        layoutLoading = findViewById(R.id.layout_loading);

        swipeRefreshLayout.setColorSchemeResources(R.color.primary_orange);
        // Pull-to-refresh reuses the same fetch. Its callbacks, or the no-token branch, stop the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(this::fetchCompanyInfo);
        // Link company elements
        etCompanyCode = findViewById(R.id.et_company_code);
        btnLinkCompany = findViewById(R.id.btn_link_company);

        // Pending approval elements
        pendingCompanyName = findViewById(R.id.pending_company_name);
        btnCancelRequest = findViewById(R.id.btn_cancel_request);

        // Company info elements
        tvCompanyName = findViewById(R.id.tv_company_name);

        // Rejected
        layoutRejected = findViewById(R.id.layout_rejected_state);
        tvRejectionReason = findViewById(R.id.tv_rejection_reason);
        btnTryAgain = findViewById(R.id.btn_try_again);

        // Set up listeners
        btnLinkCompany.setOnClickListener(v -> {
            // Trimmed so that surrounding spaces do not count toward the length rule; "  ab "
            // becomes "ab" and is rejected.
            String code = etCompanyCode.getText().toString().trim();
            if (validateCompanyCode(code)) {
                if(validateCompanyCode(code))
                {
                    // Stored before the asynchronous address lookup, because the home-address
                    // dialog and the picker callback read it later.
                    pendingCompanyCode = code;
                    checkAndSelectHomeAddress();
                }
            }
        });

        btnCancelRequest.setOnClickListener(v -> showCancelRequestDialog());
        // Try again only clears the local cache and shows the link form; no request goes to the
        // backend.
        btnTryAgain.setOnClickListener(v -> resetState());
        // Pull-to-refresh is allowed only while the company info panel is scrolled to the top, so
        // scrolling up inside it does not start a refresh.
        layoutCompanyInfo.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                swipeRefreshLayout.setEnabled(scrollY == 0)
        );

    }

    /**
     * Load user data from preferences
     */
    private void loadUserData() {
        // With no stored user, currentUser keeps its previous value (null on a fresh screen), and
        // handleLinkCompanySuccess then returns early.
        String userJSON = preferences.getString("user", "");
        if (!userJSON.isEmpty()) {
            Gson gson = new Gson();
            currentUser = gson.fromJson(userJSON, User.class);
        }
    }

    /**
     * Update UI based on current state
     */
    private void updateUI() {
        // Every panel is hidden first so that the switch leaves exactly one visible.
        layoutLinkCompany.setVisibility(View.GONE);
        layoutPendingApproval.setVisibility(View.GONE);
        layoutCompanyInfo.setVisibility(View.GONE);
        layoutRejected.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);

        // "Organization" is shown when no company name has been cached.
        String companyName = preferences.getString("company_name", "Organization");

        switch (companyState) {
            case "linked":
                layoutCompanyInfo.setVisibility(View.VISIBLE);
                tvCompanyName.setText(companyName);
                break;

            case "pending":
                layoutPendingApproval.setVisibility(View.VISIBLE);
                pendingCompanyName.setText(companyName);
                break;

            case "rejected":
                layoutRejected.setVisibility(View.VISIBLE);
                // rejection_reason is written only by fetchCompanyInfo, and only when the server
                // reports the rejected state.
                String reason = preferences.getString("rejection_reason", "No reason provided.");
                tvRejectionReason.setText(reason);
                break;

            case "loading":
                layoutLoading.setVisibility(View.VISIBLE);
                break;

            default: // "none"
                layoutLinkCompany.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void resetState() {
        // Clears the same keys as a successful cancelLinkRequest, plus rejection_reason.
        preferences.edit()
                .putString("company_state", "none")
                .putBoolean("is_employee", false)
                .remove("company_id")
                .remove("company_name")
                .remove("rejection_reason")
                .apply();

        companyState = "none";
        etCompanyCode.setText("");
        updateUI();
    }

    /**
     * Validate company code input
     */
    private boolean validateCompanyCode(String companyCode) {
        // The caller passes trimmed, non-null text, so whitespace-only input is caught here.
        if (companyCode.isEmpty()) {
            Toast.makeText(this, "Please enter a company code", Toast.LENGTH_SHORT).show();
            return false;
        }

        // For example "AB" is refused and "ABC" passes. No upper limit or character check is
        // applied.
        if (companyCode.length() < 3) {
            Toast.makeText(this, "Company code must be at least 3 characters", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Check if user has saved home address; if so, offer to use it.
     * Otherwise the user picks a location from the map.
     */
    private void checkAndSelectHomeAddress() {
        // Results are handed back through runOnUiThread below, so dialogs and launches happen on
        // the UI thread.
        DataManager.getInstance(this).getFavorites(new FavoriteLocationRepository.RepositoryCallback<List<FavoriteLocation>>() {
            @Override
            public void onSuccess(List<FavoriteLocation> favorites) {
                FavoriteLocation homeLocation = null;
                // The first favourite whose type equals "home", ignoring case, is used. "Home" and
                // "HOME" both match.
                for (FavoriteLocation loc : favorites) {
                    if ("home".equalsIgnoreCase(loc.getType())) {
                        homeLocation = loc;
                        break;
                    }
                }

                final FavoriteLocation finalHomeLocation = homeLocation;
                runOnUiThread(() -> {
                    // A saved home counts only with a non-empty address and both coordinates
                    // non-zero, the same test linkToCompany applies. Otherwise the user goes
                    // straight to the map picker.
                    if (finalHomeLocation != null && finalHomeLocation.getAddress() != null && !finalHomeLocation.getAddress().isEmpty() && finalHomeLocation.getLatitude() != 0.0 && finalHomeLocation.getLongitude() != 0.0) {
                        new AlertDialog.Builder(CompanyInformation.this)
                                .setTitle("Use Saved Home Address?")
                                .setMessage("We found a saved home address:\n" + finalHomeLocation.getAddress() + "\n\nDo you want to use this as your pickup address for company rides?")
                                .setPositiveButton("Yes", (dialog, which) -> {
                                    linkToCompany(pendingCompanyCode, finalHomeLocation.getAddress(), finalHomeLocation.getLatitude(), finalHomeLocation.getLongitude());
                                })
                                .setNegativeButton("No, Pick Another", (dialog, which) -> {
                                    openLocationPicker();
                                })
                                .show();
                    } else {
                        openLocationPicker();
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                // If favourites fail to load, the flow falls back to the picker instead of
                // stopping.
                runOnUiThread(() -> openLocationPicker());
            }
        });
    }

    /**
     * Open location picker activity
     */
    private void openLocationPicker() {
        Intent intent = new Intent(this, LocationPickerActivity.class);
        // The result comes back through the launcher callback registered in initializeApiService.
        locationPickerLauncher.launch(intent);
    }

    /**
     * Link to company with location information
     */
    private void linkToCompany(String companyCode, String homeAddress, double homeLat, double homeLng) {
        // Validate location data
        if (homeAddress == null || homeAddress.isEmpty() || homeLat == 0.0 || homeLng == 0.0) {
            // Reached when the picker returns no address or a zero coordinate. Reopening the
            // picker repeats the loop until a usable location is chosen or the picker is
            // cancelled.
            Toast.makeText(this, "Missing home address information. Please pick your location again.", Toast.LENGTH_LONG).show();
            openLocationPicker();
            return;
        }

        // The dialog cannot be cancelled, which blocks further taps until onResponse or onFailure
        // dismisses it.
        AlertDialog loadingDialog = new AlertDialog.Builder(this)
                .setMessage("Linking to company...")
                .setCancelable(false)
                .create();
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loadingDialog.show();

        LinkCompanyRequest request = new LinkCompanyRequest(companyCode, homeAddress, homeLat, homeLng);
        // With no stored token the header becomes just "Bearer ", and the server's error response
        // is shown through the failure path.
        String token = "Bearer " + preferences.getString("token", "");

        Call<RegisterResponse> call = apiService.linkToCompany(token, request);
        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                loadingDialog.dismiss();

                // Result routing: status "pending" with a user goes to the pending handler. Any
                // other status with a user, such as "success", is treated as auto-approved. A body
                // without a user shows a generic failure.
                if (response.isSuccessful() && response.body() != null) {
                    RegisterResponse body = response.body();
                    String status = body.getStatus();

                    if ("pending".equals(status) && body.getData() != null && body.getData().getUser() != null) {
                        handleLinkCompanyPending(body);
                    } else if (body.getData() != null && body.getData().getUser() != null) {
                        // Success (auto-approved)
                        handleLinkCompanySuccess(body);
                    } else {
                        handleLinkCompanyFailure("Unexpected response from server.");
                    }
                } else {
                    try {
                        // The error body is expected to be JSON with a "message" field. A body
                        // that is not JSON, or a missing error body, throws and lands in the catch
                        // with a generic message.
                        String errorBody = response.errorBody().string();
                        JSONObject jsonError = new JSONObject(errorBody);
                        String errorMessage = jsonError.optString("message", "Failed to link to company");

                        // If duplicate, tell the friendly error
                        if (errorMessage.contains("duplicate key") || errorMessage.contains("already exists")) {
                            handleLinkCompanyFailure("You have already requested to link to this company.");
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
     * Handle pending link company response
     */
    private void handleLinkCompanyPending(RegisterResponse response) {
        // Checked again so the method does not depend on the caller's own check.
        if (response.getData() == null || response.getData().getUser() == null) return;
        User user = response.getData().getUser();
        String name = user.getCompanyName();

        // commit() writes synchronously, unlike apply() elsewhere in this screen. company_id falls
        // back to 0 when the server omits it, and is_employee stays false until approval.
        preferences.edit()
                .putString("company_state", "pending")
                .putInt("company_id", user.getCompanyId() != null ? user.getCompanyId() : 0)
                .putString("company_name", name)
                .putBoolean("is_employee",false)
                .commit();

        companyState = "pending";
        lastPendingStateSave = System.currentTimeMillis();
        updateUI();
        Toast.makeText(this, "Request sent. Awaiting approval.", Toast.LENGTH_LONG).show();
    }

    /**
     * Handle successful link company response
     */
    private void handleLinkCompanySuccess(RegisterResponse response) {
        // Without a loaded user the response is ignored and the screen does not change.
        if (currentUser == null) return;

        if (response.getData() != null) {
            User updatedUser = response.getData().getUser();
            // Only employee status, company id and company name are copied onto the cached user.
            // Its other fields are kept and the whole object is re-serialized under "user".
            currentUser.setEmployee(updatedUser.isEmployee());
            currentUser.setCompanyId(updatedUser.getCompanyId());
            currentUser.setCompanyName(updatedUser.getCompanyName());

            Gson gson = new Gson();
            String updatedUserJSON = gson.toJson(currentUser);

            preferences.edit()
                    .putString("user", updatedUserJSON)
                    .putBoolean("is_employee", true)
                    .putInt("company_id", updatedUser.getCompanyId() != null ? updatedUser.getCompanyId() : 0)
                    .putString("company_name", updatedUser.getCompanyName() != null ? updatedUser.getCompanyName() : "")
                    .putString("company_state", "linked") // Set linked state
                    .apply();

            // Also updates Passenger's static employee data, so code that reads Passenger sees the
            // new link without rereading preferences.
            Passenger.isEmployee =true;
            Passenger.saveEmployeeData(updatedUser.getCompanyId(),updatedUser.getCompanyName());
            companyState = "linked";
            updateUI();

            Toast.makeText(this, "Successfully linked to company!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handle failed link company response
     */
    private void handleLinkCompanyFailure(String message) {

        // Only a toast is shown. companyState is left alone, so the current panel stays visible.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Show dialog to cancel link request
     */
    private void showCancelRequestDialog() {
        // Uses the cached name with the same default that updateUI uses.
        String companyName = preferences.getString("company_name", "Organization");

        new AlertDialog.Builder(this)
                .setTitle("Cancel Link Request")
                .setMessage("Are you sure you want to cancel your request to link to " + companyName + "?")
                .setPositiveButton("Cancel Request", (dialog, which) -> cancelLinkRequest())
                .setNegativeButton("Keep Request", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Cancel company link request
     */
    private void cancelLinkRequest() {
        String token = preferences.getString("token", "");
        // A successful cancel clears the same company keys as resetState, except rejection_reason.
        apiService.cancelLinkRequest("Bearer " + token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            // Clear all company-related state
                            preferences.edit()
                                    .putString("company_state", "none")
                                    .putBoolean("is_employee", false)
                                    .remove("company_id")
                                    .remove("company_name")
                                    .apply();

                            companyState = "none";
                            etCompanyCode.setText("");
                            updateUI();

                            Toast.makeText(CompanyInformation.this, "Request cancelled", Toast.LENGTH_SHORT).show();
                        } else {
                            // A non-2xx reply leaves the pending state and the cache untouched.
                            Toast.makeText(CompanyInformation.this, "Failed to cancel request", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(CompanyInformation.this, "Network error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // Fetch the company link state from the backend
    private void fetchCompanyInfo() {
        // With no token the screen shows the link form without making a network call.
        String raw = preferences.getString("token", "");
        if (raw == null || raw.isEmpty()) {
            companyState = "none";
            updateUI();
            // Stopped here because no callback will run to clear a pull-to-refresh spinner.
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        String token = "Bearer " + raw;
        apiService
                .getCompanyInfo(token)
                .enqueue(new retrofit2.Callback<CompanyInfoResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<CompanyInfoResponse> call, retrofit2.Response<CompanyInfoResponse> response) {
                        // The spinner is cleared first so that every outcome below ends it.
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.isSuccessful() && response.body() != null) {
                            CompanyInfoResponse body = response.body();
                            if (body.isSuccess()) {
                                String state = body.getData().getState();
                                CompanyInfoResponse.Company company = body.getData().getCompany();
                                // The server's state string is used as is. A value outside the
                                // four named cases shows the link form.
                                companyState = state;
                                SharedPreferences.Editor ed = preferences.edit();
                                ed.putString("company_state", state);
                                // When no company object comes back, the previously cached id and
                                // name are kept. For example, a "none" reply leaves an old
                                // company_name in preferences.
                                if (company != null) {
                                    ed.putInt("company_id", company.getId());
                                    ed.putString("company_name", company.getName());
                                    tvCompanyName.setText(company.getName());
                                }
                                if ("rejected".equals(state)) {
                                    ed.putString("rejection_reason", body.getData().getRejectionReason());
                                }
                                // is_employee is true only for the "linked" state.
                                ed.putBoolean("is_employee", "linked".equals(state));
                                ed.apply();
                                updateUI();
                                return;
                            }
                        }
                        // A non-2xx reply, an empty body or success=false falls back to the last
                        // cached state, or "none" if nothing was cached.
                        companyState = preferences.getString("company_state", "none");
                        updateUI();
                    }
                    @Override
                    public void onFailure(retrofit2.Call<CompanyInfoResponse> call, Throwable t) {
                        swipeRefreshLayout.setRefreshing(false);
                        // On a network failure the last cached state is still shown, with a toast
                        // saying the refresh failed.
                        companyState = preferences.getString("company_state", "none");
                        updateUI();
                        Toast.makeText(CompanyInformation.this, "Could not refresh company info", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
