/*
 * Lists the passenger's rides from the API in a pull-to-refresh list. onViewCreated builds the
 * Retrofit service and attaches the adapter, then starts a first load with the spinner already on;
 * each swipe calls loadRides again. loadRides reads the stored token, sends it as a Bearer header
 * and, on a successful response with a body, replaces the adapter items; both callbacks stop the
 * spinner.
 */
package com.zenrira.ecabpassengerapp.MainFragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Responses.RideListResponse;
import com.zenrira.ecabpassengerapp.Adapter.RideListAdapter;
import com.zenrira.ecabpassengerapp.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainTripsFragment extends Fragment {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    FloatingActionButton returnFloatButton;
    /**
     * Created with the fragment rather than with the view, so the same adapter and its items are
     * attached to each new view in onViewCreated.
     */
    RideListAdapter rideListAdapter = new RideListAdapter();
    ApiService apiService;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_trips, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init api service
        apiService = ApiClient.getRetrofit().create(ApiService.class);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        recyclerView = view.findViewById(R.id.ride_history_holder);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(rideListAdapter);

        // fetch ride list
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadRides();
        });

        // Turning the spinner on in code does not fire the refresh listener, so the first load is
        // started explicitly below.
        swipeRefreshLayout.setRefreshing(true);
        // initial load
        loadRides();

    }

    private void loadRides() {
        // The default of "" makes a missing token take the early return below.
        String tokenRaw = requireActivity()
                .getSharedPreferences("auth", Context.MODE_PRIVATE)
                .getString("token", "");

        if (tokenRaw == null || tokenRaw.isEmpty()) {
            // No request is sent without a token; the spinner is stopped here because no callback
            // would stop it.
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Header value is the stored token after "Bearer " and a space.
        String token = "Bearer " + tokenRaw;
        Call<RideListResponse> call = apiService.getPassengerRides(token);

        call.enqueue(new Callback<RideListResponse>() {
            @Override
            public void onResponse(Call<RideListResponse> call, Response<RideListResponse> response) {
                // Stops on every HTTP response, including error codes, which leave the list as it
                // was.
                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful() && response.body() != null) {
                    rideListAdapter.setItems(response.body().getRideList());

                    Log.i("Ride List Message", "onResponse: " + response.body().getMessage());
                    Log.i("Ride List Size", "onResponse: " + response.body().getRideList().size());
                }
            }

            @Override
            public void onFailure(Call<RideListResponse> call, Throwable t) {
                // getView is null once the view is gone, and then the Snackbar is skipped.
                View rootView = getView();
                if (rootView != null) {
                    Snackbar.make(rootView, "Couldn't fetch. Please try again", Snackbar.LENGTH_SHORT).show();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }
}
