// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging.
// With no messaging backend here, subscribing to a topic records it in this instance's set of
// topics (and the log, tag "FirebaseMessaging"); the returned task succeeds.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static FirebaseMessaging instance;
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null)
            instance = new FirebaseMessaging();
        return instance;
    }

    /**
     * Any topic is recorded and the task succeeds, even a name that Firebase Cloud Messaging would
     * refuse as malformed.
     */
    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        Log.i(TAG, "Subscribed to topic: " + topic);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
