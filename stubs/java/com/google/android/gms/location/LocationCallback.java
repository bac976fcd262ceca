// Stand-in for Google Play services' LocationCallback (the Play services app is not on this host).
package com.google.android.gms.location;

import androidx.annotation.NonNull;

public abstract class LocationCallback {
    public void onLocationResult(@NonNull LocationResult result) {
    }
}
