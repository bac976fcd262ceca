// Stand-in for the e-cab ride server (see StubServer): its whole state, in memory, and the JSON
// shapes the app reads (API/Responses/, Model/). Every caller holds the Store's lock.
package stub.server;

import static stub.server.Http.fail;
import static stub.server.Http.money;
import static stub.server.Http.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class Store {
    static final Set<String> ACTIVE = Set.of("requested", "accepted", "arrived", "in_progress", "pending_payment");
    static final Set<String> ON_TRIP = Set.of("accepted", "arrived", "in_progress");

    static final class User {
        int id;
        String name, email, phone, image, salt, hash;
        double balance;
        Integer companyId, requestId;
        String companyStatus = "none", rejectionReason, homeAddress;
        Double homeLat, homeLng;
        long requestedAt, createdAt = System.currentTimeMillis();
        final Set<String> pushTokens = new LinkedHashSet<>();
        JsonArray favorites = new JsonArray();
    }

    static final class Driver {
        int id;
        String name, phone, picture, make = "Toyota", model = "Corolla", color = "White", plate;
        double lat, lng, bearing;
        boolean online;
    }

    record VehicleType(int id, String name, double base, double perKm, double perMin, double min) {}

    record Company(int id, String name, String code) {}

    static final class Ride {
        int id, passengerId, vehicleTypeId;
        Integer driverId, offeredDriverId, adminId, pooledWith, rating;
        String status = "requested", pickup, destination, polyline, payment = "cash", cancelledBy, comment;
        double oLat, oLng, dLat, dLng, routeKm, routeMin, fare, travelledKm, radius = 3;
        long requestedAt = System.currentTimeMillis(), acceptedAt, arrivedAt, startedAt, completedAt, expiredAt, sosAt;
        boolean paid, pooled, expiryReported;
        int durationSec;
    }

    static final class Tx {
        int id, userId;
        String type, status, note, receipt;
        double amount;
        long createdAt = System.currentTimeMillis(), updatedAt = createdAt;
    }

    static final class Pool {
        int id, requesterId, vehicleTypeId;
        Integer hostRideId, rideId;
        String status = "searching", polyline;
        double oLat, oLng, dLat, dLng;
    }

    static final class CompanyRide {
        int id, userId, companyId;
        Integer driverId;
        String status = "scheduled", routeName, pickup, dropoff, qr, startDate, endDate;
        double pLat, pLng;
        Double dLat, dLng;
        long scheduledAt, requestedAt = System.currentTimeMillis(), checkedInAt;
    }

    final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new LinkedHashMap<>();
    final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    final Map<Integer, VehicleType> vehicleTypes = new LinkedHashMap<>();
    final Map<Integer, Company> companies = new LinkedHashMap<>();
    final Map<Integer, Ride> rides = new LinkedHashMap<>();
    final Map<Integer, Tx> txs = new LinkedHashMap<>();
    final Map<Integer, Pool> pools = new LinkedHashMap<>();
    final Map<Integer, CompanyRide> companyRides = new LinkedHashMap<>();
    final Map<String, Http.Part> files = new LinkedHashMap<>();
    String vehicleTypesVersion = "1";
    volatile String dropPath;
    private int nextRequest = 1;

    Store() {
        for (VehicleType v : List.of(new VehicleType(1, "Economy", 50, 12, 2, 80),
                new VehicleType(2, "Comfort", 80, 16, 3, 120), new VehicleType(3, "Minivan", 120, 20, 4, 180))) {
            vehicleTypes.put(v.id, v);
        }
        companies.put(1, new Company(1, "Acme Logistics", "ACME"));
    }

    static <T> int nextId(Map<Integer, T> m) {
        return m.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
    }

    int nextRequestId() {
        return nextRequest++;
    }

    // ---- accounts

    static String hash(String password, String salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), HexFormat.of().parseHex(salt), 20_000, 256);
            return HexFormat.of().formatHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    User newUser(String name, String email, String phone, String password) {
        User u = new User();
        u.id = nextId(users);
        u.name = name;
        u.email = email;
        u.phone = phone;
        u.salt = randomHex(16);
        u.hash = hash(password, u.salt);
        users.put(u.id, u);
        return u;
    }

    boolean passwordOk(User u, String password) {
        return password != null && hash(password, u.salt).equals(u.hash);
    }

    String issueToken(User u) {
        String t = u.id + "|" + randomHex(24);
        tokens.put(t, u.id);
        return t;
    }

    User userForHeader(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        Integer id = tokens.get(authorization.substring(7).trim());
        return id == null ? null : users.get(id);
    }

    /** +2519XXXXXXXX from +2519…, 2519…, 09…, 9… (also 7…); null when it is no phone number. */
    static String phone(String raw) {
        if (raw == null) return null;
        Matcher m = Pattern.compile("(?:\\+?251|0)?([79]\\d{8})").matcher(raw.replaceAll("[\\s()-]", ""));
        return m.matches() ? "+251" + m.group(1) : null;
    }

    User byPhone(String raw) {
        String p = phone(raw);
        return p == null ? null : users.values().stream().filter(u -> p.equals(u.phone)).findFirst().orElse(null);
    }

    User byEmail(String email) {
        return users.values().stream().filter(u -> email.equalsIgnoreCase(u.email)).findFirst().orElse(null);
    }

    /** A user named by id or by phone number. */
    User userRef(String ref) {
        User u = phone(ref) != null ? byPhone(ref) : ref != null && ref.matches("\\d+") ? users.get(Integer.parseInt(ref)) : null;
        if (u == null) throw fail(404, "Unknown user " + ref);
        return u;
    }

    Company company(Integer id) {
        return id == null ? null : companies.get(id);
    }

    double available(User u) {
        double pending = txs.values().stream().filter(t -> t.userId == u.id && "withdraw".equals(t.type) && "pending".equals(t.status))
                .mapToDouble(t -> t.amount).sum();
        return money(u.balance - pending);
    }

    Tx tx(User u, String type, String status, double amount, String note) {
        Tx t = new Tx();
        t.id = nextId(txs);
        t.userId = u.id;
        t.type = type;
        t.status = status;
        t.amount = money(amount);
        t.note = note;
        txs.put(t.id, t);
        return t;
    }

    // ---- rides

    Ride activeRide(User u) {
        Ride last = null;
        for (Ride r : rides.values()) if (r.passengerId == u.id && ACTIVE.contains(r.status)) last = r;
        return last;
    }

    boolean driverBusy(Driver d) {
        return rides.values().stream().anyMatch(r -> d.id == (r.driverId == null ? -1 : r.driverId) && ON_TRIP.contains(r.status));
    }

    static double estimate(VehicleType v, double km, double minutes) {
        return money(Math.max(v.base + km * v.perKm + minutes * v.perMin, v.min));
    }

    VehicleType vehicleType(int id) {
        VehicleType v = id == 0 ? vehicleTypes.values().iterator().next() : vehicleTypes.get(id);
        if (v == null) throw fail(422, "The selected vehicle type is invalid.");
        return v;
    }

    // ---- JSON shapes

    JsonObject userJson(User u) {
        Company c = company(u.companyId);
        return obj("id", u.id, "name", u.name, "email", u.email, "phone", u.phone, "image", u.image,
                "company_id", u.companyId, "company_name", c == null ? null : c.name, "company_status", u.companyStatus,
                "is_employee", "linked".equals(u.companyStatus), "has_fcm_token", !u.pushTokens.isEmpty(),
                "created_at", Http.isoMs(u.createdAt));
    }

    /** The flat ride snapshot (as Model/Ride and the ride sheets read it); driver keys only once one is assigned. */
    JsonObject snapshot(Ride r) {
        JsonObject o = obj("id", r.id, "ride_id", r.id, "status", r.status, "passenger_id", r.passengerId,
                "vehicle_type_id", r.vehicleTypeId, "pickup_address", r.pickup, "destination_address", r.destination,
                "origin_lat", r.oLat, "origin_lng", r.oLng, "destination_lat", r.dLat, "destination_lng", r.dLng,
                "route_polyline", r.polyline, "route_distance", money(r.routeKm), "route_duration", r.routeMin,
                "price", r.fare, "calculated_fare", r.fare, "payment_method", r.payment, "is_paid", r.paid,
                "requested_at", Http.sql(r.requestedAt), "started_at", Http.sql(r.startedAt),
                "completed_at", Http.sql(r.completedAt), "dispatched_by_admin_id", r.adminId,
                "cancelled_by", r.cancelledBy, "pool_ride_id", r.pooledWith);
        if (r.startedAt > 0) {
            Http.put(o, "actual_distance", money(actualKm(r)));
            Http.put(o, "actual_duration", r.completedAt > 0 ? r.durationSec : (int) ((System.currentTimeMillis() - r.startedAt) / 1000));
        }
        Driver d = r.driverId == null ? null : drivers.get(r.driverId);
        if (d != null) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : obj("driver_id", d.id, "driver_name", d.name,
                    "driver_phone", d.phone, "driver_profile_picture", d.picture, "vehicle_make", d.make,
                    "vehicle_model", d.model, "vehicle_color", d.color, "plateNumber", d.plate, "plate_number", d.plate,
                    "driver_latitude", d.lat, "driver_longitude", d.lng).entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    static double actualKm(Ride r) {
        return r.travelledKm > 0 ? r.travelledKm : r.routeKm;
    }

    /** A ride of the passenger's history (Model/Ride). */
    JsonObject historyJson(Ride r) {
        Driver d = r.driverId == null ? null : drivers.get(r.driverId);
        return obj("id", r.id, "requested_at", Http.sql(r.requestedAt), "pickup", r.pickup, "destination", r.destination,
                "status", r.status, "driver_name", d == null ? null : d.name, "price", r.fare > 0 ? r.fare : null,
                "driver_id", r.driverId, "driver_image", d == null ? null : d.picture,
                "vehicle_info", d == null ? null : d.color + " " + d.make + " " + d.model + " · " + d.plate,
                "actual_distance", r.startedAt > 0 ? money(actualKm(r)) : null, "actual_duration", r.completedAt > 0 ? r.durationSec : null,
                "waiting_minutes", r.arrivedAt > 0 && r.startedAt > 0 ? (int) ((r.startedAt - r.arrivedAt) / 60000) : null,
                "payment_method", r.payment, "rating", r.rating);
    }

    JsonObject txJson(Tx t) {
        return obj("id", t.id, "type", t.type, "amount", t.amount, "status", t.status, "note", t.note,
                "receipt", t.receipt, "created_at", Http.isoMs(t.createdAt), "updated_at", Http.isoMs(t.updatedAt));
    }

    JsonObject vehicleTypeJson(VehicleType v) {
        return obj("id", v.id, "display_name", v.name, "base_fare", v.base, "price_per_km", v.perKm,
                "price_per_minute", v.perMin, "minimum_fare", v.min);
    }

    JsonObject companyRideJson(CompanyRide c) {
        Driver d = c.driverId == null ? null : drivers.get(c.driverId);
        Company co = companies.get(c.companyId);
        JsonArray fellows = new JsonArray();
        for (CompanyRide o : companyRides.values()) {
            if (o != c && o.companyId == c.companyId && o.scheduledAt == c.scheduledAt && o.routeName.equals(c.routeName)
                    && !"cancelled".equals(o.status) && users.containsKey(o.userId)) fellows.add(users.get(o.userId).name);
        }
        return obj("id", c.id, "status", c.status, "route_name", c.routeName, "company_name", co == null ? null : co.name,
                "scheduled_time", Http.iso(c.scheduledAt), "requested_at", Http.iso(c.requestedAt),
                "start_date", c.startDate, "end_date", c.endDate, "pickup_location", c.pickup, "pickup_address", c.pickup,
                "origin_address", c.pickup, "dropoff_location", c.dropoff, "destination_address", c.dropoff,
                "pickup_lat", c.pLat, "pickup_lng", c.pLng, "dropoff_lat", c.dLat, "dropoff_lng", c.dLng,
                "driver_id", d == null ? null : d.id, "driver_name", d == null ? "Driver not assigned" : d.name,
                "driver_phone", d == null ? null : d.phone, "driver_profile_picture_path", d == null ? null : d.picture,
                "driver", d == null ? null : obj("id", d.id, "user", obj("id", d.id, "name", d.name, "phone", d.phone)),
                "vehicle_number", d == null ? null : d.plate, "vehicle_make", d == null ? null : d.make,
                "vehicle_model", d == null ? null : d.model, "vehicle_color", d == null ? null : d.color,
                "qr_code", c.qr, "checked_in", c.checkedInAt > 0, "checkin_status", c.checkedInAt > 0 ? "checked_in" : "not_checked_in",
                "check_in_time", Http.iso(c.checkedInAt), "fellow_passengers", fellows);
    }

    List<CompanyRide> companyRidesOf(User u) {
        List<CompanyRide> out = new ArrayList<>();
        for (CompanyRide c : companyRides.values()) {
            if (c.userId == u.id && u.companyId != null && c.companyId == u.companyId) out.add(c);
        }
        out.sort((a, b) -> Long.compare(a.scheduledAt, b.scheduledAt));
        return out;
    }
}
