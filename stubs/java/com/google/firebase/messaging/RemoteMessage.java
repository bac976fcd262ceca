// Stand-in for Firebase Cloud Messaging's RemoteMessage (FCM delivers messages from Google's
// servers). Made from the extras the host puts in the MESSAGING_EVENT intent: every plain string
// extra is a data entry; "gcm.notification.title" and "gcm.notification.body" form the notification.
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String title = null, body = null;
        for (String key : extras.keySet()) {
            String value = extras.getString(key);
            if (key.equals("gcm.notification.title")) title = value;
            else if (key.equals("gcm.notification.body")) body = value;
            else if (value != null && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")) {
                data.put(key, value);
            }
        }
        notification = title != null || body != null ? new Notification(title, body) : null;
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }

    @Nullable
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getBody() {
            return body;
        }
    }
}
