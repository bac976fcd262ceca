/*
 * Lists the passenger's rides for one calendar month, with status chips and a text search.
 * fetchRideHistory downloads the full ride list into allRides. Month arrows, the month picker, the
 * chips and the search box all change shared state (selectedCalendar, currentStatusFilter,
 * currentSearchQuery) and then call applyFilters. applyFilters rebuilds the visible list and the
 * totals locally from allRides, so the network is used only at startup and on pull-to-refresh.
 * onCreate must set up the views before the listeners, and must build the token before the first
 * fetch.
 */
package com.zenrira.ecabpassengerapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.ChipGroup;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Responses.RideListResponse;
import com.zenrira.ecabpassengerapp.Adapter.PremiumRideAdapter;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.MonthPickerBottomSheet;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.RideDetailBottomSheet;
import com.zenrira.ecabpassengerapp.Model.Ride;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PremiumTripActivity extends AppCompatActivity {

    private ApiService apiService;

    private RecyclerView recyclerView;

    private LinearLayout layoutEmptyState;
    private TextView tvTotalRides, tvTotalDistance;
    private ChipGroup chipGroupFilters;
    private ImageView backButton;
    private SwipeRefreshLayout swipeRefresh;

    private EditText etSearch;
    private ImageView ivClearSearch;
    private TextView tvSearchCount;

    // Date navigation
    private ImageView btnPrevMonth, btnNextMonth;
    private TextView tvCurrentMonth;

    private PremiumRideAdapter adapter;
    /**
     * Unfiltered result of the last successful fetch; it starts empty, so filtering before the
     * first response shows the empty state.
     */
    private List<Ride> allRides = new ArrayList<>();

    /**
     * Only its year and month are used by the filter; the arrows and the picker change this
     * instance in place.
     */
    private Calendar selectedCalendar = Calendar.getInstance(); // Current month
    /**
     * Either "all" or a status compared case-insensitively against each ride's status.
     */
    private String currentStatusFilter = "all";
    /**
     * Kept lowercased and trimmed, so it can be matched directly against lowercased ride fields.
     */
    private String currentSearchQuery = "";

    /**
     * Month label in the device locale: the full month name followed by the four-digit year.
     */
    private SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

    /**
     * Full Authorization header value, built once in onCreate; a token saved later is used only
     * after the activity is recreated.
     */
    private String token;

    private ShimmerFrameLayout tripShimmer;
    private  ProgressBar loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_trip);
        EdgeToEdge.enable(this);

        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(true);

        initializeViews();
        setupListeners();
        // A picker that the system restored after recreation gets its listener back.
        Fragment restoredPicker = getSupportFragmentManager().findFragmentByTag("MonthPicker");
        if (restoredPicker instanceof MonthPickerBottomSheet) {
            ((MonthPickerBottomSheet) restoredPicker).setOnDateSelectedListener(this::onMonthSelected);
        }

        SharedPreferences prefs = getSharedPreferences("auth", MODE_PRIVATE);
        token = "Bearer " + prefs.getString("token", "");

        // The month label is set before the fetch, so it is visible while rides load.
        updateDateDisplay();
        fetchRideHistory();
    }

    private void initializeViews() {
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        recyclerView = findViewById(R.id.rv_ride_history);
        layoutEmptyState = findViewById(R.id.layout_empty_state);
        tvTotalRides = findViewById(R.id.tv_total_rides);
        tvTotalDistance = findViewById(R.id.tv_total_distance);
        chipGroupFilters = findViewById(R.id.chip_group_filters);
        backButton = findViewById(R.id.back_button);
        swipeRefresh = findViewById(R.id.swipe_refresh);

        // Search
        etSearch = findViewById(R.id.et_search);
        ivClearSearch = findViewById(R.id.iv_clear_search);
        tvSearchCount = findViewById(R.id.tv_search_count);

        // Date navigation
        btnPrevMonth = findViewById(R.id.btn_prev_month);
        btnNextMonth = findViewById(R.id.btn_next_month);
        tvCurrentMonth = findViewById(R.id.tv_current_month);
        loadingProgress = findViewById(R.id.loading_progress);

        adapter = new PremiumRideAdapter();
        adapter.setOnRideClickListener(this::showRideDetails);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        tripShimmer = findViewById(R.id.trip_shimmer);
    }

    private void setupListeners() {
        backButton.setOnClickListener(v -> onBackPressed());

        // A pull reuses the same fetch; fetchRideHistory skips the shimmer while the swipe spinner
        // is already showing, so only one loading indicator appears.
        swipeRefresh.setOnRefreshListener(this::fetchRideHistory);

        // Search functionality
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters. Typing "  Air " becomes "air", which matches a
                // pickup such as "Airport Road".
                currentSearchQuery = s.toString().toLowerCase().trim();
                ivClearSearch.setVisibility(currentSearchQuery.isEmpty() ? View.GONE : View.VISIBLE);
                applyFilters();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        ivClearSearch.setOnClickListener(v -> {
            // Setting empty text fires onTextChanged, which clears the query, hides this icon and
            // re-filters, so no separate reset is needed.
            etSearch.setText("");
        });

        // Date navigation arrows
        btnPrevMonth.setOnClickListener(v -> {
            // Calendar.add carries across years, so going back one month from January gives
            // December of the previous year.
            selectedCalendar.add(Calendar.MONTH, -1);
            updateDateDisplay();
            applyFilters();
        });

        btnNextMonth.setOnClickListener(v -> {
            selectedCalendar.add(Calendar.MONTH, 1);
            updateDateDisplay();
            applyFilters();
        });

        tvCurrentMonth.setOnClickListener(v -> showDateRangePicker());

        chipGroupFilters.setOnCheckedStateChangeListener((group, checkedIds) -> {
            // An empty selection is ignored, so the previous status filter stays in effect.
            if (checkedIds.isEmpty()) return;
            // Only the first checked id is read; an id not matched below leaves the filter
            // unchanged but still re-filters.
            int id = checkedIds.get(0);

            if (id == R.id.chip_all) currentStatusFilter = "all";
            else if (id == R.id.chip_completed) currentStatusFilter = "completed";
            else if (id == R.id.chip_cancelled) currentStatusFilter = "cancelled";
            else if (id == R.id.chip_scheduled) currentStatusFilter = "scheduled";

            applyFilters();
        });
    }

    private void updateDateDisplay() {
        tvCurrentMonth.setText(monthYearFormat.format(selectedCalendar.getTime()));
    }

    /**
     * The picker opens at the selected year and 0-based month; the "MonthPicker" tag lets onCreate
     * find it and reattach the listener after recreation.
     */
    private void showDateRangePicker() {
        MonthPickerBottomSheet picker = MonthPickerBottomSheet.newInstance(
                selectedCalendar.get(Calendar.YEAR),
                selectedCalendar.get(Calendar.MONTH)
        );

        picker.setOnDateSelectedListener(this::onMonthSelected);

        picker.show(getSupportFragmentManager(), "MonthPicker");
    }

    /**
     * month is stored through Calendar.MONTH, so it is treated as 0-based (0 is January); the
     * label and the list are refreshed right after.
     */
    private void onMonthSelected(int year, int month) {
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);
        updateDateDisplay();
        applyFilters();
    }

    private void fetchRideHistory() {
        // The shimmer is started only for fetches that do not come from pull-to-refresh.
        if (!swipeRefresh.isRefreshing()) {
            tripShimmer.setVisibility(View.VISIBLE);
            tripShimmer.startShimmer();
        }

        apiService.getPassengerRides(token).enqueue(new Callback<RideListResponse>() {
            @Override
            public void onResponse(Call<RideListResponse> call, Response<RideListResponse> response) {
                // Both callbacks stop the spinner and the shimmer before anything else, so neither
                // stays on after a response or a failure.
                swipeRefresh.setRefreshing(false);
                tripShimmer.setVisibility(View.GONE);
                tripShimmer.stopShimmer();

                if (response.isSuccessful() && response.body() != null) {
                    // Replaces the full list; a null list becomes empty so that applyFilters can
                    // always iterate over it.
                    allRides = response.body().getRideList();
                    if (allRides == null) allRides = new ArrayList<>();

                    RideListResponse.Summary summary = response.body().getSummary();
                    if (summary != null) {
                        tvTotalRides.setText(String.valueOf(summary.getTotalRides()));
                        tvTotalDistance.setText(String.format(Locale.getDefault(), "%.1f km", summary.getTotalDistance()));
                    } else {
                        updateStats(allRides);
                    }
                    applyFilters();
                } else {
                    // On an error response allRides and the shown list are kept and only a toast
                    // is shown.
                    Toast.makeText(PremiumTripActivity.this, "Failed to load history", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RideListResponse> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                tripShimmer.setVisibility(View.GONE);
                tripShimmer.stopShimmer();

                Toast.makeText(PremiumTripActivity.this, "Connection error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Counts only completed rides and sums their actual distance. Three rides, two of them
     * completed with 4.2 and 3.0, give "2" and "7.2 km"; the decimal separator follows the device
     * locale.
     */
    private void updateStats(List<Ride> rides) {
        long completedCount = 0;
        double totalDist = 0;
        if (rides != null) {
            for (Ride r : rides) {
                if ("completed".equalsIgnoreCase(r.getStatus())) {
                    completedCount++;
                    totalDist += r.getActualDistance();
                }
            }
        }
        tvTotalRides.setText(String.valueOf(completedCount));
        tvTotalDistance.setText(String.format(Locale.getDefault(), "%.1f km", totalDist));
    }

    /**
     * Walks allRides once, keeping rides that pass all three filters and totalling the completed
     * ones among them.
     */
    private void applyFilters() {
        List<Ride> filteredList = new ArrayList<>();
        long completedCount = 0;
        double totalDist = 0;

        int selectedMonth = selectedCalendar.get(Calendar.MONTH);
        int selectedYear = selectedCalendar.get(Calendar.YEAR);

        // A new format is made on each call; it parses requestedAt in the device time zone, so
        // month boundaries follow local time.
        SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        for (Ride ride : allRides) {
            // Check status filter
            boolean matchesStatus = currentStatusFilter.equalsIgnoreCase("all") ||
                    currentStatusFilter.equalsIgnoreCase(ride.getStatus());

            // Check date filter
            boolean matchesDate = false;
            // matchesDate starts false, so a ride whose requestedAt is null or in another format
            // is excluded in every month.
            try {
                Date rideDate = apiFormat.parse(ride.getRequestedAt());
                Calendar rideCal = Calendar.getInstance();
                rideCal.setTime(rideDate);
                matchesDate = (rideCal.get(Calendar.YEAR) == selectedYear &&
                        rideCal.get(Calendar.MONTH) == selectedMonth);
            } catch (Exception e) {
                // Rides whose date cannot be parsed are left out
            }

            // Check search query
            boolean matchesSearch = currentSearchQuery.isEmpty() ||
                    (ride.getPickup() != null && ride.getPickup().toLowerCase().contains(currentSearchQuery)) ||
                    (ride.getDestination() != null && ride.getDestination().toLowerCase().contains(currentSearchQuery)) ||
                    (ride.getDriverName() != null && ride.getDriverName().toLowerCase().contains(currentSearchQuery));

            // Search matches a substring in pickup, destination or driver name, skipping null
            // fields. A ride is kept only if status, month and search all match.
            if (matchesStatus && matchesDate && matchesSearch) {
                filteredList.add(ride);
                if ("completed".equalsIgnoreCase(ride.getStatus())) {
                    completedCount++;
                    totalDist += ride.getActualDistance();
                }
            }
        }

        // The totals reflect the filtered list, so they change with the month, the chip and the
        // search text.
        tvTotalRides.setText(String.valueOf(completedCount));
        tvTotalDistance.setText(String.format(Locale.getDefault(), "%.1f km", totalDist));
        updateUI(filteredList);

        // Show search count
        if (!currentSearchQuery.isEmpty()) {
            // The count is shown only while a query is active; 1 gives "1 ride found" and 3 gives
            // "3 rides found".
            tvSearchCount.setVisibility(View.VISIBLE);
            tvSearchCount.setText(String.format(Locale.getDefault(), "%d ride%s found",
                    filteredList.size(), filteredList.size() == 1 ? "" : "s"));
        } else {
            tvSearchCount.setVisibility(View.GONE);
        }
    }

    private void updateUI(List<Ride> rides) {
        // When nothing matches, the adapter keeps its old rides, but the recycler is hidden behind
        // the empty state.
        if (rides.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            layoutEmptyState.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            layoutEmptyState.setVisibility(View.GONE);
            adapter.setRides(rides);
        }
    }

    /**
     * Row clicks from the adapter open a detail sheet for that ride under the "RideDetail" tag.
     */
    private void showRideDetails(Ride ride) {
        RideDetailBottomSheet bottomSheet = RideDetailBottomSheet.newInstance(ride);
        bottomSheet.show(getSupportFragmentManager(), "RideDetail");
    }
}
