/*
 * Declares Room queries over the favorite_locations table for listing, lookup by id or address,
 * insert, update, deletion and counting. Both list queries put default entries first, then the
 * newest by created_at. Lookups, deletes and checks by address match the exact address string.
 */
package com.zenrira.ecabpassengerapp.Database.DAO;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zenrira.ecabpassengerapp.Database.Entities.FavoriteLocationEntity;

import java.util.List;

/**
 * Data Access Object for FavoriteLocation entity
 */
@Dao
public interface FavoriteLocationDao {
    
    /**
     * Sorting by is_default DESC puts default entries first, and ties are ordered newest first by
     * created_at.
     */
    @Query("SELECT * FROM favorite_locations ORDER BY is_default DESC, created_at DESC")
    List<FavoriteLocationEntity> getAllFavorites();
    
    @Query("SELECT * FROM favorite_locations WHERE location_type = :type ORDER BY is_default DESC, created_at DESC")
    List<FavoriteLocationEntity> getFavoritesByType(String type);
    
    @Query("SELECT * FROM favorite_locations WHERE id = :id")
    FavoriteLocationEntity getFavoriteById(int id);
    
    /**
     * LIMIT 1 returns a single row even if several share the address, and with no ORDER BY which
     * row comes back is not fixed.
     */
    @Query("SELECT * FROM favorite_locations WHERE location_address = :address LIMIT 1")
    FavoriteLocationEntity getFavoriteByAddress(String address);
    
    @Insert
    long insertFavorite(FavoriteLocationEntity favorite);
    
    @Insert
    void insertFavorites(List<FavoriteLocationEntity> favorites);
    
    @Update
    void updateFavorite(FavoriteLocationEntity favorite);
    
    @Query("DELETE FROM favorite_locations WHERE id = :favoriteId")
    void deleteFavorite(int favoriteId);
    
    @Query("DELETE FROM favorite_locations WHERE location_address = :address")
    void deleteFavoriteByAddress(String address);
    
    @Query("DELETE FROM favorite_locations")
    void clearAllFavorites();
    
    @Query("SELECT COUNT(*) FROM favorite_locations")
    int getFavoriteCount();
    
    /**
     * EXISTS yields 0 or 1, which Room maps to false or true.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM favorite_locations WHERE location_address = :address)")
    boolean isFavorite(String address);
    
    /**
     * Matches only rows whose is_active column is 0.
     */
    @Query("DELETE FROM favorite_locations WHERE is_active = 0")
    void deleteInactiveFavorites();
}
