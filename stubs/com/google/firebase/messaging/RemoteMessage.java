// Stand-in for Firebase Cloud Messaging's client: a received message, read from the extras the
// messaging host delivers (the notification's tag under gcm.notification.tag).
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public Notification getNotification() {
        return new Notification();
    }

    public class Notification {
        public String getTag() {
            return data.getString("gcm.notification.tag");
        }
    }
}
