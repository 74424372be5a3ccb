/*
 * Shows the pen's address and battery level on one screen and lets the user clear the saved
 * pairing. Each onResume fills the address line from the SDK's connected device or, failing that,
 * from the "pen_mac_address" preference, and blanks the battery views. When a device is connected
 * it also asks the SDK for the battery level. The battery views are filled only when a
 * deviceBattery event arrives on the EventBus, which this activity listens to between onStart and
 * onStop. A settings observer, registered in onResume and removed in onPause, reapplies the
 * orientation rule when the system auto-rotate setting changes.
 */
package com.talnoria.newbizpen.pen;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.sdk.BTStateChangeEvent;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PenInfoActivity extends Activity implements View.OnClickListener {

    /**
     * The resolver, the auto-rotate setting URI and the observer are created once in onCreate and
     * reused by every onResume/onPause pair.
     */
    private ContentResolver contentResolver;
    private Uri setting;
    private ContentObserver observer;

    private Button resetButton;
    private ImageView backButton;
    private TextView modelTextView, percentTextView, timeTextView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // The Handler is created on the thread running onCreate, the main thread, so onChange runs
        // there and can call setRequestedOrientation directly.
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

        setContentView(R.layout.activity_pen_info);

        resetButton = (Button)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(this);

        backButton = (ImageView)findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        modelTextView = (TextView)findViewById(R.id.modelTextView);
        percentTextView = (TextView)findViewById(R.id.percentTextView);
        timeTextView = (TextView)findViewById(R.id.timeTextView);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * Only models whose Build.MODEL contains "ST-PAD" are changed; all other models keep the
     * orientation they already have. "ST-PAD3" is tested inside the outer branch, so those models
     * are forced to landscape before the auto-rotate setting is read. Other matching models follow
     * the setting: 1 gives sensor rotation, and any other value locks the orientation, including a
     * missing setting read as the default 0.
     */
    public void setOrientationConfiguration() {
        if(Build.MODEL.contains("ST-PAD")) {
            if(Build.MODEL.contains("ST-PAD3")){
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
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so battery events update the views only
        // while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onBTStateChangeEvent(BTStateChangeEvent event) {
        if(event.type == BTStateChangeEvent.StateChangeType.deviceBattery) {
            int battLevel = event.battLevel;
            percentTextView.setText(battLevel + "%");
            // Integer arithmetic truncates: 50% gives 350 / 100 = 3, 100% gives 7, and anything
            // below 15% gives 0.
            int timeValue = battLevel * 7 / 100;
            timeTextView.setText(String.format(getString(R.string.activity_pen_info_time), "" + timeValue));
            progressBar.setProgress(battLevel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        GAHelper.sendScreenNameGA(this, this.getClass().getSimpleName());
        FlurryAgent.logEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"), true);

        // Paired with the unregister in onPause, so the observer reacts to setting changes only
        // while this screen is resumed.
        this.contentResolver.registerContentObserver(this.setting, false, this.observer);

        // Runs on every resume, so the battery views are reset and requested again each time the
        // user returns to this screen.
        this.setData();
    }

    @Override
    protected void onPause() {
        super.onPause();

        FlurryAgent.endTimedEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"));

        this.contentResolver.unregisterContentObserver(this.observer);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    private void setData() {
        String connectedDevice = TUSdkInstance.getInstance(getApplicationContext()).getConnectedDevice();

        // With no live connection the saved address is shown instead, and the battery views stay
        // empty because no battery request is made.
        if(Strings.isNullOrEmpty(connectedDevice)) {
            String address = SharedPreferenceHelper.loadString(getApplicationContext(), "pen_mac_address", "");
            if(Strings.isNullOrEmpty(address)) {
                modelTextView.setText("");
            }
            else {
                modelTextView.setText(getString(R.string.activity_pen_info_mac) + address);
            }

            percentTextView.setText("");
            timeTextView.setText("");
            progressBar.setProgress(0);
        }
        else {
            modelTextView.setText(getString(R.string.activity_pen_info_mac) + connectedDevice);
            percentTextView.setText("");
            timeTextView.setText("");
            progressBar.setProgress(0);
            // Nothing is returned here; the battery views are filled later by
            // onBTStateChangeEvent.
            TUSdkInstance.getInstance(getApplicationContext()).getDeviceBattery();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetButton:
                GAHelper.sendEventGA(this, "gnb", "info_pen", "paring_reset");
                this.resetPen();
                break;
            case R.id.backButton: this.onBackPressed(); break;
        }
    }

    /**
     * Disconnects, blanks all views and clears the saved address, so setData on a later resume
     * shows an empty model line. The reset button stays disabled for the rest of this instance
     * because nothing here enables it again.
     */
    private void resetPen() {
        TUSdkInstance.getInstance(getApplicationContext()).disconnect();
        modelTextView.setText("");
        percentTextView.setText("");
        timeTextView.setText("");
        resetButton.setEnabled(false);
        progressBar.setProgress(0);
        SharedPreferenceHelper.saveString(getApplicationContext(), "pen_mac_address", "");
        Toast.makeText(this, getString(R.string.activity_pen_info_init), Toast.LENGTH_SHORT).show();
    }
}
