package com.zenrira.ecabpassengerapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.content.Context;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import android.view.View;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyPath;

import com.google.gson.Gson;
import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;
import com.zenrira.ecabpassengerapp.API.ApiClient;
import com.zenrira.ecabpassengerapp.API.ApiService;
import com.zenrira.ecabpassengerapp.API.Requests.RegisterRequest;
import com.zenrira.ecabpassengerapp.API.Responses.RegisterResponse;
import com.zenrira.ecabpassengerapp.Model.Passenger;
import com.zenrira.ecabpassengerapp.Model.User;
import com.zenrira.ecabpassengerapp.Websocket.PusherManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import stub.server.StubServer;

/**
 * Shared by the job tests: one stand-in server for the whole test run (the app's Retrofit client is
 * a process-wide singleton, so its address must not change), pointed at by the app's two settings;
 * waiting on the main looper while the network answers; a fresh passenger signed in as
 * RegisterActivity signs one in.
 */
public final class TestSupport {
    private static StubServer server;
    private static final AtomicInteger PHONES = new AtomicInteger(10000000);

    private TestSupport() {
    }

    /**
     * The server, started on first use. Also pauses the Choreographer (Robolectric resets it for
     * each test): otherwise each frame advances the clock and an endless animation keeps the main
     * looper busy forever.
     */
    public static synchronized StubServer server() {
        ShadowChoreographer.setPaused(true);
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("ecab.server", server.baseUrl());
            System.setProperty("ecab.directions", server.baseUrl());
        }
        return server;
    }

    /** No request of the app's client is queued or running, and the main looper has run what they posted. */
    static boolean networkIdle() {
        okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        if (d.runningCallsCount() + d.queuedCallsCount() > 0) return false;
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the app's Pusher client holds a subscription the server confirmed. */
    static boolean subscribed(String channel) {
        try {
            Field f = PusherManager.class.getDeclaredField("pusher");
            f.setAccessible(true);
            Pusher pusher = (Pusher) f.get(PusherManager.getInstance());
            Channel ch = channel.startsWith("private-") ? pusher.getPrivateChannel(channel) : pusher.getChannel(channel);
            return ch != null && ch.isSubscribed();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app run 1.5 s, long enough for its server calls to be answered. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** A phone number no other test uses, as RegisterActivity sends it. */
    public static String newPhone() {
        return "+2519" + PHONES.incrementAndGet();
    }

    /** Registers a passenger on the stand-in server and stores the session as RegisterActivity does. */
    public static User signIn(String name, String phone, String password) {
        server();
        try {
            ApiService api = ApiClient.getRetrofit().create(ApiService.class);
            RegisterResponse body = api.registerUser(new RegisterRequest(name, "", phone, "passenger",
                    password, password, true)).execute().body();
            User user = body.getData().getUser();
            String token = body.getData().getToken();
            Passenger.savePassengerData(user, token);
            Context context = RuntimeEnvironment.getApplication();
            context.getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
                    .putString("token", token)
                    .putString("user", new Gson().toJson(user))
                    .putString("company_state", "none")
                    .putBoolean("is_employee", false)
                    .commit();
            return user;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric's legacy Path.op runs java.awt.geom.Area over Material's rounded outlines, which
     * takes many seconds per toggle-button click; Material unites each outline with a path that
     * draws nothing (legacy Path keeps it "not empty"). Such a union leaves the path as it is, as on
     * a device, so it is skipped. (Native graphics, where this is fast, has no Linux Arm build.)
     */
    @Implements(Path.class)
    public static class QuickPath extends ShadowLegacyPath {
        @RealObject
        private Path self;

        @Implementation
        @Override
        protected boolean op(Path path1, Path path2, Path.Op op) {
            RectF bounds = new RectF();
            path2.computeBounds(bounds, true);
            if (op != Path.Op.UNION || !bounds.isEmpty()) return super.op(path1, path2, op);
            if (path1 != self) self.set(path1);
            return true;
        }
    }

    /** The device's geocoder: every point lies on one named street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.US);
            a.setThoroughfare("Africa Avenue");
            a.setSubLocality("Kirkos");
            a.setLocality("Addis Ababa");
            a.setLatitude(lat);
            a.setLongitude(lng);
            return List.of(a);
        }
    }

    /** The device as a passenger holds it: location permission granted, location on, a last fix here. */
    public static void placeDevice(double lat, double lng, boolean gpsOn) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** A list row as the screen shows it: the list laid out at phone size first. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The text of a view (by id under a parent, null without the parent). */
    public static String text(View parent, int id) {
        return parent == null ? null : text(parent.findViewById(id));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
