// Stand-in for Google Play services' LocationServices (the Play services app is not on this host).
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
