// Stand-in for the Google Maps SDK's BitmapDescriptor (Google Play services maps is not on this host):
// holds the marker image; nothing draws it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
