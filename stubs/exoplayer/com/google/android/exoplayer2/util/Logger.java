/*
 * Stand-in for ExoPlayer 2 (early 2.x API, as com.bratetix.sdk.media.ExoMediaPlayer calls it).
 * That ExoPlayer (a fork: setPlaybackSpeed, util.Logger) is not served by Maven Central; only the
 * members the SDK calls are here.
 */
package com.google.android.exoplayer2.util;

import android.util.Log;

/** The fork's levelled log: a message is written when its level is 0 (verbose) or above. */
public final class Logger {
    private Logger() {
    }

    public static void v(int level, String tag, String msg) {
        if (level >= 0)
            Log.v(tag, msg);
    }

    public static void d(int level, String tag, String msg) {
        if (level >= 0)
            Log.d(tag, msg);
    }
}
