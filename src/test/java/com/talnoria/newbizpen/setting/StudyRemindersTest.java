/*
 * Drives the study-reminder screens and the app's alarm setup under Robolectric, and each test
 * starts from a fresh database. The first test goes from the main screen's tab at index 3 to the
 * reminder list. There it adds, edits and removes reminders through the editor and a swipe, then
 * reads back the weekly alarms that are left. The other tests check the ten-reminder cap, that a
 * fired alarm posts a notification whose tap reopens the main screen on page 3, and that a boot
 * broadcast arms the stored reminders again. Screens opened through opened() are collected in
 * screens so end() can tear them down.
 */
package com.talnoria.newbizpen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.talnoria.api.net.TestServer;
import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.NewBizPenApplication;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.ViewPageSelectEvent;
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.db.DBPoolTest;
import com.talnoria.newbizpen.util.helper.alarm.AlarmBroadcastReceiver;
import com.talnoria.newbizpen.util.helper.alarm.BootReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyRemindersTest {
    /**
     * Shared app driver: the application, idling, taps and dialogs all go through it, and end()
     * releases it after each test.
     */
    private final AppStart start = new AppStart();
    /**
     * Every controller built by opened(), in the order it was opened; end() walks it backwards so
     * later screens close before the ones beneath them.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private AlarmManager alarms;
    /**
     * Page indexes received by onPage while this instance is registered on the default EventBus.
     */
    private final List<Integer> pages = new ArrayList<>();

    /** Each test is a new install: the DB singleton of an earlier test's files goes. */
    @Before
    public void newInstall() {
        DBPoolTest.endProcess();
        start.print = false;
        // Alarm service of the test application; its shadow lists the alarms the app has set.
        alarms = (AlarmManager) start.app.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void end() {
        // Only the notification test registers, and unregistering keeps this instance from
        // receiving events after its test.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Editors that save() already destroyed are still in the list, so finished controllers
            // are skipped and each activity is destroyed once.
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        start.end();
        DBPoolTest.endProcess();
    }

    @Subscribe
    public void onPage(ViewPageSelectEvent event) {
        // Records each page selection that is posted; the notification test checks which pages
        // appear.
        pages.add(event.selectIndex);
    }

    /** Opens the activity started last, as the system does. */
    private <T extends Activity> ActivityController<T> opened(Class<T> type) {
        // Takes the oldest start not yet consumed, so any earlier starts must be cleared or
        // consumed first or the class check fails.
        Intent intent = shadowOf(start.app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the captured intent passes its extras to the activity, and setup runs it
        // through create, start and resume.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        // Runs what the new screen posted to the main looper before the test reads it.
        start.idle(0);
        return screen;
    }

    /** The rows as the list shows them: title, time and days, on/off icon. */
    private static List<String> rows(Activity list) {
        ListView view = list.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter build a fresh row for each position, so every
            // row is read, including rows the list has not laid out.
            View row = view.getAdapter().getView(i, null, view);
            ImageView icon = row.findViewById(R.id.notification_list_enabled);
            rows.add(((TextView) row.findViewById(R.id.notification_list_title)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.notification_list_daytime)).getText() + " / "
                    + (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.comm_ic_on ? "on" : "off"));
        }
        return rows;
    }

    /** Saves the editor and comes back to the list. */
    private void save(ActivityController<PushNotificationSettingActivity> list, ActivityController<PushNotificationAddActivity> editor) {
        start.tap(editor.get(), R.id.SaveTxt);
        // A save that leaves the editor open fails the test here.
        assertTrue(editor.get().isFinishing());
        editor.pause().stop().destroy();
        // Brings the list back through restart and resume, as returning from the editor would, so
        // rows() reads what the list shows after that return.
        list.restart().resume();
        start.idle(0);
    }

    private void swipe(ListView view, int position) {
        // The list has no size until laid out; a 480 by 800 layout creates the child views that
        // getChildAt needs.
        view.layout(0, 0, 480, 800);
        View row = view.getChildAt(position);
        // Touches the vertical middle of the row; a row with top 100 and height 80 gives y 140.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All four events share the down time t and move right from x 10 to 400 over 150 ms, a
        // horizontal swipe across that row.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 400, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 400, y, 0));
        start.idle(0);
    }

    @Test
    public void remindersFromTheVocabularyTabGetDefaultsAreAddedEditedDeletedAndArmedWeekly() throws Exception {
        MainActivity main = (MainActivity) start.toMain();
        // Drops the starts of the launch flow so opened() sees the reminder list's intent first.
        shadowOf(start.app).clearNextStartedActivities();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        start.idle(0);
        main.findViewById(R.id.relativeLayoutMiddle).performClick();
        ActivityController<PushNotificationSettingActivity> list = opened(PushNotificationSettingActivity.class);
        // A fresh install lists three default reminders, each on and set for Monday to Saturday.
        assertEquals(Arrays.asList("기상 미션 / 오전 07:00 | 월, 화, 수, 목, 금, 토요일 / on",
                "점심 미션 / 오후 12:30 | 월, 화, 수, 목, 금, 토요일 / on",
                "저녁 미션 / 오후 06:30 | 월, 화, 수, 목, 금, 토요일 / on"), rows(list.get()));

        start.tap(list.get(), R.id.btnPushAdd);
        // The list is paused and stopped, as when the editor covers it; save() later restarts it.
        list.pause().stop();
        ActivityController<PushNotificationAddActivity> editor = opened(PushNotificationAddActivity.class);
        EditText name = editor.get().findViewById(R.id.idNotiNameText);
        // A new reminder comes with a suggested name.
        assertEquals("알림3", name.getText().toString());
        name.setText("영단어 100% 복습");
        // Toggles notification_dow_1 and notification_dow_4 are switched on; the list and the
        // alarms below read them as Sunday and Wednesday.
        start.tap(editor.get(), R.id.notification_dow_1);
        start.tap(editor.get(), R.id.notification_dow_4);
        TimePicker time = editor.get().findViewById(R.id.notification_time_picker);
        // 21:05 in the picker shows as 오후 09:05 in the 12-hour label.
        time.setCurrentHour(21);
        time.setCurrentMinute(5);
        assertEquals("오후 09:05", ((TextView) editor.get().findViewById(R.id.notification_time)).getText().toString());
        save(list, editor);

        ListView view = list.get().findViewById(R.id.listView);
        // Clicking row 0 opens the editor on the first existing default rather than on a new
        // reminder.
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
        list.pause().stop();
        editor = opened(PushNotificationAddActivity.class);
        assertEquals("기상 미션", ((EditText) editor.get().findViewById(R.id.idNotiNameText)).getText().toString());
        // That default's Monday toggle (dow_2) is on, which matches its Monday to Saturday days.
        assertTrue(((ToggleButton) editor.get().findViewById(R.id.notification_dow_2)).isChecked());
        // Tapping notification_use switches the reminder off, and the list later shows it as off.
        start.tap(editor.get(), R.id.notification_use);
        save(list, editor);

        // Row 1 is removed with its delete icon, and the row that moved into position 1 is removed
        // by a swipe; of the four rows only the switched-off first default and the new reminder
        // remain.
        view.getAdapter().getView(1, null, view).findViewById(R.id.deleteImageView).performClick();
        start.idle(0);
        swipe(view, 1);
        assertEquals(Arrays.asList("기상 미션 / 오전 07:00 | 월, 화, 수, 목, 금, 토요일 / off",
                "영단어 100% 복습 / 오후 09:05 | 일, 수요일 / on"), rows(list.get()));

        list.pause().stop();
        // Only enabled reminders are armed, with one alarm per chosen day: the new reminder's
        // Sunday and Wednesday give 2, and the switched-off default gives none.
        List<ScheduledAlarm> armed = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, armed.size());
        List<Integer> days = new ArrayList<>();
        for (ScheduledAlarm alarm : armed) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            // Each alarm repeats every seven days, so it fires again on the same weekday.
            assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval);
            assertEquals(Arrays.asList(21, 5, 0, 0), Arrays.asList(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE),
                    at.get(Calendar.SECOND), at.get(Calendar.MILLISECOND)));
            // The first trigger lies in the future, so a chosen day that has already passed this
            // week is set for next week.
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            days.add(at.get(Calendar.DAY_OF_WEEK));
        }
        // The test does not rely on the order of the shadow's alarms; sorting gives Calendar
        // order, SUNDAY (1) before WEDNESDAY (4).
        days.sort(null);
        assertEquals(Arrays.asList(Calendar.SUNDAY, Calendar.WEDNESDAY), days);
    }

    @Test
    public void theTenthReminderIsTheLastThatCanBeAdded() {
        for (int i = 0; i < 10; i++) {
            // Ten enabled reminders with day mask 2 at 08:00 to 08:09 fill the list to its limit.
            DBPool.getInstance(start.app).addNotification(new com.talnoria.newbizpen.db.data.Notification(-1, true, 2, 8, i, "알림"));
        }
        ActivityController<PushNotificationSettingActivity> list = Robolectric.buildActivity(PushNotificationSettingActivity.class,
                new Intent(start.app, PushNotificationSettingActivity.class)).setup();
        screens.add(list);
        // The first row shows Monday at 08:00, which ties mask 2 to Monday and the arguments 8 and
        // 0 to hour and minute.
        assertEquals("알림 1 / 오전 08:00 | 월요일 / on", rows(list.get()).get(0));
        start.tap(list.get(), R.id.btnPushAdd);
        // With ten stored, the add button shows a dialog whose first text is the limit message
        // instead of opening the editor.
        assertEquals("알림은 최대 10개까지 등록할 수 있습니다.", AppStart.texts(start.newDialog().getWindow().getDecorView()).get(0));
        assertNull(shadowOf(start.app).getNextStartedActivity());
    }

    @Test
    public void theAlarmPostsTheReminderThatOpensTheVocabularyTab() throws Exception {
        TestServer.signIn(start.app, AppStart.USER, AppStart.PASSWORD);
        // Day mask 0b0100000 sets bit 5; with bit 0 as Sunday, as masks 2 and 0b1000001 in the
        // other tests bear out, that is Friday, at 16:00.
        DBPool.getInstance(start.app).addNotification(new com.talnoria.newbizpen.db.data.Notification(-1, true, 0b0100000, 16, 0, "금요일"));
        ((NewBizPenApplication) start.app).setupNotifications();
        // Sending the alarm's PendingIntent delivers the broadcast the system would send at that
        // time.
        shadowOf(alarms).getNextScheduledAlarm().operation.send(); // Friday 16:00
        start.idle(0);
        NotificationManager manager = (NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the fixed id that AlarmBroadcastReceiver uses.
        Notification shown = shadowOf(manager).getNotification(AlarmBroadcastReceiver.NOTIFICATION_ID);
        assertEquals("단어 학습 시간입니다.", shadowOf(shown).getContentTitle().toString());
        assertEquals("터치하여 단어장을 엽니다.", shadowOf(shown).getContentText().toString());

        // Registered only now, so pages holds just the events posted after the notification is
        // tapped.
        EventBus.getDefault().register(this);
        // Tapping the notification sends its content intent, which starts the main screen.
        shown.contentIntent.send();
        Activity main = start.next();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // Selected as a tab is: its label bold and its page posted (the first start posts 0).
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tabs_text)).getTypeface());
        assertTrue(pages.contains(3));
        // Page 0 is absent, so the reopened main screen selected page 3 directly rather than
        // starting at the first page.
        assertFalse(pages.contains(0));
    }

    @Test
    public void afterABootTheAlarmsOfTheStoredRemindersAreArmedAgain() {
        ComponentName boot = new ComponentName(start.app, BootReceiver.class);
        PackageManager pm = start.app.getPackageManager();
        ((NewBizPenApplication) start.app).setupNotifications();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));

        // Mask 0b1000001 sets bits 0 and 6, Sunday and Saturday, at 06:40; the second reminder,
        // Monday only, is stored switched off.
        DBPool.getInstance(start.app).addNotification(new com.talnoria.newbizpen.db.data.Notification(-1, true, 0b1000001, 6, 40, "주말"));
        DBPool.getInstance(start.app).addNotification(new com.talnoria.newbizpen.db.data.Notification(-1, false, 0b0000010, 6, 40, "꺼짐"));
        ((NewBizPenApplication) start.app).setupNotifications();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(boot));
        // Two alarms, one for each weekend day of the enabled reminder and none for the disabled
        // one; with an enabled reminder stored, setup turns the boot receiver on.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            alarms.cancel(alarm.operation); // the reboot
        }
        // The explicit component delivers the boot broadcast straight to BootReceiver.
        start.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(boot));
        start.idle(0);
        // Both weekend alarms are armed again from the stored reminders.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }
}
