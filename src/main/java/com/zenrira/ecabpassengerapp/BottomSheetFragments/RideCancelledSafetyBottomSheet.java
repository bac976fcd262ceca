/*
 * Handles the screen after a ride is cancelled: a safety check, then a summary of the partial trip
 * with rebook and support actions. Creation arguments carry the ride details, and onCreate copies
 * them into fields that setupUI shows. hasStarted chooses the first page. The listener learns of
 * support requests, rebooking, and a close by back press or outside tap. onCreateDialog locks the
 * sheet open so it cannot be swiped away.
 */
package com.zenrira.ecabpassengerapp.BottomSheetFragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.zenrira.ecabpassengerapp.R;

/**
 * Shown after a cancellation. Page 0 of the flipper is a safety check and page 1 is a partial-trip
 * summary. The sheet cannot be dragged and opens fully expanded; back or an outside tap closes it.
 */
public class RideCancelledSafetyBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_RIDE_ID = "ride_id";
    private static final String ARG_FARE = "fare";
    private static final String ARG_DISTANCE = "distance";
    private static final String ARG_DESTINATION = "destination";
    private static final String ARG_HAS_STARTED = "has_started";

    /**
     * Set through setListener and not saved, so it is null after recreation until set again.
     */
    private OnCancellationActionListener listener;
    private int rideId;
    private String fare;
    private String distance;
    private String destination;
    private boolean hasStarted;

    public void setListener(OnCancellationActionListener listener) {
        this.listener = listener;
    }

    public static RideCancelledSafetyBottomSheet newInstance(int rideId, String fare, String distance,
            String destination, boolean hasStarted) {
        RideCancelledSafetyBottomSheet fragment = new RideCancelledSafetyBottomSheet();
        Bundle args = new Bundle();
        args.putInt(ARG_RIDE_ID, rideId);
        args.putString(ARG_FARE, fare);
        args.putString(ARG_DISTANCE, distance);
        args.putString(ARG_DESTINATION, destination);
        args.putBoolean(ARG_HAS_STARTED, hasStarted);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString returns the default when a key is missing or holds null. For example, a
        // null fare shows as "0.00".
        if (getArguments() != null) {
            rideId = getArguments().getInt(ARG_RIDE_ID);
            fare = getArguments().getString(ARG_FARE, "0.00");
            distance = getArguments().getString(ARG_DISTANCE, "0.0 km");
            destination = getArguments().getString(ARG_DESTINATION, "Unknown Destination");
            hasStarted = getArguments().getBoolean(ARG_HAS_STARTED, false);
        }
    }

    /** Back press or an outside tap: closed without rebooking, which the listener hears. */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // onCancel runs only for back press and outside taps, not for dismiss(). So the dismiss
        // after rebooking does not also report onDismissed.
        super.onCancel(dialog);
        if (listener != null) listener.onDismissed();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ride_cancelled_safety, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(view);
    }

    private void setupUI(View view) {
        ViewFlipper viewFlipper = view.findViewById(R.id.view_flipper);
        // A ride that never started skips the safety check and opens straight on the summary page.
        // There is no animation because animations are only set in the Safe button handler.
        if (!hasStarted && viewFlipper != null) {
            viewFlipper.setDisplayedChild(1);
        }

        MaterialButton btnSafe = view.findViewById(R.id.btn_safe);
        MaterialButton btnSOS = view.findViewById(R.id.btn_emergency_sos);
        TextView btnSupport1 = view.findViewById(R.id.btn_contact_support);

        // Animations are set just before this flip, so only this move from page 0 to page 1
        // slides.
        btnSafe.setOnClickListener(v -> {
            if (viewFlipper != null) {
                viewFlipper.setInAnimation(requireContext(), R.anim.slide_in_right);
                viewFlipper.setOutAnimation(requireContext(), R.anim.slide_out_left);
                viewFlipper.setDisplayedChild(1);
            }
        });

        btnSOS.setOnClickListener(v -> {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:991"));
            startActivity(callIntent);
        });

        // Both support buttons call the same callback and leave the sheet open.
        btnSupport1.setOnClickListener(v -> {
            if (listener != null)
                listener.onSupportRequested();
        });

        // Partial trip summary page
        TextView destAddressTxt = view.findViewById(R.id.dest_address);
        TextView tripInfoTxt = view.findViewById(R.id.partial_trip_info);
        TextView tripPriceTxt = view.findViewById(R.id.partial_trip_price);
        MaterialButton btnRebook = view.findViewById(R.id.btn_rebook);
        TextView btnSupport2 = view.findViewById(R.id.btn_need_help);

        // The summary is filled even while page 0 shows, so it is ready when the Safe button flips
        // to it.
        destAddressTxt.setText(destination);
        // For example, a distance of "3.2 km" reads "Partial trip (3.2 km)", and a fare of
        // "120.00" reads "120.00 ETB".
        tripInfoTxt.setText("Partial trip (" + distance + ")");
        tripPriceTxt.setText(fare + " ETB");

        btnRebook.setOnClickListener(v -> {
            // Rebook closes the sheet only when a listener exists. Without one, the tap does
            // nothing.
            if (listener != null) {
                listener.onRebookRequested();
                dismiss();
            }
        });

        btnSupport2.setOnClickListener(v -> {
            if (listener != null)
                listener.onSupportRequested();
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // design_bottom_sheet is looked up once the dialog is shown. Expanding it and turning off
        // dragging keeps a swipe from closing it; back and outside taps still cancel it.
        dialog.setOnShowListener(d -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) d;
            View bottomSheet = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            // If the sheet view is not found, the dialog keeps its default, draggable behaviour.
            if (bottomSheet != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setDraggable(false);
            }
        });
        return dialog;
    }

    /**
     * All three callbacks run on the UI thread from click or cancel handlers.
     */
    public interface OnCancellationActionListener {
        void onSupportRequested();

        void onRebookRequested();

        void onDismissed();
    }
}
