// Stand-in for the Google Maps SDK's Cap, the base of RoundCap (Google Play services maps is not on this host).
package com.google.android.gms.maps.model;

public class Cap {
}
