/*
 * Edits one scheduled notification or creates a new one. The caller passes an id through the
 * intent: a positive id edits that row, and -1 adds a new one. The intent also carries a name and
 * a position. onCreate wires the views and calls refresh, which fills the on switch, the seven day
 * toggles and the time picker. The values come from the database row or from defaults, and every
 * picker change redraws the text label through refreshTimeLabel. Saving packs the toggles into a
 * day bitmask, writes the row through DBPool, increments the stored notification counter and
 * finishes. While the screen is resumed, an observer on the system auto-rotate setting reapplies
 * the orientation rule.
 */
package com.talnoria.newbizpen.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.talnoria.newbizpen.NewBizPenApplication;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.db.data.Notification;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.Calendar;

public class PushNotificationAddActivity extends Activity implements View.OnClickListener {

    private final String TAG = PushNotificationAddActivity.class.getSimpleName();

    /**
     * Row id from the intent; a value above zero means edit, and anything else (the -1 default
     * included) means add.
     */
    private int     notiId;
    private String  notiName;
    private String  notiPosition;

    private ContentResolver contentResolver;
    /**
     * Content URI of the auto-rotate system setting, watched by observer only between onResume and
     * onPause.
     */
    private Uri setting;
    private ContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientationConfiguration();
        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor("accelerometer_rotation");
        // Reapplies the orientation rule whenever auto-rotate changes; the no-argument Handler
        // posts callbacks on the looper of the thread running onCreate, which is the main thread.
        observer = new ContentObserver(new Handler()) {
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                setOrientationConfiguration();
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };

        setContentView(R.layout.activity_push_notification_add);

        notiId = getIntent().getIntExtra("noti_id", -1);
        notiName = getIntent().getStringExtra("noti_name");
        notiPosition = getIntent().getStringExtra("noti_position");
        // A missing name gets a default built from the stored counter, e.g. with
        // NOTIFICATION_COUNT at 3 the field shows 알림3; save increments the counter afterwards.
        if(notiName == null) notiName = "알림" + SharedPreferenceHelper.loadInt(this, "NOTIFICATION_COUNT", 0);

        findViewById(R.id.SaveTxt).setOnClickListener(this);          //저장

        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(this); //한단계 이전으로 돌아가기

        ((TimePicker) findViewById(R.id.notification_time_picker)).setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i2) {
                refreshTimeLabel();
            }
        });
        ((TimePicker) findViewById(R.id.notification_time_picker)).setIs24HourView(false);

        EditText notiNameText = ((EditText) findViewById(R.id.idNotiNameText));     // 이름 바꿔주기위한 이디티 텍스트
        notiNameText.setText(notiName);
        // Puts the cursor after the prefilled name so typing appends to it.
        notiNameText.setSelection(notiNameText.length());
        notiNameText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Must run after setContentView, since refresh looks up every view by id.
        refresh();
    }
    /**
     * Only models whose name contains the first string get a request: the one matching the longer
     * name is fixed to landscape, others follow the sensor when auto-rotate reads 1 and lock the
     * current orientation otherwise; every other model keeps whatever its manifest declares.
     */
    public void setOrientationConfiguration() {
        if (Build.MODEL.contains("ST-PAD")) {
            if (Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        GAHelper.sendScreenNameGA(this, getClass().getSimpleName());
        // Starts a timed analytics event that onPause ends under the same formatted name.
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);

        // Registered here and unregistered in onPause, so orientation is only reapplied while this
        // screen is in the foreground.
        contentResolver.registerContentObserver(setting, false, observer);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));

        contentResolver.unregisterContentObserver(observer);
    }

    /**
     * Reads the whole form back, so it relies on refresh having populated it first.
     */
    private void save() {
        boolean on = ((ToggleButton)findViewById(R.id.notification_use)).isChecked();

        // Day bitmask where toggle k sets bit k-1, e.g. toggles 2 through 7 checked gives
        // 0b1111110 = 126; the list screen reads bit 0 as Sunday up to bit 6 as Saturday.
        int interval = 0;
        if (((ToggleButton)findViewById(R.id.notification_dow_1)).isChecked()) interval |= 1 << 0;
        if (((ToggleButton)findViewById(R.id.notification_dow_2)).isChecked()) interval |= 1 << 1;
        if (((ToggleButton)findViewById(R.id.notification_dow_3)).isChecked()) interval |= 1 << 2;
        if (((ToggleButton)findViewById(R.id.notification_dow_4)).isChecked()) interval |= 1 << 3;
        if (((ToggleButton)findViewById(R.id.notification_dow_5)).isChecked()) interval |= 1 << 4;
        if (((ToggleButton)findViewById(R.id.notification_dow_6)).isChecked()) interval |= 1 << 5;
        if (((ToggleButton)findViewById(R.id.notification_dow_7)).isChecked()) interval |= 1 << 6;

        TimePicker timePicker = (TimePicker)findViewById(R.id.notification_time_picker);
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();

        notiName = ((EditText)findViewById(R.id.idNotiNameText)).getText().toString();

        NewBizPenApplication app = ((NewBizPenApplication)getApplication());
        // An edit first cancels the alarm scheduled for the stored row, then overwrites it; a new
        // row is inserted with -1 passed as its id.
        if (notiId > 0) {
            app.cancelNotification(DBPool.getInstance(this).getNotification(notiId));
            DBPool.getInstance(this).updateNotification(notiId, on, interval, hour, minute, notiName);
        } else {
            DBPool.getInstance(this).addNotification(new Notification(-1, on, interval, hour, minute, notiName));
        }
        // Incremented on every save, edits included, so the next default name number grows even
        // when no row was added.
        SharedPreferenceHelper.saveInt(this, "NOTIFICATION_COUNT", SharedPreferenceHelper.loadInt(this, "NOTIFICATION_COUNT", 0)+1);

        // Returning to the list screen triggers its onResume, which reloads rows from the
        // database.
        finish();
    }

    private void refresh() {
        boolean on = true;              //  수정할 경우 디비에서 가져오고 새로추가할 경우 디폴트값이 보여지도록
        int daysOfWeek = 0;
        int hour = 0;
        int minute = 0;

        // A new entry starts switched on, with no days selected and the current wall-clock time.
        if (notiId > 0) {
            Notification info = DBPool.getInstance(this).getNotification(notiId);
            on = info.on;
            daysOfWeek = info.daysOfWeek;
            hour = info.hour;
            minute = info.minute;
        } else {
            Calendar cal = Calendar.getInstance();
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
        }
        ((ToggleButton) findViewById(R.id.notification_use)).setChecked(on);
        ((ToggleButton) findViewById(R.id.notification_dow_1)).setChecked((daysOfWeek & (1 << 0)) > 0);
        ((ToggleButton) findViewById(R.id.notification_dow_2)).setChecked((daysOfWeek & (1 << 1)) > 0);
        ((ToggleButton) findViewById(R.id.notification_dow_3)).setChecked((daysOfWeek & (1 << 2)) > 0);
        ((ToggleButton) findViewById(R.id.notification_dow_4)).setChecked((daysOfWeek & (1 << 3)) > 0);
        ((ToggleButton) findViewById(R.id.notification_dow_5)).setChecked((daysOfWeek & (1 << 4)) > 0);
        ((ToggleButton) findViewById(R.id.notification_dow_6)).setChecked((daysOfWeek & (1 << 5)) > 0);
        ((ToggleButton) findViewById(R.id.notification_dow_7)).setChecked((daysOfWeek & (1 << 6)) > 0);

        TimePicker timePicker = (TimePicker)findViewById(R.id.notification_time_picker);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        // Called explicitly so the label matches the picker even if setting it reported no change.
        refreshTimeLabel();
    }

    /**
     * Builds a 12-hour label from the picker's 0–23 hour: 12 or more gets 오후 and only hours above
     * 12 are reduced, so 13:05 shows 오후 01:05, 12:30 stays 오후 12:30 and 0:15 shows 오전 00:15.
     */
    private void refreshTimeLabel() {
        TimePicker timePicker = (TimePicker)findViewById(R.id.notification_time_picker);
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();

        String timeLabel = String.format("%s %02d:%02d", hour >= 12 ? "오후" : "오전", hour > 12 ? hour - 12 : hour, minute);
        TextView time = (TextView) findViewById(R.id.notification_time);
        time.setText(timeLabel);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.SaveTxt:
                save();
                break;

            // The header back button leaves without saving, exactly like the system back key.
            case R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
