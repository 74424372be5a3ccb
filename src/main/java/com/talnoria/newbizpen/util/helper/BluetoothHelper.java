/*
 * Reports the first problem found, checked in a fixed order. A device that lacks Bluetooth LE gets
 * BT_LE_NOT_SUPPORTED even when its adapter is switched off.
 */
package com.talnoria.newbizpen.util.helper;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

public class BluetoothHelper {
    public enum BTState {
        BT_ENABLED, BT_DISABLED, BT_NOT_SUPPORTED, BT_LE_NOT_SUPPORTED
    }

    /**
     * No adapter → BT_NOT_SUPPORTED; no Bluetooth LE → BT_LE_NOT_SUPPORTED; adapter off →
     * BT_DISABLED; else BT_ENABLED.
     */
    public static BTState checkBTState(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return BTState.BT_NOT_SUPPORTED;
        }
        // This must come before the isEnabled check. An LE-less device with its adapter on
        // therefore never reports BT_ENABLED.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return BTState.BT_LE_NOT_SUPPORTED;
        }
        if (!adapter.isEnabled()) {
            return BTState.BT_DISABLED;
        }
        return BTState.BT_ENABLED;
    }
}
