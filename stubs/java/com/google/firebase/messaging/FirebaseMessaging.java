/*
 * Stand-in for Firebase Cloud Messaging, which Maven Central does not serve. It sends and receives
 * nothing: it keeps the set of subscribed topics in memory and logs each call.
 */
package com.google.firebase.messaging;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<String>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Here this returns void at once, while Firebase returns an asynchronous Task.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
        Log.i(TAG, "subscribed to " + topic + ", topics " + topics);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        Log.i(TAG, "unsubscribed from " + topic + ", topics " + topics);
    }
}
