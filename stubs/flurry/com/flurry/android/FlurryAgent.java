/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent), which no registry serves.
 * Sends nothing: with logging on (the Builder's default) it writes each event, timed-event start
 * and end and the user id to the Android log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static boolean sLogEnabled = true;

    private FlurryAgent() {
    }

    private static synchronized void log(String line) {
        if (sLogEnabled) {
            Log.i(TAG, line);
        }
    }

    public static void logEvent(String eventId) {
        log("event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("event " + eventId + " " + parameters);
    }

    public static void logEvent(String eventId, boolean timed) {
        log((timed ? "timed event " : "event ") + eventId);
    }

    public static void endTimedEvent(String eventId) {
        log("end of timed event " + eventId);
    }

    public static void setUserId(String userId) {
        log("user id " + userId);
    }

    public static class Builder {
        private boolean mLogEnabled = true;

        public Builder withLogEnabled(boolean enabled) {
            mLogEnabled = enabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public void build(Context context, String apiKey) {
            synchronized (FlurryAgent.class) {
                sLogEnabled = mLogEnabled;
            }
            log("started with key " + apiKey);
        }
    }
}
