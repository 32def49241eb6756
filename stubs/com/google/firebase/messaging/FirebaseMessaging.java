// Stand-in for Firebase Cloud Messaging (Google's push service, which can't be had here): see README.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/** Keeps the topics this device is subscribed to. */
public class FirebaseMessaging {
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Set<String> getTopics() {
        return new TreeSet<>(topics);
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(checked(topic));
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(checked(topic));
    }

    /** Takes "/topics/name" as "name"; refuses a name outside the allowed format. */
    private static String checked(String topic) {
        if (topic != null && topic.startsWith("/topics/")) {
            Log.w("FirebaseMessaging", "Format /topics/topic-name is deprecated. Only 'topic-name' should be used.");
            topic = topic.substring("/topics/".length());
        }
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
        }
        return topic;
    }
}
