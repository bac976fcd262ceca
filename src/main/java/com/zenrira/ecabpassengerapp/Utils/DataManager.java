/*
 * Holds the app's local passenger data behind one shared instance obtained through getInstance.
 * Favorite locations are handled entirely by FavoriteLocationRepository with asynchronous
 * callbacks, while recent rides are stored as one Gson JSON list in the "ecab_data" preferences
 * file. Trip history fetched through TripHistoryRepository is converted by RideConverter and
 * replaces that stored list. Company info is fetched over Retrofit with the session's auth token
 * as a bearer header, and results reach the caller only through the callbacks passed in.
 */
package com.zenrira.ecabpassengerapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Responses.CompanyInfoResponse;
import com.zenrira.ecabpassengerapp.Database.AppDatabase;
import com.zenrira.ecabpassengerapp.Model.FavoriteLocation;
import com.zenrira.ecabpassengerapp.Model.RecentRide;
import com.zenrira.ecabpassengerapp.Model.Ride;
import com.zenrira.ecabpassengerapp.Repository.FavoriteLocationRepository;
import com.zenrira.ecabpassengerapp.Repository.TripHistoryRepository;
import com.zenrira.ecabpassengerapp.SessionManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Data Manager - Handles local app data
 * Favorite locations go through the favorite repository, recent rides are kept in shared preferences
 */
public class DataManager {
    /**
     * Private preferences file holding the recent-ride JSON; clearAllData wipes every key in this
     * file.
     */
    private static final String PREFS_NAME = "ecab_data";
    private static final String KEY_RECENT_RIDES = "recent_rides";
    private static final String KEY_FAVORITES = "favorites";
    
    /**
     * Created lazily by getInstance and then shared, so every caller works with the same
     * preferences, repositories and API service.
     */
    private static DataManager instance;
    /**
     * Application context, so the long-lived singleton holds no Activity; it is also the context
     * RideConverter uses for geocoding.
     */
    private Context context;
    private SharedPreferences prefs;
    private Gson gson;
    private FavoriteLocationRepository favoriteRepository;
    private TripHistoryRepository tripHistoryRepository;
    
    private ApiService apiService;
    private SessionManager sessionManager;
    
    private DataManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.gson = new Gson();
        this.favoriteRepository = new FavoriteLocationRepository(this.context);
        this.tripHistoryRepository = new TripHistoryRepository(this.context);
        this.apiService = ApiClient.getRetrofit().create(ApiService.class);
        this.sessionManager = new SessionManager(this.context);
    }
    
    /**
     * synchronized so two threads racing on the first call cannot build two instances; only the
     * first call's context is used, and later arguments are ignored.
     */
    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context.getApplicationContext());
        }
        return instance;
    }
    
    // Favorite Places Management
    
    /**
     * Add a favorite location through the repository
     * Uses insert-or-update first and falls back to a plain insert if that fails
     */
    public void addFavorite(FavoriteLocation favorite, FavoriteLocationRepository.RepositoryCallback<Long> callback) {
        // A successful insert-or-update id is passed straight through. On its error the same
        // favorite goes to insertFavorite with the caller's own callback, so the caller hears the
        // fallback's outcome rather than the first error, which is only logged.
        favoriteRepository.insertOrUpdateFavorite(favorite, new FavoriteLocationRepository.RepositoryCallback<Long>() {
            @Override
            public void onSuccess(Long id) {
                callback.onSuccess(id);
            }
            
            @Override
            public void onError(Exception e) {
                // Fallback to insertFavorite on any error
                Log.w("DataManager", "insertOrUpdateFavorite failed, trying insertFavorite as fallback", e);
                favoriteRepository.insertFavorite(favorite, callback);
            }
        });
    }

    public void removeFavorite(String favoriteId, FavoriteLocationRepository.RepositoryCallback<Boolean> callback) {
        favoriteRepository.deleteFavorite(favoriteId, callback);
    }

    public void removeFavoriteByAddress(String address, FavoriteLocationRepository.RepositoryCallback<Boolean> callback) {
        favoriteRepository.deleteFavoriteByAddress(address, callback);
    }

    public void getFavorites(FavoriteLocationRepository.RepositoryCallback<List<FavoriteLocation>> callback) {
        favoriteRepository.getAllFavorites(callback);
    }

    public void isFavorite(String address, FavoriteLocationRepository.RepositoryCallback<Boolean> callback) {
        favoriteRepository.isFavorite(address, callback);
    }

    public void getFavoritesByType(String type, FavoriteLocationRepository.RepositoryCallback<List<FavoriteLocation>> callback) {
        favoriteRepository.getFavoritesByType(type, callback);
    }
    
    /**
     * Add a recent ride to local storage
     */
    public void addRecentRide(RecentRide ride) {
        // Read-modify-write of the whole stored list, newest first. Example: 10 stored rides plus
        // the new one make 11, and the cut keeps indices 0–9, dropping the oldest. There is no
        // duplicate check, so the same ride added twice is stored twice.
        List<RecentRide> rides = getRecentRides();
        rides.add(0, ride); // Add to beginning
        // Keep only last 10 rides
        if (rides.size() > 10) {
            // subList is a view over the longer list; it is serialized immediately by
            // saveRecentRides, so only the first 10 entries are written.
            rides = rides.subList(0, 10);
        }
        saveRecentRides(rides);
    }
    
    public List<RecentRide> getRecentRides() {
        // A missing key defaults to "[]", which gives an empty list. The null check covers stored
        // text that Gson reads as null, so callers always get a non-null list they can add to, as
        // addRecentRide does.
        String ridesJson = prefs.getString(KEY_RECENT_RIDES, "[]");
        Type type = new TypeToken<List<RecentRide>>(){}.getType();
        List<RecentRide> rides = gson.fromJson(ridesJson, type);
        return rides != null ? rides : new ArrayList<>();
    }
    
    private void saveRecentRides(List<RecentRide> rides) {
        String json = gson.toJson(rides);
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a following getRecentRides already sees the new list.
        prefs.edit().putString(KEY_RECENT_RIDES, json).apply();
    }
    
    /**
     * Fetch trip history and sync recent rides
     */
    public void fetchAndSyncTripHistory(TripHistoryRepository.RepositoryCallback<List<RecentRide>> callback) {
        // On success the converted server rides replace the stored list wholesale, with no merge
        // with local entries and no 10-ride cap, and the same list is then given to the caller. On
        // error the stored list is left as it was and the error is forwarded unchanged.
        tripHistoryRepository.getTripHistory(new TripHistoryRepository.RepositoryCallback<List<Ride>>() {
            @Override
            public void onSuccess(List<Ride> rides) {
                // Convert rides to RecentRide objects
                List<RecentRide> recentRides = RideConverter.convertRidesToRecentRides(rides, context);
                
                // Save to local storage
                saveRecentRides(recentRides);
                
                // Return the converted rides
                callback.onSuccess(recentRides);
            }
            
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }
    
    /**
     * Refresh recent rides from trip history
     */
    public void refreshRecentRidesFromTripHistory(TripHistoryRepository.RepositoryCallback<List<RecentRide>> callback) {
        // Same effect as fetchAndSyncTripHistory: on success the stored recent rides are
        // overwritten.
        fetchAndSyncTripHistory(callback);
    }
    
    // Utility Methods
    
    public void clearAllData() {
        // Removes every key in "ecab_data", including the recent rides; favorites held by
        // favoriteRepository are cleared separately through clearAllFavorites.
        prefs.edit()
                .clear()
                .apply();
    }
    
    /**
     * Handle database schema error by clearing database
     */
    public void handleDatabaseSchemaError() {
        // The favorite repository is rebuilt after the clear so later favorite calls go through an
        // instance created afterwards. Failures are only logged, so the caller gets no signal
        // either way.
        try {
            // Clear the database
            AppDatabase.clearDatabase(context);
            
            // Reinitialize the repository
            favoriteRepository = new FavoriteLocationRepository(context);
            
            Log.d("DataManager", "Database cleared and reinitialized due to schema error");
        } catch (Exception e) {
            Log.e("DataManager", "Error clearing database: " + e.getMessage());
        }
    }
    
    /**
     * Clear all favorites from the database
     */
    public void clearAllFavorites(FavoriteLocationRepository.RepositoryCallback<Boolean> callback) {
        favoriteRepository.clearAllFavorites(callback);
    }
    
    /**
     * Update a favorite location
     */
    public void updateFavorite(FavoriteLocation favorite, FavoriteLocationRepository.RepositoryCallback<Boolean> callback) {
        favoriteRepository.updateFavorite(favorite, callback);
    }

    /**
     * Get company information
     * @param callback Callback for company info response
     */
    public void getCompanyInfo(FavoriteLocationRepository.RepositoryCallback<CompanyInfoResponse> callback) {
        // A null or empty token fails through the callback synchronously, before any request is
        // built.
        String token = sessionManager.fetchAuthToken();
        if (token == null || token.isEmpty()) {
            callback.onError(new Exception("No access token found"));
            return;
        }

        String authToken = "Bearer " + token;
        Call<CompanyInfoResponse> call = apiService.getCompanyInfo(authToken);
        
        // A non-2xx status or an empty body both become an error carrying the HTTP code, so 401
        // gives "Failed to get company info: 401". Transport failures keep the original Throwable
        // as the cause.
        call.enqueue(new Callback<CompanyInfoResponse>() {
            @Override
            public void onResponse(Call<CompanyInfoResponse> call, Response<CompanyInfoResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new Exception("Failed to get company info: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<CompanyInfoResponse> call, Throwable t) {
                callback.onError(new Exception("Network error while getting company info", t));
            }
        });
    }

    /**
     * Sync favorites from server
     * This can be called to refresh favorites from the server
     * @param callback Callback for async operation
     */
    public void syncFavorites(FavoriteLocationRepository.RepositoryCallback<List<FavoriteLocation>> callback) {
        // Any change to local favorites depends on the repository; the stored recent rides are not
        // touched.
        favoriteRepository.fetchFromServer(callback);
    }
}
