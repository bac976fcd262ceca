/*
 * Shows the end-of-ride sheet: a summary page with the route map, driver, time, distance, price
 * and addresses, an optional wallet authorization page, and a rating page. newInstance packs the
 * ride data into the argument Bundle, onCreate copies it into fields, and setupUI fills all three
 * ViewFlipper pages from those fields and wires their buttons. Children 0, 1 and 2 of the flipper
 * are summary, authorization and rating, and the buttons move between them by index.
 * authorizeWalletPayment and submitRating send the network requests and share the Retrofit service
 * and the "auth" token set up in onCreate.
 */
package com.zenrira.ecabpassengerapp.BottomSheetFragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.RatingRequest;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.osmdroid.views.MapView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Create this through newInstance so the ride data sits in the fragment arguments, which the
 * framework restores together with the fragment.
 */
public class RideEndedBottomSheet extends BottomSheetDialogFragment {

    /**
     * Called just before the sheet dismisses itself from the summary Close button, the
     * authorization Cancel button or a successful rating.
     */
    public interface OnRideEndedListener {
        void onRideClosed();
    }

    /**
     * Not stored in the arguments, so a recreated fragment has no listener until setListener is
     * called again; every call site null-checks it.
     */
    private OnRideEndedListener listener;
    public void setListener(OnRideEndedListener listener) { this.listener = listener; }

    /**
     * Bundle keys shared by newInstance and onCreate; a key renamed in one place but not the other
     * leaves the matching field at its default.
     */
    private static final String ARG_RIDE_ID = "ride_id";
    private static final String ARG_DRIVER_NAME = "driver_name";
    private static final String ARG_DRIVER_PROFILE = "driver_profile";
    private static final String ARG_RIDE_PRICE = "ride_price";
    private static final String ARG_TRIP_DURATION = "trip_duration";
    private static final String ARG_PICKUP = "pickup";
    private static final String ARG_DROPOFF = "dropoff";
    private static final String ARG_ROUTE = "route";
    private static final String ARG_CURRENT_LAT = "current_lat";
    private static final String ARG_CURRENT_LNG = "current_lng";
    private static final String ARG_PAYMENT_METHOD = "payment_method";
    private static final String ARG_TRIP_DISTANCE = "trip_distance";

    /**
     * Filled only in onCreate; without arguments they stay at 0, null or 0.0, and the views show
     * "null" text or a map centred at 0,0.
     */
    private int rideId;
    private String driverName;
    private String driverProfile;
    private String ridePrice;
    private String tripDuration;
    private String pickup;
    private String dropoff;
    private ArrayList<LatLng> route;
    private double currentLat;
    private double currentLng;
    private String paymentMethod;
    private String tripDistance;

    private ApiService apiService;
    private SharedPreferences authPreferences;

    /**
     * Every value goes into the argument Bundle; the route is stored as a parcelable list, which
     * works because LatLng is Parcelable.
     */
    public static RideEndedBottomSheet newInstance(int rideId, String driverName, String driverProfile,
                                                   String ridePrice, String tripDuration, String pickup,
                                                   String dropoff, ArrayList<LatLng> route, 
                                                   double currentLat, double currentLng, String paymentMethod, String tripDistance) {
        RideEndedBottomSheet fragment = new RideEndedBottomSheet();
        Bundle args = new Bundle();
        args.putInt(ARG_RIDE_ID, rideId);
        args.putString(ARG_DRIVER_NAME, driverName);
        args.putString(ARG_DRIVER_PROFILE, driverProfile);
        args.putString(ARG_RIDE_PRICE, ridePrice);
        args.putString(ARG_TRIP_DURATION, tripDuration);
        args.putString(ARG_PICKUP, pickup);
        args.putString(ARG_DROPOFF, dropoff);
        args.putParcelableArrayList(ARG_ROUTE, route);
        args.putDouble(ARG_CURRENT_LAT, currentLat);
        args.putDouble(ARG_CURRENT_LNG, currentLng);
        args.putString(ARG_PAYMENT_METHOD, paymentMethod);
        args.putString(ARG_TRIP_DISTANCE, tripDistance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rideId = getArguments().getInt(ARG_RIDE_ID);
            driverName = getArguments().getString(ARG_DRIVER_NAME);
            driverProfile = getArguments().getString(ARG_DRIVER_PROFILE);
            ridePrice = getArguments().getString(ARG_RIDE_PRICE);
            tripDuration = getArguments().getString(ARG_TRIP_DURATION);
            pickup = getArguments().getString(ARG_PICKUP);
            dropoff = getArguments().getString(ARG_DROPOFF);
            route = getArguments().getParcelableArrayList(ARG_ROUTE);
            currentLat = getArguments().getDouble(ARG_CURRENT_LAT);
            currentLng = getArguments().getDouble(ARG_CURRENT_LNG);
            // The default also applies when null was stored, so a null payment method from
            // newInstance reads back as "cash" and takes the non-wallet path.
            paymentMethod = getArguments().getString(ARG_PAYMENT_METHOD, "cash"); // Default to cash
            // Same rule as the payment method: a missing or null distance shows as "0.0 km".
            tripDistance = getArguments().getString(ARG_TRIP_DISTANCE, "0.0 km");
        }
        // Both objects are created once here and used later by authorizeWalletPayment and
        // submitRating, so those methods must not run before onCreate.
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        authPreferences = requireActivity().getSharedPreferences("auth", Context.MODE_PRIVATE);
        // Back press and touches outside do nothing; the sheet leaves only through its own
        // buttons, and onCreateDialog also blocks dragging it away.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ride_finished, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(view);
    }

    /**
     * Fills every page at once, so the wallet and rating pages are ready before the flipper shows
     * them. Each findViewById result is null-checked, so a layout without some view skips only
     * that part.
     */
    private void setupUI(View view) {
        ViewFlipper viewFlipper = view.findViewById(R.id.view_flipper);
        MapView osmMap = view.findViewById(R.id.summary_map_view);

        if (osmMap != null) {
            Context ctx = requireContext().getApplicationContext();
            // osmdroid reads its configuration from the default shared preferences; it is loaded
            // before any tiles are requested for this map.
            org.osmdroid.config.Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
            osmMap.setTileSource(org.osmdroid.tileprovider.tilesource.TileSourceFactory.MAPNIK);
            // The map is a static preview: pinch gestures are off and only the route or current
            // position is shown.
            osmMap.setMultiTouchControls(false);
            // This zoom stays in effect only for the no-route case; with a route, the bounding-box
            // zoom below replaces it.
            osmMap.getController().setZoom(15.0);

            if (route != null && !route.isEmpty()) {
                java.util.List<org.osmdroid.util.GeoPoint> geoPoints = new java.util.ArrayList<>();
                // The bounds start inverted so the first point sets all four. For points (9.00,
                // 38.70) and (9.05, 38.75) the box ends as north 9.05, east 38.75, south 9.00,
                // west 38.70.
                double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;

                for (LatLng point : route) {
                    geoPoints.add(new org.osmdroid.util.GeoPoint(point.latitude, point.longitude));
                    if (point.latitude < minLat) minLat = point.latitude;
                    if (point.latitude > maxLat) maxLat = point.latitude;
                    if (point.longitude < minLon) minLon = point.longitude;
                    if (point.longitude > maxLon) maxLon = point.longitude;
                }

                org.osmdroid.views.overlay.Polyline polyline = new org.osmdroid.views.overlay.Polyline();
                polyline.setPoints(geoPoints);
                // The route line is drawn in the app's orange at 10 px over the tiles.
                polyline.getOutlinePaint().setColor(ContextCompat.getColor(requireContext(), R.color.primary_orange));
                polyline.getOutlinePaint().setStrokeWidth(10f);
                osmMap.getOverlays().add(polyline);

                if (geoPoints.size() > 0) {
                    final org.osmdroid.util.BoundingBox boundingBox = new org.osmdroid.util.BoundingBox(maxLat, maxLon, minLat, minLon);
                    // Posted so the zoom runs after the map has been laid out and has a size; it
                    // animates and keeps 50 px of padding around the route.
                    osmMap.post(() -> osmMap.zoomToBoundingBox(boundingBox, true, 50));
                }
            } else {
                // With no route, the map centres on the passed current position at zoom 15.
                osmMap.getController().setCenter(new org.osmdroid.util.GeoPoint(currentLat, currentLng));
            }
        }

        TextView driverNameView = view.findViewById(R.id.summary_driver_name);
        if (driverNameView != null) driverNameView.setText(driverName);

        ImageView driverImageView = view.findViewById(R.id.summary_driver_image);
        // The photo loads only when a profile path exists and the fragment is attached to a
        // running activity; otherwise the layout's own image stays. Placeholder and error both
        // show the person icon.
        if (driverImageView != null && driverProfile != null && !driverProfile.isEmpty() && isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            com.bumptech.glide.Glide.with(this)
                    .load(Utils.getImageUrl(driverProfile))
                    .placeholder(R.drawable.ic_person)
                    .error(R.drawable.ic_person)
                    .into(driverImageView);
        }

        TextView timeView = view.findViewById(R.id.summary_time);
        // Time and distance are shown as passed in, prefixed with a label and not reformatted.
        if (timeView != null) timeView.setText("Time: " + tripDuration);

        TextView distanceView = view.findViewById(R.id.summary_distance);
        if (distanceView != null) distanceView.setText("Distance: " + tripDistance);

        TextView priceView = view.findViewById(R.id.summary_total_price);
        if (priceView != null) {
            // Wallet rides show the same price text in green and raise a toast each time the view
            // is built; other methods keep the default colour.
            if ("wallet".equalsIgnoreCase(paymentMethod)) {
                priceView.setText(ridePrice + " ETB");
                priceView.setTextColor(ContextCompat.getColor(requireContext(), R.color.green));
                
                // Show Toast notification for wallet payment
                Toast.makeText(requireContext(), "Payment of " + ridePrice + " ETB deducted from your wallet.", Toast.LENGTH_LONG).show();
            } else {
                priceView.setText(ridePrice + " ETB");
            }
        }

        TextView pickupView = view.findViewById(R.id.summary_pickup);
        if (pickupView != null) pickupView.setText(pickup);

        TextView dropoffView = view.findViewById(R.id.summary_dropoff);
        if (dropoffView != null) dropoffView.setText(dropoff);

        View btnClose = view.findViewById(R.id.btn_close_summary);
        if (btnClose != null) {
            btnClose.setOnClickListener(v -> {
                // The listener runs before dismiss so the host reacts while the fragment is still
                // attached.
                if (listener != null) listener.onRideClosed();
                dismiss();
            });
        }

        MaterialButton mainActionBtn = view.findViewById(R.id.btn_rate_driver_and_tip);
        if (mainActionBtn != null) {
            // The label and the target page both depend on the payment method: wallet goes to page
            // 1 for authorization, any other method goes straight to page 2 for rating.
            if ("wallet".equalsIgnoreCase(paymentMethod)) {
                mainActionBtn.setText("Authorize Payment");
            } else {
                mainActionBtn.setText("Rate Driver & Tip");
            }
            
            mainActionBtn.setOnClickListener(v -> {
                if (viewFlipper != null) {
                    viewFlipper.setInAnimation(requireContext(), R.anim.slide_in_right);
                    viewFlipper.setOutAnimation(requireContext(), R.anim.slide_out_left);
                    if ("wallet".equalsIgnoreCase(paymentMethod)) {
                        viewFlipper.setDisplayedChild(1); // Go to Authorization step
                    } else {
                        viewFlipper.setDisplayedChild(2); // Go to Rating step
                    }
                }
            });
        }

        // Authorization Step logic
        TextView authPriceView = view.findViewById(R.id.auth_ride_price);
        if (authPriceView != null) authPriceView.setText(ridePrice + " ETB");

        TextInputEditText authPasswordInput = view.findViewById(R.id.auth_password_input);
        MaterialButton btnConfirmPay = view.findViewById(R.id.btn_confirm_wallet_pay);
        ImageView btnBackAuth = view.findViewById(R.id.btn_back_auth);
        TextView btnCancelAuth = view.findViewById(R.id.btn_cancel_auth);

        if (btnConfirmPay != null) {
            btnConfirmPay.setOnClickListener(v -> {
                // The password is sent as typed, without trimming; only a fully empty field is
                // rejected before any request.
                String password = authPasswordInput != null ? authPasswordInput.getText().toString() : "";
                if (password.isEmpty()) {
                    Toast.makeText(requireContext(), "Please enter your password", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // The button is disabled before the request so repeated taps cannot send the
                // payment twice; authorizeWalletPayment re-enables it on every failure path.
                btnConfirmPay.setEnabled(false);
                btnConfirmPay.setText("Processing...");
                
                authorizeWalletPayment(password, btnConfirmPay, viewFlipper);
            });
        }

        if (btnBackAuth != null) {
            btnBackAuth.setOnClickListener(v -> {
                if (viewFlipper != null) {
                    // Reverse slide direction from the forward move, so returning to the summary
                    // reads as going back.
                    viewFlipper.setInAnimation(requireContext(), android.R.anim.slide_in_left);
                    viewFlipper.setOutAnimation(requireContext(), android.R.anim.slide_out_right);
                    viewFlipper.setDisplayedChild(0); // Back to Summary
                }
            });
        }

        if (btnCancelAuth != null) {
            btnCancelAuth.setOnClickListener(v -> {
                // Closes the whole sheet without sending any payment request, the same way the
                // summary Close button does.
                if (listener != null) listener.onRideClosed();
                dismiss();
            });
        }

        TextView ratingDriverName = view.findViewById(R.id.rating_driver_name);
        if (ratingDriverName != null) ratingDriverName.setText(driverName);

        ImageView ratingDriverImage = view.findViewById(R.id.rating_driver_image);
        if (ratingDriverImage != null && driverProfile != null && !driverProfile.isEmpty() && isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            com.bumptech.glide.Glide.with(this)
                    .load(Utils.getImageUrl(driverProfile))
                    .placeholder(R.drawable.ic_person)
                    .error(R.drawable.ic_person)
                    .into(ratingDriverImage);
        }

        ImageView btnCloseRatingView = view.findViewById(R.id.btn_close_rating);
        if (btnCloseRatingView != null) {
            // The icon is swapped to a back arrow because this button goes to an earlier page
            // rather than closing the sheet.
            btnCloseRatingView.setImageResource(R.drawable.ic_arrow_back);
            btnCloseRatingView.setOnClickListener(v -> {
                if (viewFlipper != null) {
                    viewFlipper.setInAnimation(requireContext(), android.R.anim.slide_in_left);
                    viewFlipper.setOutAnimation(requireContext(), android.R.anim.slide_out_right);
                    
                    // If wallet, go back to auth, otherwise go back to summary
                    if ("wallet".equalsIgnoreCase(paymentMethod)) {
                        viewFlipper.setDisplayedChild(1);
                    } else {
                        viewFlipper.setDisplayedChild(0);
                    }
                }
            });
        }

        MaterialButton submitRatingBtn = view.findViewById(R.id.btn_submit_rating);
        if (submitRatingBtn != null) {
            submitRatingBtn.setOnClickListener(v -> {
                // The rating bar and comment are looked up on each tap, so the values sent are the
                // ones on screen at that moment.
                RatingBar ratingBar = view.findViewById(R.id.rating_bar);
                TextInputEditText commentInput = view.findViewById(R.id.rating_comment_input);
                if (ratingBar != null) {
                    float rating = ratingBar.getRating();
                    // A rating of 0 means nothing was selected. Half stars are rounded half up, so
                    // 3.5 is sent as 4.
                    if (rating > 0) {
                        String comment = commentInput != null ? commentInput.getText().toString().trim() : "";
                        int ratingInt = Math.round(rating);
                        submitRatingBtn.setEnabled(false);
                        submitRatingBtn.setText("Submitting...");
                        submitRating(ratingInt, comment, submitRatingBtn);
                    } else {
                        Toast.makeText(requireContext(), "Please select a rating", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Checks for a stored token, then sends the ride id and password. On success it clears the
     * stored ride state and moves to the rating page; on any failure it restores the button so the
     * user can retry.
     */
    private void authorizeWalletPayment(String password, MaterialButton btn, ViewFlipper flipper) {
        String rawToken = authPreferences.getString("token", "");
        // An empty stored token becomes null and stops here before any request, with the button
        // restored.
        String token = rawToken.isEmpty() ? null : "Bearer " + rawToken;
        if (token == null) {
            Toast.makeText(requireContext(), "Session expired. Please login again.", Toast.LENGTH_SHORT).show();
            btn.setEnabled(true);
            btn.setText("Confirm & Pay");
            return;
        }

        // Retrofit on Android runs these callbacks on the main thread, so they can update views
        // directly.
        apiService.confirmWalletPayment(token, rideId, password).enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                // Like the rating callbacks, these skip UI work when the sheet was dismissed or
                // detached while the request was in flight.
                if (!isAdded()) return;
                // Any 2xx response counts as a completed payment; the response body is not read.
                if (response.isSuccessful()) {
                    Toast.makeText(requireContext(), "Payment successful!", Toast.LENGTH_SHORT).show();
                    // Clear locally stored ride state
                    requireContext().getSharedPreferences("ride", Context.MODE_PRIVATE).edit()
                            .remove("status")
                            .remove("accepted_event")
                            .apply();
                    // The ride's "status" and "accepted_event" are cleared from the "ride"
                    // preferences only on this wallet success path.
                    if (flipper != null) {
                        flipper.setInAnimation(requireContext(), R.anim.slide_in_right);
                        flipper.setOutAnimation(requireContext(), R.anim.slide_out_left);
                        // The flipper is passed in from setupUI, so the rating page shown here is
                        // the same one the summary button would open.
                        flipper.setDisplayedChild(2); // Go to Rating step
                    }
                } else {
                    btn.setEnabled(true);
                    btn.setText("Confirm & Pay");
                    String errorMessage = "Payment failed";
                    try {
                        if (response.errorBody() != null) {
                            // The error body is read once and parsed as JSON; its "message" field
                            // replaces the default text when present. If reading or parsing fails,
                            // the error is logged and "Payment failed" is shown.
                            org.json.JSONObject errorJson = new org.json.JSONObject(response.errorBody().string());
                            errorMessage = errorJson.optString("message", errorMessage);
                        }
                    } catch (Exception e) {
                        android.util.Log.e("WalletPayment", "Error parsing error response", e);
                    }
                    Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                // A network or conversion failure leaves no server message, so the throwable's own
                // message is shown after the button is restored.
                if (!isAdded()) return;
                btn.setEnabled(true);
                btn.setText("Confirm & Pay");
                Toast.makeText(requireContext(), "Network error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The token is prefixed without an emptiness check, so an empty stored token is sent as just
     * "Bearer ", and the server's reply decides the outcome.
     */
    private void submitRating(int rating, String comment, MaterialButton rateButton) {
        String token = "Bearer " + authPreferences.getString("token", "");
        RatingRequest request = new RatingRequest(rating, comment);

        apiService.rateRide(token, rideId, request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) return;
                requireActivity().runOnUiThread(() -> {
                    // Only a 2xx reply ends the flow; the listener is notified and the sheet
                    // closes.
                    if (response.isSuccessful()) {
                        Toast.makeText(requireContext(), "Thank you for your rating!", Toast.LENGTH_SHORT).show();
                        if (listener != null) listener.onRideClosed();
                        dismiss();
                    } else {
                        // The button is restored before the error body is read, so it is usable
                        // again whichever way that read ends.
                        rateButton.setEnabled(true);
                        rateButton.setText("Submit Rating");
                        try {
                            // The server's error text goes only to the log; the user sees a
                            // generic message, and a read failure gives a shorter one.
                            String errorBody = response.errorBody() != null ? response.errorBody().string() : "Unknown error";
                            Log.e("Rating Error", "Error response: " + errorBody);
                            Toast.makeText(requireContext(), "Failed to submit rating. Please try again.", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Toast.makeText(requireContext(), "Failed to submit rating", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                requireActivity().runOnUiThread(() -> {
                    // A network failure restores the button and logs the throwable message;
                    // nothing is retried automatically.
                    rateButton.setEnabled(true);
                    rateButton.setText("Submit Rating");
                    Log.e("Rating Error", "Network error: " + t.getMessage());
                    Toast.makeText(requireContext(), "Network error. Please check your connection.", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment builds a BottomSheetDialog, so the cast holds and gives access
        // to its sheet view.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The sheet view and its behavior are looked up when the dialog is shown, because that is
        // when the dialog's content is in place.
        dialog.setOnShowListener(d -> {
            BottomSheetDialog d_ = (BottomSheetDialog) d;
            View bottomSheet = d_.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                // Force it to be expanded
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Disable dragging
                behavior.setDraggable(false);
            }
        });
        return dialog;
    }
}
