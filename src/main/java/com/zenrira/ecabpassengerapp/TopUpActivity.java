/*
 * Lets a passenger add money to a wallet by entering an amount, attaching a payment receipt image
 * and sending both as one multipart request. onCreate wires the views, the quick-amount buttons,
 * live validation and the photo picker, then loads the current balance. The top-up button
 * re-checks the amount and asks for confirmation. processTopUp then copies the picked image to a
 * cache file and uploads it with the amount and the stored bearer token. On success the form and
 * receipt are cleared and the balance is fetched again; receiptUri and currentBalance carry state
 * between these steps.
 */
package com.zenrira.ecabpassengerapp;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopUpActivity extends AppCompatActivity {

    private EditText amountInput;
    private TextInputLayout amountLayout;
    private MaterialButton topUpButton;
    private FloatingActionButton backButton;
    private TextView balanceText;
    /**
     * Holds the balance text exactly as the server returned it; it changes only on a successful
     * balance response and is never parsed as a number.
     */
    private  String currentBalance = "0.00";

    private MaterialButton amount50, amount100, amount200, amount500;
    private MaterialButton btnUploadReceipt;
    private MaterialCardView receiptPreviewCard;
    private ImageView receiptPreview, btnRemoveReceipt;
    /**
     * Set by the picker callback and cleared by removeReceipt; processTopUp refuses to send while
     * it is null.
     */
    private Uri receiptUri;
    /**
     * Activity-result launchers must be registered before the activity is started, which is why
     * setupImagePicker runs inside onCreate.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;

    private ApiService apiService;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup);

        EdgeToEdge.enable(this);
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);

        // initializeViews must run first, because the setup methods and fetchCurrentBalance after
        // it use the views, apiService and preferences it assigns.
        initializeViews();
        setupClickListeners();
        setupTextWatchers();
        setupImagePicker();
        fetchCurrentBalance();
    }

    private void initializeViews() {
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        preferences = getSharedPreferences("auth", MODE_PRIVATE);
        amountInput = findViewById(R.id.amount_input);
        amountLayout = findViewById(R.id.amount_layout);
        topUpButton = findViewById(R.id.topup_button);
        backButton = findViewById(R.id.back_button);
        balanceText = findViewById(R.id.current_balance);

        // Amount buttons
        amount50 = findViewById(R.id.amount_50);
        amount100 = findViewById(R.id.amount_100);
        amount200 = findViewById(R.id.amount_200);
        amount500 = findViewById(R.id.amount_500);

        // Receipt components
        btnUploadReceipt = findViewById(R.id.btn_upload_receipt);
        receiptPreviewCard = findViewById(R.id.card_receipt_preview);
        receiptPreview = findViewById(R.id.img_receipt_preview);
        btnRemoveReceipt = findViewById(R.id.btn_remove_receipt);
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(v -> onBackPressed());
        topUpButton.setOnClickListener(v -> showTopUpConfirmation());

        // Quick amount buttons
        amount50.setOnClickListener(v -> setAmount("50"));
        amount100.setOnClickListener(v -> setAmount("100"));
        amount200.setOnClickListener(v -> setAmount("200"));
        amount500.setOnClickListener(v -> setAmount("500"));

        // Receipt buttons
        btnUploadReceipt.setOnClickListener(v -> launchImagePicker());
        btnRemoveReceipt.setOnClickListener(v -> removeReceipt());
    }

    private void setupImagePicker() {
        // The callback receives null when the picker is closed without a choice; in that case any
        // earlier receipt is kept.
        pickMedia = registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(),
                uri -> {
                    if (uri != null) {
                        receiptUri = uri;
                        showReceiptPreview();
                    } else {
                        Log.d("PhotoPicker", "No media selected");
                    }
                });
    }

    private void launchImagePicker() {
        pickMedia.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    /**
     * Swaps the upload button for the preview card so only one of the two is visible at a time;
     * removeReceipt reverses these same three changes.
     */
    private void showReceiptPreview() {
        if (receiptUri != null) {
            receiptPreviewCard.setVisibility(View.VISIBLE);
            btnUploadReceipt.setVisibility(View.GONE);
            receiptPreview.setImageURI(receiptUri);
        }
    }

    private void removeReceipt() {
        receiptUri = null;
        receiptPreviewCard.setVisibility(View.GONE);
        btnUploadReceipt.setVisibility(View.VISIBLE);
        // Clearing the drawable drops the picture from the view, so a removed receipt is not shown
        // again when the card is next made visible.
        receiptPreview.setImageDrawable(null);
    }

    private void setupTextWatchers() {
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke and only sets or clears the field's error; it does not
                // disable the button, so showTopUpConfirmation repeats the checks.
                validateAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void setAmount(String amount) {
        amountInput.setText(amount);
        // Moves the cursor to the end of the new text, for example to position 3 after "500".
        amountInput.setSelection(amount.length());
    }

    private void fetchCurrentBalance() {
        // With no connection the request is skipped and the balance label keeps its previous text.
        if (!isNetworkAvailable()) {
            showError("No internet connection");
            return;
        }

        apiService.getBalance("Bearer " + preferences.getString("token", "")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body into memory and can be called only once
                        // per response.
                        String balanceResponse = response.body().string();
                        JSONObject balanceJson = new JSONObject(balanceResponse);
                        // A response without a "balance" key leaves both currentBalance and the
                        // label unchanged, and parse errors are only logged, so the user sees no
                        // message.
                        if (balanceJson.has("balance")) {
                            currentBalance = balanceJson.getString("balance");
                            balanceText.setText("Current Balance: ETB " + currentBalance);
                        }
                    } catch (Exception e) {
                        Log.e("TopUpActivity", "Error parsing balance: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // A failed balance request is only logged, unlike a failed top-up, which also
                // shows a toast.
                Log.e("TopUpActivity", "Failed to fetch balance: " + throwable.getMessage());
            }
        });
    }

    /**
     * Accepts 10 to 10000 inclusive. "0" or "-5" hits the first branch before the minimum check,
     * "9.5" gets the minimum error, "10" and "10000" clear the error, "10000.01" gets the maximum
     * error and "abc" gets the invalid-amount error.
     */
    private void validateAmount() {
        String amount = amountInput.getText().toString().trim();

        if (amount.isEmpty()) {
            // An empty field clears the error instead of flagging it, so a blank form shows
            // nothing until the user submits.
            amountLayout.setError(null);
            return;
        }

        try {
            // parseDouble also accepts forms such as "1e3", which is read as 1000 and passes the
            // range check.
            double amountValue = Double.parseDouble(amount);
            if (amountValue <= 0) {
                amountLayout.setError("Amount must be greater than 0");
            } else if (amountValue < 10) {
                amountLayout.setError("Minimum top-up amount is ETB 10");
            } else if (amountValue > 10000) {
                amountLayout.setError("Maximum top-up amount is ETB 10,000");
            } else {
                amountLayout.setError(null);
            }
        } catch (NumberFormatException e) {
            amountLayout.setError("Invalid amount");
        }
    }

    private void showTopUpConfirmation() {
        String amount = amountInput.getText().toString().trim();

        if (amount.isEmpty()) {
            showError("Please enter amount");
            return;
        }

        try {
            // Same bounds as validateAmount, but each failure shows a toast and returns before the
            // dialog is built.
            double amountValue = Double.parseDouble(amount);
            if (amountValue <= 0) {
                showError("Amount must be greater than 0");
                return;
            } else if (amountValue < 10) {
                showError("Minimum top-up amount is ETB 10");
                return;
            } else if (amountValue > 10000) {
                showError("Maximum top-up amount is ETB 10,000");
                return;
            }
        } catch (NumberFormatException e) {
            showError("Invalid amount");
            return;
        }

        // The trimmed text the user typed is sent, not the parsed number, so "50.0" goes to the
        // server as "50.0".
        new AlertDialog.Builder(this)
                .setTitle("Confirm Top-Up")
                .setMessage("Add ETB " + amount + " to your wallet?")
                .setPositiveButton("Top-Up", (dialog, which) -> processTopUp(amount))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void processTopUp(String amount) {
        // The connectivity and receipt checks run only after confirmation, so the dialog can
        // appear even when the request will then be refused.
        if (!isNetworkAvailable()) {
            showError("No internet connection");
            return;
        }

        if (receiptUri == null) {
            showError("Please upload a payment receipt");
            return;
        }

        // The button is disabled to block a second submission while the request runs. Every later
        // exit restores it and its label: the copy failure, each response and the network failure.
        topUpButton.setEnabled(false);
        topUpButton.setText("Processing...");

        Log.d("TopUpActivity", "Sending top-up request with amount: " + amount);
        File receipt;
        try {
            // The picked content URI can't be attached directly, so its bytes are first copied
            // into a cache file.
            receipt = getFileFromUri(receiptUri);
        } catch (IOException e) {
            showError("Error processing receipt image");
            topUpButton.setEnabled(true);
            topUpButton.setText("Top-Up Wallet");
            return;
        }

        // With a File argument the body streams the file content when the request is written,
        // rather than loading it up front.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), receipt);

        // The part name "receipt" and the temp file's generated name go into the multipart
        // form-data header.
        MultipartBody.Part receiptPart = MultipartBody.Part.createFormData("receipt", receipt.getName(), requestFile);
        // The amount travels as its own plain-text part next to the receipt part.
        RequestBody amountPart = RequestBody.create(MediaType.parse("text/plain"), amount);

        apiService.topUpWallet("Bearer " + preferences.getString("token", ""), amountPart, receiptPart).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                topUpButton.setEnabled(true);
                topUpButton.setText("Top-Up Wallet");
                // Only a body that contains a "message" key counts as success. The input, receipt
                // and balance are then reset in that order; clearing the text fires
                // validateAmount, which removes any error for the now empty field.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String topUpResponse = response.body().string();
                        JSONObject topUpJson = new JSONObject(topUpResponse);
                        if (topUpJson.has("message")) {
                            String message = topUpJson.getString("message");
                            showSuccess(message);
                            amountInput.setText(""); // Clear input
                            removeReceipt(); // Clear receipt
                            fetchCurrentBalance(); // Refresh balance
                        }
                    } catch (Exception e) {
                        showError("Error processing top-up response");
                        Log.e("TopUpActivity", "Error parsing top-up response: " + e.getMessage());
                    }
                } else {
                    // The outer else also covers a successful response with a null body, which
                    // shows nothing; only real HTTP errors reach the toast.
                    if (!response.isSuccessful()) {
                        try {
                            String err = "Unknown error";
                            if (response.errorBody() != null) {
                                // The raw error body text is shown to the user inside the toast,
                                // not a parsed field.
                                err = response.errorBody().string();
                            }
                            Log.e("TopUpActivity", "onResponse: TopUp Error: " + err);
                            showError("Top-up failed: " + err);
                        } catch (IOException e) {
                             showError("Top-up failed");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                topUpButton.setEnabled(true);
                topUpButton.setText("Top-Up Wallet");
                showError("Network error: " + throwable.getMessage());
                Log.e("TopUpActivity", "Failed to top-up: " + throwable.getMessage());
            }
        });

    }

    /**
     * Copies the content behind the URI into a new temp file in the cache directory in 4 KB chunks
     * and returns it; the suffix is always .jpg whatever the image format. Both streams are closed
     * by try-with-resources, and if openInputStream returns null the file is returned empty.
     */
    private File getFileFromUri(Uri uri) throws IOException {
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            File file = File.createTempFile("receipt", ".jpg", getCacheDir());
            file.deleteOnExit();
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                if (inputStream != null) {
                    byte[] buffer = new byte[4 * 1024];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();
                }
            }
            return file;
        }
    }

    /**
     * showError and showSuccess both show a long toast and differ only in name.
     */
    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void showSuccess(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only if there is an active network that reports itself connected; a missing
     * ConnectivityManager counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

}
