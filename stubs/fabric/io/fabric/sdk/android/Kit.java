/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android), which no registry serves: a part that
 * Fabric.with starts with the application context.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    private Context mContext;

    void start(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
