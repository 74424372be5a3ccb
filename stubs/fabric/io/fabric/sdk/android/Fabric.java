/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), which no registry serves. Starts the kits
 * given to it with the application context; sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric sInstance;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            for (Kit kit : kits) {
                kit.start(appContext);
            }
            sInstance = new Fabric();
        }
        return sInstance;
    }
}
