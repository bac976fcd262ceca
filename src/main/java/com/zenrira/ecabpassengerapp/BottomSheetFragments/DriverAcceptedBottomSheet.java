/*
 * Shows the accepted driver's details in a bottom sheet that cannot be cancelled and does not dim
 * the map behind it. The details come from a JSON event string handed in through getInstance or
 * setEventData, which is parsed once when the view is built. onStart collapses the sheet to a
 * fixed peek height and fades the expanded section in as it is dragged. The host updates the sheet
 * through toProgress, setText, setETA, setRouteInfo and disableButtons, and the message from
 * toProgress or setText is kept in fields so a rebuilt view can show it again. Closing asks for
 * confirmation, notifies the listener and clears the saved ride entries. The SOS button sends the
 * parsed ride id to the API after its own confirmation.
 */
package com.zenrira.ecabpassengerapp.BottomSheetFragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverAcceptedBottomSheet extends BottomSheetDialogFragment {

    /**
     * Keys removed from the "ride" preferences when the passenger confirms closing, so the
     * accepted ride is not restored later.
     */
    private static final String KEY_RIDE_STATUS = "status";
    private static final String KEY_ACCEPTED_EVENT = "accepted_event";
    private static final String PREF_RIDE = "ride";

    public interface DriverAcceptedBottomSheetInterface{
        void onDriverAcceptedSheetClosed();
    }
    /**
     * Set by getInstance or setListener; the cancel-confirmation handler calls it without a null
     * check, so it must be set before that button can be pressed.
     */
    private DriverAcceptedBottomSheetInterface listener;
    /**
     * Raw event JSON read only in onViewCreated; malformed text throws JSONException there, and
     * the sheet then shows its default placeholder values.
     */
    private String eventData;
    private TextView driverStatusMessage, statusMessage, etaText, navPickupText, navDestText;
    private View etaProgress, routeInfoContainer;
    private LinearLayout buttonHolder;
    private MaterialCardView statusCard;
    /**
     * Kept so the close handler can see whether a confirmation is already on screen and skip
     * opening a second one.
     */
    private AlertDialog questionDialog;
    /**
     * Held so onStart, which runs again each time the sheet returns to the foreground, can remove
     * the previous callback before adding a new one instead of stacking them.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;
    /**
     * These two fields outlive the views, so onViewCreated can restore the in-progress state and
     * the last status message after the view is rebuilt.
     */
    private boolean isRideInProgress = false;
    private String pendingMessage = null;
    /**
     * -1 means no ride id was found in the event; triggerSos refuses to send an alert in that
     * case.
     */
    private int rideId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses then do not dismiss the sheet; it closes only through the confirmed cancel
        // flow.
        setCancelable(false);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("DriverAcceptedBottomSheet", "onCreateView called, inflating layout");
        return inflater.inflate(R.layout.item_driver_details, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Outside taps do not dismiss the dialog, and clearing the dim flag with a zero dim amount
        // leaves the map behind fully visible.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0f);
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
                
                // Convert 130dp to pixels for peekHeight (enough for header + compact ride info)
                float density = getResources().getDisplayMetrics().density;
                // Converts the dp value to pixels for this screen: at density 2.0 the peek is 260
                // px, and at 3.0 it is 390 px.
                int peekHeight = (int) (130 * density);
                behavior.setPeekHeight(peekHeight);
                
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                View expandedContainer = bottomSheet.findViewById(R.id.expanded_container);
                if (expandedContainer != null) {
                    // start hidden
                    expandedContainer.setAlpha(0f);
                    expandedContainer.setVisibility(View.INVISIBLE);

                    if (sheetCallback != null) {
                        behavior.removeBottomSheetCallback(sheetCallback);
                    }
                    // The callback keeps visibility and alpha in step with the sheet: states other
                    // than collapsed make the container visible, and onSlide maps the drag
                    // position straight to alpha.
                    sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(@NonNull View bottomSheet, int newState) {
                            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                                // When fully collapped, hide the expanded content to avoid layout jumps
                                expandedContainer.setVisibility(View.INVISIBLE);
                            } else {
                                // Make it visible for other states so slideOffset can be applied smoothly
                                expandedContainer.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                            // slideOffset ranges 0..1 when expanding/collapsing
                            if (slideOffset > 0.01f) {
                                // ensure it's visible then fade in
                                if (expandedContainer.getVisibility() != View.VISIBLE) {
                                    expandedContainer.setVisibility(View.VISIBLE);
                                }
                                expandedContainer.setAlpha(slideOffset);
                            } else {
                                // keep hidden while collapsed
                                expandedContainer.setAlpha(0f);
                                expandedContainer.setVisibility(View.INVISIBLE);
                            }
                        }
                    };
                    behavior.addBottomSheetCallback(sheetCallback);
                }
            }
            // Allow map touches to pass through to the map below
            View outside = bsd.findViewById(com.google.android.material.R.id.touch_outside);
            if (outside != null) {
                // Outside touches are forwarded to the activity and always consumed with true, so
                // the dialog never handles them itself; the map below still gets them while the
                // sheet stays open.
                outside.setOnTouchListener((v, event) -> {
                    // Dispatch to activity so map receives touch events while bottomsheet stays visible
                    if (getActivity() != null) getActivity().dispatchTouchEvent(event);
                    return true;
                });
            }
        }
    }

    /**
     * Stores the listener and event string directly on the new instance; neither value is put into
     * fragment arguments.
     */
    public static DriverAcceptedBottomSheet getInstance(String eventData, DriverAcceptedBottomSheetInterface listener){
        Log.i("DriverAcceptedBottomSheet", "Creating new instance with eventData: " + eventData);
        DriverAcceptedBottomSheet driverAcceptedBottomSheet = new DriverAcceptedBottomSheet();
        driverAcceptedBottomSheet.listener = listener;
        driverAcceptedBottomSheet.eventData = eventData;
        Log.i("DriverAcceptedBottomSheet", "Instance created successfully");
        return driverAcceptedBottomSheet;
    }
    public void setListener(DriverAcceptedBottomSheetInterface listener) {
        this.listener = listener;
    }

    /**
     * Has an effect only if called before onViewCreated, because the event is parsed only there.
     */
    public void setEventData(String eventData) {
        this.eventData = eventData;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("DriverAcceptedBottomSheet", "onViewCreated called");

        // Find views
        driverStatusMessage = view.findViewById(R.id.driver_coming_message);
        statusMessage = view.findViewById(R.id.status_message);
        etaText = view.findViewById(R.id.eta_text);
        etaProgress = view.findViewById(R.id.eta_progress);
        routeInfoContainer = view.findViewById(R.id.route_info_container);
        navPickupText = view.findViewById(R.id.nav_pickup_text);
        navDestText = view.findViewById(R.id.nav_dest_text);
        buttonHolder = view.findViewById(R.id.button_holder);
        statusCard = view.findViewById(R.id.status_card);

        // Apply state if view was recreated (e.g. rotation or screen off/on)
        if (isRideInProgress) {
            // Restores the state set by toProgress or setText while no view existed.
            toProgress(pendingMessage != null ? pendingMessage : "Ride in progress");
        } else if (pendingMessage != null) {
            setText(pendingMessage);
        }

        // Extract driver and vehicle information from JSON
        String driverName = "Driver";
        String driverPhone = "N/A";
        String vehicleMake = "Unknown";
        String vehicleModel = "Unknown";
        String plateNumber = "N/A";
        String vehicleColor = "Unknown";
        String driverProfile = "";
        
        // Parse the JSON event data
        JSONObject eventJson = null;
        try {
            eventJson = new JSONObject(eventData);
            
            // Check if driver info is wrapped under "ride" key
            if (eventJson.has("ride") && !eventJson.isNull("ride")) {
                eventJson = eventJson.getJSONObject("ride");
                Log.i("DriverAcceptedBottomSheet", "Unwrapped ride object from JSON");
            }
            
            // Each field tries the camelCase key first, then the snake_case key, then the default;
            // for example {"plate_number":"AB1"} gives plateNumber "AB1", and an event with
            // neither key gives "N/A".
            driverName = eventJson.optString("driverName", eventJson.optString("driver_name", "Driver"));
            driverPhone = eventJson.optString("driverPhone", eventJson.optString("driver_phone", "N/A"));
            vehicleMake = eventJson.optString("vehicleMake", eventJson.optString("vehicle_make", "Unknown"));
            vehicleModel = eventJson.optString("vehicleModel", eventJson.optString("vehicle_model", "Unknown"));
            plateNumber = eventJson.optString("plateNumber", eventJson.optString("plate_number", "N/A"));
            vehicleColor = eventJson.optString("vehicleColor", eventJson.optString("vehicle_color", "Unknown"));
            driverProfile = eventJson.optString("driverProfile", eventJson.optString("driver_profile_picture", ""));
            
            // Extract rideId for SOS functionality
            rideId = eventJson.optInt("id", eventJson.optInt("ride_id", -1));
            Log.d("DriverAcceptedBottomSheet", "Extracted rideId: " + rideId);

            // Also extract location data for route information
            String pickupAddr = eventJson.optString("pickup_address",
                    eventJson.optString("pickup", "Pickup"));
            String destAddr = eventJson.optString("destination_address",
                    eventJson.optString("destination", "Destination"));
            // The route views were already found above, so these texts are applied immediately.
            setRouteInfo(pickupAddr, destAddr);

        } catch (JSONException e) {
            Log.e("DriverAcceptedBottomSheet", "Error parsing initial event data, using defaults: " + e.getMessage());
        }

        final String finalDriverPhone = driverPhone;
        // Stays null if the JSON text itself could not be parsed; after unwrapping it refers to
        // the inner "ride" object.
        final JSONObject finalEventJson = eventJson;

        // Populate UI with data
        TextView driverNameView = view.findViewById(R.id.driver_name);
        TextView vehiclePlateNumberView = view.findViewById(R.id.vehicle_plate);
        TextView vehicleModelView = view.findViewById(R.id.vehicle_model);
        ImageView driverProfileImage = view.findViewById(R.id.driver_image);
        // The tint is cleared and Glide is started only when a profile value exists and the
        // fragment is attached to an activity that is not finishing; otherwise the layout's
        // default image remains.
        if (driverProfileImage != null && driverProfile != null && !driverProfile.isEmpty()) {
            // Remove color tint so Glide-loaded images show their true colors
            driverProfileImage.setImageTintList(null);
            if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                Glide.with(this)
                        .load(Utils.getImageUrl(driverProfile))
                        .placeholder(R.drawable.ic_person)
                        .error(R.drawable.ic_person)
                        .into(driverProfileImage);
            }
        } else {
            Log.w("DriverAcceptedBottomSheet", "Driver profile image view is null or driver profile is empty");
        }

        if (driverNameView != null) {
            driverNameView.setText(driverName);
        }
        if (vehiclePlateNumberView != null) {
            vehiclePlateNumberView.setText("Plate: " + plateNumber);
        }
        if (vehicleModelView != null) {
            vehicleModelView.setText(vehicleMake + " " + vehicleModel + " • " + vehicleColor);
        }

        Log.i("Event","onViewCreated: " + finalEventJson);
        Log.i("Accepted Driver", "Name: " + driverName + " Phone: " + finalDriverPhone);

        // Close buttons
        MaterialButton closeHeaderButton = view.findViewById(R.id.close_header_button);
        MaterialButton closeActionButton = view.findViewById(R.id.close_driver_detail_button);
        Log.i("DriverAcceptedBottomSheet", "Close header button found: " + (closeHeaderButton != null));
        Log.i("DriverAcceptedBottomSheet", "Close action button found: " + (closeActionButton != null));

        // Both close buttons share this handler, so the single-dialog check covers taps on either
        // of them.
        View.OnClickListener closeClickListener = v -> {
            // Prevent multiple dialogs from stacking
            if (questionDialog != null && questionDialog.isShowing()) return;

            questionDialog = new AlertDialog.Builder(requireContext())
                    .setView(R.layout.dialog_confirmation)
                    .setCancelable(false)
                    .create();

            if (questionDialog.getWindow() != null) {
                questionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            questionDialog.show();
            // "Wait" dismisses only the confirmation dialog and leaves the sheet open.
            questionDialog.findViewById(R.id.btn_wait).setOnClickListener(vv -> questionDialog.dismiss());
            if (questionDialog.findViewById(R.id.btn_cancel) != null) {
                questionDialog.findViewById(R.id.btn_cancel).setOnClickListener(vv -> {
                    // Runs in this order: notify the listener, clear the saved ride entries, then
                    // close both dialogs; any exception from the preference step is swallowed so
                    // the dismissals still happen.
                    listener.onDriverAcceptedSheetClosed();
                    try {
                        requireActivity().getSharedPreferences(PREF_RIDE, android.content.Context.MODE_PRIVATE)
                                .edit().remove(KEY_RIDE_STATUS).remove(KEY_ACCEPTED_EVENT).apply();
                    } catch (Exception ignored) {}
                    questionDialog.dismiss();
                    dismiss();
                });
            }
        };

        if (closeHeaderButton != null) {
            closeHeaderButton.setOnClickListener(closeClickListener);
        }
        if (closeActionButton != null) {
            closeActionButton.setOnClickListener(closeClickListener);
        }

        // Call Driver button
        MaterialButton callDriverButton = view.findViewById(R.id.call_driver);
        Log.i("DriverAcceptedBottomSheet", "Call driver button found: " + (callDriverButton != null));
        if (callDriverButton != null) {
            callDriverButton.setOnClickListener(v -> {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Use finalDriverPhone which is already extracted
                if (!finalDriverPhone.isEmpty() && !"N/A".equals(finalDriverPhone)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + finalDriverPhone));
                    startActivity(callIntent);
                }

            });
        }

        // SOS button
        MaterialButton sosButton = view.findViewById(R.id.sos_button);
        if (sosButton != null) {
            sosButton.setOnClickListener(v -> {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                triggerSos();
            });
        }
    }
    /**
     * Stores the flag and message before touching any views, so the call also works while no view
     * exists and is replayed by onViewCreated; only the bottom close button is hidden, and the
     * header close stays available.
     */
    public void toProgress(String message){
        isRideInProgress = true;
        pendingMessage = message;
        if (statusMessage!= null){
            statusMessage.setText(message);
        }
        if (driverStatusMessage != null){
            driverStatusMessage.setText("Ride in Progress");
        }

        // Hide close button and show SOS button for safety
        if (getView() != null) {
            View cancelBtn = getView().findViewById(R.id.close_driver_detail_button);
            View sosBtn = getView().findViewById(R.id.sos_button);
            if (cancelBtn != null) cancelBtn.setVisibility(View.GONE);
            if (sosBtn != null) sosBtn.setVisibility(View.VISIBLE);
        }

        // Show route info and hide the ETA progress
        if (routeInfoContainer!= null)
            routeInfoContainer.setVisibility(View.VISIBLE);
        if (etaProgress !=null)
            etaProgress.setVisibility(View.GONE);
    }
    /**
     * Writes only to the view and keeps no copy, so an ETA set while no view exists is not shown
     * later.
     */
    public void setETA(String eta) {
        if (etaText != null) {
            etaText.setText("ETA: " + eta);
        }
    }
    /**
     * Also called from onViewCreated with the parsed addresses; each view is updated only if it
     * exists.
     */
    public void setRouteInfo(String pickup, String destination) {
        if (navPickupText != null) navPickupText.setText(pickup);
        if (navDestText != null) navDestText.setText(destination);
    }
    /**
     * Saves the message for onViewCreated in case the view does not exist yet.
     */
    public void setText(String message){
        this.pendingMessage = message;
        if (statusMessage!= null){
            statusMessage.setText(message);
        }
        
    }
    
    /**
     * Does nothing before the view exists or when the row is already hidden.
     */
    public void disableButtons(){
        if (buttonHolder != null && buttonHolder.getVisibility() == View.VISIBLE){
            buttonHolder.setVisibility(View.GONE);
        }
    }
    
    /**
     * Checks for a ride id first, then asks for confirmation, and only after that reads the stored
     * token and sends the request with a "Bearer " prefix.
     */
    private void triggerSos() {
        if (rideId == -1) {
            android.widget.Toast.makeText(requireContext(), "Error: Ride ID missing.", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        new AlertDialog.Builder(requireContext())
            .setTitle("Emergency SOS")
            .setMessage("Are you sure you want to trigger an SOS alert? This will immediately notify the admin and capture your current location.")
            .setPositiveButton("Trigger SOS", (dialog, which) -> {
                android.widget.Toast.makeText(requireContext(), "Sending SOS...", android.widget.Toast.LENGTH_SHORT).show();

                // Get token
                android.content.SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("auth", android.content.Context.MODE_PRIVATE);
                String authToken = "Bearer " + sharedPreferences.getString("token", "");

                com.zenrira.ecabpassengerapp.API.ApiService service = com.zenrira.ecabpassengerapp.API.ApiClient.getRetrofit().create(com.zenrira.ecabpassengerapp.API.ApiService.class);
                
                service.triggerSos(authToken, rideId).enqueue(new retrofit2.Callback<okhttp3.ResponseBody>() {
                    @Override
                    public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {
                        // The response can arrive after the sheet has been dismissed; returning
                        // early avoids requireContext throwing on a detached fragment.
                        if (!isAdded()) return;
                        if (response.isSuccessful()) {
                            android.widget.Toast.makeText(requireContext(), "SOS activated successfully! Admin has been notified.", android.widget.Toast.LENGTH_LONG).show();
                        } else {
                            android.widget.Toast.makeText(requireContext(), "Failed to activate SOS.", android.widget.Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
                        if (!isAdded()) return;
                        android.widget.Toast.makeText(requireContext(), "Network error while activating SOS.", android.widget.Toast.LENGTH_LONG).show();
                    }
                });
            })
            .setNegativeButton("Cancel", null)
            .show();
    }
}
