/*
 * Keeps one process-wide Pusher client that connects to the host, ports and TLS setting from
 * ServerConfig as soon as the instance is built, and authorizes private channels through an
 * HttpAuthorizer aimed at the broadcasting auth URL. Channel names starting with passenger., user.
 * or driver. are given a private- prefix, and that normalized name keys both maps. bindEvent
 * subscribes when needed, wraps the caller's PusherEventListener in a channel listener and records
 * the wrapper so unbindEvent can detach it later. setAuthToken should run before private
 * subscriptions, and reset tears everything down so the next getInstance builds a fresh client.
 */
package com.zenrira.ecabpassengerapp.Websocket;

import android.util.Log;

import com.zenrira.ecabpassengerapp.API.ServerConfig;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PrivateChannel;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.pusher.client.util.HttpAuthorizer;

import java.util.HashMap;
import java.util.Map;

public class PusherManager {
    private static final String HOST = ServerConfig.pusherHost();
    /**
     * Both ports read the same setting, so plain and TLS WebSocket connections use one port.
     */
    private static final int HTTPPORT = ServerConfig.pusherPort();
    private static final int HTTPSPORT = ServerConfig.pusherPort();
    private static final String PUSHER_KEY = "YOUR_PUSHER_APP_KEY";

    private static PusherManager instance;
    private final Pusher pusher;
    /**
     * Channel objects keyed by the normalized name, including any private- prefix; a key here
     * means the channel was already subscribed.
     */
    private final Map<String, Channel> subscribedChannels = new HashMap<>();
    /**
     * Per channel, maps each event name to the wrapper bound for it; unbind must pass this same
     * wrapper instance, so it is kept here.
     */
    private final Map<String, Map<String, SubscriptionEventListener>> eventListeners = new HashMap<>();

    // Kept as a field so the auth headers can be updated later
    private final HttpAuthorizer authorizer;

    private PusherManager() {
        PusherOptions options = new PusherOptions();
        options.setCluster(null); // no cluster: connect to the custom host
        options.setHost(HOST);
        options.setWsPort(HTTPPORT);
        options.setWssPort(HTTPSPORT);
        options.setEncrypted(ServerConfig.pusherTls());
        options.setUseTLS(ServerConfig.pusherTls());       // TLS when the server setting is https

        // Private channel auth goes to the same server (ServerConfig). Until setAuthToken supplies
        // headers, auth requests carry none.
        String authUrl = ServerConfig.broadcastingAuthUrl();
        // Created before the Pusher client because it has to be in the options the client is built
        // with.
        authorizer = new HttpAuthorizer(authUrl);

        options.setAuthorizer(authorizer);

        pusher = new Pusher(PUSHER_KEY, options);
        // Connecting here means the first getInstance call already opens the socket; the listener
        // only logs, for every state change.
        pusher.connect(new ConnectionEventListener() {
            @Override
            public void onConnectionStateChange(ConnectionStateChange change) {
                Log.i("Pusher", "State changed to " + change.getCurrentState());
            }

            @Override
            public void onError(String message, String code, Exception e) {
                Log.e("Pusher", "Error: " + message + " Code: " + code);
            }
        }, ConnectionState.ALL);
    }


    public void connect() {
        // Reconnects only from DISCONNECTED; in any other state, such as CONNECTING or CONNECTED,
        // the call does nothing.
        if (pusher.getConnection().getState() == ConnectionState.DISCONNECTED) {
            pusher.connect();
        }
    }


    // Sets the bearer token sent with private channel auth requests
    public void setAuthToken(String token) {
        // The headers are rebuilt on each call from just these two entries, and only auth requests
        // made afterwards carry them; a null token still yields the value Bearer null.
        java.util.Map<String, String> headers = new java.util.HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        headers.put("Accept", "application/json");
        authorizer.setHeaders(headers);
    }


    public static synchronized PusherManager getInstance() {
        // Lazily builds the single instance; synchronized so two first callers cannot both
        // construct a client.
        if (instance == null) {
            instance = new PusherManager();
        }
        return instance;
    }


    public static synchronized void reset() {
        // disconnect runs before the reference is dropped, so the old client's subscriptions and
        // socket are closed; the next instance gets a new authorizer without headers, so
        // setAuthToken has to be called again.
        if (instance != null) {
            instance.disconnect();
            instance = null; // clear the singleton
        }
        Log.i("Pusher", "PusherManager reset — singleton cleared.");
    }


    public void subscribeToChannel(String channelName) {
        // Ensure private- prefix for user, passenger, or driver channels
        if ((channelName.startsWith("passenger.") || channelName.startsWith("user.") || channelName.startsWith("driver.")) && !channelName.startsWith("private-")) {
            channelName = "private-" + channelName;
        }

        // Returning early on a repeat keeps the channel's listener map; storing a new empty map
        // below would otherwise drop bound wrappers.
        if (subscribedChannels.containsKey(channelName)) {
            Log.d("Pusher", "ℹ️ Already subscribed to channel: " + channelName);
            return;
        }

        Channel channel;
        // Copy needed because channelName is reassigned above, so the anonymous listener cannot
        // capture it.
        String finalChannelName = channelName;

        if (channelName.startsWith("private-")) {
            // This listener only logs auth and subscription outcomes; event data reaches callers
            // through the wrappers that bindEvent adds.
            channel = pusher.subscribePrivate(channelName, new PrivateChannelEventListener() {
                @Override
                public void onAuthenticationFailure(String message, Exception e) {
                    Log.e("PusherAuth", "❌ Auth failure for " + finalChannelName);
                    Log.e("PusherAuth", "Reason: " + message);
                    if (e != null) {
                        Log.e("PusherAuth", "Exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSubscriptionSucceeded(String channelName) {
                    Log.i("Pusher", "✅ Private subscription succeeded: " + channelName);
                }

                @Override
                public void onEvent(PusherEvent event) {
                    Log.d("Pusher", "📩 Event received on " + finalChannelName + ": " + event.getEventName());
                }
            });
        } else {
            // Public channels are subscribed with no listener; callers get events only after
            // bindEvent binds one.
            channel = pusher.subscribe(channelName);
            Log.i("Pusher", "✅ Public subscription requested: " + channelName);
        }

        // store subscription and event map
        subscribedChannels.put(channelName, channel);
        // Each newly subscribed channel starts with an empty event map, which bindEvent later
        // fills.
        eventListeners.put(channelName, new HashMap<>());
    }



    /**
     * Bind event listener to a channel
     */
    public void bindEvent(String channelName, String eventName, PusherEventListener listener) {
        // Ensure private- prefix consistency
        if ((channelName.startsWith("passenger.") || channelName.startsWith("user.") || channelName.startsWith("driver.")) && !channelName.startsWith("private-")) {
            // Normalizing here as well keeps the map lookups below on the same key that
            // subscribeToChannel stored.
            channelName = "private-" + channelName;
        }

        // Repeated calls return early once the channel is stored, so this only subscribes on first
        // use.
        subscribeToChannel(channelName);

        Channel channel = subscribedChannels.get(channelName);
        if (channel == null) return;

        // Only the first listener for an event name on a channel is bound; a later call with
        // another listener for the same event is ignored until unbindEvent removes the first.
        if (!eventListeners.get(channelName).containsKey(eventName)) {
            // If channel is private, bind through PrivateChannelEventListener
            SubscriptionEventListener wrappedListener;

            // A pusher-java private channel rejects binding any listener that is not a
            // PrivateChannelEventListener, so the wrapper's type follows the channel's.
            if (channel instanceof PrivateChannel) {
                String finalChannelName = channelName;
                wrappedListener = new PrivateChannelEventListener() {
                    @Override
                    public void onAuthenticationFailure(String message, Exception e) {
                        Log.e("Pusher", "Auth Failure in listener for " + finalChannelName + ": " + message);
                    }

                    @Override
                    public void onSubscriptionSucceeded(String channelName) {
                        Log.d("Pusher", "Subscription succeeded in listener for " + channelName);
                    }

                    @Override
                    public void onEvent(PusherEvent event) {
                        Log.i("Pusher", "📡 Event [" + eventName + "]: " + event.getData());
                        // Only the event data string is passed on; the caller does not receive the
                        // event or channel name.
                        listener.onEventReceived(event.getData());
                    }
                };
            } else {
                // Public channel: use SubscriptionEventListener
                wrappedListener = event -> {
                    Log.i("Pusher", "📡 Event [" + eventName + "]: " + event.getData());
                    listener.onEventReceived(event.getData());
                };
            }

            // The same wrapper object is bound and stored, so unbindEvent can hand the identical
            // instance back to unbind.
            channel.bind(eventName, wrappedListener);
            eventListeners.get(channelName).put(eventName, wrappedListener);
        }
    }


    /**
     * No prefix normalization happens here, so callers must pass the full name such as
     * private-driver.42; an unknown channel or event does nothing.
     */
    public void unbindEvent(String channelName, String eventName) {
        if (subscribedChannels.containsKey(channelName)) {
            SubscriptionEventListener listener = eventListeners.get(channelName).remove(eventName);
            if (listener != null) {
                subscribedChannels.get(channelName).unbind(eventName, listener);
                Log.i("Pusher", "Unbound event: " + eventName + " from channel: " + channelName);
            }
        }
    }

    /**
     * Also takes the full prefixed name; dropping the listener map means a later bindEvent
     * resubscribes and binds afresh.
     */
    public void unsubscribeChannel(String channelName) {
        if (subscribedChannels.containsKey(channelName)) {
            pusher.unsubscribe(channelName);
            subscribedChannels.remove(channelName);
            eventListeners.remove(channelName);
            Log.i("Pusher", "Unsubscribed from channel: " + channelName);
        }
    }

    public void disconnect() {
        // Each channel is unsubscribed before the socket closes, then both maps are cleared; the
        // singleton reference itself remains until reset.
        for (String name : subscribedChannels.keySet()) {
            pusher.unsubscribe(name);
        }
        pusher.disconnect();
        subscribedChannels.clear();
        eventListeners.clear();
        Log.i("Pusher", "Pusher disconnected.");
    }
}
