/*
 * Static helpers used across the app's screens: decoding route polylines into map points, turning
 * server image paths into full URLs, drawing marker icons at a fixed pixel size, copying a picked
 * image into app storage, and posting ride notifications built from custom layouts. The methods
 * share no mutable state, and only the constants below are common to them. getImageUrl reads
 * ServerConfig on each call, so it follows whatever "ecab.server" holds at that moment. Each
 * method stands alone and can be called in any order.
 */
package com.zenrira.ecabpassengerapp.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.zenrira.ecabpassengerapp.API.ServerConfig;
import com.zenrira.ecabpassengerapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * Channel id for every notification that showNotification posts.
     */
    private static final String CHANNEL_ID = "ecab_rides_v1";
    /**
     * Request code sent with the POST_NOTIFICATIONS request, so the activity can match the answer
     * it receives in onRequestPermissionsResult.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST = 1001;

    /** Fills the two custom notification views before the notification is posted. */
    public interface NotificationViewsCallback {
        void onViews(RemoteViews smallView, RemoteViews largeView);
    }

    /** Decodes an encoded polyline (Google's polyline algorithm, 1e5 precision). */
    public static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        // lat and lng are running totals in units of 1e-5 degrees. Each encoded pair is a delta
        // from the previous point, so the totals are never reset between points.
        int index = 0, lat = 0, lng = 0;
        // An empty string gives an empty list. A string cut off inside a value makes charAt throw
        // StringIndexOutOfBoundsException.
        while (index < encoded.length()) {
            int shift = 0, result = 0, b;
            do {
                // After subtracting 63, each character carries 5 payload bits. Bit 0x20 means
                // another chunk follows, and the chunks fill result starting from the low bits.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit holds the sign: result 4 gives +2, and result 3 gives ~1, which is
            // -2.
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            // shift and result must start again from zero for the longitude, which uses the same
            // chunking.
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            // The totals are turned back into degrees, so a latitude total of 903000 becomes 9.03.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }

    /** Full image URL: http(s) URLs are kept, server paths get the server's storage base. */
    public static String getImageUrl(String path) {
        // startsWith("http") keeps both http and https URLs unchanged, and null comes back as
        // null.
        if (path == null || path.startsWith("http")) return path;
        // The leading slash is dropped because storageBaseUrl already ends in "/". So "/img/a.jpg"
        // becomes the base followed by "img/a.jpg", with no double slash.
        return ServerConfig.storageBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** A map marker icon drawn from a drawable (vectors too) at the given pixel size. */
    public static BitmapDescriptor resizedBitmapDescriptor(Context context, int drawableRes, int widthPx, int heightPx) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // The bitmap always has the requested size. A missing drawable therefore yields a
        // transparent marker of that size rather than an exception.
        Bitmap bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            // setBounds scales the drawable, vectors included, so it fills the whole bitmap.
            drawable.setBounds(0, 0, widthPx, heightPx);
            drawable.draw(new Canvas(bitmap));
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /** Copies the image into the app's files dir (overwriting fileName); its Uri, or null on failure. */
    public static Uri saveImageToInternalStorage(Context context, Uri source, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (InputStream in = context.getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(file, false)) {
            // openInputStream can return null, and then no Uri is returned.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The returned value is a file Uri for the copy inside getFilesDir(), not the source
            // Uri.
            return Uri.fromFile(file);
        } catch (Exception e) {
            // Any failure, such as an unreadable source or a failed write, is logged and reported
            // as null instead of being thrown.
            Log.e(TAG, "Could not save image", e);
            return null;
        }
    }

    /**
     * Posts a ride notification with custom small and large views on the "ecab_rides_v1" channel;
     * the callback fills the views. On Android 13+ without POST_NOTIFICATIONS the permission is
     * requested instead and nothing is posted.
     */
    public static void showNotification(Activity activity, Context context, int smallLayout, int largeLayout,
                                        NotificationViewsCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // The permission is only requested here. This notification is not kept, so a caller
            // has to call again after the user grants the permission.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_REQUEST);
            return;
        }
        RemoteViews smallView = new RemoteViews(context.getPackageName(), smallLayout);
        RemoteViews largeView = new RemoteViews(context.getPackageName(), largeLayout);
        // The callback runs before the builder takes the views, so whatever it sets on them is
        // what the notification shows.
        callback.onViews(smallView, largeView);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_car)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(smallView)
                .setCustomBigContentView(largeView)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        // The id is the current time in milliseconds cast to an int. Notifications posted in
        // different milliseconds therefore get different ids and do not replace one another.
        NotificationManagerCompat.from(context).notify((int) System.currentTimeMillis(), builder.build());
    }
}
