package com.veldaza.player.bratetix.util;

import android.util.Log;

import com.veldaza.player.bratetix.PlayerDefines;

/**
 * Log of the player library; silent unless PlayerDefines.DEBUG is set.
 */
public class Debug {
    private static final String TAG = "BratetixPlayer";

    public static void log(String msg) {
        if (!PlayerDefines.DEBUG)
            return;
        Log.d(TAG, msg);
    }
}
