// Stand-in for the Pusher real-time service, speaking Pusher protocol 7 over WebSocket as
// pusher-java-client does: connection_established, subscribe/unsubscribe (private channels
// signed with HMAC-SHA256 by /api/broadcasting/auth), ping/pong, and server events.
package stub.server;

import static stub.server.Http.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Pusher extends WebSocketServer {
    private record Conn(String socketId, Set<String> channels) {}

    final String key;
    private final String secret;
    private final SecureRandom random = new SecureRandom();
    private final CountDownLatch started = new CountDownLatch(1);

    Pusher(InetSocketAddress address, String key, String secret) {
        super(address);
        this.key = key;
        this.secret = secret;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("WebSocket server did not start");
    }

    /** key:hex(HMAC-SHA256(secret, socketId:channel)), the auth a private subscription must carry. */
    String sign(String socketId, String channel) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return key + ":" + HexFormat.of().formatHex(mac.doFinal((socketId + ":" + channel).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the event to every connection subscribed to the channel. */
    void publish(String channel, String event, JsonObject data) {
        String frame = obj("event", event, "channel", channel, "data", data.toString()).toString();
        for (WebSocket ws : getConnections()) {
            Conn c = ws.getAttachment();
            if (c != null && c.channels.contains(channel) && ws.isOpen()) ws.send(frame);
        }
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        if (!path.startsWith("/app/" + key + "?") && !path.equals("/app/" + key)) {
            send(ws, "pusher:error", obj("message", "App key not in this app", "code", 4001));
            ws.close(4001, "App key not in this app");
            return;
        }
        Conn c = new Conn(random.nextInt(1_000_000_000) + "." + random.nextInt(1_000_000_000), ConcurrentHashMap.newKeySet());
        ws.setAttachment(c);
        send(ws, "pusher:connection_established", obj("socket_id", c.socketId, "activity_timeout", 120).toString());
    }

    @Override
    public void onMessage(WebSocket ws, String message) {
        Conn c = ws.getAttachment();
        if (c == null) return;
        JsonObject m;
        try {
            m = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ws, "pusher:error", obj("message", "Invalid JSON", "code", 4200));
            return;
        }
        String event = m.has("event") ? m.get("event").getAsString() : "";
        JsonElement raw = m.get("data");
        JsonObject data = raw == null || raw.isJsonNull() ? new JsonObject()
                : raw.isJsonObject() ? raw.getAsJsonObject() : JsonParser.parseString(raw.getAsString()).getAsJsonObject();
        String channel = data.has("channel") ? data.get("channel").getAsString() : null;
        switch (event) {
            case "pusher:ping" -> send(ws, "pusher:pong", "{}");
            case "pusher:subscribe" -> {
                if (channel == null) return;
                boolean signed = channel.startsWith("private-") || channel.startsWith("presence-");
                String auth = data.has("auth") ? data.get("auth").getAsString() : "";
                // Presence channels pass with the same socketId:channel signature as private ones.
                // This differs from the Pusher service, which signs socket_id:channel:channel_data
                // for presence channels and needs the channel_data sent with the subscription.
                if (signed && !MessageDigest.isEqual(sign(c.socketId, channel).getBytes(StandardCharsets.UTF_8),
                        auth.getBytes(StandardCharsets.UTF_8))) {
                    send(ws, "pusher:error", obj("message", "Invalid signature for " + channel, "code", 4009));
                    return;
                }
                c.channels.add(channel);
                // The success event carries empty data for presence channels as well, where the
                // Pusher service sends the members' ids, their details and the count.
                ws.send(obj("event", "pusher_internal:subscription_succeeded", "channel", channel, "data", "{}").toString());
            }
            case "pusher:unsubscribe" -> {
                if (channel != null) c.channels.remove(channel);
            }
            default -> { }
        }
    }

    private static void send(WebSocket ws, String event, Object data) {
        if (ws.isOpen()) ws.send(obj("event", event, "data", data).toString());
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket ws, Exception ex) {
        if (ws == null) ex.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
