/*
 * Shows an employee's company rides. It fetches the full list with one authenticated request,
 * keeps it in allRides and hands it to every added tab fragment of a ViewPager2. The same list
 * also drives an active-ride tracking card and a commute-series summary. onViewCreated wires the
 * views, the pager and a Pusher binding, then posts the first load. Each load puts all tabs into a
 * loading state and then gives them rides, an empty state or an error message depending on the
 * reply; tabs that appear later can pull the cached list through refreshTabFragment. A Pusher
 * "ride.scheduled" event upserts one ride into allRides and redraws the active card and tabs, and
 * ride clicks lead to map tracking, QR check-in or a confirmed opt-out that reloads the list.
 */
package com.zenrira.ecabpassengerapp.MainFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Responses.CompanyRideListResponse;
import com.zenrira.ecabpassengerapp.Adapters.CompanyRideAdapterRefactored;
import com.zenrira.ecabpassengerapp.Adapters.CompanyRidesPagerAdapterRefactored;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.CompanyRideDetailsBottomSheet;
import com.zenrira.ecabpassengerapp.MainActivity;
import com.zenrira.ecabpassengerapp.Model.CompanyRide;
import com.zenrira.ecabpassengerapp.QRCheckInActivity;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Websocket.PusherManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Company Rides Fragment (Refactored) - Host fragment for fixed-route rides
 * 
 * - Hosts the ride tab fragments in a ViewPager2
 * - Loads ALL rides in one request and distributes them to the tabs
 * - Shows the active ride tracking card and the commute series summary
 */
public class CompanyRidesFragmentRefactored extends Fragment implements CompanyRideAdapterRefactored.OnRideClickListener {

    /**
     * Tab strip whose labels come from the pager adapter through the TabLayoutMediator attached in
     * setupViewPager.
     */
    private TabLayout filterTabs;
    private ViewPager2 viewPager;
    private CompanyRidesPagerAdapterRefactored pagerAdapter;

    /**
     * SharedPreferences file "auth"; its "token" entry is read before every request, and an empty
     * value is treated as not logged in.
     */
    private SharedPreferences preferences;
    private ApiService apiService;

    /**
     * The one list shared by the tabs, both cards and the Pusher upsert; a successful load
     * replaces it wholesale, and it becomes null if the response carries no list, which is why
     * readers check for null.
     */
    private List<CompanyRide> allRides = new ArrayList<>();
    private View backButton;

    // Commute Series Views
    private MaterialCardView seriesSummaryCard;
    private TextView seriesDateRange;
    private TextView seriesCompletionText;
    private TextView seriesNextRideHint;
    private LinearProgressIndicator seriesProgressBar;

    // Active Ride Tracking Views
    private MaterialCardView activeRideTrackingCard;
    private TextView activeRideDriverName;
    private TextView activeRideVehicleNumber;
    private TextView activeRidePickup;
    private TextView activeRideDropoff;
    private TextView activeRideArrivalTime;
    private View liveDot;
    private View activeRideTrackButton;
    private TextView companyNameBadge;
    /**
     * Ride shown on the tracking card, recomputed by updateActiveRideTracking; the track button
     * reads it at click time, so a tap does nothing while no ride is active.
     */
    private CompanyRide activeRide = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_rides_refactored, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initializeViews sets preferences and apiService that the load needs, and
        // setupViewPager attaches the adapter before any tab fragment can receive rides.
        initializeViews(view);
        setupViewPager();
        setupPusherListener();

        // Load rides once the ViewPager2 has been laid out
        viewPager.post(() -> {
            // Tab fragments the pager adds during that layout pass can receive the loading state;
            // tabs created later pull the cached list through refreshTabFragment.
            loadCompanyRides(null);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbind Pusher event when fragment's view is destroyed
        if (com.zenrira.ecabpassengerapp.Model.Passenger.id > 0) {
            String channelName = "private-user." + com.zenrira.ecabpassengerapp.Model.Passenger.id;
            // Uses the same channel and event names that setupPusherListener bound, under the same
            // positive-id guard, so the binding does not outlive this view.
            PusherManager.getInstance().unbindEvent(channelName, "ride.scheduled");
        }
    }

    private void initializeViews(View view) {
        // The value kept here under "token" is sent as a Bearer header by every request in this
        // class.
        preferences = requireActivity().getSharedPreferences("auth", Context.MODE_PRIVATE);
        filterTabs = view.findViewById(R.id.filter_tabs);
        viewPager = view.findViewById(R.id.view_pager);

        // Initialize Commute Series Views
        View seriesSummaryView = view.findViewById(R.id.series_summary_container);
        // The summary and tracking includes may be absent; their card fields then stay null and
        // the update methods check the card before touching it.
        if (seriesSummaryView != null) {
            seriesSummaryCard = view.findViewById(R.id.series_summary_container); // the include gives the card its id
            seriesDateRange = seriesSummaryView.findViewById(R.id.series_date_range);
            seriesCompletionText = seriesSummaryView.findViewById(R.id.series_completion_text);
            seriesNextRideHint = seriesSummaryView.findViewById(R.id.series_next_ride_hint);
            seriesProgressBar = seriesSummaryView.findViewById(R.id.series_progress_bar);
        }

        // Initialize Active Ride Tracking Views
        View trackingCardView = view.findViewById(R.id.active_ride_tracking_container);
        if (trackingCardView != null) {
            activeRideTrackingCard = view.findViewById(R.id.active_ride_tracking_container); // the include gives the card its id
            activeRideDriverName = trackingCardView.findViewById(R.id.active_ride_driver_name);
            activeRideVehicleNumber = trackingCardView.findViewById(R.id.active_ride_vehicle_number);
            activeRidePickup = trackingCardView.findViewById(R.id.active_ride_pickup);
            activeRideDropoff = trackingCardView.findViewById(R.id.active_ride_dropoff);
            activeRideArrivalTime = trackingCardView.findViewById(R.id.active_ride_arrival_time);
            liveDot = trackingCardView.findViewById(R.id.live_dot);
            activeRideTrackButton = trackingCardView.findViewById(R.id.active_ride_track_button);

            if (activeRideTrackButton != null) {
                // Reads activeRide when tapped rather than capturing a ride now, so it follows
                // whatever the latest update found.
                activeRideTrackButton.setOnClickListener(v -> {
                    if (activeRide != null) {
                        trackActiveRideOnMap(activeRide);
                    }
                });
            }
        }

        companyNameBadge = view.findViewById(R.id.company_name_badge);

        backButton = view.findViewById(R.id.back_button_refactored);
        if (backButton != null) {
            backButton.setOnClickListener(v -> {
                // Back only acts inside MainActivity, where it switches to the map screen; in any
                // other host the tap is ignored.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showMapFragment();
                }
            });
        }

        apiService = ApiClient.getRetrofit().create(ApiService.class);

        // Start live dot animation
        startLiveDotAnimation();
    }

    private void setupViewPager() {
        // The adapter is built from this fragment, and the updateAllTabs methods look for its
        // pages among this fragment's child fragments.
        pagerAdapter = new CompanyRidesPagerAdapterRefactored(this);
        viewPager.setAdapter(pagerAdapter);

        // Tab labels are asked of the adapter per position, keeping the tab strip and pages in the
        // same order.
        new TabLayoutMediator(filterTabs, viewPager,
                (tab, position) -> tab.setText(pagerAdapter.getTabTitle(position))).attach();

        // Allow swiping between tabs
        viewPager.setUserInputEnabled(true);
    }

    /**
     * Public method to refresh rides data on the UI thread
     */
    public void refreshRides() {
        // Posts to the UI thread so this can be called from any thread; nothing happens once the
        // fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> loadCompanyRides(null));
        }
    }

    /**
     * Refresh rides with a callback
     * 
     * @param onComplete Callback to run when refresh is complete (on success or
     *                   failure)
     */
    public void refreshRidesWithCallback(@Nullable Runnable onComplete) {
        // Unlike refreshRides this runs on the caller's thread, and the load updates tab views at
        // once, so it must be called on the UI thread.
        loadCompanyRides(onComplete);
    }

    /**
     * Check if this fragment already has rides data loaded
     */
    public boolean hasData() {
        // False before the first successful load and after a load that returned a null or empty
        // list.
        return allRides != null && !allRides.isEmpty();
    }

    /**
     * Pushes the already loaded rides to the given tab fragment
     */
    public void refreshTabFragment(CompanyRidesTabFragmentRefactored tabFragment) {
        // Only refresh if we already have data
        // First load is handled by loadCompanyRides()
        if (allRides != null && !allRides.isEmpty()) {
            tabFragment.updateRides(allRides);
        }
    }

    /**
     * MAIN DATA LOAD METHOD
     * Loads ALL rides once and distributes to all tabs
     * 
     * @param onComplete Optional callback to run when request completes
     */
    private void loadCompanyRides(@Nullable Runnable onComplete) {
        // An empty token short-circuits with a "Not logged in" error and still runs onComplete, so
        // the caller is notified without any network call.
        if (preferences.getString("token", "").isEmpty()) {
            updateAllTabsError("Not logged in");
            if (onComplete != null)
                onComplete.run();
            return;
        }

        // Show loading on all tabs
        updateAllTabsLoading();

        // The stored token is prefixed with "Bearer " to form the Authorization value passed to
        // getEmployeeCompanyRides.
        String authToken = "Bearer " + preferences.getString("token", "");
        Call<CompanyRideListResponse> call = apiService.getEmployeeCompanyRides(authToken);

        call.enqueue(new Callback<CompanyRideListResponse>() {
            @Override
            public void onResponse(Call<CompanyRideListResponse> call, Response<CompanyRideListResponse> response) {
                // Replies arriving after the fragment is detached are dropped before any view
                // work, and in that case onComplete is not run either.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    // Replaces the whole list, so rides inserted by Pusher since the last load
                    // survive only if the server returns them too.
                    allRides = response.body().getRides();

                    if (allRides != null && !allRides.isEmpty()) {
                        updateActiveRideTracking(); // Update first
                        updateCommuteSeriesCard(); // Then series card to see if we should hide it

                        // Update company name badge
                        if (companyNameBadge != null) {
                            // Runs after updateActiveRideTracking, so when the first ride has a
                            // company name it replaces the one the active ride put on the badge.
                            CompanyRide firstRide = allRides.get(0);
                            if (firstRide.getCompanyName() != null) {
                                companyNameBadge.setText(firstRide.getCompanyName());
                            }
                        }

                        updateAllTabsRides();
                    } else {
                        // The card updates still run on an empty or null list so both cards are
                        // hidden rather than left showing rides from an earlier load.
                        updateActiveRideTracking(); // Hide active ride card
                        updateCommuteSeriesCard(); // Hide series card
                        updateAllTabsEmpty();
                    }
                } else {
                    // Non-2xx status or empty body; allRides keeps its previous value here, unlike
                    // the success path.
                    updateAllTabsError("Failed to load rides");
                }

                if (onComplete != null)
                    onComplete.run();
            }

            @Override
            public void onFailure(Call<CompanyRideListResponse> call, Throwable t) {
                if (!isAdded()) return;
                // Transport failures such as no connection, a timeout or an unparsable body show a
                // generic error and leave the cached list untouched.
                updateAllTabsError("Network error");
                if (onComplete != null)
                    onComplete.run();
            }
        });
    }

    /**
     * Distributes the loaded rides to all child tab fragments
     */
    private void updateAllTabsRides() {
        // Only fragments already created and added are updated, and each tab is given the same
        // list object this fragment holds.
        if (allRides == null || pagerAdapter == null)
            return;

        // Only the tab fragments that have already been created and added are updated
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof CompanyRidesTabFragmentRefactored && f.isAdded()) {
                ((CompanyRidesTabFragmentRefactored) f).updateRides(allRides);
            }
        }
    }

    /**
     * Same scan as updateAllTabsRides; puts every added tab into its loading state before a
     * request starts.
     */
    private void updateAllTabsLoading() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof CompanyRidesTabFragmentRefactored && f.isAdded()) {
                ((CompanyRidesTabFragmentRefactored) f).showLoading();
            }
        }
    }

    /**
     * Used when a successful reply carries no rides.
     */
    private void updateAllTabsEmpty() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof CompanyRidesTabFragmentRefactored && f.isAdded()) {
                ((CompanyRidesTabFragmentRefactored) f).showEmpty();
            }
        }
    }

    /**
     * Passes the message on unchanged; within this class it is "Not logged in", "Failed to load
     * rides" or "Network error".
     */
    private void updateAllTabsError(String error) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof CompanyRidesTabFragmentRefactored && f.isAdded()) {
                ((CompanyRidesTabFragmentRefactored) f).showError(error);
            }
        }
    }

    // === Adapter Callbacks ===

    @Override
    public void onRideClick(CompanyRide ride) {
        // The sheet's listener routes its three actions back here: tracking and check-in take the
        // same steps as the direct adapter callbacks below, and opt-out goes through the
        // confirmation dialog.
        CompanyRideDetailsBottomSheet bottomSheet = CompanyRideDetailsBottomSheet.newInstance(ride,
                new CompanyRideDetailsBottomSheet.OnRideActionListener() {
                    @Override
                    public void onTrackDriver(CompanyRide ride) {
                        trackActiveRideOnMap(ride);
                    }

                    @Override
                    public void onCheckIn(CompanyRide ride) {
                        // The check-in screen receives the ride id and the QR code it is expected
                        // to scan, under the keys "ride_id" and "expected_qr_code".
                        Intent intent = new Intent(requireContext(), QRCheckInActivity.class);
                        intent.putExtra("ride_id", ride.getId());
                        intent.putExtra("expected_qr_code", ride.getQrCode());
                        startActivity(intent);
                    }

                    @Override
                    public void onOptOut(CompanyRide ride) {
                        optOutFromRide(ride);
                    }
                });

        // Shown with the parent fragment manager under the tag "ride_details".
        bottomSheet.show(getParentFragmentManager(), "ride_details");
    }

    @Override
    public void onTrackDriver(CompanyRide ride) {
        // Direct adapter shortcut that skips the details sheet.
        trackActiveRideOnMap(ride);
    }

    @Override
    public void onCheckIn(CompanyRide ride) {
        // Builds the same intent as the sheet's check-in action.
        Intent intent = new Intent(requireContext(), QRCheckInActivity.class);
        intent.putExtra("ride_id", ride.getId());
        intent.putExtra("expected_qr_code", ride.getQrCode());
        startActivity(intent);
    }

    /**
     * Opt out of a single routine ride instance
     */
    private void optOutFromRide(CompanyRide ride) {
        // The request is only sent after the user confirms; "No" closes the dialog with no action.
        new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle("Opt-out")
                .setMessage("Are you sure you want to opt-out of this specific ride instance?")
                .setPositiveButton("Yes, Opt-out", (dialog, which) -> {
                    String authToken = "Bearer " + preferences.getString("token", "");

                    // Sends only this ride's id, so other rides on the same route are not part of
                    // the request.
                    Call<okhttp3.ResponseBody> call = apiService.optOutCompanyRide(authToken, ride.getId());
                    call.enqueue(new Callback<okhttp3.ResponseBody>() {
                        @Override
                        public void onResponse(Call<okhttp3.ResponseBody> call,
                                Response<okhttp3.ResponseBody> response) {
                            if (!isAdded()) return;
                            if (response.isSuccessful()) {
                                Toast.makeText(requireContext(), "Successfully opted out of this ride",
                                        Toast.LENGTH_SHORT).show();
                                // On success the list is reloaded from the server rather than
                                // edited locally, so tabs and cards show the server's state of the
                                // opted-out ride.
                                refreshRides(); // Use direct refresh
                            } else {
                                // A failed reply leaves the list unchanged; only a toast reports
                                // it.
                                Toast.makeText(requireContext(), "Failed to opt-out", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                            if (!isAdded()) return;
                            Toast.makeText(requireContext(), "Network error", Toast.LENGTH_SHORT).show();
                        }
                    });
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Update active ride tracking card
     */
    private void updateActiveRideTracking() {
        // Without the tracking include there is nothing to update, and activeRide is left as it
        // was.
        if (activeRideTrackingCard == null)
            return;

        CompanyRide previousActiveRide = activeRide;
        // Cleared before the search so a ride that is no longer active stops counting once the
        // list changes.
        activeRide = null; // Reset
        if (allRides != null && !allRides.isEmpty()) {
            // Find active ride
            for (CompanyRide ride : allRides) {
                // Status is lowercased and null becomes empty, so "ACTIVE", "In_Progress" and "in
                // progress" all match while a null status never does; the first match in list
                // order wins, and Pusher inserts new rides at index 0, so a freshly pushed active
                // ride comes before older ones.
                String status = ride.getStatus() != null ? ride.getStatus().toLowerCase() : "";
                if ("active".equals(status) || "in_progress".equals(status) || "in progress".equals(status)) {
                    activeRide = ride;
                    break;
                }
            }
        }

        // Update UI based on active ride status
        if (activeRide != null) {
            activeRideTrackingCard.setVisibility(View.VISIBLE);

            if (activeRideDriverName != null) {
                // Each field falls back to a placeholder when the ride lacks that value, so text
                // from an earlier ride is never left behind.
                activeRideDriverName.setText(
                        activeRide.getDriverName() != null ? activeRide.getDriverName() : "Driver not assigned");
            }
            if (activeRideVehicleNumber != null) {
                activeRideVehicleNumber.setText(
                        activeRide.getVehicleNumber() != null ? activeRide.getVehicleNumber() : "N/A");
            }
            if (activeRidePickup != null) {
                activeRidePickup.setText(
                        activeRide.getPickupLocation() != null ? activeRide.getPickupLocation() : "Pickup location");
            }
            if (activeRideDropoff != null) {
                activeRideDropoff.setText(
                        activeRide.getDropoffLocation() != null ? activeRide.getDropoffLocation() : "Dropoff location");
            }
            if (activeRideArrivalTime != null) {
                // The arrival line shows the raw scheduled time string as received, without
                // parsing or formatting.
                activeRideArrivalTime.setText(
                        activeRide.getScheduledTime() != null ? activeRide.getScheduledTime() : "N/A");
            }
            if (companyNameBadge != null && activeRide.getCompanyName() != null) {
                companyNameBadge.setText(activeRide.getCompanyName());
            }
        } else {
            // No active ride found, hide the container
            activeRideTrackingCard.setVisibility(View.GONE);
        }
    }

    /**
     * Calculates and displays commute series information if a repeating series is
     * detected
     */
    private void updateCommuteSeriesCard() {
        // Hides the card when there are no rides; if the include is absent it simply returns.
        if (seriesSummaryCard == null || allRides == null || allRides.isEmpty()) {
            if (seriesSummaryCard != null)
                seriesSummaryCard.setVisibility(View.GONE);
            return;
        }

        // 1. Identify the most frequent route
        Map<String, Integer> routeCounts = new HashMap<>();
        // Counts rides per route name; rides without a route are skipped and cannot form a series.
        for (CompanyRide ride : allRides) {
            String route = ride.getRouteName();
            if (route != null)
                routeCounts.put(route, routeCounts.getOrDefault(route, 0) + 1);
        }

        String topRoute = "";
        int maxCount = 0;
        // Keeps the route with the highest count, and on a tie the first one met in HashMap
        // iteration order wins, which is unrelated to list order; e.g. counts A=4, B=2 give
        // topRoute A and maxCount 4.
        for (Map.Entry<String, Integer> entry : routeCounts.entrySet()) {
            if (entry.getValue() > maxCount) {
                maxCount = entry.getValue();
                topRoute = entry.getKey();
            }
        }

        // 2. Threshold: At least 3 occurrences of the same route
        if (maxCount < 3) {
            // Fewer than three rides on the busiest route does not count as a series; e.g. A=2,
            // B=2 hides the card.
            seriesSummaryCard.setVisibility(View.GONE);
            return;
        }

        seriesSummaryCard.setVisibility(View.VISIBLE);

        // 3. Aggregate stats for the top route
        int total = 0;
        int completed = 0;
        long oldest = Long.MAX_VALUE;
        long newest = Long.MIN_VALUE;
        long nearestUpcoming = Long.MAX_VALUE;
        long now = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);

        // A second pass over the same list gathers, for the top route only, the total, completed
        // count, earliest and latest ride times and the soonest time still in the future.
        for (CompanyRide ride : allRides) {
            if (topRoute.equals(ride.getRouteName())) {
                total++;
                String status = ride.getStatus() != null ? ride.getStatus().toLowerCase() : "";
                if ("completed".equals(status))
                    completed++;

                // Parse dates for timeline
                Date d = getRideDate(ride);
                if (d != null) {
                    long t = d.getTime();
                    if (t < oldest)
                        oldest = t;
                    if (t > newest)
                        newest = t;
                    // Only times strictly after now count as upcoming, so past rides never appear
                    // in the hint.
                    if (t > now && t < nearestUpcoming)
                        nearestUpcoming = t;
                }
            }
        }

        // 4. Update UI
        seriesCompletionText.setText(completed + " of " + total);
        // Completed share as a percentage truncated toward zero: 2 of 3 gives 0.666 and a progress
        // value of 66; total always equals maxCount, which is at least three here, so the zero
        // branch is not reached.
        float progress = total > 0 ? (float) completed / total : 0;
        seriesProgressBar.setProgress((int) (progress * 100));

        SimpleDateFormat rangeSdf = new SimpleDateFormat("MMM dd", java.util.Locale.getDefault());
        // Both bounds are set by the same parsed date, so the range is written only when at least
        // one ride date parsed, and a single date shows as the same day on both sides.
        if (oldest != Long.MAX_VALUE && newest != Long.MIN_VALUE) {
            seriesDateRange.setText(rangeSdf.format(new Date(oldest)) + " - " + rangeSdf.format(new Date(newest)));
        }

        if (nearestUpcoming != Long.MAX_VALUE) {
            // Formats the soonest upcoming time as weekday and 12-hour clock in the device locale;
            // the hint is hidden when no future ride exists.
            SimpleDateFormat hintSdf = new SimpleDateFormat("EEEE 'at' h:mm a", java.util.Locale.getDefault());
            seriesNextRideHint.setText("Your next commute is " + hintSdf.format(new Date(nearestUpcoming)));
            seriesNextRideHint.setVisibility(View.VISIBLE);
        } else {
            seriesNextRideHint.setVisibility(View.GONE);
        }
    }

    private Date getRideDate(CompanyRide ride) {
        // Prefers the scheduled time and falls back to the request time when that is null or
        // empty; null means the ride has no usable date and is left out of the timeline.
        String dateStr = ride.getScheduledTime();
        if (dateStr == null || dateStr.isEmpty())
            dateStr = ride.getRequestedAt();
        if (dateStr == null || dateStr.isEmpty())
            return null;

        try {
            // Picks the pattern with a literal T separator or the space-separated one by checking
            // for a "T"; parsing uses the device's default time zone, DateFormat.parse ignores
            // trailing text after the seconds, and shorter or malformed input throws and yields
            // null.
            SimpleDateFormat sdf = dateStr.contains("T")
                    ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US)
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
            return sdf.parse(dateStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Track active ride on map
     */
    private void trackActiveRideOnMap(CompanyRide ride) {
        // Tracking needs MainActivity's map; in any other host the call does nothing.
        if (!(getActivity() instanceof MainActivity)) {
            return;
        }

        // Switch to the map
        ((MainActivity) getActivity()).showMapFragment();

        // Find the MainMapFragment and call the tracking method
        Fragment mapFragment = null;
        // Searches the activity's top-level fragments for the map fragment after requesting the
        // switch; if none is found, only the switch takes place.
        for (Fragment fragment : ((MainActivity) getActivity()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMapFragment) {
                mapFragment = fragment;
                break;
            }
        }

        if (mapFragment instanceof MainMapFragment) {
            ((MainMapFragment) mapFragment).trackCompanyDriver(ride);
        }
    }

    /**
     * Setup Pusher listener for real-time ride scheduling
     */
    private void setupPusherListener() {
        // Binding is skipped without a positive passenger id, since the private channel name is
        // built from it.
        if (com.zenrira.ecabpassengerapp.Model.Passenger.id <= 0)
            return;

        String channelName = "private-user." + com.zenrira.ecabpassengerapp.Model.Passenger.id;
        String eventName = "ride.scheduled";

        // Each view creation binds once, and onDestroyView unbinds the same channel and event.
        com.zenrira.ecabpassengerapp.Websocket.PusherManager.getInstance().bindEvent(channelName, eventName,
                eventData -> {
                    // Use isAdded() safety check for Pusher callback
                    if (!isAdded())
                        return;

                    // All list and view work is posted to the UI thread, and isAdded is checked
                    // again because the fragment can detach between the post and its run.
                    requireActivity().runOnUiThread(() -> {
                        if (!isAdded())
                            return;
                        try {
                            // Events without a "ride" object are ignored; malformed JSON is caught
                            // below and only logged.
                            com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(eventData)
                                    .getAsJsonObject();
                            if (json.has("ride")) {
                                com.google.gson.JsonObject rideJson = json.getAsJsonObject("ride");
                                com.zenrira.ecabpassengerapp.Model.CompanyRide newRide = new com.google.gson.Gson()
                                        .fromJson(rideJson, com.zenrira.ecabpassengerapp.Model.CompanyRide.class);

                                if (allRides == null)
                                    allRides = new ArrayList<>();

                                // Upsert logic
                                boolean exists = false;
                                // Upsert by id: an existing ride is replaced in place and keeps
                                // its position, otherwise the new ride goes to the front; only the
                                // active card and tabs are redrawn, so the series card keeps its
                                // old figures until the next full load.
                                for (int i = 0; i < allRides.size(); i++) {
                                    if (allRides.get(i).getId() == newRide.getId()) {
                                        allRides.set(i, newRide);
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                    allRides.add(0, newRide);
                                }

                                // Update active tracking
                                updateActiveRideTracking();
                                // Update all tabs
                                updateAllTabsRides();

                                android.widget.Toast
                                        .makeText(requireContext(),
                                                "New ride: "
                                                        + (newRide.getRouteName() != null ? newRide.getRouteName()
                                                                : "Scheduled"),
                                                android.widget.Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (Exception e) {
                            android.util.Log.e("CompanyRides", "Error processing Pusher event", e);
                        }
                    });
                });
    }

    /**
     * Animate live dot for active ride tracking
     */
    private void startLiveDotAnimation() {
        // Loops the dot between full and 0.3 alpha, 800 ms each way, giving a 1.6 s pulse, by
        // restarting itself from the fade-in's end action; the loop stops once the fragment is no
        // longer added.
        if (liveDot != null) {
            liveDot.animate()
                    .alpha(0.3f)
                    .setDuration(800)
                    .withEndAction(() -> {
                        if (isAdded()) {
                            liveDot.animate()
                                    .alpha(1.0f)
                                    .setDuration(800)
                                    .withEndAction(this::startLiveDotAnimation)
                                    .start();
                        }
                    })
                    .start();
        }
    }
}
