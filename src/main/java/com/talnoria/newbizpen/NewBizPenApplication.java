/*
 * Sets up app-wide services when the process starts: crash reporting, the MireZa context, the
 * Google Analytics tracker, the file downloader and Flurry. It also rebuilds the weekly reminder
 * alarms from the notifications stored in the database. setupNotifications first cancels every
 * alarm that a stored notification could own. It then arms one weekly repeating alarm for each
 * enabled notification and each selected weekday, and turns the boot receiver on or off depending
 * on whether any notification is stored. Each alarm's PendingIntent is keyed by the request code
 * 10000 * _id + weekday, and cancelNotification rebuilds those same codes to remove one
 * notification's alarms.
 */
package com.talnoria.newbizpen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.cylazo.mireza4.main.MireZaSettings;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.liulishuo.filedownloader.FileDownloader;
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.db.data.Notification;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.alarm.AlarmBroadcastReceiver;
import com.talnoria.newbizpen.util.helper.alarm.BootReceiver;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;

/** An application class for the NewBizPen application */
public class NewBizPenApplication extends MultiDexApplication {

    public NewBizPenApplication() {}

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // MireZa setting
        MireZaSettings.setContext(getApplicationContext());

        // alarm setting
        setupNotifications();


        // google analytics setting
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // The dispatch period is in seconds, so hits are batched and sent every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        // The first call creates and caches the tracker, and the next three calls configure that
        // shared instance.
        mTracker = getDefaultTracker();
        mTracker.enableExceptionReporting(true);
        mTracker.enableAdvertisingIdCollection(true);
        // Screen views are not recorded automatically, so each screen must report itself, as the
        // web activities do through GAHelper.
        mTracker.enableAutoActivityTracking(false);


        /* file setting */
        FileDownloader.init(getApplicationContext());

        // flurry agent setting
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .withCaptureUncaughtExceptions(false)
                .build(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * @return the {@link Tracker} for this app, creating it if necessary.
     */
    public synchronized Tracker getDefaultTracker() {
        // This is synchronized so that concurrent first calls build only one tracker. The stored
        // user id is read only at creation, so a later change to "user_id" does not reach a
        // tracker that already exists.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            String user_id = SharedPreferenceHelper.loadString(this, "user_id", "");
            mTracker = analytics.newTracker(R.xml.global_tracker);
            // With the empty default (no id saved), no &uid is attached.
            if(!Strings.isNullOrEmpty(user_id)) {
                mTracker.set("&uid", user_id);
            }
        }
        return mTracker;
    }


    /**
     * Any exception, including a database failure, is caught and printed here, which can leave
     * alarms partly cancelled or partly re-armed.
     */
    public void setupNotifications() {
        try {
            ArrayList<Notification> mNotificationList = DBPool.getInstance(getApplicationContext()).getNotifications();

            // cancel previous alarm
            Debug.logE("TAG", "canceling all notifications...");
            AlarmManager mAlarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

            for (Notification notification : mNotificationList) {
                // daysOfWeek is a bitmask with one bit per weekday. log2(dow) + 1 turns the bits
                // 1..64 into 1..7, matching Calendar.DAY_OF_WEEK (1 is Sunday). For example, dow 8
                // gives log2 = 3, so weekDay is 4 (Wednesday).
                for (int dow : new int[] {1, 2, 4, 8, 16, 32, 64}) {
                    if ((notification.daysOfWeek & dow) > 0) {
                        int weekDay = (int)(Math.log(dow) / Math.log(2)) + 1;
                        Intent intent = new Intent(this, AlarmBroadcastReceiver.class);
                        PendingIntent sender = PendingIntent
                                .getBroadcast(this, 10000 * notification._id + weekDay, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        try {
                            // Each cancel has its own try, so one failure does not stop the
                            // remaining days.
                            mAlarmManager.cancel(sender);
                        } catch (Exception e) {
                            Debug.logE("TAG", "notification was not canceled - " + e.toString());
                        }
                    }
                }
            }

            Debug.logE("TAG", "setting up notifications..." + mNotificationList);
            // The boot receiver is enabled whenever any notification is stored, even one that is
            // switched off.
            if (mNotificationList.size() > 0) {
                // enable boot receiver
                ComponentName mReceiver = new ComponentName(this.getApplicationContext(), BootReceiver.class);
                PackageManager pm = this.getApplicationContext().getPackageManager();
                pm.setComponentEnabledSetting(mReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                // set alarm for all saved notifications
                for (Notification notification : mNotificationList) {
                    // Switched-off notifications were already cancelled above and are not re-armed
                    // here.
                    if (!notification.on) continue;

                    for (int dow : new int[] {1, 2, 4, 8, 16, 32, 64}) {
                        if ((notification.daysOfWeek & dow) > 0) {
                            // Starts from today at the saved hour and minute, with seconds and
                            // milliseconds cleared.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, notification.hour);
                            calendar.set(Calendar.MINUTE, notification.minute);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);


                            int weekDay = (int)(Math.log(dow) / Math.log(2)) + 1;
                            // delta is the number of days forward to the target weekday, in the
                            // range 0..6. For example, from Friday (6) to Monday (2): (7 + 2 - 6)
                            // % 7 = 3.
                            int delta = (7 + weekDay - calendar.get(Calendar.DAY_OF_WEEK)) % 7;
                            calendar.add(Calendar.SECOND, 60 * 60 * 24 * delta);

                            // move time to future if needed
                            if (calendar.compareTo(Calendar.getInstance()) < 0) {
                                calendar.add(Calendar.SECOND, 60 * 60 * 24 * 7);
                            }

                            Debug.logE("TAG", String.format("scheduling repeating notification for dow: %d (%04d-%02d-%02d %02d:%02d ~)",
                                    weekDay, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DATE),
                                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

                            Intent i = new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);
                            PendingIntent pi = PendingIntent
                                    .getBroadcast(this, 10000 * notification._id + weekDay, i, PendingIntent.FLAG_UPDATE_CURRENT);
                            long interval = AlarmManager.INTERVAL_DAY*7;
                            // RTC_WAKEUP uses wall-clock time and wakes the device, and the alarm
                            // repeats every 7 days from that first firing.
                            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pi);
                        }
                    }
                }
            } else {
                // disable boot receiver
                ComponentName mReceiver = new ComponentName(this.getApplicationContext(), BootReceiver.class);
                PackageManager pm = this.getApplicationContext().getPackageManager();
                // With no notifications stored, the boot receiver is disabled. DONT_KILL_APP keeps
                // the running process alive while the component state changes.
                pm.setComponentEnabledSetting(mReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This cancels only the weekdays set in the given daysOfWeek, so the caller must pass the mask
     * that was used when the alarms were scheduled.
     */
    public void cancelNotification(Notification notification) {
        Debug.logE("TAG", String.format("canceling repeating notification (%02d:%02d ~)",
                notification.hour, notification.minute));

        AlarmManager mAlarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        for (int dow : new int[] {1, 2, 4, 8, 16, 32, 64}) {
            if ((notification.daysOfWeek & dow) > 0) {
                int weekDay = (int)(Math.log(dow) / Math.log(2)) + 1;

                Debug.logE("TAG", "canceling notification for weekday: " + weekDay);
                Intent intent = new Intent(this, AlarmBroadcastReceiver.class);
                PendingIntent sender = PendingIntent
                        .getBroadcast(this, 10000*notification._id+weekDay, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    mAlarmManager.cancel(sender);
                } catch (Exception e) {
                    Debug.logE("TAG", "notification was not canceled - " + e.toString());
                }
            }
        }
    }

}
