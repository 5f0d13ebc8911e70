// Stand-in for FCM's RemoteMessage: a pushed message built from its data map (and optionally a
// sender and a notification part); the real SDK talks to its maker's servers. getNotification() is
// null for a data-only message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data) {
        this(null, data, null);
    }

    public RemoteMessage(String from, Map<String, String> data) {
        this(from, data, null);
    }

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    /** Never null; empty when the message has no data payload. */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        /**
         * The real Notification has no public constructor and carries more than a body, such as a
         * title.
         */
        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
