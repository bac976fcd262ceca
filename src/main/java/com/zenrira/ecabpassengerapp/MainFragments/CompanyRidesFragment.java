/*
 * Shows a passenger's company-scheduled rides in tabbed ViewPager2 pages, with a card for the ride
 * that is currently under way. loadCompanyRides fetches the list with a bearer token and stores it
 * in allRides. The same list is then pushed to every attached CompanyRidesTabFragment found in the
 * child fragment manager. Pusher "ride.scheduled" events on the user's private channel insert or
 * replace rides in that list and trigger the same redraw. The active-ride card, and a company-ride
 * session kept in the "ride" SharedPreferences, follow the first ride whose status reads active or
 * in progress. Setup order matters: views and apiService are created first, then the pager
 * adapter, and only then is the first load posted.
 */
package com.zenrira.ecabpassengerapp.MainFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Responses.CompanyRideListResponse;
import com.zenrira.ecabpassengerapp.Adapters.CompanyRideAdapter;
import com.zenrira.ecabpassengerapp.Adapters.CompanyRidesPagerAdapter;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.CompanyRideDetailsBottomSheet;
import com.zenrira.ecabpassengerapp.MainActivity;
import com.zenrira.ecabpassengerapp.Model.CompanyRide;
import com.zenrira.ecabpassengerapp.Model.Passenger;
import com.zenrira.ecabpassengerapp.ProfileActivity;
import com.zenrira.ecabpassengerapp.QRCheckInActivity;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Websocket.PusherManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the ride tabs and also serves as their click listener, so ride taps from the tab lists
 * arrive here.
 */
public class CompanyRidesFragment extends Fragment implements CompanyRideAdapter.OnRideClickListener {

    /**
     * The "auth" preferences file holds the token used for the API calls.
     */
    private SharedPreferences preferences;
    private TabLayout filterTabs;
    private ViewPager2 viewPager;
    private TextView companyNameText;
    private FloatingActionButton settingsFab;

    // Active ride tracking section
    private MaterialCardView activeRideTrackingCard;
    private TextView activeRideDriverName;
    private TextView activeRideVehicleNumber;
    private TextView activeRidePickup;
    private TextView activeRideDropoff;
    private Chip activeRideStatusChip;
    private MaterialButton activeRideCallButton;
    private MaterialButton activeRideTrackButton;

    private ApiService apiService;
    private CompanyRidesPagerAdapter pagerAdapter;

    /**
     * Shared ride list. An API response replaces it wholesale, and it becomes null when the body
     * holds no list. Pusher events edit it in place. The same list reference is handed to each tab
     * fragment.
     */
    private List<CompanyRide> allRides = new ArrayList<>();
    /**
     * First ride in allRides with an active or in-progress status. It is recomputed by
     * updateActiveRideTracking and read at click time by the call and track buttons.
     */
    private CompanyRide activeRide = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_rides, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order is required: initializeViews sets preferences, apiService and viewPager, and
        // setupViewPager creates pagerAdapter, which every tab-update helper checks.
        initializeViews(view);
        setupViewPager();
        // Binds only when Passenger.id is positive; onDestroyView unbinds under the same
        // condition.
        setupPusherListener();
        // Load rides after views are fully set up
        viewPager.post(() -> loadCompanyRides(null));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind Pusher event when fragment is destroyed
        if (Passenger.id > 0) {
            String userChannelName = "private-user." + Passenger.id;
            PusherManager.getInstance().unbindEvent(userChannelName, "ride.scheduled");
        }
    }

    private void initializeViews(View view) {
        preferences = requireActivity().getSharedPreferences("auth", Context.MODE_PRIVATE);
        filterTabs = view.findViewById(R.id.filter_tabs);
        viewPager = view.findViewById(R.id.view_pager);
        companyNameText = view.findViewById(R.id.company_name_text);
        settingsFab = view.findViewById(R.id.settings_fab);

        // Initialize active ride tracking section (include layout)
        View trackingContainer = view.findViewById(R.id.active_ride_tracking_container);
        // The included tracking layout may be absent. All active-ride fields then stay null, and
        // updateActiveRideTracking returns at once.
        if (trackingContainer != null) {
            activeRideTrackingCard = trackingContainer.findViewById(R.id.active_ride_tracking_card);
            activeRideDriverName = trackingContainer.findViewById(R.id.active_ride_driver_name);
            activeRideVehicleNumber = trackingContainer.findViewById(R.id.active_ride_vehicle_number);
            activeRidePickup = trackingContainer.findViewById(R.id.active_ride_pickup);
            activeRideDropoff = trackingContainer.findViewById(R.id.active_ride_dropoff);
            activeRideStatusChip = trackingContainer.findViewById(R.id.active_ride_status_chip);
            activeRideCallButton = trackingContainer.findViewById(R.id.active_ride_call_button);
            activeRideTrackButton = trackingContainer.findViewById(R.id.active_ride_track_button);

            // Set up button listeners
            if (activeRideCallButton != null) {
                activeRideCallButton.setOnClickListener(v -> {
                    // Checked at click time because activeRide changes with every refresh.
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call.
                    if (activeRide != null && activeRide.getDriverPhone() != null && !activeRide.getDriverPhone().isEmpty()) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + activeRide.getDriverPhone()));
                        startActivity(callIntent);
                    } else {
                        Toast.makeText(requireContext(), "Driver phone number not available", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            if (activeRideTrackButton != null) {
                activeRideTrackButton.setOnClickListener(v -> {
                    // Navigate to map fragment and track the active ride
                    if (activeRide != null && getActivity() instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.showMapFragment();
                        trackActiveRideOnMap(activeRide);
                    }
                });
            }
        }

        // Every request in this fragment goes through this Retrofit service.
        apiService = ApiClient.getRetrofit().create(ApiService.class);

        // Set company name
        if (Passenger.companyName != null && !Passenger.companyName.isEmpty()) {
            companyNameText.setText(Passenger.companyName + " - Your scheduled rides");
        }

        // Setup settings FAB
        settingsFab.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), ProfileActivity.class);
            startActivityForResult(intent, 1001);
        });
    }

    private void setupViewPager() {
        // The adapter is given this fragment as host, so the tab pages live in
        // getChildFragmentManager(), which is where all the update helpers search.
        pagerAdapter = new CompanyRidesPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // Connect TabLayout with ViewPager2
        new TabLayoutMediator(filterTabs, viewPager, (tab, position) -> {
            tab.setText(pagerAdapter.getTabTitle(position));
        }).attach();

        // Enable swipe gestures
        viewPager.setUserInputEnabled(true);

        // Listen for page changes to sync fragments
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // When tab is selected, ensure its fragment has the latest data
                if (allRides != null && !allRides.isEmpty()) {
                    updateFragmentWhenReady(position);
                }
            }
        });
    }

    /**
     * Refresh all company rides
     */
    public void refreshRides() {
        // Safe to call from network callbacks, because the reload is moved onto the UI thread.
        // When the fragment is detached, the request is only logged and dropped.
        Log.d("CompanyRides", "refreshRides called");
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                Log.d("CompanyRides", "Running refreshRides on UI thread");
                loadCompanyRides(null);
            });
        } else {
            Log.e("CompanyRides", "Activity is null, cannot refresh");
        }
    }

    /**
     * Refresh rides with a callback when done
     */
    public void refreshRidesWithCallback(Runnable onComplete) {
        // Runs on the caller's thread. onComplete fires after a response, after a failure, or at
        // once when no token exists.
        loadCompanyRides(onComplete);
    }

    /**
     * True only once a load or event has left at least one ride in allRides.
     */
    public boolean hasData() {
        return allRides != null && !allRides.isEmpty();
    }

    /**
     * Refresh a specific tab fragment with current ride data
     */
    public void refreshTabFragment(CompanyRidesTabFragment tabFragment) {
        // Lets a tab created after the load pull the current list. While nothing is loaded it does
        // nothing, and the tab keeps whatever state it shows.
        if (allRides != null && !allRides.isEmpty()) {
            tabFragment.updateRides(allRides);
        }
    }

    /**
     * Load all company rides from API
     */
    private void loadCompanyRides(Runnable onComplete) {
        Log.d("CompanyRides", "loadCompanyRides called");

        // Check both Passenger.token and SharedPreferences token
        if (Passenger.token == null || Passenger.token.isEmpty()) {
            String prefToken = preferences.getString("token", "");
            if (prefToken.isEmpty()) {
                Log.e("CompanyRides", "Token is null or empty");
                updateAllTabsError("Not logged in");
                if (onComplete != null) onComplete.run();
                return;
            }
        }

        Log.d("CompanyRides", "Token found, making API call");
        // Show loading in all tabs
        updateAllTabsLoading();

        // The stored token wins. Passenger.token is used only when preferences hold none, so with
        // an empty stored value and Passenger.token "abc" the header becomes "Bearer abc".
        String storedToken = preferences.getString("token", "");
        String authToken = "Bearer " + (storedToken.isEmpty() ? Passenger.token : storedToken);
        Log.d("CompanyRides", "Calling API: getCompanyRides");
        
        apiService.getEmployeeCompanyRides(authToken).enqueue(new Callback<CompanyRideListResponse>() {
            @Override
            public void onResponse(Call<CompanyRideListResponse> call, Response<CompanyRideListResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // getRides() may return null, in which case the list ends up null and the
                    // empty state is shown.
                    allRides = response.body().getRides();
                    Log.d("CompanyRides", "Loaded " + (allRides != null ? allRides.size() : 0) + " rides");

                    if (allRides != null && !allRides.isEmpty()) {
                        // Log each ride for debugging
                        for (CompanyRide ride : allRides) {
                            Log.d("CompanyRides", "Ride ID: " + ride.getId() +
                                  ", Status: " + ride.getStatus());
                        }

                        // Update active ride tracking section first (independent of fragments)
                        updateActiveRideTracking();

                        // Update all tab fragments with the data
                        // Use a small delay to ensure fragments are created
                        if (viewPager != null) {
                            // Two passes: one after the current layout and one 300 ms later for
                            // pages created in between. An attached tab can therefore get
                            // updateRides several times per load.
                            viewPager.post(() -> {
                                Log.d("CompanyRides", "Updating tabs after API response");
                                updateAllTabsRides();

                                // Double-check after a small delay to catch any late-created fragments
                                viewPager.postDelayed(() -> {
                                    Log.d("CompanyRides", "Delayed update of tabs");
                                    updateAllTabsRides();
                                }, 300);
                            });
                        } else {
                            Log.e("CompanyRides", "viewPager is null, cannot update tabs");
                            updateAllTabsRides();
                        }
                    } else {
                        Log.d("CompanyRides", "No rides available");
                        // With no rides the card is hidden, and a session left by an earlier
                        // active ride is cleared.
                        updateActiveRideTracking(); // Hide card if no rides
                        updateAllTabsEmpty();
                    }

                } else {
                    // A non-2xx response. The error body is read only for the log, and string()
                    // consumes it.
                    Log.e("CompanyRides", "API Error: " + response.code() + " - " + response.message());
                    if (response.errorBody() != null) {
                        try {
                            String errorBody = response.errorBody().string();
                            Log.e("CompanyRides", "Error body: " + errorBody);
                        } catch (Exception e) {
                            Log.e("CompanyRides", "Failed to read error body", e);
                        }
                    }
                    // The tab message uses the HTTP status message, which may be empty.
                    updateAllTabsError("Failed to load rides: " + response.message());
                }

                // Call completion callback if provided
                if (onComplete != null) {
                    onComplete.run();
                }
            }

            @Override
            public void onFailure(Call<CompanyRideListResponse> call, Throwable t) {
                // When the fragment is already detached, updateAllTabsError returns early, but
                // onComplete still runs.
                updateAllTabsError("Network error: " + t.getMessage());
                Log.e("CompanyRides", "Failed to load rides", t);

                // Call completion callback even on failure
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
    }

    /**
     * Update all tab fragments with rides data
     */
    private void updateAllTabsRides() {
        // Null here means the last response carried no list.
        if (allRides == null) {
            Log.w("CompanyRides", "Cannot update tabs - allRides is null");
            return;
        }

        if (pagerAdapter == null) {
            Log.w("CompanyRides", "Cannot update tabs - pagerAdapter is null");
            return;
        }

        Log.d("CompanyRides", "Updating all tabs with " + allRides.size() + " rides");

        // Try to find fragments by getting all fragments from child fragment manager
        List<Fragment> allFragments = getChildFragmentManager().getFragments();
        Log.d("CompanyRides", "Found " + allFragments.size() + " total fragments in child fragment manager");

        int updatedCount = 0;
        for (Fragment fragment : allFragments) {
            if (fragment instanceof CompanyRidesTabFragment) {
                boolean isAdded = fragment.isAdded();
                Log.d("CompanyRides", "Found CompanyRidesTabFragment with filter: " +
                    ((CompanyRidesTabFragment) fragment).getFilterType() + ", isAdded: " + isAdded);
                if (isAdded) {
                    ((CompanyRidesTabFragment) fragment).updateRides(allRides);
                    updatedCount++;
                }
            }
        }

        Log.d("CompanyRides", "Updated " + updatedCount + " fragments");

        // Also try to get the current fragment
        if (viewPager != null) {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof CompanyRidesTabFragment && currentFragment.isAdded()) {
                Log.d("CompanyRides", "Updating current fragment");
                ((CompanyRidesTabFragment) currentFragment).updateRides(allRides);
            }
        }

        // Also try to update fragments by their tags
        for (int i = 0; i < pagerAdapter.getItemCount(); i++) {
            updateFragmentWhenReady(i);
        }
    }

    /**
     * Update a fragment when it's ready
     */
    private void updateFragmentWhenReady(int position) {
        // Positions past the adapter's count are ignored. pagerAdapter is expected to be set by
        // setupViewPager before this is reached.
        if (viewPager == null || position >= pagerAdapter.getItemCount()) return;

        viewPager.post(() -> {
            try {
                // A page-change callback for a page the user has already swiped past is dropped
                // here.
                if (viewPager.getCurrentItem() != position) return;

                // Try to find fragment by tag first
                Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + position);
                if (fragment == null) {
                    // If not found by tag, try to find by filter type
                    String filterType = pagerAdapter.getTabFilter(position);
                    List<Fragment> allFragments = getChildFragmentManager().getFragments();
                    for (Fragment f : allFragments) {
                        if (f instanceof CompanyRidesTabFragment &&
                            filterType.equals(((CompanyRidesTabFragment) f).getFilterType())) {
                            fragment = f;
                            break;
                        }
                    }
                }

                if (fragment instanceof CompanyRidesTabFragment && fragment.isAdded()) {
                    ((CompanyRidesTabFragment) fragment).updateRides(allRides);
                }
            } catch (Exception e) {
                Log.e("CompanyRides", "Error updating fragment at position " + position, e);
            }
        });
    }

    /**
     * Get current fragment from ViewPager
     */
    private Fragment getCurrentFragment() {
        // Same two-step lookup as updateFragmentWhenReady, but for the current item and without
        // posting. It returns null when neither lookup matches.
        if (viewPager == null || pagerAdapter == null) return null;

        int currentItem = viewPager.getCurrentItem();
        try {
            // Try multiple approaches to find the fragment
            Fragment fragment = getChildFragmentManager().findFragmentByTag("f" + currentItem);
            if (fragment != null) {
                return fragment;
            }

            // Try by filter type
            String filterType = pagerAdapter.getTabFilter(currentItem);
            List<Fragment> allFragments = getChildFragmentManager().getFragments();
            for (Fragment f : allFragments) {
                if (f instanceof CompanyRidesTabFragment &&
                    filterType.equals(((CompanyRidesTabFragment) f).getFilterType())) {
                    return f;
                }
            }
        } catch (Exception e) {
            Log.e("CompanyRides", "Error getting current fragment", e);
        }

        return null;
    }

    /**
     * Update all tab fragments to show loading state
     */
    private void updateAllTabsLoading() {
        // Only tabs already attached show the loading state. Pages created later show whatever the
        // later update gives them.
        if (pagerAdapter == null) {
            Log.w("CompanyRides", "updateAllTabsLoading: pagerAdapter is null");
            return;
        }

        // Try to find all fragments
        List<Fragment> allFragments = getChildFragmentManager().getFragments();
        Log.d("CompanyRides", "updateAllTabsLoading: Found " + allFragments.size() + " fragments");

        int loadingCount = 0;
        for (Fragment fragment : allFragments) {
            // The count is used only for the log below.
            if (fragment instanceof CompanyRidesTabFragment && fragment.isAdded()) {
                ((CompanyRidesTabFragment) fragment).showLoading();
                loadingCount++;
            }
        }

        Log.d("CompanyRides", "updateAllTabsLoading: Updated " + loadingCount + " fragments");
    }

    /**
     * Update all tab fragments to show empty state
     */
    private void updateAllTabsEmpty() {
        // Empty state for every attached tab, shown when the response held no rides.
        if (pagerAdapter == null) return;

        // Try to find all fragments
        List<Fragment> allFragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : allFragments) {
            if (fragment instanceof CompanyRidesTabFragment && fragment.isAdded()) {
                ((CompanyRidesTabFragment) fragment).showEmpty();
            }
        }
    }

    /**
     * Update all tab fragments to show error state
     */
    private void updateAllTabsError(String error) {
        // Also checks isAdded() because this runs from network callbacks.
        // getChildFragmentManager() throws on a fragment that is not attached.
        if (pagerAdapter == null || !isAdded()) return;

        // Try to find all fragments
        List<Fragment> allFragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : allFragments) {
            if (fragment instanceof CompanyRidesTabFragment && fragment.isAdded()) {
                ((CompanyRidesTabFragment) fragment).showError(error);
            }
        }
    }

    /**
     * Callback when a ride is clicked
     */
    @Override
    public void onRideClick(CompanyRide ride) {
        // Show ride details bottom sheet with actions
        CompanyRideDetailsBottomSheet bottomSheet = CompanyRideDetailsBottomSheet.newInstance(
                ride,
                new CompanyRideDetailsBottomSheet.OnRideActionListener() {
                    // Tracking from the bottom sheet only shows a toast with the driver's name.
                    @Override
                    public void onTrackDriver(CompanyRide ride) {
                        // TODO: Implement driver tracking
                        Toast.makeText(requireContext(), "Tracking driver: " + ride.getDriverName(),
                                Toast.LENGTH_SHORT).show();
                    }

                    // The check-in screen receives the ride id and the QR code the ride expects.
                    @Override
                    public void onCheckIn(CompanyRide ride) {
                        Intent intent = new Intent(requireContext(), QRCheckInActivity.class);
                        intent.putExtra("ride_id", ride.getId());
                        intent.putExtra("expected_qr_code", ride.getQrCode());
                        startActivity(intent);
                    }

                    // Opting out first asks for confirmation in a dialog.
                    @Override
                    public void onOptOut(CompanyRide ride) {
                        optOutFromRide(ride);
                    }
                }
        );
        // Shown through the parent fragment manager, so the sheet does not belong to this
        // fragment's child manager.
        bottomSheet.show(getParentFragmentManager(), "ride_details");
    }

    /**
     * Opt-out from a single ride instance
     */
    private void optOutFromRide(CompanyRide ride) {
        // Nothing is sent unless "Yes, Opt-out" is pressed. This request reads the token from
        // preferences alone, with no fallback to Passenger.token.
        new AlertDialog.Builder(requireContext())
                .setTitle("Opt-out")
                .setMessage("Are you sure you want to opt-out of this specific ride instance?")
                .setPositiveButton("Yes, Opt-out", (dialog, which) -> {
                    String authToken = "Bearer " + preferences.getString("token", "");
                    apiService.optOutCompanyRide(authToken, ride.getId()).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // The reply can arrive after the fragment is detached, and
                            // requireContext() would throw then.
                            if (getContext() == null) return;
                            if (response.isSuccessful()) {
                                // On success the list reloads through refreshRides, which also
                                // recomputes the active ride and its session.
                                Toast.makeText(requireContext(), "Successfully opted out of this ride", Toast.LENGTH_SHORT).show();
                                // Refresh rides
                                refreshRides();
                            } else {
                                Toast.makeText(requireContext(), "Failed to opt-out", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            if (getContext() == null) return;
                            Toast.makeText(requireContext(), "Network error", Toast.LENGTH_SHORT).show();
                        }
                    });
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Same behaviour as the bottom sheet's track action: a toast naming the driver.
     */
    @Override
    public void onTrackDriver(CompanyRide ride) {
        Toast.makeText(requireContext(), "Tracking driver: " + ride.getDriverName(), Toast.LENGTH_SHORT).show();
        // TODO: Implement driver tracking
    }

    /**
     * Same intent extras as the bottom sheet's check-in path.
     */
    @Override
    public void onCheckIn(CompanyRide ride) {
        Intent intent = new Intent(requireContext(), QRCheckInActivity.class);
        intent.putExtra("ride_id", ride.getId());
        intent.putExtra("expected_qr_code", ride.getQrCode());
        startActivity(intent);
    }

    /**
     * Update active ride tracking section
     */
    private void updateActiveRideTracking() {
        // Without the tracking card nothing changes. activeRide keeps its old value, and no
        // session is started or ended.
        if (activeRideTrackingCard == null) {
            return;
        }

        // The previous ride is kept so that a change of active ride, or its end, can be detected
        // below.
        CompanyRide previousActiveRide = activeRide;
        activeRide = null;

        // Find active or in-progress ride
        if (allRides != null && !allRides.isEmpty()) {
            for (CompanyRide ride : allRides) {
                // Case-insensitive, so "IN_PROGRESS" also matches. The status is expected to be
                // non-null here.
                String status = ride.getStatus().toLowerCase();
                // The first match in list order wins, and rides added by Pusher events sit at the
                // front.
                if ("active".equals(status) || "in_progress".equals(status) || "in progress".equals(status)) {
                    activeRide = ride;
                    break;
                }
            }
        }

        if (activeRide != null) {
            // Start ride session if this is a new active ride
            if (previousActiveRide == null || previousActiveRide.getId() != activeRide.getId()) {
                startCompanyRideSession(activeRide);
            }

            // Show tracking card
            activeRideTrackingCard.setVisibility(View.VISIBLE);

            // Update views
            if (activeRideDriverName != null) {
                String driverName = activeRide.getDriverName();
                // Each field falls back to a placeholder text when the value is null or empty.
                activeRideDriverName.setText(driverName != null && !driverName.isEmpty() ? driverName : "Driver not assigned");
            }

            if (activeRideVehicleNumber != null) {
                String vehicleNum = activeRide.getVehicleNumber();
                activeRideVehicleNumber.setText(vehicleNum != null && !vehicleNum.isEmpty() ? vehicleNum : "N/A");
            }

            if (activeRidePickup != null) {
                String pickup = activeRide.getPickupLocation();
                activeRidePickup.setText(pickup != null && !pickup.isEmpty() ? pickup : "Pickup location");
            }

            if (activeRideDropoff != null) {
                String dropoff = activeRide.getDropoffLocation();
                activeRideDropoff.setText(dropoff != null && !dropoff.isEmpty() ? dropoff : "Dropoff location");
            }

            if (activeRideStatusChip != null) {
                // The status chip shows the raw status upper-cased, for example "in_progress"
                // becomes "IN_PROGRESS".
                activeRideStatusChip.setText(activeRide.getStatus().toUpperCase());
            }
        } else {
            // No active ride, hide tracking card
            activeRideTrackingCard.setVisibility(View.GONE);

            // End ride session if we had an active ride before
            if (previousActiveRide != null) {
                // A session is ended only on the change from some active ride to none.
                endCompanyRideSession();
            }
        }
    }

    /**
     * Start ride session for company ride
     */
    private void startCompanyRideSession(CompanyRide ride) {
        // Session writes need an attached fragment, because they go through requireContext().
        if (!isAdded() || ride == null || getContext() == null) {
            return;
        }

        try {
            // Determine status based on ride status
            String rideStatus = ride.getStatus() != null ? ride.getStatus().toLowerCase() : "unknown";
            String sessionStatus = "requesting";

            if ("in_progress".equals(rideStatus) || "in progress".equals(rideStatus)) {
                sessionStatus = "started";
            } else if ("active".equals(rideStatus)) {
                sessionStatus = "started";
            } else if ("accepted".equals(rideStatus)) {
                sessionStatus = "accepted";
            } else if ("completed".equals(rideStatus)) {
                sessionStatus = "ended";
            }

            // Save ride session to SharedPreferences
            SharedPreferences ridePrefs = requireContext().getSharedPreferences("ride", Context.MODE_PRIVATE);
            // apply() writes asynchronously. The flag and ride id mark the session as a company
            // ride for endCompanyRideSession.
            ridePrefs.edit()
                    .putString("status", sessionStatus)
                    .putBoolean("is_company_ride", true)
                    .putInt("company_ride_id", ride.getId())
                    .apply();

            Log.i("CompanyRideSession", "Company ride session started: ID=" + ride.getId() + ", Status=" + sessionStatus);
        } catch (Exception e) {
            Log.e("CompanyRideSession", "Error starting company ride session: " + e.getMessage());
        }
    }

    /**
     * End ride session for company ride
     */
    private void endCompanyRideSession() {
        // The same guard applies as for starting a session.
        if (!isAdded() || getContext() == null) {
            return;
        }

        try {
            SharedPreferences ridePrefs = requireContext().getSharedPreferences("ride", Context.MODE_PRIVATE);
            boolean isCompanyRide = ridePrefs.getBoolean("is_company_ride", false);

            // Keys are cleared only when the company flag is set, so a session stored without that
            // flag is left in place.
            if (isCompanyRide) {
                ridePrefs.edit()
                        .remove("status")
                        .remove("is_company_ride")
                        .remove("company_ride_id")
                        .apply();
                Log.i("CompanyRideSession", "Company ride session ended");
            }
        } catch (Exception e) {
            Log.e("CompanyRideSession", "Error ending company ride session: " + e.getMessage());
        }
    }

    /**
     * Navigate to map and track active ride
     */
    private void trackActiveRideOnMap(CompanyRide ride) {
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();

            // Get the map fragment
            Fragment mapFragment = null;
            // Only the activity's top-level fragments are searched. A map fragment nested inside
            // another fragment would not be found.
            for (Fragment fragment : mainActivity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MainMapFragment) {
                    mapFragment = fragment;
                    break;
                }
            }

            if (mapFragment instanceof MainMapFragment) {
                MainMapFragment mainMapFragment = (MainMapFragment) mapFragment;
                mainMapFragment.trackCompanyDriver(ride);
            } else {
                // Map fragment is not ready yet
                Toast.makeText(requireContext(), "Map is loading. Please try again in a moment.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Setup Pusher listener for ride.scheduled events
     */
    private void setupPusherListener() {
        // Without a positive passenger id there is no user channel name, so no event is bound.
        if (Passenger.id <= 0) {
            Log.w("CompanyRides", "Passenger ID not available, cannot setup Pusher listener");
            return;
        }

        String userChannelName = "private-user." + Passenger.id;
        String eventName = "ride.scheduled";

        Log.d("CompanyRides", "Setting up Pusher listener on channel: " + userChannelName + " for event: " + eventName);

        // The callback may run off the UI thread, hence the hop below. isAdded() is checked before
        // and after the hop because the fragment can detach in between.
        PusherManager.getInstance().bindEvent(userChannelName, eventName, eventData -> {
            Log.d("CompanyRides", "Received ride.scheduled event: " + eventData);

            if (!isAdded()) {
                Log.w("CompanyRides", "Fragment not added, skipping event processing");
                return;
            }

            requireActivity().runOnUiThread(() -> {
                if (!isAdded()) {
                    Log.w("CompanyRides", "Fragment not added on UI thread, skipping");
                    return;
                }

                try {
                    // Parse the event data
                    JsonObject eventJson = JsonParser.parseString(eventData).getAsJsonObject();

                    // Extract ride object from event data
                    if (eventJson.has("ride")) {
                        JsonObject rideJson = eventJson.getAsJsonObject("ride");
                        Gson gson = new Gson();
                        // The event's "ride" object is mapped onto the same model the API returns.
                        CompanyRide newRide = gson.fromJson(rideJson, CompanyRide.class);

                        Log.d("CompanyRides", "Parsed new ride: ID=" + newRide.getId() + ", Status=" + newRide.getStatus());

                        // Add the new ride to allRides list (or update if it exists)
                        if (allRides == null) {
                            allRides = new ArrayList<>();
                        }

                        // Check if ride already exists (update it) or add new one
                        boolean rideExists = false;
                        CompanyRide existingRide = null;
                        for (CompanyRide ride : allRides) {
                            // Rides are matched by id. A match is replaced in place, while
                            // existingRide keeps the old object for the status comparison below.
                            if (ride.getId() == newRide.getId()) {
                                rideExists = true;
                                existingRide = ride;
                                // Update existing ride
                                int index = allRides.indexOf(ride);
                                allRides.set(index, newRide);
                                break;
                            }
                        }

                        // A new ride goes to the front, making it the first candidate when
                        // updateActiveRideTracking searches for an active ride.
                        if (!rideExists) {
                            // Add new ride at the beginning
                            allRides.add(0, newRide);
                        }

                        // Check if status changed - if so, manage ride session
                        if (existingRide != null && !existingRide.getStatus().equals(newRide.getStatus())) {
                            String newStatus = newRide.getStatus().toLowerCase();
                            if ("completed".equals(newStatus) || "cancelled".equals(newStatus)) {
                                endCompanyRideSession();
                            } else if ("active".equals(newStatus) || "in_progress".equals(newStatus)
                                    || "in progress".equals(newStatus) || "accepted".equals(newStatus)) {
                                startCompanyRideSession(newRide);
                            }
                        } else if (!rideExists) {
                            // New ride - start session if it's active
                            String status = newRide.getStatus().toLowerCase();
                            if ("active".equals(status) || "in_progress".equals(status)
                                    || "in progress".equals(status) || "accepted".equals(status)) {
                                startCompanyRideSession(newRide);
                            }
                        }

                        // Update the UI
                        updateActiveRideTracking();
                        updateAllTabsRides();

                        // Show a toast notification
                        String message = "New ride scheduled";
                        if (newRide.getRouteName() != null && !newRide.getRouteName().isEmpty()) {
                            message = "New ride: " + newRide.getRouteName();
                        }
                        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();

                        Log.d("CompanyRides", "Successfully processed ride.scheduled event. Total rides: " + allRides.size());
                    } else {
                        Log.e("CompanyRides", "Event data does not contain 'ride' object");
                    }
                } catch (Exception e) {
                    Log.e("CompanyRides", "Error processing ride.scheduled event", e);
                    Toast.makeText(requireContext(), "Error processing new ride notification", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
