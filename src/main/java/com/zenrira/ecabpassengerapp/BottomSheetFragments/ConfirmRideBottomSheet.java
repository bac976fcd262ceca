/*
 * A bottom sheet that shows the pickup and drop-off addresses, offers vehicle types with estimated
 * fares, lets the passenger switch between regular and pooling rides, and reports confirm or close
 * taps to the host listener. getInstance stores the addresses and listener, and setRideDetails
 * later supplies distance and duration text. onViewCreated binds the views and calls
 * fetchVehicleTypes, which reads cached types from the Room database on a worker thread. It then
 * compares version strings in the "config" shared preferences and, when the cache is empty or
 * stale, fetches types through Retrofit. Every change to data, mode or selection rebuilds the
 * vehicle cards in updateVehicleOptionsUI, and the confirm button stays in a loading state until
 * the host calls resetButtonState.
 */
package com.zenrira.ecabpassengerapp.BottomSheetFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zenrira.ecabpassengerapp.Database.AppDatabase;
import com.zenrira.ecabpassengerapp.Model.VehicleType;
import com.zenrira.ecabpassengerapp.R;

import java.util.ArrayList;
import java.util.List;

public class ConfirmRideBottomSheet extends BottomSheetDialogFragment {

    enum RideType { POOLING, REGULAR }

    private VehicleType selectedVehicleType;
    private String distanceText;
    private String durationText;
    /**
     * Kilometres parsed from distanceText by setRideDetails; it stays 0.0 until then or when
     * parsing fails, so the distance part of every fare is zero.
     */
    private double distanceValue = 0.0;
    private String pickupAddress;
    private String dropoffAddress;
    /**
     * Written only by the ride mode toggle listener and cleared by field initialisation; read when
     * pricing cards and when reporting a confirm tap.
     */
    private boolean isPoolingMode = false;
    /**
     * Pooling fares are multiplied by 1 - 0.30 = 0.70, so a 198 fare becomes 138.6 and is shown as
     * ETB 139.
     */
    private static final double POOLING_DISCOUNT = 0.30; // 30% discount for pooling

    private MaterialCardView poolingCard;
    private MaterialCardView regularCard;

    /**
     * Set only by getInstance; onCreate closes the sheet when it is null, so the button handlers
     * can call it without a check.
     */
    private ConfirmBottomSheetInterface listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false); // Prevent dismiss on back press or outside touch
        // Only getInstance sets the listener and addresses. A sheet the system restores after
        // recreation has neither, and the recreated map no route for it, so it closes.
        if (listener == null) dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_confirm_ride, container, false);
        
        setupRideModeToggle(view);

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Together with setCancelable(false) in onCreate, only the close or confirm flow ends the
        // sheet.
        dialog.setCanceledOnTouchOutside(false);
        
        // Remove the dimmed background
        Window window = dialog.getWindow();
        if (window != null) {
            // Clearing the flag and setting the dim amount to 0 leaves the activity behind the
            // sheet undimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0);
        }
        
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d instanceof BottomSheetDialog) {
            BottomSheetDialog bsd = (BottomSheetDialog) d;
            View bottomSheet = bsd.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setDraggable(true);
                behavior.setHideable(false);
                // 200 dp converted to pixels for the current screen, e.g. 400 px at a density of
                // 2.0.
                int peekHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
                behavior.setPeekHeight(peekHeight);
                // The sheet opens fully expanded; because it is not hideable, dragging down stops
                // at the peek height instead of hiding it.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            
            // Forward touches outside the bottom sheet to the activity
            View touchOutside = bsd.findViewById(com.google.android.material.R.id.touch_outside);
            if (touchOutside != null) {
                // Each touch outside the sheet is passed to the activity, and returning true
                // consumes it here so the dialog itself does not react; with no dim, the
                // activity's views stay usable under the sheet.
                touchOutside.setOnTouchListener((v, event) -> {
                    if (getActivity() != null) {
                        getActivity().dispatchTouchEvent(event);
                    }
                    return true;
                });
            }
        }
    }

    private void setupRideModeToggle(View view) {
        MaterialButtonToggleGroup toggleGroup = view.findViewById(R.id.ride_mode_toggle);
        if (toggleGroup != null) {
            // The default is checked before the listener is attached, so it does not fire the
            // listener; isPoolingMode keeps its initial false.
            toggleGroup.check(R.id.btn_regular); // Default is Regular
            toggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
                if (isChecked) {
                    if (checkedId == R.id.btn_pooling) {
                        isPoolingMode = true;
                    } else if (checkedId == R.id.btn_regular) {
                        isPoolingMode = false;
                    }
                    updateVehicleOptionsUI();
                }
            });
        }
    }

    /**
     * The only place that sets the addresses and listener; distance and duration arrive later
     * through setRideDetails.
     */
    public static ConfirmRideBottomSheet getInstance(final String pickupAddress, final String dropoffAddress, final LatLng pickupLatLng, final LatLng dropOffLatLng, final ConfirmBottomSheetInterface listener) {
        final ConfirmRideBottomSheet rideRequestBottomSheet = new ConfirmRideBottomSheet();
        // Detailed info will be provided via setRideDetails after calculation
        rideRequestBottomSheet.pickupAddress = pickupAddress;
        rideRequestBottomSheet.dropoffAddress = dropoffAddress;
        rideRequestBottomSheet.listener = listener;
        return rideRequestBottomSheet;
    }

    /**
     * Replaced as a whole by the cached or fetched list; while it is empty updateVehicleOptionsUI
     * draws nothing and the loading indicator may stay visible.
     */
    private List<VehicleType> vehicleTypes = new ArrayList<>();

    /**
     * The spinner is shown only when no types are displayed yet; a repeat call keeps the existing
     * cards on screen while checking again.
     */
    private void fetchVehicleTypes() {
        if (vehicleTypes.isEmpty()) {
            showLoadingVehicles(true);
        }

        new Thread(() -> {
            AppDatabase db = AppDatabase.getDatabase(requireContext());
            // The database query runs on its own thread because Room rejects main-thread queries
            // by default.
            List<VehicleType> cachedTypes = db.vehicleTypeDao().getAll();

            // Results are dropped when the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    // With an empty cache the spinner stays up until the API call answers.
                    if (!cachedTypes.isEmpty()) {
                        vehicleTypes = cachedTypes;
                        // Set default selected to first one
                        if (selectedVehicleType == null) {
                            selectedVehicleType = cachedTypes.get(0);
                        }
                        showLoadingVehicles(false);
                        updateVehicleOptionsUI();
                    }

                    // Check if we need to refresh from API (Version mismatch)
                    String bootstrapVersion = requireContext().getSharedPreferences("config", 0).getString("vehicle_types_version", "0");
                    String localSavedVersion = requireContext().getSharedPreferences("config", 0).getString("local_vehicle_types_version", "");

                    // An empty cache forces a refresh even when the two versions match.
                    if (cachedTypes.isEmpty() || !bootstrapVersion.equals(localSavedVersion)) {
                        Log.d("ConfirmRide", "Version mismatch (Remote: " + bootstrapVersion + ", Local: " + localSavedVersion + ") - Refreshing types");
                        refreshVehicleTypesFromApi(bootstrapVersion);
                    } else {
                        Log.d("ConfirmRide", "Vehicle types are up to date (Version: " + bootstrapVersion + ")");
                    }
                });
            }
        }).start();
    }

    /**
     * Retrofit delivers these callbacks on the main thread, so the UI can be updated directly,
     * while the database write runs on a separate thread.
     */
    private void refreshVehicleTypesFromApi(String newVersion) {
        com.zenrira.ecabpassengerapp.API.ApiService apiService = com.zenrira.ecabpassengerapp.API.ApiClient.getRetrofit().create(com.zenrira.ecabpassengerapp.API.ApiService.class);
        apiService.getVehicleTypes().enqueue(new retrofit2.Callback<List<VehicleType>>() {
            @Override
            public void onResponse(retrofit2.Call<List<VehicleType>> call, retrofit2.Response<List<VehicleType>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<VehicleType> newTypes = response.body();

                    new Thread(() -> {
                        AppDatabase db = AppDatabase.getDatabase(getContext());
                        // The version is saved after insertAll on the same thread, so if the
                        // insert throws, the old version stays and the next fetch refreshes again.
                        db.vehicleTypeDao().insertAll(newTypes);

                        // Save the version we just fetched
                        if (getContext() != null) {
                            getContext().getSharedPreferences("config", 0).edit()
                                    .putString("local_vehicle_types_version", newVersion)
                                    .apply();
                        }
                    }).start();

                    // List.equals compares elements pairwise with their equals methods; when the
                    // fetched list matches the one shown, the cards are left untouched.
                    if (vehicleTypes.isEmpty() || !vehicleTypes.equals(newTypes)) {
                        vehicleTypes = newTypes;
                        if (selectedVehicleType == null && !vehicleTypes.isEmpty()) {
                            selectedVehicleType = vehicleTypes.get(0);
                        }
                        showLoadingVehicles(false);
                        updateVehicleOptionsUI();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<VehicleType>> call, Throwable t) {
                Log.e("ConfirmRide", "Failed to refresh vehicle types: " + t.getMessage());
                // The toast appears only when nothing is displayed; with cached cards on screen a
                // failure is only logged.
                if (vehicleTypes.isEmpty() && getContext() != null) {
                    showLoadingVehicles(false);
                    Toast.makeText(getContext(), "Failed to load vehicle types", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showLoadingVehicles(boolean show) {
        // Does nothing before the view exists; views missing from the layout are skipped one by
        // one.
        if (getView() == null) return;
        View scrollView = getView().findViewById(R.id.ride_type_scroll);
        View progressBar = getView().findViewById(R.id.vehicle_loading_progress);
        if (scrollView != null) scrollView.setVisibility(show ? View.GONE : View.VISIBLE);
        if (progressBar != null) progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the whole card row on each call: after data loads, on toggle or card taps, and on
     * new ride details.
     */
    private void updateVehicleOptionsUI() {
        if (getView() == null || vehicleTypes.isEmpty()) return;

        ViewGroup cardContainer = getView().findViewById(R.id.cardContainer);
        if (cardContainer == null) return;

        // Clearing first keeps repeated calls from stacking duplicate cards.
        cardContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < vehicleTypes.size(); i++) {
            final VehicleType type = vehicleTypes.get(i);
            View card = inflater.inflate(R.layout.item_vehicle_type, cardContainer, false);

            TextView nameText = card.findViewById(R.id.vehicle_name);
            TextView priceText = card.findViewById(R.id.vehicle_price);
            TextView etaText = card.findViewById(R.id.vehicle_eta);
            ImageView iconImg = card.findViewById(R.id.vehicle_icon);
            MaterialCardView materialCard = (MaterialCardView) card;

            nameText.setText(type.getDisplayName());

            // Fare Calculation Formula: (BaseFare + (DistanceKm * PricePerKm) + (Minutes * PricePerMin))
            // Ensure it respects MinimumFare
            double estimatedDurationMinutes;
            // Try to extract minutes if available, otherwise fallback to distance-based estimation
            if (durationText != null) {
                try {
                    // Everything but digits and dots is stripped, so "15 mins" gives 15; text with
                    // no digits leaves "" and the parse throws, which falls back to the distance
                    // estimate.
                    String cleanDur = durationText.replaceAll("[^0-9.]", "");
                    estimatedDurationMinutes = Double.parseDouble(cleanDur);
                } catch (Exception e) {
                    // At the assumed 25 km/h, 10 km gives 10 / 25 * 60 = 24 minutes.
                    estimatedDurationMinutes = (distanceValue / 25.0) * 60.0; // 25km/h avg
                }
            } else {
                estimatedDurationMinutes = (distanceValue / 25.0) * 60.0; // 25km/h avg
            }

            // Example: base 50, 10 km at 10 per km gives 100, 24 minutes at 2 per minute gives 48,
            // totalling 198; a minimum of 150 leaves 198.
            double distanceCost = distanceValue * type.getPricePerKm();
            double timeCost = estimatedDurationMinutes * type.getPricePerMinute();
            double calculatedFare = type.getBaseFare() + distanceCost + timeCost;
            
            // Apply minimum fare
            double fare = Math.max(calculatedFare, type.getMinimumFare());
            
            if (isPoolingMode) {
                fare = fare * (1 - POOLING_DISCOUNT);
            }
            // %.0f rounds to a whole number, so 138.6 is shown as ETB 139.
            priceText.setText(String.format("ETB %.0f", fare));

            if (durationText != null) {
                etaText.setText(durationText);
            }

            // Highlight selection
            if (selectedVehicleType != null && selectedVehicleType.getId() == type.getId()) {
                materialCard.setStrokeColor(ContextCompat.getColor(requireContext(), R.color.primary_orange));
                materialCard.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.light_cream));
            } else {
                materialCard.setStrokeColor(ContextCompat.getColor(requireContext(), android.R.color.darker_gray));
                materialCard.setCardBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.white));
            }

            // A tap stores the type and redraws every card so only the new choice is highlighted.
            materialCard.setOnClickListener(v -> {
                selectedVehicleType = type;
                updateVehicleOptionsUI();
            });

            // Width 0 with weight 1 gives each card an equal share of the row inside a horizontal
            // LinearLayout; the margins are raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            params.setMargins(8, 0, 8, 0);
            cardContainer.addView(card, params);
        }
    }

    /**
     * May be called before the view exists; the values are kept and drawn later by the updateUI
     * call at the end of onViewCreated.
     */
    public void setRideDetails(String distance, String duration) {
        this.distanceText = distance;
        this.durationText = duration;
        
        // Extract numeric value for calculations (e.g. "12.5 km" -> 12.5)
        try {
            // A null distance throws here and is caught, as is text with no digits such as "n/a",
            // both leaving distanceValue at 0.0.
            String cleanDist = distance.replaceAll("[^0-9.]", "");
            this.distanceValue = Double.parseDouble(cleanDist);
        } catch (Exception e) {
            this.distanceValue = 0.0;
        }
        
        updateUI();
    }

    private void updateUI() {
        if (getView() == null) return;
        updateVehicleOptionsUI();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final MaterialButton closeButton = view.findViewById(R.id.close_confirmation_button);
        final Button confirmRideButton = view.findViewById(R.id.confirm_ride_button);
        final TextView pickupLocationText = view.findViewById(R.id.pickup_location_text);
        final TextView dropoffLocationText = view.findViewById(R.id.dropoff_location_text);
        final TextView regularEtaText = view.findViewById(R.id.regular_eta);
        final TextView poolingEtaText = view.findViewById(R.id.pooling_eta);
        final TextView regularPriceText = view.findViewById(R.id.regular_est_price);
        final TextView poolingPriceText = view.findViewById(R.id.pooling_est_price);

        // Addresses come from getInstance; a restored sheet without them is dismissed in onCreate.
        pickupLocationText.setText(pickupAddress);
        dropoffLocationText.setText(dropoffAddress);

        // Initialize Seat Options
        poolingCard = view.findViewById(R.id.card_pooling);
        regularCard = view.findViewById(R.id.card_regular);
        
        // Pooling Consent Logic
        SwitchMaterial poolingConsentSwitch = view.findViewById(R.id.pooling_consent_switch);
        MaterialCardView poolingOptionCard = view.findViewById(R.id.pooling_option_card);

        // Started after the view exists so showLoadingVehicles and the card redraw can find their
        // views.
        fetchVehicleTypes();

        // Hide seat selection options in UI
        view.findViewById(R.id.card_pooling).setVisibility(View.GONE);
        view.findViewById(R.id.card_regular).setVisibility(View.GONE);

        if (poolingOptionCard != null) {
            // Tapping anywhere on the option card flips the consent switch.
            poolingOptionCard.setOnClickListener(v -> {
                poolingConsentSwitch.setChecked(!poolingConsentSwitch.isChecked());
            });
        }


        // The host is told before dismiss so it can react while the sheet is still attached.
        closeButton.setOnClickListener(v -> {
            listener.onConfirmSheetClosed();
            dismiss();
        });


        confirmRideButton.setOnClickListener(v -> {
                    // The button is disabled to block repeated requests until the host calls
                    // resetButtonState.
                    if (confirmRideButton instanceof MaterialButton) {
                        startButtonLoading((MaterialButton) confirmRideButton);
                    } else {
                        confirmRideButton.setEnabled(false);
                        confirmRideButton.setText("Requesting...");
                    }
            // With no selected type, for example while types are still loading, id 1 is sent.
            listener.onConfirmButtonClicked((Button) v, selectedVehicleType != null ? selectedVehicleType.getId() : 1, isPoolingMode);
                }
        );
        
        // Draws details that setRideDetails stored before the view existed; with no types loaded
        // yet it returns early.
        updateUI();
    }

    private void startButtonLoading(MaterialButton button) {
        // The original text is kept in a view tag so resetButtonState can restore it.
        button.setTag(R.id.tag_original_text, button.getText());
        button.setText(R.string.loading);
        button.setEnabled(false);

        CircularProgressDrawable progress = new CircularProgressDrawable(requireContext());
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        progress.setStrokeWidth(5f);
        progress.setCenterRadius(20f);
        progress.start();

        button.setIcon(progress);
        button.setIconPadding(24);
        button.setIconGravity(MaterialButton.ICON_GRAVITY_START);
    }

    /**
     * Called by the host when a request ends; it re-enables the button, removes the spinner and
     * restores the saved text, or "Confirm Ride" when no text was saved.
     */
    public void resetButtonState() {
        if (getView() == null) return;
        Button confirmBtn = getView().findViewById(R.id.confirm_ride_button);
        if (confirmBtn != null) {
            confirmBtn.setEnabled(true);
            if (confirmBtn instanceof MaterialButton) {
                MaterialButton mb = (MaterialButton) confirmBtn;
                mb.setIcon(null);
                Object originalText = mb.getTag(R.id.tag_original_text);
                if (originalText != null) {
                    mb.setText(originalText.toString());
                } else {
                    mb.setText("Confirm Ride");
                }
            } else {
                confirmBtn.setText("Confirm Ride");
            }
        }
        // Reset UI
        MaterialButtonToggleGroup toggleGroup = getView().findViewById(R.id.ride_mode_toggle);
        if (toggleGroup != null) {
            // Checking Regular fires the toggle listener only if Pooling was checked; it then
            // clears isPoolingMode and reprices the cards.
            toggleGroup.check(R.id.btn_regular);
        }
    }

    // Callbacks to the host of this sheet
    public interface ConfirmBottomSheetInterface {

        /**
         * isPooling is the mode at tap time, and vehicleTypeId may be the fallback 1 when no type
         * was chosen.
         */
        void onConfirmButtonClicked(Button confirmButton, int vehicleTypeId, boolean isPooling);

        void onConfirmSheetClosed();
        
    }
}
