/*
 * Lets the user choose one point on a map. onCreate registers the permission launcher, loads the
 * map fragment and wires search, my-location and confirm; onMapReady centres the map and listens
 * for the camera to stop. Each stop reverse-geocodes the centre on a background thread and stores
 * the address, name and point on the main thread. Confirm uses that stored address only if its
 * point still equals the map centre, and otherwise returns the formatted coordinates.
 */
package com.zenrira.ecabpassengerapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zenrira.ecabpassengerapp.databinding.ActivityLocationPickerBinding;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user moves the map under a fixed centre pin (or searches a place). Confirm returns RESULT_OK
 * with "lat", "lng" (double), "address" and "name" (String); Back returns RESULT_CANCELED.
 */
public class LocationPickerActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Starting centre, used until a location fix or a search moves the camera.
     */
    private static final LatLng ADDIS_ABABA = new LatLng(9.0300, 38.7400);
    private static final float ZOOM = 16f;

    private ActivityLocationPickerBinding binding;
    private GoogleMap map;
    /**
     * One thread, so geocoder calls run one at a time in the order submitted and their UI posts
     * arrive in that order; the lookup for the latest camera stop is applied last.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private String selectedAddress;
    private String selectedName;
    /**
     * The point of the last finished reverse lookup, which confirmLocation compares with the map
     * centre to tell whether selectedAddress still fits.
     */
    private LatLng selectedTarget;
    private ActivityResultLauncher<String> permissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityLocationPickerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Registered in onCreate, since launchers must exist before the activity starts; a grant
        // moves the map, and a denial only shows a toast.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted) {
                moveToMyLocation();
            } else {
                Toast.makeText(this, "Location permission denied", Toast.LENGTH_SHORT).show();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        } else {
            Log.e("LocationPicker", "Map fragment not found");
        }

        binding.btnSearch.setOnClickListener(v -> searchLocation());
        binding.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchLocation();
                return true;
            }
            return false;
        });
        binding.btnMyLocation.setOnClickListener(v -> {
            if (hasLocationPermission()) {
                moveToMyLocation();
            } else {
                // Only fine location is requested, although hasLocationPermission also accepts a
                // coarse grant.
                permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
        binding.btnConfirmLocation.setOnClickListener(v -> confirmLocation());
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        map = googleMap;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(ADDIS_ABABA, ZOOM));
        // Every time the map stops moving, the point under the pin is looked up.
        map.setOnCameraIdleListener(() -> reverseGeocode(map.getCameraPosition().target));
        // With permission already held, the map jumps to the device; otherwise it stays at the
        // starting centre until the user taps my-location.
        if (hasLocationPermission()) {
            moveToMyLocation();
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void moveToMyLocation() {
        try {
            // getLastLocation can give null when the device has no cached fix, which shows a
            // toast; a SecurityException, thrown when permission is missing, is only logged.
            LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                    .addOnSuccessListener(location -> {
                        if (location != null && map != null) {
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(location.getLatitude(), location.getLongitude()), ZOOM));
                        } else if (location == null) {
                            Toast.makeText(this, "Unable to get current location", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (SecurityException e) {
            Log.e("LocationPicker", "Location permission missing", e);
        }
    }

    /**
     * Geocodes the typed text (biased to Addis Ababa as in SavedPlacesActivity) and moves the map
     * to the first match; the idle listener then fills in the address.
     */
    private void searchLocation() {
        String query = binding.searchInput.getText().toString().trim();
        if (query.isEmpty()) return;
        hideKeyboard();
        // Example: "bole" becomes "bole, Addis Ababa, Ethiopia", while "Bole, Addis Ababa" is sent
        // unchanged because the check lowercases the query first.
        String searchQuery = query.toLowerCase().contains("addis ababa") ? query : query + ", Addis Ababa, Ethiopia";
        executor.execute(() -> {
            try {
                // Geocoder blocks, which is why it runs on the executor; maxResults 1 asks for the
                // first match only.
                List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocationName(searchQuery, 1);
                // Only the camera moves here; the address and name come from the idle listener's
                // lookup once the animation ends.
                runOnUiThread(() -> {
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        if (map != null) {
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(address.getLatitude(), address.getLongitude()), ZOOM));
                        }
                    } else {
                        Toast.makeText(this, "No results found", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                Log.e("LocationPicker", "Search error", e);
                runOnUiThread(() -> Toast.makeText(this, "Search failed: " + e.getMessage(), Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void reverseGeocode(LatLng target) {
        // Shown at once so the old address is not read as the new point's address while the lookup
        // runs.
        binding.locationPickerAddress.setText("Loading address...");
        executor.execute(() -> {
            String address = null;
            String name = null;
            try {
                List<Address> addresses = new Geocoder(this, Locale.getDefault())
                        .getFromLocation(target.latitude, target.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    StringBuilder text = new StringBuilder();
                    // Address lines are joined by ", " from index 0 to getMaxAddressLineIndex
                    // inclusive, so the lines "Main St" and "City" give "Main St, City". A max
                    // index of -1 yields an empty string, which the fallback below treats like no
                    // result.
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        if (i > 0) text.append(", ");
                        text.append(a.getAddressLine(i));
                    }
                    address = text.toString();
                    name = a.getFeatureName();
                }
            } catch (IOException e) {
                Log.e("LocationPicker", "Reverse geocode error", e);
            }
            // Without a geocoder result the coordinates stand in for the address.
            String finalAddress = address != null && !address.isEmpty() ? address
                    : String.format(Locale.US, "%.6f, %.6f", target.latitude, target.longitude);
            String finalName = name;
            // The selection fields are written only here, on the main thread, so confirmLocation,
            // also on the main thread, reads an address, name and point from the same lookup.
            runOnUiThread(() -> {
                selectedAddress = finalAddress;
                selectedName = finalName;
                selectedTarget = target;
                binding.locationPickerAddress.setText(finalAddress);
            });
        });
    }

    private void confirmLocation() {
        if (map == null) {
            Toast.makeText(this, "Map is not ready yet", Toast.LENGTH_SHORT).show();
            return;
        }
        LatLng target = map.getCameraPosition().target;
        // LatLng.equals compares exact coordinates, so if the map moved since the last finished
        // lookup, or that lookup is still running, current is false and the coordinates are
        // returned instead of the shown address.
        boolean current = target.equals(selectedTarget);
        String address = current && selectedAddress != null ? selectedAddress
                : String.format(Locale.US, "%.6f, %.6f", target.latitude, target.longitude);
        Intent data = new Intent();
        data.putExtra("lat", target.latitude);
        data.putExtra("lng", target.longitude);
        data.putExtra("address", address);
        // With no feature name, the name repeats the address.
        data.putExtra("name", current && selectedName != null ? selectedName : address);
        setResult(RESULT_OK, data);
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(binding.searchInput.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow tries to interrupt a running lookup and drops queued ones.
        executor.shutdownNow();
    }
}
