/*
 * Shows one tab of a company's ride list, keeping only the rides whose status fits the tab's
 * filter argument ("upcoming", "active" or "past"). When its view is created it climbs the parent
 * fragments to find an enclosing CompanyRidesFragment, wires the list, swipe refresh and retry
 * button to it, and asks it for data if it already has some. Rides arrive through updateRides, and
 * applyFilters rebuilds filteredRides from allRides, passes them to the adapter and switches
 * between the shimmer, list, empty and error panels. Only the past tab shows the filter bar, whose
 * date and status choices narrow its list further.
 */
package com.zenrira.ecabpassengerapp.MainFragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.zenrira.ecabpassengerapp.Adapters.CompanyRideAdapter;
import com.zenrira.ecabpassengerapp.Model.CompanyRide;
import com.zenrira.ecabpassengerapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CompanyRidesTabFragment extends Fragment {

    private static final String ARG_FILTER = "filter";
    /**
     * Set once from the fragment arguments in onCreate; it picks which statuses applyFilters
     * keeps, whether the filter bar appears and the flag given to the adapter.
     */
    private String filterType; // "upcoming", "active", "past"

    private RecyclerView ridesRecyclerView;
    private CompanyRideAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyState, errorState;
    private TextView errorMessage;
    private MaterialButton retryButton;
    private ShimmerFrameLayout shimmerContainer;
    private MaterialCardView filterBar;
    private MaterialButton filterDateButton;
    private MaterialButton filterStatusButton;

    /**
     * applyFilters clears and refills this same instance in place, and the same instance is given
     * to the adapter's constructor and to its updateRides call.
     */
    private List<CompanyRide> filteredRides = new ArrayList<>();
    /**
     * updateRides replaces this with a fresh ArrayList copy each time, so filter changes can be
     * reapplied later without asking the parent again.
     */
    private List<CompanyRide> allRides = new ArrayList<>(); // Store all rides for filtering
    /**
     * null means no date filter; otherwise it holds the date picker's selection in milliseconds,
     * which updateFilterButtons and applyFilters both read in UTC.
     */
    private Date selectedDate = null;
    /**
     * null means every status; otherwise one of the lowercase strings set by the status dialog,
     * compared against each ride's lowercased status.
     */
    private String selectedStatus = null;
    /**
     * Found in onViewCreated and null when no ancestor is a CompanyRidesFragment; retry and swipe
     * refresh then do nothing useful, and the adapter receives null.
     */
    private CompanyRidesFragment parentFragment;

    /**
     * The filter goes into the arguments Bundle rather than a field, so it survives the system
     * re-creating the fragment and is read back in onCreate.
     */
    public static CompanyRidesTabFragment newInstance(String filter) {
        CompanyRidesTabFragment fragment = new CompanyRidesTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filterType = getArguments().getString(ARG_FILTER);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_rides_tab, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get parent Fragment reference by traversing the fragment hierarchy
        Fragment currentParent = getParentFragment();
        
        // Traverse up the hierarchy to find CompanyRidesFragment
        while (currentParent != null) {
            if (currentParent instanceof CompanyRidesFragment) {
                parentFragment = (CompanyRidesFragment) currentParent;
                break;
            }
            // Climbs one level per pass, so fragments sitting between this tab and the
            // CompanyRidesFragment are skipped; the loop ends at the top, where getParentFragment
            // returns null.
            currentParent = currentParent.getParentFragment();
        }
        
        // If not found, parentFragment stays null

        initializeViews(view);
        // The order matters: initializeViews binds ridesRecyclerView, and the adapter built here
        // needs parentFragment, which the loop above must already have set.
        setupRecyclerView();
        setupSwipeRefresh();
        
        // Request initial data from parent if available
        requestDataFromParent();
    }
    
    /**
     * Request data from parent if it's already loaded
     */
    private void requestDataFromParent() {
        // With no parent, or a parent that has no data yet, nothing happens and the tab keeps its
        // layout's initial panels until rides are pushed in through updateRides.
        if (parentFragment != null && parentFragment.hasData()) {
            parentFragment.refreshTabFragment(this);
        }
    }

    private void initializeViews(View view) {
        ridesRecyclerView = view.findViewById(R.id.rides_recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        emptyState = view.findViewById(R.id.empty_state);
        errorState = view.findViewById(R.id.error_state);
        errorMessage = view.findViewById(R.id.error_message);
        retryButton = view.findViewById(R.id.retry_button);
        shimmerContainer = view.findViewById(R.id.shimmer_container);
        filterBar = view.findViewById(R.id.filter_bar);
        filterDateButton = view.findViewById(R.id.filter_date_button);
        filterStatusButton = view.findViewById(R.id.filter_status_button);

        // Show filter bar only for "past" tab
        if ("past".equals(filterType)) {
            // Listeners for the date and status buttons are attached only here, so the other tabs
            // never open these dialogs.
            filterBar.setVisibility(View.VISIBLE);
            setupFilters();
        } else {
            filterBar.setVisibility(View.GONE);
        }

        retryButton.setOnClickListener(v -> {
            Log.d("CompanyRidesTab", "Retry button clicked, parentFragment: " + (parentFragment != null));
            if (parentFragment != null) {
                // Shimmer replaces the error panel while the parent reloads; the tab leaves this
                // state only when showContent, showEmpty, showError or updateRides is called next.
                showLoading();
                parentFragment.refreshRides();
            } else {
                Log.e("CompanyRidesTab", "Parent fragment is null, cannot refresh");
            }
        });
    }

    private void setupFilters() {
        filterDateButton.setOnClickListener(v -> showDatePicker());
        filterStatusButton.setOnClickListener(v -> showStatusFilter());
        // Sets the initial labels, "Date" and "Status", since no filter is chosen yet.
        updateFilterButtons();
    }

    private void showDatePicker() {
        // A null selection opens the picker with no day preselected; otherwise the previously
        // chosen day is shown.
        MaterialDatePicker<Long> datePicker =
            MaterialDatePicker.Builder.datePicker()
                .setTitleText("Select Date")
                .setSelection(selectedDate != null ? selectedDate.getTime() : null)
                .build();

        datePicker.addOnPositiveButtonClickListener(selection -> {
            // The picker's selection is midnight UTC of the chosen day, which is why every later
            // read of selectedDate uses UTC.
            selectedDate = new Date(selection);
            applyFilters();
            updateFilterButtons();
        });

        // Cancelling the picker clears the date filter instead of keeping the earlier choice.
        datePicker.addOnNegativeButtonClickListener(v -> {
            selectedDate = null;
            applyFilters();
            updateFilterButtons();
        });

        datePicker.show(getParentFragmentManager(), "DATE_PICKER");
    }

    private void showStatusFilter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Inflated with a null root because the AlertDialog supplies the container through
        // setView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_status_filter, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        // Make dialog background transparent
        if (dialog.getWindow() != null) {
            // Leaves only the inflated layout's own backgrounds visible instead of the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Get all status card views
        com.google.android.material.card.MaterialCardView statusAll = dialogView.findViewById(R.id.status_all);
        com.google.android.material.card.MaterialCardView statusCompleted = dialogView.findViewById(R.id.status_completed);
        com.google.android.material.card.MaterialCardView statusCancelled = dialogView.findViewById(R.id.status_cancelled);
        com.google.android.material.card.MaterialCardView statusExpired = dialogView.findViewById(R.id.status_expired);
        com.google.android.material.card.MaterialCardView statusAccepted = dialogView.findViewById(R.id.status_accepted);
        com.google.android.material.button.MaterialButton clearButton = dialogView.findViewById(R.id.clear_filter_button);

        // Highlight currently selected status
        if (selectedStatus == null) {
            // Only the card for the current selection gets the orange stroke and tinted
            // background; a status value matching no branch highlights no card.
            statusAll.setStrokeColor(requireContext().getResources().getColor(R.color.primary_orange));
            statusAll.setStrokeWidth(4);
            statusAll.setCardBackgroundColor(requireContext().getResources().getColor(R.color.quantum_vanillacream50));
        } else if ("completed".equals(selectedStatus)) {
            statusCompleted.setStrokeColor(requireContext().getResources().getColor(R.color.primary_orange));
            statusCompleted.setStrokeWidth(4);
            statusCompleted.setCardBackgroundColor(requireContext().getResources().getColor(R.color.quantum_vanillacream50));
        } else if ("cancelled".equals(selectedStatus)) {
            statusCancelled.setStrokeColor(requireContext().getResources().getColor(R.color.primary_orange));
            statusCancelled.setStrokeWidth(4);
            statusCancelled.setCardBackgroundColor(requireContext().getResources().getColor(R.color.quantum_vanillacream50));
        } else if ("expired".equals(selectedStatus)) {
            statusExpired.setStrokeColor(requireContext().getResources().getColor(R.color.primary_orange));
            statusExpired.setStrokeWidth(4);
            statusExpired.setCardBackgroundColor(requireContext().getResources().getColor(R.color.quantum_vanillacream50));
        } else if ("accepted".equals(selectedStatus)) {
            statusAccepted.setStrokeColor(requireContext().getResources().getColor(R.color.primary_orange));
            statusAccepted.setStrokeWidth(4);
            statusAccepted.setCardBackgroundColor(requireContext().getResources().getColor(R.color.quantum_vanillacream50));
        }

        // Set click listeners
        statusAll.setOnClickListener(v -> {
            // Every card follows the same order: set the field, refilter, relabel the buttons,
            // then dismiss. "All" and the clear button both reset the status to null.
            selectedStatus = null;
            applyFilters();
            updateFilterButtons();
            dialog.dismiss();
        });

        statusCompleted.setOnClickListener(v -> {
            selectedStatus = "completed";
            applyFilters();
            updateFilterButtons();
            dialog.dismiss();
        });

        statusCancelled.setOnClickListener(v -> {
            selectedStatus = "cancelled";
            applyFilters();
            updateFilterButtons();
            dialog.dismiss();
        });

        statusExpired.setOnClickListener(v -> {
            selectedStatus = "expired";
            applyFilters();
            updateFilterButtons();
            dialog.dismiss();
        });

        statusAccepted.setOnClickListener(v -> {
            selectedStatus = "accepted";
            applyFilters();
            updateFilterButtons();
            dialog.dismiss();
        });

        clearButton.setOnClickListener(v -> {
            selectedStatus = null;
            applyFilters();
            updateFilterButtons();
            dialog.dismiss();
        });

        dialog.show();
    }

    private void updateFilterButtons() {
        if (filterDateButton != null) {
            if (selectedDate != null) {
                // Formatting in UTC keeps the label on the picked day: midnight UTC is still the
                // previous evening in a zone such as UTC-5, so a default-zone formatter would show
                // the day before.
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MMM dd, yyyy", java.util.Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                filterDateButton.setText(sdf.format(selectedDate));
            } else {
                filterDateButton.setText("Date");
            }
        }

        if (filterStatusButton != null) {
            if (selectedStatus != null) {
                // Format status name to be more user-friendly
                String displayStatus = selectedStatus.substring(0, 1).toUpperCase() + selectedStatus.substring(1);
                filterStatusButton.setText(displayStatus);
            } else {
                filterStatusButton.setText("Status");
            }
        }
    }

    private void setupRecyclerView() {
        // Tell the adapter whether this is the past rides tab
        boolean isPastRide = "past".equals(filterType);
        // isPastRide tells the adapter this is the past tab; parentFragment may be null here.
        adapter = new CompanyRideAdapter(filteredRides, requireContext(), parentFragment, isPastRide);
        ridesRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ridesRecyclerView.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (parentFragment != null) {
                // The spinner keeps turning until the parent runs this callback.
                parentFragment.refreshRidesWithCallback(() -> {
                    // Stop refreshing when the refresh completes
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            } else {
                // With no parent to refresh, the spinner is stopped at once; otherwise it would
                // never stop.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.primary_orange);
    }

    /**
     * Update rides data from parent
     */
    public void updateRides(List<CompanyRide> rides) {
        // Store all rides for filtering
        allRides = rides != null ? new ArrayList<>(rides) : new ArrayList<>();
        // Apply filter and display
        applyFilters();
    }
    
    /**
     * Apply filters to rides based on tab type and filter settings
     */
    private void applyFilters() {
        // Cleared first so each pass starts from nothing and repeated calls never duplicate rides.
        filteredRides.clear();
        
        // On empty input it returns before adapter.updateRides is called and shows the empty panel
        // directly.
        if (allRides == null || allRides.isEmpty()) {
            showEmpty();
            return;
        }
        
        Date currentDate = new Date();
        
        for (CompanyRide ride : allRides) {
            // A null status becomes "", which the upcoming tab keeps and the active and past tabs
            // drop.
            String status = ride.getStatus() != null ? ride.getStatus().toLowerCase() : "";
            boolean include = false;
            
            // Check if ride date is in the past (result not used)
            boolean isPastByDate = isRideDateInPast(ride, currentDate);
            
            // Filter by tab type
            switch (filterType) {
                // Upcoming is defined by exclusion, so a ride with status "in_progress" passes
                // here as well as in the active tab.
                case "upcoming":
                    // Upcoming: any status other than completed, cancelled or expired
                    if (!status.equals("completed") && 
                        !status.equals("cancelled") && 
                        !status.equals("expired")) {
                        include = true;
                    }
                    break;
                    
                // Statuses are already lowercased, so "IN_PROGRESS" matches; stripping underscores
                // also accepts "inprogress" and "in__progress".
                case "active":
                    // Active: active or in_progress status
                    if ("active".equals(status) || 
                        "in_progress".equals(status) || 
                        "inprogress".equals(status.replace("_", ""))) {
                        include = true;
                    }
                    break;
                    
                // Any filterType matching none of these cases leaves include false, so that tab
                // shows only the empty panel.
                case "past":
                    // Past: completed, cancelled, or expired status
                    if (status.equals("completed") || 
                        status.equals("cancelled") || 
                        status.equals("expired")) {
                        include = true;
                    }
                    break;
            }
            
            if (!include) {
                continue;
            }
            
            // Apply date filter if selected (only for "past" tab)
            if ("past".equals(filterType) && selectedDate != null) {
                // getRideDate returns null for a missing or unparseable date, and such a ride
                // skips this check and stays in the list.
                Date rideDate = getRideDate(ride);
                if (rideDate != null) {
                    Calendar rideCal = Calendar.getInstance();
                    rideCal.setTime(rideDate);
                    // The ride's day is read in the device's zone, while the picked day is read in
                    // UTC, where the picker's midnight value falls on the chosen day.
                    Calendar selectedCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    selectedCal.setTime(selectedDate);
                    
                    // Matching both year and day-of-year means the same calendar day; day 64 of
                    // two different years does not match.
                    if (rideCal.get(Calendar.YEAR) != selectedCal.get(Calendar.YEAR) ||
                        rideCal.get(Calendar.DAY_OF_YEAR) != selectedCal.get(Calendar.DAY_OF_YEAR)) {
                        continue; // Date doesn't match
                    }
                }
            }
            
            // Apply status filter if selected (only for "past" tab)
            if ("past".equals(filterType) && selectedStatus != null && !selectedStatus.isEmpty()) {
                // Exact comparison with the lowercased status, so a server value "Completed"
                // matches the "completed" filter.
                if (!selectedStatus.equals(status)) {
                    continue; // Status doesn't match
                }
            }
            
            // Add to filtered list
            filteredRides.add(ride);
        }
        
        // The adapter is updated before the panels are switched, so the list already holds the new
        // rides when it becomes visible.
        adapter.updateRides(filteredRides);
        
        if (filteredRides.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }
    
    /**
     * Parse ride date from scheduled time, falling back to requested time
     */
    private Date getRideDate(CompanyRide ride) {
        // The outer catch turns any other exception, such as one from the getters, into null, the
        // same result as an unparseable date.
        try {
            // The scheduled time is preferred; the request time is used only when the scheduled
            // time is null or empty.
            String dateString = ride.getScheduledTime();
            if (dateString == null || dateString.isEmpty()) {
                dateString = ride.getRequestedAt();
            }
            
            if (dateString == null || dateString.isEmpty()) {
                return null;
            }
            
            // The patterns are tried in order and all use the device's default time zone; the
            // quoted 'Z' is matched as a literal character, not read as an offset.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            try {
                return format.parse(dateString);
            } catch (ParseException e) {
                // Try another format
                try {
                    format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);
                    return format.parse(dateString);
                } catch (ParseException e2) {
                    try {
                        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.US);
                        return format.parse(dateString);
                    } catch (ParseException e3) {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Check if ride date is in the past (before current date/time)
     */
    private boolean isRideDateInPast(CompanyRide ride, Date currentDate) {
        try {
            // Uses the same fallback from scheduled time to request time and the same three
            // patterns as getRideDate, but returns false instead of null when nothing can be
            // parsed.
            String dateString = ride.getScheduledTime();
            if (dateString == null || dateString.isEmpty()) {
                dateString = ride.getRequestedAt();
            }
            
            if (dateString == null || dateString.isEmpty()) {
                return false;
            }
            
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            Date rideDate = null;
            
            try {
                rideDate = format.parse(dateString);
            } catch (ParseException e) {
                // Try another format
                try {
                    format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);
                    rideDate = format.parse(dateString);
                } catch (ParseException e2) {
                    try {
                        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.US);
                        rideDate = format.parse(dateString);
                    } catch (ParseException e3) {
                        Log.e("CompanyRidesTab", "Failed to parse date: " + dateString, e3);
                        return false;
                    }
                }
            }
            
            if (rideDate != null) {
                // before is strict, so a ride timed at exactly currentDate does not count as past.
                return rideDate.before(currentDate);
            }
        } catch (Exception e) {
            Log.e("CompanyRidesTab", "Error checking if ride is in past", e);
        }
        
        return false;
    }

    /**
     * Show loading state
     */
    public void showLoading() {
        // Each view is null-checked, so these public state methods do nothing for views that
        // initializeViews has not yet bound.
        if (shimmerContainer != null) {
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();
        }
        if (ridesRecyclerView != null) {
            ridesRecyclerView.setVisibility(View.GONE);
        }
        if (emptyState != null) {
            emptyState.setVisibility(View.GONE);
        }
        if (errorState != null) {
            errorState.setVisibility(View.GONE);
        }
    }

    /**
     * Show content state
     */
    public void showContent() {
        if (shimmerContainer != null) {
            shimmerContainer.setVisibility(View.GONE);
            // The shimmer animation is stopped whenever its container is hidden, in this method
            // and in showEmpty and showError.
            shimmerContainer.stopShimmer();
        }
        if (ridesRecyclerView != null) {
            ridesRecyclerView.setVisibility(View.VISIBLE);
        }
        if (emptyState != null) {
            emptyState.setVisibility(View.GONE);
        }
        if (errorState != null) {
            errorState.setVisibility(View.GONE);
        }
    }

    /**
     * Show empty state
     */
    public void showEmpty() {
        if (shimmerContainer != null) {
            shimmerContainer.setVisibility(View.GONE);
            shimmerContainer.stopShimmer();
        }
        if (ridesRecyclerView != null) {
            ridesRecyclerView.setVisibility(View.GONE);
        }
        if (emptyState != null) {
            emptyState.setVisibility(View.VISIBLE);
        }
        if (errorState != null) {
            errorState.setVisibility(View.GONE);
        }
    }

    /**
     * Show error state
     */
    public void showError(String message) {
        if (shimmerContainer != null) {
            shimmerContainer.setVisibility(View.GONE);
            shimmerContainer.stopShimmer();
        }
        if (ridesRecyclerView != null) {
            ridesRecyclerView.setVisibility(View.GONE);
        }
        if (emptyState != null) {
            emptyState.setVisibility(View.GONE);
        }
        if (errorState != null) {
            errorState.setVisibility(View.VISIBLE);
            // The message text is set only when the error panel exists; otherwise the call changes
            // nothing visible.
            if (errorMessage != null) {
                errorMessage.setText(message);
            }
        }
    }

    /**
     * Get filter type for this fragment
     */
    public String getFilterType() {
        // Returns the filter read in onCreate, or null if the fragment was created without
        // arguments.
        return filterType;
    }
}
