// Stand-in for the Places SDK's LocationBias (the SDK is not served here).
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
