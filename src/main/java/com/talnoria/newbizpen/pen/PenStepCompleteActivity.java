/*
 * Final step of the pen setup flow: a completion screen whose next button returns to MainActivity
 * and whose previous button restarts the flow at PenStepOneActivity. It applies the same
 * model-dependent orientation rule as the other pen screens, and a settings observer reapplies
 * that rule while the screen is resumed. Between onResume and onPause it also logs a screen view
 * and a timed Flurry event.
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
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

public class PenStepCompleteActivity extends Activity implements View.OnClickListener {

    private ContentResolver contentResolver;
    private Uri setting;
    private ContentObserver observer;

    private ImageView backButton;
    private Button nextButton, preButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // This is the same orientation observer as on the other pen screens. It is registered in
        // every onResume and unregistered in onPause.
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

        setContentView(R.layout.activity_pen_step_complete);

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        preButton = (Button) findViewById(R.id.preButton);
        preButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * Same rule as on the other pen screens: "ST-PAD3" models are forced to landscape, other
     * "ST-PAD" models follow the auto-rotate setting (1 means sensor rotation, anything else
     * locks), and all other models are left alone.
     */
    public void setOrientationConfiguration() {
        if (Build.MODEL.contains("ST-PAD")) {
            if (Build.MODEL.contains("ST-PAD3")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        GAHelper.sendScreenNameGA(this, this.getClass().getSimpleName());
        // The timed event name is "PenStepCompleteActivity-Entered". onPause ends it with the
        // identical formatted string, so the two format calls must stay in step.
        FlurryAgent.logEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"), true);

        this.contentResolver.registerContentObserver(this.setting, false, this.observer);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FlurryAgent.endTimedEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"));

        this.contentResolver.unregisterContentObserver(this.observer);
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish, so the closing transition uses the end
        // animations instead of the default one.
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton: goMainActivity(); break;
            case R.id.preButton: goPenStepOneActivity(); break;
            case R.id.backButton: this.onBackPressed(); break;
        }
    }

    /**
     * CLEAR_TOP removes any screens stacked above an existing PenStepOneActivity in the task.
     * finish also closes this screen, so the flow restarts cleanly at step one.
     */
    private void goPenStepOneActivity() {
        Intent intent = new Intent(this, PenStepOneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same pattern for MainActivity: the setup screens above it are cleared, and the user lands
     * back on the main screen.
     */
    private void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
