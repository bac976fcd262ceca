/*
 * Loads the passenger's ride history into a list, with a shimmer placeholder while waiting and an
 * animated error panel with a retry button on failure. onCreate binds views, wires the back, retry
 * and swipe actions, shows the refresh spinner and calls loadRides, which every later retry or
 * swipe also calls. loadRides reads the stored token on each call and sends no request when it is
 * empty. On failure the panels switch through Handler delays. The error panel appears 300 ms after
 * the shimmer hides, and for network failures the shimmer first keeps running for 3000 ms.
 */
package com.zenrira.ecabpassengerapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Responses.RideListResponse;
import com.zenrira.ecabpassengerapp.Adapter.RideListAdapter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripActivityCopy extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * The adapter is created with the activity and reused; each successful load replaces its items
     * through setItems.
     */
    RideListAdapter rideListAdapter = new RideListAdapter();

    ApiService apiService;
    FloatingActionButton returnFloatButton;

    /**
     * rideShimmer is the animating frame and rideShimmerChild the container of placeholder cards
     * inside it. loadRides makes the container visible again because error paths hide it.
     */
    ShimmerFrameLayout rideShimmer;
    LottieAnimationView errorAnimation;
    LinearLayout errorLayout;
    LinearLayout rideShimmerChild;
    MaterialButton retryButton;
    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_copy);
        EdgeToEdge.enable(this);
        apiService = ApiClient.getRetrofit().create(ApiService.class);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.ride_history_holder);
        returnFloatButton = findViewById(R.id.return_back);
        errorAnimation = findViewById(R.id.errorAnimation);
        rideShimmer = findViewById(R.id.ride_shimmer);
        errorLayout = findViewById(R.id.error_layout);
        retryButton = findViewById(R.id.retry_button);
        rideShimmerChild = findViewById(R.id.shimmer_container);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(rideListAdapter);

        returnFloatButton.setOnClickListener(view -> onBackPressed());
        retryButton.setOnClickListener(view -> loadRides());
        swipeRefreshLayout.setOnRefreshListener(this::loadRides);

        // setRefreshing(true) only shows the spinner and does not fire the refresh listener, so
        // loadRides is called explicitly for the first load.
        swipeRefreshLayout.setRefreshing(true);
        loadRides();
    }

    private void loadRides() {


        rideShimmer.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        rideShimmerChild.setVisibility(View.VISIBLE);

        // Every child of the shimmer container is cast to MaterialCardView, so the layout must
        // hold only cards there or this throws ClassCastException.
        for (int i = 0; i < rideShimmerChild.getChildCount(); i++) {
            MaterialCardView card = (MaterialCardView) rideShimmerChild.getChildAt(i);
            card.setVisibility(View.VISIBLE);
        }

        rideShimmer.startShimmer();
        // Reading the token on every load means a token stored after the screen opened is used on
        // the next retry or swipe.
        SharedPreferences preferences = getSharedPreferences("auth", MODE_PRIVATE);
        String rawToken = preferences.getString("token", "");

        // With no stored token, no request is sent. The spinner and shimmer stop and the error
        // layout is shown.
        if (rawToken == null || rawToken.isEmpty()) {
            swipeRefreshLayout.setRefreshing(false);
            rideShimmer.stopShimmer();
            rideShimmer.setVisibility(View.GONE);
            rideShimmerChild.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorAnimation.playAnimation();
            return;
        }

        String token = "Bearer " + rawToken;

        Call<RideListResponse> call = apiService.getPassengerRides(token);
        call.enqueue(new Callback<RideListResponse>() {
            @Override
            public void onResponse(Call<RideListResponse> call, Response<RideListResponse> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null) {
                    // The list replaces the adapter's items, the shimmer stops and the list
                    // becomes the only visible panel.
                    rideListAdapter.setItems(response.body().getRideList());
                    Log.i("Ride List Message", "onResponse: " + response.body().getMessage());
                    Log.i("Ride List Size", "onResponse: " + response.body().getRideList().size());

                    rideShimmer.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    rideShimmer.stopShimmer();
                } else if (!response.isSuccessful() && response.errorBody() != null) {
                    rideShimmer.stopShimmer();
                    rideShimmer.setVisibility(View.GONE);
                    rideShimmerChild.setVisibility(View.GONE);

                    // Show error layout logic...
                    new Handler().postDelayed(() -> {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorAnimation.playAnimation();
                    }, 300);


                    try {
                        // string() reads and consumes the error body, so it can be read only once;
                        // a read failure is logged instead of thrown.
                        Log.e("TripActivity", "onResponse: Ride History error" + response.errorBody().string());
                    } catch (IOException e) {
                        Log.e("TripActivity", "onResponse: could not read error body", e);
                    }
                }

            }

            @Override
            public void onFailure(Call<RideListResponse> call, Throwable t) {
                // The toast and spinner react at once, but the shimmer keeps animating for 3000
                // ms. The error panel shows 300 ms after that, 3.3 seconds after the failure in
                // total.
                Toast.makeText(TripActivityCopy.this, "Couldn't fetch. Please try again", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                new Handler().postDelayed(() -> {
                    rideShimmer.stopShimmer();
                    rideShimmer.setVisibility(View.GONE);
                    rideShimmerChild.setVisibility(View.GONE);

                    // Show error layout logic...
                    new Handler().postDelayed(() -> {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorAnimation.playAnimation();
                    }, 300);

                }, 3000);
            }
        });
    }

    /**
     * The floating return button calls this, so it behaves exactly like the system back action.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
