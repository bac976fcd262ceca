/*
 * Shows the signed-in passenger's ride history as a searchable list, fetched with Retrofit and
 * fetched again on swipe, refresh or retry. onCreate wires views and listeners, reads the stored
 * auth token once and starts the first fetch. A successful response replaces allRides. filterRides
 * then derives filteredRides from it using the current search text, hands that list to the
 * adapter, updates the trip count and picks which panel to show. Loading, empty, error and list
 * panels are mutually exclusive: every show method first calls hideAllStates and then reveals
 * exactly one.
 */
package com.zenrira.ecabpassengerapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Responses.RideListResponse;
import com.zenrira.ecabpassengerapp.Adapter.TestAdapter;
import com.zenrira.ecabpassengerapp.Model.Ride;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TestAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    // UI Components
    private LinearLayout loadingContainer;
    private LinearLayout emptyContainer;
    private LinearLayout errorContainer;
    private TextView tvTotalRides;
    private TextView tvEmptyTitle;
    private TextView tvEmptyMessage;
    private TextView tvErrorMessage;
    private EditText etSearch;
    private MaterialButton btnFilter;
    private MaterialButton btnRefresh;
    private MaterialButton btnRetry;

    // Data
    private List<Ride> allRides = new ArrayList<>();
    private List<Ride> filteredRides = new ArrayList<>();

    private ApiService apiService;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip);

        // Views and apiService must exist before the setup methods attach listeners to them. All
        // of it must be in place before fetchRideHistory runs, since the fetch uses apiService,
        // the adapter and the state panels.
        initializeViews();
        setupRecyclerView();
        setupSearch();
        setupRefresh();
        setupClickListeners();

        SharedPreferences preferences = getSharedPreferences("auth", MODE_PRIVATE);
        String rawToken = preferences.getString("token", "");
        // The token is read only here, so every later refresh, swipe or retry sends this same
        // value. A missing preference leaves only the prefix.
        token = "Bearer " + rawToken;

        fetchRideHistory();
    }

    private void initializeViews() {
        apiService = ApiClient.getRetrofit().create(ApiService.class);

        recyclerView = findViewById(R.id.recyclerRides);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        loadingContainer = findViewById(R.id.loadingContainer);
        emptyContainer = findViewById(R.id.emptyContainer);
        errorContainer = findViewById(R.id.errorContainer);
        tvTotalRides = findViewById(R.id.tvTotalRides);
        tvEmptyTitle = findViewById(R.id.tvEmptyTitle);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);
        tvErrorMessage = findViewById(R.id.tvErrorMessage);
        etSearch = findViewById(R.id.etSearch);
        btnFilter = findViewById(R.id.btnFilter);
        btnRefresh = findViewById(R.id.btnRefresh);
        btnRetry = findViewById(R.id.btnRetry);
    }

    private void setupRecyclerView() {
        adapter = new TestAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void setupSearch() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the in-memory list immediately; no request is sent.
                filterRides(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void setupRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_orange);
        // A swipe runs the same fetch as the refresh and retry buttons.
        swipeRefreshLayout.setOnRefreshListener(this::fetchRideHistory);
    }

    private void setupClickListeners() {
        btnFilter.setOnClickListener(v -> showFilterDialog());
        btnRefresh.setOnClickListener(v -> fetchRideHistory());
        btnRetry.setOnClickListener(v -> fetchRideHistory());
        // findViewById returns null when the layout lacks this view, so the button is optional and
        // only wired if present.
        MaterialButton testModeSwitchBtn = findViewById(R.id.test_mode_switch_btn);
        if (testModeSwitchBtn != null) {
            testModeSwitchBtn.setOnClickListener(v ->
                    startActivity(new Intent(this, TestModeSwitchActivity.class))
            );
        }
    }

    private void fetchRideHistory() {
        showLoadingState();

        Call<RideListResponse> call = apiService.getPassengerRides(token);
        call.enqueue(new Callback<RideListResponse>() {
            @Override
            public void onResponse(Call<RideListResponse> call, Response<RideListResponse> response) {
                // The spinner is cleared on every response, so a pull-to-refresh never stays
                // spinning.
                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful() && response.body() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    hideAllStates();
                    if (response.isSuccessful() && response.body() != null) {
                        // allRides is replaced wholesale. filteredRides starts as a full copy so
                        // the count and adapter reflect all trips before the search text is
                        // applied.
                        allRides = response.body().getRideList();
                        filteredRides = new ArrayList<>(allRides);

                        updateTotalRidesCount();
                        adapter.setRides(filteredRides);

                        if (filteredRides.isEmpty()) {
                            showEmptyState("No trips found", "Your completed trips will appear here");
                        } else {
                            // Applying the current search again keeps an active query across
                            // refreshes. Through filterRides, it also makes the list panel visible
                            // again after hideAllStates hid it above.
                            filterRides(etSearch.getText().toString());
                        }

                    } else {
                        if (!response.isSuccessful() && response.errorBody() != null) {
                            showErrorState("Failed to load trips", "Error code: " + response.code());
                        }
                    }
                } else {
                    // Reached for any non-2xx status or an empty body; the HTTP code, e.g. 401 or
                    // 500, becomes the visible message.
                    showErrorState("Failed to load trips", "Error code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<RideListResponse> call, Throwable t) {
                // Network or parsing failures land here, and the exception message is shown as the
                // error text.
                swipeRefreshLayout.setRefreshing(false);
                hideAllStates();
                showErrorState("Connection error", t.getMessage());
            }
        });
    }

    /**
     * Matches case-insensitively as a substring of pickup, destination or status, skipping null
     * fields. Example: query "AIR" keeps a ride with pickup "Airport Road" and drops one with
     * pickup "Main St", destination "Harbor" and status "completed". An empty query restores a
     * full copy of allRides.
     */
    private void filterRides(String query) {
        if (query.isEmpty()) {
            filteredRides = new ArrayList<>(allRides);
        } else {
            filteredRides.clear();
            for (Ride ride : allRides) {
                if ((ride.getPickup() != null && ride.getPickup().toLowerCase().contains(query.toLowerCase())) ||
                    (ride.getDestination() != null && ride.getDestination().toLowerCase().contains(query.toLowerCase())) ||
                    (ride.getStatus() != null && ride.getStatus().toLowerCase().contains(query.toLowerCase()))) {
                    filteredRides.add(ride);
                }
            }
        }

        adapter.setRides(filteredRides);
        updateTotalRidesCount();
        // Show appropriate state after filtering
        if (filteredRides.isEmpty() && !allRides.isEmpty()) {
            showEmptyState("No matching trips", "Try adjusting your search terms");
        } else if (filteredRides.isEmpty()) {
            showEmptyState("No trips found", "Your completed trips will appear here");
        } else {
            showContentState();
        }
    }

    /**
     * Inflates the filter layout into a plain dialog with no title; its only wired control is the
     * cancel button, which dismisses it.
     */
    private void showFilterDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_sheet_filter);

        MaterialButton button = dialog.findViewById(R.id.btnCancel);
        button.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        // These window settings come after show(). They make the dialog full width with
        // wrap-content height, a transparent background, Material 3 dialog animations and bottom
        // gravity, so it sits like a bottom sheet.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = com.google.android.material.R.style.MaterialAlertDialog_Material3_Animation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private void showLoadingState() {
        hideAllStates();
        loadingContainer.setVisibility(View.VISIBLE);
    }

    private void showEmptyState(String title, String message) {
        hideAllStates();
        emptyContainer.setVisibility(View.VISIBLE);
        tvEmptyTitle.setText(title);
        tvEmptyMessage.setText(message);
    }

    private void showErrorState(String title, String message) {
        hideAllStates();
        errorContainer.setVisibility(View.VISIBLE);
        tvErrorMessage.setText(message);
    }

    private void showContentState() {
        hideAllStates();
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all four panels; callers must reveal one afterwards or only the header and search bar
     * remain visible.
     */
    private void hideAllStates() {
        loadingContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void updateTotalRidesCount() {
        int count = filteredRides.size();
        // Pluralises by count: 1 gives "1 trip", 0 gives "0 trips", 3 gives "3 trips". The count
        // is of filtered rides, so it shrinks while a search is active.
        tvTotalRides.setText(count + " trip" + (count != 1 ? "s" : ""));
    }

    /**
     * Builds the same bottom-anchored panel as showFilterDialog but attaches no listener to any of
     * its buttons.
     */
    private void showBottomDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_sheet_filter);

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = com.google.android.material.R.style.MaterialAlertDialog_Material3_Animation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

}
