package com.zenrira.ecabpassengerapp.BottomSheetFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenrira.ecabpassengerapp.databinding.BottomSheetWaitingForDriverBinding;

/**
 * Sheet shown while the server searches for a driver. It shows the search progress, the number of
 * nearby drivers, the search radius and the elapsed time, and switches to a "no driver found"
 * state with a retry button. Back press and outside taps cannot close it, so closing always goes
 * through the cancel button, which reports to the listener.
 */
public class WaitForDriverBottomSheet extends BottomSheetDialogFragment {

    public interface WaitForDriverBottomSheetInterface {
        void onWaitForDriverBottomSheetClosed();
        void onRetryClicked();
    }

    private WaitForDriverBottomSheetInterface listener;
    private BottomSheetWaitingForDriverBinding binding;
    /**
     * Texts and state set before the view exists are kept in plain fields and applied in
     * onViewCreated. onDestroyView clears them, so a sheet shown again starts fresh.
     */
    private String pendingTitle = null;
    private String pendingWaitingText = null;
    private String pendingRadius = null;
    private int driversCount = -1;
    private boolean noDriverFound = false;
    private long searchStartedAt;
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (binding == null) return;
            long seconds = (SystemClock.elapsedRealtime() - searchStartedAt) / 1000;
            binding.statSearchTime.setText(seconds < 60 ? seconds + "s" : (seconds / 60) + "m " + (seconds % 60) + "s");
            timerHandler.postDelayed(this, 1000);
        }
    };

    public static WaitForDriverBottomSheet getInstance(WaitForDriverBottomSheetInterface listener) {
        WaitForDriverBottomSheet sheet = new WaitForDriverBottomSheet();
        sheet.listener = listener;
        return sheet;
    }

    public void setListener(WaitForDriverBottomSheetInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A swipe-away or back press would leave the ride running without telling the listener.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // No dimming, so the search animation on the map stays visible.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0f);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BottomSheetWaitingForDriverBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchStartedAt = SystemClock.elapsedRealtime();
        if (pendingTitle != null) binding.statusTitle.setText(pendingTitle);
        if (pendingWaitingText != null) binding.statusSubtitle.setText(pendingWaitingText);
        if (driversCount >= 0) updateStats(driversCount, pendingRadius);
        if (noDriverFound) {
            showNoDriverFoundState();
        } else {
            showSearchingState();
        }

        binding.retryRequestButton.setOnClickListener(v -> {
            noDriverFound = false;
            searchStartedAt = SystemClock.elapsedRealtime();
            setText("Retrying...");
            setWaitingText("Looking for drivers...");
            showSearchingState();
            if (listener != null) listener.onRetryClicked();
        });

        binding.cancelRequestButton.setOnClickListener(v -> {
            if (listener != null) listener.onWaitForDriverBottomSheetClosed();
            dismiss();
        });
    }

    public void setText(String message) {
        pendingTitle = message;
        if (binding != null) binding.statusTitle.setText(message);
    }

    public void setWaitingText(String message) {
        pendingWaitingText = message;
        if (binding != null) binding.statusSubtitle.setText(message);
    }

    public void updateStats(int drivers, String radius) {
        driversCount = drivers;
        pendingRadius = radius;
        if (binding != null) {
            binding.statDriversCount.setText(drivers + (drivers == 1 ? " driver" : " drivers"));
            if (radius != null) binding.statRadius.setText(radius);
        }
    }

    /**
     * Stops the progress and the timer and offers retry. Safe to call before the view exists.
     */
    public void showNoDriverFoundState() {
        noDriverFound = true;
        pendingTitle = "No drivers found";
        pendingWaitingText = "All drivers nearby are busy. Please try again.";
        if (binding == null) return;
        timerHandler.removeCallbacks(timerRunnable);
        binding.statusTitle.setText(pendingTitle);
        binding.statusSubtitle.setText(pendingWaitingText);
        binding.searchProgressBar.setVisibility(View.GONE);
        binding.loadingSection.setVisibility(View.GONE);
        binding.retryRequestButton.setVisibility(View.VISIBLE);
    }

    private void showSearchingState() {
        binding.searchProgressBar.setVisibility(View.VISIBLE);
        binding.loadingSection.setVisibility(View.VISIBLE);
        binding.retryRequestButton.setVisibility(View.GONE);
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.post(timerRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timerHandler.removeCallbacks(timerRunnable);
        binding = null;
        pendingTitle = null;
        pendingWaitingText = null;
        pendingRadius = null;
        driversCount = -1;
        noDriverFound = false;
    }
}
