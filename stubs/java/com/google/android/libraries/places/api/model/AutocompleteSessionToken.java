// Stand-in for the Places SDK's AutocompleteSessionToken (the SDK is not served here).
package com.google.android.libraries.places.api.model;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class AutocompleteSessionToken {
    private final String id = UUID.randomUUID().toString();

    private AutocompleteSessionToken() {}

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }

    @NonNull
    @Override
    public String toString() {
        return id;
    }
}
