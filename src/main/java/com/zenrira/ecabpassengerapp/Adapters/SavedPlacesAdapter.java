/*
 * Renders saved places as cards with a name, an address, an optional label and a type icon, plus
 * edit and delete buttons. Card, edit and delete taps go to three listener methods. The list is
 * passed in at construction and kept by reference; no method here replaces it, so callers who
 * change it must notify the adapter themselves. Rows whose id is "company_home" get no edit or
 * delete buttons.
 */
package com.zenrira.ecabpassengerapp.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrira.ecabpassengerapp.Model.FavoriteLocation;
import com.zenrira.ecabpassengerapp.R;

import java.util.List;

public class SavedPlacesAdapter extends RecyclerView.Adapter<SavedPlacesAdapter.PlaceViewHolder> {

    /**
     * Kept by reference, not copied, and must be non-null for getItemCount.
     */
    private List<FavoriteLocation> places;
    private OnPlaceActionListener listener;

    public interface OnPlaceActionListener {
        void onPlaceClick(FavoriteLocation place);
        void onEditPlace(FavoriteLocation place);
        void onDeletePlace(FavoriteLocation place);
    }

    public SavedPlacesAdapter(List<FavoriteLocation> places, OnPlaceActionListener listener) {
        this.places = places;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PlaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_saved_place, parent, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceViewHolder holder, int position) {
        FavoriteLocation place = places.get(position);
        holder.bind(place);
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    class PlaceViewHolder extends RecyclerView.ViewHolder {
        private MaterialCardView cardView;
        private ImageView placeIcon;
        private TextView placeName;
        private TextView placeAddress;
        private TextView placeLabel;
        private FloatingActionButton editBtn;
        private FloatingActionButton deleteBtn;

        public PlaceViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.place_card);
            placeIcon = itemView.findViewById(R.id.place_icon);
            placeName = itemView.findViewById(R.id.place_name);
            placeAddress = itemView.findViewById(R.id.place_address);
            placeLabel = itemView.findViewById(R.id.place_label);
            editBtn = itemView.findViewById(R.id.edit_btn);
            deleteBtn = itemView.findViewById(R.id.delete_btn);
        }

        public void bind(FavoriteLocation place) {
            placeName.setText(place.getName());
            placeAddress.setText(place.getAddress());

            // The label is shown only when non-empty. GONE also removes its space, and the else
            // branch matters because a recycled holder may still show the previous place's label.
            if (place.getLabel() != null && !place.getLabel().isEmpty()) {
                placeLabel.setText(place.getLabel());
                placeLabel.setVisibility(View.VISIBLE);
            } else {
                placeLabel.setVisibility(View.GONE);
            }

            int iconResource = getIconForType(place.getType());
            placeIcon.setImageResource(iconResource);

            // All three listeners are set again on every bind so they capture the place now shown.
            // The listener is checked for null at tap time.
            cardView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPlaceClick(place);
                }
            });

            editBtn.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEditPlace(place);
                }
            });

            deleteBtn.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDeletePlace(place);
                }
            });

            // Checks the id, not the type, with the constant first, so a null id counts as an
            // ordinary place with both buttons shown. Both branches set visibility because holders
            // are reused across places.
            if ("company_home".equals(place.getId())) {
                editBtn.setVisibility(View.GONE);
                deleteBtn.setVisibility(View.GONE);
            } else {
                editBtn.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.VISIBLE);
            }
        }

        private int getIconForType(String type) {
            // Lower-casing lets "Home" and "HOME" match. "favorite" and any unknown type share the
            // filled favourite icon, and a null type throws NullPointerException at toLowerCase.
            switch (type.toLowerCase()) {
                case "home":
                    return R.drawable.ic_home;
                case "work":
                    return R.drawable.ic_work;
                case "favorite":
                default:
                    return R.drawable.ic_favorite_filled;
            }
        }
    }
}
