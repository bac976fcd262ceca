// Stand-in for the other programs of the e-cab system: the driver app and the admin
// panel. Each operation changes the Store and publishes the Pusher events that follow from it.
// Callable as Java methods (tests) and over HTTP under /control/ (see routes()). A refusal throws
// a RuntimeException whose message says why (over HTTP: 404/409/422 + {"message"}).
package stub.server;

import static stub.server.Http.fail;
import static stub.server.Http.money;
import static stub.server.Http.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stub.server.Store.CompanyRide;
import stub.server.Store.Driver;
import stub.server.Store.Pool;
import stub.server.Store.Ride;
import stub.server.Store.Tx;
import stub.server.Store.User;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class Controls {
    private final Store s;
    private final Pusher pusher;

    Controls(Store s, Pusher pusher) {
        this.s = s;
        this.pusher = pusher;
    }

    private <T> T locked(Supplier<T> f) {
        synchronized (s) {
            return f.get();
        }
    }

    private void toPassenger(Ride r, String event, JsonObject data) {
        pusher.publish("private-passenger." + r.passengerId, event, data);
    }

    // ---- driver app

    /** Puts a driver online at a position (id 0 = a new driver); answers the driver. */
    public JsonObject driverOnline(int id, String name, double lat, double lng) {
        return locked(() -> {
            Driver d = s.drivers.get(id);
            if (d == null) {
                d = new Driver();
                d.id = id > 0 ? id : Store.nextId(s.drivers);
                d.name = "Driver " + d.id;
                d.phone = String.format("+25191%07d", d.id);
                d.plate = "AA-" + (10000 + d.id);
                s.drivers.put(d.id, d);
            }
            if (name != null) d.name = name;
            d.online = true;
            d.lat = lat;
            d.lng = lng;
            publishLocation(d);
            return driverJson(d);
        });
    }

    public JsonObject driverMove(int id, double lat, double lng) {
        return locked(() -> {
            Driver d = driver(id);
            if (lat != d.lat || lng != d.lng) d.bearing = Math.round(Directions.bearing(d.lat, d.lng, lat, lng));
            Ride r = currentRide(d);
            if (r != null && "in_progress".equals(r.status)) r.travelledKm += Directions.km(d.lat, d.lng, lat, lng);
            d.lat = lat;
            d.lng = lng;
            publishLocation(d);
            return driverJson(d);
        });
    }

    public JsonObject driverOffline(int id) {
        return locked(() -> {
            Driver d = driver(id);
            if (s.driverBusy(d)) throw fail(409, "The driver is on a ride.");
            d.online = false;
            return driverJson(d);
        });
    }

    /** ride.response matched: the ride (0 = the oldest waiting one) is offered to the driver. */
    public JsonObject offer(int driverId, int rideId) {
        return respond(driverId, rideId, "matched", "Driver matched");
    }

    /** ride.response redirect: the ride passes to another driver. */
    public JsonObject redirect(int driverId, int rideId) {
        return respond(driverId, rideId, "redirect", "Redirecting to another driver");
    }

    private JsonObject respond(int driverId, int rideId, String status, String message) {
        return locked(() -> {
            Driver d = freeDriver(driverId);
            Ride r = waiting(rideId);
            r.offeredDriverId = d.id;
            JsonObject ev = obj("status", status, "ride_id", r.id, "driver_id", d.id, "driver_name", d.name,
                    "driverLatitude", String.valueOf(d.lat), "driverLongitude", String.valueOf(d.lng), "message", message);
            toPassenger(r, "ride.response", ev);
            return ev;
        });
    }

    /** ride.response expanding_search; radius 0 = 2 km wider than before. */
    public JsonObject widen(int rideId, double radiusKm) {
        return locked(() -> {
            Ride r = waiting(rideId);
            r.radius = radiusKm > 0 ? radiusKm : r.radius + 2;
            r.offeredDriverId = null;
            JsonObject ev = obj("status", "expanding_search", "ride_id", r.id, "radius", r.radius,
                    "message", String.format(Locale.US, "Expanding search to %.0f km", r.radius));
            toPassenger(r, "ride.response", ev);
            return ev;
        });
    }

    /** No driver found: the ride fails (ride.response failed); retry restarts it. */
    public JsonObject giveUp(int rideId) {
        return locked(() -> {
            Ride r = waiting(rideId);
            r.status = "failed";
            r.offeredDriverId = null;
            toPassenger(r, "ride.response", obj("status", "failed", "ride_id", r.id, "message", "No drivers available right now"));
            return s.snapshot(r);
        });
    }

    /** The unmatched ride expires (bootstrap then reports EXPIRED once). */
    public JsonObject expire(int rideId) {
        return locked(() -> {
            Ride r = rideId > 0 ? s.rides.get(rideId) : null;
            if (r == null || !Set.of("requested", "failed").contains(r.status)) throw fail(409, "No waiting ride " + rideId + ".");
            r.status = "expired";
            r.expiredAt = System.currentTimeMillis();
            return s.snapshot(r);
        });
    }

    /** The driver accepts the ride (0 = the one offered to it, else the oldest waiting one). */
    public JsonObject accept(int driverId, int rideId) {
        return locked(() -> {
            Driver d = freeDriver(driverId);
            Ride r = rideId > 0 ? waiting(rideId) : s.rides.values().stream()
                    .filter(x -> "requested".equals(x.status) && Integer.valueOf(d.id).equals(x.offeredDriverId)).findFirst()
                    .orElseGet(() -> waiting(0));
            r.driverId = d.id;
            r.status = "accepted";
            r.acceptedAt = System.currentTimeMillis();
            JsonObject snap = s.snapshot(r);
            toPassenger(r, "ride.accepted", snap);
            return snap;
        });
    }

    public JsonObject arrive(int driverId, int rideId) {
        return step(driverId, rideId, Set.of("accepted"), "arrived", "driver.arrived");
    }

    public JsonObject start(int driverId, int rideId) {
        return step(driverId, rideId, Set.of("accepted", "arrived"), "in_progress", "ride.started");
    }

    private JsonObject step(int driverId, int rideId, Set<String> from, String to, String event) {
        return locked(() -> {
            Ride r = driversRide(driverId, rideId);
            if (!from.contains(r.status)) throw fail(409, "Ride " + r.id + " is " + r.status + ".");
            r.status = to;
            long now = System.currentTimeMillis();
            if ("arrived".equals(to)) r.arrivedAt = now;
            else r.startedAt = now;
            JsonObject snap = s.snapshot(r);
            toPassenger(r, event, snap);
            return snap;
        });
    }

    /**
     * Ends the trip: fare from the vehicle type, the distance driven (or the route) and the time;
     * payment "cash" or "wallet" (null = the ride's own). Wallet rides not yet paid wait in
     * pending_payment for confirm-payment.
     */
    public JsonObject end(int driverId, int rideId, String payment) {
        return locked(() -> {
            Ride r = driversRide(driverId, rideId);
            if (!"in_progress".equals(r.status)) throw fail(409, "Ride " + r.id + " is " + r.status + ".");
            r.completedAt = System.currentTimeMillis();
            r.durationSec = (int) ((r.completedAt - r.startedAt) / 1000);
            double km = Store.actualKm(r);
            if (!r.paid) {
                r.fare = Store.estimate(s.vehicleType(r.vehicleTypeId), km, r.durationSec / 60.0);
                if (r.pooled || r.pooledWith != null) r.fare = money(r.fare * 0.7);
                if (payment != null) r.payment = payment;
            }
            r.status = "wallet".equals(r.payment) && !r.paid ? "pending_payment" : "completed";
            Driver d = s.drivers.get(r.driverId);
            JsonObject ev = obj("id", r.id, "ride_id", r.id, "status", r.status, "payment_method", r.payment, "price", r.fare,
                    "driver", obj("id", d.id, "name", d.name, "profile_picture", d.picture),
                    "trip", obj("origin", obj("address", r.pickup, "lat", r.oLat, "lng", r.oLng),
                            "destination", obj("address", r.destination, "lat", r.dLat, "lng", r.dLng),
                            "duration_min", r.durationSec / 60, "distance_km", money(km)),
                    "fare", obj("total", r.fare, "payment_method", r.payment, "paid", r.paid),
                    "started_at", Http.sql(r.startedAt), "completed_at", Http.sql(r.completedAt));
            toPassenger(r, "ride.ended", ev);
            return ev;
        });
    }

    public JsonObject driverCancel(int driverId, int rideId) {
        return locked(() -> {
            Ride r = driversRide(driverId, rideId);
            r.status = "cancelled";
            r.cancelledBy = "driver";
            JsonObject ev = obj("cancelled_by", "driver", "message", "Your driver cancelled the ride", "ride", s.snapshot(r));
            toPassenger(r, "ride.cancelled", ev);
            return ev;
        });
    }

    /** Offers the pool request (0 = the latest open one) to the rider of an ongoing ride (0 = the nearest). */
    public JsonObject poolMatch(int poolId, int rideId) {
        return locked(() -> {
            Pool p = openPool(poolId);
            Ride host = rideId > 0 ? s.rides.get(rideId) : s.rides.values().stream()
                    .filter(x -> Store.ON_TRIP.contains(x.status) && x.passengerId != p.requesterId)
                    .min(Comparator.comparingDouble(x -> Directions.km(x.oLat, x.oLng, p.oLat, p.oLng))).orElse(null);
            if (host == null || !Store.ON_TRIP.contains(host.status)) throw fail(409, "No ongoing ride to share.");
            double detourKm = Directions.km(host.oLat, host.oLng, p.oLat, p.oLng) + Directions.km(host.dLat, host.dLng, p.dLat, p.dLng);
            double both = host.routeKm + Directions.route(p.oLat, p.oLng, p.dLat, p.dLng).km();
            int match = (int) Math.round(100 * Math.max(0, 1 - detourKm / Math.max(both, 0.1)));
            p.status = "offered";
            p.hostRideId = host.id;
            JsonObject ev = obj("pooling_id", p.id, "pooler_name", s.users.get(p.requesterId).name, "route_match", match + "%",
                    "savings", money(host.fare * 0.3), "detour_minutes", Directions.minutes(detourKm), "timeout_seconds", 20);
            toPassenger(host, "pool.request", ev);
            return ev;
        });
    }

    /** No ride to share: pool.rejected to the requester. */
    public JsonObject poolNone(int poolId) {
        return locked(() -> {
            Pool p = openPool(poolId);
            p.status = "rejected";
            JsonObject ev = obj("pooling_id", p.id, "reason", "No matching ride found");
            pusher.publish("private-passenger." + p.requesterId, "pool.rejected", ev);
            return ev;
        });
    }

    /** The rider accepted: the requester gets a ride with the same driver (pool.confirmed + ride.accepted). */
    void joinPool(Pool p, Ride host) {
        Ride r = new Ride();
        r.id = Store.nextId(s.rides);
        r.passengerId = p.requesterId;
        r.vehicleTypeId = p.vehicleTypeId;
        r.oLat = p.oLat;
        r.oLng = p.oLng;
        r.dLat = p.dLat;
        r.dLng = p.dLng;
        r.pickup = r.oLat + "," + r.oLng;
        r.destination = r.dLat + "," + r.dLng;
        Directions.Route route = Directions.route(r.oLat, r.oLng, r.dLat, r.dLng);
        r.routeKm = route.km();
        r.routeMin = route.minutes();
        r.polyline = p.polyline != null ? p.polyline : route.polyline();
        r.fare = money(Store.estimate(s.vehicleType(r.vehicleTypeId), r.routeKm, r.routeMin) * 0.7);
        r.driverId = host.driverId;
        r.pooledWith = host.id;
        r.status = "accepted";
        r.acceptedAt = System.currentTimeMillis();
        s.rides.put(r.id, r);
        host.pooled = true;
        p.status = "confirmed";
        p.rideId = r.id;
        toPassenger(r, "pool.confirmed", obj("pooling_id", p.id, "pool_ride_id", r.id));
        toPassenger(r, "ride.accepted", s.snapshot(r));
    }

    // ---- admin

    /** Approves or rejects a pending top-up or withdrawal. */
    public JsonObject decideTransaction(int txId, boolean approve) {
        return locked(() -> {
            Tx t = s.txs.get(txId);
            if (t == null || !"pending".equals(t.status)) throw fail(409, "No pending transaction " + txId + ".");
            User u = s.users.get(t.userId);
            if (approve && "withdraw".equals(t.type) && u.balance < t.amount) throw fail(409, "The balance no longer covers this withdrawal.");
            if (approve) u.balance = money(u.balance + ("withdraw".equals(t.type) ? -t.amount : t.amount));
            t.status = approve ? "approved" : "rejected";
            t.updatedAt = System.currentTimeMillis();
            return s.txJson(t);
        });
    }

    /** Approves or rejects a user's pending company link. */
    public JsonObject decideLink(int userId, boolean approve, String reason) {
        return locked(() -> {
            User u = s.users.get(userId);
            if (u == null || !"pending".equals(u.companyStatus)) throw fail(409, "No pending link request for user " + userId + ".");
            u.companyStatus = approve ? "linked" : "rejected";
            u.rejectionReason = approve ? null : reason != null ? reason : "Your company did not approve the request.";
            return s.userJson(u);
        });
    }

    public JsonObject addCompany(String code, String name) {
        return locked(() -> {
            if (s.companies.values().stream().anyMatch(c -> c.code().equalsIgnoreCase(code))) throw fail(409, "The code " + code + " is taken.");
            Store.Company c = new Store.Company(Store.nextId(s.companies), name, code);
            s.companies.put(c.id(), c);
            return obj("id", c.id(), "name", c.name(), "code", c.code());
        });
    }

    /**
     * Schedules a company ride for a linked employee and sends it (ride.scheduled). Fields, all
     * optional: route_name, scheduled_time (yyyy-MM-ddTHH:mm:ss, default in one hour), pickup_address,
     * pickup_lat, pickup_lng, dropoff_address, dropoff_lat, dropoff_lng, start_date, end_date,
     * driver_id, status (default scheduled).
     */
    public JsonObject scheduleCompanyRide(int userId, Map<String, String> fields) {
        return locked(() -> {
            User u = s.users.get(userId);
            if (u == null || !"linked".equals(u.companyStatus)) throw fail(409, "User " + userId + " is not a linked employee.");
            return s.companyRideJson(companyRide(u, fields, "scheduled"));
        });
    }

    /** Updates a company ride (same fields as scheduleCompanyRide) and sends it again. */
    public JsonObject updateCompanyRide(int id, Map<String, String> fields) {
        return locked(() -> {
            CompanyRide c = s.companyRides.get(id);
            if (c == null) throw fail(404, "No company ride " + id + ".");
            apply(c, fields);
            publishCompanyRide(c);
            return s.companyRideJson(c);
        });
    }

    CompanyRide companyRide(User u, Map<String, String> fields, String status) {
        CompanyRide c = new CompanyRide();
        c.id = Store.nextId(s.companyRides);
        c.userId = u.id;
        c.companyId = u.companyId;
        c.status = status;
        c.routeName = "Company ride";
        c.pickup = u.homeAddress != null ? u.homeAddress : "Home";
        c.pLat = u.homeLat != null ? u.homeLat : 0;
        c.pLng = u.homeLng != null ? u.homeLng : 0;
        c.dropoff = s.companies.get(u.companyId).name();
        c.scheduledAt = System.currentTimeMillis() / 1000 * 1000 + 3_600_000;
        c.qr = "RIDE_" + c.id + "_" + s.randomHex(4).toUpperCase(Locale.ROOT);
        apply(c, fields);
        s.companyRides.put(c.id, c);
        publishCompanyRide(c);
        return c;
    }

    private void apply(CompanyRide c, Map<String, String> f) {
        Map<String, String> v = new HashMap<>();
        f.forEach((k, val) -> {
            if (val != null && !val.isBlank()) v.put(k, val.trim());
        });
        try {
            if (v.containsKey("route_name")) c.routeName = v.get("route_name");
            if (v.containsKey("scheduled_time")) c.scheduledAt = Http.parseTime(v.get("scheduled_time"));
            c.pickup = v.getOrDefault("pickup_address", v.getOrDefault("pickup_location", c.pickup));
            c.dropoff = v.getOrDefault("dropoff_address", v.getOrDefault("destination_address", v.getOrDefault("dropoff_location", c.dropoff)));
            if (v.containsKey("pickup_lat")) c.pLat = Double.parseDouble(v.get("pickup_lat"));
            if (v.containsKey("pickup_lng")) c.pLng = Double.parseDouble(v.get("pickup_lng"));
            if (v.containsKey("dropoff_lat")) c.dLat = Double.parseDouble(v.get("dropoff_lat"));
            if (v.containsKey("dropoff_lng")) c.dLng = Double.parseDouble(v.get("dropoff_lng"));
            if (v.containsKey("driver_id")) c.driverId = driver(Integer.parseInt(v.get("driver_id"))).id;
        } catch (NumberFormatException e) {
            throw fail(422, "A number field is not a number: " + e.getMessage());
        }
        c.startDate = v.getOrDefault("start_date", c.startDate);
        c.endDate = v.getOrDefault("end_date", c.endDate);
        c.status = v.getOrDefault("status", c.status);
    }

    void publishCompanyRide(CompanyRide c) {
        pusher.publish("private-user." + c.userId, "ride.scheduled", obj("ride", s.companyRideJson(c)));
    }

    /** An admin-dispatched ride: accepted at once with the driver, marked dispatched_by_admin_id. */
    public JsonObject dispatch(int userId, int driverId, double oLat, double oLng, double dLat, double dLng,
                               String pickup, String destination) {
        return locked(() -> {
            User u = s.users.get(userId);
            if (u == null) throw fail(404, "Unknown user " + userId + ".");
            if (s.activeRide(u) != null) throw fail(409, "The user already has an active ride.");
            Driver d = freeDriver(driverId);
            Ride r = new Ride();
            r.id = Store.nextId(s.rides);
            r.passengerId = u.id;
            r.vehicleTypeId = s.vehicleType(0).id();
            r.oLat = oLat;
            r.oLng = oLng;
            r.dLat = dLat;
            r.dLng = dLng;
            r.pickup = pickup != null ? pickup : oLat + "," + oLng;
            r.destination = destination != null ? destination : dLat + "," + dLng;
            Directions.Route route = Directions.route(oLat, oLng, dLat, dLng);
            r.routeKm = route.km();
            r.routeMin = route.minutes();
            r.polyline = route.polyline();
            r.fare = Store.estimate(s.vehicleType(r.vehicleTypeId), r.routeKm, r.routeMin);
            r.driverId = d.id;
            r.adminId = 1;
            r.status = "accepted";
            r.acceptedAt = System.currentTimeMillis();
            s.rides.put(r.id, r);
            JsonObject snap = s.snapshot(r);
            toPassenger(r, "ride.accepted", snap);
            return snap;
        });
    }

    /** backend.message on the public promotions channel. */
    public JsonObject promotion(String title, String message, String image) {
        JsonObject ev = obj("title", title, "message", message, "data", obj("image", image));
        pusher.publish("promotions", "backend.message", ev);
        return ev;
    }

    /** A transport failure, for tests: requests to this path (e.g. "/api/app/bootstrap") are closed unanswered until set to null. */
    public void dropRequests(String path) {
        s.dropPath = path;
    }

    /** Everything the server holds (no password hashes), for looking up ids. */
    public JsonObject state() {
        return locked(() -> {
            JsonArray users = new JsonArray(), rides = new JsonArray(), txs = new JsonArray(), drivers = new JsonArray();
            JsonArray pools = new JsonArray(), companyRides = new JsonArray();
            s.users.values().forEach(u -> {
                JsonObject j = s.userJson(u);
                j.addProperty("balance", u.balance);
                users.add(j);
            });
            s.rides.values().forEach(r -> rides.add(s.snapshot(r)));
            s.txs.values().forEach(t -> {
                JsonObject j = s.txJson(t);
                j.addProperty("user_id", t.userId);
                txs.add(j);
            });
            s.drivers.values().forEach(d -> drivers.add(driverJson(d)));
            s.pools.values().forEach(p -> pools.add(obj("id", p.id, "status", p.status, "requester_id", p.requesterId,
                    "host_ride_id", p.hostRideId, "ride_id", p.rideId)));
            s.companyRides.values().forEach(c -> companyRides.add(s.companyRideJson(c)));
            return obj("users", users, "drivers", drivers, "rides", rides, "transactions", txs, "pools", pools, "company_rides", companyRides);
        });
    }

    // ---- lookups

    private Driver driver(int id) {
        Driver d = s.drivers.get(id);
        if (d == null) throw fail(404, "Unknown driver " + id + ".");
        return d;
    }

    private Driver freeDriver(int id) {
        Driver d = driver(id);
        if (!d.online) throw fail(409, "Driver " + id + " is offline.");
        if (s.driverBusy(d)) throw fail(409, "Driver " + id + " is on a ride.");
        return d;
    }

    private Ride waiting(int rideId) {
        Ride r = rideId > 0 ? s.rides.get(rideId)
                : s.rides.values().stream().filter(x -> "requested".equals(x.status)).findFirst().orElse(null);
        if (r == null || !"requested".equals(r.status)) throw fail(409, rideId > 0 ? "Ride " + rideId + " is not waiting for a driver." : "No ride is waiting for a driver.");
        return r;
    }

    private Ride currentRide(Driver d) {
        return s.rides.values().stream().filter(x -> Integer.valueOf(d.id).equals(x.driverId) && Store.ON_TRIP.contains(x.status))
                .max(Comparator.comparingLong(x -> x.acceptedAt)).orElse(null);
    }

    private Ride driversRide(int driverId, int rideId) {
        Driver d = driver(driverId);
        Ride r = rideId > 0 ? s.rides.get(rideId) : currentRide(d);
        if (r == null || !Integer.valueOf(d.id).equals(r.driverId) || !Store.ON_TRIP.contains(r.status)) {
            throw fail(409, "Driver " + driverId + " has no such ongoing ride.");
        }
        return r;
    }

    private Pool openPool(int poolId) {
        Pool p = poolId > 0 ? s.pools.get(poolId)
                : s.pools.values().stream().filter(x -> "searching".equals(x.status)).reduce((a, b) -> b).orElse(null);
        if (p == null || !Set.of("searching", "offered").contains(p.status)) throw fail(409, "No open pool request " + poolId + ".");
        return p;
    }

    private JsonObject driverJson(Driver d) {
        return obj("driver_id", d.id, "driver_name", d.name, "phone", d.phone, "latitude", d.lat, "longitude", d.lng,
                "bearing", d.bearing, "online", d.online, "busy", s.driverBusy(d), "plate_number", d.plate);
    }

    /** nearby.drivers on the driver's grid cell; while on a ride also on its location channel with the remaining route. */
    private void publishLocation(Driver d) {
        JsonObject ev = obj("driver_id", d.id, "driver_name", d.name, "latitude", d.lat, "longitude", d.lng, "bearing", d.bearing);
        pusher.publish(String.format(Locale.ROOT, "drivers.%d.%d", (int) Math.floor(d.lat * 10), (int) Math.floor(d.lng * 10)), "nearby.drivers", ev);
        Ride r = currentRide(d);
        boolean company = s.companyRides.values().stream().anyMatch(c -> Integer.valueOf(d.id).equals(c.driverId)
                && Set.of("accepted", "active", "in_progress").contains(c.status));
        if (r == null && !company) return;
        JsonObject tracked = ev.deepCopy();
        if (r != null) {
            boolean toPickup = "accepted".equals(r.status);
            Http.put(tracked, "encoded_polyline", Directions.route(d.lat, d.lng, toPickup ? r.oLat : r.dLat, toPickup ? r.oLng : r.dLng).polyline());
            Http.put(tracked, "ride_id", r.id);
        }
        pusher.publish("private-driver.location." + d.id, "nearby.drivers", tracked);
    }

    // ---- HTTP interface: POST /control/… with query or form parameters; GET /control/state.

    void routes(Http h) {
        String c = "/control/";
        h.on("GET", c + "state", false, r -> state());
        h.on("POST", c + "driver/online", false, r -> {
            JsonObject out = driverOnline((int) r.num("id", 0.0), r.p("name"), r.num("lat", null), r.num("lng", null));
            synchronized (s) {
                Driver d = s.drivers.get(out.get("driver_id").getAsInt());
                if (r.p("phone") != null) d.phone = Store.phone(r.p("phone")) != null ? Store.phone(r.p("phone")) : r.p("phone");
                if (r.p("picture") != null) d.picture = r.p("picture");
                if (r.p("make") != null) d.make = r.p("make");
                if (r.p("model") != null) d.model = r.p("model");
                if (r.p("color") != null) d.color = r.p("color");
                if (r.p("plate") != null) d.plate = r.p("plate");
                return driverJson(d);
            }
        });
        h.on("POST", c + "driver/move", false, r -> driverMove((int) r.num("id", null), r.num("lat", null), r.num("lng", null)));
        h.on("POST", c + "driver/offline", false, r -> driverOffline((int) r.num("id", null)));
        h.on("POST", c + "driver/offer", false, r -> offer((int) r.num("id", null), (int) r.num("ride", 0.0)));
        h.on("POST", c + "driver/redirect", false, r -> redirect((int) r.num("id", null), (int) r.num("ride", 0.0)));
        h.on("POST", c + "driver/widen", false, r -> widen((int) r.num("ride", 0.0), r.num("radius", 0.0)));
        h.on("POST", c + "driver/giveup", false, r -> giveUp((int) r.num("ride", 0.0)));
        h.on("POST", c + "driver/accept", false, r -> accept((int) r.num("id", null), (int) r.num("ride", 0.0)));
        h.on("POST", c + "driver/arrive", false, r -> arrive((int) r.num("id", null), (int) r.num("ride", 0.0)));
        h.on("POST", c + "driver/start", false, r -> start((int) r.num("id", null), (int) r.num("ride", 0.0)));
        h.on("POST", c + "driver/end", false, r -> end((int) r.num("id", null), (int) r.num("ride", 0.0), r.p("payment")));
        h.on("POST", c + "driver/cancel", false, r -> driverCancel((int) r.num("id", null), (int) r.num("ride", 0.0)));
        h.on("POST", c + "ride/expire", false, r -> expire((int) r.num("ride", null)));
        h.on("POST", c + "pool/match", false, r -> poolMatch((int) r.num("pool", 0.0), (int) r.num("ride", 0.0)));
        h.on("POST", c + "pool/none", false, r -> poolNone((int) r.num("pool", 0.0)));
        h.on("POST", c + "admin/transaction", false, r -> decideTransaction((int) r.num("id", null), approve(r)));
        h.on("POST", c + "admin/link", false, r -> decideLink(userId(r), approve(r), r.p("reason")));
        h.on("POST", c + "admin/company", false, r -> addCompany(r.need("code"), r.need("name")));
        h.on("POST", c + "admin/company-ride", false, r -> scheduleCompanyRide(userId(r), r.params));
        h.on("POST", c + "admin/company-ride/update", false, r -> updateCompanyRide((int) r.num("id", null), r.params));
        h.on("POST", c + "admin/dispatch", false, r -> dispatch(userId(r), (int) r.num("driver", null),
                r.num("origin_lat", null), r.num("origin_lng", null), r.num("destination_lat", null), r.num("destination_lng", null),
                r.p("pickup"), r.p("destination")));
        h.on("POST", c + "admin/promotion", false, r -> promotion(r.need("title"), r.need("message"), r.p("image")));
    }

    private static boolean approve(Http.Req r) {
        String d = r.need("decision");
        if (!Set.of("approve", "reject").contains(d)) throw fail(422, "The decision must be approve or reject.");
        return "approve".equals(d);
    }

    private int userId(Http.Req r) {
        return locked(() -> s.userRef(r.need("user")).id);
    }
}
