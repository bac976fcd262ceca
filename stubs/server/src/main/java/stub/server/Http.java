// Stand-in for the e-cab ride server (see StubServer): HTTP plumbing — routing, request parsing,
// JSON building and the date formats the app parses.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http implements HttpHandler {
    static final Gson GSON = new Gson();

    /** A refusal: answered as the status code with {"message": …}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Fail fail(int code, String message) {
        return new Fail(code, message);
    }

    record Part(String filename, String type, byte[] data) {}

    /** A non-JSON or non-200 answer. */
    record Res(int code, Object body, String type) {}

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private record Route(String method, Pattern pattern, boolean auth, Handler handler) {}

    static final class Req {
        final HttpExchange ex;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new HashMap<>();
        JsonObject json = new JsonObject();
        Matcher path;
        Store.User user;

        Req(HttpExchange ex) {
            this.ex = ex;
        }

        String p(String k) {
            String v = params.get(k);
            return v == null || v.isBlank() ? null : v.trim();
        }

        String need(String k) {
            String v = p(k);
            if (v == null) throw fail(422, "The " + k.replace('_', ' ') + " field is required.");
            return v;
        }

        double num(String k, Double def) {
            String v = p(k);
            if (v == null) {
                if (def == null) throw fail(422, "The " + k.replace('_', ' ') + " field is required.");
                return def;
            }
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw fail(422, "The " + k.replace('_', ' ') + " must be a number.");
            }
        }

        int id(int group) {
            try {
                return Integer.parseInt(path.group(group));
            } catch (NumberFormatException e) {
                throw fail(404, "Not found");
            }
        }

        String host() {
            String h = ex.getRequestHeaders().getFirst("Host");
            return h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Http(Store store) {
        this.store = store;
    }

    /** Path placeholders {x} match one segment. */
    void on(String method, String path, boolean auth, Handler h) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")), auth, h));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals(store.dropPath)) {
            ex.close();
            return;
        }
        Object out;
        try {
            out = dispatch(ex);
        } catch (Fail f) {
            out = new Res(f.code, obj("message", f.getMessage()), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = new Res(500, obj("message", "Server error: " + e), null);
        }
        Res res = out instanceof Res r ? r : new Res(200, out, null);
        byte[] bytes = res.body instanceof byte[] b ? b : GSON.toJson((JsonElement) res.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", res.type != null ? res.type : "application/json; charset=utf-8");
        ex.sendResponseHeaders(res.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(ex.getRequestMethod())) continue;
            Req r = parse(ex);
            r.path = m;
            synchronized (store) {
                if (route.auth) {
                    r.user = store.userForHeader(ex.getRequestHeaders().getFirst("Authorization"));
                    if (r.user == null) throw fail(401, "Unauthenticated.");
                }
                return route.handler.handle(r);
            }
        }
        throw fail(pathKnown ? 405 : 404, pathKnown ? "Method not allowed" : "Not found");
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (body.length == 0) return r;
        if (type.startsWith("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (b.find()) multipart(body, b.group(1), r);
        } else if (type.contains("x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        } else {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    r.json = e.getAsJsonObject();
                    r.json.entrySet().forEach(en -> {
                        if (en.getValue().isJsonPrimitive()) r.params.put(en.getKey(), en.getValue().getAsString());
                    });
                }
            } catch (RuntimeException e) {
                throw fail(400, "The request body is not valid JSON.");
            }
        }
        return r;
    }

    static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = header(head, "name=\"([^\"]*)\"");
            String file = header(head, "filename=\"([^\"]*)\"");
            if (name != null && file != null) {
                r.files.put(name, new Part(file, header(head, "(?i)content-type:\\s*([^\\r\\n]+)"), data));
            } else if (name != null) {
                r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON building: null values are left out, since the app reads JSON null as the text "null".

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) return;
        if (v instanceof JsonElement e) o.add(k, e);
        else if (v instanceof Number n) o.addProperty(k, n);
        else if (v instanceof Boolean b) o.addProperty(k, b);
        else o.addProperty(k, v.toString());
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- Dates, in the device (= host) time zone, except the 'Z'-marked ones, which are UTC; 0
    // means "not set" and gives null.

    private static final DateTimeFormatter SQL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter ISO_MS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private static String fmt(DateTimeFormatter f, long ms) {
        return ms == 0 ? null : f.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()));
    }

    static String sql(long ms) {
        return fmt(SQL, ms);
    }

    static String iso(long ms) {
        return fmt(ISO, ms);
    }

    static String isoMs(long ms) {
        return fmt(ISO_MS, ms);
    }

    static String day(long ms) {
        return fmt(DAY, ms);
    }

    /** Parses "yyyy-MM-dd'T'HH:mm:ss" or "yyyy-MM-dd HH:mm:ss" (local time). */
    static long parseTime(String s) {
        try {
            return java.time.LocalDateTime.parse(s.trim().replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw fail(422, "Times are written yyyy-MM-ddTHH:mm:ss: " + s);
        }
    }
}
