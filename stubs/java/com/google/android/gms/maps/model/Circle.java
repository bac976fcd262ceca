// Stand-in for the Google Maps SDK's Circle (Google Play services maps is not on this host):
// a circle the GoogleMap stand-in keeps in its list; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> owner;
    private LatLng center;
    private double radius;
    private int fillColor;

    /** Made by GoogleMap.addCircle; {@code owner} is the map's circle list. */
    public Circle(CircleOptions options, List<Circle> owner) {
        if (options.center == null) throw new IllegalArgumentException("no center set");
        this.owner = owner;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void remove() {
        owner.remove(this);
    }
}
