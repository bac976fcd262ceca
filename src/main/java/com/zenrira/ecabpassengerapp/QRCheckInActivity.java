/*
 * Lets a passenger check in to a ride by scanning a QR code with a continuously decoding camera
 * view and sending the code to the backend. onCreate reads the ride id and an optional expected
 * code from the launching intent, wires the views and creates the API service. barcodeResult locks
 * out further scans with scanHandled, checks the text locally, and then performCheckIn posts it
 * with the passenger's bearer token. The server reply or a network failure picks one of three view
 * states: scanner, success or error. Retry clears the lock and resumes the camera, and success
 * closes the activity after a delay.
 */
package com.zenrira.ecabpassengerapp;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.CheckInRequest;
import com.zenrira.ecabpassengerapp.API.Responses.CheckInResponse;
import com.zenrira.ecabpassengerapp.Model.Passenger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * BarcodeView delivers each decoded result straight to this activity through the BarcodeCallback
 * methods below.
 */
public class QRCheckInActivity extends AppCompatActivity implements BarcodeCallback {
    
    private BarcodeView barcodeView;
    private LinearLayout successState, errorState;
    private TextView successMessage, errorMessage;
    private MaterialButton retryButton;
    
    /**
     * -1 marks a missing extra, which makes onCreate close the activity.
     */
    private int rideId;
    /**
     * May be null or empty, in which case isValidQrCode falls back to a looser prefix check.
     */
    private String expectedQrCode;
    private ApiService apiService;
    /**
     * Set on the first handled scan so continuous decoding cannot start repeated check-ins; only
     * showScanner clears it.
     */
    private boolean scanHandled = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_checkin);
        
        // Get intent data
        rideId = getIntent().getIntExtra("ride_id", -1);
        expectedQrCode = getIntent().getStringExtra("expected_qr_code");
        
        // The early return skips view setup, so barcodeView stays null; calling finish() inside
        // onCreate goes straight to onDestroy, so onResume and onPause never touch it.
        if (rideId == -1) {
            Toast.makeText(this, "Invalid ride", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
        initializeViews();
        setupBarcodeScanner();
        setupClickListeners();
        
        apiService = ApiClient.getRetrofit().create(ApiService.class);
    }
    
    private void initializeViews() {
        barcodeView = findViewById(R.id.barcode_scanner);
        successState = findViewById(R.id.success_state);
        errorState = findViewById(R.id.error_state);
        successMessage = findViewById(R.id.success_message);
        errorMessage = findViewById(R.id.error_message);
        retryButton = findViewById(R.id.retry_button);
    }
    
    private void setupBarcodeScanner() {
        // Set up scanner callback
        barcodeView.decodeContinuous(this);
    }
    
    private void setupClickListeners() {
        // Back button
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        
        // Retry button
        retryButton.setOnClickListener(v -> {
            // Show scanner again
            showScanner();
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Camera preview and decoding follow the activity lifecycle: started here and stopped in
        // onPause.
        barcodeView.resume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
    
    @Override
    public void barcodeResult(BarcodeResult result) {
        if (result == null || scanHandled) {
            return;
        }
        // The lock is set before validation, so a rejected code also stops further handling until
        // Retry is pressed.
        scanHandled = true;
        
        String scannedCode = result.getText();
        Log.d("QRCheckIn", "Scanned QR code: " + scannedCode);
        
        // Validate QR code
        if (isValidQrCode(scannedCode)) {
            performCheckIn(scannedCode);
        } else {
            showError("Invalid QR code. Please scan the correct code from your driver.");
        }
    }
    
    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
    
    private boolean isValidQrCode(String scannedCode) {
        // Check if the scanned code matches the expected code
        if (expectedQrCode != null && !expectedQrCode.isEmpty()) {
            // When an expected code was supplied, only an exact, case-sensitive match is accepted.
            return expectedQrCode.equals(scannedCode);
        }
        
        // Fallback: Check if it's a valid ride-related QR code
        return scannedCode.startsWith("RIDE_") && scannedCode.contains(String.valueOf(rideId));
    }
    
    private void performCheckIn(String qrCodeData) {
        // Without a token no request is sent; scanHandled stays true, so the user must press Retry
        // to scan again.
        if (Passenger.token == null || Passenger.token.isEmpty()) {
            showError("Not logged in");
            return;
        }
        
        // Puts the scanner view back and hides both result panels while the request is pending;
        // the lock still blocks new scans.
        showLoading();
        
        CheckInRequest request = new CheckInRequest(rideId, qrCodeData);
        String authToken = "Bearer " + Passenger.token;
        
        apiService.checkIn(authToken, request).enqueue(new Callback<CheckInResponse>() {
            @Override
            public void onResponse(Call<CheckInResponse> call, Response<CheckInResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    CheckInResponse checkInResponse = response.body();
                    
                    // A 2xx reply can still report failure in its body; the server's message is
                    // shown either way.
                    if (checkInResponse.isSuccess()) {
                        showSuccess(checkInResponse.getMessage());
                    } else {
                        showError(checkInResponse.getMessage());
                    }
                } else {
                    // A non-2xx status or an empty body lands here with the HTTP reason phrase.
                    showError("Check-in failed: " + response.message());
                }
            }
            
            @Override
            public void onFailure(Call<CheckInResponse> call, Throwable t) {
                showError("Network error: " + t.getMessage());
                Log.e("QRCheckIn", "Check-in failed", t);
            }
        });
    }
    
    private void showLoading() {
        barcodeView.setVisibility(View.VISIBLE);
        successState.setVisibility(View.GONE);
        errorState.setVisibility(View.GONE);
    }
    
    private void showSuccess(String message) {
        barcodeView.setVisibility(View.GONE);
        successState.setVisibility(View.VISIBLE);
        errorState.setVisibility(View.GONE);
        
        successMessage.setText(message);
        
        // Auto-close after 3 seconds
        new Handler().postDelayed(() -> {
            finish();
        }, 3000);
    }
    
    private void showError(String message) {
        barcodeView.setVisibility(View.GONE);
        successState.setVisibility(View.GONE);
        errorState.setVisibility(View.VISIBLE);
        
        errorMessage.setText(message);
    }
    
    /**
     * Reached from the Retry button on the error panel.
     */
    private void showScanner() {
        barcodeView.setVisibility(View.VISIBLE);
        successState.setVisibility(View.GONE);
        errorState.setVisibility(View.GONE);
        
        // Resume camera
        scanHandled = false;
        barcodeView.resume();
    }
}
