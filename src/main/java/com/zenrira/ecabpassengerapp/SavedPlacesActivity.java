/*
 * Shows the user's saved places in a pull-to-refresh list and lets them add, edit, delete or clear
 * them through bottom-sheet dialogs. Places come from DataManager callbacks. After each load,
 * company info is fetched, and when the account state is "linked" a synthetic home entry is put at
 * the top unless a stored entry has the same address. New places start either from a geocoder text
 * search or from a separate location picker activity, and both lead into the shared edit-place
 * layout: customize mode for new places, edit mode for existing ones. Opening the picker closes
 * the dialog, so form values, chosen coordinates and mode flags live in fields, letting the picker
 * result reopen the right dialog; resetTempData clears them after save or cancel.
 */
package com.zenrira.ecabpassengerapp;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zenrira.ecabpassengerapp.API.Responses.CompanyInfoResponse;
import com.zenrira.ecabpassengerapp.Adapters.PlaceAdapter;
import com.zenrira.ecabpassengerapp.Adapters.SavedPlacesAdapter;
import com.zenrira.ecabpassengerapp.Model.FavoriteLocation;
import com.zenrira.ecabpassengerapp.Repository.FavoriteLocationRepository;
import com.zenrira.ecabpassengerapp.Utils.DataManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the listener for both adapters, so taps on stored entries and on search results come
 * back to this activity.
 */
public class SavedPlacesActivity extends AppCompatActivity implements SavedPlacesAdapter.OnPlaceActionListener, PlaceAdapter.OnPlaceClickListener {

    private RecyclerView placesRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SavedPlacesAdapter placesAdapter;
    /**
     * Passed to the adapter at setup and afterwards mutated in place, with every change followed
     * by notifyDataSetChanged. After a load it may hold the synthetic company home at index 0.
     */
    private List<FavoriteLocation> favoritePlaces;
    private DataManager dataManager;
    /**
     * The search/add sheet, kept apart from currentBottomSheet so that dismissCurrentDialog can
     * close whichever of the two is open.
     */
    private BottomSheetDialog addPlaceBottomSheet;
    /**
     * Recreated each time the add dialog opens, so results never carry over between openings.
     */
    private PlaceAdapter searchResultsAdapter;
    private FloatingActionButton closeFabButton;

    // Location picker result launcher
    private ActivityResultLauncher<Intent> locationPickerLauncher;

    // Store selected location temporarily
    private LatLng selectedLocation;
    /**
     * Address from the picker or from a tapped search result. When it is null, the dialogs fall
     * back to the place's own address.
     */
    private String selectedLocationAddress;
    /**
     * Name from the picker. The next dialog reads it once and then sets it to null, so it can fill
     * the name field only a single time.
     */
    private String selectedLocationName;

    // Store current dialog state
    private BottomSheetDialog currentBottomSheet;
    /**
     * Form values saved when a dialog is left for the picker. An empty string means nothing was
     * saved, and the place's own value is used instead.
     */
    private String tempName = "";
    private String tempAddress = "";
    private String tempLabel = "";
    /**
     * Set by the type buttons. While it is empty, the dialog shows the place's stored type.
     */
    private String tempType = "";
    /**
     * Tells the picker callback which dialog to reopen. The edit dialog is chosen when this flag
     * is true, the customize dialog when isCustomizingMode is true, and otherwise the search
     * dialog. Each dialog method sets at most one of the two flags.
     */
    private boolean isEditingMode = false;
    private boolean isCustomizingMode = false;
    /**
     * The place the reopened dialog works on. In edit mode it is an existing list entry; in
     * customize mode it is an unsaved object with a null id.
     */
    private FavoriteLocation currentEditingPlace = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws behind the system bars and switches to dark status-bar icons so they stay visible
        // on a light background.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_saved_places);

        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(true);

        dataManager = DataManager.getInstance(this);
        favoritePlaces = new ArrayList<>();

        // The order matters. Views must exist before the adapter is attached to the RecyclerView.
        // The result launcher has to be registered while the activity is being created, before it
        // starts. Loading needs both the adapter and the refresh layout to be in place.
        initializeViews();
        setupRecyclerView();
        setupActivityResultLaunchers();
        loadSavedPlaces();
    }

    /**
     * Registers the single picker launcher that every dialog shares. Its callback stores the
     * returned location in the selected* fields and then reopens a dialog chosen by the mode
     * flags.
     */
    private void setupActivityResultLaunchers() {
        locationPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled or empty result changes nothing and reopens no dialog, so the
                    // temporary form state stays as it was.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Intent data = result.getData();
                        // Missing coordinate extras default to 0.0.
                        double lat = data.getDoubleExtra("lat", 0);
                        double lng = data.getDoubleExtra("lng", 0);
                        String address = data.getStringExtra("address");

                        // Store the selected location
                        selectedLocation = new LatLng(lat, lng);
                        selectedLocationAddress = address;
                        selectedLocationName = data.getStringExtra("name");

                        // Check which mode we're in and show appropriate dialog
                        if (isEditingMode) {
                            // currentEditingPlace is still set here, because the dialogs dismiss
                            // themselves before launching the picker without calling
                            // resetTempData.
                            showEditPlaceDialog(currentEditingPlace);
                        } else if (isCustomizingMode) {
                            showAddPlaceCustomizationDialog(currentEditingPlace);
                        } else {
                            showAddPlaceDialog();
                        }
                    }
                });
    }

    private void initializeViews() {
        placesRecyclerView = findViewById(R.id.places_recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        // A pull gesture runs refreshData, which syncs first and then reloads the list.
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.primary_orange
        );

        FloatingActionButton addPlaceBtn = findViewById(R.id.add_place_fab);
        addPlaceBtn.setOnClickListener(v -> {
            showAddPlaceDialog();
        });

        closeFabButton = findViewById(R.id.close_fab_button);
        closeFabButton.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    private void refreshData() {
        // Turns the spinner on explicitly so it also shows when refreshing is started from code.
        // loadSavedPlaces turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        // Both outcomes go on to loadSavedPlaces, so the list is rebuilt and the spinner is
        // stopped whether the sync succeeds or fails.
        dataManager.syncFavorites(new FavoriteLocationRepository.RepositoryCallback<List<FavoriteLocation>>() {
            @Override
            public void onSuccess(List<FavoriteLocation> result) {
                loadSavedPlaces();
            }

            @Override
            public void onError(Exception error) {
                Log.e("SavedPlaces", "Sync failed: " + error.getMessage());
                loadSavedPlaces(); // Still try to load local data
            }
        });
    }

    private void setupRecyclerView() {
        // The same list instance is handed over here and later refilled in place rather than
        // replaced, so the adapter never has to be rebuilt.
        placesAdapter = new SavedPlacesAdapter(favoritePlaces, this);
        placesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        placesRecyclerView.setAdapter(placesAdapter);
    }

    /**
     * Replaces the list contents with the stored favorites on the UI thread, then hands off to
     * fetchAndMergeCompanyHome. That method performs the adapter refresh and the empty-state
     * update. The spinner stops here without waiting for the company lookup.
     */
    private void loadSavedPlaces() {
        dataManager.getFavorites(new FavoriteLocationRepository.RepositoryCallback<List<FavoriteLocation>>() {
            @Override
            public void onSuccess(List<FavoriteLocation> favorites) {
                runOnUiThread(() -> {
                    // Clearing before addAll also removes any company home entry merged earlier,
                    // so repeated refreshes never stack duplicates.
                    favoritePlaces.clear();
                    favoritePlaces.addAll(favorites);
                    fetchAndMergeCompanyHome(); // This will add the home address
                    swipeRefreshLayout.setRefreshing(false);
                });
            }

            @Override
            public void onError(Exception error) {
                runOnUiThread(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(SavedPlacesActivity.this, "Error loading places", Toast.LENGTH_SHORT).show();
                    Log.e("SavedPlaces", "Error loading favorites: " + error.getMessage());
                    // On failure the list keeps its previous contents, and the company home can
                    // still be merged into it.
                    fetchAndMergeCompanyHome(); // Still try to fetch home address
                });
            }
        });
    }

    /**
     * Inserts the company home only when the response and its data are non-null, the state equals
     * "linked", the home address is non-empty, and no listed entry has exactly the same address.
     * Every path ends by refreshing the adapter and the empty state on the UI thread. For example,
     * a home address of "12 Main St" is skipped if a favorite has "12 Main St", but is added if
     * the favorite reads "12 main st".
     */
    private void fetchAndMergeCompanyHome() {
        dataManager.getCompanyInfo(new FavoriteLocationRepository.RepositoryCallback<CompanyInfoResponse>() {
            @Override
            public void onSuccess(CompanyInfoResponse result) {
                if (result != null && result.getData() != null) {
                    String state = result.getData().getState();
                    if ("linked".equals(state)) {
                        CompanyInfoResponse.CompanyInfoData data = result.getData();
                        if (data.getHomeAddress() != null && !data.getHomeAddress().isEmpty()) {
                            // List access is moved onto the UI thread because favoritePlaces is
                            // also changed there by the other callbacks.
                            runOnUiThread(() -> {
                                // Check if company home is already in favorites to avoid duplication
                                boolean alreadyExists = false;
                                for (FavoriteLocation fav : favoritePlaces) {
                                    if (data.getHomeAddress().equals(fav.getAddress())) {
                                        alreadyExists = true;
                                        break;
                                    }
                                }

                                if (!alreadyExists) {
                                    // Create a special synthetic FavoriteLocation for the company home
                                    FavoriteLocation companyHome = new FavoriteLocation(
                                            "company_home",
                                            "Company Home",
                                            data.getHomeAddress(),
                                            data.getHomeLat(),
                                            data.getHomeLng(),
                                            "home",
                                            "Linked via " + (data.getCompany() != null ? data.getCompany().getName() : "Company")
                                    );
                                    // Add it to the top of the list
                                    favoritePlaces.add(0, companyHome);
                                }

                                placesAdapter.notifyDataSetChanged();
                                updateEmptyState();
                            });
                            // Returns early so that the shared refresh below does not run a second
                            // time for this path.
                            return;
                        }
                    }
                }
                // If not linked or no home, just proceed with normal favorites
                runOnUiThread(() -> {
                    placesAdapter.notifyDataSetChanged();
                    updateEmptyState();
                });
            }

            @Override
            public void onError(Exception error) {
                Log.e("SavedPlaces", "Error fetching company info for home address: " + error.getMessage());
                runOnUiThread(() -> {
                    placesAdapter.notifyDataSetChanged();
                    updateEmptyState();
                });
            }
        });
    }

    @Override
    public void onEditPlace(FavoriteLocation place) {
        // Clears state left over from any earlier dialog or picker round, so that old typed values
        // or coordinates do not show up in this place's form.
        resetTempData();
        showEditPlaceDialog(place);
    }

    @Override
    public void onDeletePlace(FavoriteLocation place) {
        showDeleteConfirmationDialog(place);
    }

    @Override
    public void onPlaceClick(FavoriteLocation place) {
        // Show the name of the selected place
        Toast.makeText(this, "Place selected: " + place.getName(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the shared edit layout for an existing place, preferring saved temp values and picker
     * results over the place's own fields. Saving writes the form back into the same object and
     * persists it through updatePlace.
     */
    private void showEditPlaceDialog(FavoriteLocation place) {
        // Dismiss any existing dialogs first
        dismissCurrentDialog();

        // Set mode to editing
        isEditingMode = true;
        isCustomizingMode = false;
        currentEditingPlace = place;

        // Initialize the bottom sheet
        currentBottomSheet = new BottomSheetDialog(this);

        // Inflate the dialog layout
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_edit_place, null);
        currentBottomSheet.setContentView(dialogView);

        // Initialize dialog views
        TextView title = dialogView.findViewById(R.id.dialog_title);
        TextInputEditText nameInput = dialogView.findViewById(R.id.edit_place_name);
        TextInputEditText addressInput = dialogView.findViewById(R.id.edit_place_address);
        TextInputEditText labelInput = dialogView.findViewById(R.id.edit_place_label);
        MaterialButton homeBtn = dialogView.findViewById(R.id.btn_type_home);
        MaterialButton workBtn = dialogView.findViewById(R.id.btn_type_work);
        MaterialButton favoriteBtn = dialogView.findViewById(R.id.btn_type_favorite);
        MaterialButton selectLocationBtn = dialogView.findViewById(R.id.btn_edit_select_location);
        TextView locationInfo = dialogView.findViewById(R.id.edit_location_info);
        MaterialButton cancelBtn = dialogView.findViewById(R.id.btn_cancel);
        MaterialButton saveBtn = dialogView.findViewById(R.id.btn_save);

        // Set title for editing mode
        title.setText("Edit Saved Place");

        // A picker name replaces the name only when that name is empty or "Unknown Place". For
        // example, tempName "" with place name "Unknown Place" and picker name "Cafe" gives
        // "Cafe", while a place named "Gym" keeps "Gym".
        String nameToUse = tempName.isEmpty() ? place.getName() : tempName;
        if (selectedLocationName != null && !selectedLocationName.isEmpty()) {
            if (nameToUse.isEmpty() || "Unknown Place".equals(nameToUse)) {
                nameToUse = selectedLocationName;
            }
        }
        nameInput.setText(nameToUse);

        addressInput.setText(selectedLocationAddress != null ? selectedLocationAddress : place.getAddress());
        // Label precedence is tempLabel first, then the place's label, then an empty string when
        // the label is null.
        labelInput.setText(tempLabel.isEmpty() ? (place.getLabel() != null ? place.getLabel() : "") : tempLabel);

        // Use existing place coordinates if no new location selected
        if (selectedLocation == null) {
            selectedLocation = new LatLng(place.getLatitude(), place.getLongitude());
            selectedLocationAddress = place.getAddress();
        }

        // Cleared after use, so reopening the dialog later does not apply the picker name again.
        selectedLocationName = null;

        // Shows selectedLocationAddress, which can differ from the text the user types into the
        // address field. Save stores the typed address together with the selectedLocation
        // coordinates.
        locationInfo.setText("Location: " + selectedLocationAddress);
        locationInfo.setVisibility(View.VISIBLE);

        // Set saved type or current selection
        String typeToUse = tempType.isEmpty() ? place.getType() : tempType;
        // The highlight set here is what getSelectedType later reads back when saving.
        selectTypeButton(homeBtn, workBtn, favoriteBtn, typeToUse);

        // Type selection listeners
        homeBtn.setOnClickListener(v -> {
            tempType = "home";
            selectTypeButton(homeBtn, workBtn, favoriteBtn, "home");
            // Suggests "Home" only when the name is blank or still an earlier suggestion. A name
            // such as "Gym" is left unchanged.
            if (nameInput.getText().toString().trim().isEmpty() ||
                    "Work".equals(nameInput.getText().toString().trim()) ||
                    "Home".equals(nameInput.getText().toString().trim())) {
                nameInput.setText("Home");
            }
        });

        workBtn.setOnClickListener(v -> {
            tempType = "work";
            selectTypeButton(homeBtn, workBtn, favoriteBtn, "work");
            if (nameInput.getText().toString().trim().isEmpty() ||
                    "Home".equals(nameInput.getText().toString().trim()) ||
                    "Work".equals(nameInput.getText().toString().trim())) {
                nameInput.setText("Work");
            }
        });

        favoriteBtn.setOnClickListener(v -> {
            tempType = "favorite";
            selectTypeButton(homeBtn, workBtn, favoriteBtn, "favorite");
            // Clears only the automatic "Home" or "Work" suggestion; names the user typed stay.
            if ("Home".equals(nameInput.getText().toString().trim()) ||
                    "Work".equals(nameInput.getText().toString().trim())) {
                nameInput.setText("");
            }
        });

        // Select location button - open location picker
        selectLocationBtn.setOnClickListener(v -> {
            // Store current form data
            tempName = nameInput.getText().toString().trim();
            tempLabel = labelInput.getText().toString().trim();

            // Dismiss dialog before opening location picker
            dismissCurrentDialog();

            // Open location picker
            Intent intent = new Intent(this, LocationPickerActivity.class);
            // isEditingMode stays true, so the launcher callback reopens the edit dialog for
            // currentEditingPlace.
            locationPickerLauncher.launch(intent);
        });

        // Cancel button
        cancelBtn.setOnClickListener(v -> {
            dismissCurrentDialog();
            // Resetting also drops any location picked during this edit, so the next dialog starts
            // from a place's own data.
            resetTempData();
        });

        // Save button
        saveBtn.setOnClickListener(v -> {
            String name = nameInput.getText().toString().trim();
            String address = addressInput.getText().toString().trim();
            String label = labelInput.getText().toString().trim();
            String type = getSelectedType(homeBtn, workBtn, favoriteBtn);

            // Saving is refused while either the name or the address is empty; the label may be
            // blank.
            if (name.isEmpty() || address.isEmpty()) {
                Toast.makeText(this, "Name and address are required", Toast.LENGTH_SHORT).show();
                return;
            }

            // Update the existing place
            place.setName(name);
            place.setAddress(address);
            // An empty label is stored as null rather than as an empty string.
            place.setLabel(label.isEmpty() ? null : label);
            place.setType(type);
            // selectedLocation is non-null at this point, because it was filled from the place
            // when the dialog opened.
            place.setLatitude(selectedLocation.latitude);
            place.setLongitude(selectedLocation.longitude);

            updatePlace(place);
            dismissCurrentDialog();
            resetTempData();
        });

        // Show the bottom sheet dialog
        currentBottomSheet.show();
    }

    /**
     * Closes whichever sheets are open. Both the search sheet and the edit/customize sheet are
     * checked.
     */
    private void dismissCurrentDialog() {
        if (currentBottomSheet != null && currentBottomSheet.isShowing()) {
            currentBottomSheet.dismiss();
        }
        if (addPlaceBottomSheet != null && addPlaceBottomSheet.isShowing()) {
            addPlaceBottomSheet.dismiss();
        }
    }

    /**
     * Returns every dialog field to its starting state and leaves both modes off.
     * selectedLocationName is cleared by the dialogs themselves when they read it.
     */
    private void resetTempData() {
        tempName = "";
        tempAddress = "";
        tempLabel = "";
        tempType = "";
        isEditingMode = false;
        isCustomizingMode = false;
        currentEditingPlace = null;
        selectedLocation = null;
        selectedLocationAddress = null;
    }

    private void showDeleteConfirmationDialog(FavoriteLocation place) {
        // Nothing is deleted until the user confirms with the positive button.
        new AlertDialog.Builder(this)
                .setTitle("Delete Place")
                .setMessage("Are you sure you want to delete \"" + place.getName() + "\"?")
                .setPositiveButton("Delete", (dialog, which) -> deletePlace(place))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves the same as the system back action.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.saved_places_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clear-all item is handled here; any other item goes to the default handling.
        if (item.getItemId() == R.id.action_clear_all) {
            showClearAllConfirmation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showClearAllConfirmation() {
        // The check runs on the in-memory list, which may consist of nothing but the synthetic
        // company home entry.
        if (favoritePlaces.isEmpty()) {
            Toast.makeText(this, "No places to clear", Toast.LENGTH_SHORT).show();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("Clear All Places")
                .setMessage("Are you sure you want to delete all saved places? This action cannot be undone.")
                .setPositiveButton("Clear All", (dialog, which) -> clearAllPlaces())
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Local entries are cleared only when the data layer reports true. The company home entry
     * leaves the view with them but comes back on the next load, because it is rebuilt from
     * company info.
     */
    private void clearAllPlaces() {
        dataManager.clearAllFavorites(new FavoriteLocationRepository.RepositoryCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                runOnUiThread(() -> {
                    if (result) {
                        favoritePlaces.clear();
                        placesAdapter.notifyDataSetChanged();
                        updateEmptyState();
                        Toast.makeText(SavedPlacesActivity.this, "All places cleared", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SavedPlacesActivity.this, "Failed to clear places", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                runOnUiThread(() -> {
                    Toast.makeText(SavedPlacesActivity.this, "Error clearing places: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * Deletes by the place's id and, once the data layer confirms with true, removes that same
     * object from the list. A false result or an error leaves the list untouched.
     */
    private void deletePlace(FavoriteLocation place) {
        dataManager.removeFavorite(place.getId(), new FavoriteLocationRepository.RepositoryCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                runOnUiThread(() -> {
                    if (result) {
                        favoritePlaces.remove(place);
                        placesAdapter.notifyDataSetChanged();
                        updateEmptyState();
                        Toast.makeText(SavedPlacesActivity.this, "Place deleted successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SavedPlacesActivity.this, "Failed to delete place", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                runOnUiThread(() -> {
                    Toast.makeText(SavedPlacesActivity.this, "Error deleting place: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    private void updateEmptyState() {
        // Views are looked up on every call. The empty-state view is shown exactly when the list
        // is empty, and the RecyclerView only when it is not.
        View emptyState = findViewById(R.id.empty_state);
        RecyclerView recyclerView = findViewById(R.id.places_recycler_view);

        if (favoritePlaces.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyState.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlaceClick(PlaceAdapter.PlaceItem placeItem) {
        // Close the add place dialog
        if (addPlaceBottomSheet != null && addPlaceBottomSheet.isShowing()) {
            addPlaceBottomSheet.dismiss();
        }

        // Convert PlaceItem to FavoriteLocation for customization
        FavoriteLocation newPlace = new FavoriteLocation(
                null, // No ID for new place
                placeItem.getName(),
                placeItem.getAddress(),
                placeItem.getLatitude(),
                placeItem.getLongitude(),
                "favorite", // Default type
                null // No label initially
        );

        // Store the selected location data
        selectedLocation = new LatLng(placeItem.getLatitude(), placeItem.getLongitude());
        selectedLocationAddress = placeItem.getAddress();

        // Show customization dialog
        showAddPlaceCustomizationDialog(newPlace);
    }

    @Override
    public void onFavoriteClick(PlaceAdapter.PlaceItem placeItem, boolean isFavorite) {
    }

    /**
     * Builds the search sheet. Typing runs geocoder searches whose results come back through
     * onPlaceClick, while "Set on map" starts the picker in customize mode.
     */
    private void showAddPlaceDialog() {
        // Dismiss any existing dialogs first
        dismissCurrentDialog();

        // Clears the modes so that, unless "Set on map" sets them again, a picker result would
        // reopen this search dialog.
        isEditingMode = false;
        isCustomizingMode = false;
        currentEditingPlace = null;

        addPlaceBottomSheet = new BottomSheetDialog(this);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_place, null);
        addPlaceBottomSheet.setContentView(dialogView);

        // Initialize views
        EditText locationInput = dialogView.findViewById(R.id.location_input);
        View setOnMapRow = dialogView.findViewById(R.id.set_on_map_row);
        RecyclerView searchResultsList = dialogView.findViewById(R.id.lists);
        View loadingLayout = dialogView.findViewById(R.id.loading_layout);
        View emptyLayout = dialogView.findViewById(R.id.empty_layout);
        View closeButton = dialogView.findViewById(R.id.close_button);

        View errorLayout = dialogView.findViewById(R.id.error_layout);
        TextView errorMessage = dialogView.findViewById(R.id.error_message);
        MaterialButton btnRetry = dialogView.findViewById(R.id.btnRetry);

        // Setup search results RecyclerView
        searchResultsAdapter = new PlaceAdapter(this, dataManager);
        searchResultsList.setLayoutManager(new LinearLayoutManager(this));
        searchResultsList.setAdapter(searchResultsAdapter);

        // Setup search functionality
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().trim();
                // A search starts at three trimmed characters. For example, "bo" clears the
                // results and hides all status views, while "bol" starts a lookup. A lookup runs
                // on every such keystroke.
                if (query.length() >= 3) {
                    performLocationSearch(query, searchResultsAdapter, loadingLayout, emptyLayout, errorLayout, errorMessage);
                } else {
                    searchResultsAdapter.updatePlaces(new ArrayList<>());
                    loadingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };

        locationInput.addTextChangedListener(textWatcher);

        // Guarded with a null check because the layout might not contain a retry button. A retry
        // repeats the search only when the current query meets the same three-character minimum.
        if (btnRetry != null) {
            btnRetry.setOnClickListener(v -> {
                String query = locationInput.getText().toString().trim();
                if (query.length() >= 3) {
                    performLocationSearch(query, searchResultsAdapter, loadingLayout, emptyLayout, errorLayout, errorMessage);
                }
            });
        }

        // Set up "Set on map" button
        setOnMapRow.setOnClickListener(v -> {
            // Prepares an empty placeholder place with 0.0 coordinates and switches to customize
            // mode. When the picker returns, the customize dialog takes its address and
            // coordinates from the selected* fields instead of from this placeholder.
            addPlaceBottomSheet.dismiss();
            isEditingMode = false;
            isCustomizingMode = true;
            currentEditingPlace = new FavoriteLocation(
                    null, // No ID for new place
                    "", // Empty name
                    "", // Empty address
                    0.0, // Default latitude
                    0.0, // Default longitude
                    "favorite", // Default type
                    null // No label
            );

            Intent intent = new Intent(SavedPlacesActivity.this, LocationPickerActivity.class);
            locationPickerLauncher.launch(intent);
        });

        // Set up close button
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> {
                addPlaceBottomSheet.dismiss();
            });
        }

        addPlaceBottomSheet.show();
    }

    /**
     * Shows the loading view, geocodes the query in the background, and on the main thread shows
     * either the results, the empty view or the error view.
     */
    private void performLocationSearch(String query, PlaceAdapter adapter, View loadingView, View emptyView, View errorView, TextView errorMsg) {
        // Show loading
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // Perform geocoding in background
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                List<PlaceAdapter.PlaceItem> results = new ArrayList<>();
                try {
                    Geocoder geocoder = new Geocoder(SavedPlacesActivity.this, Locale.getDefault());

                    // Add Addis Ababa to the search query if not already present
                    String searchQuery = query;
                    // Appends the city and country unless the lowercased query already names the
                    // city. For example, "Bole" becomes "Bole, Addis Ababa, Ethiopia", while "bole
                    // addis ababa" is left as it is.
                    if (!searchQuery.toLowerCase().contains("addis ababa")) {
                        searchQuery += ", Addis Ababa, Ethiopia";
                    }

                    // At most five matches are requested.
                    List<Address> addresses = geocoder.getFromLocationName(searchQuery, 5);

                    if (addresses != null) {
                        for (Address address : addresses) {
                            StringBuilder addressText = new StringBuilder();
                            // Joins every address line with ", ". For example, the lines "A" and
                            // "B" give "A, B".
                            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                if (i > 0) addressText.append(", ");
                                addressText.append(address.getAddressLine(i));
                            }

                            // A result with no feature name gets "Unknown Place". The edit dialogs
                            // treat that name as replaceable by a name returned from the picker.
                            String placeName = address.getFeatureName() != null ?
                                    address.getFeatureName() : "Unknown Place";

                            PlaceAdapter.PlaceItem place = new PlaceAdapter.PlaceItem(
                                    null,
                                    placeName,
                                    addressText.toString(),
                                    address.getLatitude(),
                                    address.getLongitude(),
                                    "search_result",
                                    R.drawable.ic_my_location
                            );
                            results.add(place);
                        }
                    }
                    return results;
                } catch (IOException e) {
                    Log.e("SavedPlaces", "Search error", e);
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                loadingView.setVisibility(View.GONE);

                if (result instanceof List) {
                    List<PlaceAdapter.PlaceItem> results = (List<PlaceAdapter.PlaceItem>) result;

                    // An empty list clears the adapter and shows the empty view instead of keeping
                    // older results.
                    if (results.isEmpty()) {
                        adapter.updatePlaces(new ArrayList<>());
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        adapter.updatePlaces(results);
                    }
                } else if (result instanceof Exception) {
                    Exception e = (Exception) result;
                    adapter.updatePlaces(new ArrayList<>());
                    errorView.setVisibility(View.VISIBLE);
                    // Timeouts are recognized by the text of the exception message. Any other
                    // failure shows the raw message after "Search failed: ".
                    if (e.getMessage() != null && e.getMessage().contains("TimeoutException")) {
                        errorMsg.setText("Search timed out. Please check your connection and try again.");
                    } else {
                        errorMsg.setText("Search failed: " + e.getMessage());
                    }
                }
            }
        }.execute();
    }

    /**
     * Uses the same layout and rules as showEditPlaceDialog, but for a place not yet stored. The
     * title differs, and Save calls addPlace instead of updatePlace.
     */
    private void showAddPlaceCustomizationDialog(FavoriteLocation place) {
        // Dismiss any existing dialogs first
        dismissCurrentDialog();

        // Set mode to customizing
        isEditingMode = false;
        // Customize mode makes the picker callback reopen this dialog with the same place object,
        // which keeps what the user had entered.
        isCustomizingMode = true;
        currentEditingPlace = place;

        // Initialize the bottom sheet
        currentBottomSheet = new BottomSheetDialog(this);

        // Inflate the dialog layout
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_edit_place, null);
        currentBottomSheet.setContentView(dialogView);

        // Initialize dialog views
        TextView title = dialogView.findViewById(R.id.dialog_title);
        TextInputEditText nameInput = dialogView.findViewById(R.id.edit_place_name);
        TextInputEditText addressInput = dialogView.findViewById(R.id.edit_place_address);
        TextInputEditText labelInput = dialogView.findViewById(R.id.edit_place_label);
        MaterialButton homeBtn = dialogView.findViewById(R.id.btn_type_home);
        MaterialButton workBtn = dialogView.findViewById(R.id.btn_type_work);
        MaterialButton favoriteBtn = dialogView.findViewById(R.id.btn_type_favorite);
        MaterialButton selectLocationBtn = dialogView.findViewById(R.id.btn_edit_select_location);
        TextView locationInfo = dialogView.findViewById(R.id.edit_location_info);
        MaterialButton cancelBtn = dialogView.findViewById(R.id.btn_cancel);
        MaterialButton saveBtn = dialogView.findViewById(R.id.btn_save);

        // Set title for customizing mode
        title.setText("Customize Saved Place");

        // Uses the same name precedence as the edit dialog: tempName, then the place's name, with
        // the picker name replacing an empty value or "Unknown Place".
        String nameToUse = tempName.isEmpty() ? place.getName() : tempName;
        // If we selected a new location, use that name if current name is empty or generic
        if (selectedLocationName != null && !selectedLocationName.isEmpty()) {
            if (nameToUse.isEmpty() || "Unknown Place".equals(nameToUse)) {
                nameToUse = selectedLocationName;
            }
        }
        nameInput.setText(nameToUse);

        addressInput.setText(selectedLocationAddress != null ? selectedLocationAddress : place.getAddress());
        labelInput.setText(tempLabel.isEmpty() ? (place.getLabel() != null ? place.getLabel() : "") : tempLabel);

        // Use existing place coordinates if no new location selected
        if (selectedLocation == null) {
            // Only reached when no location came from a search result or from the picker, for
            // example when the place arrives here directly with its own coordinates.
            selectedLocation = new LatLng(place.getLatitude(), place.getLongitude());
            selectedLocationAddress = place.getAddress();
        }

        // Cleared so that the picker name is applied once only.
        selectedLocationName = null;

        // Shows the chosen location's address. Saving uses the typed address together with these
        // coordinates.
        locationInfo.setText("Location: " + selectedLocationAddress);
        locationInfo.setVisibility(View.VISIBLE);

        // Set saved type or current selection
        String typeToUse = tempType.isEmpty() ? place.getType() : tempType;
        selectTypeButton(homeBtn, workBtn, favoriteBtn, typeToUse);

        // Type selection listeners - same as edit dialog
        homeBtn.setOnClickListener(v -> {
            tempType = "home";
            selectTypeButton(homeBtn, workBtn, favoriteBtn, "home");
            // Auto-suggest name based on type
            if (nameInput.getText().toString().trim().isEmpty() ||
                    "Work".equals(nameInput.getText().toString().trim()) ||
                    "Home".equals(nameInput.getText().toString().trim())) {
                nameInput.setText("Home");
            }
        });

        workBtn.setOnClickListener(v -> {
            tempType = "work";
            selectTypeButton(homeBtn, workBtn, favoriteBtn, "work");
            // Auto-suggest name based on type
            if (nameInput.getText().toString().trim().isEmpty() ||
                    "Home".equals(nameInput.getText().toString().trim()) ||
                    "Work".equals(nameInput.getText().toString().trim())) {
                nameInput.setText("Work");
            }
        });

        favoriteBtn.setOnClickListener(v -> {
            tempType = "favorite";
            selectTypeButton(homeBtn, workBtn, favoriteBtn, "favorite");
            // Clear auto-suggested names if they were set by type selection
            if ("Home".equals(nameInput.getText().toString().trim()) ||
                    "Work".equals(nameInput.getText().toString().trim())) {
                nameInput.setText("");
            }
        });

        // Select location button - open location picker
        selectLocationBtn.setOnClickListener(v -> {
            // Store current form data
            tempName = nameInput.getText().toString().trim();
            tempLabel = labelInput.getText().toString().trim();

            // Dismiss dialog before opening location picker
            dismissCurrentDialog();

            // Open location picker
            Intent intent = new Intent(this, LocationPickerActivity.class);
            // Reopening comes through the launcher callback, which picks this dialog because
            // isCustomizingMode is still true.
            locationPickerLauncher.launch(intent);
        });

        // Cancel button
        cancelBtn.setOnClickListener(v -> {
            dismissCurrentDialog();
            resetTempData();
        });

        // Save button
        saveBtn.setOnClickListener(v -> {
            String name = nameInput.getText().toString().trim();
            String address = addressInput.getText().toString().trim();
            String label = labelInput.getText().toString().trim();
            String type = getSelectedType(homeBtn, workBtn, favoriteBtn);

            // The name and address are required here as well, since a place started from "Set on
            // map" begins with both empty.
            if (name.isEmpty() || address.isEmpty()) {
                Toast.makeText(this, "Name and address are required", Toast.LENGTH_SHORT).show();
                return;
            }

            // Update the place with the customized data
            place.setName(name);
            place.setAddress(address);
            place.setLabel(label.isEmpty() ? null : label);
            place.setType(type);
            place.setLatitude(selectedLocation.latitude);
            place.setLongitude(selectedLocation.longitude);

            addPlace(place);
            dismissCurrentDialog();
            resetTempData();
        });

        // Show the bottom sheet dialog
        currentBottomSheet.show();
    }

    /**
     * Reverse-geocodes the first match and joins its address lines with ", ". When there is no
     * match or an IOException occurs, it returns the raw coordinates, for example "Lat: 1.5, Lng:
     * 2.25".
     */
    private String getAddressFromCoordinates(double latitude, double longitude) {
        try {
            android.location.Geocoder geocoder = new android.location.Geocoder(this, java.util.Locale.getDefault());
            List<android.location.Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && !addresses.isEmpty()) {
                android.location.Address address = addresses.get(0);
                StringBuilder addressText = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) addressText.append(", ");
                    addressText.append(address.getAddressLine(i));
                }
                return addressText.toString();
            }
        } catch (IOException e) {
            android.util.Log.e("SavedPlacesActivity", "Error getting address from coordinates", e);
        }

        // Fallback if geocoding fails
        return "Lat: " + latitude + ", Lng: " + longitude;
    }

    /**
     * Resets all three buttons to the unselected colors, then highlights one. Any type other than
     * "home" or "work", such as "custom", highlights the favorite button.
     */
    private void selectTypeButton(MaterialButton homeBtn, MaterialButton workBtn, MaterialButton favoriteBtn, String type) {
        // Reset all buttons to default theme
        homeBtn.setBackgroundTintList(getColorStateList(R.color.secondary_orange_var));
        homeBtn.setIconTint(getColorStateList(R.color.secondary_orange));
        homeBtn.setTextColor(getColorStateList(R.color.primary_black));
        workBtn.setBackgroundTintList(getColorStateList(R.color.secondary_orange_var));
        workBtn.setIconTint(getColorStateList(R.color.secondary_orange));
        workBtn.setTextColor(getColorStateList(R.color.primary_black));
        favoriteBtn.setBackgroundTintList(getColorStateList(R.color.secondary_orange_var));
        favoriteBtn.setIconTint(getColorStateList(R.color.secondary_orange));
        favoriteBtn.setTextColor(getColorStateList(R.color.primary_black));

        // Highlight selected button
        switch (type) {
            case "home":
                homeBtn.setBackgroundTintList(getColorStateList(R.color.primary_orange));
                homeBtn.setIconTint(getColorStateList(R.color.white));
                homeBtn.setTextColor(getColorStateList(R.color.white));
                break;
            case "work":
                workBtn.setBackgroundTintList(getColorStateList(R.color.primary_orange));
                workBtn.setIconTint(getColorStateList(R.color.white));
                workBtn.setTextColor(getColorStateList(R.color.white));
                break;
            case "favorite":
            default:
                favoriteBtn.setBackgroundTintList(getColorStateList(R.color.primary_orange));
                favoriteBtn.setIconTint(getColorStateList(R.color.white));
                favoriteBtn.setTextColor(getColorStateList(R.color.white));
                break;
        }
    }

    /**
     * Recovers the chosen type from the button tints set by selectTypeButton. The highlighted
     * button is the one whose default tint color equals primary_orange. Home is checked first,
     * then work, and every other case returns "favorite".
     */
    private String getSelectedType(MaterialButton homeBtn, MaterialButton workBtn, MaterialButton favoriteBtn) {
        // Compare colors, since each getColorStateList call returns a new instance
        int selectedColor = getColorStateList(R.color.primary_orange).getDefaultColor();
        if (homeBtn.getBackgroundTintList() != null && homeBtn.getBackgroundTintList().getDefaultColor() == selectedColor) {
            return "home";
        } else if (workBtn.getBackgroundTintList() != null && workBtn.getBackgroundTintList().getDefaultColor() == selectedColor) {
            return "work";
        } else {
            return "favorite";
        }
    }

    /**
     * Persists an entry that was already changed in place. On success only the list is redrawn. On
     * a false result or an error, loadSavedPlaces reloads from storage and overwrites the unsaved
     * in-memory edits.
     */
    private void updatePlace(FavoriteLocation place) {
        dataManager.updateFavorite(place, new FavoriteLocationRepository.RepositoryCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                runOnUiThread(() -> {
                    if (result) {
                        placesAdapter.notifyDataSetChanged();
                        Toast.makeText(SavedPlacesActivity.this, "Place updated successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SavedPlacesActivity.this, "Failed to update place", Toast.LENGTH_SHORT).show();
                        loadSavedPlaces();
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                runOnUiThread(() -> {
                    Toast.makeText(SavedPlacesActivity.this, "Error updating place: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    loadSavedPlaces();
                });
            }
        });
    }

    /**
     * Stores a new place. A non-null, positive id makes the place part of the list under that id
     * as a string; for example, 42 becomes "42". A null or zero result only shows a failure toast
     * and leaves the list as it was.
     */
    private void addPlace(FavoriteLocation place) {
        dataManager.addFavorite(place, new FavoriteLocationRepository.RepositoryCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                runOnUiThread(() -> {
                    if (result != null && result > 0) {
                        // Update the place ID with the returned database ID
                        place.setId(String.valueOf(result));
                        favoritePlaces.add(place);
                        placesAdapter.notifyDataSetChanged();
                        updateEmptyState();
                        Toast.makeText(SavedPlacesActivity.this, "Place added successfully", Toast.LENGTH_SHORT).show();

                        // Reset selected location
                        selectedLocation = null;
                        selectedLocationAddress = null;
                    } else {
                        Toast.makeText(SavedPlacesActivity.this, "Failed to add place", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                runOnUiThread(() -> {
                    Toast.makeText(SavedPlacesActivity.this, "Error adding place: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }
        });
    }
}
