/*
 * Shows recent receivers as rows, each with a first name and up to two uppercase initials, and
 * passes a row tap to the listener. The caller supplies the list and listener in the constructor
 * and can swap the whole list through updateList, which rebinds every row. Each holder finds its
 * two text views once, and bind resets their text and click handler every time.
 */
package com.zenrira.ecabpassengerapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrira.ecabpassengerapp.R;

import java.util.ArrayList;
import java.util.List;

public class RecentReceiverAdapter extends RecyclerView.Adapter<RecentReceiverAdapter.ViewHolder> {

    public interface OnReceiverClickListener {
        void onReceiverClick(RecentReceiver receiver);
    }

    /**
     * Holds the data for one row; this adapter reads only name, and passes the whole object to the
     * listener.
     */
    public static class RecentReceiver {
        public String name;
        public String phone;
        public long timestamp;

        public RecentReceiver(String name, String phone, long timestamp) {
            this.name = name;
            this.phone = phone;
            this.timestamp = timestamp;
        }
    }

    /**
     * The constructor and updateList replace this by reference, so the adapter reads the caller's
     * list directly rather than a copy.
     */
    private List<RecentReceiver> receivers = new ArrayList<>();
    private OnReceiverClickListener listener;

    public RecentReceiverAdapter(List<RecentReceiver> receivers, OnReceiverClickListener listener) {
        this.receivers = receivers;
        this.listener = listener;
    }


    public void updateList(List<RecentReceiver> list) {
        this.receivers = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recent_receiver, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecentReceiver receiver = receivers.get(position);
        holder.bind(receiver, listener);
    }

    @Override
    public int getItemCount() {
        return receivers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView initials;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            initials = itemView.findViewById(R.id.recent_initials);
            name = itemView.findViewById(R.id.recent_name);
        }

        public void bind(RecentReceiver receiver, OnReceiverClickListener listener) {
            // Shows only the text before the first space, e.g. "Ana Maria Lopez" shows "Ana".
            name.setText(receiver.name.split(" ")[0]);

            // initials
            String init = "";
            if (!receiver.name.isEmpty()) {
                String[] parts = receiver.name.split(" ");
                // Initials come from the first two space-separated words only: "ana maria lopez"
                // gives "AM" and "bob" gives "B"; a double space makes an empty part that is
                // skipped, so "ana  maria" gives just "A".
                if (parts.length > 0 && !parts[0].isEmpty())
                    init += parts[0].charAt(0);
                if (parts.length > 1 && !parts[1].isEmpty())
                    init += parts[1].charAt(0);
            }
            initials.setText(init.toUpperCase());

            // The handler is reassigned on each bind, so a recycled row reports the receiver it
            // now shows.
            itemView.setOnClickListener(v -> listener.onReceiverClick(receiver));
        }
    }
}
