package com.zenrira.ecabpassengerapp.Database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.zenrira.ecabpassengerapp.Database.DAO.FavoriteLocationDao;
import com.zenrira.ecabpassengerapp.Database.DAO.VehicleTypeDao;
import com.zenrira.ecabpassengerapp.Database.Entities.FavoriteLocationEntity;
import com.zenrira.ecabpassengerapp.Model.VehicleType;

/**
 * The app's single Room database: saved places and cached vehicle types. DAO calls must run off
 * the main thread.
 */
@Database(entities = {FavoriteLocationEntity.class, VehicleType.class}, version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "ecab_database";
    private static volatile AppDatabase instance;

    public abstract FavoriteLocationDao favoriteLocationDao();

    public abstract VehicleTypeDao vehicleTypeDao();

    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the database, deletes its file and drops the singleton, so the next getDatabase
     * builds a fresh one (used after a schema error).
     */
    public static void clearDatabase(Context context) {
        synchronized (AppDatabase.class) {
            if (instance != null) {
                instance.close();
                instance = null;
            }
            context.getApplicationContext().deleteDatabase(DATABASE_NAME);
        }
    }
}
