package com.zenrira.ecabpassengerapp.API;

import java.net.URI;

/**
 * Server addresses. Two settings, read only here as system properties: "ecab.server" (the ride
 * server, scheme://host[:port]) and "ecab.directions" (the Directions service). Everything else
 * (REST base, image base, Pusher host/port/TLS, broadcasting auth) is derived from "ecab.server".
 */
public final class ServerConfig {
    private static final String DEFAULT_SERVER = "https://rides.example";
    private static final String DEFAULT_DIRECTIONS = "https://maps.googleapis.com";

    private ServerConfig() {
    }

    /** scheme://host[:port] of the ride server, without a trailing slash. */
    public static String serverBase() {
        return stripSlash(System.getProperty("ecab.server", DEFAULT_SERVER));
    }

    /** REST base URL, ending in "/api/". */
    public static String apiBaseUrl() {
        return serverBase() + "/api/";
    }

    /** Prefix for image paths the server sends relative, ending in "/". */
    public static String storageBaseUrl() {
        return serverBase() + "/";
    }

    /** Pusher private-channel authorization endpoint. */
    public static String broadcastingAuthUrl() {
        return apiBaseUrl() + "broadcasting/auth";
    }

    public static String pusherHost() {
        return URI.create(serverBase()).getHost();
    }

    /** The server's port; 443 for https, 80 for http when none is given. */
    public static int pusherPort() {
        URI uri = URI.create(serverBase());
        if (uri.getPort() != -1) return uri.getPort();
        return pusherTls() ? 443 : 80;
    }

    public static boolean pusherTls() {
        return "https".equalsIgnoreCase(URI.create(serverBase()).getScheme());
    }

    /** scheme://host[:port] of the Directions service, without a trailing slash. */
    public static String directionsBase() {
        return stripSlash(System.getProperty("ecab.directions", DEFAULT_DIRECTIONS));
    }

    private static String stripSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
