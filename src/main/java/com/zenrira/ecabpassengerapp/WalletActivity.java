/*
 * Shows the signed-in user's wallet balance and transaction history, and opens the send, top-up
 * and withdraw screens. On create, and again on swipe, refresh or retry, fetchBalance and
 * fetchTransactions each check connectivity, switch their section to a shimmer placeholder, and
 * send an authorised request with the token stored in the "auth" preferences. Each callback then
 * settles its section into exactly one state: content, empty or error, with error banners that
 * slide in and hide themselves after a delay. The show/hide toggle masks or reveals the balance
 * text from the cached actualBalance. Tapping a transaction row opens a details dialog through the
 * adapter's click callback.
 */
package com.zenrira.ecabpassengerapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.Adapter.TransactionListAdapter;
import com.zenrira.ecabpassengerapp.Model.Transaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletActivity extends AppCompatActivity implements TransactionListAdapter.OnTransactionClickListener {

    // ======================
    // DATA / SERVICE FIELDS
    // ======================
    ApiService apiService;
    SharedPreferences preferences;
    /**
     * Built at field initialisation, so the instance already exists when onCreate attaches it to
     * the RecyclerView and registers this activity as its click listener.
     */
    TransactionListAdapter transactionListAdapter = new TransactionListAdapter();

    // ======================
    // UI FIELDS
    // ======================
    MaterialCardView errorNotificationLayout;
    MaterialCardView connectionNotificationLayout;
    RecyclerView recyclerView;
    ImageView showHideBalance;
    ImageView reloadBalance;
    FloatingActionButton depositButton;
    FloatingActionButton sendButton;
    FloatingActionButton withdrawButton;
    MaterialButton refreshButton;
    MaterialButton retryButton;
    TextView balanceView;
    SwipeRefreshLayout refreshLayout;
    FloatingActionButton returnButton;
    ShimmerFrameLayout transactionShimmer;
    ShimmerFrameLayout balanceShimmer;
    ShimmerFrameLayout reloadButtonShimmer;
    LinearLayout balanceContentContainer;
    LinearLayout emptyTransactionContainer;
    LinearLayout errorTransactionContainer;

    // ======================
    // STATE FLAGS
    // ======================
    boolean hideBalance = true;
    /**
     * True while the balance text is masked; it starts true to match the
     * PasswordTransformationMethod applied in onCreate, and each toggle flips it.
     */
    String actualBalance = "100.00";

    // ======================
    // ANIMATION FIELDS
    // ======================
    Animation popUp, popDown;

    /**
     * Must run after setContentView, because every findViewById here looks in the inflated
     * activity_wallet layout. It also creates the API service and opens the private "auth"
     * preferences, which both fetch methods read the token from.
     */
    public void initializeViews() {
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        preferences = getSharedPreferences("auth", Context.MODE_PRIVATE);
        errorNotificationLayout = findViewById(R.id.error_notification);
        connectionNotificationLayout = findViewById(R.id.no_internet_notification);
        recyclerView = findViewById(R.id.transaction_list_holder);
        showHideBalance = findViewById(R.id.show_hide_balance);
        reloadBalance = findViewById(R.id.reload_balance);
        balanceView = findViewById(R.id.current_balance);
        refreshLayout = findViewById(R.id.swipe_refresh);
        balanceShimmer = findViewById(R.id.balance_shimmer);
        balanceContentContainer = findViewById(R.id.balance_content_container);
        returnButton = findViewById(R.id.close_fab_button);
        transactionShimmer = findViewById(R.id.transaction_shimmer);
        sendButton = findViewById(R.id.btn_send);
        depositButton = findViewById(R.id.btn_deposit);
        withdrawButton = findViewById(R.id.btn_withdraw);
        refreshButton = findViewById(R.id.btnRefresh);
        retryButton = findViewById(R.id.btnRetry);
        popUp = AnimationUtils.loadAnimation(this, R.anim.pop_up);
        popDown = AnimationUtils.loadAnimation(this, R.anim.pop_down);
        reloadButtonShimmer = findViewById(R.id.reload_balance_shimmer);
        emptyTransactionContainer = findViewById(R.id.emptyContainer);
        errorTransactionContainer = findViewById(R.id.errorContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        EdgeToEdge.enable(this);
        initializeViews();

        returnButton.setOnClickListener(v -> onBackPressed());
        fetchBalance();
        fetchTransactions();

        refreshLayout.setOnRefreshListener(() -> {
            fetchBalance();
            fetchTransactions();
            // The swipe spinner is dismissed at once, because the shimmer placeholders started by
            // the two fetches show the progress instead.
            refreshLayout.setRefreshing(false);
        });

        reloadBalance.setOnClickListener(v -> fetchBalance());

        sendButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, WalletTransferActivity.class);
            startActivity(intent);
        });

        depositButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, TopUpActivity.class);
            startActivity(intent);
        });

        withdrawButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, WithdrawActivity.class);
            startActivity(intent);
        });

        // findViewById returns null when the id is not in the inflated layout, so each of these
        // buttons is wired only if present.
        if (refreshButton != null) {
            refreshButton.setOnClickListener(v -> {
                fetchBalance();
                fetchTransactions();
            });
        }

        if (retryButton != null) {
            retryButton.setOnClickListener(v -> {
                fetchBalance();
                fetchTransactions();
            });
        }

        // Masks the balance from the start, in step with hideBalance being true.
        balanceView.setTransformationMethod(new PasswordTransformationMethod());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        transactionListAdapter.setOnTransactionClickListener(this);
        recyclerView.setAdapter(transactionListAdapter);


        // Fades the balance out over 200 ms, swaps the eye icon and masking in the end action,
        // then fades back in. For example, on the first tap hideBalance is true, so the text is
        // unmasked, the open-eye icon is shown and the flag becomes false; the next tap masks it
        // again.
        showHideBalance.setOnClickListener(v -> {
            balanceView.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .withEndAction(() -> {
                        if (hideBalance) {
                            showHideBalance.setImageResource(R.drawable.ic_eye);
                            balanceView.setTransformationMethod(null);
                        } else {
                            showHideBalance.setImageResource(R.drawable.ic_eye_closed);
                            balanceView.setTransformationMethod(new PasswordTransformationMethod());
                        }

                        balanceView.setText(actualBalance);

                        balanceView.animate()
                                .alpha(1f)
                                .setDuration(200)
                                .start();
                        // The flag flips only after the fade-out finishes, so a second tap during
                        // the fade reads the old value.
                        hideBalance = !hideBalance;
                    })
                    .start();
        });

    }

    /**
     * Returns early when offline and shows the connection banner, leaving the balance section as
     * it was. Otherwise it clears both banners, shows the shimmer and requests the balance with a
     * "Bearer " header; an empty string is sent after "Bearer " when no token is stored.
     */
    private void fetchBalance() {

        if (!isNetworkAvailable()) {
            showConnectionError();
            return;
        }

        hideConnectionError();
        hideError();

        startBalanceLoading();

        String token = preferences.getString("token", "");
        Call<ResponseBody> call = apiService.getBalance("Bearer " + token);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Runs before the checks, so the reload icon returns on every response. On an
                // error response the balance container stays hidden, because startBalanceLoading
                // hid it and only showBalance makes it visible.
                stopBalanceLoading();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String responseBody = response.body().string();
                        JSONObject jsonResponse = new JSONObject(responseBody);

                        // The body is expected to be a JSON object with a "balance" field read as
                        // a string; a missing field, a body that is not a JSON object, or a
                        // non-2xx status each end in a different banner message.
                        if (jsonResponse.has("balance")) {
                            String balance = jsonResponse.getString("balance");
                            showBalance(balance);
                        } else {
                            showNotificationError("Unable to fetch balance");
                        }
                    } catch (Exception e) {
                        showNotificationError("Error parsing balance data");
                    }
                } else {
                    showNotificationError("Failed to fetch balance");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The network is checked again, so a request that failed because the device went
                // offline is reported at once, while any other failure keeps the shimmer for 3000
                // ms before the banner appears.
                if (!isNetworkAvailable()) {
                    stopBalanceLoading();
                    showConnectionError();
                } else {
                    new Handler().postDelayed(() -> {
                        stopBalanceLoading();
                        showNotificationError("Network error: " + t.getMessage());
                    }, 3000);
                }
            }
        });
    }

    /**
     * Stores the new balance so the toggle reuses it, and sets it as the text without changing the
     * masking, so a masked balance stays masked after a refresh.
     */
    private void showBalance(String balance) {
        hideAllBalanceStates();
        actualBalance = balance;

        balanceContentContainer.setVisibility(View.VISIBLE);
        reloadBalance.setVisibility(View.VISIBLE);
        balanceView.setText(actualBalance);
    }

    /**
     * Clears every balance state first so only the two shimmers remain visible, hiding both the
     * content and the reload icon while a request is in flight.
     */
    private void startBalanceLoading() {
        hideAllBalanceStates();
        reloadButtonShimmer.setVisibility(View.VISIBLE);
        reloadButtonShimmer.startShimmer();

        balanceShimmer.setVisibility(View.VISIBLE);
        balanceShimmer.startShimmer();
    }

    /**
     * Puts the balance section into a blank state; every balance state change calls this before
     * showing its own views.
     */
    private void hideAllBalanceStates() {
        balanceShimmer.setVisibility(View.GONE);
        reloadButtonShimmer.setVisibility(View.GONE);
        reloadButtonShimmer.stopShimmer();
        balanceShimmer.stopShimmer();
        balanceContentContainer.setVisibility(View.GONE);
        reloadBalance.setVisibility(View.GONE);
    }

    /**
     * Same role for the transaction section: shimmer, list, error and empty containers are all
     * hidden so the caller can show exactly one.
     */
    private void hideAllTransactionStates() {
        transactionShimmer.setVisibility(View.GONE);
        transactionShimmer.stopShimmer();
        recyclerView.setVisibility(View.GONE);
        errorTransactionContainer.setVisibility(View.GONE);
        emptyTransactionContainer.setVisibility(View.GONE);
    }

    private void startTransactionLoading() {
        hideAllTransactionStates();
        transactionShimmer.setVisibility(View.VISIBLE);
        transactionShimmer.startShimmer();
    }

    /**
     * Only stops the shimmer; the caller must then show the list, empty or error container, or the
     * section is left blank.
     */
    private void stopTransactionLoading() {
        transactionShimmer.setVisibility(View.GONE);
        transactionShimmer.stopShimmer();
    }

    /**
     * Unlike hideAllBalanceStates this makes the reload icon visible, so the user can retry
     * whatever the outcome.
     */
    private void stopBalanceLoading() {
        balanceShimmer.setVisibility(View.GONE);
        balanceShimmer.stopShimmer();
        reloadButtonShimmer.setVisibility(View.GONE);
        reloadButtonShimmer.stopShimmer();

        reloadBalance.setVisibility(View.VISIBLE);
    }

    /**
     * Same connectivity check and authorised request as fetchBalance, but the body must be a JSON
     * array of transaction objects.
     */
    private void fetchTransactions() {
        if (!isNetworkAvailable()) {
            showConnectionError();
            return;
        }

        hideConnectionError();
        hideError();

        startTransactionLoading();

        String token = preferences.getString("token", "");
        Call<ResponseBody> call = apiService.getTransactions("Bearer " + token);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopTransactionLoading();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String responseBody = response.body().string();
                        JSONArray jsonArray = new JSONArray(responseBody);

                        // An empty array shows the empty-state container. A non-empty array is
                        // parsed and handed to the adapter before the list is made visible; if
                        // parsing stops at the first element, the list is shown with no rows
                        // rather than the empty state.
                        if (jsonArray.length() > 0) {
                            List<Transaction> transactions = parseTransactions(jsonArray);
                            transactionListAdapter.updateTransactions(transactions);
                            showTransactionContent();
                        } else {
                            showEmptyTransaction();
                        }
                    } catch (Exception e) {
                        // Parse and HTTP failures show both the transient banner and the inline
                        // error container, so the message stays visible after the banner hides
                        // itself.
                        showNotificationError("Error parsing transaction data");
                        showTransactionError("Error parsing transaction data");
                        Log.e("WalletActivity", "onResponse: fetchTransaction", e);
                    }
                } else {
                    showNotificationError("Failed to fetch transactions");
                    showTransactionError("Failed to fetch transactions");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As in fetchBalance, an offline failure is reported at once, and any other
                // failure after a 3000 ms delay with the throwable's message in both places.
                if (!isNetworkAvailable()) {
                    stopTransactionLoading();
                    showConnectionError();
                    showTransactionError("No internet connection");
                } else {
                    new Handler().postDelayed(() -> {
                        stopTransactionLoading();
                        showNotificationError("Network error: " + t.getMessage());
                        showTransactionError("Network error: " + t.getMessage());
                    }, 3000);
                }
            }
        });
    }

    private void showEmptyTransaction() {
        hideAllTransactionStates();

        emptyTransactionContainer.setVisibility(View.VISIBLE);
    }

    private void showTransactionContent() {
        hideAllTransactionStates();

        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the banner in with the given message and hides it again after 5000 ms. A second error
     * within that window replaces the text, but the earlier timer still hides the banner on its
     * own schedule.
     */
    private void showNotificationError(String error) {
        if (errorNotificationLayout != null) {
            errorNotificationLayout.setVisibility(View.VISIBLE);
            errorNotificationLayout.startAnimation(popDown);

            TextView errorMessage = findViewById(R.id.error_message);
            if (errorMessage != null) {
                errorMessage.setText(error);
            }

            new Handler().postDelayed(() -> {
                if (this.errorNotificationLayout != null) {
                    this.errorNotificationLayout.startAnimation(popUp);
                    this.errorNotificationLayout.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    /**
     * Shows the inline error container in place of the list; it expects tvErrorMessage inside
     * errorContainer.
     */
    private void showTransactionError(String error) {
        hideAllTransactionStates();

        errorTransactionContainer.setVisibility(View.VISIBLE);
        TextView errorMessage = errorTransactionContainer.findViewById(R.id.tvErrorMessage);
        errorMessage.setText(error);
    }

    /**
     * Hides the banner only when it is visible, so no hide animation plays on a banner that is
     * already gone.
     */
    private void hideError() {
        if (errorNotificationLayout != null && errorNotificationLayout.getVisibility() == View.VISIBLE) {
            errorNotificationLayout.startAnimation(popUp);
            errorNotificationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the active network as reported by ConnectivityManager; a missing service or no active
     * connection both count as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * The offline banner stays for 8000 ms, longer than the 5000 ms of the error banner.
     */
    private void showConnectionError() {
        if (connectionNotificationLayout != null) {
            connectionNotificationLayout.setVisibility(View.VISIBLE);
            connectionNotificationLayout.startAnimation(popDown);

            new Handler().postDelayed(() -> {
                if (this.connectionNotificationLayout != null) {
                    this.connectionNotificationLayout.startAnimation(popUp);
                    this.connectionNotificationLayout.setVisibility(View.GONE);
                }
            }, 8000);
        }
    }

    /**
     * Unlike hideError, it plays the hide animation whatever the banner's current visibility.
     */
    private void hideConnectionError() {
        if (connectionNotificationLayout != null) {
            connectionNotificationLayout.startAnimation(popUp);
            connectionNotificationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds Transaction objects from the array, using defaults for missing fields: 0 for id, 0.0
     * for amount and an empty string for type, status and note.
     */
    private List<Transaction> parseTransactions(JSONArray jsonArray) {
        List<Transaction> transactions = new ArrayList<>();
        // The pattern matches timestamps with milliseconds and a literal trailing Z; the
        // formatter's zone is set to UTC so that suffix is read as UTC rather than device time.
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                Transaction transaction = new Transaction();
                transaction.setId(obj.optInt("id", 0));
                transaction.setType(obj.optString("type", ""));
                transaction.setAmount(obj.optDouble("amount", 0.0));
                transaction.setStatus(obj.optString("status", ""));
                transaction.setNote(obj.optString("note", ""));

                String createdAtStr = obj.optString("created_at", "");
                String updatedAtStr = obj.optString("updated_at", "");

                // An empty or absent created_at leaves the date unset, while a value that fails to
                // parse falls back to the current time.
                if (!createdAtStr.isEmpty()) {
                    try {
                        Date createdAt = dateFormat.parse(createdAtStr);
                        transaction.setCreatedAt(createdAt);
                    } catch (Exception e) {
                        transaction.setCreatedAt(new Date());
                    }
                }

                if (!updatedAtStr.isEmpty()) {
                    try {
                        Date updatedAt = dateFormat.parse(updatedAtStr);
                        transaction.setUpdatedAt(updatedAt);
                    } catch (Exception e) {
                        transaction.setUpdatedAt(new Date());
                    }
                }

                transactions.add(transaction);
            }
        } catch (Exception e) {
            Log.e("WalletActivity", "Error parsing transactions: " + e.getMessage());
        }

        return transactions;
    }

    /**
     * Reached by the close button as well as the system back action; it only delegates to the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onTransactionClick(Transaction transaction) {
        showTransactionDetailsDialog(transaction);
    }

    /**
     * Inflates the details layout without a parent and fills it from the transaction. The date is
     * formatted in the device's default zone, and the note row is hidden when the note is null or
     * empty.
     */
    private void showTransactionDetailsDialog(Transaction transaction) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_transaction_details, null);

        builder.setView(dialogView);

        TextView detailType = dialogView.findViewById(R.id.detail_type);
        TextView detailAmount = dialogView.findViewById(R.id.detail_amount);
        TextView detailStatus = dialogView.findViewById(R.id.detail_status);
        TextView detailDate = dialogView.findViewById(R.id.detail_date);
        TextView detailNote = dialogView.findViewById(R.id.detail_note);
        Button btnContactSupport = dialogView.findViewById(R.id.btn_contact_support);
        Button btnClose = dialogView.findViewById(R.id.btn_close);

        detailType.setText(transaction.getTypeDisplayName());
        detailAmount.setText(transaction.getFormattedAmount());
        // Status is upper-cased for display; the parser above supplies an empty string rather than
        // null when the field is missing.
        detailStatus.setText(transaction.getStatus().toUpperCase());

        SimpleDateFormat fullDateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault());
        if (transaction.getCreatedAt() != null) {
            detailDate.setText(fullDateFormat.format(transaction.getCreatedAt()));
        }

        if (transaction.getNote() != null && !transaction.getNote().isEmpty()) {
            detailNote.setVisibility(View.VISIBLE);
            detailNote.setText("Note: " + transaction.getNote());
        } else {
            detailNote.setVisibility(View.GONE);
        }

        int statusColor;
        // The color is chosen from the lower-cased status, so "Approved" and "APPROVED" both map
        // to green; any other value, including an empty status, gets gray.
        switch (transaction.getStatus().toLowerCase()) {
            case "approved":
                statusColor = 0xFF4CAF50; // Green
                break;
            case "pending":
                statusColor = 0xFFFF9800; // Orange
                break;
            case "rejected":
                statusColor = 0xFFF44336; // Red
                break;
            default:
                statusColor = 0xFF757575; // Gray
        }
        detailStatus.setTextColor(statusColor);

        // The dialog is created before the buttons are wired so their listeners can capture it and
        // dismiss it.
        AlertDialog dialog = builder.create();

        btnContactSupport.setOnClickListener(v -> {
            Toast.makeText(this, "Opening support...", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        });

        btnClose.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
}
