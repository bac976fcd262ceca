/*
 * Presents a full-screen, non-draggable bottom sheet where the passenger picks a pickup and a
 * dropoff, each stored as a text label plus coordinates, and hands both to a listener on confirm.
 * Typing in either field is debounced and sent to Places autocomplete, restricted to Ethiopia.
 * Clicking a search result fetches its coordinates; the current-location and favorite items carry
 * their coordinates or derive them directly. With no query, the list shows a current-location
 * item, which appears once a background reverse geocode sets its address, followed by favorites
 * loaded through DataManager. A shared isUpdatingProgrammatically flag wraps code-driven setText
 * calls so they do not start searches.
 */
package com.zenrira.ecabpassengerapp.BottomSheetFragments;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenrira.ecabpassengerapp.Adapters.PlaceAdapter;
import com.zenrira.ecabpassengerapp.Model.FavoriteLocation;
import com.zenrira.ecabpassengerapp.Model.Passenger;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Repository.FavoriteLocationRepository;
import com.zenrira.ecabpassengerapp.Utils.DataManager;
import com.zenrira.ecabpassengerapp.Utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pickup and dropoff are each held twice: the EditText shows a short label, and the address and
 * LatLng fields hold what is passed to the listener, so the two can differ.
 */
public class RideRequestBottomSheet extends BottomSheetDialogFragment {
    private EditText pickupInput, dropoffInput;
    /**
     * Set either by newInstance before the view exists or by list clicks and geocoding afterwards;
     * onViewCreated reads them to decide what the inputs first show.
     */
    private String pickupAddress, dropoffAddress;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the fragment; both inputs share this one handler and runnable for debouncing.
     */
    private final Handler debounceHandler = new Handler();
    /**
     * Holds the single pending search; a keystroke in either field cancels it, so typing in the
     * dropoff within the delay drops a pending pickup search.
     */
    private Runnable debounceRunnable;
    private PlaceAdapter placeAdapter;
    private RecyclerView placeLists;
    /**
     * Receives the confirmed route, map-picker requests and close events; every call site checks
     * it for null first.
     */
    private OnRideReadyToConfirmListener listener;
    /**
     * Stays null until the reverse geocode in setPickupAddressCurrentLocation succeeds;
     * addCurrentLocationItem keeps retrying until it is set.
     */
    private String currentLocationAddress;
    /**
     * Confirm is accepted only when both are non-null, so these, not the input text, decide
     * whether a route is complete.
     */
    private LatLng pickupLatLng, dropoffLatLng;

    /**
     * Only one of these four containers is visible at a time, because each show*State method first
     * hides all of them through hideAllStates.
     */
    private LinearLayout contentContainer;
    private LinearLayout loadingContainer;
    private LinearLayout emptyContainer;
    private LinearLayout errorContainer;
    private TextView errorMessageTextView;
    /**
     * Assigned in onViewCreated before setupRecyclerView, which passes it to the adapter, so that
     * order must be kept.
     */
    private DataManager dataManager;

    /**
     * The default list: the current-location item at index 0, if known, followed by the favorites.
     * It is restored whenever a search is cleared or returns nothing.
     */
    private List<PlaceAdapter.PlaceItem> currentPlaces = new ArrayList<>();

    // Track if we're updating programmatically to avoid triggering search
    private boolean isUpdatingProgrammatically = false;

    /**
     * Leaves both addresses and coordinates null, so onViewCreated starts the current-location
     * lookup for pickup and the dropoff starts empty.
     */
    public static RideRequestBottomSheet newInstance(OnRideReadyToConfirmListener listener) {
        RideRequestBottomSheet sheet = new RideRequestBottomSheet();
        sheet.listener = listener;
        return sheet;
    }

    // Restores previously selected addresses
    public static RideRequestBottomSheet newInstance(String pAddr, LatLng pLatLng,
                                                     String dAddr, LatLng dLatLng,
                                                     OnRideReadyToConfirmListener listener) {
        // The restored values are assigned before the view exists; onViewCreated then shows them
        // without triggering a search, and Confirm works at once if both coordinates are non-null.
        RideRequestBottomSheet sheet = new RideRequestBottomSheet();
        sheet.listener = listener;
        sheet.pickupAddress = pAddr;
        sheet.pickupLatLng = pLatLng;
        sheet.dropoffAddress = dAddr;
        sheet.dropoffLatLng = dLatLng;
        return sheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot because the dialog fragment attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_ride_request_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // The sheet fills the screen, so the view is padded by the system-bar insets to keep its
        // content clear of the status and navigation bars; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            v.setPadding(
                    systemBars.left,
                    systemBars.top,
                    systemBars.right,
                    systemBars.bottom
            );
            return insets;
        });

        pickupInput = view.findViewById(R.id.pickup_input);
        dropoffInput = view.findViewById(R.id.dropoff_input);
        Button confirm = view.findViewById(R.id.confirm_ride_btn);
        ImageButton closeButton = view.findViewById(R.id.close_button);
        placeLists = view.findViewById(R.id.lists);

        contentContainer = view.findViewById(R.id.content_layout);
        loadingContainer = view.findViewById(R.id.loading_layout);
        emptyContainer = view.findViewById(R.id.empty_layout);
        errorContainer = view.findViewById(R.id.error_layout);
        errorMessageTextView = view.findViewById(R.id.error_message);

        // Must run before setupRecyclerView and addFavoritePlaces, which both use dataManager.
        dataManager = DataManager.getInstance(requireContext());

        // The adapter has to exist before addFavoritePlaces, whose callback calls
        // placeAdapter.updatePlaces.
        setupRecyclerView();

        // Add the current location item (retried until its address is known)
        addCurrentLocationItem();
        // This first load is repeated by showInitialPlaces a few lines below; the removeIf in
        // addFavoritePlaces keeps the two loads from duplicating favorites.
        addFavoritePlaces();

        // Created from the application context so the client does not hold on to the activity; it
        // is reused by every search, fetch and favorite lookup in this sheet.
        if (placesClient == null) {
            placesClient = Places.createClient(requireContext().getApplicationContext());
        }

        // The flag is raised around setText so the TextWatcher, which fires during setText, skips
        // recording the text and scheduling a search.
        if (pickupAddress != null) {
            isUpdatingProgrammatically = true;
            // A restored current-location pickup keeps its full "Current location, <address>"
            // string in pickupAddress, while the input shows only the short label; performSearch
            // treats that label as no query.
            pickupInput.setText(pickupAddress.startsWith("Current location")
                    ? "Current Location"
                    : pickupAddress);
            isUpdatingProgrammatically = false;
        } else {
            // No restored pickup: the pickup is filled asynchronously from the device location, so
            // pickupLatLng stays null until the geocode returns.
            setPickupAddressCurrentLocation();
        }

        if (dropoffAddress != null) {
            isUpdatingProgrammatically = true;
            dropoffInput.setText(dropoffAddress);
            isUpdatingProgrammatically = false;
        }

        // Clears currentPlaces and rebuilds it, so the default list is in place before any typing.
        showInitialPlaces();

        // Dismisses first and then notifies the listener; onReady is not called on this path.
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        });

        // 🔥 FOCUS MANAGEMENT
        dropoffInput.requestFocus();

        // Both focus listeners are empty; focus is still read directly by the place-click and
        // set-on-map handlers.
        pickupInput.setOnFocusChangeListener((v, hasFocus) -> {

        });

        dropoffInput.setOnFocusChangeListener((v, hasFocus) -> {

        });

        // Set up autocomplete for both inputs
        setupAutoCompleteForInput(pickupInput, true);
        // Registered after the initial setText calls above, so those calls never reach these
        // watchers.
        setupAutoCompleteForInput(dropoffInput, false);
        LinearLayout setOnMapRow = view.findViewById(R.id.set_on_map_row);
        setOnMapRow.setOnClickListener(v -> {
            // Focus is read at click time: since dropoffInput takes focus at start, the map picker
            // is asked for the dropoff unless the user has moved into the pickup field.
            boolean isPickup = pickupInput.hasFocus();

            if (listener != null) {
                listener.onMapPickerRequested(isPickup);
            }
        });

        // The listener gets the stored addresses and coordinates, not the input text; the two may
        // differ when a label such as "Current Location" is shown.
        confirm.setOnClickListener(v -> {
            Log.d("ConfirmRide", "Pickup: " + pickupAddress + " (" + pickupLatLng + ")");
            Log.d("ConfirmRide", "Dropoff: " + dropoffAddress + " (" + dropoffLatLng + ")");
            Log.d("ConfirmRide", "Pickup input text: " + pickupInput.getText().toString());
            Log.d("ConfirmRide", "Dropoff input text: " + dropoffInput.getText().toString());

            // Example: with pickup set and no dropoff the toast reads "Please select both pickup
            // and dropoff (dropoff missing)"; with both missing, both suffixes are appended in
            // that order.
            if (pickupLatLng != null && dropoffLatLng != null) {
                if (listener != null) {
                    listener.onReady(pickupAddress, pickupLatLng, dropoffAddress, dropoffLatLng);
                    Log.i("PickupAddress", pickupAddress);
                    Log.i("DropoffAddress", dropoffAddress);
                }
                dismiss();
            } else {
                // Show detailed error
                String errorMsg = "Please select both pickup and dropoff";
                if (pickupLatLng == null) errorMsg += " (pickup missing)";
                if (dropoffLatLng == null) errorMsg += " (dropoff missing)";
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLoadingState() {
        hideAllStates();
        loadingContainer.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        hideAllStates();
        emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The title argument is not shown; only the message goes into errorMessageTextView.
     */
    private void showErrorState(String title, String message) {
        hideAllStates();
        errorContainer.setVisibility(View.VISIBLE);
        errorMessageTextView.setText(message);
    }

    private void showContentState() {
        hideAllStates();
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sets GONE rather than INVISIBLE so the hidden containers take no space in the layout.
     */
    private void hideAllStates() {
        loadingContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
    }

    // Set pickup address to "Current location" with reverse geocoded address
    public void setPickupAddressCurrentLocation() {
        // A fresh single-thread executor per call keeps the blocking Geocoder call off the main
        // thread; results go back through a main-looper handler because they touch views.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // Reads Passenger.currentLocation on the worker thread and asks for at most one address.
        executor.execute(() -> {
            Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(
                        Passenger.currentLocation.getLatitude(),
                        Passenger.currentLocation.getLongitude(),
                        1);
                // Every field and view update happens inside this main-thread post, so the fields
                // are written only on the UI thread.
                handler.post(() -> {
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);

                        // Build readable address
                        currentLocationAddress = buildReadableAddress(address);

                        // Example: an address built as "12 Main St, Town" gives pickupAddress
                        // "Current location, 12 Main St, Town", the form the restore path in
                        // onViewCreated recognises by its prefix.
                        pickupAddress = "Current location, " + currentLocationAddress;

                        // Update the text view
                        pickupInput.setText("Current Location");

                        // Update the lat/lng
                        pickupLatLng = new LatLng(Passenger.currentLocation.getLatitude(),
                                Passenger.currentLocation.getLongitude());

                    } else {
                        Log.w("Address", "No address found");
                    }
                });

            } catch (IOException e) {
                // On an I/O failure only an error is logged, so the pickup stays empty and
                // currentLocationAddress stays null, and the retry loop in addCurrentLocationItem
                // keeps polling.
                handler.post(() -> Log.e("GeocoderError", "Geocoder failed", e));
            }
        });
        // shutdown does not cancel the task just submitted; it lets that task finish and then lets
        // the worker thread end.
        executor.shutdown();
    }

    /**
     * Joins street, sub-area, city and region with ", ", skipping null or empty parts. Example:
     * sub-thoroughfare "12", thoroughfare "Main St", locality "Town" gives "12 Main St, Town".
     */
    private String buildReadableAddress(Address address) {
        StringBuilder addressBuilder = new StringBuilder();

        // Get the components
        String thoroughfare = address.getThoroughfare(); // Street name
        String subThoroughfare = address.getSubThoroughfare(); // House/building number
        String locality = address.getLocality(); // City
        String subLocality = address.getSubLocality(); // Neighborhood/subarea
        String adminArea = address.getAdminArea(); // State/Region
        String country = address.getCountryName();

        // Build in a logical order
        if (thoroughfare != null && !thoroughfare.isEmpty()) {
            // The house number is used only when a street name is present, so a lone number never
            // starts the string.
            if (subThoroughfare != null && !subThoroughfare.isEmpty()) {
                addressBuilder.append(subThoroughfare).append(" ");
            }
            addressBuilder.append(thoroughfare);
        }

        if (subLocality != null && !subLocality.isEmpty()) {
            // A separator is added only when something precedes it, so a missing street does not
            // leave a leading ", ".
            if (addressBuilder.length() > 0) addressBuilder.append(", ");
            addressBuilder.append(subLocality);
        }

        if (locality != null && !locality.isEmpty()) {
            if (addressBuilder.length() > 0) addressBuilder.append(", ");
            addressBuilder.append(locality);
        }

        if (adminArea != null && !adminArea.isEmpty()) {
            if (addressBuilder.length() > 0) addressBuilder.append(", ");
            addressBuilder.append(adminArea);
        }


        // If nothing was built, try to get the address line
        if (addressBuilder.length() == 0) {
            // Reached only when none of the structured parts produced text; the formatted address
            // lines are used instead.
            String addressLine = address.getAddressLine(0);
            if (addressLine != null && !addressLine.isEmpty()) {
                // Check if it contains Plus Code
                if (addressLine.contains("+")) {
                    // Try to get the full address without Plus Code
                    StringBuilder cleanAddress = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        String line = address.getAddressLine(i);
                        if (line != null && !line.isEmpty() && !line.contains("+")) {
                            if (cleanAddress.length() > 0) cleanAddress.append(", ");
                            cleanAddress.append(line);
                        }
                    }
                    if (cleanAddress.length() > 0) {
                        addressBuilder.append(cleanAddress);
                    } else {
                        addressBuilder.append(addressLine);
                    }
                } else {
                    addressBuilder.append(addressLine);
                }
            }
        }

        // If still empty, use a generic fallback
        if (addressBuilder.length() == 0) {
            // Guarantees a non-empty result, so the current-location item always gets some address
            // text.
            addressBuilder.append("Current Location");
        }

        return addressBuilder.toString();
    }

    /**
     * Attaches a debounced watcher that stores the latest text for its field and runs
     * performSearch 800 ms after the last change.
     */
    private void setupAutoCompleteForInput(EditText inputView, boolean isPickup) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inputView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Code-driven setText calls raise this flag, so selecting a place never starts a
                // search with its own label.
                if (isUpdatingProgrammatically) {
                    return;
                }
                // The query is saved per field, and performSearch reads it when the timer fires,
                // so the search always uses the newest text.
                if (isPickup) {
                    lastPickupQuery = s.toString();
                } else {
                    lastDestQuery = s.toString();
                }

                // Cancelling before reposting means only the last keystroke within 800 ms triggers
                // a request; the first call passes a null runnable, which removeCallbacks accepts.
                debounceHandler.removeCallbacks(debounceRunnable);
                debounceRunnable = () -> performSearch(inputView, isPickup);
                debounceHandler.postDelayed(debounceRunnable, 800);
            }

            @Override public void afterTextChanged(Editable s) {}
        });
    }
    /**
     * Both start empty, so performSearch falls back to the initial places if it runs before any
     * input.
     */
    private String lastPickupQuery = "", lastDestQuery = "";


    /**
     * Example: "b" (one character) or any casing of "current location" restores the default list;
     * "bo" sends an autocomplete request.
     */
    private void performSearch(EditText inputView, boolean isPickup) {
        String query = isPickup ? lastPickupQuery : lastDestQuery;
        if (query.length() < 2 || query.equalsIgnoreCase("Current Location")) {
            showInitialPlaces();
            return;
        }

        // ✅ Bias bounds (e.g. Addis Ababa)
        RectangularBounds bounds = RectangularBounds.newInstance(
                new LatLng(8.90, 38.65),
                new LatLng(9.10, 38.90)
        );

        // A new session token is made for every request, so each keystroke search is its own
        // session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        // The bounds only bias ranking, while setCountries filters results to the "ET" country
        // code.
        FindAutocompletePredictionsRequest request =
                FindAutocompletePredictionsRequest.builder()
                        .setQuery(query)
                        .setSessionToken(token)
                        .setLocationBias(bounds)         // ✅ prefer local results
                        .setCountries("ET")              // ✅ restrict to Ethiopia
                        .build();

        // Both listeners run on the main thread, so they update views and the adapter directly.
        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(response -> {
                    List<AutocompletePrediction> predictions =
                            new ArrayList<>(response.getAutocompletePredictions());

                    // Content is shown before the empty check, so an empty response still ends in
                    // the empty state.
                    showContentState();

                    List<PlaceAdapter.PlaceItem> searchResults = new ArrayList<>();

                    // The empty state is shown and the adapter falls back to the default list, so
                    // a later return to content shows the current location and favorites.
                    if (predictions.isEmpty()) {
                        showEmptyState();
                        // Don't clear currentPlaces, just keep the existing list
                        placeAdapter.updatePlaces(currentPlaces);
                        return;
                    }

                    for (AutocompletePrediction p : predictions) {
                        // Passing null asks for plain text without highlight styling; the full
                        // text serves as both name and address of the item.
                        String description = p.getFullText(null).toString();
                        String placeId = p.getPlaceId();

                        // Search items carry 0.0 coordinates and type "search_result", which
                        // routes a click to the fetchPlace branch and makes addToFavorites fetch
                        // real coordinates.
                        PlaceAdapter.PlaceItem item = new PlaceAdapter.PlaceItem(
                                placeId,
                                description,
                                description,
                                0.0,
                                0.0,
                                "search_result",
                                R.drawable.ic_search
                        );

                        searchResults.add(item);
                    }

                    Log.d("SearchResults", "Updating adapter with " + searchResults.size() + " search results");

                    // ✅ Update the adapter with search results
                    placeAdapter.updatePlaces(searchResults);
                })
                .addOnFailureListener(e -> {
                    // Don't clear currentPlaces, just show error
                    showErrorState("Failed to load addresses", "Error: " + e.getMessage());
                });
    }

    /**
     * Declared mid-class but set in onViewCreated; every Places call in this sheet assumes that
     * has already run.
     */
    private PlacesClient placesClient;

    /**
     * Wires drag-to-hide-keyboard, creates the adapter with click and favorite callbacks, and
     * attaches it with a vertical layout manager.
     */
    private void setupRecyclerView() {
        placeLists.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Hides the keyboard only when the user starts dragging the list, not on
                // programmatic scrolls.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard();
                }
            }
        });
        placeAdapter = new PlaceAdapter(new PlaceAdapter.OnPlaceClickListener() {
            @Override
            public void onPlaceClick(PlaceAdapter.PlaceItem place) {
                // Debug logging
                Log.d("PlaceClick", "Place clicked: " + place.getName() +
                        ", Type: " + place.getType() +
                        ", ID: " + place.getId());
                Log.d("PlaceClick", "Coordinates: " + place.getLatitude() +
                        ", " + place.getLongitude());

                Toast.makeText(requireContext(), "Place clicked: " + place.getName(), Toast.LENGTH_SHORT).show();

                // Determine which input should be updated
                boolean updatePickup = pickupInput.getText().toString().trim().isEmpty() || pickupInput.hasFocus();
                // Example: pickup shows "Current Location" and dropoff is focused, so updatePickup
                // is false and updateDropoff true. If the pickup is empty, the pickup is filled
                // even when dropoff has focus, because its branch is tested first.
                boolean updateDropoff = !updatePickup || dropoffInput.hasFocus();

                Log.d("PlaceClick", "Update pickup: " + updatePickup + ", Update dropoff: " + updateDropoff);

                // Handle different place types
                if ("current_location".equals(place.getId()) || place.getType().equals("current")) {
                    // Handle current location
                    if (updatePickup) {
                        // The current-location item's coordinates are not used; both branches read
                        // Passenger.currentLocation at click time.
                        isUpdatingProgrammatically = true;
                        pickupInput.setText(place.getName());
                        isUpdatingProgrammatically = false;
                        pickupAddress = place.getAddress();
                        // A new LatLng is never null, so this log always runs.
                        pickupLatLng = new LatLng(Passenger.currentLocation.getLatitude(),
                                Passenger.currentLocation.getLongitude());
                        if (pickupLatLng != null) {
                            Log.i("Pickup", pickupAddress + " → " + pickupLatLng);
                        }
                    } else if (updateDropoff) {
                        isUpdatingProgrammatically = true;
                        dropoffInput.setText(place.getName());
                        isUpdatingProgrammatically = false;
                        dropoffAddress = place.getAddress();
                        dropoffLatLng = new LatLng(Passenger.currentLocation.getLatitude(),
                                Passenger.currentLocation.getLongitude());
                        if (dropoffLatLng != null) {
                            Log.i("Dropoff", dropoffAddress + " → " + dropoffLatLng);
                        }
                    }
                } else if (place.getType().equals("home") ||
                        place.getType().equals("work") ||
                        place.getType().equals("favorite")) {

                    // Handle favorites - use stored coordinates
                    Log.d("PlaceClick", "Processing favorite: " + place.getName() + " with coords: " +
                            place.getLatitude() + ", " + place.getLongitude());

                    // Favorites carry stored coordinates, so the selection is complete at once;
                    // the name is stored as the address.
                    if (updatePickup) {
                        isUpdatingProgrammatically = true;
                        pickupInput.setText(place.getName());
                        isUpdatingProgrammatically = false;
                        pickupAddress = place.getName();
                        pickupLatLng = new LatLng(place.getLatitude(), place.getLongitude());
                        Log.i("Pickup", pickupAddress + " → " + pickupLatLng);
                    } else if (updateDropoff) {
                        isUpdatingProgrammatically = true;
                        dropoffInput.setText(place.getName());
                        isUpdatingProgrammatically = false;
                        dropoffAddress = place.getName();
                        dropoffLatLng = new LatLng(place.getLatitude(), place.getLongitude());
                        Log.i("Dropoff", dropoffAddress + " → " + dropoffLatLng);
                    }

                } else {
                    // Handle search results - need to fetch place details
                    String placeId = place.getId();
                    // Only ADDRESS, LAT_LNG and NAME are requested; these three are all the
                    // success handler reads.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.NAME);
                    FetchPlaceRequest fetchPlaceRequest = FetchPlaceRequest.newInstance(placeId, fields);

                    // The target field is fixed at click time, because the focus is cleared below
                    // before this asynchronous fetch returns.
                    boolean finalUpdatePickup = updatePickup;
                    boolean finalUpdateDropoff = updateDropoff;

                    placesClient.fetchPlace(fetchPlaceRequest)
                            .addOnSuccessListener(response -> {
                                Place fetchedPlace = response.getPlace();
                                LatLng latlng = fetchedPlace.getLatLng();
                                String address = fetchedPlace.getAddress();
                                String name = fetchedPlace.getName();

                                // With no coordinates in the response, nothing changes and the
                                // field keeps its previous text and coordinates.
                                if (latlng != null) {
                                    if (finalUpdatePickup) {
                                        pickupLatLng = latlng;
                                        // When Places returns a name, the stored address is the
                                        // list item's name (its description); otherwise it is the
                                        // item's address, while the input shows the fetched name.
                                        pickupAddress = name != null ? place.getName() : place.getAddress();
                                        isUpdatingProgrammatically = true;
                                        pickupInput.setText(name != null ? name : place.getName());
                                        isUpdatingProgrammatically = false;
                                        Log.i("Pickup", pickupAddress + " → " + pickupLatLng);
                                    } else if (finalUpdateDropoff) {
                                        dropoffLatLng = latlng;
                                        dropoffAddress = name != null ? place.getName() : place.getAddress();
                                        isUpdatingProgrammatically = true;
                                        dropoffInput.setText(name != null ? name : place.getName());
                                        isUpdatingProgrammatically = false;
                                        Log.i("Dropoff", dropoffAddress + " → " + dropoffLatLng);
                                    }
                                }
                            })
                            .addOnFailureListener(exception -> {
                                // On failure the input and address are updated but the coordinates
                                // keep their old value, which may be null, and then Confirm
                                // refuses to proceed.
                                Log.e("Place", "Place not found: " + exception.getMessage());
                                // Fallback to storing without coordinates
                                if (finalUpdatePickup) {
                                    isUpdatingProgrammatically = true;
                                    pickupInput.setText(place.getName());
                                    isUpdatingProgrammatically = false;
                                    pickupAddress = place.getName();
                                } else if (finalUpdateDropoff) {
                                    isUpdatingProgrammatically = true;
                                    dropoffInput.setText(place.getName());
                                    isUpdatingProgrammatically = false;
                                    dropoffAddress = place.getName();
                                }
                            });
                }

                // Close keyboard and clear focus
                hideKeyboard();
                // Runs right after the fetch is started, not after it returns; the final copies
                // above keep the target field fixed.
                pickupInput.clearFocus();
                dropoffInput.clearFocus();
            }

            @Override
            public void onFavoriteClick(PlaceAdapter.PlaceItem place, boolean isFavorite) {
                // The adapter reports the toggled state, and the matching save or remove call is
                // made here.
                if (isFavorite) {
                    addToFavorites(place);
                } else {
                    removeFromFavorites(place);
                }
            }
        }, dataManager);
        placeLists.setLayoutManager(new LinearLayoutManager(requireContext()));
        placeLists.setAdapter(placeAdapter);
    }

    /**
     * Inserts the current-location item at index 0 once its address is known, or retries every 2
     * seconds until then. This method itself does not notify the adapter; the list reaches the
     * adapter when addFavoritePlaces hands currentPlaces over.
     */
    private void addCurrentLocationItem() {
        if (currentLocationAddress != null && !currentLocationAddress.isEmpty()) {
            // Check if current location item already exists
            boolean exists = false;
            // The id check stops repeated calls, such as overlapping retry chains from
            // onViewCreated and showInitialPlaces, from inserting the item twice.
            for (PlaceAdapter.PlaceItem item : currentPlaces) {
                if ("current_location".equals(item.getId())) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                PlaceAdapter.PlaceItem currentItem = getPlaceItem();
                currentPlaces.add(0, currentItem);
            }
        } else {
            // Address not known yet, try again later
            new android.os.Handler().postDelayed(() -> {
                // Each call that finds no address schedules exactly one more call, on the looper
                // of the calling thread.
                addCurrentLocationItem(); // Retry after 2 seconds
            }, 2000);
        }
        Log.i("RideRequestBottomSheet", "addCurrentLocationItem: currentPlaces" + currentPlaces.size());
    }

    @NonNull
    private PlaceAdapter.PlaceItem getPlaceItem() {
        // Latitude and longitude fall back to 0 when pickupLatLng is not yet set; a click on this
        // item reads Passenger.currentLocation instead.
        PlaceAdapter.PlaceItem currentItem = new PlaceAdapter.PlaceItem(
                "current_location",
                "Current Location",
                currentLocationAddress,
                pickupLatLng != null ? pickupLatLng.latitude : 0,
                pickupLatLng != null ? pickupLatLng.longitude : 0,
                "current",
                R.drawable.ic_my_location
        );
        return currentItem;
    }

    /**
     * Loads favorites asynchronously and rebuilds the favorite part of currentPlaces, keeping the
     * current-location item at the front.
     */
    private void addFavoritePlaces() {
        dataManager.getFavorites(new FavoriteLocationRepository.RepositoryCallback<List<FavoriteLocation>>() {
            @Override
            public void onSuccess(List<FavoriteLocation> favorites) {
                // The callback may arrive on another thread, so list and adapter changes are moved
                // to the UI thread; they are skipped if the fragment is no longer attached.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Clear previous favorites but keep current location
                        currentPlaces.removeIf(item ->
                                "home".equals(item.getType()) ||
                                        "work".equals(item.getType()) ||
                                        "favorite".equals(item.getType())
                        );

                        for (FavoriteLocation favorite : favorites) {
                            // Convert FavoriteLocation to PlaceItem - ensure coordinates are stored
                            Log.d("FavoriteLoad", "Loading favorite: " + favorite.getName() +
                                    " with coords: " + favorite.getLatLng().latitude + ", " +
                                    favorite.getLatLng().longitude);

                            PlaceAdapter.PlaceItem item = new PlaceAdapter.PlaceItem(
                                    favorite.getId(),
                                    favorite.getName(),
                                    favorite.getAddress(),
                                    favorite.getLatLng().latitude,  // Store actual latitude
                                    favorite.getLatLng().longitude, // Store actual longitude
                                    favorite.getType(),
                                    getIconForFavoriteType(favorite.getType())
                            );
                            // Marked as favorite so the adapter can show the toggle as on for
                            // these items.
                            item.setFavorite(true);
                            currentPlaces.add(item);
                        }
                        // Passes the shared list itself, which also pushes in any current-location
                        // item added earlier.
                        placeAdapter.updatePlaces(currentPlaces);
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("Favorites", "Failed to load favorites: " + e.getMessage());
            }
        });
    }

    private int getIconForFavoriteType(String type) {
        // Lowercased first, so "Home" and "home" both map to the home icon; any other type gets
        // the filled favorite icon.
        switch (type.toLowerCase()) {
            case "home":
                return R.drawable.ic_home;
            case "work":
                return R.drawable.ic_work;
            default:
                return R.drawable.ic_favorite_filled;
        }
    }

    /**
     * Resets the list to its default contents; the current-location item is re-added at once only
     * if its address is already known.
     */
    private void showInitialPlaces() {
        showContentState();
        currentPlaces.clear();
        addCurrentLocationItem();
        addFavoritePlaces();
    }

    /**
     * Checks the network first, then saves the place as a favorite of type "favorite". Search
     * results are resolved through Places for real coordinates, because their item holds 0.0.
     */
    private void addToFavorites(PlaceAdapter.PlaceItem place) {
        // Check network before starting the process
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            Toast.makeText(requireContext(), "No internet connection. Cannot save to favorites.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Check if this is a search result that needs coordinates
        if ("search_result".equals(place.getType())) {
            // Get the place ID and fetch place details
            String placeId = place.getId();
            // Only the fields used when building the FavoriteLocation are requested.
            List<Place.Field> fields = Arrays.asList(Place.Field.ADDRESS, Place.Field.LAT_LNG, Place.Field.NAME);
            FetchPlaceRequest fetchPlaceRequest = FetchPlaceRequest.newInstance(placeId, fields);

            placesClient.fetchPlace(fetchPlaceRequest)
                    .addOnSuccessListener(response -> {
                        Place fetchedPlace = response.getPlace();
                        LatLng latlng = fetchedPlace.getLatLng();
                        String address = fetchedPlace.getAddress();
                        String name = fetchedPlace.getName();

                        // A place without coordinates is not saved, and a toast explains why.
                        if (latlng != null) {
                            // The Places id is stored as the favorite id, and the fetched name and
                            // address replace the item's own when present.
                            FavoriteLocation favorite = new FavoriteLocation(
                                    placeId,
                                    name != null ? name : place.getName(),
                                    address != null ? address : place.getAddress(),
                                    latlng.latitude,
                                    latlng.longitude,
                                    "favorite"
                            );

                            // The save is asynchronous; its result is reported only through toasts
                            // in saveFavoriteToDatabase.
                            saveFavoriteToDatabase(favorite);
                        } else {
                            Toast.makeText(requireContext(), "Could not get location coordinates", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnFailureListener(exception -> {
                        Log.e("Place", "Failed to fetch place details: " + exception.getMessage());
                        Toast.makeText(requireContext(), "Failed to get place details", Toast.LENGTH_SHORT).show();
                    });
        } else {
            // For other types, use the stored coordinates
            FavoriteLocation favorite = new FavoriteLocation(
                    place.getId(),
                    place.getName(),
                    place.getAddress(),
                    place.getLatitude(),
                    place.getLongitude(),
                    "favorite"
            );

            saveFavoriteToDatabase(favorite);
        }
    }

    // Saves the favorite through the data manager and reports the result
    private void saveFavoriteToDatabase(FavoriteLocation favorite) {
        // The callback may run off the UI thread, so each toast is posted through the activity and
        // skipped when the fragment is detached.
        dataManager.addFavorite(favorite, new FavoriteLocationRepository.RepositoryCallback<Long>() {
            @Override
            public void onSuccess(Long favoriteId) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        Toast.makeText(requireContext(), "Added to favorites", Toast.LENGTH_SHORT).show();
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("RideRequestBottomSheet", "onError: saveFavoriteToDatabase", e);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        String errorMessage = e.getMessage();
                        // Errors are told apart by substrings of the exception message; any other
                        // or null message falls through to the generic long toast.
                        if (errorMessage != null && errorMessage.contains("already in your favorites")) {
                            Toast.makeText(requireContext(), "This place is already in your favorites", Toast.LENGTH_SHORT).show();
                        } else if (errorMessage != null && errorMessage.contains("No internet connection")) {
                            Toast.makeText(requireContext(), "No internet connection. Cannot save to favorites.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireContext(), "Failed to add to favorites: " + errorMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks the network first, then removes either by address for search results or by stored id
     * for other items; both paths report through the same callback.
     */
    private void removeFromFavorites(PlaceAdapter.PlaceItem place) {
        // Check network before starting the process
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            Toast.makeText(requireContext(), "No internet connection. Cannot remove from favorites.", Toast.LENGTH_SHORT).show();
            return;
        }

        // One callback serves both removal paths, and it also receives a failed Places fetch
        // through the method reference below.
        FavoriteLocationRepository.RepositoryCallback<Boolean> callback = new FavoriteLocationRepository.RepositoryCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        Toast.makeText(requireContext(), "Removed from favorites", Toast.LENGTH_SHORT).show();
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        Toast.makeText(requireContext(), "Failed to remove from favorites", Toast.LENGTH_SHORT).show();
                    });
                }
            }
        };

        if ("search_result".equals(place.getType())) {
            // A search result carries the Places id, not a stored one: it is removed by the address
            // addToFavorites saved it under, fetched the same way.
            placesClient.fetchPlace(FetchPlaceRequest.newInstance(place.getId(), Arrays.asList(Place.Field.ADDRESS)))
                    .addOnSuccessListener(response -> {
                        String address = response.getPlace().getAddress();
                        // Falls back to the item's own address when Places returns none.
                        dataManager.removeFavoriteByAddress(address != null ? address : place.getAddress(), callback);
                    })
                    .addOnFailureListener(callback::onError);
        } else {
            dataManager.removeFavorite(place.getId(), callback);
        }
    }

    /**
     * Implemented by the host that opens this sheet.
     */
    public interface OnRideReadyToConfirmListener {
        /**
         * Called only from Confirm, and only when both coordinates are non-null.
         */
        void onReady(String pickupAddress, LatLng pickupLatLng, String dropoffAddress, LatLng dropoffLatLng);
        /**
         * Receives true when the pickup field had focus at the moment the set-on-map row was
         * tapped.
         */
        void onMapPickerRequested(boolean isSettingPickup);
        /**
         * Called after dismiss() from the close button.
         */
        void onClose();
    }

    /**
     * Forces the sheet container to full height and expands it each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The dialog is cast to BottomSheetDialog; onCreateDialog builds it through the
        // superclass, which supplies one.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // Set height to full screen
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            // The layout params object is changed in place and not set again.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void hideKeyboard() {
        if (getActivity() != null && pickupInput != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Prefers the dialog's focused view, since the inputs live in the dialog window rather
            // than the activity window.
            View view = getDialog() != null ? getDialog().getCurrentFocus() : getActivity().getCurrentFocus();
            if (view == null) {
                // A throwaway view stands in when nothing has focus, so the call below always has
                // a view to read a token from.
                view = new View(getActivity());
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // Runs on every show; expanding and turning off dragging keeps the sheet from being
        // collapsed or swiped away, so the close button is the in-sheet way out.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);

            if (bottomSheet != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);

                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setDraggable(false);
            }
        });

        return dialog;
    }

    @Override
    public int getTheme() {
        // Supplies the full-screen bottom sheet style that the dialog is built with.
        return R.style.App_BottomSheet_Fullscreen;
    }
}
