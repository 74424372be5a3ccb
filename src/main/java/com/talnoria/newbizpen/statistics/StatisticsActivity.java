/*
 * Shows a pie chart on creation, built from four fixed slices with per-slice value text colours
 * and a custom description, then calls drawChart. As on the splash screen, the orientation on some
 * models follows the system auto-rotate setting, through an observer active between onResume and
 * onPause, and screen entry is logged to Google Analytics and Flurry. The class also carries
 * copies of the splash routing, the ad push consent dialog with its delayed start, and the root
 * check, which follow the same rules.
 */
package com.talnoria.newbizpen.statistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.common.base.Strings;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.guide.GuideActivity;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatisticsActivity extends Activity{

    /**
     * URI of the system auto-rotate setting, watched by observer while the activity is resumed.
     */
    private Uri setting;
    private ContentResolver contentResolver;
    private ContentObserver observer;

    /**
     * Chart views; only pieChart is looked up and filled in onCreate.
     */
    PieChart pieChart;
    LineChart lineChart;
    BarChart barChart;

    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Applied once before the layout is set; the observer below re-applies it when the
        // auto-rotate setting changes.
        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // Created on the main thread, so onChange runs there and can call setRequestedOrientation.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                setOrientationConfiguration();
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };



        setContentView(R.layout.activity_statistics);
        context = this;

        // The layout must contain a PieChart with id chart, or the cast fails.
        pieChart = (PieChart)findViewById(R.id.chart);

        // The four values add up to 100 (18.5 + 26.7 + 24.0 + 30.8 = 100.0), so each slice shows
        // its share directly as a percentage-like size.
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(18.5f, "Green"));
        entries.add(new PieEntry(26.7f, "Yellow"));
        entries.add(new PieEntry(24.0f, "Red"));
        entries.add(new PieEntry(30.8f, "Blue"));

        PieDataSet dataset = new PieDataSet(entries, "Election Results");
        // Slice fills come from MATERIAL_COLORS. The list below colours the value labels by index,
        // so the first slice's label is green and the fourth's is blue.
        dataset.setColors(ColorTemplate.MATERIAL_COLORS);

        List<Integer> colors = new ArrayList<>();
        colors.add(Color.GREEN);
        colors.add(Color.YELLOW);
        colors.add(Color.RED);
        colors.add(Color.BLUE);

        dataset.setValueTextColors(colors);

        PieData pieData = new PieData(dataset);






        // invalidate forces a redraw with the newly set data.
        pieChart.setData(pieData);
        pieChart.invalidate();

        // Replaces the chart's default description text with "test DRAW".
        Description description = new Description();
        description.setText("test DRAW");
        pieChart.setDescription(description);


        drawChart();
    }




    /**
     * Same routing as the splash screen: guide until intro_guide_open is true, then login while
     * user_id is missing or empty or service_agree is false, otherwise main.
     */
    private void checkActivity() {
        if (!SharedPreferenceHelper.loadBoolean(getApplicationContext(), "intro_guide_open", false)) {
            goGuideActivity();
        } else {
            String userId = SharedPreferenceHelper.loadString(getApplicationContext(), "user_id", "");
            boolean isAgree = SharedPreferenceHelper.loadBoolean(this, "service_agree", false);
            if (Strings.isNullOrEmpty(userId)) {
                goLoginActivity();
            } else if (!isAgree) {
                goLoginActivity();
            } else {
                goMainActivity();
            }
        }
    }

    private void goGuideActivity() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    public void goLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Skipped once the shown flag is stored. Either button stores that flag together with the
     * chosen agreement value, then routes after the delay.
     */
    private void showADPushDialog() {
        boolean isShow = SharedPreferenceHelper.getShowADPushAgreement(context);
        if (isShow) {
            start();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.ad_push_alert_title));
        builder.setMessage(getString(R.string.ad_push_alert_msg));
        builder.setPositiveButton(getString(R.string.ad_push_alert_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedPreferenceHelper.setShowADPushAgreement(context, true);
                SharedPreferenceHelper.setADPushAgreement(context, true);
                start();
            }
        });
        builder.setNegativeButton(getString(R.string.ad_push_alert_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedPreferenceHelper.setShowADPushAgreement(context, true);
                SharedPreferenceHelper.setADPushAgreement(context, false);
                start();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Routes via checkActivity after 2000 ms on a main-thread Handler.
     */
    private void start() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkActivity();
            }
        }, 2000);
    }
    /**
     * Only "ST-PAD" models are affected: "ST-PAD3" is forced to landscape, and others use the
     * sensor when ACCELEROMETER_ROTATION is 1 and lock the orientation otherwise.
     */
    public void setOrientationConfiguration() {
        if(Build.MODEL.contains("ST-PAD")) {
            if (Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                int autoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (autoRotate == 1) {
                    //자동 회전 설정이 켜있다면...
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    //자동 회전 설정이 꺼져있다면...
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }
    }




    @Override
    public void onResume() {
        super.onResume();
        GAHelper.sendScreenNameGA(this, getClass().getSimpleName());
        // Starts a timed Flurry event that onPause ends under the same name.
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);

        contentResolver.registerContentObserver(setting, false, observer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));
        // Pairs with the registration in onResume, so the observer is active only while the
        // activity is resumed.
        contentResolver.unregisterContentObserver(observer);
    }

    /*
     * 단말기 루팅 여부 검사
     */
    private boolean isRooting() {
        // Returns true as soon as "su" launches, or when one of the five listed paths is an
        // existing regular file. Launch exceptions are ignored.
        boolean isRooted = false;
        String[] pathArr = {"/system/bin/su", "/system/xbin/su", "/system/app/SuperUser.apk", "/data/data/com.noshufou.android.su", "/system/app/SuperSu.apk"};
        try {
            Runtime.getRuntime().exec("su");
            isRooted = true;
        } catch (Exception ex) {
            // ignore
        }

        if (isRooted) {
            return isRooted;
        }

        try {
            for (int i = 0; i < pathArr.length; i++) {
                //정해진 경로에 대해서 실제로 su가 있는지 확인한다.
                File f = new File(pathArr[i]);
                if (f.exists() && f.isFile()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRooted;
    }


    private void setBelnoVexTag() {
    }

    private void drawChart(){



    }

}
