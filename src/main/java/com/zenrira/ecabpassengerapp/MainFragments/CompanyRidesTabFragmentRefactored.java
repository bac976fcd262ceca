/*
 * Shows one tab of company rides, split by the "upcoming" or "past" filter given to newInstance,
 * with a month day-strip on the upcoming tab that narrows the list to one chosen day.
 * onViewCreated first walks up to the enclosing CompanyRidesFragmentRefactored, which the retry
 * button, the swipe gesture and the ride adapter all use. Rides arrive through the public
 * updateRides, which copies them into allRides. applyFilters then rebuilds filteredRides by status
 * and selectedDate and picks one of the loading, content, empty or error panels.
 * populateCompactCalendar redraws the strip after each month change, day tap or update, marking
 * the days that have rides.
 */
package com.zenrira.ecabpassengerapp.MainFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.zenrira.ecabpassengerapp.Adapters.CompactDayAdapter;
import com.zenrira.ecabpassengerapp.Adapters.CompanyRideAdapterRefactored;
import com.zenrira.ecabpassengerapp.Model.CompanyRide;
import com.zenrira.ecabpassengerapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * CompanyRidesTabFragment - Individual tab fragment for filtered ride display
 */
public class CompanyRidesTabFragmentRefactored extends Fragment {

    /**
     * Bundle key for the filter type; keeping it in the arguments lets the system recreate the tab
     * with the same filter.
     */
    private static final String ARG_FILTER = "filter";

    // UI Components
    private RecyclerView ridesRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyState;
    private LinearLayout errorState;
    private LinearLayout shimmerContainer;
    private TextView errorMessage;
    private MaterialButton retryButton;

    // Calendar UI Components
    private View calendarMiniView;
    private TextView calendarMonthText;
    private ImageButton prevMonthBtn;
    private ImageButton nextMonthBtn;
    private RecyclerView calendarDaysRecyclerView;

    // Adapter and Data
    private CompanyRideAdapterRefactored adapter;
    /**
     * The same list instance is handed to the adapter in setupRecyclerView, and applyFilters
     * clears and refills it in place, so this reference is never reassigned.
     */
    private List<CompanyRide> filteredRides = new ArrayList<>();
    /**
     * Unfiltered rides from the last updateRides; the calendar also reads it to mark the days that
     * have rides.
     */
    private List<CompanyRide> allRides = new ArrayList<>();

    /**
     * Day chosen in the strip; null means no date filter. On the upcoming tab it is reset to the
     * current moment whenever it is null on first view or on an update, so that tab opens filtered
     * to today.
     */
    private Date selectedDate = null;
    private String selectedStatus = null;
    /**
     * Month shown by the strip; the prev and next buttons shift it by one month and it keeps its
     * value across redraws.
     */
    private Calendar currentCalendar = Calendar.getInstance();

    // Tab info
    private String filterType;

    // Parent fragment reference
    private CompanyRidesFragmentRefactored parentFragment;

    /**
     * Factory method to create new fragment instance
     */
    public static CompanyRidesTabFragmentRefactored newInstance(String filterType) {
        // The no-argument constructor plus an arguments bundle is the form the fragment system can
        // rebuild on its own.
        CompanyRidesTabFragmentRefactored fragment = new CompanyRidesTabFragmentRefactored();
        Bundle args = new Bundle();
        args.putString(ARG_FILTER, filterType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments filterType stays null, no status branch in applyFilters matches,
            // and the tab always shows the empty panel.
            filterType = getArguments().getString(ARG_FILTER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_rides_tab_refactored, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find parent fragment
        parentFragment = findParentFragment();

        // Initialize UI
        initializeViews(view);
        setupRecyclerView();
        setupSwipeRefresh();

        // Check if we have data from parent
        if (parentFragment != null && parentFragment.hasData()) {
            // When the parent already holds rides it is asked to refresh this tab; otherwise the
            // upcoming tab still defaults to today, which with no rides shows the empty panel and
            // an unmarked strip.
            parentFragment.refreshTabFragment(this);
        } else if (selectedDate == null && "upcoming".equals(filterType)) {
            selectedDate = java.util.Calendar.getInstance().getTime();
            applyFilters();
            populateCompactCalendar();
        }
    }

    /**
     * Find parent fragment
     */
    private CompanyRidesFragmentRefactored findParentFragment() {
        // Walks up through every ancestor, so the tab still finds the rides fragment when nested
        // more than one level deep; returns null when there is none.
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof CompanyRidesFragmentRefactored) {
                return (CompanyRidesFragmentRefactored) parent;
            }
            parent = parent.getParentFragment();
        }
        return null;
    }

    /**
     * Initialize all UI components with null checking
     */
    private void initializeViews(View view) {
        ridesRecyclerView = view.findViewById(R.id.rides_recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        emptyState = view.findViewById(R.id.empty_state);
        errorState = view.findViewById(R.id.error_state);
        errorMessage = view.findViewById(R.id.error_message);
        retryButton = view.findViewById(R.id.retry_button);
        View tempShimmer = view.findViewById(R.id.shimmer_container);
        // The shimmer view is kept only if it is a LinearLayout; otherwise the field stays null
        // and every show method skips it.
        if (tempShimmer instanceof LinearLayout) {
            shimmerContainer = (LinearLayout) tempShimmer;
        }

        // Calendar Views
        calendarMiniView = view.findViewById(R.id.calendar_mini_view);
        calendarMonthText = view.findViewById(R.id.calendar_month_text);
        prevMonthBtn = view.findViewById(R.id.prev_month_btn);
        nextMonthBtn = view.findViewById(R.id.next_month_btn);
        calendarDaysRecyclerView = view.findViewById(R.id.calendar_days_recycler_view);

        if (calendarMiniView != null) {
            // setupCalendar runs whenever the strip exists, so the past tab also gets listeners
            // and a first draw, only hidden.
            calendarMiniView.setVisibility("upcoming".equals(filterType) ? View.VISIBLE : View.GONE);
            setupCalendar();
        }

        if (retryButton != null && parentFragment != null) {
            // Without a parent no listener is set and the retry button does nothing.
            retryButton.setOnClickListener(v -> parentFragment.refreshRides());
        }
    }

    /**
     * Setup RecyclerView
     */
    private void setupRecyclerView() {
        boolean isPast = "past".equals(filterType);
        // isPast tells the adapter which tab it serves; the adapter gets the filteredRides
        // instance that applyFilters refills.
        adapter = new CompanyRideAdapterRefactored(filteredRides, requireContext(), 
                parentFragment == null ? null : parentFragment, isPast);
        ridesRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ridesRecyclerView.setAdapter(adapter);
    }

    /**
     * Setup SwipeRefreshLayout
     */
    private void setupSwipeRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(() -> {
                if (parentFragment != null) {
                    // With a parent, the spinner stops once its refresh callback runs; without one
                    // it stops at once so the indicator cannot keep spinning.
                    parentFragment.refreshRidesWithCallback(() -> {
                        swipeRefreshLayout.setRefreshing(false);
                    });
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            swipeRefreshLayout.setColorSchemeResources(R.color.primary_orange);
        }
    }

    /**
     * Update rides list from parent
     */
    public void updateRides(List<CompanyRide> rides) {
        // Store all rides
        this.allRides = rides != null ? new ArrayList<>(rides) : new ArrayList<>();

        // A null date here, including one left by the user deselecting a day, is replaced by today
        // again on the next update.
        if (selectedDate == null && "upcoming".equals(filterType)) {
            selectedDate = java.util.Calendar.getInstance().getTime();
        }

        // Apply filters
        applyFilters();

        // The strip is redrawn only while visible, that is on the upcoming tab, so its ride
        // markers follow the new allRides.
        if (calendarMiniView != null && calendarMiniView.getVisibility() == View.VISIBLE) {
            populateCompactCalendar();
        }
    }

    /**
     * Apply all filters (tab + selected date)
     */
    private void applyFilters() {
        // Cleared first so that no ride from an earlier pass survives into this one.
        filteredRides.clear();

        // With no rides at all the empty panel is shown and the adapter is not notified.
        if (allRides.isEmpty()) {
            showEmpty();
            return;
        }

        // Filter by status (case-insensitive)
        for (CompanyRide ride : allRides) {
            // A null status becomes "", which counts as upcoming (it is none of the three end
            // states) and never as past.
            String s = ride.getStatus() == null ? "" : ride.getStatus().toLowerCase();
            boolean matches = false;

            // Comparison is on the lowercased status, so "Completed", "CANCELLED" or "expired" go
            // to the past tab, and any other value, unknown ones included, goes to upcoming; with
            // the same rides the two tabs split them without overlap.
            if ("upcoming".equals(filterType)) {
                matches = !s.equals("completed") && !s.equals("cancelled") && !s.equals("expired");
            } else if ("past".equals(filterType)) {
                matches = s.equals("completed") || s.equals("cancelled") || s.equals("expired");
            }


            if (matches) {
                // Filter by selected date if provided
                if (selectedDate != null) {
                    boolean dateMatches = true;
                    // A ride with both start and end date matches when the day lies inside that
                    // range; any other ride matches on the day of its scheduled or requested time,
                    // and one whose time is missing or unparseable is dropped while a day is
                    // selected.
                    if (ride.getStartDate() != null && ride.getEndDate() != null) {
                        dateMatches = isDateInPeriod(selectedDate, ride.getStartDate(), ride.getEndDate());
                    } else {
                        Date rideDate = getRideDate(ride);
                        dateMatches = (rideDate != null && isSameDay(rideDate, selectedDate));
                    }

                    if (!dateMatches) continue;
                }

                filteredRides.add(ride);
            }
        }

        // The adapter is told even when the result is empty, so it can drop the rows of the
        // previous pass.
        adapter.updateRides(filteredRides);

        if (filteredRides.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }

    /**
     * Prefers the scheduled time and falls back to the request time; the pattern is chosen by
     * whether the text contains a 'T' separator or a space. Parsing uses the device time zone, and
     * parse(String) accepts a matching prefix, so trailing text such as fractions is ignored;
     * unparseable input returns null.
     */
    private Date getRideDate(CompanyRide ride) {
        String dateStr = ride.getScheduledTime();
        if (dateStr == null || dateStr.isEmpty()) {
            dateStr = ride.getRequestedAt();
        }
        if (dateStr == null || dateStr.isEmpty()) return null;
        
        try {
            java.text.SimpleDateFormat sdf = dateStr.contains("T") 
                ? new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US)
                : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
            return sdf.parse(dateStr);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    private boolean isDateInPeriod(Date dateToCheck, String startDate, String endDate) {
        try {
            // Start and end are plain yyyy-MM-dd days; a ParseException from either makes the ride
            // count as outside the range.
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
            Date start = sdf.parse(startDate);
            Date end = sdf.parse(endDate);
            if (start == null || end == null) return false;

            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(dateToCheck);
            cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
            cal.set(java.util.Calendar.MINUTE, 0);
            cal.set(java.util.Calendar.SECOND, 0);
            cal.set(java.util.Calendar.MILLISECOND, 0);

            java.util.Calendar startCal = java.util.Calendar.getInstance();
            startCal.setTime(start);
            startCal.set(java.util.Calendar.HOUR_OF_DAY, 0);
            startCal.set(java.util.Calendar.MINUTE, 0);
            startCal.set(java.util.Calendar.SECOND, 0);
            startCal.set(java.util.Calendar.MILLISECOND, 0);

            java.util.Calendar endCal = java.util.Calendar.getInstance();
            endCal.setTime(end);
            // The checked day is floored to midnight and the end pushed to 23:59:59.999, so both
            // ends are inclusive: for a range from the 5th to the 7th, the 5th, 6th and 7th match
            // and the 8th does not. A start later than the end matches no day.
            endCal.set(java.util.Calendar.HOUR_OF_DAY, 23);
            endCal.set(java.util.Calendar.MINUTE, 59);
            endCal.set(java.util.Calendar.SECOND, 59);
            endCal.set(java.util.Calendar.MILLISECOND, 999);

            return !cal.before(startCal) && !cal.after(endCal);
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /**
     * Two times match when year and day-of-year agree in the device time zone, whatever their
     * hours; the same day-of-year in different years does not match.
     */
    private boolean isSameDay(Date d1, Date d2) {
        java.util.Calendar c1 = java.util.Calendar.getInstance();
        c1.setTime(d1);
        java.util.Calendar c2 = java.util.Calendar.getInstance();
        c2.setTime(d2);
        return c1.get(java.util.Calendar.YEAR) == c2.get(java.util.Calendar.YEAR) &&
                c1.get(java.util.Calendar.DAY_OF_YEAR) == c2.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /**
     * Each of the four show methods makes exactly one panel visible and hides the other three; the
     * null checks let views missing from the layout be skipped.
     */
    public void showLoading() {
        if (shimmerContainer != null) shimmerContainer.setVisibility(View.VISIBLE);
        if (ridesRecyclerView != null) ridesRecyclerView.setVisibility(View.GONE);
        if (emptyState != null) emptyState.setVisibility(View.GONE);
        if (errorState != null) errorState.setVisibility(View.GONE);
    }

    public void showContent() {
        if (shimmerContainer != null) shimmerContainer.setVisibility(View.GONE);
        if (ridesRecyclerView != null) ridesRecyclerView.setVisibility(View.VISIBLE);
        if (emptyState != null) emptyState.setVisibility(View.GONE);
        if (errorState != null) errorState.setVisibility(View.GONE);
    }

    public void showEmpty() {
        if (shimmerContainer != null) shimmerContainer.setVisibility(View.GONE);
        if (ridesRecyclerView != null) ridesRecyclerView.setVisibility(View.GONE);
        if (emptyState != null) emptyState.setVisibility(View.VISIBLE);
        if (errorState != null) errorState.setVisibility(View.GONE);
    }

    public void showError(String message) {
        if (shimmerContainer != null) shimmerContainer.setVisibility(View.GONE);
        if (ridesRecyclerView != null) ridesRecyclerView.setVisibility(View.GONE);
        if (emptyState != null) emptyState.setVisibility(View.GONE);
        if (errorState != null) {
            errorState.setVisibility(View.VISIBLE);
            // The message is set only when the error panel exists.
            if (errorMessage != null) errorMessage.setText(message);
        }
    }

    public String getFilterType() {
        return filterType;
    }

    /**
     * Initialize Calendar logic and listeners
     */
    private void setupCalendar() {
        if (prevMonthBtn != null) {
            prevMonthBtn.setOnClickListener(v -> {
                // Calendar.add carries across years, so stepping back from January gives December
                // of the year before.
                currentCalendar.add(java.util.Calendar.MONTH, -1);
                populateCompactCalendar();
            });
        }

        if (nextMonthBtn != null) {
            nextMonthBtn.setOnClickListener(v -> {
                currentCalendar.add(java.util.Calendar.MONTH, 1);
                populateCompactCalendar();
            });
        }

        // First draw of the strip, using whatever allRides and selectedDate hold at this point.
        populateCompactCalendar();
    }

    /**
     * Populate the horizontal scrollable days strip
     */
    private void populateCompactCalendar() {
        // Does nothing when the month label or day list is missing from the layout.
        if (calendarMonthText == null || calendarDaysRecyclerView == null) return;

        calendarMonthText.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentCalendar.getTime()));

        List<Date> days = new ArrayList<>();
        Calendar cal = (Calendar) currentCalendar.clone();
        // Works on a clone so currentCalendar keeps its day; starting at day 1 keeps the month
        // fixed while days are set, and getActualMaximum gives its length, e.g. 30 days for April.
        // Each Date keeps currentCalendar's time of day, which is why day checks use isSameDay
        // rather than equals.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 1; i <= daysInMonth; i++) {
            cal.set(Calendar.DAY_OF_MONTH, i);
            days.add(cal.getTime());
        }

        // Calculate days with rides
        List<Date> daysWithRides = new ArrayList<>();
        if (allRides != null) {
            for (CompanyRide ride : allRides) {
                // Every ride counts here whatever its status, and each is checked against each day
                // of the month; contains prevents a day from being listed twice when several rides
                // fall on it.
                if (ride.getStartDate() != null && ride.getEndDate() != null) {
                    for (Date d : days) {
                        if (isDateInPeriod(d, ride.getStartDate(), ride.getEndDate()) && !daysWithRides.contains(d)) {
                            daysWithRides.add(d);
                        }
                    }
                } else {
                    Date rideDate = getRideDate(ride);
                    if (rideDate != null) {
                        for (Date d : days) {
                            if (isSameDay(d, rideDate) && !daysWithRides.contains(d)) {
                                daysWithRides.add(d);
                            }
                        }
                    }
                }
            }
        }

        // Tapping the selected day again clears the filter, so the list shows every ride of the
        // tab; tapping another day selects it. Both then refilter the list and rebuild the strip
        // with a new adapter.
        CompactDayAdapter compactAdapter = new CompactDayAdapter(days, selectedDate, daysWithRides, date -> {
            if (selectedDate != null && isSameDay(selectedDate, date)) {
                selectedDate = null; // Deselect
            } else {
                selectedDate = date;
            }

            applyFilters();
            populateCompactCalendar();
        });
        calendarDaysRecyclerView.setAdapter(compactAdapter);

        // Scroll near the selected day
        if (selectedDate != null) {
            // Scrolls so two earlier days stay visible: day 10 sits at index 9, so the strip
            // scrolls to index 7, day 8; days 1 and 2 clamp to index 0. No scroll happens when the
            // selected day is in another month.
            int scrollPos = -1;
            for (int i = 0; i < days.size(); i++) {
                if (isSameDay(selectedDate, days.get(i))) {
                    scrollPos = i;
                    break;
                }
            }
            if (scrollPos != -1) {
                calendarDaysRecyclerView.scrollToPosition(Math.max(0, scrollPos - 2));
            }
        }
    }
}
