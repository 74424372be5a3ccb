/*
 * Lists every stored notification and lets the user open, add or remove one. onCreate builds
 * NotificationListAdapter from DBPool and inserts three default entries on first use. It also
 * wires swipe-to-dismiss, item taps and the add button. A tap opens PushNotificationAddActivity
 * with that row's id and name, and the add button refuses once ten rows exist. onResume reloads
 * the adapter from the database so edits made on the add screen appear, and onPause calls the
 * application's setupNotifications. Every delete path goes through the adapter, which cancels the
 * scheduled alert, removes the database row and redraws the list.
 */
package com.talnoria.newbizpen.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.talnoria.newbizpen.NewBizPenApplication;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.db.data.Notification;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.SwipeDismissListViewTouchListener;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationSettingActivity extends Activity {

    private ListView            list;
    private NotificationListAdapter adapter;
    /**
     * This activity itself, kept for use inside anonymous listeners and the dialog builder.
     */
    private Context _context;

    private ContentResolver contentResolver;
    private Uri setting;
    private ContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientationConfiguration();
        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor("accelerometer_rotation");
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

        setContentView(R.layout.activity_push_notification_setting);

        _context = this;

        list = (ListView) findViewById(R.id.listView);

        // The adapter loads its rows in its constructor, before any defaults are inserted below;
        // the reload in onResume, which follows onCreate, picks them up.
        adapter = new NotificationListAdapter(this, R.layout.activity_push_notification_item);
        list.setAdapter(adapter);
        // Defaults are added only while the stored flag is unset, and addDefaultNoti sets it, so
        // they are inserted once.
        if(!(SharedPreferenceHelper.getDefaukltNotiSetting(this))) {
            addDefaultNoti();
        }


        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(list, new SwipeDismissListViewTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(int position) {
                return true;
            }

            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                for (int position : reverseSortedPositions) {
                    adapter.delete(position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        list.setOnTouchListener(touchListener);
        list.setOnScrollListener(touchListener.makeScrollListener());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() { //listview 클릭하면 추가/편집의 화면으로 넘어감
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(PushNotificationSettingActivity.this, PushNotificationAddActivity.class);
                // Passing the real row id makes the add screen load that row and update it on
                // save.
                intent.putExtra("noti_id", adapter.get(position)._id);
                intent.putExtra("noti_name", adapter.get(position).name);
                intent.putExtra("noti_position", position);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnPushAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	sendAddGaEvent();
                ArrayList<Notification> notis = DBPool.getInstance(_context).getNotifications();
                // The count comes fresh from the database rather than from the adapter; at ten or
                // more rows only the limit dialog shows.
                if (notis.size() >= 10) {
                    showAddAlert();
                } else {
                    // One past the current count, e.g. "4" when three rows exist.
                    String position = String.valueOf(notis.size() + 1);
                    Intent intent = new Intent(PushNotificationSettingActivity.this, PushNotificationAddActivity.class);
                    // -1 makes the add screen insert a new row; no name is sent, so it builds a
                    // default name.
                    intent.putExtra("noti_id", -1);
                    intent.putExtra("noti_position", position);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() { //한단계 이전으로 돌아가기

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void sendAddGaEvent() {
        GAHelper.sendEventGA(this, "word_book", "alert", "add");
    }
    
    private void sendDeleteGaEvent() {
        GAHelper.sendEventGA(this, "word_book", "alert", "delete");
    }
    private void addDefaultNoti(){          // 최초로 알림 설정 탭에 들어가면 디폴트 3가지 알림설정이 들어가도록
        // Each default is on with bitmask 0b1111110 (126), bits 1 to 6, which the list shows as 월
        // through 토; the hours are 7, 12 and 18 on the 24-hour clock.
        DBPool.getInstance(this).addNotification(new Notification(-1, true, 0b1111110, 7, 0, "기상 미션"));
        DBPool.getInstance(this).addNotification(new Notification(-1, true, 0b1111110, 12, 30, "점심 미션"));
        DBPool.getInstance(this).addNotification(new Notification(-1, true, 0b1111110, 18, 30, "저녁 미션"));
        // The flag stops the defaults being inserted again; the counter at 3 makes the next
        // default name 알림3.
        SharedPreferenceHelper.setDefaultNotiSetting(this, true);
        SharedPreferenceHelper.saveInt(this, "NOTIFICATION_COUNT", 3);
    }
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        GAHelper.sendScreenNameGA(this, getClass().getSimpleName());
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);

        contentResolver.registerContentObserver(setting, false, observer);

        // Re-reads every row so changes saved on the add screen are shown.
        adapter.reload();
    }

    @Override
    protected void onPause() {
        super.onPause();

        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));

        // Runs on every pause, both when the add screen opens on top and when leaving, after the
        // rotation observer is removed.
        contentResolver.unregisterContentObserver(observer);

        ((NewBizPenApplication)getApplication()).setupNotifications();
    }

    /**
     * Non-cancelable, so only the confirm button closes it; its handler is empty, and the dialog's
     * default dismiss does the closing.
     */
    public void showAddAlert() {				//저장가능한 알림설정 갯수를 초과하였을 때 띄워지는 알림창
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setCancelable(false);
        builder.setMessage(R.string.activity_push_notification_limit_msg);
        builder.setPositiveButton(R.string.activity_push_notification_limit_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    /**
     * Holds rows in its own _notis list instead of ArrayAdapter's storage, which stays empty, so
     * getCount and get both read _notis.
     */
    private class NotificationListAdapter extends ArrayAdapter<Notification> {
        private Context     _context;
        private ArrayList<Notification> _notis = new ArrayList<Notification>();

        public NotificationListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            _context = context;
            _notis = DBPool.getInstance(context).getNotifications();
        }
        @Override
        public int getCount() {
            return _notis.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is given and inflates the item layout only
            // otherwise.
            if (convertView == null) {

                LayoutInflater vi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.activity_push_notification_item, null);
            }

            // Goes through the outer adapter field, which refers to this same instance once
            // onCreate has assigned it before setAdapter.
            Notification noti = adapter.get(position);

            // Only entries named exactly 알림 show a 1-based position, e.g. the third row reads 알림
            // 3; a name such as 알림3 is shown as stored.
            if(noti.name.equals("알림")){
                ((TextView) convertView.findViewById(R.id.notification_list_title)).setText(String.format("알림 %d", position + 1));
            }else{
                ((TextView) convertView.findViewById(R.id.notification_list_title)).setText(noti.name);
            }

            StringBuffer timeString = new StringBuffer();
            // Same 12-hour rule as the add screen: 18:30 shows 오후 06:30 and 12:30 stays 오후 12:30.
            timeString.append(noti.hour >= 12 ? "오후" : "오전").append(" ").append(String.format("%02d:%02d", noti.hour > 12 ? noti.hour - 12 : noti.hour, noti.minute));

            StringBuffer intervalString = new StringBuffer();
            List<String> days = new ArrayList<String>();
            // Bit 0 is Sunday up to bit 6 Saturday; e.g. 126 gives 월, 화, 수, 목, 금, 토요일, and 0 gives
            // 없음.
            if ((noti.daysOfWeek & (1 << 0)) > 0)   days.add("일");
            if ((noti.daysOfWeek & (1 << 1)) > 0)   days.add("월");
            if ((noti.daysOfWeek & (1 << 2)) > 0)   days.add("화");
            if ((noti.daysOfWeek & (1 << 3)) > 0)   days.add("수");
            if ((noti.daysOfWeek & (1 << 4)) > 0)   days.add("목");
            if ((noti.daysOfWeek & (1 << 5)) > 0)   days.add("금");
            if ((noti.daysOfWeek & (1 << 6)) > 0)   days.add("토");
            if (days.size() > 0) {
                intervalString.append(TextUtils.join(", ", days));
                intervalString.append("요일");
            } else {
                intervalString.append("없음");
            }
            ((TextView) convertView.findViewById(R.id.notification_list_daytime)).setText(String.format("%s | %s", timeString.toString(), intervalString.toString()));

            ((ImageView) convertView.findViewById(R.id.notification_list_enabled)).setImageResource(noti.on ? R.drawable.comm_ic_on : R.drawable.comm_ic_off);
            ((ImageView) convertView.findViewById(R.id.deleteImageView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete(position);
                }
            });
            return convertView;
        }

        public void reload() {
            // Replaces the list with a new query result rather than patching it in place.
            _notis = DBPool.getInstance(_context).getNotifications();
            notifyDataSetChanged();
        }

        public void
        delete(int position) {
        	
        	sendDeleteGaEvent();
        	
            // Removes the list entry first, then cancels its scheduled alert and deletes its row
            // by id; the database is not re-read afterwards.
            Notification n = _notis.remove(position);
            NewBizPenApplication app = ((NewBizPenApplication) getApplication());
            app.cancelNotification(n);
            DBPool.getInstance(_context).deleteNotification(n._id);
            notifyDataSetChanged();
        }
        public Notification get(int position) {
            return _notis.get(position);
        }
    }
}
