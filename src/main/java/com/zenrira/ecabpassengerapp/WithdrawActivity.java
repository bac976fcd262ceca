/*
 * Lets the user request a wallet withdrawal. onCreate binds the views, wires the buttons and a
 * text watcher, then loads the balance. The balance string in currentBalance is shared state:
 * fetchCurrentBalance writes it, and both validateAmount, run on every edit, and
 * showWithdrawConfirmation, run from the button, check the typed amount against it with the same
 * three rules. Only after those rules pass and the user confirms the dialog does processWithdrawal
 * send the amount. On a reply with a message, it clears the field and fetches the balance again.
 */
package com.zenrira.ecabpassengerapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawActivity extends AppCompatActivity {
    private EditText amountInput;
    private TextInputLayout amountLayout;
    private MaterialButton withdrawButton;
    private FloatingActionButton backButton;
    private TextView balanceText;
    /**
     * Preset buttons that only fill the input, so validation still runs through the text watcher.
     */
    private MaterialButton amount50, amount100, amount200, amount500;
    
    private ApiService apiService;
    private SharedPreferences preferences;
    /**
     * Kept as the server's string and parsed on each check. Until the first fetch succeeds it
     * stays "0.00", so any positive amount fails as insufficient.
     */
    private String currentBalance = "0.00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        // Must run first, because the listener and watcher setup dereferences the views that
        // initializeViews assigns.
        initializeViews();
        setupClickListeners();
        setupTextWatchers();
        fetchCurrentBalance();
    }

    private void initializeViews() {
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        // The "auth" preferences file supplies the token that is read before each request.
        preferences = getSharedPreferences("auth", MODE_PRIVATE);
        
        amountInput = findViewById(R.id.amount_input);
        amountLayout = findViewById(R.id.amount_layout);
        withdrawButton = findViewById(R.id.withdraw_button);
        backButton = findViewById(R.id.back_button);
        balanceText = findViewById(R.id.current_balance);
        
        // Quick amount buttons
        amount50 = findViewById(R.id.amount_50);
        amount100 = findViewById(R.id.amount_100);
        amount200 = findViewById(R.id.amount_200);
        amount500 = findViewById(R.id.amount_500);
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(v -> onBackPressed());
        
        withdrawButton.setOnClickListener(v -> {
            showWithdrawConfirmation();
        });
        
        // Quick amount buttons
        amount50.setOnClickListener(v -> setAmount("50"));
        amount100.setOnClickListener(v -> setAmount("100"));
        amount200.setOnClickListener(v -> setAmount("200"));
        amount500.setOnClickListener(v -> setAmount("500"));
    }

    private void setupTextWatchers() {
        // Validation runs from onTextChanged, so it fires on every keystroke and also when setText
        // is called by the quick buttons.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateAmount();
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void setAmount(String amount) {
        // setText triggers the watcher, then setSelection moves the cursor to the end, for example
        // to index 3 after "200".
        amountInput.setText(amount);
        amountInput.setSelection(amount.length());
    }

    private void fetchCurrentBalance() {
        // Without a connection the balance keeps its last value, which is "0.00" on the first
        // load.
        if (!isNetworkAvailable()) {
            showError("No internet connection");
            return;
        }

        apiService.getBalance("Bearer " + preferences.getString("token", ""))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Non-2xx replies and bodies without a balance key leave currentBalance
                        // and the label unchanged. The field error is not recomputed here and only
                        // updates on the next edit.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String responseStr = response.body().string();
                                JSONObject jsonResponse = new JSONObject(responseStr);
                                
                                if (jsonResponse.has("balance")) {
                                    currentBalance = jsonResponse.getString("balance");
                                    balanceText.setText("Available Balance: ETB " + currentBalance);
                                }
                            } catch (Exception e) {
                                Log.e("WithdrawActivity", "Error parsing balance: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Failures are only logged, so the user sees no message and the balance
                        // stays as before.
                        Log.e("WithdrawActivity", "Failed to fetch balance: " + t.getMessage());
                    }
                });
    }

    private void validateAmount() {
        String amountStr = amountInput.getText().toString().trim();
        
        // An empty field clears the error instead of flagging it, so erasing the input shows no
        // message.
        if (amountStr.isEmpty()) {
            amountLayout.setError(null);
            return;
        }
        
        try {
            double amount = Double.parseDouble(amountStr);
            double balance = Double.parseDouble(currentBalance);
            
            // Checks run in order and stop at the first match. "-5" gets the greater-than-zero
            // error rather than the minimum one, "5" gets the minimum error, and "250" against
            // "200.00" gets the insufficient one, while "10" against "200.00" passes.
            if (amount <= 0) {
                amountLayout.setError("Amount must be greater than 0");
            } else if (amount < 10) {
                amountLayout.setError("Minimum withdrawal amount is ETB 10");
            } else if (amount > balance) {
                amountLayout.setError("Insufficient balance");
            } else {
                amountLayout.setError(null);
            }
        } catch (NumberFormatException e) {
            // Both the input and currentBalance are parsed inside the try, so this message appears
            // if either one is not a number, for example an input of "abc".
            amountLayout.setError("Invalid amount");
        }
    }

    /**
     * Repeats validateAmount's rules because the button can still be pressed while the field shows
     * an error. Here a failed rule shows a toast and stops before the dialog.
     */
    private void showWithdrawConfirmation() {
        String amount = amountInput.getText().toString().trim();
        
        if (amount.isEmpty()) {
            showError("Please enter amount");
            return;
        }
        
        try {
            double withdrawAmount = Double.parseDouble(amount);
            double balance = Double.parseDouble(currentBalance);
            
            if (withdrawAmount <= 0) {
                showError("Amount must be greater than 0");
                return;
            }
            
            if (withdrawAmount < 10) {
                showError("Minimum withdrawal amount is ETB 10");
                return;
            }
            
            if (withdrawAmount > balance) {
                showError("Insufficient balance");
                return;
            }
            
            // Show confirmation dialog
            new AlertDialog.Builder(this)
                    .setTitle("Confirm Withdrawal")
                    .setMessage("Withdraw ETB " + amount + " from your wallet?\n\nNote: Withdrawal requests require admin approval and may take 1-3 business days to process.")
                    .setPositiveButton("Request Withdrawal", (dialog, which) -> {
                        // Sends the trimmed text rather than the parsed double, so "50.0" reaches
                        // the server exactly as typed.
                        processWithdrawal(amount);
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
                    
        } catch (NumberFormatException e) {
            showError("Invalid amount");
        }
    }

    private void processWithdrawal(String amount) {
        // Checked again at confirm time, because the connection may have changed since the balance
        // was loaded.
        if (!isNetworkAvailable()) {
            showError("No internet connection");
            return;
        }

        // Disabling the button stops repeated taps from starting a second request while this one
        // is pending, and both callbacks turn it back on.
        withdrawButton.setEnabled(false);
        withdrawButton.setText("Processing...");

        // Debug: Log the amount being sent
        Log.d("WithdrawActivity", "Sending withdrawal request with amount: " + amount);

        apiService.withdrawMoney("Bearer " + preferences.getString("token", ""), amount)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Restored before any parsing, so the button is usable again whatever the
                        // outcome.
                        withdrawButton.setEnabled(true);
                        withdrawButton.setText("Request Withdrawal");

                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String responseStr = response.body().string();
                                JSONObject jsonResponse = new JSONObject(responseStr);
                                
                                // Success is recognised only by a message key. A 2xx reply without
                                // one shows nothing and keeps the typed amount.
                                if (jsonResponse.has("message")) {
                                    String message = jsonResponse.getString("message");
                                    showSuccess(message);
                                    amountInput.setText("");
                                    fetchCurrentBalance(); // Refresh balance
                                }
                            } catch (Exception e) {
                                // Reached when the body cannot be read or is not valid JSON.
                                showError("Error processing withdrawal");
                                Log.e("WithdrawActivity", "Error parsing withdrawal response: " + e.getMessage());
                            }
                        } else {
                            // Any non-2xx status or empty body ends here, and the server's error
                            // text is not read.
                            showError("Withdrawal request failed");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        withdrawButton.setEnabled(true);
                        withdrawButton.setText("Request Withdrawal");
                        showError("Network error: " + t.getMessage());
                        Log.e("WithdrawActivity", "Failed to withdraw: " + t.getMessage());
                    }
                });
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Identical to showError, since both show a long toast.
     */
    private void showSuccess(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when an active network exists and reports as connected, and a missing
     * ConnectivityManager counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }
}
