/*
 * Sends ride, pool-match, pool-response, cancel and retry requests to the backend through Retrofit
 * and reports outcomes to an optional RideEventListener. Every request reads the bearer token from
 * the "auth" preferences first. requestRide and requestPoolMatch also check connectivity and
 * report a missing network or token through the listener, while the other methods return silently
 * without a token. Callers should set the listener before requesting if they want results, since
 * responses are only delivered through it or logged.
 */
package com.zenrira.ecabpassengerapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.PoolingRequest;
import com.zenrira.ecabpassengerapp.API.Requests.RideRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RideManager {
    private static final String TAG = "RideManager";
    /**
     * Kept as passed in; used for the connectivity check and to open the preferences.
     */
    private Context context;

    private ApiService apiService;
    /**
     * "auth" preferences whose "token" key supplies the raw token for every request.
     */
    private SharedPreferences authPreferences;

    /**
     * Callbacks for the screen that drives a ride. This class fires onRideRequested,
     * onRideConfirmed, onPoolRequestSent, onPoolMatchFallback, onRideRetry and onError.
     */
    public interface RideEventListener {
        void onRideRequested();
        void onFindingPoolMatch();
        void onPoolRequestSent();
        void onPoolMatchFallback(boolean showBottomSheet);
        void onError(String message);
        void onRideConfirmed(JSONObject rideData);
        void onRideRetry();
    }

    /**
     * Null until setListener is called. Callbacks read this field when a response arrives, so a
     * listener set after a request started still receives its result.
     */
    private RideEventListener listener;

    public RideManager(Context context) {
        this.context = context;
        this.apiService = ApiClient.getRetrofit().create(ApiService.class);
        this.authPreferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE);
    }

    public void setListener(RideEventListener listener) {
        this.listener = listener;
    }

    /**
     * An empty token, which is also the default when the key is missing, becomes null so callers
     * need only one check; "abc" yields "Bearer abc".
     */
    private String getAuthToken() {
        String rawToken = authPreferences.getString("token", "");
        return rawToken.isEmpty() ? null : "Bearer " + rawToken;
    }

    /**
     * Strips only a leading "Current location, " label: "Current location, 12 Main St" becomes "12
     * Main St". Other strings and null pass through unchanged, and surrounding whitespace is kept.
     */
    private String trimAddress(String address) {
        if (address != null && address.startsWith("Current location, ") ) {
            return address.replaceFirst("Current location, ", "");
        }
        return address; // Return as-is, not .trim()
    }

    /**
     * The checks run in a fixed order: network, then token, and the first failure ends the call
     * with only onError. Both addresses are stripped of the current-location label before being
     * sent.
     */
    public void requestRide(String pickup, String dropoff, double originLat, double originLng, double destLat, double destLng, boolean isPooling, int selectedVehicleId, String routePolyline, String routeDistance, String routeDuration) {
        // Network availability check
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onError("No internet connection.");
            }
            return;
        }
        // Auth token check
        String token = getAuthToken();
        if (token == null) {
            if (listener != null) {
                listener.onError("Auth token missing. Please login again.");
            }
            return;
        }
        RideRequest request = new RideRequest(
                trimAddress(pickup),
                trimAddress(dropoff),
                originLat, originLng,
                destLat, destLng,
                isPooling,
                selectedVehicleId,
                routePolyline,
                routeDistance,
                routeDuration
        );
        // Fires only after both checks pass and just before the request is queued, so the UI can
        // enter its waiting state.
        if (listener != null) listener.onRideRequested();
        apiService.requestRide(token, request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() consumes the body, which can be read only once. A body that is
                        // not a JSON object, such as an array, throws here and is reported as a
                        // parse failure.
                        String json = response.body().string();
                        JSONObject obj = new JSONObject(json);
                        if (listener != null) listener.onRideConfirmed(obj);
                    } catch (Exception e) {
                        if (listener != null) listener.onError("Failed to parse response.");
                    }
                } else {
                    // Uses the server's "message" when the error body is a JSON object, so
                    // {"message":"No drivers nearby"} reaches onError as that text; otherwise the
                    // generic text stays.
                    String error = "Request failed.";
                    try {
                        if (response.errorBody() != null) {
                            JSONObject errObj = new JSONObject(response.errorBody().string());
                            error = errObj.optString("message", error);
                        }
                    } catch (Exception ignored) {}
                    if (listener != null) listener.onError(error);
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (listener != null) listener.onError("Network error: " + t.getMessage());
            }
        });
    }

    /**
     * Unlike requestRide, this fires no onRideRequested before sending. The request carries
     * coordinates, polyline and vehicle id.
     */
    public void requestPoolMatch(String pickup, String dropoff, double originLat, double originLng, double destLat, double destLng, String routePolyline, int selectedVehicleId) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (listener != null) listener.onError("No internet connection.");
            return;
        }
        String token = getAuthToken();
        if (token == null) {
            if (listener != null) listener.onError("Auth token missing.");
            return;
        }
        PoolingRequest request = new PoolingRequest(
                originLat,
                originLng,
                destLat,
                destLng,
                routePolyline,
                selectedVehicleId
        );
        apiService.requestPoolMatch(token, request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Any 2xx counts as sent and the body is ignored. Every rejection or network
                // failure yields onPoolMatchFallback(true) rather than onError, so the caller
                // always gets a fallback path.
                if (response.isSuccessful()) {
                    if (listener != null) listener.onPoolRequestSent();
                } else {
                    if (listener != null) listener.onPoolMatchFallback(true);
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (listener != null) listener.onPoolMatchFallback(true);
            }
        });
    }

    /**
     * Without a token this returns without telling the listener. The body is {"action": action}.
     * Success is silent, and only failures reach onError.
     */
    public void respondToPoolRequest(int poolingId, String action) {
        String token = getAuthToken();
        if (token == null) return;
        
        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("action", action);
            RequestBody body = RequestBody.create(
                MediaType.parse("application/json"), 
                bodyJson.toString()
            );
            
            apiService.respondToPoolRequest(token, poolingId, body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (!response.isSuccessful()) {
                        if (listener != null) listener.onError("Failed to send pool response.");
                    }
                }
                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    if (listener != null) listener.onError("Network error sending response.");
                }
            });
        } catch (JSONException e) {
            // Only printed, so no request is sent and the listener is not told.
            e.printStackTrace();
        }
    }

    /**
     * The outcome is only logged; the listener is never notified, so callers cannot tell whether
     * cancellation succeeded.
     */
    public void cancelRide(int rideId) {
        String token = getAuthToken();
        if (token == null) return;
        
        apiService.cancelRide(token, rideId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "Ride cancelled successfully");
                } else {
                    Log.e(TAG, "Failed to cancel ride: " + response.message());
                }
            }
            
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(TAG, "Network error cancelling ride: " + t.getMessage());
            }
        });
    }

    /**
     * Success fires onRideRetry. An HTTP error or a network failure fires onError, with the HTTP
     * reason phrase or the exception message.
     */
    public void retryRide(int rideId) {
        String token = getAuthToken();
        if (token == null) return;

        apiService.retryRide(token, rideId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "Ride retry requested successfully");
                    if (listener != null) listener.onRideRetry();
                } else {
                    Log.e(TAG, "Failed to retry ride: " + response.message());
                    if (listener != null) listener.onError("Failed to retry ride: " + response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(TAG, "Network error retrying ride: " + t.getMessage());
                if (listener != null) listener.onError("Network error retrying ride: " + t.getMessage());
            }
        });
    }
}
