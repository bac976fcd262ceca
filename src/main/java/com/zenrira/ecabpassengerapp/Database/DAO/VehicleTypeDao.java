package com.zenrira.ecabpassengerapp.Database.DAO;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zenrira.ecabpassengerapp.Model.VehicleType;

import java.util.List;

/**
 * Cached vehicle types. A refresh brings the same ids again, so inserts replace existing rows.
 */
@Dao
public interface VehicleTypeDao {
    @Query("SELECT * FROM vehicle_types")
    List<VehicleType> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<VehicleType> vehicleTypes);
}
