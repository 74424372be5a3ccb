/*
 * Shows the pen guide screen, records in preferences that the guide has been opened, and lets the
 * user go back, continue to PenStepOneActivity or return to MainActivity. On ST-PAD models the
 * screen orientation follows the device: forced landscape on ST-PAD3, otherwise the system
 * auto-rotate setting. A ContentObserver on that setting is registered in onResume and removed in
 * onPause, re-applying the orientation whenever the setting changes while the screen is in front.
 * The same resume and pause pair starts and ends a timed Flurry event.
 */
package com.talnoria.newbizpen.pen;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

public class PenGuideActivity extends Activity implements View.OnClickListener {

    private ContentResolver contentResolver;
    private ContentObserver observer;
    private Uri setting;

    private ImageView backButton;
    private Button startButton;
    private Button penButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);

        // Re-applies the orientation when the auto-rotate setting changes, including changes this
        // app makes itself.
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

        setContentView(R.layout.activity_pen_guide);

        startButton = (Button) findViewById(R.id.startButton);
        startButton.setOnClickListener(this);

        penButton = (Button) findViewById(R.id.penButton);
        penButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        // The guide is marked as opened as soon as it is created, so leaving through the back
        // button also counts.
        SharedPreferenceHelper.saveBoolean(PenGuideActivity.this, "pen_guide_open", true);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    public void setOrientationConfiguration() {
        // Only model names containing "ST-PAD" are changed; other devices keep their default
        // orientation.
        if (Build.MODEL.contains("ST-PAD")) {
            if (Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // Auto-rotate on (1) follows the sensor; off, or an unreadable setting that falls
                // back to 0, locks the current orientation.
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

        GAHelper.sendScreenNameGA(this, this.getClass().getSimpleName());
        // The timed event started here uses the same name string that onPause ends.
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);

        contentResolver.registerContentObserver(setting, false, observer);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));
        contentResolver.unregisterContentObserver(observer);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so every exit, including those from the navigation methods,
        // uses the closing animation.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.penButton:
                goPenReadyActivity();
                break;
            case R.id.startButton:
                goMainActivity();
                break;
            default:
                break;
        }
    }

    public void goPenReadyActivity() {
        SharedPreferenceHelper.saveBoolean(PenGuideActivity.this, "pen_guide_open", true);
        Intent intent = new Intent(PenGuideActivity.this, PenStepOneActivity.class);
        startActivity(intent);
        finish();
    }

    public void goMainActivity() {
        SharedPreferenceHelper.saveBoolean(PenGuideActivity.this, "pen_guide_open", true);
        Intent intent = new Intent(PenGuideActivity.this, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity in the task, so that
        // instance is returned to rather than a new one stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
