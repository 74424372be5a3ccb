package com.talnoria.newbizpen.util.helper.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnoria.newbizpen.NewBizPenApplication;

/**
 * Re-arms the study reminder alarms after a reboot. NewBizPenApplication enables this receiver
 * while reminders exist.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ((NewBizPenApplication) context.getApplicationContext()).setupNotifications();
        }
    }
}
