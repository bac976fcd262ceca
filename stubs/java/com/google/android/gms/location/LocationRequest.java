// Stand-in for Google Play services' LocationRequest (the Play services app is not on this host).
// The priority is accepted but not used: updates come from the GPS and network providers alike.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long fastestInterval = 600000L;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** As the real request, this also lowers a fastest interval above it. */
    public LocationRequest setInterval(long millis) {
        fastestInterval = Math.min(fastestInterval, millis);
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
