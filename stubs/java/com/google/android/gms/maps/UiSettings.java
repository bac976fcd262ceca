// Stand-in for the Google Maps SDK's UiSettings (Google Play services maps is not on this host):
// keeps the flags; there are no on-map controls.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControls, mapToolbar = true, compass = true, myLocationButton = true;

    UiSettings() {}

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbar;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }
}
