package com.zenrira.ecabpassengerapp.MainFragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.PolyUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.RideRequest;
import com.zenrira.ecabpassengerapp.API.Responses.NearbyDriversResponse;
import com.zenrira.ecabpassengerapp.API.ServerConfig;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.ConfirmRideBottomSheet;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.DriverAcceptedBottomSheet;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.RideCancelledSafetyBottomSheet;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.RideEndedBottomSheet;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.RideRequestBottomSheet;
import com.zenrira.ecabpassengerapp.BottomSheetFragments.WaitForDriverBottomSheet;
import com.zenrira.ecabpassengerapp.MainActivity;
import com.zenrira.ecabpassengerapp.Model.CompanyRide;
import com.zenrira.ecabpassengerapp.Model.Passenger;
import com.zenrira.ecabpassengerapp.ProfileActivity;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Utils.DataManager;
import com.zenrira.ecabpassengerapp.Utils.NetworkUtils;
import com.zenrira.ecabpassengerapp.Utils.RideManager;
import com.zenrira.ecabpassengerapp.Utils.Utils;
import com.zenrira.ecabpassengerapp.WalletActivity;
import com.zenrira.ecabpassengerapp.Websocket.PusherManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that every getMapAsync(this) call lands in onMapReady, whether
 * it comes from the first location fix, the delayed refresh or a rebuilt map fragment, and
 * onMapReady re-runs the full map setup each time.
 */
public class MainMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * enterMapPickerMode makes this pin visible and exitMapPickerMode hides it.
     * finalizeMapSelection takes the map's camera target as the chosen point, not this view's
     * position.
     */
    private View centerPin;
    private MaterialCardView mapSelectionConfirmCard;
    private Button confirmSelectionBtn, cancelSelectionBtn;
    
    /**
     * These floating buttons and the search card are hidden together whenever a ride phase takes
     * over the screen. Several close and stop handlers show them again, so a change to which
     * controls hide usually has to be repeated in each of those places.
     */
    private FloatingActionButton getCurrentLocationBtn, settingsFab;
    private MaterialCardView searchCard;
    /**
     * Bottom sheets are looked up by tag in the parent fragment manager before use, so these
     * fields may hold an instance restored after recreation rather than one created here.
     */
    private WaitForDriverBottomSheet waitForDriverBottomSheet;
    private DriverAcceptedBottomSheet driverAcceptedBottomSheet;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * The last location fix used as the map center, the search ring fallback and the "You are
     * here" marker. getLastLocation and useLocation set it and also copy it into
     * Passenger.currentLocation.
     */
    private Location currentLocation;
    /**
     * Starts as the directions overview polyline from drawRoute and is sent with ride requests.
     * Once a driver is assigned, it is replaced by the driver's encoded_polyline, and comparing
     * against it skips redrawing an unchanged route. resetMapAfterRide clears it.
     */
    private String lastEncodedPolyline;
    /**
     * Display texts for distance and duration from the first leg of the directions response,
     * passed unchanged to requestRide and to the rebook path. They stay null until drawRoute's
     * response arrives.
     */
    private String lastRouteDistance;
    private String lastRouteDuration;
    /**
     * True while the user is choosing a point by panning the map. enterMapPickerMode sets it and
     * exitMapPickerMode clears it.
     */
    private boolean isPickingFromMap = false;

    /**
     * Picks which pair finalizeMapSelection writes: the pickup address and point when true, the
     * dropoff pair otherwise.
     */
    private boolean isPickingPickup = false;
    /**
     * The last vehicle type chosen on the confirm sheet. The cancellation sheet's rebook action
     * reuses it so the new request asks for the same type.
     */
    private int selectedVehicleTypeId = 1; // Default vehicle type if not set

    /**
     * Only initializeEmployeeMode writes this, from Passenger.isEmployeeMode(), and only
     * refreshForModeChange reaches that method. Until then the flag keeps its initial false.
     */
    private boolean isEmployeeMode = false;
    private CompanyRide activeCompanyRide = null;
    
    /**
     * Key for the ride status that drives the whole screen. This class writes requesting, waiting,
     * accepted, arrived, started, ended, pending_payment, cancelled and failed. fetchActiveRide
     * may also store another server status as received, and restoreUIStateFromStatus also handles
     * matched.
     */
    private static final String KEY_RIDE_STATUS = "status";
    /**
     * Key for raw ride JSON: the accepted event, the server's ride object or a driver cancellation
     * event. restoreUIStateFromStatus parses it to rebuild driver, route and fare details after a
     * restart.
     */
    private static final String KEY_ACCEPTED_EVENT = "accepted_event";
    private static final String KEY_PICKUP_ADDRESS = "pickup_address";
    /**
     * Coordinates are stored as decimal strings, and an empty string marks a missing value.
     * restoreRouteCoordinates needs all four to be non-empty before it rebuilds the route.
     */
    private static final String KEY_PICKUP_LAT = "pickup_lat";
    private static final String KEY_PICKUP_LNG = "pickup_lng";
    private static final String KEY_DROPOFF_LAT = "dropoff_lat";
    private static final String KEY_DROPOFF_LNG = "dropoff_lng";
    private static final String KEY_DROPOFF_ADDRESS = "dropoff_address";
    /**
     * These keys mark a commute session written by startCompanyRideSession. startRideSession reads
     * them to refuse a personal booking while a commute is started or arrived.
     */
    private static final String KEY_COMPANY_RIDE_ID = "company_ride_id";
    private static final String KEY_IS_COMPANY_RIDE = "is_company_ride";
    /**
     * Name of the SharedPreferences file that holds every ride key. ridePreferences and the direct
     * getSharedPreferences calls open this same file.
     */
    private static final String PREF_RIDE = "ride";
    /**
     * While true, driver updates reposition the camera: a heading-up view during a started ride,
     * otherwise a view fitting the driver and pickup. A user gesture turns it off when no ride is
     * active, and the location button and handleStartedStatus turn it back on.
     */
    private boolean isNavigationMode = true;
    
    /**
     * Throttle timestamps in epoch milliseconds. If driver updates arrive every two seconds, the
     * ETA is recomputed at most every 30 seconds and the camera moved at most every five. Setting
     * lastCameraUpdateTime to 0 lets the next update move the camera at once.
     */
    private long lastETACalculationTime = 0;
    private static final long ETA_RECALCULATION_INTERVAL = 30000; // 30 seconds
    private long lastCameraUpdateTime = 0;
    private static final long CAMERA_UPDATE_INTERVAL = 5000; // 5 seconds

    /**
     * Created on first show and reused afterwards. A 30-second timer in showLoadingDialog hides it
     * if neither onMapReady nor an error path has done so.
     */
    private AlertDialog loadingDialog;
    private ConfirmRideBottomSheet confirmRideBottomSheet;
    private RideRequestBottomSheet rideRequestBottomSheet;
    private DataManager dataManager;
    private SharedPreferences authPreferences;
    private SharedPreferences ridePreferences;
    /**
     * Rebuilt in every onResume and unregistered in onPause, so ride events are handled only while
     * the fragment is resumed.
     */
    private BroadcastReceiver pusherEventReceiver;
    private boolean pusherEventsBound = false;
    private boolean isSearching = false;
    /**
     * The single search ring drawn around the pickup point. It is separate from the per-driver
     * pulses in pulsingCircles, and clearAnimationOnly removes it.
     */
    private ValueAnimator pulseAnimator;
    private Circle pulseCircle;
    private MaterialCardView rideRequestCard;
    /**
     * Holds the company rides child fragment in employee mode and is visible while the map
     * fragment is hidden.
     */
    private View companyRidesContainer;
    private CompanyRidesFragmentRefactored companyRidesFragment;




    /**
     * The current trip endpoints. The request sheet, the map picker or restoreRouteCoordinates
     * fill them, and ride requests, route drawing, camera targets and the ETA read them.
     */
    private String pickupAddress;
    private LatLng pickupLatLng;
    private String dropoffAddress;
    private LatLng dropoffLatLng;
    private GoogleMap map;
    private ApiService apiService;
    /**
     * Driver list from the latest nearby drivers response. The only other use is its size, shown
     * as the driver count during an expanded search.
     */
    private List<NearbyDriversResponse.Driver> drivers;
    /**
     * Name of the private location channel of the assigned driver, or null. The old channel is
     * always unsubscribed before a new one is stored, so at most one is held here, and
     * resetMapAfterRide releases it.
     */
    private String assignedDriverChannel = null;

    private TextView driverNameText;
    private TextView driverPhoneText;
    private TextView waitingDriverText;
    private RideManager rideManager;
    /**
     * Server id of the ride being requested or tracked, or -1 for none. The close and retry
     * handlers call RideManager only when it is set.
     */
    private int currentRideId = -1;
    private FloatingActionButton walletFab;

    private RideRequest rideRequest = null;
    /**
     * Decoded points of the last route drawn or received. The ride ended sheet uses them as the
     * trip outline when no traveled points were recorded.
     */
    private List<LatLng> lastDrawnRoute;

    /**
     * Route line of the assigned driver, kept so later location updates can replace its points
     * instead of adding a new line. Every map.clear() path nulls it so the next update creates a
     * fresh line.
     */
    private Polyline routePolyline;
    /**
     * Positions actually covered during a started ride. handleDriverLocationUpdate appends to it,
     * and it is drawn as a thinner line beneath the route.
     */
    private Polyline traveledPolyline;
    private List<LatLng> traveledRoute = new ArrayList<>();

    /**
     * Id of the driver serving the ride, or -1. handleDriverLocationUpdate compares every incoming
     * driver id against it to decide whether to follow the driver, trace the trip and update the
     * ETA.
     */
    private int assignedDriverId = -1;
    /**
     * Last known position of the matched or assigned driver, taken from a matched or redirect
     * response or from a location event. It places the driver marker and camera when the accepted
     * state is drawn.
     */
    private LatLng matchedDriverLatLng;
    private Timer timer = new Timer();

    /**
     * Grid cell key of the last handled location, in the form latCell:lngCell. An equal key lets
     * updateDriverLocationSubscriptions return without touching any subscription.
     */
    private String currentGridKey = "";
    /**
     * Grid channel names currently bound. Each cell change replaces the whole list with the nine
     * channels around the new cell.
     */
    private List<String> subscribedGridChannels = new ArrayList<>();

    /**
     * Per-driver map state keyed by driver id: the marker, the pending frame runnable of its move
     * animation, and its pulse circle and animator. clearAllDriverAnimations empties the last
     * three maps but leaves the markers.
     */
    private Map<Integer, Marker> driverMarkers = new HashMap<>();
    private Map<Integer, Runnable> activeDriverAnimations = new HashMap<>();
    /**
     * Runs marker animation frames on the main thread. Removing a runnable from it stops that
     * driver's animation.
     */
    private final Handler animationHandler = new Handler(Looper.getMainLooper());
    private Map<Integer, Circle> pulsingCircles = new HashMap<>();
    private Map<Integer, ValueAnimator> pulsingAnimators = new HashMap<>();
    /**
     * A notification intent that arrived while the fragment was detached. onResume replays it once
     * and clears it.
     */
    private Intent pendingNotificationIntent;

    private enum RideStatus {
        REQUEST_RIDE_APPROVAL,
        WAITING_FOR_DRIVER,
        RIDE_ACCEPTED,
        DRIVER_ARRIVED,
        RIDE_STARTED,
        RIDE_ENDED
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_map, container, false);
    }

    /**
     * Returns a label such as "35 min", "2 hr" or "1 hr 35 min" for the time between two server
     * timestamps. Each timestamp may be "yyyy-MM-dd HH:mm:ss" or an ISO form with a T and a
     * literal Z. Any parse failure, including an empty string, is logged and gives "Unknown".
     */
    private String calculateTripDuration(String startedAt, String completedAt) {
        try {
            java.text.SimpleDateFormat inputFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
            java.text.SimpleDateFormat isoFormat = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.getDefault());
            
            // SimpleDateFormat's SSS reads milliseconds, so any fractional digits past three are
            // cut first: ".123456Z" becomes ".123Z", and a value with exactly three digits passes
            // through unchanged.
            java.util.Date startTime = startedAt.contains("T") ? isoFormat.parse(startedAt.replaceFirst("(\\.\\d{3})\\d+", "$1")) : inputFormat.parse(startedAt);
            java.util.Date endTime = completedAt.contains("T") ? isoFormat.parse(completedAt.replaceFirst("(\\.\\d{3})\\d+", "$1")) : inputFormat.parse(completedAt);
            
            if (startTime != null && endTime != null) {
                // Integer division drops partial minutes: 119 seconds gives 1. A negative span,
                // with the end before the start, also falls below 1 and returns "< 1 min".
                long durationMinutes = (endTime.getTime() - startTime.getTime()) / (1000 * 60);
                
                if (durationMinutes < 1) {
                    return "< 1 min";
                } else if (durationMinutes < 60) {
                    return durationMinutes + " min";
                } else {
                    // For 95 minutes, hours is 1 and minutes is 35, giving "1 hr 35 min". For 120
                    // minutes the remainder is 0 and the label is "2 hr".
                    long hours = durationMinutes / 60;
                    long minutes = durationMinutes % 60;
                    if (minutes == 0) {
                        return hours + " hr";
                    } else {
                        return hours + " hr " + minutes + " min";
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Trip Duration", "Error calculating duration: " + e.getMessage());
        }
        return "Unknown";
    }

    /**
     * Returns the map to its idle browsing state after a ride ends, is cancelled or is closed. It
     * releases the assigned driver's channel and id, drops the route and the matched position,
     * shows the request card, and redraws the user marker and nearby drivers.
     */
    private void resetMapAfterRide() {
        if (assignedDriverChannel != null) {
            PusherManager.getInstance().unsubscribeChannel(assignedDriverChannel);
            assignedDriverChannel = null;
        }
        assignedDriverId = -1;
        lastEncodedPolyline = null;
        // Nulling matters as much as removing: handleDriverLocationUpdate reuses a non-null
        // routePolyline by setting its points, so a stale reference would leave the next ride's
        // route undrawn.
        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }
        matchedDriverLatLng = null;
        if (rideRequestCard != null) {
            rideRequestCard.setVisibility(View.VISIBLE);
        }
        // Without both a map and a location fix the old overlays stay. With them, map.clear()
        // wipes every marker and line before the user marker is re-added and fetchNearbyDrivers
        // refills the drivers.
        if (map != null && currentLocation != null) {
            map.clear();
            LatLng currentPos = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            map.addMarker(new MarkerOptions().position(currentPos).title("You are here"));
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPos, 15f));
            fetchNearbyDrivers(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
    }

    /**
     * Shows a promotion dialog from an event payload. It uses title, message and an optional
     * data.image URL, and defaults to "Promotion" and an empty message. A payload that is not
     * valid JSON is only logged.
     */
    private void handlePromotionEvent(String eventData) {
        if (!isAdded()) return;
        try {
            Log.d("Promotion", "Received event data: " + eventData);
            org.json.JSONObject json = new org.json.JSONObject(eventData);
            String title = json.optString("title", "Promotion");
            String message = json.optString("message", "");
            String imageUrl = "";
            
            org.json.JSONObject data = json.optJSONObject("data");
            if (data != null) {
                imageUrl = data.optString("image", "");
            }
            
            String finalImageUrl = imageUrl;
            requireActivity().runOnUiThread(() -> {
                // Checked again inside the posted runnable because the fragment can be detached
                // between posting and running.
                if (!isAdded()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_promotion, null);
                
                TextView titleView = dialogView.findViewById(R.id.dialog_title);
                TextView messageView = dialogView.findViewById(R.id.dialog_message);
                ImageView imageView = dialogView.findViewById(R.id.dialog_image);
                View closeBtn = dialogView.findViewById(R.id.dialog_close_btn);
                View actionBtn = dialogView.findViewById(R.id.dialog_action_btn);
                
                titleView.setText(title);
                messageView.setText(message);
                
                // With no image URL the image view is hidden. With a URL, Glide shows ic_car while
                // loading and keeps ic_car if loading fails.
                if (!finalImageUrl.isEmpty()) {
                    Glide.with(requireContext())
                         .load(finalImageUrl)
                         .placeholder(R.drawable.ic_car)
                         .error(R.drawable.ic_car)
                         .centerCrop()
                         .into(imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                
                AlertDialog dialog = builder.setView(dialogView).create();
                // A transparent window background lets the dialog layout's own shape show instead
                // of the default dialog frame.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                
                closeBtn.setOnClickListener(v -> dialog.dismiss());
                actionBtn.setOnClickListener(v -> dialog.dismiss());
                
                dialog.show();
            });
        } catch (Exception e) {
            Log.e("BackendMessage", "Error parsing message: " + e.getMessage());
        }
    }

    /**
     * Sets up services, preferences and every click listener, then either starts map setup or asks
     * MainActivity to check permissions. In the second case onLocationPermissionsGranted and
     * refreshMap are the public ways to start map setup later.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstance) {
        // The location client is kept across view recreations, so it is created only the first
        // time.
        if (fusedLocationProviderClient == null) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        }
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        dataManager = DataManager.getInstance(requireContext());
        authPreferences = requireActivity().getSharedPreferences("auth", Context.MODE_PRIVATE);
        ridePreferences = requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE);

        companyRidesContainer = view.findViewById(R.id.company_rides_container);
        MaterialButton requestRideButton = view.findViewById(R.id.ride_request_btn);

        // Both the stored mode flag and the passenger's employee flag must be set.
        // refreshForModeChange applies the same rule when the mode changes later.
        if (isEmployeeMode && Passenger.isEmployee) {
            requestRideButton.setVisibility(View.GONE);
        }

        getCurrentLocationBtn = view.findViewById(R.id.get_current_location);
        settingsFab = view.findViewById(R.id.settings_fab);
        searchCard = view.findViewById(R.id.search_card);
        
        TextView searchHintText = view.findViewById(R.id.search_hint_text);

        walletFab = view.findViewById(R.id.wallet_fab);

        // Shared by the location button during an active ride. It re-enables follow mode and
        // zeroes lastCameraUpdateTime so the next driver update moves the camera straight away.
        View.OnClickListener rideLocationClick = v -> {
            String status = ridePreferences.getString(KEY_RIDE_STATUS, "");
            if (map != null && rideInCourse()) {
                isNavigationMode = true;
                lastCameraUpdateTime = 0;
                // Before pickup, while accepted or arrived, the camera frames the driver and the
                // pickup point. After that it frames the driver and the dropoff point.
                LatLng target = ("accepted".equals(status) || "arrived".equals(status)) ? pickupLatLng : dropoffLatLng;
                if (matchedDriverLatLng != null && target != null) {
                     animateCameraToShowBoth(matchedDriverLatLng, target, 200);
                } else if (matchedDriverLatLng != null) {
                     map.animateCamera(CameraUpdateFactory.newLatLngZoom(matchedDriverLatLng, 15f));
                } else {
                     if (currentLocation != null && map != null) map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 15f));
                }
            } else {
                if (currentLocation != null && map != null) map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 15f));
            }
        };

        // RideManager sends ride requests and reports their outcome through this listener. A
        // confirmed ride goes to handleRideConfirmed, which starts the waiting phase.
        rideManager = new RideManager(requireContext());
        rideManager.setListener(new RideManager.RideEventListener() {
            @Override public void onRideRequested() {} 

            @Override
            public void onRideConfirmed(JSONObject rideData) {
                handleRideConfirmed(rideData);
            }


            @Override public void onFindingPoolMatch() {} 
            // Stored as a search, so the service's gate passes the pool.confirmed or pool.rejected that answers it.
            @Override public void onPoolRequestSent() { ridePreferences.edit().putString(KEY_RIDE_STATUS, "waiting").apply(); }
            @Override
            public void onPoolMatchFallback(boolean accepts_pooling) {
                Log.w("PoolRequest", "Failed to find direct pool");
                requireActivity().runOnUiThread(() -> {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // Checked after the delay because the fragment may have been detached
                        // during the 2.5 seconds.
                        if (!isAdded()) return;
                        isSearching = false;
                        clearAnimationOnly();
                        if (waitForDriverBottomSheet != null && waitForDriverBottomSheet.isAdded())
                            waitForDriverBottomSheet.dismiss();
                        Toast.makeText(requireContext(), "No pool match found. Please choose a regular ride.", Toast.LENGTH_LONG).show();
                        if (confirmRideBottomSheet != null) {
                            confirmRideBottomSheet.resetButtonState();
                            if (!confirmRideBottomSheet.isAdded())
                                confirmRideBottomSheet.show(getParentFragmentManager(), "ConfirmRideBottomSheet");
                        }
                    }, 2500);
                });
            }
            // Restarts the search ring at the default 1000-metre radius.
            @Override public void onRideRetry() {
                startSearchAnimation();
                Toast.makeText(requireContext(), "Retrying request...", Toast.LENGTH_SHORT).show();
            }
            // Resets the confirm button so the user can try again after a failed request.
            @Override
            public void onError(String message) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
                if (confirmRideBottomSheet != null && confirmRideBottomSheet.isAdded()) confirmRideBottomSheet.resetButtonState();
            }
        });
        

        rideRequestCard = view.findViewById(R.id.ride_request_card);
        TextView pickupLocationText = view.findViewById(R.id.pickup_location_text);
        TextView dropoffLocationText = view.findViewById(R.id.dropoff_location_text);


        centerPin = view.findViewById(R.id.center_pin);
        mapSelectionConfirmCard = view.findViewById(R.id.map_selection_confirm_card);
        confirmSelectionBtn = view.findViewById(R.id.confirm_selection_btn);
        cancelSelectionBtn = view.findViewById(R.id.cancel_selection_btn);
        
        // Confirm geocodes the point under the map center. Cancel returns to the request sheet
        // with the stored endpoints unchanged.
        confirmSelectionBtn.setOnClickListener(v -> finalizeMapSelection());
        cancelSelectionBtn.setOnClickListener(v -> exitMapPickerMode());

        driverNameText = view.findViewById(R.id.driver_name);
        driverPhoneText = view.findViewById(R.id.driver_phone);

        // The host activity is cast to MainActivity here and elsewhere, so this fragment only
        // works inside that activity.
        if (!noLocationPermission() && ((MainActivity) requireActivity()).isGPSEnabled()) {
            Log.d("MainMapFragment", "Permissions granted and GPS enabled, initializing map");
            initializeMap();
        } else {
            Log.d("MainMapFragment", "Permissions or GPS not ready, requesting permission check");
            ((MainActivity) requireActivity()).checkPermissionsWhenNeeded();
        }

        // After a recreation the sheets are still attached under these tags, so the fields are
        // pointed at those instances instead of creating duplicates.
        confirmRideBottomSheet = (ConfirmRideBottomSheet) getParentFragmentManager().findFragmentByTag("ConfirmRideBottomSheet");
        waitForDriverBottomSheet = (WaitForDriverBottomSheet) getParentFragmentManager().findFragmentByTag("WaitForDriverBottomSheet");
        if (waitForDriverBottomSheet == null) {
            waitForDriverBottomSheet = WaitForDriverBottomSheet.getInstance(new WaitForDriverBottomSheet.WaitForDriverBottomSheetInterface() {
                @Override public void onWaitForDriverBottomSheetClosed() { handleWaitForDriverClosed(); }
                @Override public void onRetryClicked() { handleWaitForDriverRetry(); }
            });
        } else {
            // A restored waiting sheet gets a new listener so its close and retry callbacks reach
            // this fragment instance.
            waitForDriverBottomSheet.setListener(new WaitForDriverBottomSheet.WaitForDriverBottomSheetInterface() {
                @Override public void onWaitForDriverBottomSheetClosed() { handleWaitForDriverClosed(); }
                @Override public void onRetryClicked() { handleWaitForDriverRetry(); }
            });
        }
        driverAcceptedBottomSheet = (DriverAcceptedBottomSheet) getParentFragmentManager().findFragmentByTag("DriverAcceptedBottomSheet");

        // Every booking entry point first writes the "requesting" status, which startRideSession
        // may refuse during a commute, and then opens an empty request sheet.
        requestRideButton.setOnClickListener(v -> {
            startRideSession();
            showRideRequestBottomSheet(null, null, null, null);
        });

        // During an active ride the button frames the ride. Otherwise it re-reads the location and
        // nearby drivers, or rebuilds the map when there is no map or fix yet.
        getCurrentLocationBtn.setOnClickListener(v -> {
            if (map != null && rideInCourse()) {
                rideLocationClick.onClick(v);
                return;
            }
            if (currentLocation != null && map != null) {
                getLastLocation(); // This will use cached location and refresh map
                // Fetch nearby drivers immediately if we have location
                fetchNearbyDrivers(currentLocation.getLatitude(), currentLocation.getLongitude());
            } else {
                Log.d("MainMapFragment", "Manual location refresh requested");
                Toast.makeText(getContext(), "Refreshing map and location...", Toast.LENGTH_SHORT).show();
                refreshMap();
            }
        });

        searchCard.setOnClickListener(v -> {
            startRideSession();
            showRideRequestBottomSheet(null, null, null, null);
        });
        
        dropoffLocationText.setOnClickListener(v -> {
            startRideSession();
            showRideRequestBottomSheet(null, null, null, null);
        });
        
        // The wallet and profile screens share request code 1001. onActivityResult acts only on a
        // mode_changed flag in an OK result.
        walletFab.setOnClickListener(v -> {
            Intent walletIntent = new Intent(requireContext(), WalletActivity.class);
            startActivityForResult(walletIntent, 1001);
        });
        
        settingsFab.setOnClickListener(v -> {
            Intent profileIntent = new Intent(requireContext(), ProfileActivity.class);
            startActivityForResult(profileIntent, 1001);
        });
    }

    /**
     * Opens the address sheet, prefilled with the given values or empty. Only one copy is kept at
     * a time, and the map is muted behind it. When both endpoints are ready, the sheet's callback
     * stores them, draws the route, hides the controls and opens the confirm sheet.
     */
    private void showRideRequestBottomSheet(String pAddr, LatLng pLatLng, String dAddr, LatLng dLatLng) {
        if (rideRequestBottomSheet != null && rideRequestBottomSheet.isAdded()) {
            rideRequestBottomSheet.dismiss();
        }

        // setMapMuted catches the failure when map is still null, so the sheet can open before the
        // map is ready.
        setMapMuted();

        rideRequestBottomSheet = RideRequestBottomSheet.newInstance(pAddr, pLatLng, dAddr, dLatLng, new RideRequestBottomSheet.OnRideReadyToConfirmListener() {
            @Override
            public void onReady(String pA, LatLng pL, String dA, LatLng dL) {
                // These fields are shared with drawRoute, the confirm callbacks and
                // handleRideConfirmed, so they must be set before drawRoute runs.
                pickupAddress = pA;
                pickupLatLng = pL;
                dropoffAddress = dA;
                dropoffLatLng = dL;
                drawRoute(pickupAddress, pickupLatLng, dropoffAddress, dropoffLatLng);
                if (rideRequestCard != null) rideRequestCard.setVisibility(View.GONE);
                if (getCurrentLocationBtn != null) getCurrentLocationBtn.setVisibility(View.GONE);
                if (walletFab != null) walletFab.setVisibility(View.GONE);
                if (settingsFab != null) settingsFab.setVisibility(View.GONE);
                if (searchCard != null) searchCard.setVisibility(View.GONE);
                
                // A confirm sheet still attached under its tag is reused. The listener below is
                // attached only when a new instance is created.
                confirmRideBottomSheet = (ConfirmRideBottomSheet) getParentFragmentManager().findFragmentByTag("ConfirmRideBottomSheet");
                if (confirmRideBottomSheet == null) {
                    confirmRideBottomSheet = ConfirmRideBottomSheet.getInstance(pickupAddress, dropoffAddress, pickupLatLng, dropoffLatLng, new ConfirmRideBottomSheet.ConfirmBottomSheetInterface() {
                        @Override public void onConfirmButtonClicked(Button confirmRideButton, int vehicleTypeId, boolean accepts_pooling) {
                            selectedVehicleTypeId = vehicleTypeId;
                            // A pooled request first closes the confirm sheet and shows the
                            // waiting sheet, because the answer to a pool match arrives later as a
                            // pool event.
                            if (accepts_pooling) {
                                if (confirmRideBottomSheet != null && confirmRideBottomSheet.isAdded()) {
                                    confirmRideBottomSheet.dismiss();
                                }
                                showFindingPoolMatchState();
                                // lastEncodedPolyline is set asynchronously by drawRoute's
                                // directions response, so an empty string is sent when confirm
                                // happens before that response arrives.
                                rideManager.requestPoolMatch(pickupAddress, dropoffAddress, 
                                    pickupLatLng.latitude, pickupLatLng.longitude, 
                                    dropoffLatLng.latitude, dropoffLatLng.longitude, 
                                    lastEncodedPolyline != null ? lastEncodedPolyline : "", vehicleTypeId);
                            } else {
                                rideManager.requestRide(pickupAddress, dropoffAddress, 
                                    pickupLatLng.latitude, pickupLatLng.longitude, 
                                    dropoffLatLng.latitude, dropoffLatLng.longitude, 
                                    accepts_pooling, vehicleTypeId, lastEncodedPolyline, lastRouteDistance, lastRouteDuration);
                            }
                        }
                        // Closing the confirm sheet undoes the hiding done in onReady and unmutes
                        // the map, which also clears the drawn route.
                        @Override public void onConfirmSheetClosed() {
                            unsetMapMuted();
                            if (rideRequestCard != null && rideRequestCard.getVisibility() == View.GONE) rideRequestCard.setVisibility(View.VISIBLE);
                            if (getCurrentLocationBtn != null) getCurrentLocationBtn.setVisibility(View.VISIBLE);
                            if (walletFab != null) walletFab.setVisibility(View.VISIBLE);
                            if (settingsFab != null) settingsFab.setVisibility(View.VISIBLE);
                            if (searchCard != null) searchCard.setVisibility(View.VISIBLE);
                        }
                    });
                }
                confirmRideBottomSheet.show(getParentFragmentManager(), "ConfirmRideBottomSheet");
            }

            @Override
            public void onMapPickerRequested(boolean isPickup) {
                enterMapPickerMode(isPickup);
            }

            // Closing the address sheet unmutes the map, and unsetMapMuted then clears it and
            // redraws the idle view.
            @Override
            public void onClose() {
                unsetMapMuted();
            }
        });

        rideRequestBottomSheet.show(getParentFragmentManager(), "RideRequest");
    }

    /**
     * Switches to choosing a point by panning the map. The address sheet is closed, the pin and
     * confirm card are shown, and the other controls are hidden so the map center is unobstructed.
     */
    private void enterMapPickerMode(boolean isPickup) {
        isPickingFromMap = true;
        isPickingPickup = isPickup;
        
        if (rideRequestBottomSheet != null) {
            rideRequestBottomSheet.dismiss();
        }
        
        if (rideRequestCard != null) rideRequestCard.setVisibility(View.GONE);
        if (centerPin != null) centerPin.setVisibility(View.VISIBLE);
        if (mapSelectionConfirmCard != null) mapSelectionConfirmCard.setVisibility(View.VISIBLE);
        
        if (walletFab != null) walletFab.setVisibility(View.GONE);
        if (settingsFab != null) settingsFab.setVisibility(View.GONE);
        if (searchCard != null) searchCard.setVisibility(View.GONE);
    }

    /**
     * Leaves picker mode and reopens the address sheet prefilled with the current endpoints. A
     * point just chosen therefore appears in the sheet, and a cancel shows the previous values.
     */
    private void exitMapPickerMode() {
        isPickingFromMap = false;
        if (centerPin != null) centerPin.setVisibility(View.GONE);
        if (mapSelectionConfirmCard != null) mapSelectionConfirmCard.setVisibility(View.GONE);
        
        if (rideRequestCard != null) rideRequestCard.setVisibility(View.VISIBLE);
        if (walletFab != null) walletFab.setVisibility(View.VISIBLE);
        if (settingsFab != null) settingsFab.setVisibility(View.VISIBLE);
        if (searchCard != null) searchCard.setVisibility(View.VISIBLE);
        
        showRideRequestBottomSheet(pickupAddress, pickupLatLng, dropoffAddress, dropoffLatLng);
    }

    /**
     * Turns the point under the map center into an address. Geocoder.getFromLocation blocks, so it
     * runs on a single background thread, and the result is posted back to the main thread.
     */
    private void finalizeMapSelection() {
        if (map == null) return;
        
        LatLng centerLatLng = map.getCameraPosition().target;
        Toast.makeText(requireContext(), "Getting address...", Toast.LENGTH_SHORT).show();
        
        // A new executor is created for each confirm.
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        
        executor.execute(() -> {
            Geocoder geocoder = new Geocoder(requireContext(), Locale.getDefault());
            try {
                List<android.location.Address> addresses = geocoder.getFromLocation(centerLatLng.latitude, centerLatLng.longitude, 1);
                handler.post(() -> {
                    // Only the first match is used. With no match the user stays in picker mode
                    // and can pan and confirm again.
                    if (addresses != null && !addresses.isEmpty()) {
                        android.location.Address address = addresses.get(0);
                        String fullAddress = buildReadableAddress(address);
                        
                        // The picked point replaces only the pickup or the dropoff pair, and the
                        // other pair stays as it was.
                        if (isPickingPickup) {
                            pickupLatLng = centerLatLng;
                            pickupAddress = fullAddress;
                        } else {
                            dropoffLatLng = centerLatLng;
                            dropoffAddress = fullAddress;
                        }
                        
                        exitMapPickerMode();
                    } else {
                        Toast.makeText(requireContext(), "Could not find address", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                handler.post(() -> Toast.makeText(requireContext(), "Error finding address: " + e.getMessage(), Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * Joins the address parts that are present with ", ". For house number "4", street "A",
     * sub-locality "B" and locality "C" the result is "4 A, B, C". The house number is kept only
     * when a street is present.
     */
    private String buildReadableAddress(android.location.Address address) {
        StringBuilder result = new StringBuilder();

        String thoroughfare = address.getThoroughfare();
        String subThoroughfare = address.getSubThoroughfare();
        String locality = address.getLocality();
        String subLocality = address.getSubLocality();

        if (thoroughfare != null && !thoroughfare.isEmpty()) {
            if (subThoroughfare != null && !subThoroughfare.isEmpty()) {
                result.append(subThoroughfare).append(" ");
            }
            result.append(thoroughfare);
        }

        if (subLocality != null && !subLocality.isEmpty()) {
            if (result.length() > 0) result.append(", ");
            result.append(subLocality);
        }

        if (locality != null && !locality.isEmpty()) {
            if (result.length() > 0) result.append(", ");
            result.append(locality);
        }

        // When none of the parts exist, the first full address line is used. If that is also null,
        // the result is an empty string.
        if (result.length() == 0) {
            String addressLine = address.getAddressLine(0);
            if (addressLine != null) {
                result.append(addressLine);
            }
        }

        return result.toString();
    }



    /**
     * Keeps the passenger subscribed to the nine driver-location channels around their position on
     * a grid of tenth-of-a-degree cells. Only the cells that changed are unsubscribed or bound.
     */
    private void updateDriverLocationSubscriptions(@NonNull Location location) {
        if (location == null) return;
        // Example: latitude 12.34 and longitude 56.78 give cells 123 and 567, key "123:567", and
        // channels drivers.122.566 through drivers.124.568. Math.floor sends negatives down, so
        // -0.05 gives cell -1 rather than 0.
        int centerLatMesh = (int) Math.floor(location.getLatitude() * 10.0);
        int centerLngMesh = (int) Math.floor(location.getLongitude() * 10.0);
        String newGridKey = centerLatMesh + ":" + centerLngMesh;
        // Moves within the same cell change nothing, which keeps frequent location fixes from
        // re-binding channels.
        if (newGridKey.equals(currentGridKey)) return;
        currentGridKey = newGridKey;
        List<String> newChannels = new ArrayList<>();
        // The 3x3 block keeps drivers just across a cell edge visible. A passenger near the edge
        // of cell 123 still hears cells 122 and 124.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                int currentLat = centerLatMesh + i;
                int currentLng = centerLngMesh + j;
                String channelName = "drivers." + currentLat + "." + currentLng;
                newChannels.add(channelName);
            }
        }
        // Unsubscribes cells that fell out of the new block before binding new ones. Channels
        // shared by the old and new blocks stay bound untouched.
        for (String channel : subscribedGridChannels) {
            if (!newChannels.contains(channel))
                PusherManager.getInstance().unsubscribeChannel(channel);
        }
        for (String channel : newChannels) {
            if (!subscribedGridChannels.contains(channel))
                PusherManager.getInstance().bindEvent(channel, "nearby.drivers", this::handleDriverLocationUpdate);
        }
        subscribedGridChannels = newChannels;
    }

    /**
     * Handles one driver position event from a grid channel or from the assigned driver's private
     * channel. It moves or creates the driver marker, and for the assigned driver it also updates
     * the route, the trip trail, the camera and the ETA. Malformed data is logged and dropped.
     */
    private void handleDriverLocationUpdate(String eventData) {
        if (!isAdded()) return;
        requireActivity().runOnUiThread(() -> {
            try {
                if (map == null) return;
                JSONObject data = new JSONObject(eventData);
                int driverId = data.getInt("driver_id");
                double lat = data.getDouble("latitude");
                double lng = data.getDouble("longitude");
                // A missing bearing becomes -1, which tells the marker code to keep the current
                // rotation and the camera code to keep the map's bearing.
                float bearing = (float) data.optDouble("bearing", -1.0);
                String name = data.optString("driver_name", "Driver");
                String encodedPolyline = data.optString("encoded_polyline", null);
                LatLng driverPos = new LatLng(lat, lng);
                String status = ridePreferences.getString(KEY_RIDE_STATUS, "");

                // Known drivers are animated to their new position rather than jumped, and their
                // pulse circle follows.
                if (driverMarkers.containsKey(driverId)) {
                    Marker marker = driverMarkers.get(driverId);
                    if (marker != null) {
                        // The camera rides along with the marker animation only for the assigned
                        // driver, in follow mode, during a started trip.
                        boolean followCamera = (driverId == assignedDriverId)
                            && isNavigationMode
                            && "started".equals(ridePreferences.getString(KEY_RIDE_STATUS, ""));
                        animateMarker(marker, driverPos, bearing, followCamera);
                        updatePulsingCircle(driverId, driverPos);
                    }
                } else {
                    // New drivers get a flat, centered marker so rotation shows heading. The icon
                    // variant depends on whether a ride status exists: an empty status means
                    // browsing.
                    Marker marker = map.addMarker(new MarkerOptions()
                            .position(driverPos)
                            .title(name)
                            .flat(true)
                            .anchor(0.5f, 0.5f)
                            .rotation(bearing >= 0 ? bearing : 0f)
                            .icon(getDriverMarkerBitmap(requireContext(), status.isEmpty())));
                    driverMarkers.put(driverId, marker);
                    startPulsingEffect(driverId, driverPos);
                }

                // The rest applies only to the assigned driver. A ride status must also be stored,
                // so a driver assigned during browsing gets no route or camera handling.
                if (driverId == assignedDriverId) {
                    matchedDriverLatLng = driverPos;
                    if (!status.isEmpty()) {
                        // The route is redrawn only when the driver sends a polyline that differs
                        // from the last one, and the existing line is reused when there is one.
                        if (encodedPolyline != null && !encodedPolyline.equals(lastEncodedPolyline)) {
                            lastEncodedPolyline = encodedPolyline;
                            List<LatLng> newPath = Utils.decodePolyline(encodedPolyline);
                            lastDrawnRoute = newPath;
                            if (routePolyline != null) {
                                routePolyline.setPoints(newPath);
                            } else {
                                routePolyline = map.addPolyline(new PolylineOptions()
                                        .addAll(newPath)
                                        .color(ContextCompat.getColor(requireContext(), R.color.secondary_orange))
                                        .width(12f)
                                        .zIndex(10f));
                            }
                        }

                        // The trip trail grows only during a started ride. The first position
                        // seeds it, and later ones are added only after moving more than 20 metres
                        // from the last point, so a 15-metre move is skipped.
                        if ("started".equals(status)) {
                            if (traveledRoute.isEmpty()) {
                                traveledRoute.add(driverPos);
                                updateTraveledPolyline();
                            } else {
                                LatLng last = traveledRoute.get(traveledRoute.size() - 1);
                                float[] dist = new float[1];
                                Location.distanceBetween(last.latitude, last.longitude, driverPos.latitude, driverPos.longitude, dist);
                                if (dist[0] > 20) {
                                    traveledRoute.add(driverPos);
                                    updateTraveledPolyline();
                                }
                            }
                        }

                        long nowMs = System.currentTimeMillis();
                        // Camera moves are throttled to one every five seconds while follow mode
                        // is on. A user pan outside a ride turns follow mode off and stops them.
                        if (isNavigationMode && (nowMs - lastCameraUpdateTime) >= CAMERA_UPDATE_INTERVAL) {
                            lastCameraUpdateTime = nowMs;
                            // During the trip the view is heading-up at zoom 17 on the driver.
                            // Before pickup the view frames the driver and the pickup point.
                            if ("started".equals(status)) {
                                CameraPosition navPos = new CameraPosition.Builder()
                                        .target(driverPos)
                                        .zoom(17f)
                                        .bearing(bearing >= 0 ? bearing : map.getCameraPosition().bearing)
                                        .tilt(0)
                                        .build();
                                map.animateCamera(CameraUpdateFactory.newCameraPosition(navPos));
                            } else {
                                if (pickupLatLng != null) {
                                    animateCameraToShowBoth(driverPos, pickupLatLng, 200);
                                } else {
                                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(driverPos, 15f));
                                }
                            }
                        }

                        // updateLiveETA returns at once unless the accepted sheet is showing, and
                        // it has its own 30-second throttle.
                        updateLiveETA(driverPos, status);
                    }
                }
            } catch (Exception e) {
                Log.e("DriverUpdate", "Error: " + e.getMessage());
            }
        });
    }

    /**
     * Frames two points. Points closer than 400 metres get a fixed zoom of 15.5 at their midpoint
     * instead of a bounds fit. Farther points get a bounds fit with the given padding.
     */
    private void animateCameraToShowBoth(LatLng a, LatLng b, int paddingPx) {
        if (map == null) return;
        try {
            LatLngBounds bounds = new LatLngBounds.Builder().include(a).include(b).build();
            float[] results = new float[1];
            Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
            // Example: driver and pickup 150 metres apart use the midpoint at 15.5, while 2
            // kilometres apart use newLatLngBounds with 200 pixels of padding.
            if (results[0] < 400) {
                LatLng center = new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 15.5f));
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, paddingPx));
            }
        } catch (Exception e) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(a, 15f));
        }
    }

    /**
     * Shows a rough ETA on the accepted sheet, based on straight-line distance to the pickup, or
     * to the dropoff once the trip has started. It does nothing without the sheet or a target.
     */
    private void updateLiveETA(LatLng driverPos, String status) {
        if (driverAcceptedBottomSheet == null || !driverAcceptedBottomSheet.isAdded()) return;
        LatLng target = "started".equals(status) ? dropoffLatLng : pickupLatLng;
        if (target == null) return;
        long currentTime = System.currentTimeMillis();
        // Recomputed only after more than 30 seconds since the last estimate, so updates in
        // between leave the shown value unchanged.
        if (currentTime - lastETACalculationTime > ETA_RECALCULATION_INTERVAL) {
            lastETACalculationTime = currentTime;
            float[] results = new float[1];
            Location.distanceBetween(driverPos.latitude, driverPos.longitude, target.latitude, target.longitude, results);
            // Distance in metres is divided by 333 and truncated, with a floor of 1. For 2500
            // metres that is 7.5, shown as "7 min". For 200 metres it is 0, shown as "1 min".
            int etaInMinutes = Math.max(1, (int) (results[0] / 333)); 
            driverAcceptedBottomSheet.setETA(etaInMinutes + " min");
        }
    }

    /**
     * Draws or refreshes the trip trail. It is created once, in grey and thinner, at z-index 9 so
     * it sits under the orange route at 10.
     */
    private void updateTraveledPolyline() {
        if (map == null || traveledRoute.isEmpty()) return;
        if (traveledPolyline == null) {
            PolylineOptions options = new PolylineOptions()
                    .addAll(traveledRoute)
                    .color(ContextCompat.getColor(requireContext(), R.color.quantum_grey))
                    .width(8f)
                    .zIndex(9f);
            traveledPolyline = map.addPolyline(options);
        } else {
            traveledPolyline.setPoints(traveledRoute);
        }
    }

    private void animateMarker(final Marker marker, final LatLng destination) {
        animateMarker(marker, destination, -1f);
    }

    private void animateMarker(final Marker marker, final LatLng destination, final float targetBearing) {
        animateMarker(marker, destination, targetBearing, false);
    }

    /**
     * Slides a marker to a new position over 1.5 seconds with ease-in-out, turning it toward the
     * new bearing and moving its pulse circle. When asked, it also keeps the camera on the marker.
     * A new call for the same driver cancels the previous animation so two never fight over one
     * marker.
     */
    private void animateMarker(final Marker marker, final LatLng destination, final float targetBearing, final boolean followCamera) {
        if (marker == null || destination == null) return;
        
        // The driver id is found by scanning driverMarkers for this marker. A marker that is not
        // in the map gets -1 and still animates, but cannot be cancelled by a later call or by
        // clearAllDriverAnimations.
        int driverId = -1;
        for (Map.Entry<Integer, Marker> entry : driverMarkers.entrySet()) {
            if (entry.getValue().equals(marker)) {
                driverId = entry.getKey();
                break;
            }
        }
        
        if (driverId != -1) {
            Runnable existing = activeDriverAnimations.remove(driverId);
            if (existing != null) animationHandler.removeCallbacks(existing);
        }
        
        // Starting from the marker's current position, which may be mid-way through a cancelled
        // animation, keeps the motion continuous.
        final LatLng startPosition = marker.getPosition();
        final float startBearing = marker.getRotation();
        final long startTime = System.currentTimeMillis();
        final long duration = 1500;
        
        final int finalDriverId = driverId;
        
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each frame first checks the fragment and map. After detaching, the animation
                // ends quietly and removes its own entry.
                if (!isAdded() || map == null) {
                    if (finalDriverId != -1) activeDriverAnimations.remove(finalDriverId);
                    return;
                }
                long elapsed = System.currentTimeMillis() - startTime;
                // t is clamped to 1 so the final frame lands exactly on the destination even when
                // frames run late.
                float t = Math.min(1f, (float) elapsed / duration);
                float progress = new AccelerateDecelerateInterpolator().getInterpolation(t);
                
                // Eased position interpolation between start and destination
                double lat = startPosition.latitude + (progress * (destination.latitude - startPosition.latitude));
                double lng = startPosition.longitude + (progress * (destination.longitude - startPosition.longitude));
                LatLng currentPos = new LatLng(lat, lng);
                
                marker.setPosition(currentPos);
                
                // moveCamera rather than animateCamera is used per frame. Zoom is kept at 15.5 or
                // closer, and the current tilt is preserved.
                if (followCamera && map != null) {
                    float currentZoom = map.getCameraPosition().zoom;
                    float currentTilt = map.getCameraPosition().tilt;
                    float camBearing = targetBearing >= 0 ? targetBearing : map.getCameraPosition().bearing;
                    CameraPosition pos = new CameraPosition.Builder()
                            .target(currentPos)
                            .zoom(Math.max(currentZoom, 15.5f))
                            .bearing(camBearing)
                            .tilt(currentTilt)
                            .build();
                    map.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
                }
                
                if (finalDriverId != -1) {
                    Circle circle = pulsingCircles.get(finalDriverId);
                    if (circle != null) circle.setCenter(currentPos);
                }
                // The bearing change is wrapped into the range -180 to 180 so the marker turns the
                // short way. From 350 to 10 the raw change of -340 becomes +20.
                if (targetBearing >= 0) {
                    float rotation = startBearing;
                    float rawDelta = targetBearing - startBearing;
                    while (rawDelta > 180) rawDelta -= 360;
                    while (rawDelta < -180) rawDelta += 360;
                    rotation += (progress * rawDelta);
                    marker.setRotation(rotation);
                }
                
                // Frames are posted every 16 milliseconds, so about 94 frames cover the 1500
                // milliseconds. After the last frame the driver's entry is removed.
                if (t < 1) {
                    animationHandler.postDelayed(this, 16);
                } else {
                    if (finalDriverId != -1) activeDriverAnimations.remove(finalDriverId);
                }
            }
        };
        // Registered under the driver id before the first frame so a following update for that
        // driver can cancel it.
        if (driverId != -1) activeDriverAnimations.put(driverId, runnable);
        animationHandler.post(runnable);
    }

    /**
     * Draws a driver icon on a new 100-pixel bitmap for each call. It has a shadow circle offset 4
     * pixels down, a filled circle of radius 40 and a white arrow pointing up. isNearby chooses
     * the primary_orange resource or a fixed color literal.
     */
    private BitmapDescriptor getDriverMarkerBitmap(Context context, boolean isNearby) {
        int size = 100;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Shadow or outer ring
        paint.setColor(Color.parseColor("#40000000"));
        canvas.drawCircle(size / 2f, size / 2f + 4f, size / 2.2f, paint);

        // Main circle
        paint.setColor(isNearby ? context.getResources().getColor(R.color.primary_orange) : Color.parseColor("#4A90E2")); 
        canvas.drawCircle(size / 2f, size / 2f, size / 2.5f, paint);

        // Directional arrow
        paint.setColor(Color.WHITE);
        Path path = new Path();
        // The offset is 100 / 3.5, about 28.6. The arrow tip sits at (50, 21.4), the outer corners
        // at (30, 72.9) and (70, 72.9), and the notch at (50, 61.4).
        float offset = size / 3.5f;
        path.moveTo(size / 2f, size / 2f - offset);
        path.lineTo(size / 2f - offset * 0.7f, size / 2f + offset * 0.8f);
        path.lineTo(size / 2f, size / 2f + offset * 0.4f);
        path.lineTo(size / 2f + offset * 0.7f, size / 2f + offset * 0.8f);
        path.close();
        canvas.drawPath(path, paint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Adds a repeating pulse under a driver marker. The circle grows from 0 to 40 metres every two
     * seconds and fades as it grows. Any earlier animator for the same driver is cancelled first.
     */
    private void startPulsingEffect(int driverId, LatLng position) {
        if (map == null) return;
        ValueAnimator previousAnimator = pulsingAnimators.remove(driverId);
        if (previousAnimator != null) previousAnimator.cancel();
        
        Circle pulsingCircle = map.addCircle(new CircleOptions()
                .center(position)
                .radius(0)
                .strokeWidth(0)
                .fillColor(Color.argb(70, 74, 144, 226))
                .zIndex(8f));
                
        pulsingCircles.put(driverId, pulsingCircle);
        
        // The radius is animated in metres, since map circles measure radius in metres.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 40f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        
        animator.addUpdateListener(animation -> {
            float radius = (float) animation.getAnimatedValue();
            pulsingCircle.setRadius(radius);
            
            // Alpha falls in step with the radius. At 10 metres the fraction is 0.25 and alpha is
            // 52, and at 40 metres the circle is fully transparent.
            float fraction = radius / 40f;
            int alpha = (int) ((1 - fraction) * 70);
            pulsingCircle.setFillColor(Color.argb(alpha, 74, 144, 226));
        });
        
        animator.start();
        pulsingAnimators.put(driverId, animator);
    }

    /**
     * Moves only the pulse circle. The marker itself is moved by animateMarker.
     */
    private void updatePulsingCircle(int driverId, LatLng position) {
        Circle circle = pulsingCircles.get(driverId);
        if (circle != null) circle.setCenter(position);
    }

    /**
     * Marks the start of a personal booking by storing "requesting" and clearing company-ride and
     * accepted-event data. It refuses, with a message, while a company ride is started or arrived.
     */
    private void startRideSession() {
        SharedPreferences preferences = requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE);
        boolean isCompanyRide = preferences.getBoolean(KEY_IS_COMPANY_RIDE, false);
        String status = preferences.getString(KEY_RIDE_STATUS, "");

        // Do not start new regular session if there is an active company ride in progress
        if (isCompanyRide && (status.equals("started") || status.equals("arrived"))) {
            Toast.makeText(requireContext(), "You have an active commute. Please complete it before booking a personal ride.", Toast.LENGTH_LONG).show();
            return;
        }

        // Returns quietly when detached. The status and company flag read above come before this
        // check.
        if (!isAdded()) return;
        try {
            SharedPreferences sharedPreferences = requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE);
            // Removing the accepted event keeps restoreUIStateFromStatus from rebuilding the
            // previous ride's driver screens.
            sharedPreferences.edit()
                    .putString(KEY_RIDE_STATUS, "requesting")
                    .putBoolean(KEY_IS_COMPANY_RIDE, false)
                    .remove(KEY_COMPANY_RIDE_ID)
                    .remove(KEY_ACCEPTED_EVENT)
                    .apply();
            Log.i("Ride Session", "Regular ride session started");
        } catch (Exception e) {
            Log.e("Ride Session", "Error starting ride session: " + e.getMessage());
        }
    }

    /**
     * Stores a company ride's session under the same keys a personal ride uses, so the restore
     * code treats both alike.
     */
    private void startCompanyRideSession(CompanyRide ride) {
        if (!isAdded() || ride == null) return;
        try {
            String status = ride.getStatus() != null ? ride.getStatus().toLowerCase() : "unknown";
            String driverStatus = "requesting";

            // The company ride status is lowercased and mapped: in_progress, "in progress" and
            // active become started, accepted stays accepted, and completed becomes ended.
            // Anything else, including a null status, becomes requesting.
            if ("in_progress".equals(status) || "in progress".equals(status) || "active".equals(status)) {
                driverStatus = "started";
            } else if ("accepted".equals(status)) {
                driverStatus = "accepted";
            } else if ("completed".equals(status)) {
                driverStatus = "ended";
            }

            requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE).edit()
                    .putString(KEY_RIDE_STATUS, driverStatus)
                    .putBoolean(KEY_IS_COMPANY_RIDE, true)
                    .putInt(KEY_COMPANY_RIDE_ID, ride.getId())
                    .apply();
            Log.i("Ride Session", "Company ride session started: ID=" + ride.getId() + ", Status=" + driverStatus);
        } catch (Exception e) {
            Log.e("Ride Session", "Error starting company ride session: " + e.getMessage());
        }
    }

    private void endRideSession() {
        if (isAdded()) {
            try {
                requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE)
                        .edit()
                        .remove(KEY_RIDE_STATUS)
                        .remove(KEY_ACCEPTED_EVENT)
                        .remove(KEY_COMPANY_RIDE_ID)
                        .remove(KEY_IS_COMPANY_RIDE)
                        .apply();
                Log.i("Ride Session", "Ride session ended");
            } catch (Exception e) {
                Log.e("Ride Session", "Error ending ride session: " + e.getMessage());
            }
        }
        clearAllDriverAnimations();
    }
    
    /**
     * Stops every per-driver pulse and pending move frame and removes the pulse circles. The
     * driver markers are left on the map.
     */
    private void clearAllDriverAnimations() {
        for (ValueAnimator animator : pulsingAnimators.values()) animator.cancel();
        pulsingAnimators.clear();
        for (Circle circle : pulsingCircles.values()) circle.remove();
        pulsingCircles.clear();
        for (Runnable runnable : activeDriverAnimations.values()) animationHandler.removeCallbacks(runnable);
        activeDriverAnimations.clear();
    }

    /**
     * Stops animations before the view goes away, so no pulse or frame keeps touching a map that
     * is being destroyed.
     */
    @Override
    public void onDestroyView() {
        clearAllDriverAnimations();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Starts map setup with the loading dialog showing. It checks that the child map fragment
     * exists, then hands over to getLastLocation, which reaches getMapAsync once a location fix
     * exists.
     */
    private void initializeMap() {
        Log.d("MainMapFragment", "Initializing map");
        showLoadingDialog();
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            Log.e("MainMapFragment", "Map fragment not found, cannot initialize");
            hideLoadingDialog();
            return;
        }
        // The map is not requested here, because onMapReady needs currentLocation and fails
        // without it.
        getLastLocation();
    }

    /**
     * Uses the cached location to start the map. A null cache falls through to requestNewLocation.
     * A failed task only shows a message and leaves the map uninitialised.
     */
    private void getLastLocation() {
        Log.d("MainMapFragment", "Getting last location");
        if (fusedLocationProviderClient == null) {
            Log.d("MainMapFragment", "Initializing fusedLocationProviderClient");
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        }
        Task<Location> lastLocationTask = fusedLocationProviderClient.getLastLocation();
        lastLocationTask.addOnSuccessListener(location -> {
            if (location != null) {
                Log.d("MainMapFragment", "Location obtained: " + location.getLatitude() + ", " + location.getLongitude());
                currentLocation = location;
                Passenger.currentLocation = location;
                // Subscribing to the driver grid before the map is ready means driver events can
                // arrive early, and handleDriverLocationUpdate drops them while map is null.
                updateDriverLocationSubscriptions(location);
                SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                if (mapFragment != null) {
                    Log.d("MainMapFragment", "Map fragment found, getting map async");
                    mapFragment.getMapAsync(this);
                } else {
                    Log.e("MainMapFragment", "Map fragment not found, cannot initialize map");
                    // A missing map fragment is replaced by a fresh one, which then requests the
                    // map itself.
                    reinitializeMapFragment();
                }
            } else {
                Log.w("MainMapFragment", "No cached location available");
                Toast.makeText(getContext(), "Unable to get current location. Please try again.", Toast.LENGTH_SHORT).show();
                requestNewLocation();
            }
        }).addOnFailureListener(exception -> {
            Log.e("MainMapFragment", "Failed to get last location: " + exception.getMessage());
            Toast.makeText(getContext(), "Location unavailable. Please check your settings.", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Second attempt at a location, after the cached fix was null. A cached fix under five minutes
     * old is used directly. With no map or no fix yet, one-off location updates are requested.
     * Otherwise a stale fix is used with a notice.
     */
    private void requestNewLocation() {
        Log.d("MainMapFragment", "Requesting fresh location update");
        if (fusedLocationProviderClient == null) {
            Log.e("MainMapFragment", "fusedLocationProviderClient is null, cannot request location");
            return;
        }
        Task<Location> lastLocationTask = fusedLocationProviderClient.getLastLocation();
        lastLocationTask.addOnSuccessListener(location -> {
            if (location != null && isLocationFresh(location)) {
                Log.d("MainMapFragment", "Using fresh last known location: " + location.getLatitude() + ", " + location.getLongitude());
                useLocation(location);
                return;
            }
            // When getLastLocation returned null and no fix exists yet, isLocationCritical is
            // true, so this path requests live updates.
            if (isLocationCritical()) {
                Log.d("MainMapFragment", "Last location not available or stale, requesting updates");
                requestLocationUpdatesWithLowPower();
                return;
            }
            // Reached only when a map and fix already exist. The stale cached fix then replaces
            // the current one if it is non-null.
            Toast.makeText(getContext(), "Using last known location. For better accuracy, please move around.", Toast.LENGTH_SHORT).show();
            if (location != null) {
                useLocation(location);
            }
        }).addOnFailureListener(e -> {
            Log.e("MainMapFragment", "Failed to get last location: " + e.getMessage());
            requestLocationUpdatesWithLowPower();
        });
    }

    /**
     * Fresh means under 300000 milliseconds, five minutes, old. A fix taken six minutes ago is
     * stale.
     */
    private boolean isLocationFresh(Location location) {
        long currentTime = System.currentTimeMillis();
        long locationTime = location.getTime();
        return (currentTime - locationTime) < 300000;
    }

    /**
     * Critical means the map has never come up or no fix has been accepted yet.
     */
    private boolean isLocationCritical() {
        return map == null || currentLocation == null;
    }

    /**
     * Like the first fix in getLastLocation, this also updates the driver grid subscriptions.
     */
    private void useLocation(Location location) {
        currentLocation = location;
        Passenger.currentLocation = location;
        updateDriverLocationSubscriptions(location);
        // getMapAsync is requested again for each accepted fix, so onMapReady re-runs the full
        // setup and recentres on the new location.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Requests location updates at balanced power and stops after the first result, so it acts as
     * a one-off fix request. Permission and other failures are logged and shown.
     */
    private void requestLocationUpdatesWithLowPower() {
        try {
            // Updates every 30 seconds, and no faster than every 15, so the first fix may take up
            // to about half a minute.
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setInterval(30000)
                    .setFastestInterval(15000);
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(@NonNull LocationResult locationResult) {
                    if (locationResult != null && locationResult.getLastLocation() != null) {
                        // The callback unregisters itself before using the fix, so only one result
                        // is ever used.
                        fusedLocationProviderClient.removeLocationUpdates(this);
                        Log.d("MainMapFragment", "Fresh location obtained via updates: " + locationResult.getLastLocation().getLatitude() + ", " + locationResult.getLastLocation().getLongitude());
                        useLocation(locationResult.getLastLocation());
                    }
                }
            }, null);
        } catch (SecurityException e) {
            Log.e("MainMapFragment", "Security exception requesting location updates: " + e.getMessage());
            Toast.makeText(getContext(), "Location permission error. Please check your settings.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("MainMapFragment", "Error requesting location updates: " + e.getMessage());
            Toast.makeText(getContext(), "Error getting location. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /** A ride status is stored and it is not one of the endings. */
    private boolean rideInCourse() {
        String status = ridePreferences.getString(KEY_RIDE_STATUS, "");
        return !status.isEmpty() && !"ended".equals(status) && !"cancelled".equals(status) && !"failed".equals(status);
    }

    /**
     * The company rides screen needs both the mode setting and the passenger's employee flag.
     * Either one missing shows the ride map.
     */
    private void initializeEmployeeMode() {
        isEmployeeMode = Passenger.isEmployeeMode();
        if (isEmployeeMode && Passenger.isEmployee) {
            hideMapAndShowCompanyRides();
        } else {
            showMapAndHideCompanyRides();
        }
    }

    /**
     * The map fragment is hidden, not removed, so the map and its listeners survive a switch back.
     */
    private void hideMapAndShowCompanyRides() {
        Fragment mapFragment = getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) getChildFragmentManager().beginTransaction().hide(mapFragment).commit();
        if (companyRidesContainer != null) companyRidesContainer.setVisibility(View.VISIBLE);
        if (companyRidesFragment == null) {
            companyRidesFragment = new CompanyRidesFragmentRefactored();
            // The tag check keeps a second company fragment from being added when one survived a
            // recreation.
            if (getChildFragmentManager().findFragmentByTag("company_rides") == null) {
                getChildFragmentManager().beginTransaction().add(R.id.company_rides_container, companyRidesFragment, "company_rides").commit();
            }
        }
    }

    /**
     * Shows the map again and removes the company fragment. Nulling it lets the next switch to
     * employee mode create a fresh one.
     */
    private void showMapAndHideCompanyRides() {
        Fragment mapFragment = getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) getChildFragmentManager().beginTransaction().show(mapFragment).commit();
        if (companyRidesContainer != null) companyRidesContainer.setVisibility(View.GONE);
        if (companyRidesFragment != null) {
            getChildFragmentManager().beginTransaction().remove(companyRidesFragment).commit();
            companyRidesFragment = null;
        }
    }

    /**
     * Applies a mode change made elsewhere, such as on the profile screen. It does nothing unless
     * the mode actually changed. It needs the fragment's view, since it looks up the request
     * button.
     */
    public void refreshForModeChange() {
        boolean newEmployeeMode = Passenger.isEmployeeMode();
        Log.d("ModeSwitch", "MainMapFragment refreshForModeChange called");
        Log.d("ModeSwitch", "Current isEmployeeMode: " + isEmployeeMode);
        Log.d("ModeSwitch", "New isEmployeeMode: " + newEmployeeMode);
        Log.d("ModeSwitch", "Passenger.isEmployee: " + Passenger.isEmployee);
        if (newEmployeeMode != isEmployeeMode) {
            isEmployeeMode = newEmployeeMode;
            MaterialButton requestRideButton = getView().findViewById(R.id.ride_request_btn);
            if (requestRideButton != null) {
                if (isEmployeeMode && Passenger.isEmployee) requestRideButton.setVisibility(View.GONE);
                else requestRideButton.setVisibility(View.VISIBLE);
            }
            initializeEmployeeMode();
        }
    }

    /**
     * Starts tracking the driver of a company ride. It stores a company session, subscribes to the
     * driver's private location channel, and places the driver marker at the ride's pickup
     * coordinates until the first location event moves it. It does nothing before the map is
     * ready.
     */
    public void trackCompanyDriver(CompanyRide ride) {
        if (map == null || ride == null) return;
        activeCompanyRide = ride;
        assignedDriverId = ride.getDriverId();
        startCompanyRideSession(ride);
        // The private channel is bound to the same "nearby.drivers" event as the grid channels, so
        // company drivers go through the ordinary location handler.
        if (assignedDriverId > 0) {
            if (assignedDriverChannel != null) PusherManager.getInstance().unsubscribeChannel(assignedDriverChannel);
            String driverChannel = "private-driver.location." + assignedDriverId;
            assignedDriverChannel = driverChannel;
            PusherManager.getInstance().subscribeToChannel(driverChannel);
            PusherManager.getInstance().bindEvent(driverChannel, "nearby.drivers", this::handleDriverLocationUpdate);
            Log.d("MainMapFragment", "Subscribed to driver tracking channel: " + driverChannel);
        }
        LatLng driverLocation;
        if (ride.getDriver() != null && ride.getDriver().getUser() != null) {
            driverLocation = new LatLng(ride.getPickupLat(), ride.getPickupLng());
        } else {
            driverLocation = new LatLng(ride.getPickupLat(), ride.getPickupLng());
        }
        // A marker already tracked for this driver is moved. Otherwise a car icon is added and
        // recorded under the driver id.
        if (driverMarkers.containsKey(assignedDriverId)) {
            Marker marker = driverMarkers.get(assignedDriverId);
            if (marker != null) {
                marker.setPosition(driverLocation);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(driverLocation, 15f));
            }
        } else {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(driverLocation)
                    .title("Driver: " + ride.getDriverName())
                    .snippet("Vehicle: " + ride.getVehicleNumber())
                    .icon(Utils.resizedBitmapDescriptor(requireContext(), R.drawable.ic_car_top_view, 70, 130)));
            driverMarkers.put(assignedDriverId, marker);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(driverLocation, 15f));
        }
    }

    /**
     * Sets up a newly delivered map and can run more than once. It needs a location fix first. It
     * applies the style, the my-location layer and the camera, disables the built-in controls,
     * installs the gesture listener, hides the loading dialog and loads nearby drivers.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        Log.d("MainMapFragment", "Map is ready");
        // Map setup is pointless without a location to centre on, so the user is offered a refresh
        // instead.
        if (currentLocation == null) {
            Log.e("MainMapFragment", "Current location is null, cannot initialize map");
            handleMapInitializationError("Unable to get your current location");
            return;
        }
        if (googleMap == null) {
            Log.e("MainMapFragment", "GoogleMap is null, cannot initialize");
            handleMapInitializationError("Map component failed to initialize");
            return;
        }
        LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        map = googleMap;
        Log.d("MainMapFragment", "Setting up map with location: " + currentLatLng.latitude + ", " + currentLatLng.longitude);
        try {
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style_premium)
            );
            if (!success) {
                Log.e("MainMapFragment", "Style parsing failed.");
            }

            // The blue-dot layer needs location permission. Without it the exception is caught and
            // the rest of the setup continues.
            try {
                map.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                Log.e("MainMapFragment", "Location permission not granted for setMyLocationEnabled");
            }
            
            // The built-in my-location button and zoom controls are turned off because this screen
            // supplies its own location button.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16f));
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setCompassEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            
            // Only finger gestures count, so the camera moves made by the code never switch off
            // follow mode.
            map.setOnCameraMoveStartedListener(reason -> {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    String activeStatus = ridePreferences != null ? ridePreferences.getString(KEY_RIDE_STATUS, "") : "";
                    boolean hasActiveRide = !activeStatus.isEmpty()
                        && !activeStatus.equals("ended")
                        && !activeStatus.equals("cancelled")
                        && !activeStatus.equals("failed");

                    // The active-ride test matches rideInCourse. Outside a ride a pan stops the
                    // camera from following.
                    if (!hasActiveRide && isNavigationMode) {
                        isNavigationMode = false;
                        Log.d("MainMapFragment", "Manual map move detected (no active ride), disabling auto-follow");
                    } else if (hasActiveRide) {
                        // During an active ride, manual pans are allowed — camera will be re-centered
                        // on the next driver location update automatically.
                        Log.d("MainMapFragment", "Manual pan during ride — will re-center on next driver update");
                    }
                }
            });
            
            Log.i("MainMapFragment", "Map initialized successfully. Lat: " + currentLocation.getLatitude() + " Lng: " + currentLocation.getLongitude());
            // The dialog is hidden only once the whole setup above has run. On failure the catch
            // reports through handleMapInitializationError.
            hideLoadingDialog();
            Toast.makeText(getContext(), "Map loaded successfully!", Toast.LENGTH_SHORT).show();
            fetchNearbyDrivers(currentLocation.getLatitude(), currentLocation.getLongitude());


            // Wired only when the layout contains this button. It posts a sample driver
            // notification with fixed text.
            FloatingActionButton devNotificationFab = getView().findViewById(R.id.dev_notification_fab);
            if (devNotificationFab != null) {
                devNotificationFab.setOnClickListener(v -> {
                    Utils.showNotification(requireActivity(), requireContext(),
                            R.layout.notification_small_driver_is_here,
                            R.layout.notification_large_view, (smallNotificationLayout, largeNotificationLayout) -> {
                                smallNotificationLayout.setTextViewText(R.id.notification_title, "Driver Accepted");
                                smallNotificationLayout.setTextViewText(R.id.notification_vehicle, "Toyota Corolla • AA-B1234");
                            });
                    Toast.makeText(requireContext(), "Test notification sent!", Toast.LENGTH_SHORT).show();
                });
            }
        } catch (Exception e) {
            Log.e("MainMapFragment", "Error setting up map: " + e.getMessage());
            handleMapInitializationError("Error setting up map: " + e.getMessage());
        }
    }

    /**
     * Loads drivers near a point and redraws them as car markers. It skips the request when
     * offline and only logs failures.
     */
    private void fetchNearbyDrivers(double userLat, double userLng) {
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            Log.d("MainMapFragment", "No internet connection, skipping driver fetch");
            return;
        }
        Call<NearbyDriversResponse> call = apiService.getNearbyDrivers(userLat, userLng);
        call.enqueue(new Callback<NearbyDriversResponse>() {
            @Override
            public void onResponse(Call<NearbyDriversResponse> call, Response<NearbyDriversResponse> response) {
                // The response may arrive after the fragment is detached, so it is ignored then.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    drivers = response.body().getDrivers();
                    // map.clear() wipes every marker, line and circle on the map before the car
                    // markers are redrawn, and driverMarkers is emptied to match.
                    map.clear();
                    driverMarkers.clear();
                    LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    int count = 1; 
                    for (NearbyDriversResponse.Driver driver : drivers) {
                        LatLng driverLatLng = new LatLng(driver.getLatitude(), driver.getLongitude());
                        Log.i("Count", "Number " + count);
                        map.addMarker(new MarkerOptions()
                                .position(driverLatLng)
                                .title(driver.getDriverName())
                                .icon(Utils.resizedBitmapDescriptor(requireContext(), R.drawable.ic_car_top_view, 70, 130)));
                        count++;
                    }
                } else {
                    Log.e("NearbyDrivers", "Failed to get drivers: " + response.code() + " " + response.body());
                }
            }

            @Override
            public void onFailure(Call<NearbyDriversResponse> call, Throwable t) {
                Log.e("NearbyDrivers", "Error: " + t.getMessage());
            }
        });
    }

    /**
     * Moves the screen into the waiting phase after the server accepts the ride request. It
     * records the ride id, closes the confirm sheet, stores the endpoints for a later restore and
     * shows the waiting sheet.
     */
    private void handleRideConfirmed(JSONObject obj) {
        requireActivity().runOnUiThread(() -> {
            try {
                // A ride object without an id throws here, and the catch then skips every step
                // below.
                if (obj.has("ride")) {
                    currentRideId = obj.getJSONObject("ride").getInt("id");
                }
                Toast.makeText(getContext(), "Ride Confirmed", Toast.LENGTH_SHORT).show();
                // dismissAllowingStateLoss lets the sheet close even if the activity has already
                // saved its state.
                if (confirmRideBottomSheet != null && confirmRideBottomSheet.isAdded()) {
                    confirmRideBottomSheet.dismissAllowingStateLoss();
                }
                // The endpoints are saved as strings, with "" for missing values, so
                // restoreRouteCoordinates can redraw the route after a restart.
                ridePreferences.edit()
                        .putString(KEY_RIDE_STATUS, "waiting")
                        .remove(KEY_ACCEPTED_EVENT)
                        .putString(KEY_PICKUP_LAT, pickupLatLng != null ? String.valueOf(pickupLatLng.latitude) : "")
                        .putString(KEY_PICKUP_LNG, pickupLatLng != null ? String.valueOf(pickupLatLng.longitude) : "")
                        .putString(KEY_DROPOFF_LAT, dropoffLatLng != null ? String.valueOf(dropoffLatLng.latitude) : "")
                        .putString(KEY_DROPOFF_LNG, dropoffLatLng != null ? String.valueOf(dropoffLatLng.longitude) : "")
                        .putString(KEY_PICKUP_ADDRESS, pickupAddress != null ? pickupAddress : "")
                        .putString(KEY_DROPOFF_ADDRESS, dropoffAddress != null ? dropoffAddress : "")
                        .apply();
                if (waitForDriverBottomSheet != null && !waitForDriverBottomSheet.isAdded()) {
                    waitForDriverBottomSheet.show(getParentFragmentManager(), "WaitForDriverBottomSheet");
                }
                // The search ring starts only when the response says a search is running.
                if (obj.optBoolean("searching", false)) {
                    startSearchAnimation();
                }
            } catch (Exception e) {
                Log.e("RideConfirmed", "Error: " + e.getMessage());
            }
        });
    }

    /**
     * Shows the waiting sheet for a pooled request. The pool-match text is set half a second later
     * so the sheet's views exist by then.
     */
    private void showFindingPoolMatchState() {
        if (waitForDriverBottomSheet != null && !waitForDriverBottomSheet.isAdded()) {
            waitForDriverBottomSheet.show(getParentFragmentManager(), "WaitForDriverBottomSheet");
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (waitForDriverBottomSheet != null && waitForDriverBottomSheet.isVisible()) {
                    waitForDriverBottomSheet.setWaitingText("Finding a pool match...");
                }
            }, 500);
        }
    }

    /**
     * Asks the passenger to accept or decline a pool partner within a countdown. pooling_id,
     * pooler_name, route_match and savings are required, and a missing one only logs an error. The
     * detour defaults to 4 minutes and the timeout to 20 seconds.
     */
    private void showPoolRequestDialog(JSONObject data) {
        if (!isAdded()) return;
        try {
            final int poolingId = data.getInt("pooling_id");
            final String poolerName = data.getString("pooler_name");
            final String routeMatch = data.getString("route_match");
            final double savings = data.getDouble("savings");
            final int detourMinutes = data.optInt("detour_minutes", 4);
            final int timeout = data.optInt("timeout_seconds", 20);

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_pool_request, null);
            builder.setView(dialogView);
            // The dialog cannot be dismissed by back or outside taps, so one of the buttons or the
            // timer always ends it.
            builder.setCancelable(false);

            TextView nameText = dialogView.findViewById(R.id.pooler_name);
            TextView matchText = dialogView.findViewById(R.id.route_match);
            TextView savingsText = dialogView.findViewById(R.id.savings_text);
            TextView detourText = dialogView.findViewById(R.id.detour_text);
            TextView timerText = dialogView.findViewById(R.id.timer_text);
            Button acceptBtn = dialogView.findViewById(R.id.accept_btn);
            Button declineBtn = dialogView.findViewById(R.id.decline_btn);

            nameText.setText(poolerName);
            matchText.setText(routeMatch + " Route Match");
            // Savings are truncated, so 45.9 shows as "-45 ETB".
            savingsText.setText("-" + (int) savings + " ETB");
            detourText.setText("+" + detourMinutes + " min");

            final AlertDialog dialog = builder.create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();

            // The timeout is in seconds, so 20 becomes 20000 milliseconds, with ticks every
            // second.
            CountDownTimer decisionTimer = new CountDownTimer(timeout * 1000L, 1000) {
                @Override public void onTick(long millisUntilFinished) {
                    // Once the dialog is closed by a button, the timer cancels itself so no
                    // automatic answer follows.
                    if (!isAdded() || !dialog.isShowing()) { cancel(); return; }
                    long seconds = millisUntilFinished / 1000;
                    timerText.setText(seconds + "s");
                    // The remaining time turns red once 10 seconds or fewer are left.
                    if (seconds <= 10) timerText.setTextColor(ContextCompat.getColor(requireContext(), R.color.error_red));
                }
                // When time runs out with the dialog still open, the pool is accepted on the
                // passenger's behalf.
                @Override public void onFinish() {
                    if (!isAdded()) return;
                    if (dialog.isShowing()) {
                        rideManager.respondToPoolRequest(poolingId, "accept");
                        dialog.dismiss();
                        Toast.makeText(requireContext(), "Pool accepted automatically", Toast.LENGTH_SHORT).show();
                    }
                }
            }.start();

            acceptBtn.setOnClickListener(v -> {
                rideManager.respondToPoolRequest(poolingId, "accept");
                dialog.dismiss();
            });

            declineBtn.setOnClickListener(v -> {
                rideManager.respondToPoolRequest(poolingId, "reject");
                dialog.dismiss();
            });

        } catch (JSONException e) {
            Log.e("PoolRequestDialog", "Error parsing pool request: " + e.getMessage());
        }
    }

    private void respondToPoolRequest(int poolingId, String action, AlertDialog dialog) {

    }


    private void payForRide(int rideId, MaterialButton payButton) {
        String originalText = payButton.getText().toString();
        payButton.setText("Processing...");
        payButton.setEnabled(false);
        
        String rawToken = authPreferences.getString("token", "");
        String token = "Bearer " + rawToken;
        Call<ResponseBody> call = apiService.payUpfront(token, rideId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (isAdded()) {
                    if (response.isSuccessful()) {
                        Toast.makeText(requireContext(), "Payment Successful!", Toast.LENGTH_SHORT).show();
                        payButton.setText("Paid");
                        payButton.setBackgroundColor(getResources().getColor(R.color.success_green));
                        payButton.setEnabled(false);
                    } else {
                        payButton.setText(originalText);
                        payButton.setEnabled(true);
                        try {
                            String error = response.errorBody() != null ? response.errorBody().string() : "Unknown error";
                            JSONObject errJson = new JSONObject(error);
                            String msg = errJson.optString("message", "Payment failed");
                            Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(requireContext(), "Payment failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    payButton.setText(originalText);
                    payButton.setEnabled(true);
                    Toast.makeText(requireContext(), "Network error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private String trimAddress(String address) {
        if (address.startsWith("Current location, ")) {
            return address.replaceFirst("Current location, ", "");
        }
        return address;
    }

    /**
     * Draws the pickup and dropoff markers, centres between them, then fetches a route from the
     * directions service. When the response arrives it stores the polyline, distance and duration
     * texts, draws the route and passes the texts to the confirm sheet. It needs a ready map.
     */
    private void drawRoute(String pickupAddress, LatLng pickupLatLng, String dropoffAddress, LatLng dropoffLatLng) {
        // Clearing first leaves only this trip's markers and route on the map.
        map.clear();
        map.addMarker(new MarkerOptions()
                .position(pickupLatLng)
                .title("Pickup: " + pickupAddress)
                .icon(Utils.resizedBitmapDescriptor(requireContext(), R.drawable.ic_pickup_marker, 130, 130)));
        map.addMarker(new MarkerOptions()
                .position(dropoffLatLng)
                .title("Dropoff: " + dropoffAddress)
                .icon(Utils.resizedBitmapDescriptor(requireContext(), R.drawable.ic_destination_marker, 130, 130)));

        // The midpoint at zoom 13 is a first view shown before the route is known.
        LatLng center = new LatLng((pickupLatLng.latitude + dropoffLatLng.latitude) / 2, (pickupLatLng.longitude + dropoffLatLng.longitude) / 2);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 13f));

        String origin = pickupLatLng.latitude + "," + pickupLatLng.longitude;
        String destination = dropoffLatLng.latitude + "," + dropoffLatLng.longitude;
        String apiKey = getString(R.string.google_maps_direction_key);

        String url = ServerConfig.directionsBase() + "/maps/api/directions/json?origin=" + origin +
                "&destination=" + destination + "&key=" + apiKey;

        // The request runs on OkHttp's background thread, so drawing and sheet updates are posted
        // back to the UI thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    try {
                        JSONObject obj = new JSONObject(json);
                        JSONArray routes = obj.getJSONArray("routes");
                        // Only the first route and its first leg are used. An empty routes array
                        // shows "No route found", and parse errors are only printed.
                        if (routes.length() > 0) {
                            JSONObject route = routes.getJSONObject(0);
                            JSONArray legs = route.getJSONArray("legs");
                            JSONObject leg = legs.getJSONObject(0);
                            
                            // This overview polyline is the one sent with the ride request.
                            String encodedPath = route.getJSONObject("overview_polyline").getString("points");
                            lastEncodedPolyline = encodedPath;
                            
                            JSONObject distance = leg.getJSONObject("distance");
                            String distText = distance.getString("text");
                            int distValue = distance.getInt("value");
                            lastRouteDistance = distText;
                            
                            JSONObject duration = leg.getJSONObject("duration");
                            String durText = duration.getString("text");
                            int durValue = duration.getInt("value");
                            lastRouteDuration = durText;
                            
                            Log.d("MAPS", "ETA: " + durText + " | Distance: " + distText);
                            
                            List<LatLng> decodedPath = Utils.decodePolyline(encodedPath);
                            lastDrawnRoute = decodedPath;
                            requireActivity().runOnUiThread(() -> {
                                map.addPolyline(new PolylineOptions()
                                        .addAll(decodedPath)
                                        .color(ContextCompat.getColor(requireContext(), R.color.secondary_orange))
                                        .width(8f)
                                        .zIndex(10f));
                                
                                // The confirm sheet shows the leg's distance and duration texts
                                // once they arrive.
                                if (confirmRideBottomSheet != null) {
                                    confirmRideBottomSheet.setRideDetails(distText, durText);
                                }
                            });
                        }else if (routes.length() == 0) {
                            requireActivity().runOnUiThread(() -> {
                                Toast.makeText(getContext(), "No route found", Toast.LENGTH_SHORT).show();
                            });
                        }

                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.body().close();
                }
            }
        });
    }

    /**
     * Shows the driver-accepted sheet, reusing one attached under its tag and giving it the new
     * event data and close listener. It needs the fragment to be added and visible.
     */
    private void showDriverAcceptedBottomSheet(String eventData) {
        Log.i("Ride Accepted", "showDriverAcceptedBottomSheet called");

        if (!isAdded() || !isVisible()) {
            Log.w("Ride Accepted", "Fragment not added or not visible, cannot show bottom sheet");
            return;
        }
        // Closing this sheet goes to handleDriverAcceptedSheetClosed, which cancels the ride if
        // its id is known.
        driverAcceptedBottomSheet = (DriverAcceptedBottomSheet) getParentFragmentManager().findFragmentByTag("DriverAcceptedBottomSheet");
        if (driverAcceptedBottomSheet == null) {
            driverAcceptedBottomSheet = DriverAcceptedBottomSheet.getInstance(eventData, () -> {
                handleDriverAcceptedSheetClosed(eventData);
            });
        } else {
            driverAcceptedBottomSheet.setEventData(eventData);
            driverAcceptedBottomSheet.setListener(() -> handleDriverAcceptedSheetClosed(eventData));
        }

        FragmentManager fm = getParentFragmentManager();
        Log.i("Ride Accepted", "FragmentManager state saved: " + fm.isStateSaved());
        Log.i("Ride Accepted", "DriverAcceptedBottomSheet created: " + (driverAcceptedBottomSheet != null));
        Log.i("Ride Accepted", "DriverAcceptedBottomSheet isAdded: " + (driverAcceptedBottomSheet != null && driverAcceptedBottomSheet.isAdded()));

        if (driverAcceptedBottomSheet != null && !driverAcceptedBottomSheet.isAdded()) {
            try {
                Log.i("Ride Accepted", "Attempting to show bottom sheet");
                
                // After the activity has saved its state, show() would throw, so the sheet is
                // added with commitAllowingStateLoss instead.
                if (fm.isStateSaved()) {
                    fm.beginTransaction().add(driverAcceptedBottomSheet, "DriverAcceptedBottomSheet").commitAllowingStateLoss();
                } else {
                    driverAcceptedBottomSheet.show(fm, "DriverAcceptedBottomSheet");
                }
                Log.i("Ride Accepted", "Bottom sheet show() called successfully");
            } catch (Exception e) {
                Log.e("Ride Accepted", "Error showing bottom sheet: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            Log.w("Ride Accepted", "Bottom sheet is null or already added");
        }
    }

    /**
     * The order matters. The server sync is started first but finishes later. A queued
     * notification is replayed. The event receiver is registered before the screen is rebuilt from
     * the stored status, and the sync rebuilds it again when it returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchActiveRide();
        handlePendingNotificationIntent();
        registerPusherReceiver();
        logPreferences();
        checkMapReinitialization();
        restoreUIStateFromStatus();
    }

    /**
     * Replays, once, an intent that arrived while detached.
     */
    private void handlePendingNotificationIntent() {
        if (pendingNotificationIntent != null) {
            handleNotificationIntent(pendingNotificationIntent);
            pendingNotificationIntent = null;
        }
    }

    private void handleRideStatusUpdateManually(String status) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("status", status);
            if (status.equals("cancelled")) {
                handleRideCancelled(json.toString());
            } else {
                handleRideResponse(json.toString());
            }
        } catch (Exception e) {
            Log.e("MapFrag", "Error manual status update", e);
        }
    }

    /**
     * Syncs local ride state with the server's active ride. A found ride is stored under the ride
     * keys and the screen is rebuilt. A 404 clears the stored ride and resets the screen. A
     * network failure only logs and keeps local state.
     */
    private void fetchActiveRide() {
        if (authPreferences == null) return;
        String rawToken = authPreferences.getString("token", "");
        // Nothing is synced without a saved login token.
        if (rawToken.isEmpty()) return;

        String token = "Bearer " + rawToken;
        Log.d("SyncBackend", "Fetching active ride from server...");
        apiService.getActiveRide(token).enqueue(new retrofit2.Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonString = response.body().string();
                        org.json.JSONObject obj = new org.json.JSONObject(jsonString);
                        Log.d("SyncBackend", "Active ride found: " + jsonString);
                        
                        String status = obj.optString("status", "");
                        if (!status.isEmpty()) {
                            String finalStatus = status;
                            // Server statuses are mapped to local names: requested becomes
                            // waiting, in_progress becomes started, and any other status is stored
                            // unchanged.
                            if (status.equals("requested")) finalStatus = "waiting";
                            else if (status.equals("in_progress")) finalStatus = "started";
                            
                            // The ride may be wrapped in a 'ride' object; unwrap it for storage.
                            org.json.JSONObject storageObj = obj;
                            if (obj.has("ride") && !obj.isNull("ride")) {
                                storageObj = obj.getJSONObject("ride");
                                Log.d("SyncBackend", "Unwrapped ride object for storage");
                            }
                            
                            if (ridePreferences == null) {
                                return;
                            }
                            
                            SharedPreferences.Editor editor = ridePreferences.edit();
                            editor.putString(KEY_RIDE_STATUS, finalStatus);
                            editor.putString(KEY_PICKUP_LAT, String.valueOf(storageObj.optDouble("origin_lat")));
                            editor.putString(KEY_PICKUP_LNG, String.valueOf(storageObj.optDouble("origin_lng")));
                            editor.putString(KEY_DROPOFF_LAT, String.valueOf(storageObj.optDouble("destination_lat")));
                            editor.putString(KEY_DROPOFF_LNG, String.valueOf(storageObj.optDouble("destination_lng")));
                            editor.putString(KEY_PICKUP_ADDRESS, storageObj.optString("pickup_address"));
                            editor.putString(KEY_DROPOFF_ADDRESS, storageObj.optString("destination_address"));
                            
                            // Every active ride's id is kept, so cancel and retry reach a restored search too.
                            currentRideId = storageObj.optInt("id", currentRideId);
                            Log.d("SyncBackend", "Set currentRideId from active ride: " + currentRideId);
                            // When a driver is assigned, store the ride data as the accepted event.
                            if (storageObj.has("driver_id") || storageObj.has("driverName")) {
                                // The whole ride object stands in for the accepted event. A ride
                                // with driverName but no driver_id gives assignedDriverId 0
                                // through optInt.
                                editor.putString(KEY_ACCEPTED_EVENT, storageObj.toString());
                                assignedDriverId = storageObj.optInt("driver_id");
                            }
                            editor.apply();

                            // Trigger UI update
                            if (isAdded()) {
                                requireActivity().runOnUiThread(() -> restoreUIStateFromStatus());
                            }
                        }
                    } catch (Exception e) {
                        Log.e("SyncBackend", "Error parsing active ride: " + e.getMessage());
                    }
                } else if (!response.isSuccessful() && response.errorBody() != null && response.code() != 404) {
                    try {
                        String jsonString = response.errorBody().string();
                        org.json.JSONObject obj = new org.json.JSONObject(jsonString);

                        if (ridePreferences == null) {
                            return;
                        }
                        ridePreferences.edit()
                                .clear();
                    } catch (IOException e) {
                        Log.e("SyncBackend", "Error reading active ride error: " + e.getMessage());
                    } catch (JSONException e) {
                        Log.e("SyncBackend", "Error parsing active ride error: " + e.getMessage());
                    }
                } else if (response.code() == 404) {
                    Log.d("SyncBackend", "No active ride on server. Clearing local state.");
                    if (ridePreferences == null) {
                        return;
                    }
                    ridePreferences.edit()
                            .remove(KEY_RIDE_STATUS)
                            .remove(KEY_ACCEPTED_EVENT)
                            .remove(KEY_PICKUP_LAT)
                            .remove(KEY_PICKUP_LNG)
                            .remove(KEY_DROPOFF_LAT)
                            .remove(KEY_DROPOFF_LNG)
                            .remove(KEY_PICKUP_ADDRESS)
                            .remove(KEY_DROPOFF_ADDRESS)
                            .apply();
                    
                    // Clean up UI if it was stuck on old status
                    if (isAdded()) {
                        // resetMapAfterRide runs only here on the UI thread, since map calls must
                        // be made on that thread.
                        requireActivity().runOnUiThread(() -> {
                            if (waitForDriverBottomSheet != null && waitForDriverBottomSheet.isAdded()) {
                                waitForDriverBottomSheet.dismissAllowingStateLoss();
                            }
                            if (driverAcceptedBottomSheet != null && driverAcceptedBottomSheet.isAdded()) {
                                driverAcceptedBottomSheet.dismissAllowingStateLoss();
                            }
                            resetMapAfterRide();
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("SyncBackend", "Failed to reach server for active ride sync: " + t.getMessage());

            }
        });
    }




    /**
     * Builds the receiver that routes each ride event by name to its handler.
     */
    private void registerPusherReceiver() {
        pusherEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String eventName = intent.getStringExtra("eventName");
                String eventData = intent.getStringExtra("eventData");
                if (eventName != null && eventData != null) {
                    try {
                        // The data is parsed once before routing. Handlers that take a string
                        // receive the original text, and malformed JSON drops the event with a
                        // log.
                        JSONObject data = new JSONObject(eventData);
                        // Event names not listed here are ignored.
                        switch (eventName) {
                            case "ride.response":
                                handleRideResponse(eventData);
                                break;
                            case "ride.accepted":
                                handleRideAccepted(eventData);
                                break;
                            case "ride.started":
                                handleRideStarted(eventData);
                                break;
                            case "ride.ended":
                                handleRideEnded(eventData);
                                break;
                            case "driver.arrived":
                                handleDriverArrived(eventData);
                                break;
                            case "ride.cancelled":
                                handleRideCancelled(eventData);
                                break;
                            case "pool.request":
                                showPoolRequestDialog(data);
                                break;
                            case "pool.confirmed":
                                handlePoolConfirmed(data);
                                break;
                            case "pool.rejected":
                                handlePoolRejected(data);
                                break;
                            case "ride.status_changed":
                                handleRideStatusChanged(data);
                                break;
                            case "promotions":
                                handlePromotionEvent(eventData);
                                break;
                        }
                    } catch (JSONException e) {
                        Log.e("PusherReceiver", "Error parsing event data", e);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(pusherEventReceiver, new IntentFilter("PUSHER_EVENT"));
    }

    /**
     * Logs every stored preference key at resume. Auth values are masked and ride values are
     * printed.
     */
    private void logPreferences() {
        if (authPreferences != null) {
            Log.d("MainMap", "onResume: *** Auth Preferences ***");
            for (Map.Entry<String, ?> entry : authPreferences.getAll().entrySet()) {
                // Auth values may hold credentials; log only the keys
                Log.d("MainMap", "onResume => Key: " + entry.getKey() + ", Value: <hidden>");
            }
        }
        if (ridePreferences != null) {
            Log.d("MainMap", "onResume: *** Ride Preferences ***");
            for (Map.Entry<String, ?> entry : ridePreferences.getAll().entrySet()) {
                Log.d("MainMap", "onResume => Key: " + entry.getKey() + ", Value: " + entry.getValue());
            }
        }
    }

    /**
     * Retries getting the map one second after resume if a location fix exists but no map was ever
     * delivered.
     */
    private void checkMapReinitialization() {
        if (map == null && currentLocation != null && isFragmentAttached()) {
            Log.d("MainMapFragment", "Map is null but location exists, attempting to reinitialize");
            refreshMapAfterDelay();
        }
    }

    /**
     * Rebuilds the screen for the stored ride status: the waiting, matched, accepted, arrived,
     * started, ended or payment, cancelled or failed view. "requesting" and any status not in the
     * switch leave the screen unchanged.
     */
    private void restoreUIStateFromStatus() {
        if (!isAdded()) return;
        try {
            String status = ridePreferences.getString(KEY_RIDE_STATUS, null);
            String acceptedEvent = requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE).getString(KEY_ACCEPTED_EVENT, null);
            Log.i("STATUS", "restoreUIStateFromStatus: " + status);
            if (status == null) return;
            
            // Without an accepted event, only the waiting, failed and matched states can be restored
            if (acceptedEvent == null && !status.equals("waiting") && !status.equals("failed") && !status.equals("matched")) return;

            // Extract currentRideId from acceptedEvent if available
            if (acceptedEvent != null) {
                try {
                    JSONObject eventObj = new JSONObject(acceptedEvent);
                    // The ride id is taken from id, then ride_id, then left as it was. It is
                    // needed for cancel and retry after a restart.
                    currentRideId = eventObj.optInt("id", eventObj.optInt("ride_id", currentRideId));
                    Log.d("RestoreUI", "Restored currentRideId: " + currentRideId);
                } catch (JSONException e) {
                    // Ignore, not a valid JSON
                }
            }
            // For the accepted, arrived, started and ended statuses, the stored event is first
            // unwrapped from any "ride" wrapper, since those handlers read the ride fields
            // directly.
            switch (status) {
                case "waiting": handleWaitingStatus(); break;
                case "matched": handleMatchedStatus(); break;
                case "accepted": handleAcceptedStatus(unwrapRideData(acceptedEvent)); break;
                case "arrived": handleArrivedStatus(unwrapRideData(acceptedEvent)); break;
                case "started": handleStartedStatus(unwrapRideData(acceptedEvent)); break;
                case "ended":
                case "pending_payment": handleEndedStatus(unwrapRideData(acceptedEvent)); break;
                case "cancelled": handleCancelledStatus(acceptedEvent); break;
                case "failed": handleFailedStatus(); break;
            }
        } catch (Exception e) {
            Log.e("RestoreUI", "Error restoring UI state", e);
        }
    }

    /**
     * Shows the safety sheet after a ride is cancelled. It offers rebooking the same trip,
     * support, or returning to the idle map. A payload that cannot be read resets the map instead.
     */
    private void handleCancelledStatus(String eventData) {
        if (!isAdded()) return;
        try {
            org.json.JSONObject json = new org.json.JSONObject(eventData);
            // Event data may wrap the ride in a "ride" object or be the ride itself.
            org.json.JSONObject data = json.has("ride") ? json.getJSONObject("ride") : json;

            int id = data.optInt("id", currentRideId);
            // The fare falls back from calculated_fare to price to "0.00".
            String price = data.optString("calculated_fare", data.optString("price", "0.00"));
            // Distance is formatted to one decimal, so 3.456 shows as "3.5 km" and a missing value
            // as "0.0 km".
            String distance = String.format("%.1f km", data.optDouble("actual_distance", 0.0));
            String dest = data.optString("destination_address", dropoffAddress != null ? dropoffAddress : "Your destination");
            boolean accepted = !data.isNull("started_at"); // True once the ride has a started_at timestamp

            RideCancelledSafetyBottomSheet sheet = RideCancelledSafetyBottomSheet.newInstance(
                    id, price, distance, dest, accepted
            );
            sheet.setListener(new RideCancelledSafetyBottomSheet.OnCancellationActionListener() {
                @Override
                public void onRebookRequested() {
                    if (ridePreferences != null) {
                        ridePreferences.edit().remove(KEY_RIDE_STATUS).apply();
                    }
                    if (pickupLatLng != null && dropoffLatLng != null) {
                        rideManager.requestRide(pickupAddress, dropoffAddress, 
                            pickupLatLng.latitude, pickupLatLng.longitude, 
                            dropoffLatLng.latitude, dropoffLatLng.longitude, 
                            false, selectedVehicleTypeId, lastEncodedPolyline, lastRouteDistance, lastRouteDuration);
                    } else {
                        resetMapAfterRide();
                    }
                }
                @Override
                public void onSupportRequested() {
                    Toast.makeText(requireContext(), "Opening support chat...", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onDismissed() {
                    if (ridePreferences != null) {
                        ridePreferences.edit().remove(KEY_RIDE_STATUS).apply();
                    }
                    resetMapAfterRide();
                }
            });
            if (isAdded() && getParentFragmentManager() != null) {
                sheet.show(getParentFragmentManager(), "RideCancelledSafetyBottomSheet");
            }
        } catch (Exception e) {
            // Any failure falls back to the idle map so the screen is not left half-built.
            Log.e("MapFrag", "Error showing cancellation sheet", e);
            resetMapAfterRide();
        }
    }


    /**
     * Rebuilds the accepted phase. It stops the search, closes the waiting sheet, re-subscribes to
     * the driver's channel if the driver changed, and redraws pickup, driver and route. It then
     * shows the accepted sheet and a notification. pickupLatLng is only what the fragment holds in
     * memory, since this path does not call restoreRouteCoordinates.
     */
    private void handleAcceptedStatus(String acceptedEvent) throws JSONException {
        if (rideRequestCard != null) rideRequestCard.setVisibility(View.GONE);
        if (searchCard != null) searchCard.setVisibility(View.GONE);
        if (walletFab != null) walletFab.setVisibility(View.GONE);
        if (settingsFab != null) settingsFab.setVisibility(View.GONE);
        if (getCurrentLocationBtn != null) getCurrentLocationBtn.setVisibility(View.GONE);
        isSearching = false;
        clearAnimationOnly();
        // Resetting the style to null undoes the muted style applied while the request sheets were
        // open.
        if (map != null) map.setMapStyle(null);
        dismissWaitBottomSheet();
        JSONObject eventJson = new JSONObject(acceptedEvent);
        if (eventJson.has("driver_id") && !eventJson.isNull("driver_id")) {
            int driverId = eventJson.getInt("driver_id");
            // The channel is switched only when the event names a driver different from
            // assignedDriverId.
            if (driverId != -1 && driverId != assignedDriverId) {
                assignedDriverId = driverId;
                if (assignedDriverChannel != null) PusherManager.getInstance().unsubscribeChannel(assignedDriverChannel);
                assignedDriverChannel = "private-driver.location." + assignedDriverId;
                PusherManager.getInstance().subscribeToChannel(assignedDriverChannel);
                PusherManager.getInstance().bindEvent(assignedDriverChannel, "nearby.drivers", this::handleDriverLocationUpdate);
                Log.i("Pusher", "Re-subscribed to driver channel on restore: " + assignedDriverChannel);
            }
        }
        // Clearing the map also removes any old route, trail and markers. Those references are
        // nulled so later updates create fresh ones instead of editing removed shapes.
        if (map != null) {
            map.clear();
            routePolyline = null;
            traveledPolyline = null;
            driverMarkers.clear();
            LatLng pickupLoc = pickupLatLng;
            if (pickupLoc != null) {
                map.addMarker(new MarkerOptions()
                        .position(pickupLoc)
                        .title("Pick-up Point")
                        .icon(Utils.resizedBitmapDescriptor(requireContext(), R.drawable.ic_pickup_marker, 130, 130)));
            }
            // The driver marker is drawn only when a position is already known. Otherwise the
            // camera just centres on the pickup.
            if (matchedDriverLatLng != null) {
                Marker driverMarker = map.addMarker(new MarkerOptions()
                        .position(matchedDriverLatLng)
                        .title("Your Driver")
                        .icon(getDriverMarkerBitmap(requireContext(), false)));
                if (driverMarker != null && assignedDriverId != -1) driverMarkers.put(assignedDriverId, driverMarker);
                if (pickupLoc != null) {
                    try {
                        LatLngBounds bounds = new LatLngBounds.Builder().include(matchedDriverLatLng).include(pickupLoc).build();
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
                    } catch (Exception e) { map.animateCamera(CameraUpdateFactory.newLatLngZoom(matchedDriverLatLng, 14f)); }
                }
            } else if (pickupLoc != null) map.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupLoc, 15f));
            restoreRoutePolyline(acceptedEvent);
            map.getUiSettings().setZoomControlsEnabled(true);
        }
        // The sheet is shown 200 milliseconds later, after the waiting sheet's dismissal has gone
        // through.
        new Handler().postDelayed(() -> {
            if (driverAcceptedBottomSheet == null || !driverAcceptedBottomSheet.isAdded()) showDriverAcceptedBottomSheet(acceptedEvent);
        }, 200);
        // The plate number is read from plateNumber, then plate_number, then "Unknown".
        String plateNumber = eventJson.optString("plateNumber", eventJson.optString("plate_number", "Unknown"));
        showDriverNotification("Driver Accepted", plateNumber);
    }

    /**
     * Rebuilds the arrived phase on top of the existing map. It does not clear the map, unlike the
     * accepted path. It makes sure the accepted sheet exists and relabels it "Driver Arrived".
     */
    private void handleArrivedStatus(String acceptedEvent) throws JSONException {
        dismissWaitBottomSheet();
        subscribeAssignedDriverChannel(acceptedEvent);
        JSONObject eventJson = new JSONObject(acceptedEvent);
        if (rideRequestCard != null) rideRequestCard.setVisibility(View.GONE);
        if (searchCard != null) searchCard.setVisibility(View.GONE);
        if (walletFab != null) walletFab.setVisibility(View.GONE);
        if (settingsFab != null) settingsFab.setVisibility(View.GONE);
        if (getCurrentLocationBtn != null) getCurrentLocationBtn.setVisibility(View.GONE);
        // setupDriverAcceptedBottomSheet always creates a new sheet, so it is called only when
        // none is attached.
        if (driverAcceptedBottomSheet == null || !driverAcceptedBottomSheet.isAdded()) setupDriverAcceptedBottomSheet(acceptedEvent);
        restoreRoutePolyline(acceptedEvent);
        if (driverAcceptedBottomSheet != null) driverAcceptedBottomSheet.setText("Driver Arrived");
        String plateNumber = eventJson.optString("plateNumber", eventJson.optString("plate_number", "Unknown"));
        showDriverNotification("The driver has arrived.", plateNumber);
    }

    /**
     * Returns the inner "ride" object as text when present. A null input gives null, and text that
     * is not JSON or has no "ride" wrapper comes back unchanged.
     */
    private String unwrapRideData(String json) {
        if (json == null) return null;
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("ride") && !obj.isNull("ride")) {
                return obj.getJSONObject("ride").toString();
            }
        } catch (JSONException e) {
            // Return original if not JSON or unwrap fail
        }
        return json;
    }

    /**
     * Subscribes to the private location channel of the event's driver. It does nothing when the
     * event has no driver_id or the same channel is already held.
     */
    private void subscribeAssignedDriverChannel(String acceptedEvent) throws JSONException {
        JSONObject eventJson = new JSONObject(acceptedEvent);
        if (!eventJson.has("driver_id") || eventJson.isNull("driver_id")) return;
        assignedDriverId = eventJson.getInt("driver_id");
        String channel = "private-driver.location." + assignedDriverId;
        // An equal channel name means this driver's channel is already subscribed and bound, so it
        // is not bound a second time.
        if (channel.equals(assignedDriverChannel)) return;
        if (assignedDriverChannel != null) PusherManager.getInstance().unsubscribeChannel(assignedDriverChannel);
        assignedDriverChannel = channel;
        PusherManager.getInstance().subscribeToChannel(channel);
        PusherManager.getInstance().bindEvent(channel, "nearby.drivers", this::handleDriverLocationUpdate);
    }

    /**
     * Rebuilds the started phase. The accepted sheet is switched to progress mode with both
     * addresses.
     */
    private void handleStartedStatus(String acceptedEvent) throws JSONException {
        dismissWaitBottomSheet();
        subscribeAssignedDriverChannel(acceptedEvent);
        if (rideRequestCard != null) rideRequestCard.setVisibility(View.GONE);
        if (searchCard != null) searchCard.setVisibility(View.GONE);
        if (walletFab != null) walletFab.setVisibility(View.GONE);
        if (settingsFab != null) settingsFab.setVisibility(View.GONE);
        if (getCurrentLocationBtn != null) getCurrentLocationBtn.setVisibility(View.GONE);
        if (driverAcceptedBottomSheet == null || !driverAcceptedBottomSheet.isAdded()) setupDriverAcceptedBottomSheet(acceptedEvent);
        restoreRoutePolyline(acceptedEvent);
        if (driverAcceptedBottomSheet != null) {
            driverAcceptedBottomSheet.toProgress("Ride in progress");
            driverAcceptedBottomSheet.setRouteInfo(pickupAddress, dropoffAddress);
        }
        // Turning follow mode on lets the next driver update move the camera to the heading-up
        // trip view.
        isNavigationMode = true;
        JSONObject eventJson = new JSONObject(acceptedEvent);
        String plateNumber = eventJson.optString("plateNumber", eventJson.optString("plate_number", "Unknown"));
        showDriverNotification("Your ride has started.", plateNumber);
    }

    /**
     * Draws the route carried in the event's route_polyline with rounded joints and caps,
     * replacing any current route line. It does nothing without a map, an event or a polyline.
     */
    private void restoreRoutePolyline(String acceptedEvent) {
        if (map == null || acceptedEvent == null) return;
        try {
            JSONObject eventJson = new JSONObject(acceptedEvent);
            // optString with a null fallback returns null when the key is missing, which skips
            // drawing.
            String initialPolyline = eventJson.optString("route_polyline", null);
            if (initialPolyline != null && !initialPolyline.isEmpty()) {
                List<LatLng> decodedPath = PolyUtil.decode(initialPolyline);
                if (routePolyline != null) routePolyline.remove();
                routePolyline = map.addPolyline(new PolylineOptions()
                        .addAll(decodedPath)
                        .width(12f)
                        .color(Color.parseColor("#4A90E2"))
                        .jointType(JointType.ROUND)
                        .startCap(new RoundCap())
                        .endCap(new RoundCap()));
            }
        } catch (JSONException ignored) {}
    }

    /**
     * Rebuilds the waiting phase. It redraws the stored route, shows the waiting sheet and starts
     * the search ring.
     */
    private void handleWaitingStatus() {
        if (rideRequestCard != null) rideRequestCard.setVisibility(View.GONE);
        if (searchCard != null) searchCard.setVisibility(View.GONE);
        if (walletFab != null) walletFab.setVisibility(View.GONE);
        if (settingsFab != null) settingsFab.setVisibility(View.GONE);
        if (getCurrentLocationBtn != null) getCurrentLocationBtn.setVisibility(View.GONE);
        
        // The route is restored first so the search ring centres on the restored pickup point.
        restoreRouteCoordinates();
        showWaitBottomSheet();
        startSearchAnimation();
    }

    /**
     * Rebuilds the matched phase. It uses the waiting sheet with "Driver matched!" text set 300
     * milliseconds later, once the sheet's views exist.
     */
    private void handleMatchedStatus() {
        if (rideRequestCard != null) rideRequestCard.setVisibility(View.GONE);
        if (searchCard != null) searchCard.setVisibility(View.GONE);
        if (walletFab != null) walletFab.setVisibility(View.GONE);
        if (settingsFab != null) settingsFab.setVisibility(View.GONE);
        if (getCurrentLocationBtn != null) getCurrentLocationBtn.setVisibility(View.GONE);

        restoreRouteCoordinates();
        showWaitBottomSheet();

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (waitForDriverBottomSheet != null && waitForDriverBottomSheet.isAdded()) {
                waitForDriverBottomSheet.setText("Driver matched!");
                waitForDriverBottomSheet.setWaitingText("Waiting for driver to confirm...");
            }
        }, 300);
    }

    /**
     * Loads the stored trip endpoints into the fields and redraws the route when the map is ready.
     * Nothing changes unless all four coordinates are stored. A parse failure is only logged.
     */
    private void restoreRouteCoordinates() {
        try {
            String pickupLat = ridePreferences.getString(KEY_PICKUP_LAT, "");
            String pickupLng = ridePreferences.getString(KEY_PICKUP_LNG, "");
            String dropoffLat = ridePreferences.getString(KEY_DROPOFF_LAT, "");
            String dropoffLng = ridePreferences.getString(KEY_DROPOFF_LNG, "");
            String pickupAddr = ridePreferences.getString(KEY_PICKUP_ADDRESS, "");
            String dropoffAddr = ridePreferences.getString(KEY_DROPOFF_ADDRESS, "");
            
            if (!pickupLat.isEmpty() && !pickupLng.isEmpty() && !dropoffLat.isEmpty() && !dropoffLng.isEmpty()) {
                double pLat = Double.parseDouble(pickupLat);
                double pLng = Double.parseDouble(pickupLng);
                double dLat = Double.parseDouble(dropoffLat);
                double dLng = Double.parseDouble(dropoffLng);
                
                pickupLatLng = new LatLng(pLat, pLng);
                dropoffLatLng = new LatLng(dLat, dLng);
                
                pickupAddress = pickupAddr;
                dropoffAddress = dropoffAddr;
                
                // Without a map the fields are still set, so a later drawRoute or ride request can
                // use them.
                if (map != null) drawRoute(pickupAddr, pickupLatLng, dropoffAddr, dropoffLatLng);
            }
        } catch (Exception e) {
            Log.e("RestoreRoute", "Error restoring route coordinates", e);
        }
    }

    /**
     * Shows the waiting sheet in its no-driver state, with the ring stopped, so the user can retry
     * or close.
     */
    private void handleFailedStatus() {
        if (rideRequestCard != null) rideRequestCard.setVisibility(View.GONE);
        if (getCurrentLocationBtn != null) getCurrentLocationBtn.setVisibility(View.GONE);
        if (walletFab != null) walletFab.setVisibility(View.GONE);
        if (settingsFab != null) settingsFab.setVisibility(View.GONE);
        if (searchCard != null) searchCard.setVisibility(View.GONE);
        isSearching = false;
        clearAnimationOnly();
        showWaitBottomSheet();
        // Switched to the no-driver state 100 milliseconds later so the sheet is attached before
        // its views change.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (waitForDriverBottomSheet != null && waitForDriverBottomSheet.isAdded()) waitForDriverBottomSheet.showNoDriverFoundState();
        }, 100);
    }

    /**
     * Rebuilds the ended phase, or waiting for payment. It closes the accepted sheet and opens the
     * ride ended summary with fare, driver, route and distance.
     */
    private void handleEndedStatus(String acceptedEvent) throws JSONException {
        if (driverAcceptedBottomSheet != null && driverAcceptedBottomSheet.isAdded()) driverAcceptedBottomSheet.dismissAllowingStateLoss();
        if (rideRequestCard.getVisibility() == View.GONE) rideRequestCard.setVisibility(View.VISIBLE);
        JSONObject eventJson = new JSONObject(acceptedEvent);
        // The ride may be wrapped under "ride" or be the event itself.
        JSONObject rideObj = eventJson.has("ride") ? eventJson.getJSONObject("ride") : eventJson;
        int rideId = rideObj.optInt("id", -1);
        String driverName = rideObj.optString("driver_name", rideObj.optString("driverName", "Driver"));
        String driverProfile = rideObj.optString("driver_profile_picture", rideObj.optString("driverProfile", ""));
        String pickupAddress = rideObj.optString("pickup_address", rideObj.optString("pickup_address", ""));
        String destinationAddress = rideObj.optString("destination_address", rideObj.optString("destination_address", ""));
        String price = rideObj.optString("price", rideObj.optString("calculated_fare", "0.00"));
        String paymentMethod = rideObj.optString("payment_method", "cash");
        int duration = rideObj.optInt("actual_duration", 0);
        // actual_duration is treated as seconds. 125 gives "2 min", 60 gives "60 sec" and 45 gives
        // "45 sec".
        String durationString = duration > 60 ? (duration / 60) + " min" : duration + " sec";
        String distanceString = String.format("%.1f km", rideObj.optDouble("actual_distance", 0.0));
        ArrayList<LatLng> routePoints = new ArrayList<>();
        // The recorded trip trail is preferred, and the last drawn route is used only when no
        // trail exists.
        if (traveledRoute != null && !traveledRoute.isEmpty()) routePoints.addAll(traveledRoute);
        else if (lastDrawnRoute != null) routePoints.addAll(lastDrawnRoute);
        RideEndedBottomSheet sheet = RideEndedBottomSheet.newInstance(rideId, driverName, driverProfile, price, durationString, pickupAddress, destinationAddress, routePoints, currentLocation != null ? currentLocation.getLatitude() : 0.0, currentLocation != null ? currentLocation.getLongitude() : 0.0, paymentMethod, distanceString);
        sheet.setListener(this::resetMapAfterRide);
        // The tag check stops a second summary from stacking when the screen is restored again
        // while one is open.
        if (isAdded() && getChildFragmentManager() != null && getChildFragmentManager().findFragmentByTag("RideEndedBottomSheet") == null) {
            sheet.show(getChildFragmentManager(), "RideEndedBottomSheet");
        }
        showDriverNotification("You have arrived", "Rate your driver");
    }



/**
 * Shows the waiting sheet without creating a duplicate. An instance attached under the tag is
 * preferred and given this fragment's listener, and nothing is shown if its dialog is already
 * visible.
 */
private void showWaitBottomSheet() {
    if (!isAdded()) return;
    FragmentManager fm = getParentFragmentManager();
    WaitForDriverBottomSheet existing =
            (WaitForDriverBottomSheet) fm.findFragmentByTag("WaitForDriverBottomSheet");
    // The attached instance replaces the field, because after recreation the field may hold a
    // different, detached copy.
    if (existing != null) {
        waitForDriverBottomSheet = existing;
        waitForDriverBottomSheet.setListener(new WaitForDriverBottomSheet.WaitForDriverBottomSheetInterface() {
            @Override public void onWaitForDriverBottomSheetClosed() {
                handleWaitForDriverClosed();
            }
            @Override public void onRetryClicked() {
                handleWaitForDriverRetry();
            }
        });
        if (waitForDriverBottomSheet.getDialog() != null && waitForDriverBottomSheet.getDialog().isShowing()) {
            return;
        }
        if (!waitForDriverBottomSheet.isAdded()) {
            waitForDriverBottomSheet.show(fm, "WaitForDriverBottomSheet");
        }
    } else {
        // With nothing attached, the field's instance is reused or a new one made.
        if (waitForDriverBottomSheet == null) {
            waitForDriverBottomSheet = WaitForDriverBottomSheet.getInstance(
                    new WaitForDriverBottomSheet.WaitForDriverBottomSheetInterface() {
                        @Override public void onWaitForDriverBottomSheetClosed() {
                            handleWaitForDriverClosed();
                        }
                        @Override public void onRetryClicked() {
                            handleWaitForDriverRetry();
                        }
                    });
        }
        if (!waitForDriverBottomSheet.isAdded()) {
            if (fm.findFragmentByTag("WaitForDriverBottomSheet") == null) {
                try {
                    waitForDriverBottomSheet.show(fm, "WaitForDriverBottomSheet");
                } catch (IllegalStateException e) {
                    Log.w("MainMapFragment", "Fragment already added or in transaction, skipping show()");
                }
            }
        }
    }
}

    /**
     * Dismisses both the sheet found by tag and the field's sheet, since after recreation they can
     * be different objects.
     */
    private void dismissWaitBottomSheet() {
        if (!isAdded()) return;
        WaitForDriverBottomSheet existing =
                (WaitForDriverBottomSheet) getParentFragmentManager().findFragmentByTag("WaitForDriverBottomSheet");
        if (existing != null) existing.dismissAllowingStateLoss();

        if (waitForDriverBottomSheet != null && waitForDriverBottomSheet.isAdded()) {
            waitForDriverBottomSheet.dismissAllowingStateLoss();
        }
    }

    /**
     * Creates and shows a new accepted sheet whose closing cancels the ride. After the activity
     * has saved its state, it adds the sheet with commitAllowingStateLoss.
     */
    private void setupDriverAcceptedBottomSheet(String acceptedEvent) {
        FragmentManager fm = getParentFragmentManager();
        driverAcceptedBottomSheet = DriverAcceptedBottomSheet.getInstance(acceptedEvent, () -> {
            handleDriverAcceptedSheetClosed(acceptedEvent);
        });
        if (fm.isStateSaved()) fm.beginTransaction().add(driverAcceptedBottomSheet, "DriverAcceptedBottomSheet").commitAllowingStateLoss();
        else driverAcceptedBottomSheet.show(fm, "DriverAcceptedBottomSheet");
    }

    /**
     * Posts the driver notification with the given title and second line.
     */
    private void showDriverNotification(String title, String vehicleInfo) {
        Utils.showNotification(requireActivity(), requireContext(), R.layout.notification_small_driver_is_here,
                R.layout.notification_large_view, (smallNotificationLayout, largeNotificationLayout) -> {
                    smallNotificationLayout.setTextViewText(R.id.notification_title, title);
                    smallNotificationLayout.setTextViewText(R.id.notification_vehicle, vehicleInfo);
                });
    }

    /**
     * Public entry to start map setup once permissions exist. It does nothing while detached.
     */
    public void onLocationPermissionsGranted() {
        Log.d("MainMapFragment", "Location permissions granted, initializing map");
        if (isFragmentAttached()) {
            showLoadingDialog();
            initializeMap();
        }
    }

    /**
     * True when MainActivity reports that location permissions are missing.
     */
    public boolean noLocationPermission() {
        return !((MainActivity) requireActivity()).areLocationPermissionsGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles results from the wallet and profile screens, both launched with code 1001. A changed
     * mode refreshes this screen and the hosting activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            boolean modeChanged = data.getBooleanExtra("mode_changed", false);
            if (modeChanged) {
                refreshForModeChange();
                if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).refreshForModeChange();
            }
        }
    }

    /**
     * Hides the loading dialog and offers a Refresh button that restarts map setup.
     */
    private void handleMapInitializationError(String errorMessage) {
        Log.e("MainMapFragment", "Map initialization error: " + errorMessage);
        hideLoadingDialog();
        new AlertDialog.Builder(requireContext())
                .setTitle("Map Loading Error")
                .setMessage("Failed to load the map: " + errorMessage + "\n\nPlease try refreshing or check your location settings.")
                .setPositiveButton("Refresh", (dialog, which) -> refreshMap())
                .setNegativeButton("OK", null)
                .show();
    }

    /**
     * Shows the non-cancelable loading dialog. If it is still showing after 30 seconds it is
     * hidden with a hint to refresh.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setView(R.layout.dialog_loading_map);
            builder.setCancelable(false);
            loadingDialog = builder.create();
        }
        // When the dialog is already showing, nothing happens, so no second timeout is scheduled.
        if (!loadingDialog.isShowing()) {
            if (loadingDialog.getWindow() != null) loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.show();
            new Handler().postDelayed(() -> {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    Log.w("MainMapFragment", "Loading dialog timeout, hiding dialog");
                    hideLoadingDialog();
                    Toast.makeText(getContext(), "Map loading is taking longer than expected. Please try refreshing.", Toast.LENGTH_LONG).show();
                }
            }, 30000);
        }
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /**
     * True only while added, attached to an activity and not detached.
     */
    private boolean isFragmentAttached() {
        return isAdded() && getActivity() != null && !isDetached();
    }

    /**
     * Requests the map again after one second, provided the fragment is still attached and a fix
     * exists.
     */
    private void refreshMapAfterDelay() {
        new Handler().postDelayed(() -> {
            if (isFragmentAttached() && currentLocation != null) {
                Log.d("MainMapFragment", "Refreshing map after delay");
                SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                if (mapFragment != null) mapFragment.getMapAsync(this);
            }
        }, 1000);
    }

    /**
     * Replaces the map child fragment with a new one and requests its map.
     */
    private void reinitializeMapFragment() {
        Log.d("MainMapFragment", "Reinitializing map fragment");
        SupportMapFragment newMapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map, newMapFragment).commit();
        // Running pending transactions at once attaches the new fragment before getMapAsync is
        // called on it.
        getChildFragmentManager().executePendingTransactions();
        newMapFragment.getMapAsync(this);
    }

    /**
     * Public entry to rerun map setup from scratch with the loading dialog showing.
     */
    public void refreshMap() {
        Log.d("MainMapFragment", "Manual map refresh requested");
        if (isFragmentAttached()) {
            showLoadingDialog();
            initializeMap();
        }
    }

    private void stopButtonLoading(Button btn) {
        if (btn instanceof MaterialButton) {
            MaterialButton mbtn = (MaterialButton) btn;
            Object tag = mbtn.getTag(R.id.tag_original_text);
            if (tag instanceof CharSequence) mbtn.setText((CharSequence) tag);
            mbtn.setIcon(null);
            mbtn.setEnabled(true);
        } else btn.setEnabled(true);
    }

    /**
     * Unregisters the receiver registered in onResume, so ride events are not handled while
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pusherEventReceiver != null) LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(pusherEventReceiver);
    }

    /**
     * Handles a confirmed pool. It closes the waiting sheet and stores the accepted status.
     */
    private void handlePoolConfirmed(JSONObject data) {
        if (!isAdded()) return;
        requireActivity().runOnUiThread(() -> {
            Toast.makeText(getContext(), "Pool confirmed!", Toast.LENGTH_LONG).show();
            try {
                // A missing pool_ride_id throws here before the sheet closes or the status
                // changes, and the error is only printed.
                int poolRideId = data.getInt("pool_ride_id");
                if (waitForDriverBottomSheet != null && waitForDriverBottomSheet.isAdded()) waitForDriverBottomSheet.dismissAllowingStateLoss();
                // The accepted status is stored without an accepted event, so
                // restoreUIStateFromStatus returns early for it on the next resume.
                ridePreferences.edit().putString(KEY_RIDE_STATUS, "accepted").apply();
            } catch (JSONException e) { e.printStackTrace(); }
        });
    }

    /**
     * Handles a rejected pool. It clears the status, stops the search and brings back the request
     * card.
     */
    private void handlePoolRejected(JSONObject data) {
        if (!isAdded()) return;
        requireActivity().runOnUiThread(() -> {
            String reason = data.optString("reason", "No match found");
            ridePreferences.edit().remove(KEY_RIDE_STATUS).apply();
            Toast.makeText(getContext(), "Pool match rejected: " + reason, Toast.LENGTH_LONG).show();
            if (waitForDriverBottomSheet != null && waitForDriverBottomSheet.isAdded()) waitForDriverBottomSheet.dismissAllowingStateLoss();
            stopSearchAnimation();
            if (rideRequestCard != null) rideRequestCard.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Only logs the status change.
     */
    private void handleRideStatusChanged(JSONObject data) {
        if (!isAdded()) return;
        Log.i("Pooling", "Ride status changed: " + data.toString());
    }

    /**
     * Shows the ride summary when a trip ends. Two payload shapes are read: a structured one with
     * driver, trip and fare objects, or a flat ride object. Fields missing from both are filled
     * from the stored accepted event. The summary is shown even if parsing fails, using the
     * defaults.
     */
    private void handleRideEnded(String eventData) {
        Log.i("Ride Ended", "Event received: " + eventData);
        if (!isAdded()) return;
        requireActivity().runOnUiThread(() -> {
            if (!isAdded()) return;
            Log.i("Ride Ended", "Processing ride ended event on UI thread");

            String driverName = "Driver",
                    driverProfile = "", pickupAddress = "", destinationAddress = "",
                    price = "0.00",
                    durationString = "0 min",
                    distanceString = "0.0 km",
                    paymentMethod = "cash";

            // A one-element array lets the ride id be set inside the try block and read after it.
            final int[] rideIdHolder = {-1};

            try {
                JSONObject eventJson = new JSONObject(eventData);

                // Any of driver, trip or fare marks the structured shape, whose ride id is in
                // ride_id.
                if (eventJson.has("driver") || eventJson.has("trip") || eventJson.has("fare")) {
                    rideIdHolder[0] = eventJson.optInt("ride_id", -1);
                    
                    JSONObject driverObj = eventJson.optJSONObject("driver");
                    if (driverObj != null) {
                        driverName = driverObj.optString("name", "Driver");
                        driverProfile = driverObj.optString("profile_picture", "");
                    }
                    
                    JSONObject tripObj = eventJson.optJSONObject("trip");
                    if (tripObj != null) {
                        JSONObject originObj = tripObj.optJSONObject("origin");
                        if (originObj != null) {
                            pickupAddress = originObj.optString("address", "");
                        }
                        JSONObject destObj = tripObj.optJSONObject("destination");
                        if (destObj != null) {
                            destinationAddress = destObj.optString("address", "");
                        }
                        int duration = tripObj.optInt("duration_min", 0);
                        // duration_min 0 shows "< 1 min", and 12 shows "12 min".
                        durationString = duration > 0 ? duration + " min" : "< 1 min";
                        distanceString = String.format("%.1f km", tripObj.optDouble("distance_km", 0.0));
                    }
                    
                    JSONObject fareObj = eventJson.optJSONObject("fare");
                    if (fareObj != null) {
                        price = String.valueOf(fareObj.optDouble("total", 0.0));
                        paymentMethod = fareObj.optString("payment_method", "cash");
                        // Pad to two decimal places
                        if (price.endsWith(".0")) {
                            // A total of 12.0 becomes "12.00", while 12.5 stays "12.5".
                            price = price.replace(".0", ".00");
                        }
                    }
                } else {
                    // In the flat shape the duration is computed from started_at and completed_at,
                    // and "Unknown" is shown when they cannot be parsed.
                    JSONObject rideObj = eventJson.has("ride") ? eventJson.getJSONObject("ride") : eventJson;
                    
                    if (rideObj.has("id"))
                        rideIdHolder[0] = rideObj.optInt("id", -1);

                    price = rideObj.optString("price", "0.00");
                    pickupAddress = rideObj.optString("pickup_address", "");
                    destinationAddress = rideObj.optString("destination_address", "");
                    paymentMethod = rideObj.optString("payment_method", "cash");
                    
                
                    String startedAt = rideObj.optString("started_at", "");
                    String completedAt = rideObj.optString("completed_at", "");
                    durationString = calculateTripDuration(startedAt, completedAt);
                    
                    distanceString = String.format("%.1f km", rideObj.optDouble("actual_distance", 0.0));
                }
                
                // Fetch driver name from saved event data if not available in current event
                if (driverName.equals("Driver") || driverProfile.isEmpty()) {
                    // The accepted event stored at acceptance still holds the driver's name and
                    // picture when the end event lacks them.
                    String savedEventData = requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE).getString(KEY_ACCEPTED_EVENT, null);
                    if (savedEventData != null) {
                        JSONObject savedEventJson = new JSONObject(savedEventData);
                        if (driverName.equals("Driver")) {
                            driverName = savedEventJson.optString("driver_name", savedEventJson.optString("driverName", "Driver"));
                        }
                        if (driverProfile.isEmpty()) {
                            driverProfile = savedEventJson.optString("driver_profile_picture", savedEventJson.optString("driverProfile", ""));
                        }
                    }
                }

                // The status comes from the event, then from its ride object, then defaults to
                // completed, and is lowercased.
                String status = eventJson.optString("status", eventJson.has("ride") ? eventJson.optJSONObject("ride").optString("status", "completed") : "completed").toLowerCase();
                // pending_payment stays stored so the summary can be rebuilt on resume. Any other
                // ending clears both the status and the accepted event.
                if ("pending_payment".equals(status) || "pending payment".equals(status)) {
                    requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE).edit().putString(KEY_RIDE_STATUS, "pending_payment").apply();
                } else {
                    requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE).edit().remove(KEY_RIDE_STATUS).remove(KEY_ACCEPTED_EVENT).apply();
                }
            } catch (Exception e) {
                Log.e("Ride Ended", "Error parsing ride data: " + e.getMessage());
            }

            Log.i("Ride Ended", "Showing notification for ride completed");
            Utils.showNotification(requireActivity(), requireContext(),
                    R.layout.notification_small_driver_is_here,
                    R.layout.notification_large_view, (smallNotificationLayout, largeNotificationLayout) -> {
                        smallNotificationLayout.setTextViewText(R.id.notification_title, "Ride Completed");
                        smallNotificationLayout.setTextViewText(R.id.notification_vehicle, "Rate your driver");
                    });

            dismissWaitBottomSheet();
            if (driverAcceptedBottomSheet != null && driverAcceptedBottomSheet.isAdded()) {
                driverAcceptedBottomSheet.dismissAllowingStateLoss();
            }

            ArrayList<LatLng> routePoints = new ArrayList<>();
            if (traveledRoute != null && !traveledRoute.isEmpty())
                routePoints.addAll(traveledRoute);
            else if (lastDrawnRoute != null)
                routePoints.addAll(lastDrawnRoute);


            RideEndedBottomSheet sheet = RideEndedBottomSheet.newInstance(
                    rideIdHolder[0], driverName, driverProfile, price, durationString,
                    pickupAddress, destinationAddress, routePoints,
                    currentLocation != null ? currentLocation.getLatitude() : 0,
                    currentLocation != null ? currentLocation.getLongitude() : 0,
                    paymentMethod, distanceString
            );
            sheet.setListener(() -> resetMapAfterRide());
            // Shown under the child fragment manager with the tag that handleEndedStatus checks.
            sheet.show(getChildFragmentManager(), "RideEndedBottomSheet");
        });
    }

    /**
     * Moves to the started phase. It stores the status, notifies with the plate number from the
     * stored accepted event, closes the waiting sheet and switches the accepted sheet to progress
     * mode.
     */
    private void handleRideStarted(String eventData) {
        Log.i("MainMap", "pusherEvents: Started");
        if (!isAdded()) return;
        requireActivity().runOnUiThread(() -> {
            if (!isAdded()) return;
            String pNumber = null;
            try {
                // The status is stored before anything else, so a resume shows the started phase
                // even if a later step fails.
                requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE).edit().putString(KEY_RIDE_STATUS, "started").apply();
                String acceptedEvent = requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE).getString(KEY_ACCEPTED_EVENT, null);
                JSONObject eventJson = new JSONObject(acceptedEvent);
                // Without a stored accepted event or plate number the exception is swallowed, and
                // the notification's vehicle line is null.
                pNumber = eventJson.getString("plateNumber");
            } catch (Exception e) { }
            String plateNumber = pNumber;
            Utils.showNotification(requireActivity(), requireContext(),
                    R.layout.notification_small_driver_is_here,
                    R.layout.notification_large_view, (smallNotificationLayout, largeNotificationLayout) -> {
                        smallNotificationLayout.setTextViewText(R.id.notification_vehicle, plateNumber);
                        smallNotificationLayout.setTextViewText(R.id.notification_title, "Ride in Progress");
                    });
            dismissWaitBottomSheet();
            if (driverAcceptedBottomSheet != null) {
                driverAcceptedBottomSheet.toProgress("The ride is in progress");
                driverAcceptedBottomSheet.setRouteInfo(pickupAddress, dropoffAddress);
            }
        });
    }

    /**
     * Moves to the arrived phase. It stores the status, notifies, and relabels the accepted sheet
     * when one exists.
     */
    private void handleDriverArrived(String eventData) {
        if (!isAdded()) return;
        requireActivity().runOnUiThread(() -> {
            if (!isAdded()) return;
            String pNumber = null;
            try {
                requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE).edit().putString(KEY_RIDE_STATUS, "arrived").apply();
                String acceptedEvent = requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE).getString(KEY_ACCEPTED_EVENT, null);
                JSONObject eventJson = new JSONObject(acceptedEvent);
                pNumber = eventJson.getString("plateNumber");
            } catch (Exception e) { }
            String plateNumber = pNumber;
            Utils.showNotification(requireActivity(), requireContext(),
                    R.layout.notification_small_driver_is_here,
                    R.layout.notification_large_view, (smallNotificationLayout, largeNotificationLayout) -> {
                        smallNotificationLayout.setTextViewText(R.id.notification_vehicle, plateNumber);
                        smallNotificationLayout.setTextViewText(R.id.notification_title, "The driver has arrived");
                    });
            if (driverAcceptedBottomSheet != null) driverAcceptedBottomSheet.setText("The driver has arrived");
        });
    }

    /**
     * Moves to the accepted phase from a live event. It stops the search, subscribes to the
     * driver's private location channel, stores the event for restores, redraws pickup, driver and
     * route, and shows the accepted sheet once the waiting sheet is gone.
     */
    private void handleRideAccepted(String eventData) {
        Log.i("Ride Accepted", "Message Received: " + eventData);
        if (!isAdded()) {
            Log.w("Ride Accepted", "Fragment not added, skipping");
            return;
        }
        requireActivity().runOnUiThread(() -> {
            if (!isAdded()) return;
            if (rideRequestCard != null) rideRequestCard.setVisibility(View.GONE);
            if (searchCard != null) searchCard.setVisibility(View.GONE);
            if (walletFab != null) walletFab.setVisibility(View.GONE);
            if (settingsFab != null) settingsFab.setVisibility(View.GONE);
            if (getCurrentLocationBtn != null) getCurrentLocationBtn.setVisibility(View.GONE);
            // Stopping the search also restores the controls and marker visibility. The controls
            // hidden just above are shown again by it.
            stopSearchAnimation();
            String pNumber = null;
            try {
                JSONObject eventJson = new JSONObject(eventData);
                pNumber = eventJson.optString("plateNumber", null);

                // ── Private driver channel subscription ───────────────────────────
                if (eventJson.has("driver_id") && !eventJson.isNull("driver_id")) {
                    // Without driver_id in the event, the id from an earlier event is kept.
                    assignedDriverId = eventJson.getInt("driver_id");
                }

                // This path always re-subscribes, even for the same driver, unlike
                // subscribeAssignedDriverChannel.
                if (assignedDriverId != -1) {
                    if (assignedDriverChannel != null)
                        PusherManager.getInstance().unsubscribeChannel(assignedDriverChannel);
                    assignedDriverChannel = "private-driver.location." + assignedDriverId;
                    Log.i("Pusher", "Subscribing to private driver channel: " + assignedDriverChannel);
                    PusherManager.getInstance().subscribeToChannel(assignedDriverChannel);
                    PusherManager.getInstance().bindEvent(assignedDriverChannel, "nearby.drivers", this::handleDriverLocationUpdate);
                } else {
                    Log.w("Ride Accepted", "driver_id missing from event – cannot subscribe to private channel");
                }

                // The route in the event is decoded and kept in lastDrawnRoute. It is drawn below
                // only when the driver's start position is known.
                String initialPolyline = eventJson.optString("route_polyline", null);
                if (initialPolyline != null && !initialPolyline.isEmpty()) {
                    List<LatLng> decodedPath = PolyUtil.decode(initialPolyline);
                    if (!decodedPath.isEmpty()) lastDrawnRoute = decodedPath;
                }
            } catch (JSONException e) { Log.e("Ride Accepted", "Error parsing event JSON: " + e.getMessage()); }
            try {
                // The raw event is stored as the accepted event so the restore handlers can
                // rebuild this phase.
                requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE).edit().putString(KEY_RIDE_STATUS, "accepted").putString(KEY_ACCEPTED_EVENT, eventData).apply();
            } catch (Exception e) { }
            if (map != null) {
                map.clear();
                routePolyline = null;
                traveledPolyline = null;
                driverMarkers.clear();
                LatLng pickupLoc = pickupLatLng;
                // Without a stored pickup, the passenger's own position stands in for it.
                if (pickupLoc == null && currentLocation != null) pickupLoc = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                if (pickupLoc != null) {
                    map.addMarker(new MarkerOptions()
                            .position(pickupLoc)
                            .title("Pick-up Point")
                            .icon(Utils.resizedBitmapDescriptor(requireContext(), R.drawable.ic_pickup_marker, 130, 130)));
                }
                // The driver's position comes from the earlier matched or redirect response.
                // Without it only the pickup is shown.
                LatLng driverStart = matchedDriverLatLng;
                if (driverStart != null) {
                    Marker driverMarker = map.addMarker(new MarkerOptions().position(driverStart).title("Your Driver").flat(true).anchor(0.5f, 0.5f).icon(getDriverMarkerBitmap(requireContext(), false)));
                    if (driverMarker != null && assignedDriverId != -1) {
                        driverMarkers.put(assignedDriverId, driverMarker);
                        startPulsingEffect(assignedDriverId, driverStart);
                    }
                    if (pickupLoc != null) animateCameraToShowBoth(driverStart, pickupLoc, 200); 
                    else map.animateCamera(CameraUpdateFactory.newLatLngZoom(driverStart, 15f));
                    if (lastDrawnRoute != null) {
                        routePolyline = map.addPolyline(new PolylineOptions().addAll(lastDrawnRoute).color(ContextCompat.getColor(requireContext(), R.color.secondary_orange)).width(10f).zIndex(10f));
                    }
                } else if (pickupLoc != null) map.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupLoc, 15f));
                map.getUiSettings().setZoomControlsEnabled(true);
            }
            String finalPlate = pNumber;
            Utils.showNotification(requireActivity(), requireContext(), R.layout.notification_small_driver_is_here, R.layout.notification_large_view, (small, large) -> small.setTextViewText(R.id.notification_vehicle, finalPlate));
            dismissWaitBottomSheet();
            // Waits 200 milliseconds for the waiting sheet to close. If it is still attached, it
            // is dismissed again and the accepted sheet follows 150 milliseconds later, so the two
            // sheets never show together.
            new Handler().postDelayed(() -> {
                if (!isAdded()) return;
                if (waitForDriverBottomSheet != null && waitForDriverBottomSheet.isAdded()) {
                    waitForDriverBottomSheet.dismissAllowingStateLoss();
                    new Handler().postDelayed(() -> showDriverAcceptedBottomSheet(eventData), 150);
                } else showDriverAcceptedBottomSheet(eventData);
            }, 200);
        });
    }

    /**
     * Handles the search outcome for a pending request. A matched or redirect response records the
     * driver position and updates the waiting text. An end or failed response switches to the
     * failed state. expanding_search grows the search ring. Other statuses are ignored.
     */
    private void handleRideResponse(String eventData) {
        try {
            JSONObject obj = new JSONObject(eventData);
            String status = obj.getString("status");
            if (status.equals("redirect") || status.equals("matched")) {
                // Driver coordinates are read as text and parsed. getString also accepts numeric
                // JSON values.
                double driverLatitude = Double.parseDouble(obj.getString("driverLatitude"));
                double driverLongitude = Double.parseDouble(obj.getString("driverLongitude"));
                LatLng driverLatLng = new LatLng(driverLatitude, driverLongitude);
                matchedDriverLatLng = driverLatLng;
                requireActivity().runOnUiThread(() -> {
                    if (waitForDriverBottomSheet != null) {
                        String sub = status.equals("redirect") ? "Redirecting to other driver" : "Driver matched!";
                        waitForDriverBottomSheet.setText(sub);
                        waitForDriverBottomSheet.setWaitingText("Waiting for driver to confirm...");
                    }
                });
            } else if (status.equals("end") || status.equals("failed")) {
                LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                requireActivity().runOnUiThread(() -> {
                    try {
                        // Storing failed lets restoreUIStateFromStatus show the no-driver view
                        // again after a restart.
                        requireActivity().getSharedPreferences(PREF_RIDE, Context.MODE_PRIVATE).edit().putString(KEY_RIDE_STATUS, "failed").apply();
                    } catch (Exception e) { }
                    handleFailedStatus();
                    Toast.makeText(requireContext(), "No nearby drivers found. Please try again later.", Toast.LENGTH_LONG).show();
                });
            } else if (status.equals("expanding_search")) {
                Log.i("MapFrag", "handleRideResponse: expanding");

                // The same event data is passed on, since it carries the new radius and message.
                handleSearchingUpdate(eventData);
            }
        } catch (Exception e) { Log.e("Ride response", "Parse error: " + e.getMessage()); }
    }

    /**
     * Turns a ride notification's status and message into the matching event handler. An intent
     * that arrives while detached is kept and replayed in onResume.
     */
    public void handleNotificationIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) return;
        if (!isAdded()) {
            pendingNotificationIntent = intent;
            return;
        }
        String status = intent.getStringExtra("status");
        String message = intent.getStringExtra("message");

        if (status != null) {
            Log.d("MapFrag", "handleNotificationIntent: status=" + status);
            try {
                org.json.JSONObject json = new org.json.JSONObject();
                json.put("status", status);
                json.put("message", message != null ? message : "");

                // Both "cancelled" and "ride.cancelled" count as a cancellation. Any other status
                // goes to handleRideResponse.
                if (status.equals("cancelled") || status.equals("ride.cancelled")) {
                    handleRideCancelled(json.toString());
                } else {
                    handleRideResponse(json.toString());
                }
            } catch (Exception e) {
                Log.e("MapFrag", "Error reconstructing event from intent", e);
            }
        }
    }

    /**
     * Ends the ride after a cancellation. A driver cancellation stores the event and shows the
     * safety sheet. A cancellation by the passenger or by anyone else shows a message and resets
     * to the idle map.
     */
    private void handleRideCancelled(String eventData) {
        if (!isAdded()) return;

        // When cancelled_by is missing or the data is not JSON, the cancellation is treated as the
        // driver's.
        String cancelledBy = "driver";
        try {
            JSONObject json = new JSONObject(eventData);
            cancelledBy = json.optString("cancelled_by", "driver");
        } catch (Exception e) {
            Log.e("RideCancelled", "Error parsing event data", e);
        }

        final String finalCancelledBy = cancelledBy;
        final String finalEventData   = eventData;

        requireActivity().runOnUiThread(() -> {

            // Stop the search UI and close any open ride sheets.
            stopSearchAnimation();
            dismissWaitBottomSheet();

            // The field is nulled after dismissal so later code does not update a sheet that is
            // gone.
            if (driverAcceptedBottomSheet != null && driverAcceptedBottomSheet.isAdded()) {
                driverAcceptedBottomSheet.dismissAllowingStateLoss();
                driverAcceptedBottomSheet = null;
            }

            // The cancelled status and event are stored so the safety sheet comes back after a
            // restart until the user dismisses it.
            if ("driver".equals(finalCancelledBy)) {
                if (ridePreferences != null) {
                    ridePreferences.edit()
                            .putString(KEY_RIDE_STATUS, "cancelled")
                            .putString(KEY_ACCEPTED_EVENT, finalEventData)
                            .apply();
                }
                handleCancelledStatus(finalEventData);
            } else {
                String msg = "passenger".equals(finalCancelledBy)
                        ? "You have cancelled your ride."
                        : "Ride has been cancelled.";
                Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show();

                if (ridePreferences != null) {
                    ridePreferences.edit()
                            .remove(KEY_RIDE_STATUS)
                            .remove(KEY_ACCEPTED_EVENT)
                            .apply();
                }

                // Forgetting the ride id stops a later sheet close from sending a second cancel.
                currentRideId = -1;
                resetMapAfterRide();
                if (rideRequestCard != null) rideRequestCard.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Updates the waiting sheet and grows the search ring when the search widens. The radius
     * arrives in kilometres and defaults to 1.
     */
    private void handleSearchingUpdate(String eventData) {
        if (!isAdded()) return;
        try {
            JSONObject obj = new JSONObject(eventData);
            // Example: radius 2.5 shows "2.5 km", draws a 2500-metre ring and zooms to 12.5.
            float nextRadius = (float) obj.optDouble("radius", 1.0); // in km
            Log.d("RideSearch", "Handling search update: radius=" + nextRadius);
            String message = obj.optString("message", "Looking for drivers...");
            requireActivity().runOnUiThread(() -> {
                if (waitForDriverBottomSheet != null && waitForDriverBottomSheet.isVisible()) {
                    waitForDriverBottomSheet.setText("Expanding Search...");
                    waitForDriverBottomSheet.setWaitingText(message);
                    // The count shown is the size of the last nearby drivers list, or 0 when none
                    // was loaded.
                    int nb = drivers != null ? drivers.size() : 0;
                    waitForDriverBottomSheet.updateStats(nb, nextRadius + " km");
                }
                startSearchAnimation(nextRadius * 1000);
            });
        } catch (JSONException e) { Log.e("SearchingUpdate", "Error: " + e.getMessage()); }
    }

    private void handleManualRetry() {
        if (!isAdded()) return;
        requireActivity().runOnUiThread(() -> {
            if (waitForDriverBottomSheet != null && waitForDriverBottomSheet.isVisible()) waitForDriverBottomSheet.setText("Retrying...");
            startSearchAnimation(1000);
        });
    }

    /**
     * Applies the muted map style behind the request sheets. A null map or a style error is caught
     * and logged.
     */
    private void setMapMuted() {
        try {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style_muted));
        } catch (Exception e) { Log.e("MapStyle", "Error applying style: " + e.getMessage()); }
    }

    /**
     * Returns the map to its default style, then clears everything and redraws the user marker and
     * nearby drivers. It does nothing without a map.
     */
    private void unsetMapMuted() {
        if (map == null) return;
        try {
            map.setMapStyle(null);
        } catch (Exception e) {
            Log.e("MapStyle", "Error resetting style: " + e.getMessage());
        }
    
        map.clear();
    
        if (currentLocation != null) {
            LatLng center = new LatLng(
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude()
            );
    
            map.addMarker(new MarkerOptions()
                    .position(center)
                    .title("You are here"));
    
            fetchNearbyDrivers(
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude()
            );
        }
    }
    

    /**
     * Draws the search ring around the pickup point, or the user's position without one. The ring
     * repeatedly grows to the given radius over 2.5 seconds while fading. It also hides the
     * controls and driver markers and zooms to fit the radius.
     */
    private void startSearchAnimation(float radiusInMeters) {
        if (map == null || currentLocation == null) return;
        // The map work is posted to the UI thread because callers include network and event
        // callbacks.
        requireActivity().runOnUiThread(() -> {
            // Any previous ring is removed first so only one ring ever pulses.
            clearAnimationOnly();
            if (getCurrentLocationBtn != null) getCurrentLocationBtn.setVisibility(View.GONE);
            if (walletFab != null) walletFab.setVisibility(View.GONE);
            if (settingsFab != null) settingsFab.setVisibility(View.GONE);
            if (searchCard != null) searchCard.setVisibility(View.GONE);
            for (Marker m : driverMarkers.values()) m.setVisible(false);
            LatLng center = pickupLatLng != null ? pickupLatLng : new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            // The ring's color is split into RGB so alpha can vary on its own frame by frame.
            int baseColor = ContextCompat.getColor(requireContext(), R.color.primary_orange);
            int r = Color.red(baseColor); int g = Color.green(baseColor); int b = Color.blue(baseColor);
            pulseCircle = map.addCircle(new CircleOptions().center(center).radius(0).strokeWidth(2f).strokeColor(Color.argb(102, r, g, b)).fillColor(Color.argb(51, r, g, b)));
            pulseAnimator = ValueAnimator.ofFloat(0, radiusInMeters);
            pulseAnimator.setDuration(2500);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
            pulseAnimator.setInterpolator(new DecelerateInterpolator());
            pulseAnimator.addUpdateListener(animation -> {
                if (pulseCircle != null) {
                    float animatedRadius = (float) animation.getAnimatedValue();
                    pulseCircle.setRadius(animatedRadius);
                    // Alpha falls from 80 to 0 as the ring grows. At 250 of 1000 metres it is 80
                    // times 0.75, which is 60.
                    int alpha = (int) (80 * (1 - (animatedRadius / radiusInMeters)));
                    pulseCircle.setFillColor(Color.argb(alpha, r, g, b));
                }
            });
            pulseAnimator.start();
            float zoomLevel = getZoomForRadius(radiusInMeters);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoomLevel));
        });
    }

    /**
     * Marks a search as running and uses the default 1000-metre radius.
     */
    private void startSearchAnimation() {
        isSearching = true;
        startSearchAnimation(1000);
    }

    /**
     * Maps the ring radius to a zoom level. Up to 1000 metres gives 14.5, up to 2000 gives 13.5,
     * up to 5000 gives 12.5, and anything larger gives 11.5. For example, 1500 metres gives 13.5.
     */
    private float getZoomForRadius(float radiusMeters) {
        if (radiusMeters <= 1000) return 14.5f;
        if (radiusMeters <= 2000) return 13.5f;
        if (radiusMeters <= 5000) return 12.5f;
        return 11.5f;
    }

    /**
     * Removes only the ring and its animator, leaving the controls, markers and map style as they
     * are.
     */
    private void clearAnimationOnly() {
        if (pulseAnimator != null) { pulseAnimator.cancel(); pulseAnimator = null; }
        if (pulseCircle != null) { pulseCircle.remove(); pulseCircle = null; }
    }

    /**
     * Ends the search completely. It removes the ring, resets the map style, and shows the
     * controls and driver markers again.
     */
    private void stopSearchAnimation() {
        isSearching = false;
        clearAnimationOnly();
        if (map != null)
            map.setMapStyle(null);

        if (isAdded())
            requireActivity().runOnUiThread(() -> {
                if (getCurrentLocationBtn != null) getCurrentLocationBtn.setVisibility(View.VISIBLE);
                if (walletFab != null) walletFab.setVisibility(View.VISIBLE);
                if (settingsFab != null) settingsFab.setVisibility(View.VISIBLE);
                if (searchCard != null) searchCard.setVisibility(View.VISIBLE);
                for (Marker m : driverMarkers.values()) m.setVisible(true);
            });
    }

    /**
     * Handles the user closing the waiting sheet. It cancels the request on the server when its id
     * is known, clears every stored ride key including the endpoints, stops the search and resets
     * the map.
     */
    private void handleWaitForDriverClosed() {
        if (currentRideId != -1) {
            rideManager.cancelRide(currentRideId);
            currentRideId = -1;
            Toast.makeText(getContext(), "Ride request cancelled", Toast.LENGTH_SHORT).show();
        }
        // The endpoints are removed too, so a restore after this point has no route to redraw.
        ridePreferences.edit()
                .remove(KEY_RIDE_STATUS)
                .remove(KEY_ACCEPTED_EVENT)
                .remove(KEY_PICKUP_LAT)
                .remove(KEY_PICKUP_LNG)
                .remove(KEY_DROPOFF_LAT)
                .remove(KEY_DROPOFF_LNG)
                .remove(KEY_PICKUP_ADDRESS)
                .remove(KEY_DROPOFF_ADDRESS)
                .apply();
        if (rideRequestCard != null && rideRequestCard.getVisibility() == View.GONE) rideRequestCard.setVisibility(View.VISIBLE);
        stopSearchAnimation();
        resetMapAfterRide();
    }

    /**
     * Asks RideManager to retry the current request. RideManager reports back through onRideRetry,
     * which restarts the ring.
     */
    private void handleWaitForDriverRetry() {
        if (currentRideId != -1) rideManager.retryRide(currentRideId);
    }

    /**
     * Handles the user closing the accepted sheet, which cancels the ride. It clears every stored
     * ride key, returns the map to the user's position and shows the controls again before the
     * final reset.
     */
    private void handleDriverAcceptedSheetClosed(String eventData) {
        if (currentRideId != -1) {
            rideManager.cancelRide(currentRideId);
            currentRideId = -1;
            Toast.makeText(getContext(), "Ride request cancelled", Toast.LENGTH_SHORT).show();
        }
        ridePreferences.edit()
                .remove(KEY_RIDE_STATUS)
                .remove(KEY_ACCEPTED_EVENT)
                .remove(KEY_PICKUP_LAT)
                .remove(KEY_PICKUP_LNG)
                .remove(KEY_DROPOFF_LAT)
                .remove(KEY_DROPOFF_LNG)
                .remove(KEY_PICKUP_ADDRESS)
                .remove(KEY_DROPOFF_ADDRESS)
                .apply();
        // Only with both a map and a fix is the map cleared and recentred on the user.
        if (map != null && currentLocation != null) {
            map.clear();
            setMapMuted();
            LatLng center = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            map.addMarker(new MarkerOptions()
                    .position(center)
                    .title("You are here"));
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 15f));
        }
        
        // The other controls are shown only when the request card exists, since they belong to the
        // same idle screen.
        if (rideRequestCard != null) {
            rideRequestCard.setVisibility(View.VISIBLE);
            if (searchCard != null) searchCard.setVisibility(View.VISIBLE);
            if (walletFab != null) walletFab.setVisibility(View.VISIBLE);
            if (settingsFab != null) settingsFab.setVisibility(View.VISIBLE);
            if (getCurrentLocationBtn != null) getCurrentLocationBtn.setVisibility(View.VISIBLE);
        }
        
        stopSearchAnimation();
        resetMapAfterRide();
    }
}
