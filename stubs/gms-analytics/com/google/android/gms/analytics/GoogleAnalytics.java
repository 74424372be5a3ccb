/*
 * Stand-in for Google Analytics of Play services (com.google.android.gms.analytics), which no
 * registry serves. Sends nothing: each tracker writes its hits to the Android log.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        // Hits are logged as they are sent: there is no queue to dispatch.
    }

    /**
     * A tracker configured by an XML resource; the resource id is kept as its tracking id.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(String.valueOf(configResId));
    }
}
