/*
 * Shows wallet transactions as rows with icon, type, amount, note, status, date and time, and
 * passes row taps to an optional listener. updateTransactions replaces the list by reference and
 * redraws all rows. Binding picks colors and the icon by matching status and type
 * case-insensitively, with grey and a cash icon for unmatched values. Each holder sets its click
 * handler once, looks up the tapped transaction by its current adapter position, and reads the
 * listener at tap time, so a listener set after rows exist still gets taps.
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

public class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.TransactionViewHolder> {
    private List<Transaction> transactions = new ArrayList<>();
    /**
     * Created once per adapter and reused on every bind; the time uses a 24-hour clock, so 4:32 PM
     * shows as 16:32.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    @NonNull
    @Override
    public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_single_transaction, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
        Transaction transaction = transactions.get(position);

        holder.typeTextView.setText(transaction.getTypeDisplayName());
        holder.amountTextView.setText(transaction.getFormattedAmount());
        holder.noteTextView.setText(transaction.getNote());
        // Status text is shown uppercased, and the color lookup lowercases it, so "Approved" and
        // "APPROVED" both get green.
        holder.statusTextView.setText(transaction.getStatus().toUpperCase());

        // Set status color
        int statusColor = getStatusColor(transaction.getStatus());
        holder.statusTextView.setTextColor(statusColor);
        
        // Set amount color based on transaction type
        int amountColor = getAmountColor(transaction.getType());
        holder.amountTextView.setTextColor(amountColor);

        // Set transaction type icon
        int iconResId = getTransactionIcon(transaction.getType());
        holder.iconImageView.setImageResource(iconResId);

        // Set the date and time
        if (transaction.getCreatedAt() != null) {
            holder.dateTextView.setText(dateFormat.format(transaction.getCreatedAt()));
            holder.timeTextView.setText(timeFormat.format(transaction.getCreatedAt()));
        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public void updateTransactions(List<Transaction> newTransactions) {
        this.transactions = newTransactions;
        notifyDataSetChanged();
    }

    /**
     * Matching ignores case; any other status, e.g. "processing", gets grey.
     */
    private int getStatusColor(String status) {
        switch (status.toLowerCase()) {
            case "approved":
                return 0xFF4CAF50; // Green
            case "pending":
                return 0xFFFF9800; // Orange
            case "rejected":
                return 0xFFF44336; // Red
            default:
                return 0xFF757575; // Grey
        }
    }

    /**
     * Type matching ignores case, e.g. "TopUp" is green; unknown types are grey.
     */
    private int getAmountColor(String type) {
        switch (type.toLowerCase()) {
            case "topup":
                return 0xFF4CAF50; // Green (money in)
            case "withdraw":
                return 0xFFF44336; // Red (money out)
            case "transfer":
                return 0xFF2196F3; // Blue (transfer)
            default:
                return 0xFF757575; // Grey
        }
    }

    /**
     * Uses the same three type names as getAmountColor, with the cash icon for any other type.
     */
    private int getTransactionIcon(String type) {
        switch (type.toLowerCase()) {
            case "topup":
                return R.drawable.ic_topup;
            case "withdraw":
                return R.drawable.ic_withdraw;
            case "transfer":
                return R.drawable.ic_transfer;
            default:
                return R.drawable.ic_cash;
        }
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImageView;
        TextView typeTextView;
        TextView amountTextView;
        TextView noteTextView;
        TextView statusTextView;
        TextView dateTextView;
        TextView timeTextView;

        public TransactionViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImageView = itemView.findViewById(R.id.transaction_icon);
            typeTextView = itemView.findViewById(R.id.transaction_type);
            amountTextView = itemView.findViewById(R.id.transaction_amount);
            noteTextView = itemView.findViewById(R.id.transaction_note);
            statusTextView = itemView.findViewById(R.id.transaction_status);
            dateTextView = itemView.findViewById(R.id.transaction_date);
            timeTextView = itemView.findViewById(R.id.transaction_time);

            // Position is read at tap time, not captured at bind, so the tap maps to the item the
            // holder now shows; NO_POSITION means the holder has no current item, and the tap is
            // dropped.
            itemView.setOnClickListener(v -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onTransactionClick(transactions.get(getAdapterPosition()));
                }
            });
        }
    }

    // Interface for click events
    public interface OnTransactionClickListener {
        void onTransactionClick(Transaction transaction);
    }

    /**
     * Null until setOnTransactionClickListener is called; taps are ignored while it is null.
     */
    private OnTransactionClickListener listener;

    public void setOnTransactionClickListener(OnTransactionClickListener listener) {
        this.listener = listener;
    }
}
