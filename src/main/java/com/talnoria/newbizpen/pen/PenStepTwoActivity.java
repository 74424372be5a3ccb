/*
 * Second step of pen pairing. The next button starts a Bluetooth scan through TUSdkInstance behind
 * a cancelable spinner, but only if coarse location permission is granted; otherwise it shows a
 * toast. Results arrive over EventBus while the screen is started. Any scan event other than
 * scanStart carries a device count: a positive count replaces this screen with
 * PenStepThreeActivity, and zero shows a failure toast and stays. An SDK error stops the scan and
 * closes the screen, and so does cancelling the spinner. Orientation follows the same ST-PAD rules
 * as the other steps.
 */
package com.talnoria.newbizpen.pen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.sdk.BTDeviceScanEvent;
import com.talnoria.newbizpen.pen.sdk.SDKErrorEvent;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import kr.co.talrivo.confidencelibrary.ConfidenceErrorEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PenStepTwoActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {

    private String TAG = "PenStepTwoActivity";
    /**
     * The spinner shown during a scan; it is null when none is up.
     */
    private ProgressDialog mProgressDialog;

    private Button preButton;
    private Button nextButton;
    private ImageView backButton;
    private ContentResolver contentResolver;
    private ContentObserver observer;
    private Uri setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientationConfiguration();

        this.contentResolver = getContentResolver();
        this.setting = android.provider.Settings.System.getUriFor(android.provider.Settings.System.ACCELEROMETER_ROTATION);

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

        setContentView(R.layout.activity_pen_step_two);

        backButton = (ImageView)findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        nextButton = (Button)findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        // Both preButton and backButton simply go back.
        preButton = (Button)findViewById(R.id.preButton);
        preButton.setOnClickListener(this);
    }

    /**
     * ST-PAD3 gets landscape. Other ST-PAD models get SENSOR or LOCKED depending on auto-rotate.
     * Other devices are unchanged.
     */
    public void setOrientationConfiguration() {
        String platform = android.os.Build.MODEL;

        if (platform.contains("ST-PAD")) {
            if (platform.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else {
                if (android.provider.Settings.System.getInt(getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    // user want autorotation
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Scan and error events reach this screen only between here and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();

        GAHelper.sendScreenNameGA(this, this.getClass().getSimpleName());

        FlurryAgent.logEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"), true); // for flurry

        contentResolver.registerContentObserver(this.setting, false, observer);

    }

    @Override
    protected void onPause() {
        super.onPause();

        FlurryAgent.endTimedEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered")); // for flurry

        contentResolver.unregisterContentObserver(observer);
    }

    @Subscribe
    public void onBTDeviceScanEvent(BTDeviceScanEvent event) {
        // Any event type except scanStart is treated as the end of a scan and carries the device
        // count.
        if (event.type != BTDeviceScanEvent.ScanEventType.scanStart)
            onScanDeviceComplete(event.count);
    }

    @Subscribe
    public void onSDKErrorEvent(SDKErrorEvent event) {
        onErrorEvent(event.errorEvent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.preButton:
                onBackPressed();
                break;
            case R.id.nextButton:
                doScan();
                break;
        }
    }

    /**
     * The spinner is shown before the permission check, so a denied permission closes it again
     * right away. The permission is only checked here, never requested, and no scan starts.
     */
    private void doScan() {

        showProgressDialog();

        TUSdkInstance instance = TUSdkInstance.getInstance(getApplicationContext());
        // 위치 권한 체크
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED){
            dismissProgress();
            Toast.makeText(this, "블루 투스 검색 위치 권한을 설정해 주세요.", Toast.LENGTH_LONG).show();
        }else{
            // The scan result arrives later as a BTDeviceScanEvent, not as a return value.
            instance.scan();
        }
    }

    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.bluetooth_scanning));
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.show();
    }

    private void dismissProgress(){

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = null;
    }

    /**
     * A count of 0 closes the spinner and shows a toast, and the user can press next to scan
     * again. A count of 2 opens step three.
     */
    public void onScanDeviceComplete(int count) {
        Debug.logD(TAG, "onScanDeviceComplete() -- count = " + count);

        dismissProgress();
        Log.d("[ST_DEBUG]", "dismissProgress/count" + count);
        if (count > 0) {
            goPenStepThreeActivity();
        } else{
            Toast.makeText(this, R.string.btscan_step02_fail_toast_msg, Toast.LENGTH_LONG).show();
        }
    }

    public void onErrorEvent(ConfidenceErrorEvent confidenceErrorEvent) {
        Debug.logD(TAG, "onErrorEvent() -- errorType = " + confidenceErrorEvent.errorType);

        // Any error type, not just a particular one, stops the scan and closes this step.
        TUSdkInstance.getInstance(getApplicationContext()).stopScan();
        dismissProgress();

        finish();
    }

    public void goPenStepThreeActivity(){
        Intent intent = new Intent(this, PenStepThreeActivity.class);
        startActivity(intent);
        // Finished, so going back from step three skips this screen and returns to step one.
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling closes the dialog itself; the scan is stopped and this step is closed.
        TUSdkInstance.getInstance(getApplicationContext()).stopScan();
        finish();
    }
}
