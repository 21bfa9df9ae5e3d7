// Stand-in for a Firebase push message (com.google.firebase.messaging.RemoteMessage); outside code,
// not bundled. Plain: a value object the host/tests build and hand to onMessageReceived.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final String from;
    private final Notification notification;

    public RemoteMessage(String from, Notification notification) {
        this.from = from;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    /** The message's notification part; null when the message has none. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String tag;
        private final String icon;

        public Notification(String title, String body, String tag, String icon) {
            this.title = title;
            this.body = body;
            this.tag = tag;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTag() {
            return tag;
        }

        public String getIcon() {
            return icon;
        }
    }
}
