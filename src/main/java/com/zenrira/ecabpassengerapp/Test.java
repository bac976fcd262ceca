/*
 * Lists the passenger's rides from the ride history endpoint, with text search, pull-to-refresh,
 * retry and a filter dialog shown at the bottom of the screen. onCreate wires views and listeners,
 * builds a Bearer header from the stored auth token, then fetches. Each fetch shows the loading
 * view; its callback fills allRides, copies it into filteredRides for the adapter, and switches to
 * the content, empty or error view. Search filters allRides in memory on each keystroke without
 * another request. Each of the four show methods hides the loading, empty, error and list views
 * before showing its own.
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

public class Test extends AppCompatActivity {

    private MaterialButton btnFilter, btnRefresh, btnRetry;
    private TextView tvTotalRides, tvEmptyTitle, tvEmptyMessage, tvErrorMessage;
    private EditText etSearch;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout loadingContainer, emptyContainer, errorContainer;
    private TestAdapter adapter;
    private ApiService apiService;
    private String token;
    /**
     * allRides holds the last server result; filteredRides is what the adapter and the trip count
     * show.
     */
    private List<Ride> allRides = new ArrayList<>();
    private List<Ride> filteredRides = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check);

        initializeViews();
        setupRecyclerView();
        setupSearch();
        setupRefresh();
        setupClickListeners();

        // Get token from shared preferences
        SharedPreferences prefs = getSharedPreferences("auth", MODE_PRIVATE);
        // With no stored token the header is "Bearer " with nothing after it, and the request is
        // still sent.
        token = "Bearer " + prefs.getString("token", "");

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
                filterRides(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void setupRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_orange);
        // Swipe refresh reuses the same fetch as the buttons; both callback paths stop the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(this::fetchRideHistory);
    }

    private void setupClickListeners() {
        btnFilter.setOnClickListener(v -> showFilterDialog());
        btnRefresh.setOnClickListener(v -> fetchRideHistory());
        btnRetry.setOnClickListener(v -> fetchRideHistory());

        com.google.android.material.button.MaterialButton testModeSwitchBtn =
            findViewById(R.id.test_mode_switch_btn);
        if (testModeSwitchBtn != null) {
            testModeSwitchBtn.setOnClickListener(v -> {
                Intent intent = new Intent(Test.this, TestModeSwitchActivity.class);
                startActivity(intent);
            });
        }
    }

    /**
     * Showing the loading view hides the list until the callback picks the next view.
     */
    private void fetchRideHistory() {
        showLoadingState();

        Call<RideListResponse> call = apiService.getPassengerRides(token);
        call.enqueue(new Callback<RideListResponse>() {
            @Override
            public void onResponse(Call<RideListResponse> call, Response<RideListResponse> response) {
                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful() && response.body() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    hideAllStates();

                    if (response.isSuccessful() && response.body() != null) {
                        // The whole list is replaced and the search text is not reapplied, so
                        // every ride is listed until the next keystroke.
                        allRides = response.body().getRideList();
                        filteredRides = new ArrayList<>(allRides);

                        updateTotalRidesCount();
                        adapter.setRides(filteredRides);

                        if (filteredRides.isEmpty()) {
                            showEmptyState("No trips found", "Your completed trips will appear here");
                        } else {
                            showContentState();
                        }
                    } else if (!response.isSuccessful() && response.errorBody() != null) {
                        showErrorState("Failed to load trips", "Error code: " + response.code());
                    }



                } else {
                    // Non-2xx codes or an empty body show the code, e.g. "Error code: 500".
                    showErrorState("Failed to load trips", "Error code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<RideListResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                hideAllStates();
                // A transport failure shows the exception's message under the error view.
                showErrorState("Connection error", t.getMessage());
            }
        });
    }

    /**
     * Case-insensitive substring match on pickup, destination or status, skipping null fields;
     * e.g. the query "air" keeps a ride with pickup "Airport Road". An empty query restores a full
     * copy.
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

        // Separates no match from no rides: ten rides with no match give "No matching trips", zero
        // rides give "No trips found".
        if (filteredRides.isEmpty() && !allRides.isEmpty()) {
            showEmptyState("No matching trips", "Try adjusting your search terms");
        } else if (filteredRides.isEmpty()) {
            showEmptyState("No trips found", "Your completed trips will appear here");
        } else {
            showContentState();
        }
    }

    private void showFilterDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_sheet_filter);
        MaterialButton button = dialog.findViewById(R.id.btnCancel);


        dialog.show();
        // Window changes come after show(): full width, wrapped height, transparent background, a
        // Material3 alert animation, and bottom gravity so it sits like a bottom sheet.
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
     * Each show method calls this first, so at most one of the four views is visible.
     */
    private void hideAllStates() {
        loadingContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void updateTotalRidesCount() {
        int count = filteredRides.size();
        // Pluralizes by count: 1 gives "1 trip", 0 gives "0 trips", 3 gives "3 trips".
        tvTotalRides.setText(count + " trip" + (count != 1 ? "s" : ""));
    }

    private void showBottomDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_sheet_filter);

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = com.google.android.material.R.style.MaterialAlertDialog_Material3_Animation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }
}
