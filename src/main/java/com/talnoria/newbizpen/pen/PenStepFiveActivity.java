/*
 * Pairs a pen by a short code shown on screen. onCreate generates a four-digit code, and the next
 * button shows a spinner and asks the SDK to scan with that code; the scan result arrives later as
 * a BTDeviceScanEvent. The SDK's device list is then searched for an entry whose AuthKey equals
 * the code, and that device is connected. A connectedDevice BTStateChangeEvent then saves its
 * address under "pen_mac_address" and returns to MainActivity. Cancelling the spinner stops the
 * scan. EventBus delivery is limited to onStart through onStop, and the orientation observer to
 * onResume through onPause.
 */
package com.talnoria.newbizpen.pen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.sdk.BTDeviceScanEvent;
import com.talnoria.newbizpen.pen.sdk.BTStateChangeEvent;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.List;

import kr.co.talrivo.confidencelibrary.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PenStepFiveActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {

    private ContentResolver contentResolver;
    private Uri setting;
    private ContentObserver observer;

    private ImageView backButton;
    private Button nextButton, preButton;

    /**
     * Created once in onCreate and reused for every scan, so repeated taps on next show the same
     * dialog again.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Generated once per instance, so a recreated activity gets a new code; matching in
     * onScanDeviceComplete uses this field, which is also what the text view shows.
     */
    private String mAuthCode;
    private TextView mAuthCodeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor(android.provider.Settings.System.ACCELEROMETER_ROTATION);
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Log.e("[ST_DEBUG]", "onChange call ==>:" +  selfChange);
                setOrientationConfiguration();
            }
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };

        setContentView(R.layout.activity_pen_step_five);

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        preButton = (Button) findViewById(R.id.preButton);
        preButton.setOnClickListener(this);

        mProgressDialog = new ProgressDialog(this);
        mAuthCode = generateAuthCode();
        mAuthCodeTextView = (TextView) findViewById(R.id.auth_code_text);
        mAuthCodeTextView.setText(mAuthCode);

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * Identical to the other pen screens: "ST-PAD3" models are forced to landscape, other "ST-PAD"
     * models follow the auto-rotate setting, and all other models are unchanged.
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
    public void onStart() {
        super.onStart();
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
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Subscribe
    public void onBTDeviceScanEvent(BTDeviceScanEvent event){
        // Every scan event type other than scanStart is treated as the end of the scan and
        // triggers the device-list check.
        if(event.type != BTDeviceScanEvent.ScanEventType.scanStart){
            onScanDeviceComplete(event.count);
        }
    }

    @Subscribe
    public void onBTStateChangeEvent(BTStateChangeEvent event) {
        if(event.type == BTStateChangeEvent.StateChangeType.connectedDevice) {
            onConnectedDevice(event.address);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton:
                doScanWithAuthcode();
                break;
            case R.id.preButton:
                onBackPressed();
                break;
            case R.id.backButton:
                this.onBackPressed();
                break;
        }
    }

    /**
     * The address is saved before leaving, so PenInfoActivity can show it even when no live
     * connection exists.
     */
    public void onConnectedDevice(String address){
        Toast.makeText(this, getString(R.string.bt_device_connected)+" : "+address, Toast.LENGTH_SHORT).show();
        SharedPreferenceHelper.saveString(getApplicationContext(), "pen_mac_address", address);

        goMainActivity();
    }

    /**
     * The spinner is dismissed first, so it closes whether or not a match is found. When the SDK
     * list is present its size replaces the count from the event; only when the list is null does
     * the event's count decide the not-found toast.
     */
    public void onScanDeviceComplete(int count){
        dismissProgress();

        TUSdkInstance instance = TUSdkInstance.getInstance(getApplicationContext());
        List<DeviceInfo> list = instance.getPenDeviceInfoList();

        // Example: with three devices and none matching, count becomes 3 and the mismatch toast
        // shows. With an empty list, count becomes 0 and the not-found toast below shows instead.
        if(list != null){
            count = list.size();

            boolean matched = false;
            for(int i=0; i<count; i++){
                // The first device whose AuthKey equals the code on screen is connected. Success is
                // reported later through a connectedDevice event.
                if(!matched && mAuthCode.equals(list.get(i).AuthKey)) {
                    matched = true;
                    instance.connectDevice(list.get(i).Address);
                }
            }
            if(count > 0 && !matched) {
                Toast.makeText(this, R.string.btscan_step06_fail_toast_msg, Toast.LENGTH_LONG).show();
            }
        }

        // Reached both with an empty device list and with a null list whose event count was zero.
        if(count == 0){
            Toast.makeText(this, R.string.btscan_step02_fail_toast_msg, Toast.LENGTH_LONG).show();
        }
    }

    private void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void doScanWithAuthcode(){
        showProgressDialog();

        // Returns at once; the spinner stays up until onScanDeviceComplete dismisses it or the
        // user cancels it.
        TUSdkInstance.getInstance(this.getApplicationContext()).scanWithAuthCode(mAuthCode);
    }

    private void showProgressDialog(){
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.bluetooth_scanning));
        // Making this activity the cancel listener means that backing out of the spinner stops the
        // scan through onCancel.
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.show();
    }

    private void dismissProgress(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        TUSdkInstance.getInstance(getApplicationContext()).stopScan();
    }

    /**
     * Produces four digits, each from 1 to 9, where each digit differs from the one before it.
     * Non-adjacent repeats are allowed, so 1213 can occur but 1123 cannot. The raw value
     * (int)(Math.random() * 10) is 0 to 9, and Math.max lifts 0 to 1.
     */
    private String generateAuthCode() {

        // random generator에서 한자리 숫자를만든다.
        int num = Math.max(1, (int)(Math.random() * 10));
        String authCode = String.valueOf(num);

        // 바로 앞 숫자와 중복되지 않는 3개의 숫자(총 4자리)를 만든다.
        //  가장 먼저 만들어진 num에 매번 새로 만들어진 nextNum을 이어 붙여서 4자리 숫자를 만든다.
        for(int i=0;i<3;i++) {
            num = getRandomNumber(num);
            authCode += String.valueOf(num);
        }

        return authCode;
    }

    /**
     * Redraws until the digit differs from previousNum. If previousNum is 1, raw values 0 and 1
     * both fail, so 8 of 10 draws succeed; for any other digit 9 of 10 do, so the loop ends after
     * very few passes.
     */
    private int getRandomNumber(int previousNum) {

        int nextNum;

        while(true) {
            // random generator에서 새로운 자리수를 만든다
            nextNum = Math.max(1, (int)(Math.random() * 10));

            // 만일 새로 만들어진 nextNum이 previousNum과 중복되지 않는다면, 아웃!!
            if(nextNum != previousNum) {
                break;
            }
        }            // while end

        return nextNum;
    }
}
