/*
 * Lists the user's saved favourite locations in a bottom sheet. Tapping an entry hands it to the
 * listener given to newInstance and closes the sheet. Removing an entry deletes it through
 * DataManager and then reloads the whole list. Every repository result is posted to the activity's
 * UI thread and is dropped if the fragment has no activity by then. An empty list or a load error
 * hides the list and shows the empty-state text instead.
 */
package com.zenrira.ecabpassengerapp.BottomSheetFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenrira.ecabpassengerapp.Adapters.FavoritesAdapter;
import com.zenrira.ecabpassengerapp.Model.FavoriteLocation;
import com.zenrira.ecabpassengerapp.R;
import com.zenrira.ecabpassengerapp.Repository.FavoriteLocationRepository;
import com.zenrira.ecabpassengerapp.Utils.DataManager;

import java.util.List;

public class FavoritesBottomSheet extends BottomSheetDialogFragment {
    private RecyclerView favoritesRecycler;
    private TextView emptyText;
    private FavoritesAdapter adapter;
    private DataManager dataManager;
    /**
     * Set only through newInstance; it is null-checked before each use.
     */
    private OnFavoriteSelectedListener listener;

    public interface OnFavoriteSelectedListener {
        void onFavoriteSelected(FavoriteLocation favorite);
    }

    public static FavoritesBottomSheet newInstance(OnFavoriteSelectedListener listener) {
        FavoritesBottomSheet sheet = new FavoritesBottomSheet();
        sheet.listener = listener;
        return sheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_favorites, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be assigned before setupRecyclerView, because the adapter's remove callback uses
        // it.
        dataManager = DataManager.getInstance(requireContext());
        favoritesRecycler = view.findViewById(R.id.favorites_recycler);
        emptyText = view.findViewById(R.id.empty_text);
        ImageView closeBtn = view.findViewById(R.id.close_btn);

        closeBtn.setOnClickListener(v -> dismiss());

        // The adapter has to exist before loadFavorites, because the load result is passed to
        // adapter.updateFavorites.
        setupRecyclerView();
        loadFavorites();
    }

    private void setupRecyclerView() {
        adapter = new FavoritesAdapter(new FavoritesAdapter.OnFavoriteClickListener() {
            @Override
            public void onFavoriteClick(FavoriteLocation favorite) {
                if (listener != null) {
                    listener.onFavoriteSelected(favorite);
                }
                // Dismisses even when no listener is set, so the selection is then discarded.
                dismiss();
            }

            @Override
            public void onRemoveClick(FavoriteLocation favorite) {
                // Reloads after both success and failure, so the list always shows what the
                // repository currently holds.
                dataManager.removeFavorite(favorite.getId(), new FavoriteLocationRepository.RepositoryCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // Reload favorites
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> loadFavorites());
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        // Still reload to ensure UI is in sync
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> loadFavorites());
                        }
                    }
                });
            }
        });

        favoritesRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        favoritesRecycler.setAdapter(adapter);
    }

    /**
     * Replaces the adapter's contents with the repository list and switches between the list and
     * the empty text based on whether the list is empty.
     */
    private void loadFavorites() {
        dataManager.getFavorites(new FavoriteLocationRepository.RepositoryCallback<List<FavoriteLocation>>() {
            @Override
            public void onSuccess(List<FavoriteLocation> favorites) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        adapter.updateFavorites(favorites);
                        if (favorites.isEmpty()) {
                            emptyText.setVisibility(View.VISIBLE);
                            favoritesRecycler.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            favoritesRecycler.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onError(Exception error) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // On error the empty-state view shows an error message instead, and the
                        // list is hidden.
                        emptyText.setText("Error loading favorites");
                        emptyText.setVisibility(View.VISIBLE);
                        favoritesRecycler.setVisibility(View.GONE);
                    });
                }
            }
        });
    }
}
