// Stand-in for the e-cab ride server (see StubServer): the REST API under /api/, every endpoint of
// the app's API/ApiService.java, answered from the Store (shapes: the app's API/Responses/ and Model/).
package stub.server;

import static stub.server.Http.fail;
import static stub.server.Http.money;
import static stub.server.Http.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.server.Store.CompanyRide;
import stub.server.Store.Driver;
import stub.server.Store.Pool;
import stub.server.Store.Ride;
import stub.server.Store.Tx;
import stub.server.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's REST calls against the shared Store. routes binds each method and path to a
 * handler. Each handler reads parameters from Http.Req, checks them against Store records, changes
 * those records in place and returns a Gson object built with obj. A rejected request leaves
 * through the exception that fail builds from a status code and message. Pusher signs channel
 * subscriptions and publishes ride and pool events. Controls does pool joins and company ride
 * creation and publishing.
 */
final class Api {
    private final Store s;
    private final Pusher pusher;
    private final Controls controls;

    Api(Store s, Pusher pusher, Controls controls) {
        this.s = s;
        this.pusher = pusher;
        this.controls = controls;
    }

    /**
     * The third argument of h.on is true on every route whose handler reads r.user. A {id} or
     * {phone} segment is read back by handlers as group 1 (r.id(1), r.path.group(1)). Several
     * paths share one handler, such as register and employee/register, or the POST and PUT profile
     * edits.
     */
    void routes(Http h) {
        String a = "/api/";
        h.on("POST", a + "register", false, this::register);
        h.on("POST", a + "employee/register", false, this::register);
        h.on("POST", a + "login", false, this::login);
        h.on("GET", a + "app/bootstrap", true, this::bootstrap);
        // Answers a bare JSON array of all vehicle types, not wrapped in an object.
        h.on("GET", a + "vehicle-types", false, r -> arr(s.vehicleTypes.values().stream().map(s::vehicleTypeJson).toList()));
        h.on("GET", a + "nearby-drivers", false, this::nearbyDrivers);
        h.on("GET", a + "profile", true, this::profile);
        h.on("POST", a + "passenger/edit-profile", true, this::editProfile);
        h.on("PUT", a + "employee/profile", true, this::editProfile);
        h.on("POST", a + "fcm/register", true, r -> pushToken(r, true));
        h.on("DELETE", a + "fcm/register", true, r -> pushToken(r, false));
        h.on("POST", a + "broadcasting/auth", true, this::broadcastingAuth);

        h.on("POST", a + "ride/request", true, this::requestRide);
        h.on("GET", a + "ride/active", true, this::activeRide);
        h.on("POST", a + "ride/pool/request", true, this::poolRequest);
        h.on("POST", a + "ride/pool/{id}/passenger-response", true, this::poolResponse);
        h.on("DELETE", a + "ride/pool/{id}/cancel", true, this::poolCancel);
        h.on("POST", a + "ride/{id}/cancel", true, this::cancelRide);
        h.on("POST", a + "ride/{id}/retry", true, this::retryRide);
        h.on("POST", a + "ride/{id}/confirm-payment", true, this::confirmPayment);
        h.on("POST", a + "ride/{id}/pay", true, this::payUpfront);
        h.on("POST", a + "ride/{id}/sos", true, this::sos);
        h.on("POST", a + "ride/{id}/rate", true, this::rate);
        h.on("GET", a + "passenger/rides", true, this::history);
        h.on("GET", a + "favorites", true, r -> obj("data", r.user.favorites));
        h.on("POST", a + "favorites/sync", true, this::syncFavorites);

        h.on("GET", a + "employee/company-info", true, this::companyInfo);
        h.on("POST", a + "employee/link-company", true, this::linkCompany);
        h.on("POST", a + "employee/cancel-link-request", true, r -> unlink(r, "pending"));
        h.on("POST", a + "employee/leave-company", true, r -> unlink(r, "linked"));
        h.on("GET", a + "employee/company-rides", true, this::companyRides);
        h.on("GET", a + "company/rides", true, this::companyRides);
        // Goes through ownCompanyRide, so another user's ride id answers 404 just like an unknown
        // id.
        h.on("GET", a + "employee/company-rides/{id}", true, r -> obj("success", true, "data", s.companyRideJson(ownCompanyRide(r))));
        h.on("POST", a + "company/ride/request", true, this::requestCompanyRide);
        h.on("POST", a + "employee/company-ride/{id}/opt-out", true, this::optOut);
        h.on("POST", a + "employee/check-in", true, this::checkIn);

        // Locale.US with %.2f always gives a dot and two decimals, so 12.5 becomes "12.50".
        // available_balance is the Store.available figure that withdraw, transfer and ride
        // payments check against.
        h.on("GET", a + "wallet", true, r -> obj("balance", String.format(Locale.US, "%.2f", r.user.balance),
                "available_balance", String.format(Locale.US, "%.2f", s.available(r.user)), "currency", "ETB"));
        h.on("GET", a + "wallet/transactions", true, this::transactions);
        h.on("POST", a + "wallet/topup", true, this::topUp);
        h.on("POST", a + "wallet/withdraw", true, this::withdraw);
        // Runs the same receiver checks as transfer: an unknown phone gives 404 and the caller's
        // own phone gives 422.
        h.on("GET", a + "wallet/get-receiver/{phone}", true, r -> {
            User to = receiver(r, r.path.group(1));
            return obj("name", to.name, "phone", to.phone);
        });
        h.on("POST", a + "wallet/transfer", true, this::transfer);
    }

    /**
     * Adds the items in list order; an empty list gives [].
     */
    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    // ---- account, profile, push

    private Object register(Http.Req r) {
        // Checks run in this order, so the first rule that fails decides the message. A null from
        // Store.phone means the number could not be normalized. The duplicate check below uses the
        // normalized form.
        String name = r.need("name"), password = r.need("password");
        String phone = Store.phone(r.need("phone"));
        if (phone == null) throw fail(422, "The phone format is invalid.");
        if (password.length() < 6) throw fail(422, "The password must be at least 6 characters.");
        // The confirmation is compared only when the client sends one.
        if (r.p("password_confirmation") != null && !password.equals(r.p("password_confirmation"))) {
            throw fail(422, "The password confirmation does not match.");
        }
        if (s.byPhone(phone) != null) throw fail(422, "The phone has already been taken.");
        // A missing email is stored as "". The uniqueness check is skipped for "", so any number
        // of accounts may have no email.
        String email = r.p("email") == null ? "" : r.p("email");
        if (!email.isEmpty() && s.byEmail(email) != null) throw fail(422, "The email has already been taken.");
        User u = s.newUser(name, email, phone, password);
        // An optional company code at sign-up links the account through link, exactly as
        // linkCompany does.
        if (r.p("code") != null) link(u, r);
        return obj("status", "success", "success", true, "message", "Registration successful",
                "data", obj("token", s.issueToken(u), "user", s.userJson(u), "is_active", true));
    }

    private Object login(Http.Req r) {
        String password = r.need("password");
        // Looks up by phone when a phone is sent, otherwise by email. An unknown user and a wrong
        // password get the same 401 message.
        User u = r.p("phone") != null ? s.byPhone(r.p("phone")) : r.p("email") != null ? s.byEmail(r.p("email")) : null;
        if (r.p("phone") == null && r.p("email") == null) throw fail(422, "The phone field is required.");
        if (u == null || !s.passwordOk(u, password)) throw fail(401, "Invalid phone number or password.");
        return obj("status", "success", "message", "Login successful", "data", obj("token", s.issueToken(u), "user", s.userJson(u)));
    }

    /**
     * Picks the ride that the app should resume: an active one, or an expired one not yet
     * reported.
     */
    private Object bootstrap(Http.Req r) {
        JsonObject out = obj("user", s.userJson(r.user), "auth", obj("valid", true),
                "config", obj("maintenance", false, "min_app_version", "1.0.0", "vehicle_types_version", s.vehicleTypesVersion));
        Ride ride = null;
        for (Ride x : s.rides.values()) {
            // && binds tighter than ||, so this reads "active, or (expired and not yet reported)".
            // When several rides match, the last one in map order wins.
            if (x.passengerId == r.user.id && (Store.ACTIVE.contains(x.status) || "expired".equals(x.status) && !x.expiryReported)) ride = x;
        }
        if (ride != null) {
            // Marking the expiry as reported means an expired ride shows up in one bootstrap only.
            if ("expired".equals(ride.status)) ride.expiryReported = true;
            // "in_progress" is sent as "STARTED"; every other status is just upper-cased, so
            // "accepted" becomes "ACCEPTED".
            String status = "in_progress".equals(ride.status) ? "STARTED" : ride.status.toUpperCase(Locale.ROOT);
            out.add("ride", obj("ride_id", ride.id, "status", status, "expired_at", Http.sql(ride.expiredAt),
                    "driver_id", ride.driverId, "passenger_id", ride.passengerId));
        }
        return out;
    }

    /**
     * Keeps drivers who are online, not busy and within 10 km. They are sorted nearest first and
     * at most 20 are returned. The distance is computed again for the sort and for the output.
     */
    private Object nearbyDrivers(Http.Req r) {
        double lat = r.num("lat", null), lng = r.num("lng", null);
        List<Driver> near = new ArrayList<>();
        for (Driver d : s.drivers.values()) {
            if (d.online && !s.driverBusy(d) && Directions.km(lat, lng, d.lat, d.lng) <= 10) near.add(d);
        }
        near.sort(Comparator.comparingDouble(d -> Directions.km(lat, lng, d.lat, d.lng)));
        return obj("status", "success", "drivers", arr(near.stream().limit(20).map(d -> obj("driver_id", d.id, "driver_name", d.name,
                "latitude", d.lat, "longitude", d.lng, "bearing", d.bearing,
                "distance_km", money(Directions.km(lat, lng, d.lat, d.lng)))).toList()));
    }

    private Object profile(Http.Req r) {
        JsonObject u = s.userJson(r.user);
        List<Ride> done = s.rides.values().stream().filter(x -> x.passengerId == r.user.id && "completed".equals(x.status)).toList();
        u.addProperty("trips_count", done.size());
        // Fares of completed rides are summed, divided by 10 and truncated: 45 + 38 = 83 gives 8
        // points.
        u.addProperty("user_points", (int) (done.stream().mapToDouble(x -> x.fare).sum() / 10));
        return obj("message", "Profile", "data", obj("user", u));
    }

    private Object editProfile(Http.Req r) {
        User u = r.user;
        if (r.p("name") != null) u.name = r.p("name");
        // containsKey tells an email that was sent empty, which clears it to "", apart from one
        // not sent at all, which leaves it unchanged. The user's own current email passes the
        // taken check.
        if (r.params.containsKey("email")) {
            String email = r.p("email") == null ? "" : r.p("email");
            User other = email.isEmpty() ? null : s.byEmail(email);
            if (other != null && other != u) throw fail(422, "The email has already been taken.");
            u.email = email;
        }
        Http.Part pic = r.files.get("profile_picture");
        if (pic != null) u.image = saveFile(r, "profile", pic);
        return obj("message", "Profile updated", "user", s.userJson(u));
    }

    /** Keeps an upload and answers the absolute URL it is served back at. */
    private String saveFile(Http.Req r, String folder, Http.Part part) {
        String name = part.filename() == null ? "" : part.filename();
        // The extension runs from the last dot, and anything that is neither a dot nor a word
        // character is stripped: "a.b-c" gives ".bc". A name with no dot gets no extension.
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^.\\w]", "") : "";
        String path = "/storage/" + folder + "/" + s.randomHex(8) + ext;
        s.files.put(path, part);
        return "http://" + r.host() + path;
    }

    /**
     * POST requires a token and adds it. DELETE with a token removes only that token; DELETE
     * without one removes all of them. has_fcm_token reports whether any token is left.
     */
    private Object pushToken(Http.Req r, boolean add) {
        String token = r.p("token");
        if (add) r.user.pushTokens.add(r.need("token"));
        else if (token != null) r.user.pushTokens.remove(token);
        else r.user.pushTokens.clear();
        return obj("message", add ? "Token registered" : "Token removed", "has_fcm_token", !r.user.pushTokens.isEmpty());
    }

    /**
     * Refuses with 403 before anything is signed, so only channels allowed by mayListen get an
     * auth signature.
     */
    private Object broadcastingAuth(Http.Req r) {
        String socketId = r.need("socket_id"), channel = r.need("channel_name");
        if (!mayListen(r.user, channel)) throw fail(403, "This user may not listen on " + channel);
        return obj("auth", pusher.sign(socketId, channel));
    }

    /** Own passenger/user channels, and the location channel of the driver of an own ride or company ride. */
    private boolean mayListen(User u, String channel) {
        if (channel.equals("private-passenger." + u.id) || channel.equals("private-user." + u.id)) return true;
        Matcher m = Pattern.compile("private-driver\\.location\\.(\\d+)").matcher(channel);
        if (!m.matches()) return false;
        int driver = Integer.parseInt(m.group(1));
        // driverId is checked for null first because == with the int driver unboxes it, and
        // unboxing null would throw for a ride with no driver yet.
        return s.rides.values().stream().anyMatch(x -> x.passengerId == u.id && x.driverId != null && x.driverId == driver
                && Store.ON_TRIP.contains(x.status))
                || s.companyRides.values().stream().anyMatch(c -> c.userId == u.id && c.driverId != null && c.driverId == driver
                && !Set.of("completed", "cancelled", "expired").contains(c.status));
    }

    // ---- rides

    private Ride ownRide(Http.Req r) {
        // Another passenger's ride answers the same 404 as a missing one, so ride ids cannot be
        // probed.
        Ride ride = s.rides.get(r.id(1));
        if (ride == null || ride.passengerId != r.user.id) throw fail(404, "Ride not found.");
        return ride;
    }

    /** "12.4 km" / "800 m" → km; "1 hour 5 mins" / "23 mins" → minutes. */
    static Double parseKm(String text) {
        if (text == null) return null;
        // Commas are removed first, so "1,200 m" is read as 1200 m, or 1.2 km. Only the first
        // number counts, and a number with no unit is taken as km. Text with no digits gives null.
        Matcher m = Pattern.compile("([0-9.,]+)\\s*(km|m)?").matcher(text.replace(",", ""));
        if (!m.find()) return null;
        double v = Double.parseDouble(m.group(1));
        return "m".equals(m.group(2)) ? v / 1000 : v;
    }

    /**
     * Hours and minutes are found separately and added: "1 hour 5 mins" gives 60 + 5 = 65 and "2
     * hours" gives 120. A bare number such as "23" is taken as minutes. Any other text gives null.
     */
    static Double parseMinutes(String text) {
        if (text == null) return null;
        Matcher h = Pattern.compile("(\\d+)\\s*h").matcher(text), m = Pattern.compile("(\\d+)\\s*m").matcher(text);
        boolean hh = h.find(), mm = m.find();
        if (!hh && !mm) return text.matches("[0-9.]+") ? Double.parseDouble(text) : null;
        return (hh ? Integer.parseInt(h.group(1)) * 60.0 : 0) + (mm ? Integer.parseInt(m.group(1)) : 0);
    }

    private Object requestRide(Http.Req r) {
        // Only one active ride is allowed per passenger; a second request gets 409.
        if (s.activeRide(r.user) != null) throw fail(409, "You already have an active ride.");
        Store.VehicleType vt = s.vehicleType((int) r.num("vehicle_type_id", 0.0));
        Ride ride = new Ride();
        ride.oLat = r.num("originLat", null);
        ride.oLng = r.num("originLng", null);
        ride.dLat = r.num("destLat", null);
        ride.dLng = r.num("destLng", null);
        // With no address, the coordinates stand in as text, for example "9.03,38.74".
        ride.pickup = r.p("pickupAddress") != null ? r.p("pickupAddress") : ride.oLat + "," + ride.oLng;
        ride.destination = r.p("destinationAddress") != null ? r.p("destinationAddress") : ride.dLat + "," + ride.dLng;
        // The route from Directions is only a fallback. The client's distance, duration and
        // polyline each win separately when they are sent and parse.
        Directions.Route route = Directions.route(ride.oLat, ride.oLng, ride.dLat, ride.dLng);
        Double km = parseKm(r.p("route_distance")), min = parseMinutes(r.p("route_duration"));
        ride.routeKm = km != null ? km : route.km();
        ride.routeMin = min != null ? min : route.minutes();
        ride.polyline = r.p("route_polyline") != null ? r.p("route_polyline") : route.polyline();
        ride.vehicleTypeId = vt.id();
        // The fare is estimated from the distance and minutes chosen above, so client route
        // figures change the price.
        ride.fare = Store.estimate(vt, ride.routeKm, ride.routeMin);
        ride.id = Store.nextId(s.rides);
        ride.passengerId = r.user.id;
        s.rides.put(ride.id, ride);
        return obj("message", "Searching for a driver", "searching", true, "ride", s.snapshot(ride));
    }

    private Object activeRide(Http.Req r) {
        Ride ride = s.activeRide(r.user);
        if (ride == null) throw fail(404, "No active ride.");
        return s.snapshot(ride);
    }

    private Object cancelRide(Http.Req r) {
        Ride ride = ownRide(r);
        // Once the trip is in progress or has ended, the ride can no longer be cancelled.
        if (!Set.of("requested", "accepted", "arrived", "failed").contains(ride.status)) {
            throw fail(422, "This ride can no longer be cancelled.");
        }
        ride.status = "cancelled";
        ride.cancelledBy = "passenger";
        // The event goes to the passenger's own channel, which mayListen lets that passenger
        // subscribe to.
        pusher.publish("private-passenger." + ride.passengerId, "ride.cancelled",
                obj("cancelled_by", "passenger", "message", "You cancelled the ride", "ride", s.snapshot(ride)));
        return obj("message", "Ride cancelled", "ride", s.snapshot(ride));
    }

    private Object retryRide(Http.Req r) {
        Ride ride = ownRide(r);
        // The ride may itself be the active ride (status "requested"), which is why only a
        // different active ride blocks the retry.
        if (!Set.of("failed", "expired", "requested").contains(ride.status)) throw fail(422, "This ride cannot be retried.");
        Ride other = s.activeRide(r.user);
        if (other != null && other != ride) throw fail(409, "You already have an active ride.");
        // Resets the search: the offered driver is cleared, the radius goes back to 3 and the
        // expiry is cleared. The new requestedAt also moves the ride to the top of history.
        ride.status = "requested";
        ride.offeredDriverId = null;
        ride.radius = 3;
        ride.expiredAt = 0;
        ride.requestedAt = System.currentTimeMillis();
        return obj("message", "Searching for a driver again", "searching", true, "ride", s.snapshot(ride));
    }

    private Object confirmPayment(Http.Req r) {
        Ride ride = ownRide(r);
        // Checks the status, then the password, then funds inside payByWallet. Any failure leaves
        // the wallet and the pending_payment status unchanged.
        if (!"pending_payment".equals(ride.status)) throw fail(422, "This ride is not awaiting payment.");
        if (!s.passwordOk(r.user, r.p("password"))) throw fail(422, "Incorrect password.");
        payByWallet(r.user, ride);
        ride.status = "completed";
        return obj("message", "Payment successful", "balance", String.format(Locale.US, "%.2f", r.user.balance), "ride", s.snapshot(ride));
    }

    private void payByWallet(User u, Ride ride) {
        // The check uses the available amount, not the raw balance. With a balance of 100 and a
        // fare of 37.5, the balance becomes 62.5, and an approved ride_payment entry is recorded.
        if (s.available(u) < ride.fare) throw fail(422, "Insufficient wallet balance.");
        u.balance = money(u.balance - ride.fare);
        s.tx(u, "ride_payment", "approved", ride.fare, "Ride #" + ride.id);
        ride.paid = true;
        ride.payment = "wallet";
    }

    private Object payUpfront(Http.Req r) {
        Ride ride = ownRide(r);
        if (ride.paid) throw fail(422, "This ride is already paid.");
        // Payment may come before the trip ends. Only a ride in pending_payment is completed by
        // paying; otherwise just the paid flag and the payment method change.
        if (!Set.of("requested", "accepted", "arrived", "in_progress", "pending_payment").contains(ride.status)) {
            throw fail(422, "This ride cannot be paid.");
        }
        payByWallet(r.user, ride);
        if ("pending_payment".equals(ride.status)) ride.status = "completed";
        return obj("message", "Ride paid from wallet", "balance", String.format(Locale.US, "%.2f", r.user.balance), "ride", s.snapshot(ride));
    }

    private Object sos(Http.Req r) {
        Ride ride = ownRide(r);
        if (!Store.ON_TRIP.contains(ride.status)) throw fail(422, "SOS is only available during a ride.");
        // Only stamps the time on the ride; this handler publishes no event.
        ride.sosAt = System.currentTimeMillis();
        return obj("message", "SOS alert sent. Help is on the way.", "ride_id", ride.id);
    }

    private Object rate(Http.Req r) {
        Ride ride = ownRide(r);
        if (!"completed".equals(ride.status)) throw fail(422, "Only completed rides can be rated.");
        // The cast truncates, so 4.7 is stored as 4 and 0.5 becomes 0 and is rejected. Rating
        // again overwrites both the rating and the comment, and the comment becomes null when none
        // is sent.
        int rating = (int) r.num("rating", null);
        if (rating < 1 || rating > 5) throw fail(422, "The rating must be between 1 and 5.");
        ride.rating = rating;
        ride.comment = r.p("comment");
        return obj("message", "Thank you for your feedback", "rating", rating);
    }

    private Object history(Http.Req r) {
        // Newest request first. The summary counts only completed rides, and its distance sums
        // Store.actualKm.
        List<Ride> mine = s.rides.values().stream().filter(x -> x.passengerId == r.user.id)
                .sorted(Comparator.comparingLong((Ride x) -> x.requestedAt).reversed()).toList();
        List<Ride> done = mine.stream().filter(x -> "completed".equals(x.status)).toList();
        return obj("message", "Rides retrieved", "data", arr(mine.stream().map(s::historyJson).toList()),
                "summary", obj("total_rides", done.size(), "total_distance", money(done.stream().mapToDouble(Store::actualKm).sum())));
    }

    private Object syncFavorites(Http.Req r) {
        // Replaces the whole stored list rather than merging into it.
        if (!r.json.has("favorites") || !r.json.get("favorites").isJsonArray()) throw fail(422, "The favorites field must be a list.");
        JsonArray out = new JsonArray();
        for (JsonElement e : r.json.getAsJsonArray("favorites")) {
            JsonObject f = e.getAsJsonObject();
            // Accepts isActive or is_active; when both are missing or null the favorite counts as
            // active. type defaults to "favorite" and timestamp to now.
            JsonElement active = f.has("isActive") ? f.get("isActive") : f.get("is_active");
            JsonObject kept = obj("name", f.get("name"), "address", f.get("address"), "latitude", f.get("latitude"),
                    "longitude", f.get("longitude"), "type", f.has("type") ? f.get("type") : "favorite", "label", f.get("label"),
                    "is_active", active == null || active.isJsonNull() || active.getAsBoolean(),
                    "timestamp", f.has("timestamp") ? f.get("timestamp") : System.currentTimeMillis());
            // Keys whose value came out JSON null are dropped, so a stored favorite holds only
            // fields that have values.
            kept.entrySet().removeIf(en -> en.getValue().isJsonNull());
            out.add(kept);
        }
        r.user.favorites = out;
        return obj("message", "Favorites synced", "count", out.size());
    }

    // ---- pooling

    private Pool pool(Http.Req r) {
        Pool p = s.pools.get(r.id(1));
        if (p == null) throw fail(404, "Pool request not found.");
        return p;
    }

    private Object poolRequest(Http.Req r) {
        if (s.activeRide(r.user) != null) throw fail(409, "You already have an active ride.");
        Pool p = new Pool();
        // This endpoint uses snake_case coordinate names, unlike the camelCase ones of
        // ride/request.
        p.oLat = r.num("origin_lat", null);
        p.oLng = r.num("origin_lng", null);
        p.dLat = r.num("destination_lat", null);
        p.dLng = r.num("destination_lng", null);
        p.polyline = r.p("polyline");
        p.vehicleTypeId = s.vehicleType((int) r.num("vehicle_type_id", 0.0)).id();
        p.requesterId = r.user.id;
        p.id = Store.nextId(s.pools);
        s.pools.put(p.id, p);
        return obj("message", "Looking for a ride to share", "pooling_id", p.id, "status", p.status);
    }

    private Object poolResponse(Http.Req r) {
        Pool p = pool(r);
        // Only the passenger of the host ride may answer. Anyone else, the requester included,
        // gets 404.
        Ride host = p.hostRideId == null ? null : s.rides.get(p.hostRideId);
        if (host == null || host.passengerId != r.user.id) throw fail(404, "Pool request not found.");
        if (!"offered".equals(p.status)) throw fail(422, "This pool request is no longer open.");
        String action = r.need("action");
        if ("accept".equals(action)) {
            if (!Store.ON_TRIP.contains(host.status)) throw fail(422, "Your ride can no longer be shared.");
            // Controls.joinPool does the join. The reply reads p.status afterwards, so it shows
            // whatever state joinPool left.
            controls.joinPool(p, host);
        } else if ("reject".equals(action)) {
            p.status = "rejected";
            // The requester hears of the refusal on their own passenger channel.
            pusher.publish("private-passenger." + p.requesterId, "pool.rejected",
                    obj("pooling_id", p.id, "reason", "The rider declined to share the ride"));
        } else {
            throw fail(422, "The action must be accept or reject.");
        }
        return obj("message", "Pool request " + p.status, "pooling_id", p.id, "status", p.status);
    }

    private Object poolCancel(Http.Req r) {
        Pool p = pool(r);
        // Only the requester may cancel, and only while the pool is still searching or offered.
        if (p.requesterId != r.user.id) throw fail(404, "Pool request not found.");
        if (!Set.of("searching", "offered").contains(p.status)) throw fail(422, "This pool request can no longer be cancelled.");
        p.status = "cancelled";
        return obj("message", "Pool request cancelled", "pooling_id", p.id, "status", p.status);
    }

    // ---- company

    private Object companyInfo(Http.Req r) {
        User u = r.user;
        Store.Company c = s.company(u.companyId);
        // company is null when the user has no company or its id is unknown. rejection_reason is
        // filled only in the "rejected" state.
        return obj("success", true, "data", obj("state", u.companyStatus, "company", c == null ? null : obj("id", c.id(), "name", c.name()),
                "rejection_reason", "rejected".equals(u.companyStatus) ? u.rejectionReason : null,
                "home_address", u.homeAddress, "home_lat", u.homeLat, "home_lng", u.homeLng,
                "request_id", u.requestId, "requested_at", Http.iso(u.requestedAt)));
    }

    private Object linkCompany(Http.Req r) {
        User u = r.user;
        // A user in any other state, "rejected" included, may send a new link request.
        if ("linked".equals(u.companyStatus)) throw fail(409, "You are already linked to a company.");
        if ("pending".equals(u.companyStatus)) throw fail(409, "A link request already exists for this account.");
        Store.Company c = link(u, r);
        return obj("status", "pending", "success", true, "message", "Link request sent to " + c.name(),
                "data", obj("user", s.userJson(u), "request_id", u.requestId, "requested_at", Http.iso(u.requestedAt),
                        "company", obj("id", c.id(), "name", c.name())));
    }

    private Store.Company link(User u, Http.Req r) {
        String code = r.need("code");
        // The code is matched ignoring case, so "ab12" finds a company with code "AB12". An
        // unknown code answers 404.
        Store.Company c = s.companies.values().stream().filter(x -> x.code().equalsIgnoreCase(code)).findFirst()
                .orElseThrow(() -> fail(404, "No company has the code " + code + "."));
        u.companyId = c.id();
        u.companyStatus = "pending";
        // Clears an earlier rejection reason and starts a new request with a fresh id and time.
        // Home fields are overwritten only when they are sent.
        u.rejectionReason = null;
        u.requestId = s.nextRequestId();
        u.requestedAt = System.currentTimeMillis();
        if (r.p("home_address") != null) u.homeAddress = r.p("home_address");
        if (r.p("home_lat") != null) u.homeLat = r.num("home_lat", null);
        if (r.p("home_lng") != null) u.homeLng = r.num("home_lng", null);
        return c;
    }

    private Object unlink(Http.Req r, String from) {
        User u = r.user;
        // from is the state the user must be in: "pending" to cancel a request, "linked" to leave.
        // Both paths end in "none" with no company or request id. The home address is kept.
        if (!from.equals(u.companyStatus)) {
            throw fail(422, "pending".equals(from) ? "There is no pending link request." : "You are not linked to a company.");
        }
        u.companyStatus = "none";
        u.companyId = null;
        u.requestId = null;
        return obj("message", "pending".equals(from) ? "Link request cancelled" : "You left the company", "user", s.userJson(u));
    }

    private Object companyRides(Http.Req r) {
        JsonArray list = arr(s.companyRidesOf(r.user).stream().map(s::companyRideJson).toList());
        // The same list is sent under data and rides; the deep copy makes the two keys hold
        // separate arrays.
        return obj("success", true, "data", list, "rides", list.deepCopy());
    }

    private CompanyRide ownCompanyRide(Http.Req r) {
        CompanyRide c = s.companyRides.get(r.id(1));
        if (c == null || c.userId != r.user.id) throw fail(404, "Company ride not found.");
        return c;
    }

    private Object requestCompanyRide(Http.Req r) {
        if (!"linked".equals(r.user.companyStatus)) throw fail(403, "Only employees linked to a company can request company rides.");
        // Only linked employees reach this. Controls.companyRide builds the ride from the raw
        // parameters with status "requested".
        CompanyRide c = controls.companyRide(r.user, r.params, "requested");
        return obj("success", true, "message", "Company ride requested", "data", s.companyRideJson(c));
    }

    private Object optOut(Http.Req r) {
        CompanyRide c = ownCompanyRide(r);
        // Opting out is possible only before the ride starts. The cancellation is then published
        // through Controls.
        if (!Set.of("requested", "scheduled", "accepted").contains(c.status)) throw fail(422, "This ride can no longer be opted out of.");
        c.status = "cancelled";
        controls.publishCompanyRide(c);
        return obj("success", true, "message", "You opted out of this ride", "data", s.companyRideJson(c));
    }

    private Object checkIn(Http.Req r) {
        CompanyRide c = s.companyRides.get((int) r.num("ride_id", 0.0));
        String message;
        // Failed check-ins answer success false with a message instead of throwing fail. Checks
        // run in order: ownership, finished, already checked in, QR match. A missing qr_code_data
        // simply fails to match.
        if (c == null || c.userId != r.user.id) message = "This ride is not one of yours.";
        else if (Set.of("cancelled", "completed", "expired").contains(c.status)) message = "This ride is no longer active.";
        else if (c.checkedInAt > 0) message = "You have already checked in for this ride.";
        else if (!c.qr.equals(r.p("qr_code_data"))) message = "This QR code does not belong to this ride.";
        else {
            // A non-zero checkedInAt marks the check-in, so a second scan reports "already checked
            // in".
            c.checkedInAt = System.currentTimeMillis();
            controls.publishCompanyRide(c);
            return obj("success", true, "message", "Checked in successfully",
                    "data", obj("ride_id", c.id, "checked_in", true, "check_in_time", Http.iso(c.checkedInAt)));
        }
        return obj("success", false, "message", message);
    }

    // ---- wallet

    private Object transactions(Http.Req r) {
        // Stream.toList gives an unmodifiable list, so it is copied before sorting; newest id
        // comes first.
        List<Tx> mine = new ArrayList<>(s.txs.values().stream().filter(t -> t.userId == r.user.id).toList());
        mine.sort(Comparator.comparingInt((Tx t) -> t.id).reversed());
        return arr(mine.stream().map(s::txJson).toList());
    }

    private Object topUp(Http.Req r) {
        double amount = r.num("amount", null);
        // Both limits are inclusive: 10 and 10000 are accepted. The entry is only "pending" and
        // the balance is not changed here.
        if (amount < 10 || amount > 10000) throw fail(422, "The amount must be between 10 and 10000.");
        Http.Part receipt = r.files.get("receipt");
        if (receipt == null) throw fail(422, "A receipt image is required.");
        Tx t = s.tx(r.user, "topup", "pending", amount, "Top-up by bank receipt");
        t.receipt = saveFile(r, "receipts", receipt);
        return obj("message", "Top-up request submitted. Your balance is credited once it is approved.", "transaction", s.txJson(t));
    }

    private Object withdraw(Http.Req r) {
        double amount = r.num("amount", null);
        // The amount is checked against the available amount. Only a pending entry is made, and
        // the balance is not changed here.
        if (amount < 10) throw fail(422, "The minimum withdrawal is 10.");
        if (s.available(r.user) < amount) throw fail(422, "Insufficient balance.");
        Tx t = s.tx(r.user, "withdraw", "pending", amount, "Withdrawal request");
        return obj("message", "Withdrawal request submitted for approval.", "transaction", s.txJson(t));
    }

    private User receiver(Http.Req r, String phone) {
        User to = s.byPhone(phone);
        if (to == null) throw fail(404, "No user found with this phone number.");
        if (to == r.user) throw fail(422, "You cannot transfer money to yourself.");
        return to;
    }

    private Object transfer(Http.Req r) {
        User from = r.user, to = receiver(r, r.need("receiver_phone"));
        // Checks run in order: receiver, amount, password, funds. Both sides get an approved
        // "transfer" entry for the same positive amount. Only the description says which way the
        // money went.
        double amount = money(r.num("amount", null));
        if (amount <= 0) throw fail(422, "The amount must be greater than 0.");
        if (!s.passwordOk(from, r.p("password"))) throw fail(422, "Incorrect password.");
        if (s.available(from) < amount) throw fail(422, "Insufficient balance.");
        from.balance = money(from.balance - amount);
        to.balance = money(to.balance + amount);
        s.tx(from, "transfer", "approved", amount, "Sent to " + to.name + " (" + to.phone + ")");
        s.tx(to, "transfer", "approved", amount, "Received from " + from.name + " (" + from.phone + ")");
        return obj("message", "Transfer of " + String.format(Locale.US, "%.2f", amount) + " ETB to " + to.name + " successful",
                "balance", String.format(Locale.US, "%.2f", from.balance));
    }
}
