/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), which no registry serves. Starts the kits
 * given to it with the application context; sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = Collections.unmodifiableList(kits);
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            for (Kit kit : kits) {
                kit.start(appContext);
            }
            sInstance = new Fabric(Arrays.asList(kits));
        }
        return sInstance;
    }

    public List<Kit> getKits() {
        return mKits;
    }
}
