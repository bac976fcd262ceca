// Stand-in for the Places SDK's FindAutocompletePredictionsRequest (the SDK is not served here).
package com.google.android.libraries.places.api.net;

import androidx.annotation.Nullable;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FindAutocompletePredictionsRequest {
    private final String query;
    private final LocationBias locationBias;
    private final List<String> countries;

    private FindAutocompletePredictionsRequest(Builder b) {
        query = b.query;
        locationBias = b.locationBias;
        countries = b.countries;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    @Nullable
    public LocationBias getLocationBias() {
        return locationBias;
    }

    public List<String> getCountries() {
        return countries;
    }

    public static final class Builder {
        private String query = "";
        private LocationBias locationBias;
        private List<String> countries = Collections.emptyList();

        public Builder setQuery(String query) {
            this.query = query != null ? query : "";
            return this;
        }

        /** Sessions only group billing on the real service. */
        public Builder setSessionToken(AutocompleteSessionToken token) {
            // The token is dropped, so the built request carries none. The real builder keeps it,
            // and the real request hands it back from getSessionToken.
            return this;
        }

        public Builder setLocationBias(LocationBias bias) {
            locationBias = bias;
            return this;
        }

        public Builder setCountries(String... countries) {
            this.countries = Arrays.asList(countries);
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
