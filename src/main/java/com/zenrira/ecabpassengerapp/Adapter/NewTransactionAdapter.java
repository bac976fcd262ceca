/*
 * Shows Transaction items in a RecyclerView, one item_new_transaction row each. updateTransactions
 * swaps in a new list and redraws every row, and a row click passes its transaction to an optional
 * listener. bind chooses the sign, colour and icon from the transaction type and formats the
 * creation time.
 */
package com.zenrira.ecabpassengerapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrira.ecabpassengerapp.Model.Transaction;
import com.zenrira.ecabpassengerapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewTransactionAdapter extends RecyclerView.Adapter<NewTransactionAdapter.ReactionViewHolder> {

    /**
     * Callback for a tapped row; it receives the Transaction at that row's current adapter
     * position.
     */
    public interface OnTransactionClickListener {
        void onTransactionClick(Transaction transaction);
    }

    /**
     * Starts empty, so getItemCount returns 0 before any update.
     */
    private List<Transaction> transactions = new ArrayList<>();

    private OnTransactionClickListener listener;

    public void setOnTransactionClickListener(OnTransactionClickListener listener) {
        this.listener = listener;
    }

    public void updateTransactions(List<Transaction> newTransactions) {
        // The caller's list is kept by reference, not copied, so later changes to it show up only
        // after another notify. A null list makes the next getItemCount throw a
        // NullPointerException.
        this.transactions = newTransactions;
        // Redraws every row, because no per-item difference is computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ReactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_transaction, parent, false);
        return new ReactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReactionViewHolder holder, int position) {
        // The position from RecyclerView indexes the current list directly.
        Transaction transaction = transactions.get(position);
        holder.bind(transaction);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Inner rather than static, so the click handler can read the adapter's listener and
     * transactions fields.
     */
    class ReactionViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, amount;

        ImageView icon;
        public ReactionViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.transaction_title);
            date = itemView.findViewById(R.id.transaction_date);
            amount = itemView.findViewById(R.id.transaction_amount);

            icon = itemView.findViewById(R.id.transaction_icon);

            // Attached once per holder at creation, and it reads the adapter position at click
            // time, so a recycled row reports the transaction it shows now. The NO_POSITION check
            // ignores taps while the row has no position, for example during a removal.
            itemView.setOnClickListener(v -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onTransactionClick(transactions.get(getAdapterPosition()));
                }
            });
        }

        public void bind(Transaction transaction) {
            // The title comes from getTypeDisplayName. The checks below call equalsIgnoreCase on
            // getType directly, so a transaction with a null type throws here.
            title.setText(transaction.getTypeDisplayName());

            // Only topup, deposit, refund and received count as incoming, in any letter case. Every
            // other type is shown with a minus sign.
            if (transaction.getType().equalsIgnoreCase("topup") || transaction.getType().equalsIgnoreCase("deposit") ||
                transaction.getType().equalsIgnoreCase("refund") ||
                transaction.getType().equalsIgnoreCase("received")) {
                amount.setText("+" + transaction.getFormattedAmount());
                amount.setTextColor(itemView.getContext().getResources().getColor(R.color.wallet_success));
                icon.setImageResource(R.drawable.ic_add); // Plus icon for incoming money
                icon.setColorFilter(itemView.getContext().getResources().getColor(R.color.wallet_success));
            } else {
                // Outgoing rows put a minus sign in front of the getFormattedAmount text and use
                // the primary text colour instead of the success colour.
                amount.setText("-" + transaction.getFormattedAmount());
                amount.setTextColor(itemView.getContext().getResources().getColor(R.color.wallet_text_primary));
                
                // Different icons for different transaction types
                if (transaction.getType().equalsIgnoreCase("ride_payment")) {
                    // Among outgoing types, only ride_payment (in any letter case) gets the car
                    // icon; any other type, such as a transfer, gets the send icon.
                    icon.setImageResource(R.drawable.ic_directions_car);
                } else {
                    icon.setImageResource(R.drawable.ic_send); // Send icon for other transactions
                }
                // Set after either icon choice, so both outgoing icons share the primary tint.
                icon.setColorFilter(itemView.getContext().getResources().getColor(R.color.wallet_primary));
            }

            if (transaction.getCreatedAt() != null) {
                // A new formatter is built on each bind in the device locale, giving a short month
                // name, a two-digit day and 12-hour time with a marker; for example, 14:07 shows
                // as 02:07 PM.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, hh:mm a", Locale.getDefault());
                date.setText(sdf.format(transaction.getCreatedAt()));
            }
        }
    }
}
