/*
 * Shows a list of rides, each row with just pickup and destination text. setRides replaces the
 * list by reference and redraws every row; until it is called nothing shows, because rideList
 * starts empty.
 */
package com.zenrira.ecabpassengerapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrira.ecabpassengerapp.Model.Ride;
import com.zenrira.ecabpassengerapp.R;

import java.util.ArrayList;
import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.TestViewHolder> {
    /**
     * Package-private and replaced by reference in setRides, so the adapter reads the caller's
     * list rather than a copy.
     */
    List<Ride> rideList = new ArrayList<>();

    @NonNull
    @Override
    public TestAdapter.TestViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater viewInflater = LayoutInflater.from(viewGroup.getContext());
        View view = viewInflater.inflate(R.layout.single_layout, viewGroup, false);
        TestViewHolder viewHolder = new TestViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TestAdapter.TestViewHolder transactionViewHolder, int i) {
        // The position indexes rideList directly, as this list has no header rows.
        transactionViewHolder.originTextView.setText(rideList.get(i).getPickup());
        transactionViewHolder.destinationTextView.setText(rideList.get(i).getDestination());
    }

    @Override
    public int getItemCount() {
        return rideList.size();
    }

    public void setRides(List<Ride> filteredRides) {
        this.rideList = filteredRides;
        notifyDataSetChanged();
    }


    /**
     * Inner rather than static, so each holder keeps a reference to its adapter instance.
     */
    public class TestViewHolder extends RecyclerView.ViewHolder{
        TextView originTextView;
        TextView destinationTextView;

        public TestViewHolder(@NonNull View itemView) {
            super(itemView);
            originTextView = itemView.findViewById(R.id.tvOrigin);
            destinationTextView = itemView.findViewById(R.id.tvDestination);
        }
    }
}
