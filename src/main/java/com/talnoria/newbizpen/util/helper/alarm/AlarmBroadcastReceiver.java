/*
 * Posts a notification each time this receiver gets a broadcast. onReceive builds the
 * notification's title and body from string resources, points its tap action at MainActivity
 * behind a back stack, and posts it under a fixed id. The intent carries a flag extra that marks
 * the launch as coming from a notification.
 */
package com.talnoria.newbizpen.util.helper.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.db.data.Updown;

import java.util.ArrayList;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    private ArrayList<Updown> random;

    /**
     * Using one shared id means a second alarm replaces the notification already shown instead of
     * adding another one.
     */
    public static final int NOTIFICATION_ID = 144445;
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.activity_push_notification_alarm_msg))
                .setContentText(context.getString(R.string.activity_push_notification_alarm_msg_touch));

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("INTENT_EXTRA_LIST", random);
        notificationIntent.putExtra("INTENT_EXTRA_NOTIFICATION", true);

        // The builder puts MainActivity's declared parent activities before it, so Back from the
        // opened screen walks up that chain.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        // With request code 0 and FLAG_UPDATE_CURRENT, a later alarm reuses the same PendingIntent
        // and overwrites its extras rather than creating a second one.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        builder.setContentIntent(resultPendingIntent);
        // Auto-cancel dismisses the notification as soon as the user taps it.
        builder.setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NOTIFICATION_ID allows the notification to be updated later on.
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }

}
