/**
 * Stand-in for Firebase Analytics' FirebaseAnalytics: logEvent writes the event to the log and
 * keeps the last ones in loggedEvents, as "name key=value, key=value" (keys sorted), where tests
 * read them (not the real SDK).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final int MAX_KEPT_EVENTS = 100;

    /** The last events logged, oldest first. */
    public static final List<String> loggedEvents = new ArrayList<>();

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder(name);
        if (params != null) {
            String separator = " ";
            for (String key : new TreeSet<>(params.keySet())) {
                event.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        Log.i(TAG, "logEvent: " + event);
        loggedEvents.add(event.toString());
        if (loggedEvents.size() > MAX_KEPT_EVENTS) {
            loggedEvents.remove(0);
        }
    }
}
