/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent), which no registry serves.
 * Sends nothing: events, timed-event ends and the user id are kept in memory.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    /** One logged event: its name and parameters (empty when none were given). */
    private static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params == null ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(params));
        }
    }

    private static final List<Event> sEvents = new ArrayList<>();
    private static final List<String> sEndedTimedEvents = new ArrayList<>();
    private static String sUserId;
    private static String sApiKey;

    private FlurryAgent() {
    }

    public static synchronized void logEvent(String eventId) {
        sEvents.add(new Event(eventId, null));
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        sEvents.add(new Event(eventId, parameters));
    }

    public static synchronized void endTimedEvent(String eventId) {
        sEndedTimedEvents.add(eventId);
    }

    public static synchronized void setUserId(String userId) {
        sUserId = userId;
    }

    public static class Builder {
        private boolean mLogEnabled = true;
        private boolean mCaptureUncaughtExceptions = true;

        public Builder withLogEnabled(boolean enabled) {
            mLogEnabled = enabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            mCaptureUncaughtExceptions = capture;
            return this;
        }

        public void build(Context context, String apiKey) {
            synchronized (FlurryAgent.class) {
                sApiKey = apiKey;
            }
        }
    }
}
