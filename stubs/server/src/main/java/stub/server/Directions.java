// Stand-in for Google's Directions web service (GET /maps/api/directions/json): a route between
// two points, made of a leg along the longitude and a leg along the latitude (a city grid),
// with its length and a duration at an average city speed.
package stub.server;

import static stub.server.Http.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Directions {
    static final double CITY_KMH = 30;

    record Route(List<double[]> points, double km, int minutes) {
        String polyline() {
            return encode(points);
        }

        String distanceText() {
            return String.format(Locale.US, "%.1f km", km);
        }

        String durationText() {
            // Always counts whole minutes, so 90 gives "90 mins", where Google's Directions text
            // switches to hours and minutes for longer trips.
            return minutes + (minutes == 1 ? " min" : " mins");
        }
    }

    static Route route(double oLat, double oLng, double dLat, double dLng) {
        List<double[]> pts = new ArrayList<>();
        pts.add(new double[]{oLat, oLng});
        if (oLat != dLat && oLng != dLng) pts.add(new double[]{oLat, dLng});
        pts.add(new double[]{dLat, dLng});
        double km = 0;
        for (int i = 1; i < pts.size(); i++) km += km(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]);
        return new Route(pts, km, minutes(km));
    }

    static int minutes(double km) {
        return Math.max(1, (int) Math.round(km / CITY_KMH * 60));
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** Google's encoded polyline algorithm format. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /** The body for ?origin=lat,lng&destination=lat,lng (addresses are not geocoded: NOT_FOUND). */
    static JsonObject json(String origin, String destination) {
        // Only a key-less origin and destination are read here: no API key is checked, whereas
        // Google answers a request without a valid key with REQUEST_DENIED.
        double[] o = latLng(origin), d = latLng(destination);
        if (origin == null || destination == null) return obj("status", "INVALID_REQUEST", "routes", new JsonArray(),
                "error_message", "origin and destination are required");
        if (o == null || d == null) return obj("status", "NOT_FOUND", "routes", new JsonArray());
        Route r = route(o[0], o[1], d[0], d[1]);
        // The leg carries no steps array, unlike Google's legs. Its duration value is minutes
        // times 60, so it is always a whole number of minutes in seconds.
        JsonObject leg = obj(
                "distance", obj("text", r.distanceText(), "value", (int) Math.round(r.km * 1000)),
                "duration", obj("text", r.durationText(), "value", r.minutes * 60),
                "start_location", obj("lat", o[0], "lng", o[1]), "end_location", obj("lat", d[0], "lng", d[1]),
                "start_address", origin, "end_address", destination);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonArray routes = new JsonArray();
        routes.add(obj("summary", "Stand-in route", "legs", legs, "overview_polyline", obj("points", r.polyline())));
        return obj("status", "OK", "routes", routes);
    }

    private static double[] latLng(String s) {
        if (s == null) return null;
        String[] parts = s.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
