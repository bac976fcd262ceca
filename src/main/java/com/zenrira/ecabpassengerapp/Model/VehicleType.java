/*
 * One class serves two uses: Gson fills it from JSON, and Room stores it in the vehicle_types
 * table. Matching snake_case names appear in both @SerializedName and @ColumnInfo. Room builds
 * rows through the six-argument constructor because the no-argument one is marked @Ignore, while
 * Gson can use the no-argument one. equals and hashCode cover the same six fields, so equal
 * instances behave alike in sets, maps and list comparisons.
 */
package com.zenrira.ecabpassengerapp.Model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A vehicle type with its fare rates: read by Gson from GET vehicle-types and cached as a Room
 * row. Equal when every field is equal, so a refetch that changed nothing is recognised.
 */
@Entity(tableName = "vehicle_types")
public class VehicleType {
    @PrimaryKey
    private int id;
    @SerializedName("display_name")
    @ColumnInfo(name = "display_name")
    private String displayName;
    @SerializedName("base_fare")
    @ColumnInfo(name = "base_fare")
    private double baseFare;
    @SerializedName("price_per_km")
    @ColumnInfo(name = "price_per_km")
    private double pricePerKm;
    @SerializedName("price_per_minute")
    @ColumnInfo(name = "price_per_minute")
    private double pricePerMinute;
    @SerializedName("minimum_fare")
    @ColumnInfo(name = "minimum_fare")
    private double minimumFare;

    @Ignore
    public VehicleType() {
    }

    /**
     * Room maps each parameter to the field of the same name, so parameter names must stay in step
     * with the fields.
     */
    public VehicleType(int id, String displayName, double baseFare, double pricePerKm, double pricePerMinute,
                       double minimumFare) {
        this.id = id;
        this.displayName = displayName;
        this.baseFare = baseFare;
        this.pricePerKm = pricePerKm;
        this.pricePerMinute = pricePerMinute;
        this.minimumFare = minimumFare;
    }

    public int getId() { return id; }
    public String getDisplayName() { return displayName; }
    public double getBaseFare() { return baseFare; }
    public double getPricePerKm() { return pricePerKm; }
    public double getPricePerMinute() { return pricePerMinute; }
    public double getMinimumFare() { return minimumFare; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VehicleType)) return false;
        VehicleType other = (VehicleType) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        // This keeps equals consistent with the Double hashing that Objects.hash uses.
        return id == other.id && Objects.equals(displayName, other.displayName)
                && Double.compare(baseFare, other.baseFare) == 0
                && Double.compare(pricePerKm, other.pricePerKm) == 0
                && Double.compare(pricePerMinute, other.pricePerMinute) == 0
                && Double.compare(minimumFare, other.minimumFare) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, displayName, baseFare, pricePerKm, pricePerMinute, minimumFare);
    }
}
