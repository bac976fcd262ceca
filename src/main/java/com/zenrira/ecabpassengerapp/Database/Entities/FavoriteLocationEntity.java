/*
 * Room maps this class onto favorite_locations, reading rows through the no-argument constructor
 * and the setters. App code builds new rows with the six-argument constructor, which Room ignores.
 */
package com.zenrira.ecabpassengerapp.Database.Entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A saved place row in favorite_locations. A new entity gets the current time as its timestamp
 * and starts active. Addresses are not unique in the table; a refresh from the server skips
 * addresses already stored.
 */
@Entity(tableName = "favorite_locations")
public class FavoriteLocationEntity {
    /**
     * Stays 0 on a new entity; with autoGenerate, Room treats 0 as unset and SQLite assigns the
     * next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "location_name")
    private String name;
    @ColumnInfo(name = "location_address")
    private String address;
    /**
     * Stored as columns under their field names.
     */
    private double latitude;
    private double longitude;
    @ColumnInfo(name = "location_type")
    private String type;
    private String label;
    /**
     * The SQL default applies only to inserts that omit the column; an entity insert writes the
     * Java value, which is false unless setDefault is called.
     */
    @ColumnInfo(name = "is_default", defaultValue = "0")
    private boolean isDefault;
    /**
     * Milliseconds since the epoch, from System.currentTimeMillis.
     */
    @ColumnInfo(name = "created_at")
    private long timestamp;
    /**
     * An entity built with the no-argument constructor starts with active false until Room or a
     * setter fills it.
     */
    @ColumnInfo(name = "is_active", defaultValue = "1")
    private boolean active;

    public FavoriteLocationEntity() {
    }

    /**
     * Ignored by Room, so Room never picks this constructor when reading rows.
     */
    @Ignore
    public FavoriteLocationEntity(String name, String address, double latitude, double longitude, String type,
                                  String label) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.label = label;
        this.timestamp = System.currentTimeMillis();
        this.active = true;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public boolean isDefault() { return isDefault; }
    public void setDefault(boolean isDefault) { this.isDefault = isDefault; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
}
