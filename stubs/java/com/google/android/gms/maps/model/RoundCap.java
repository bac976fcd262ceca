// Stand-in for the Google Maps SDK's RoundCap (Google Play services maps is not on this host).
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}
