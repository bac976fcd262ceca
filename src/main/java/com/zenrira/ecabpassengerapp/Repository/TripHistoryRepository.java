/*
 * Fetches the signed-in passenger's ride history from the backend and returns it asynchronously.
 * The constructor builds the API service and session store once. getTripHistory reads the stored
 * token and sends it as a Bearer header. Each outcome reaches the caller through one
 * RepositoryCallback call instead of a return value.
 */
package com.zenrira.ecabpassengerapp.Repository;

import android.content.Context;
import android.util.Log;

import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Responses.RideListResponse;
import com.zenrira.ecabpassengerapp.Model.Ride;
import com.zenrira.ecabpassengerapp.SessionManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripHistoryRepository {
    private static final String TAG = "TripHistoryRepository";
    private ApiService apiService;
    private SessionManager sessionManager;
    private Context context;

    /**
     * onSuccess receives the ride list. onError receives an Exception whose message names the
     * cause.
     */
    public interface RepositoryCallback<T> {
        void onSuccess(T data);
        void onError(Exception e);
    }

    public TripHistoryRepository(Context context) {
        // Keeps the application context, so the repository does not hold an Activity alive.
        this.context = context.getApplicationContext();
        this.apiService = ApiClient.getRetrofit().create(ApiService.class);
        this.sessionManager = new SessionManager(this.context);
    }

    public void getTripHistory(RepositoryCallback<List<Ride>> callback) {
        // Get token using SessionManager
        String token = sessionManager.fetchAuthToken();

        // An empty token fails at once with no network call.
        if (token.isEmpty()) {
            Log.e(TAG, "No access token found");
            callback.onError(new Exception("No access token found"));
            return;
        }

        // Only the first ten characters are logged; Math.min keeps shorter tokens, such as a
        // four-character one, from throwing.
        Log.d(TAG, "Fetching trip history with token: " + token.substring(0, Math.min(10, token.length())) + "...");

        Call<RideListResponse> call = apiService.getPassengerRides("Bearer " + token);

        call.enqueue(new Callback<RideListResponse>() {
            @Override
            public void onResponse(Call<RideListResponse> call, Response<RideListResponse> response) {
                // A 2xx response with a null body is treated as an error and reported with its
                // status code.
                if (response.isSuccessful() && response.body() != null) {
                    List<Ride> rides = response.body().getRideList();
                    Log.d(TAG, "Successfully fetched " + rides.size() + " rides");
                    callback.onSuccess(rides);
                } else {
                    String errorMessage = "Failed to fetch trip history: " + response.code();
                    if (response.errorBody() != null) {
                        try {
                            // If reading the error body fails, the message keeps only the code,
                            // for example "Failed to fetch trip history: 401".
                            errorMessage += " - " + response.errorBody().string();
                        } catch (Exception e) {
                            Log.e(TAG, "Error reading error body", e);
                        }
                    }
                    Log.e(TAG, errorMessage);
                    callback.onError(new Exception(errorMessage));
                }
            }

            @Override
            public void onFailure(Call<RideListResponse> call, Throwable t) {
                Log.e(TAG, "Network error fetching trip history", t);
                // Transport failures such as timeouts are wrapped so callers always receive an
                // Exception.
                callback.onError(new Exception("Network error: " + t.getMessage()));
            }
        });
    }
}
