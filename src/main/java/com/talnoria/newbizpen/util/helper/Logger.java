/*
 * Writes error-level messages to the Android log under one tag.
 */
package com.talnoria.newbizpen.util.helper;

import android.util.Log;

public class Logger {
    private static final String TAG = "NewBizPen";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
