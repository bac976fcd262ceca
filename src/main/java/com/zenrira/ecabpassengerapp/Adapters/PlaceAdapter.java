/*
 * A RecyclerView adapter that binds PlaceItem rows and hands row taps and heart taps to one
 * listener. Favorite state lives on each PlaceItem itself. A bind shows the stored flag and asks
 * DataManager, by address, about items not yet marked. A heart tap flips the flag before reporting
 * it, so the change survives a rebind of the same object.
 */
package com.zenrira.ecabpassengerapp.Adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Repository.FavoriteLocationRepository;
import com.zenrira.ecabpassengerapp.Utils.DataManager;
import com.zenrira.ecabpassengerapp.databinding.LayoutPlaceBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Place rows for the ride request sheet and the saved-places search: current location, favorites
 * and search results. The heart toggles the favorite state and reports the new state.
 */
public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder> {

    /**
     * Replaced as a whole by updatePlaces; the copy is shallow, so rows share their PlaceItem
     * objects with the caller and favorite changes show there too.
     */
    private List<PlaceItem> places = new ArrayList<>();
    private final OnPlaceClickListener listener;
    private final DataManager dataManager;

    public interface OnPlaceClickListener {
        void onPlaceClick(PlaceItem place);
        /**
         * isFavorite is the new state: true means add to favorites, false means remove.
         */
        void onFavoriteClick(PlaceItem place, boolean isFavorite);
    }

    public PlaceAdapter(OnPlaceClickListener listener, DataManager dataManager) {
        this.listener = listener;
        this.dataManager = dataManager;
    }

    /**
     * Copies the list, because callers keep changing the list they pass in.
     */
    public void updatePlaces(List<PlaceItem> newPlaces) {
        this.places = new ArrayList<>(newPlaces);
        // Every visible row is rebound, which starts a new favorite lookup for each of those rows
        // that is unmarked and has an address.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlaceViewHolder(LayoutPlaceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceViewHolder holder, int position) {
        holder.bind(places.get(position));
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    class PlaceViewHolder extends RecyclerView.ViewHolder {
        private final LayoutPlaceBinding binding;
        /**
         * The item this holder shows now; the async favorite answer checks against it because the
         * holder may have been recycled for another row by then.
         */
        private PlaceItem boundItem;

        PlaceViewHolder(LayoutPlaceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(PlaceItem item) {
            boundItem = item;
            binding.icon.setImageResource(item.getIconRes());
            binding.place.setText(item.getName());
            binding.placeAddress.setText(item.getAddress());
            // Hidden on every bind; nothing here fills the distance.
            binding.distanceInfo.setVisibility(View.GONE);
            showHeart(item.isFavorite());

            // Items not marked as favorite are looked up by address; the answer arrives on the main
            // thread and is applied only if this holder still shows the same item.
            if (!item.isFavorite() && item.getAddress() != null && dataManager != null) {
                dataManager.isFavorite(item.getAddress(), new FavoriteLocationRepository.RepositoryCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The lookup can only turn a heart on: a false or null answer leaves the
                        // item as it is. If the holder was rebound meanwhile, only the item's flag
                        // changes, and its next bind shows the filled heart.
                        if (Boolean.TRUE.equals(result)) {
                            item.setFavorite(true);
                            if (boundItem == item) showHeart(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("PlaceAdapter", "isFavorite failed", e);
                    }
                });
            }

            // Listeners are set again on each bind so the lambdas capture the current item rather
            // than one from before recycling.
            binding.currentLocationLayout.setOnClickListener(v -> {
                if (listener != null) listener.onPlaceClick(item);
            });
            binding.heart.setOnClickListener(v -> {
                // Example: tapping an unfavorited row gives newState true, so the heart fills at
                // once and the listener gets true, without waiting for storage.
                boolean newState = !item.isFavorite();
                item.setFavorite(newState);
                showHeart(newState);
                if (listener != null) listener.onFavoriteClick(item, newState);
            });
        }

        private void showHeart(boolean favorite) {
            binding.heart.setImageResource(favorite ? R.drawable.ic_heart_filled : R.drawable.ic_heart_outline);
        }
    }

    public static class PlaceItem {
        private final String id;
        private final String name;
        private final String address;
        private final double latitude;
        private final double longitude;
        private final String type;
        private final int iconRes;
        /**
         * Not a constructor argument, so every item starts false until a caller, a lookup or a
         * heart tap sets it.
         */
        private boolean favorite;

        public PlaceItem(String id, String name, String address, double latitude, double longitude, String type, int iconRes) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
            this.type = type;
            this.iconRes = iconRes;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getType() {
            return type;
        }

        public int getIconRes() {
            return iconRes;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }
    }
}
