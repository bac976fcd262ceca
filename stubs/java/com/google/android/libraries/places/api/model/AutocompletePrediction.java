// Stand-in for the Places SDK's AutocompletePrediction (the SDK is not served here).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import androidx.annotation.Nullable;

public final class AutocompletePrediction {
    private final String placeId, fullText;
    private final int matchStart, matchEnd;

    /** Made by the PlacesClient stand-in; the match range is what {@code getFullText} styles. */
    public AutocompletePrediction(String placeId, String fullText, int matchStart, int matchEnd) {
        this.placeId = placeId;
        this.fullText = fullText;
        this.matchStart = matchStart;
        this.matchEnd = matchEnd;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** "Name, address"; the part matching the query carries {@code matchStyle} when given. */
    public SpannableString getFullText(@Nullable CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(fullText);
        if (matchStyle != null && matchStart >= 0) {
            text.setSpan(CharacterStyle.wrap(matchStyle), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
