/*
 * Static logging wrappers over android.util.Log, with two overloads per level. One overload uses a
 * shared tag that setTag changes, and the other takes an explicit tag. Every method returns at
 * once while ENABLE is false, so nothing reaches the log.
 */
package com.talnoria.api.net;

import android.util.Log;

public class Debug {
    /**
     * A compile-time constant that gates all ten methods; setting it to true turns all of them on
     * together.
     */
    private static final boolean ENABLE = false;

    private static final String TAG = "NewBizPen_API";

    /**
     * Starts as TAG; setTag changes it process-wide for every later single-argument call.
     */
    private static String mTag = TAG;

    public static void setTag(String tag) {
        mTag = tag;
    }

    public static void logV(String msg) {
        if (!ENABLE)
            return;
        Log.v(mTag, msg);
    }

    public static void logV(String tag, String msg) {
        if (!ENABLE)
            return;
        Log.v(tag, msg);
    }

    public static void logD(String msg) {
        if (!ENABLE)
            return;
        Log.d(mTag, msg);
    }

    public static void logD(String tag, String msg) {
        if (!ENABLE)
            return;
        Log.d(tag, msg);
    }

    public static void logI(String msg) {
        if (!ENABLE)
            return;
        Log.i(mTag, msg);
    }

    public static void logI(String tag, String msg) {
        if (!ENABLE)
            return;
        Log.i(tag, msg);
    }

    public static void logE(String msg) {
        if (!ENABLE)
            return;
        Log.e(mTag, msg);
    }

    public static void logE(String tag, String msg) {
        if (!ENABLE)
            return;
        Log.e(tag, msg);
    }

    public static void logW(String msg) {
        if (!ENABLE)
            return;
        Log.w(mTag, msg);
    }

    public static void logW(String tag, String msg) {
        if (!ENABLE)
            return;
        Log.w(tag, msg);
    }
}
