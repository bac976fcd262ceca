// Stand-in for the Places SDK's Place (the SDK is not served here): only the fields the app asks for.
package com.google.android.libraries.places.api.model;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    private final String name, address;
    private final LatLng latLng;

    /** Made by the PlacesClient stand-in; fields not requested are null. */
    public Place(@Nullable String name, @Nullable String address, @Nullable LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    @Nullable
    public LatLng getLatLng() {
        return latLng;
    }

    public enum Field {
        ADDRESS, LAT_LNG, NAME
    }
}
