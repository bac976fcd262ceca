/*
 * Lets a signed-in passenger send wallet money to another user, identified by phone number.
 * onCreate wires the views, click listeners and text watchers, then requests the current balance.
 * A receiver is found either by a server lookup from the search button or by picking a phone
 * contact, and either way the amount field and transfer button appear. The transfer button checks
 * the inputs against the stored balance and the confirmed receiver, asks for the password in a
 * dialog, then posts the transfer; on success it clears the form and reloads the balance. The
 * state these steps share is receiverName, currentBalance and the receiver display, and the phone
 * text watcher resets that display whenever the number is edited.
 */
package com.zenrira.ecabpassengerapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.Utils.ValidationUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletTransferActivity extends AppCompatActivity {

    private EditText receiverPhoneInput, amountInput;
    private TextInputLayout receiverPhoneLayout, amountLayout;
    private MaterialButton transferButton, searchButton, contactPickerButton;
    private TextView receiverNameText, receiverPhoneText, balanceText;
    private LinearLayout receiverInfoLayout;
    private MaterialCardView receiverCard;
    private FloatingActionButton backButton;
    private ApiService apiService;
    private SharedPreferences preferences;

    /**
     * Name of the receiver currently shown; empty means no receiver is confirmed, and
     * showTransferConfirmation refuses to continue until a lookup or a picked contact sets it.
     */
    private String receiverName = "";
    /**
     * Kept as the server's string and parsed again on every amount check; until
     * fetchCurrentBalance succeeds it stays "0.00", so any positive amount is reported as
     * exceeding the balance.
     */
    private String currentBalance = "0.00";
    private boolean isReceiverFound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge drawing and the status bar icon style are applied before the content view
        // is set.
        EdgeToEdge.enable(this);

        // ✅ Set status bar icons to dark
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (controller != null) controller.setAppearanceLightStatusBars(true); // dark icons

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_transfer);

        // Order matters: views and apiService must exist before listeners and watchers are
        // attached, and before fetchCurrentBalance's callback writes into balanceText.
        initializeViews();
        setupClickListeners();
        setupTextWatchers();
        fetchCurrentBalance();
    }

    private void initializeViews() {
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        // Every request in this activity sends the token stored under "token" here as a Bearer
        // header, or an empty token when none is stored.
        preferences = getSharedPreferences("auth", MODE_PRIVATE);

        // Inputs
        receiverPhoneInput = findViewById(R.id.receiver_phone_input);
        amountInput = findViewById(R.id.amount_input);

        // Layouts
        receiverPhoneLayout = findViewById(R.id.receiver_phone_layout);
        amountLayout = findViewById(R.id.amount_layout);

        // Buttons
        transferButton = findViewById(R.id.transfer_button);
        searchButton = findViewById(R.id.search_button);
        contactPickerButton = findViewById(R.id.contact_picker_button);

        // Display
        receiverNameText = findViewById(R.id.receiver_name);
        receiverPhoneText = findViewById(R.id.receiver_phone);
        receiverInfoLayout = findViewById(R.id.receiver_info_layout);
        receiverCard = findViewById(R.id.receiver_card);

        // Others
        backButton = findViewById(R.id.back_button);
        balanceText = findViewById(R.id.current_balance);
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(v -> onBackPressed());
        searchButton.setOnClickListener(v -> searchReceiver());
        contactPickerButton.setOnClickListener(v -> pickContact());
        // The transfer button only validates and opens the password dialog; the request itself is
        // sent later from processTransfer.
        transferButton.setOnClickListener(v -> showTransferConfirmation());
    }

    private void setupTextWatchers() {
        receiverPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the phone number invalidates the shown receiver: the info block is
                // hidden and receiverName cleared, so a new search is needed. It also fires on
                // programmatic setText, which is why onActivityResult assigns receiverName only
                // after filling the field.
                if (receiverInfoLayout.getVisibility() == View.VISIBLE) {
                    receiverInfoLayout.setVisibility(View.GONE);
                    receiverName = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke so the error under the amount field updates live; it
                // only displays errors and never blocks the transfer by itself.
                validateAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void fetchCurrentBalance() {
        // Without a connection the balance is not requested and currentBalance keeps its previous
        // value, "0.00" on first load.
        if (!isNetworkAvailable()) {
            showError("No internet connection");
            return;
        }

        Call<ResponseBody> call = apiService.getBalance("Bearer " + preferences.getString("token", ""));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Unsuccessful statuses, network failures and bodies without a "balance" key are
                // only logged or ignored, leaving the previous balance text and value in place.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        if (jsonObject.has("balance")) {
                            currentBalance = jsonObject.getString("balance");
                            balanceText.setText("Balance: ETB " + currentBalance);
                        }
                    } catch (Exception e) {
                        Log.e("TransferActivity", "Error parsing balance: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TransferActivity", "Failed to fetch balance: " + t.getMessage());
            }
        });
    }

    private void searchReceiver() {
        // The trimmed number is captured here and reused in the callback as the number shown on
        // the receiver card.
        String receiverPhone = receiverPhoneInput.getText().toString().trim();

        if (receiverPhone.isEmpty()) {
            receiverPhoneLayout.setError("Please enter phone number");
            return;
        }

        if (!ValidationUtils.isValidPhone(receiverPhone)) {
            receiverPhoneLayout.setError("Please enter a valid phone number");
            return;
        }

        // The error is cleared only after both checks pass, so a previous validation message stays
        // visible until the number is valid.
        receiverPhoneLayout.setError(null);

        if (!isNetworkAvailable()) {
            showError("No internet connection");
            return;
        }

        // The button is disabled while the lookup is in flight; both callbacks restore it and its
        // label before handling the result.
        searchButton.setEnabled(false);
        searchButton.setText("Searching...");

        Call<ResponseBody> call = apiService.getReceiver("Bearer " + preferences.getString("token", ""), receiverPhone);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                searchButton.setEnabled(true);
                searchButton.setText("Search");

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);

                        // A successful body without a "name" key is handled like a failed lookup:
                        // a toast and a hidden transfer form.
                        if (jsonObject.has("name")) {
                            receiverName = jsonObject.getString("name");
                            // The searched number becomes the displayed phone, which
                            // showTransferConfirmation later compares with the input.
                            showReceiverInfo(receiverPhone, receiverName);

                            // dismiss keyboard
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(receiverPhoneInput.getWindowToken(), 0);
                            }

                            // Reveals the amount field and transfer button only once a receiver
                            // name is held.
                            showTransferForm();
                        } else {
                            showError("User not found");
                            hideTransferForm();
                        }
                    } catch (Exception e) {
                        showError("Error parsing receiver data");
                        Log.e("TransferActivity", "Error parsing receiver: " + e.getMessage());
                        hideTransferForm();
                    }
                } else {
                    // Every unsuccessful status, not only a missing user, is reported as "User not
                    // found".
                    showError("User not found");
                    hideTransferForm();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                searchButton.setEnabled(true);
                searchButton.setText("Search");
                showError("Network error: " + t.getMessage());
                Log.e("TransferActivity", "Failed to search receiver: " + t.getMessage());
                hideTransferForm();
            }
        });
    }

    /**
     * Also makes the receiver card visible, which hideTransferForm hides again after a failed
     * lookup.
     */
    private void showReceiverInfo(String phone, String name) {
        receiverPhoneText.setText(phone);
        receiverNameText.setText(name);
        receiverInfoLayout.setVisibility(View.VISIBLE);
        receiverCard.setVisibility(View.VISIBLE);
    }

    /**
     * Example with currentBalance "150.00": "200" gives "Insufficient balance", "0" or "-5" gives
     * "Amount must be greater than 0", "12a" gives "Invalid amount", "80" clears the error, and an
     * empty field clears it too.
     */
    private void validateAmount() {
        String amount = amountInput.getText().toString().trim();

        if (amount.isEmpty()) {
            amountLayout.setError(null);
            return;
        }

        try {
            double amountValue = Double.parseDouble(amount);
            // An unparseable balance string also lands in the catch, so it is shown as "Invalid
            // amount" even when the typed amount is fine.
            double balance = Double.parseDouble(currentBalance);

            if (amountValue <= 0) {
                amountLayout.setError("Amount must be greater than 0");
            } else if (amountValue > balance) {
                amountLayout.setError("Insufficient balance");
            } else {
                amountLayout.setError(null);
            }
        } catch (NumberFormatException e) {
            amountLayout.setError("Invalid amount");
        }
    }

    /**
     * Repeats the amount checks from validateAmount because that method only shows errors; this is
     * the gate in front of the password dialog.
     */
    private void showTransferConfirmation() {
        String receiverPhone = receiverPhoneInput.getText().toString().trim();
        String amount = amountInput.getText().toString().trim();

        if (receiverPhone.isEmpty() || amount.isEmpty()) {
            showError("Please fill all fields");
            return;
        }

        // The receiver counts as confirmed only when a name is held and the typed number still
        // equals the displayed one, so a number changed after the lookup is rejected here even if
        // the watcher missed it.
        if (receiverName.isEmpty()
                || !receiverPhone.equals(receiverPhoneText.getText().toString().trim())) {
            showError("Please search for receiver first");
            return;
        }

        try {
            double amountValue = Double.parseDouble(amount);
            double balance = Double.parseDouble(currentBalance);

            if (amountValue <= 0) {
                showError("Amount must be greater than 0");
                return;
            }

            if (amountValue > balance) {
                showError("Insufficient balance");
                return;
            }

            // The trimmed text, not the parsed double, is passed on, so the request carries the
            // amount exactly as typed.
            showPasswordDialog(receiverPhone, amount);
        } catch (NumberFormatException e) {
            showError("Invalid amount");
        }
    }

    private void showPasswordDialog(String receiverPhone, String amount) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_password_confirmation, null);
        EditText passwordInput = dialogView.findViewById(R.id.password_input);
        TextView confirmationMessage = dialogView.findViewById(R.id.confirmation_message);

        // receiverName is the looked-up name, or the contact's display name when it came from the
        // contact picker.
        confirmationMessage.setText("Transfer ETB " + amount + " to " + receiverName + "?\nEnter your password to confirm.");

        builder.setView(dialogView)
                .setTitle("Confirm Transfer")
                .setPositiveButton("Transfer", (dialog, which) -> {
                    String password = passwordInput.getText().toString().trim();
                    // An empty password only shows a toast; the dialog still closes because the
                    // positive button dismisses it, so the user must press Transfer again.
                    if (!password.isEmpty()) {
                        processTransfer(receiverPhone, amount, password);
                    } else {
                        showError("Password is required");
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void processTransfer(String receiverPhone, String amount, String password) {
        if (!isNetworkAvailable()) {
            showError("No internet connection");
            return;
        }

        // The button is disabled while the request is pending; both callbacks restore it and its
        // label first.
        transferButton.setEnabled(false);
        transferButton.setText("Processing...");

        // ✅ Debug log
        Log.d("WalletTransferActivity", "Sending transfer request - Phone: " + receiverPhone + ", Amount: " + amount);

        Call<ResponseBody> call = apiService.transferMoney(
                "Bearer " + preferences.getString("token", ""),
                receiverPhone,
                amount,
                password
        );

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                transferButton.setEnabled(true);
                transferButton.setText("Transfer");

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);

                        // Only a body with a "message" key resets the form; a successful body
                        // without one shows nothing and leaves every field as it was.
                        if (jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            showSuccess(message);

                            // Reset UI
                            receiverPhoneInput.setText("");
                            amountInput.setText("");
                            receiverInfoLayout.setVisibility(View.GONE);
                            receiverCard.setVisibility(View.GONE);
                            receiverName = "";

                            // Reloads the balance so later amount checks compare against the
                            // amount left after the transfer.
                            fetchCurrentBalance();
                        }
                    } catch (Exception e) {
                        showError("Error processing transfer");
                        Log.e("TransferActivity", "Error parsing transfer response: " + e.getMessage());
                    }
                } else {
                    // The error body's "message" is shown when it is JSON with that key; a
                    // missing, non-JSON or keyless body falls back to "Transfer failed".
                    try {
                        if (response.errorBody() != null) {
                            String errorBody = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorBody);

                            if (jsonObject.has("message")) {
                                showError(jsonObject.getString("message"));
                            } else {
                                showError("Transfer failed");
                            }
                        } else {
                            showError("Transfer failed");
                        }
                    } catch (Exception e) {
                        showError("Transfer failed");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                transferButton.setEnabled(true);
                transferButton.setText("Transfer");
                showError("Network error: " + t.getMessage());
                Log.e("TransferActivity", "Failed to transfer: " + t.getMessage());
            }
        });
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void showSuccess(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reports only whether the active network is connected; it says nothing about whether the
     * server can be reached, which the callbacks' onFailure handles.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return false;
    }

    private void pickContact() {
        // Picking from the phone-number table means the returned row has NUMBER and DISPLAY_NAME
        // columns to read in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // Request code 1 is the value onActivityResult matches to recognise this pick.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing intent is ignored and leaves the
        // form unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                if (phoneIndex >= 0) {
                    String phoneNumber = cursor.getString(phoneIndex);
                    // A missing name column yields an empty name, which falls through to a server
                    // search below.
                    String contactName = (nameIndex >= 0) ? cursor.getString(nameIndex) : "";

                    String cleanedPhone = ValidationUtils.cleanPhoneNumber(phoneNumber);
                    // The field is filled before receiverName is assigned, because the phone
                    // watcher clears receiverName when the info block is already visible.
                    receiverPhoneInput.setText(cleanedPhone);

                    // A contact with a display name is shown and accepted without a server lookup;
                    // only a nameless contact goes through searchReceiver, which also checks the
                    // number's format.
                    if (!contactName.isEmpty()) {
                        receiverName = contactName;
                        showReceiverInfo(cleanedPhone, contactName);
                        showTransferForm();
                    } else {
                        searchReceiver();
                    }
                }
                cursor.close();
            }
        }
    }

    /**
     * Paired with hideTransferForm; the amount field and transfer button are visible only while a
     * receiver is shown.
     */
    private void showTransferForm() {
        isReceiverFound = true;
        amountLayout.setVisibility(View.VISIBLE);
        transferButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the receiver card but leaves receiverInfoLayout's visibility and receiverName
     * unchanged; those are reset by the phone watcher or after a transfer.
     */
    private void hideTransferForm() {
        isReceiverFound = false;
        amountLayout.setVisibility(View.GONE);
        transferButton.setVisibility(View.GONE);
        receiverCard.setVisibility(View.GONE);
    }
}
