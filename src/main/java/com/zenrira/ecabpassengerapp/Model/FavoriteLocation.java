/*
 * Mutable value holder for a saved place. Both constructors end in the seven-argument one, which
 * also stamps the creation time. Every field has a setter, so a place can be changed after it is
 * built. The coordinates are kept as two doubles and turned into a Maps LatLng only when one is
 * requested.
 */
package com.zenrira.ecabpassengerapp.Model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A saved place as the screens use it. The id is the Room row id as text, a Places id, a
 * synthetic value such as "company_home", or null. Type is home, work or favorite; label may be
 * null.
 */
public class FavoriteLocation {
    private String id;
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private String type;
    private String label;
    private long timestamp;

    public FavoriteLocation(String id, String name, String address, double latitude, double longitude, String type) {
        // The six-argument form leaves the label null.
        this(id, name, address, latitude, longitude, type, null);
    }

    public FavoriteLocation(String id, String name, String address, double latitude, double longitude, String type,
                            String label) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.label = label;
        // This is the construction time, not a value from the source data. Code that rebuilds a
        // stored place must call setTimestamp to keep its original time.
        this.timestamp = System.currentTimeMillis();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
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
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    /**
     * A new LatLng is built on each call, so changes made through setLatitude or setLongitude show
     * up in the next result.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
