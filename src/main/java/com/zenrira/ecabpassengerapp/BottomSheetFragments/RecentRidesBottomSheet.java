/*
 * Shows the passenger's recent rides in a bottom sheet and hands a tapped ride to
 * OnRideSelectedListener before closing. It first shows the rides DataManager already holds, then
 * asks DataManager to refresh them from trip history. The result replaces the list, or the stored
 * rides are shown again if the refresh fails. updateUI is the single place that fills the adapter
 * and switches between the list and the empty message.
 */
package com.zenrira.ecabpassengerapp.BottomSheetFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenrira.ecabpassengerapp.Adapters.RecentRidesAdapter;
import com.zenrira.ecabpassengerapp.Model.RecentRide;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Repository.TripHistoryRepository;
import com.zenrira.ecabpassengerapp.Utils.DataManager;

import java.util.List;

public class RecentRidesBottomSheet extends BottomSheetDialogFragment {
    
    /**
     * Passed only through newInstance and kept in memory, so after the fragment is recreated it is
     * null and a ride tap just closes the sheet.
     */
    private OnRideSelectedListener listener;
    
    private DataManager dataManager;
    private RecyclerView recentRidesRecycler;
    private RecentRidesAdapter adapter;
    private TextView emptyText;
    
    public static RecentRidesBottomSheet newInstance(OnRideSelectedListener listener) {
        RecentRidesBottomSheet sheet = new RecentRidesBottomSheet();
        sheet.listener = listener;
        return sheet;
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_recent_rides, container, false);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Must be set before loadRecentRides, which reads from it and asks it to refresh.
        dataManager = DataManager.getInstance(requireContext());
        
        recentRidesRecycler = view.findViewById(R.id.recent_rides_recycler);
        emptyText = view.findViewById(R.id.empty_text);
        ImageView closeBtn = view.findViewById(R.id.close_btn);
        
        closeBtn.setOnClickListener(v -> dismiss());
        
        // The adapter must exist before loadRecentRides, because updateUI calls
        // adapter.updateRides.
        setupRecyclerView();
        loadRecentRides();
    }
    
    private void setupRecyclerView() {
        adapter = new RecentRidesAdapter(new RecentRidesAdapter.OnRideClickListener() {
            @Override
            public void onRideClick(RecentRide ride) {
                if (listener != null) {
                    listener.onRideSelected(ride);
                }
                // Closes whether or not a listener is set.
                dismiss();
            }
        });
        
        recentRidesRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        recentRidesRecycler.setAdapter(adapter);
    }
    
    private void loadRecentRides() {
        // 1. Show cached data immediately
        java.util.List<RecentRide> localRides = dataManager.getRecentRides();
        // An empty local list is not shown, so the empty message does not appear before the
        // refresh has answered.
        if (!localRides.isEmpty()) {
            updateUI(localRides);
        }
        
        // 2. Refresh from trip history
        dataManager.refreshRecentRidesFromTripHistory(new TripHistoryRepository.RepositoryCallback<java.util.List<RecentRide>>() {
            @Override
            public void onSuccess(List<RecentRide> rides) {
                // The answer may arrive after the sheet is detached. It is then dropped, and
                // otherwise it is posted to the UI thread before any views are touched.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> updateUI(rides));
                }
            }

            @Override
            public void onError(Exception error) {
                // On failure, fall back to the locally stored rides
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Reads the stored rides again on failure. If there are none, the empty
                        // message is shown.
                        java.util.List<RecentRide> cached = dataManager.getRecentRides();
                        updateUI(cached);
                    });
                }
            }
        });
    }

    private void updateUI(java.util.List<RecentRide> rides) {
        adapter.updateRides(rides);
        // Only one of the empty message and the list is visible at a time.
        if (rides.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            recentRidesRecycler.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            recentRidesRecycler.setVisibility(View.VISIBLE);
        }
    }

    public interface OnRideSelectedListener {
        void onRideSelected(RecentRide ride);
    }
}
