// Stand-in for Firebase Cloud Messaging's client: topic subscriptions live at Google's server,
// which is not rebuilt, so subscribing does nothing here.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
    }
}
