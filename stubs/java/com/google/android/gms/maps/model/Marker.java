// Stand-in for the Google Maps SDK's Marker (Google Play services maps is not on this host):
// a marker the GoogleMap stand-in keeps in its list; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private final String title, snippet;
    private float rotation;
    private boolean visible = true;

    /** Made by GoogleMap.addMarker; {@code owner} is the map's marker list. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        if (options.position == null) throw new IllegalArgumentException("no position set");
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        rotation = options.rotation;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        owner.remove(this);
    }
}
