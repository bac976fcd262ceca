/*
 * Keeps the passenger's saved places in the local database and mirrors them with the server. Each
 * write runs its database work in an AsyncTask, reports through RepositoryCallback, and on success
 * calls pushToServer, which sends the whole local list as one JSON body. fetchFromServer goes the
 * other way: it reads the server's list, stores the addresses not yet held locally and returns
 * that list carrying local row ids. insertFavorite, insertOrUpdateFavorite and both deletes refuse
 * to start offline and report the error at once, while reads, updateFavorite and clearAllFavorites
 * have no network check.
 */
package com.zenrira.ecabpassengerapp.Repository;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.Database.AppDatabase;
import com.zenrira.ecabpassengerapp.Database.DAO.FavoriteLocationDao;
import com.zenrira.ecabpassengerapp.Database.Entities.FavoriteLocationEntity;
import com.zenrira.ecabpassengerapp.Model.FavoriteLocation;
import com.zenrira.ecabpassengerapp.SessionManager;
import com.zenrira.ecabpassengerapp.Utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteLocationRepository {
    private static final String TAG = "FavoriteLocationRepository";

    private FavoriteLocationDao favoriteLocationDao;
    /**
     * Application context, used for network checks, the session store and a database reset.
     */
    private Context context;

    private ApiService apiService;
    private SessionManager sessionManager;
    
    /**
     * Results of the database work arrive from onPostExecute on the main thread; offline and token
     * errors are raised before any task starts and reach the caller synchronously.
     */
    public interface RepositoryCallback<T> {
        void onSuccess(T result);
        void onError(Exception e);
    }
    
    /**
     * The DAO is taken once here, and insertOrUpdateFavorite may replace it after clearing the
     * database. Only the application context is stored, so the passed Context is not held.
     */
    public FavoriteLocationRepository(Context context) {
        this.context = context.getApplicationContext();
        AppDatabase database = AppDatabase.getDatabase(context);
        this.favoriteLocationDao = database.favoriteLocationDao();

        this.apiService = ApiClient.getRetrofit().create(ApiService.class);
        this.sessionManager = new SessionManager(this.context);
    }
    
    /**
     * Adds a place only when its address is not stored yet. The background step encodes its
     * outcome in the Long: a positive row id on success, -2 for a duplicate address and -1 for any
     * exception.
     */
    public void insertFavorite(FavoriteLocation favorite, RepositoryCallback<Long> callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(new Exception("No internet connection"));
            return;
        }
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                try {
                    // Check if already exists
                    if (favoriteLocationDao.isFavorite(favorite.getAddress())) {
                        // Only the address decides a duplicate, so the same address saved under
                        // another name still counts as already present.
                        return -2L; // Special code for duplicate
                    }
                    
                    // A null label is stored as an empty string.
                    FavoriteLocationEntity entity = new FavoriteLocationEntity(
                            favorite.getName(),
                            favorite.getAddress(),
                            favorite.getLatitude(),
                            favorite.getLongitude(),
                            favorite.getType(),
                            favorite.getLabel() != null ? favorite.getLabel() : ""
                    );
                    
                    return favoriteLocationDao.insertFavorite(entity);
                } catch (Exception e) {
                    return -1L;
                }
            }
            
            @Override
            protected void onPostExecute(Long result) {
                // Only a positive id counts as success, so a result of zero falls to the generic
                // failure just like -1. The server push starts only after the caller has been
                // told.
                if (result > 0) {
                    callback.onSuccess(result);
                    pushToServer();
                } else if (result == -2) {
                    callback.onError(new Exception("This address is already in your favorites"));
                } else {
                    callback.onError(new Exception("Failed to insert favorite"));
                }
            }
        }.execute();
    }
    
    /**
     * Maps each stored row to a FavoriteLocation whose id is the row id as text, for example row 7
     * gives "7", which deleteFavorite and updateFavorite parse back. A database exception yields
     * an empty list through onSuccess, so this method never calls onError.
     */
    public void getAllFavorites(RepositoryCallback<List<FavoriteLocation>> callback) {
        new AsyncTask<Void, Void, List<FavoriteLocation>>() {
            @Override
            protected List<FavoriteLocation> doInBackground(Void... voids) {
                try {
                    List<FavoriteLocationEntity> entities = favoriteLocationDao.getAllFavorites();
                    List<FavoriteLocation> favorites = new ArrayList<>();
                    
                    for (FavoriteLocationEntity entity : entities) {
                        FavoriteLocation favorite = new FavoriteLocation(
                                String.valueOf(entity.getId()),
                                entity.getName(),
                                entity.getAddress(),
                                entity.getLatitude(),
                                entity.getLongitude(),
                                entity.getType(),
                                entity.getLabel() != null ? entity.getLabel() : ""
                        );
                        favorite.setTimestamp(entity.getTimestamp());
                        favorites.add(favorite);
                    }
                    
                    return favorites;
                } catch (Exception e) {
                    return new ArrayList<>();
                }
            }
            
            @Override
            protected void onPostExecute(List<FavoriteLocation> favorites) {
                callback.onSuccess(favorites);
            }
        }.execute();
    }
    
    /**
     * Deletes by row id. Null, blank or the text "null" is rejected before parsing, while any
     * other non-numeric id such as "abc" makes Integer.parseInt throw, which deleteInBackground
     * turns into false and then onError.
     */
    public void deleteFavorite(String favoriteId, RepositoryCallback<Boolean> callback) {
        deleteInBackground(() -> {
            // Check if favoriteId is valid before parsing
            if (favoriteId == null || favoriteId.trim().isEmpty() || "null".equals(favoriteId)) {
                Log.e(TAG, "Cannot delete favorite: invalid ID " + favoriteId);
                return false;
            }

            int id = Integer.parseInt(favoriteId);
            favoriteLocationDao.deleteFavorite(id);
            return true;
        }, callback);
    }

    /**
     * Removes the places stored under this address (a search result carries no stored id), then
     * pushes the list as deleteFavorite does.
     */
    public void deleteFavoriteByAddress(String address, RepositoryCallback<Boolean> callback) {
        // Counts as success even when no row has the address, because the delete result is not
        // checked, and the push still follows.
        deleteInBackground(() -> {
            favoriteLocationDao.deleteFavoriteByAddress(address);
            return true;
        }, callback);
    }

    /** Runs a delete off the main thread; on success reports it and pushes the list to the server. */
    private void deleteInBackground(Callable<Boolean> delete, RepositoryCallback<Boolean> callback) {
        // The offline check comes before the task, so no local row is removed unless the network
        // is available at the start.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(new Exception("No internet connection"));
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    return delete.call();
                } catch (Exception e) {
                    Log.e(TAG, "Error deleting favorite", e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // Both delete paths end here: on success the caller gets true, and the list as it
                // now stands is then resent.
                if (success) {
                    callback.onSuccess(true);
                    pushToServer();
                } else {
                    callback.onError(new Exception("Failed to delete favorite"));
                }
            }
        }.execute();
    }

    /**
     * Matches the exact address and needs no network; a database exception reads as not a favorite
     * and still arrives through onSuccess.
     */
    public void isFavorite(String address, RepositoryCallback<Boolean> callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    return favoriteLocationDao.isFavorite(address);
                } catch (Exception e) {
                    return false;
                }
            }
            
            @Override
            protected void onPostExecute(Boolean isFavorite) {
                callback.onSuccess(isFavorite);
            }
        }.execute();
    }
    
    /**
     * Upserts by address. When the address is stored, that row keeps its id and takes the new
     * name, position, type, label and a fresh timestamp; otherwise a new row is added. The result
     * is the row id, or -1 when validation, the lookup or the database fails.
     */
    public void insertOrUpdateFavorite(FavoriteLocation favorite, RepositoryCallback<Long> callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(new Exception("No internet connection"));
            return;
        }
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                try {
                    Log.d(TAG, "Starting insertOrUpdateFavorite for: " + favorite.getAddress());
                    
                    // Validate favorite object
                    if (favorite == null) {
                        Log.e(TAG, "Favorite is null");
                        return -1L;
                    }
                    
                    // A blank or whitespace-only address or name, such as "  ", is rejected before
                    // the database is touched.
                    if (favorite.getAddress() == null || favorite.getAddress().trim().isEmpty()) {
                        Log.e(TAG, "Address is null or empty");
                        return -1L;
                    }
                    
                    if (favorite.getName() == null || favorite.getName().trim().isEmpty()) {
                        Log.e(TAG, "Name is null or empty");
                        return -1L;
                    }

                    boolean exists = favoriteLocationDao.isFavorite(favorite.getAddress());
                    Log.d(TAG, "Address exists: " + exists);
                    
                    if (exists) {
                        // Update existing favorite
                        FavoriteLocationEntity existingEntity = favoriteLocationDao.getFavoriteByAddress(favorite.getAddress());
                        if (existingEntity != null) {
                            Log.d(TAG, "Updating existing favorite with ID: " + existingEntity.getId());
                            existingEntity.setName(favorite.getName());
                            existingEntity.setLatitude(favorite.getLatitude());
                            existingEntity.setLongitude(favorite.getLongitude());
                            existingEntity.setType(favorite.getType());
                            existingEntity.setLabel(favorite.getLabel() != null ? favorite.getLabel() : "");
                            existingEntity.setTimestamp(System.currentTimeMillis());
                            
                            favoriteLocationDao.updateFavorite(existingEntity);
                            // Returning the existing id keeps the result positive, so
                            // onPostExecute treats an update exactly like an insert.
                            return (long) existingEntity.getId();
                        } else {
                            Log.e(TAG, "Existing favorite not found despite isFavorite returning true");
                            return -1L;
                        }
                    } else {
                        // Insert new favorite
                        Log.d(TAG, "Inserting new favorite");
                        FavoriteLocationEntity entity = new FavoriteLocationEntity(
                                favorite.getName(),
                                favorite.getAddress(),
                                favorite.getLatitude(),
                                favorite.getLongitude(),
                                favorite.getType(),
                                favorite.getLabel() != null ? favorite.getLabel() : ""
                        );
                        long result = favoriteLocationDao.insertFavorite(entity);
                        Log.d(TAG, "Insert result: " + result);
                        return result;
                    }
                } catch (Exception e) {
                    // An exception whose message mentions "schema" wipes the database and fetches
                    // a new DAO, so later calls on this repository use the new instance; this call
                    // still returns -1 and the favorite is not saved.
                    Log.e(TAG, "Exception in insertOrUpdateFavorite", e);
                    // Check if this is a schema error and clear database if needed
                    if (e.getMessage() != null && e.getMessage().contains("schema")) {
                        Log.e(TAG, "Database schema error detected, clearing database");
                        try {
                            AppDatabase.clearDatabase(context);
                            favoriteLocationDao = AppDatabase.getDatabase(context).favoriteLocationDao();
                        } catch (Exception clearException) {
                            Log.e(TAG, "Error clearing database: " + clearException.getMessage());
                        }
                    }
                    return -1L;
                }
            }
            
            @Override
            protected void onPostExecute(Long result) {
                Log.d(TAG, "onPostExecute result: " + result);
                // Any positive id, whether inserted or updated, counts as success and triggers the
                // push; the error text carries the raw code, for example -1.
                if (result > 0) {
                    callback.onSuccess(result);
                    pushToServer();
                } else {
                    callback.onError(new Exception("Failed to insert or update favorite. Result: " + result));
                }
            }
        }.execute();
    }
    
    /**
     * Empties the local table without checking the network; on success the push, when online,
     * sends an empty favorites array.
     */
    public void clearAllFavorites(RepositoryCallback<Boolean> callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    favoriteLocationDao.clearAllFavorites();
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "Error clearing all favorites: " + e.getMessage());
                    return false;
                }
            }
            
            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    callback.onSuccess(true);
                    pushToServer();
                } else {
                    callback.onError(new Exception("Failed to clear all favorites"));
                }
            }
        }.execute();
    }
    
    /**
     * Uses the same mapping and error handling as getAllFavorites, limited to rows of one type.
     */
    public void getFavoritesByType(String type, RepositoryCallback<List<FavoriteLocation>> callback) {
        new AsyncTask<Void, Void, List<FavoriteLocation>>() {
            @Override
            protected List<FavoriteLocation> doInBackground(Void... voids) {
                try {
                    List<FavoriteLocationEntity> entities = favoriteLocationDao.getFavoritesByType(type);
                    List<FavoriteLocation> favorites = new ArrayList<>();
                    
                    for (FavoriteLocationEntity entity : entities) {
                        FavoriteLocation favorite = new FavoriteLocation(
                                String.valueOf(entity.getId()),
                                entity.getName(),
                                entity.getAddress(),
                                entity.getLatitude(),
                                entity.getLongitude(),
                                entity.getType(),
                                entity.getLabel() != null ? entity.getLabel() : ""
                        );
                        favorite.setTimestamp(entity.getTimestamp());
                        favorites.add(favorite);
                    }
                    
                    return favorites;
                } catch (Exception e) {
                    return new ArrayList<>();
                }
            }
            
            @Override
            protected void onPostExecute(List<FavoriteLocation> favorites) {
                callback.onSuccess(favorites);
            }
        }.execute();
    }
    
    /**
     * Builds a new entity from the favorite and gives it the parsed id, so the DAO update writes
     * these values onto the row with that id. Unlike the other write paths, the label is passed
     * unchanged and nothing checks the network before writing.
     */
    public void updateFavorite(FavoriteLocation favorite, RepositoryCallback<Boolean> callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Check if favorite ID is valid before parsing
                    if (favorite.getId() == null || favorite.getId().trim().isEmpty() || "null".equals(favorite.getId())) {
                        Log.e(TAG, "Cannot update favorite: invalid ID " + favorite.getId());
                        return false;
                    }
                    
                    FavoriteLocationEntity entity = new FavoriteLocationEntity(
                            favorite.getName(),
                            favorite.getAddress(),
                            favorite.getLatitude(),
                            favorite.getLongitude(),
                            favorite.getType(),
                            favorite.getLabel()
                    );
                    // A non-numeric id makes parseInt throw, and the catch turns that into false
                    // and then onError.
                    entity.setId(Integer.parseInt(favorite.getId()));
                    
                    favoriteLocationDao.updateFavorite(entity);
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "Error updating favorite: " + e.getMessage());
                    return false;
                }
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    callback.onSuccess(true);
                    pushToServer();
                } else {
                    callback.onError(new Exception("Failed to update favorite"));
                }
            }
        }.execute();
    }

    /**
     * Sends the full local list rather than a set of changes, so the server gets every stored
     * place each time. It returns quietly when offline or without a token, and callers get no
     * signal in either case.
     */
    public void pushToServer() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.d(TAG, "Push skipped: No network available");
            return;
        }
        // The token is read here, before the task starts, and that same value is used later when
        // the request is sent.
        String token = sessionManager.fetchAuthToken();
        if (token == null || token.isEmpty()) {
            Log.d(TAG, "Push skipped: No access token found");
            return;
        }

        new AsyncTask<Void, Void, List<FavoriteLocationEntity>>() {
            @Override
            protected List<FavoriteLocationEntity> doInBackground(Void... voids) {
                return favoriteLocationDao.getAllFavorites();
            }

            @Override
            protected void onPostExecute(List<FavoriteLocationEntity> entities) {
                // The JSON body is built and the request enqueued in onPostExecute on the main
                // thread; Retrofit's enqueue then runs the request on its own thread.
                if (entities == null) return;
                
                try {
                    // Body shape is {"favorites": [{name, address, latitude, longitude, type,
                    // label, is_active, timestamp}, ...]}, and an empty table sends an empty
                    // array.
                    JSONObject bodyJson = new JSONObject();
                    JSONArray favoritesArray = new JSONArray();
                    for (FavoriteLocationEntity entity : entities) {
                        JSONObject fav = new JSONObject();
                        fav.put("name", entity.getName());
                        fav.put("address", entity.getAddress());
                        fav.put("latitude", entity.getLatitude());
                        fav.put("longitude", entity.getLongitude());
                        fav.put("type", entity.getType());
                        fav.put("label", entity.getLabel());
                        fav.put("is_active", entity.isActive());
                        fav.put("timestamp", entity.getTimestamp());
                        favoritesArray.put(fav);
                    }
                    bodyJson.put("favorites", favoritesArray);

                    RequestBody body = RequestBody.create(
                            MediaType.parse("application/json"), bodyJson.toString()
                    );

                    // The outcome is only logged; a failed push leaves local data unchanged and is
                    // not retried here.
                    apiService.syncFavorites("Bearer " + token, body).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                Log.d(TAG, "Favorites pushed successfully to server");
                            } else {
                                Log.e(TAG, "Favorites push failed: " + response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e(TAG, "Favorites push network error", t);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Error preparing push body", e);
                }
            }
        }.execute();
    }

    /**
     * The callback may be null, as syncWithServer passes it, so every report is guarded. Offline
     * or tokenless calls fail at once on the calling thread.
     */
    public void fetchFromServer(RepositoryCallback<List<FavoriteLocation>> callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) callback.onError(new Exception("No internet connection"));
            return;
        }

        String token = sessionManager.fetchAuthToken();
        if (token == null || token.isEmpty()) {
            if (callback != null) callback.onError(new Exception("No access token found"));
            return;
        }

        String bearerToken = "Bearer " + token;

        apiService.getFavorites(bearerToken).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String json = response.body().string();
                        // Accepts either {"data": [...]} or a bare array. A body starting with "["
                        // gets an empty object, so optJSONArray finds no data and the body is
                        // parsed as an array; an object without a data array fails that parse too
                        // and yields an empty list.
                        JSONObject jsonObject = json.trim().startsWith("[") ? new JSONObject() : new JSONObject(json);
                        JSONArray data = jsonObject.optJSONArray("data");
                        if (data == null) {
                            // Fallback for direct array
                            try {
                                data = new JSONArray(json);
                            } catch (Exception e) {
                                data = new JSONArray();
                            }
                        }

                        List<FavoriteLocationEntity> remoteEntities = new ArrayList<>();
                        List<FavoriteLocation> remoteFavorites = new ArrayList<>();

                        // Missing keys get defaults: empty name, address and label, 0.0
                        // coordinates and the type "favorite".
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject favJson = data.getJSONObject(i);
                            FavoriteLocationEntity entity = new FavoriteLocationEntity(
                                favJson.optString("name", ""),
                                favJson.optString("address", ""),
                                favJson.optDouble("latitude", 0.0),
                                favJson.optDouble("longitude", 0.0),
                                favJson.optString("type", "favorite"),
                                favJson.optString("label", "")
                            );
                            // A missing timestamp becomes the current time.
                            entity.setTimestamp(favJson.optLong("timestamp", System.currentTimeMillis()));
                            // is_active may arrive as a boolean or a number. A boolean is used
                            // directly; otherwise the fallback is optInt == 1, so 1 gives true, 0
                            // gives false and a missing key gives true.
                            entity.setActive(favJson.optBoolean("is_active", favJson.optInt("is_active", 1) == 1));
                            
                            remoteEntities.add(entity);

                            // The list position stands in for the ID until the row is stored
                            FavoriteLocation favorite = new FavoriteLocation(
                                String.valueOf(i),
                                entity.getName(),
                                entity.getAddress(),
                                entity.getLatitude(),
                                entity.getLongitude(),
                                entity.getType(),
                                entity.getLabel()
                            );
                            favorite.setTimestamp(entity.getTimestamp());
                            remoteFavorites.add(favorite);
                        }

                        // Sync with local database
                        new AsyncTask<Void, Void, Void>() {
                            // The database work runs in a second task off the main thread.
                            // Matching addresses are skipped rather than updated, so existing
                            // local rows keep their values, and local places the server lacks are
                            // not removed.
                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Remote rows carry no local ids, so an address already stored
                                // is skipped rather than inserted a second time.
                                remoteEntities.removeIf(e -> favoriteLocationDao.isFavorite(e.getAddress()));
                                // Only addresses missing locally are inserted; when every address
                                // already exists, the list passed here is empty.
                                favoriteLocationDao.insertFavorites(remoteEntities);
                                // Each favorite takes the id of the local row under its address.
                                for (FavoriteLocation favorite : remoteFavorites) {
                                    FavoriteLocationEntity row = favoriteLocationDao.getFavoriteByAddress(favorite.getAddress());
                                    // When no row is found for the address, the favorite keeps its
                                    // list position as its id.
                                    if (row != null) favorite.setId(String.valueOf(row.getId()));
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // The ids in remoteFavorites are local row ids, so they can be
                                // passed to deleteFavorite or updateFavorite.
                                if (callback != null) callback.onSuccess(remoteFavorites);
                            }
                        }.execute();

                    } catch (Exception e) {
                        // A malformed body reports the parse exception itself, and nothing is
                        // written locally because the storing task starts only after the loop.
                        Log.e(TAG, "Error parsing favorites from server", e);
                        if (callback != null) callback.onError(e);
                    }
                } else {
                    // A non-2xx response or an empty body lands here with the HTTP code.
                    Log.e(TAG, "Fetch favorites failed: " + response.code());
                    if (callback != null) callback.onError(new Exception("Failed to fetch favorites from server: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Fetch favorites network error", t);
                if (callback != null) callback.onError(new Exception("Network error while fetching favorites", t));
            }
        });
    }

    /**
     * Fetches and merges into the local database with no callback, so parse, HTTP and network
     * failures reach only the log, and offline or tokenless calls report nothing.
     */
    public void syncWithServer() {
        fetchFromServer(null);
    }
}
