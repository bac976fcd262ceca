/*
 * Stand-in for the outside services of the e-cab passenger app, for local runs and tests:
 *  - the ride server's REST API under /api/ (Api),
 *  - its Pusher real-time feed, Pusher protocol over WebSocket at /app/<key> (Pusher),
 *  - Google's Directions web service at /maps/api/directions/json (Directions),
 *  - /control/ endpoints standing in for the driver app and the admin panel (Controls),
 *  - uploaded files served back under /storage/.
 * All on one port: WebSocket upgrades go to the Pusher server, everything else to the HTTP server.
 * State lives in memory (Store). Not part of the app.
 */
package stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class StubServer {
    public static final String DEFAULT_KEY = "YOUR_PUSHER_APP_KEY";
    public static final String DEFAULT_SECRET = "YOUR_PUSHER_APP_SECRET";
    private static final Pattern UPGRADE = Pattern.compile("(?im)^upgrade:\\s*websocket");

    private final Store store = new Store();
    private final HttpServer http;
    private final Pusher pusher;
    private final Controls controls;
    private final ServerSocket front;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final String host;

    private StubServer(String bindHost, int port, String key, String secret) throws IOException, InterruptedException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        pusher = new Pusher(new InetSocketAddress(loopback, 0), key, secret);
        pusher.startAndWait();
        controls = new Controls(store, pusher);
        Http routes = new Http(store);
        new Api(store, pusher, controls).routes(routes);
        controls.routes(routes);
        routes.on("GET", "/maps/api/directions/json", false,
                r -> Directions.json(r.params.get("origin"), r.params.get("destination")));
        routes.on("GET", "/storage/.+", false, r -> {
            Http.Part f = store.files.get(r.ex.getRequestURI().getPath());
            if (f == null) throw Http.fail(404, "Not found");
            return new Http.Res(200, f.data(), f.type() != null ? f.type() : "application/octet-stream");
        });
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
        http.createContext("/", routes);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
        http.start();
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(InetAddress.getByName(bindHost), port));
        host = bindHost;
        Thread t = new Thread(this::acceptLoop, "stub-front");
        t.setDaemon(true);
        t.start();
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one) with the default Pusher key and secret. */
    public static StubServer start(int port) throws IOException, InterruptedException {
        return start("127.0.0.1", port, System.getProperty("pusher.key", DEFAULT_KEY), System.getProperty("pusher.secret", DEFAULT_SECRET));
    }

    public static StubServer start(String bindHost, int port, String key, String secret) throws IOException, InterruptedException {
        return new StubServer(bindHost, port, key, secret);
    }

    /** http://host:port — the app's "ecab.server" and "ecab.directions" settings. */
    public String baseUrl() {
        return "http://" + host + ":" + port();
    }

    public int port() {
        return front.getLocalPort();
    }

    /** The Pusher WebSocket port: the same port (plain ws, no TLS). */
    public int wsPort() {
        return port();
    }

    public String pusherKey() {
        return pusher.key;
    }

    /** pusher auth for a socket and channel, as /api/broadcasting/auth would sign it. */
    public String pusherAuth(String socketId, String channel) {
        return pusher.sign(socketId, channel);
    }

    public Controls controls() {
        return controls;
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        sockets.forEach(this::close);
        http.stop(0);
        try {
            pusher.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- the front port: reads a request head, then relays the connection to the WebSocket or HTTP server

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                Thread t = new Thread(() -> relay(client), "stub-relay");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!front.isClosed()) e.printStackTrace();
            }
        }
    }

    private void relay(Socket client) {
        sockets.add(client);
        Socket back = null;
        try {
            InputStream in = client.getInputStream();
            byte[] head = new byte[65536];
            int n = 0;
            while (n < head.length) {
                int k = in.read(head, n, head.length - n);
                if (k < 0) break;
                n += k;
                if (new String(head, 0, n, StandardCharsets.ISO_8859_1).contains("\r\n\r\n")) break;
            }
            if (n == 0) {
                close(client);
                return;
            }
            boolean ws = UPGRADE.matcher(new String(head, 0, n, StandardCharsets.ISO_8859_1)).find();
            back = new Socket(InetAddress.getLoopbackAddress(), ws ? pusher.getPort() : http.getAddress().getPort());
            back.setTcpNoDelay(true);
            client.setTcpNoDelay(true);
            sockets.add(back);
            back.getOutputStream().write(head, 0, n);
            AtomicInteger open = new AtomicInteger(2);
            Socket b = back;
            Thread up = new Thread(() -> pump(client, b, open), "stub-relay-up");
            up.setDaemon(true);
            up.start();
            pump(b, client, open);
        } catch (IOException e) {
            close(client);
            if (back != null) close(back);
        }
    }

    private void pump(Socket from, Socket to, AtomicInteger open) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16384];
            for (int k; (k = in.read(buf)) >= 0; ) {
                out.write(buf, 0, k);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            close(to);
        }
        if (open.decrementAndGet() == 0) {
            close(from);
            close(to);
        }
    }

    private void close(Socket s) {
        sockets.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        };
    }

    /** Arguments: --port N (8080), --host H (127.0.0.1), --key K, --secret S (Pusher app key and secret). */
    public static void main(String[] args) throws Exception {
        String bindHost = "127.0.0.1", key = System.getProperty("pusher.key", DEFAULT_KEY), secret = System.getProperty("pusher.secret", DEFAULT_SECRET);
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--host" -> bindHost = args[i + 1];
                case "--key" -> key = args[i + 1];
                case "--secret" -> secret = args[i + 1];
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        StubServer server = start(bindHost, port, key, secret);
        System.out.println("Stub server at " + server.baseUrl() + " (REST /api/, Pusher ws /app/" + key
                + ", Directions /maps/api/directions/json, controls /control/)");
        Thread.currentThread().join();
    }
}
