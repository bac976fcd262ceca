// Stand-in for the Places SDK's PlacesClient (the SDK is not served here and answers from Google's
// servers): it searches a small fixed table of places in and around Addis Ababa, the area the app
// biases its searches to. All entries are in Ethiopia (country code ET).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Here PlacesClient is a concrete class with a public constructor, while in the Places SDK it is
 * an interface. Every Task this class returns is already complete. The real calls finish only
 * after a round trip to Google's servers.
 */
public class PlacesClient {
    private static final String COUNTRY = "ET";
    /** Most predictions one query returns, as the real service. */
    private static final int MAX_PREDICTIONS = 5;
    /** Places Status code NOT_FOUND. */
    private static final int NOT_FOUND = 9012;

    /** id, name, address, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"addis-01", "Bole International Airport", "Airport Road, Bole, Addis Ababa, Ethiopia", 8.9779, 38.7993},
            {"addis-02", "Edna Mall", "Bole Road, Bole, Addis Ababa, Ethiopia", 8.9958, 38.7882},
            {"addis-03", "Bole Medhane Alem Cathedral", "Bole, Addis Ababa, Ethiopia", 8.9960, 38.7925},
            {"addis-04", "Atlas", "Bole, Addis Ababa, Ethiopia", 9.0000, 38.7810},
            {"addis-05", "Meskel Square", "Africa Avenue, Kirkos, Addis Ababa, Ethiopia", 9.0107, 38.7613},
            {"addis-06", "Addis Ababa Stadium", "Ras Mekonnen Avenue, Kirkos, Addis Ababa, Ethiopia", 9.0126, 38.7568},
            {"addis-07", "Ghion Hotel", "Ras Desta Damtew Street, Kirkos, Addis Ababa, Ethiopia", 9.0150, 38.7610},
            {"addis-08", "Hilton Addis Ababa", "Menelik II Avenue, Arada, Addis Ababa, Ethiopia", 9.0190, 38.7659},
            {"addis-09", "Sheraton Addis", "Taitu Street, Arada, Addis Ababa, Ethiopia", 9.0218, 38.7606},
            {"addis-10", "Unity Park", "Menelik II Avenue, Arat Kilo, Addis Ababa, Ethiopia", 9.0208, 38.7640},
            {"addis-11", "Kazanchis", "Kirkos, Addis Ababa, Ethiopia", 9.0182, 38.7700},
            {"addis-12", "Holy Trinity Cathedral", "Niger Street, Arat Kilo, Addis Ababa, Ethiopia", 9.0302, 38.7655},
            {"addis-13", "National Museum of Ethiopia", "King George VI Street, Arat Kilo, Addis Ababa, Ethiopia", 9.0386, 38.7612},
            {"addis-14", "Addis Ababa University, Sidist Kilo", "King George VI Street, Gulele, Addis Ababa, Ethiopia", 9.0450, 38.7610},
            {"addis-15", "Piazza", "Arada, Addis Ababa, Ethiopia", 9.0370, 38.7520},
            {"addis-16", "Merkato", "Addis Ketema, Addis Ababa, Ethiopia", 9.0330, 38.7370},
            {"addis-17", "African Union Headquarters", "Roosevelt Street, Nifas Silk-Lafto, Addis Ababa, Ethiopia", 9.0045, 38.7399},
            {"addis-18", "Mexico Square", "Kirkos, Addis Ababa, Ethiopia", 9.0100, 38.7450},
            {"addis-19", "Tor Hailoch", "Kolfe Keranio, Addis Ababa, Ethiopia", 9.0110, 38.7100},
            {"addis-20", "Megenagna", "Yeka, Addis Ababa, Ethiopia", 9.0200, 38.8020},
            {"addis-21", "Gerji", "Bole, Addis Ababa, Ethiopia", 8.9990, 38.8170},
            {"addis-22", "CMC", "Yeka, Addis Ababa, Ethiopia", 9.0210, 38.8440},
            {"addis-23", "Summit", "Bole, Addis Ababa, Ethiopia", 8.9966, 38.8506},
            {"addis-24", "Ayat", "Yeka, Addis Ababa, Ethiopia", 9.0199, 38.8811},
            {"addis-25", "Saris", "Akaki Kality, Addis Ababa, Ethiopia", 8.9530, 38.7600},
            {"addis-26", "Kality", "Akaki Kality, Addis Ababa, Ethiopia", 8.9268, 38.7666},
            {"addis-27", "Entoto Park", "Entoto, Gulele, Addis Ababa, Ethiopia", 9.0780, 38.7630},
            {"addis-28", "Sululta", "Sululta, Oromia, Ethiopia", 9.1833, 38.7500},
            {"addis-29", "Bishoftu", "Bishoftu, Oromia, Ethiopia", 8.7525, 38.9786},
    };

    /** Use Places.createClient. */
    public PlacesClient() {}

    /**
     * Places whose name or address contains the query (ignoring case), inside the request's
     * rectangular bias and in its countries, in table order, at most five.
     */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String query = request.getQuery().trim().toLowerCase(Locale.ROOT);
        boolean countryOk = request.getCountries().isEmpty()
                || request.getCountries().stream().anyMatch(COUNTRY::equalsIgnoreCase);
        for (Object[] p : PLACES) {
            if (!countryOk || query.isEmpty() || predictions.size() == MAX_PREDICTIONS) break;
            String fullText = p[1] + ", " + p[2];
            int start = fullText.toLowerCase(Locale.ROOT).indexOf(query);
            if (start < 0 || !inBounds(request, latLng(p))) continue;
            predictions.add(new AutocompletePrediction((String) p[0], fullText, start, start + query.length()));
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    /** The place's requested fields; an unknown id fails the Task with NOT_FOUND. */
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Object[] p : PLACES) {
            if (!p[0].equals(request.getPlaceId())) continue;
            List<Place.Field> fields = request.getPlaceFields();
            return Tasks.forResult(new FetchPlaceResponse(new Place(
                    fields.contains(Place.Field.NAME) ? (String) p[1] : null,
                    fields.contains(Place.Field.ADDRESS) ? (String) p[2] : null,
                    fields.contains(Place.Field.LAT_LNG) ? latLng(p) : null)));
        }
        return Tasks.forException(new ApiException(new Status(NOT_FOUND, "NOT_FOUND: unknown place id " + request.getPlaceId())));
    }

    private static boolean inBounds(FindAutocompletePredictionsRequest request, LatLng point) {
        // The bias works here as a hard filter: a place outside the rectangle is never returned.
        // The real service treats a location bias only as a preference, so it can still return
        // places outside it. A bias of another kind, or none, lets every place through.
        if (!(request.getLocationBias() instanceof RectangularBounds)) return true;
        RectangularBounds b = (RectangularBounds) request.getLocationBias();
        return point.latitude >= b.getSouthwest().latitude && point.latitude <= b.getNortheast().latitude
                && point.longitude >= b.getSouthwest().longitude && point.longitude <= b.getNortheast().longitude;
    }

    private static LatLng latLng(Object[] p) {
        return new LatLng((Double) p[3], (Double) p[4]);
    }
}
