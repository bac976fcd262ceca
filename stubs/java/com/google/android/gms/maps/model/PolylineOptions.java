// Stand-in for the Google Maps SDK's PolylineOptions (Google Play services maps is not on this host):
// z-index, joints and caps only affect drawing, which the stand-in does not do.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;
    float width = 10f;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        return this;
    }

    public PolylineOptions jointType(int jointType) {
        return this;
    }

    public PolylineOptions startCap(Cap cap) {
        return this;
    }

    public PolylineOptions endCap(Cap cap) {
        return this;
    }
}
