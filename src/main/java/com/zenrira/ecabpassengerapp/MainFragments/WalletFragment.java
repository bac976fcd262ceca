/*
 * Shows a wallet balance masked by a password transformation with an eye toggle, above a
 * transaction list with pull-to-refresh. Each tap on the eye fades the balance out, swaps mask and
 * icon according to hideBalance, sets actualBalance again, fades back in and flips the flag. A
 * refresh loads nothing; it only clears the spinner after three seconds.
 */
package com.zenrira.ecabpassengerapp.MainFragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrira.ecabpassengerapp.Adapter.TransactionListAdapter;
import com.zenrira.ecabpassengerapp.R;

public class WalletFragment extends Fragment {
    RecyclerView recyclerView;
    TransactionListAdapter transactionListAdapter = new TransactionListAdapter();
    SwipeRefreshLayout refreshLayout;

    ImageView showHideBalance;
    TextView balanceView;
    /**
     * True while the balance is masked, which is why the view starts with the password
     * transformation.
     */
    boolean hideBalance = true;

    /**
     * Text written into the balance view on every toggle.
     */
    String actualBalance = "100.00";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.transaction_list_holder);
        showHideBalance = view.findViewById(R.id.show_hide_balance);
        balanceView = view.findViewById(R.id.current_balance);
        refreshLayout = view.findViewById(R.id.swipe_refresh);

        refreshLayout.setOnRefreshListener(() -> {
            // Stop the refresh indicator after a fixed delay
            new Handler().postDelayed(() -> {
                refreshLayout.setRefreshing(false);
            }, 3000);


        });

        // Masked at start so the view matches hideBalance being true.
        balanceView.setTransformationMethod(new PasswordTransformationMethod());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(transactionListAdapter);

        // The swap happens in the fade-out's end action, so the text changes only while it is
        // invisible; the two 200 ms fades make each toggle last about 400 ms.
        showHideBalance.setOnClickListener(v -> {
            balanceView.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .withEndAction(() -> {
                        // While masked, the tap shows the open-eye icon and removes the mask;
                        // otherwise it restores the closed-eye icon and the mask.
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

                        // The flag flips only after the swap, so it describes the state just
                        // applied.
                        hideBalance = !hideBalance;
                    })
                    .start();
        });
    }
}
