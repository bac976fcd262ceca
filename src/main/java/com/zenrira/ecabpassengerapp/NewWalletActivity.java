/*
 * Shows the passenger's wallet balance and transaction list, and opens the top-up and transfer
 * screens. onCreate sets up the views and listeners, then calls fetchBalance and
 * fetchTransactions; onResume calls both again. Each fetch sends a bearer token read from the
 * "auth" preferences and parses the raw JSON body by hand in its Retrofit callback before updating
 * the views. The fetched balance is kept in currentBalance, and the eye toggle reads it together
 * with isBalanceHidden, so masking and unmasking never go back to the server. Parse and network
 * errors are only logged.
 */
package com.zenrira.ecabpassengerapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.Adapter.NewTransactionAdapter;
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

public class NewWalletActivity extends AppCompatActivity {

    private ApiService apiService;
    private SharedPreferences preferences;

    private TextView balanceText, balanceTitle, viewAllHistory;
    private ImageView toggleBalance, backButton;
    private RecyclerView transactionsRecyclerView;
    private LinearLayout emptyTransactionsLayout, actionAdd, actionSend, actionHistory;

    private NewTransactionAdapter adapter;

    /**
     * When true the balance view shows a mask, but updateBalanceUI still stores new values, so
     * unmasking shows the latest fetched figure.
     */
    private boolean isBalanceHidden = false;
    /**
     * Last balance string from the server, shown with an "ETB " prefix; it stays "0.00" until the
     * first successful fetch.
     */
    private String currentBalance = "0.00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_wallet);

        initializeViews();
        setupListeners();
        fetchBalance();
        fetchTransactions();
    }

    private void initializeViews() {
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        // Both fetch methods read the bearer token from this preferences file on each call, so a
        // token saved elsewhere is picked up on the next request.
        preferences = getSharedPreferences("auth", MODE_PRIVATE);

        balanceText = findViewById(R.id.balance_text);
        toggleBalance = findViewById(R.id.toggle_balance);
        backButton = findViewById(R.id.back_button);
        transactionsRecyclerView = findViewById(R.id.transactions_recycler_view);
        actionAdd = findViewById(R.id.action_add_money);
        actionSend = findViewById(R.id.action_send_money);
        actionHistory = findViewById(R.id.action_history);
        viewAllHistory = findViewById(R.id.view_all_history);
        emptyTransactionsLayout = findViewById(R.id.empty_transactions_layout);

        adapter = new NewTransactionAdapter();
        transactionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        transactionsRecyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        backButton.setOnClickListener(v -> onBackPressed());

        toggleBalance.setOnClickListener(v -> toggleBalanceVisibility());

        actionAdd.setOnClickListener(v -> {
            Intent intent = new Intent(NewWalletActivity.this, TopUpActivity.class);
            startActivity(intent);
        });

        actionSend.setOnClickListener(v -> {
            Intent intent = new Intent(NewWalletActivity.this, WalletTransferActivity.class);
            startActivity(intent);
        });

        // This reloads only the transaction list, not the balance; the toast appears at once,
        // before the response arrives.
        actionHistory.setOnClickListener(v -> {
            // Refresh transaction list
            fetchTransactions();
            Toast.makeText(NewWalletActivity.this, "Refreshing history...", Toast.LENGTH_SHORT).show();
        });

        viewAllHistory.setOnClickListener(v -> {
            fetchTransactions();
        });
    }

    /**
     * Flips the flag first and then redraws from the cached currentBalance, so repeated taps
     * alternate between the mask and the figure with no network call.
     */
    private void toggleBalanceVisibility() {
        isBalanceHidden = !isBalanceHidden;
        if (isBalanceHidden) {
            balanceText.setText("••••••");
            toggleBalance.setImageResource(R.drawable.ic_eye_closed);
        } else {
            balanceText.setText("ETB " + currentBalance);
            toggleBalance.setImageResource(R.drawable.ic_eye);
        }
    }

    /**
     * The new value is always stored, but the text is written only when not masked, so an update
     * never overwrites the mask.
     */
    private void updateBalanceUI(String balance) {
        currentBalance = balance;
        if (!isBalanceHidden) {
            balanceText.setText("ETB " + currentBalance);
        }
    }

    private void fetchBalance() {
        // Only the balance request checks connectivity first; when offline it shows a toast and
        // sends nothing, leaving the previous figure on screen.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        String token = preferences.getString("token", "");
        apiService.getBalance("Bearer " + token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx responses are ignored with no message, so the last shown balance stays.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body stream, which can be consumed only once
                        // per response.
                        String responseBody = response.body().string();
                        JSONObject json = new JSONObject(responseBody);
                        // Only a top-level "balance" key is read, and getString turns a JSON
                        // number into text, so {"balance": 150.5} is shown as "ETB 150.5"; a body
                        // without the key leaves the display unchanged.
                        if (json.has("balance")) {
                            updateBalanceUI(json.getString("balance"));
                        }
                    } catch (Exception e) {
                        Log.e("NewWalletActivity", "Error parsing balance", e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("NewWalletActivity", "Failed to fetch balance", t);
            }
        });
    }

    private void fetchTransactions() {
        String token = preferences.getString("token", "");
        apiService.getTransactions("Bearer " + token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String responseBody = response.body().string();
                        // The body must be a top-level JSON array; anything else throws here, is
                        // logged, and leaves the current list and visibility as they were.
                        JSONArray jsonArray = new JSONArray(responseBody);

                        // On an empty array the adapter keeps its old items, but the recycler is
                        // hidden and the empty-state layout is shown instead.
                        if (jsonArray.length() > 0) {
                            List<Transaction> transactions = parseTransactions(jsonArray);
                            adapter.updateTransactions(transactions);
                            transactionsRecyclerView.setVisibility(View.VISIBLE);
                            emptyTransactionsLayout.setVisibility(View.GONE);
                        } else {
                            transactionsRecyclerView.setVisibility(View.GONE);
                            emptyTransactionsLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.e("NewWalletActivity", "Error parsing transactions", e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("NewWalletActivity", "Failed to fetch transactions", t);
            }
        });
    }

    /**
     * Builds one Transaction per array element, filling missing fields with defaults: id 0, amount
     * 0.0, and empty type, status and note.
     */
    private List<Transaction> parseTransactions(JSONArray jsonArray) {
        List<Transaction> transactions = new ArrayList<>();
        // The 'Z' is matched as literal text, so the time zone is set to UTC explicitly. A new
        // instance is made on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // A single try wraps the whole loop, so if an element is not an object, parsing stops
        // there and the transactions built so far are returned.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                Transaction transaction = new Transaction();

                transaction.setId(obj.optInt("id", 0));
                transaction.setType(obj.optString("type", ""));
                transaction.setAmount(obj.optDouble("amount", 0.0));
                transaction.setStatus(obj.optString("status", ""));
                transaction.setNote(obj.optString("note", ""));

                String createdAt = obj.optString("created_at", "");
                // A missing created_at leaves the date unset, while one that does not fit the
                // pattern is replaced by the current time. A timestamp without the ".SSS"
                // milliseconds part, for example, falls back to now.
                if (!createdAt.isEmpty()) {
                    try {
                        transaction.setCreatedAt(sdf.parse(createdAt));
                    } catch (Exception e) {
                        transaction.setCreatedAt(new Date());
                    }
                }

                transactions.add(transaction);
            }
        } catch (Exception e) {
            Log.e("NewWalletActivity", "Error parsing transactions list", e);
        }

        return transactions;
    }

    /**
     * Returns true only when the system reports an active network that is connected; it also
     * returns false if the connectivity service is unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }

    /**
     * Refetching here means that returning from the top-up or transfer screen shows the updated
     * balance and list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchBalance();
        fetchTransactions();
    }
}
