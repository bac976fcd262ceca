// Stand-in for the Google Maps SDK's CameraUpdate (Google Play services maps is not on this host):
// turns the map's current camera into the new one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.Function;

public final class CameraUpdate {
    final Function<GoogleMap, CameraPosition> resolve;

    CameraUpdate(Function<GoogleMap, CameraPosition> resolve) {
        this.resolve = resolve;
    }
}
