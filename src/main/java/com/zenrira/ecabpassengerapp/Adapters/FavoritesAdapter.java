/*
 * Shows favourite locations as rows with a name, an address and an icon chosen by type. Row taps
 * and remove-button taps go to a listener given at construction. The list starts empty and changes
 * only through updateFavorites, which replaces it and redraws every row.
 */
package com.zenrira.ecabpassengerapp.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrira.ecabpassengerapp.Model.FavoriteLocation;
import com.zenrira.ecabpassengerapp.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 before the first update.
     */
    private List<FavoriteLocation> favorites = new ArrayList<>();
    private OnFavoriteClickListener listener;

    public interface OnFavoriteClickListener {
        void onFavoriteClick(FavoriteLocation favorite);
        void onRemoveClick(FavoriteLocation favorite);
    }

    public FavoritesAdapter(OnFavoriteClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_favorite_location, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
        FavoriteLocation favorite = favorites.get(position);
        holder.bind(favorite);
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it need another notify call. A
     * null list makes the next getItemCount throw.
     */
    public void updateFavorites(List<FavoriteLocation> newFavorites) {
        this.favorites = newFavorites;
        notifyDataSetChanged();
    }

    class FavoriteViewHolder extends RecyclerView.ViewHolder {
        private ImageView typeIcon;
        private TextView locationName;
        private TextView locationAddress;
        private ImageView removeBtn;

        public FavoriteViewHolder(@NonNull View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.type_icon);
            locationName = itemView.findViewById(R.id.location_name);
            locationAddress = itemView.findViewById(R.id.location_address);
            removeBtn = itemView.findViewById(R.id.remove_btn);
        }

        public void bind(FavoriteLocation favorite) {
            locationName.setText(favorite.getName());
            locationAddress.setText(favorite.getAddress());
            
            // Set icon based on type
            switch (favorite.getType()) {
                case "home":
                    typeIcon.setImageResource(R.drawable.ic_home);
                    break;
                case "work":
                    typeIcon.setImageResource(R.drawable.ic_work);
                    break;
                default:
                    typeIcon.setImageResource(R.drawable.ic_favorite);
                    break;
            }

            // Both listeners are set again on every bind, so a recycled row reports the favourite
            // it now shows. The listener is checked for null at tap time.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFavoriteClick(favorite);
                }
            });

            removeBtn.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRemoveClick(favorite);
                }
            });
        }
    }
}
