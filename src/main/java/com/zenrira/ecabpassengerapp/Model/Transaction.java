package com.zenrira.ecabpassengerapp.Model;

import java.util.Date;
import java.util.Locale;

/**
 * A wallet transaction, filled by hand from wallet/transactions (id, type, amount, status, note,
 * created_at, updated_at). The amount is kept unsigned; adapters add the sign from the type.
 */
public class Transaction {
    private int id;
    private String type;
    private double amount;
    private String status;
    private String note;
    private Date createdAt;
    private Date updatedAt;

    public Transaction() {
    }

    public void setId(int id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public Date getCreatedAt() { return createdAt; }
    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(Date updatedAt) { this.updatedAt = updatedAt; }

    /** Label for the type, e.g. "topup" → "Top Up", "ride_payment" → "Ride Payment". */
    public String getTypeDisplayName() {
        if (type == null || type.isEmpty()) return "Transaction";
        switch (type.toLowerCase(Locale.ROOT)) {
            case "topup": return "Top Up";
            case "withdraw": return "Withdrawal";
        }
        StringBuilder label = new StringBuilder();
        for (String word : type.toLowerCase(Locale.ROOT).split("_")) {
            if (word.isEmpty()) continue;
            if (label.length() > 0) label.append(' ');
            label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return label.toString();
    }

    /** Unsigned amount in the app's currency, e.g. "ETB 150.00". */
    public String getFormattedAmount() {
        return String.format(Locale.getDefault(), "ETB %.2f", Math.abs(amount));
    }
}
