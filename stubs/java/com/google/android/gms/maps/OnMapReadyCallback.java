// Stand-in for the Google Maps SDK's OnMapReadyCallback (Google Play services maps is not on this host).
package com.google.android.gms.maps;

import androidx.annotation.NonNull;

public interface OnMapReadyCallback {
    void onMapReady(@NonNull GoogleMap googleMap);
}
