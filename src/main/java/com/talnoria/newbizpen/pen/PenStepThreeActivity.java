/*
 * Third step of pen pairing. It lists the pen devices the shared TUSdkInstance already holds, asks
 * for a name when a row is chosen, and then connects. The connection result arrives over EventBus
 * while the screen is started. A connectedDevice event stores the MAC address, closes the spinner
 * and replaces this screen with PenStepCompleteActivity. An SDK error of type 124 closes the
 * spinner and shows a failure toast. The next area, shown only when two or more devices are
 * listed, opens PenStepFourActivity. Orientation follows the same ST-PAD rules as the other steps.
 */
package com.talnoria.newbizpen.pen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.sdk.BTStateChangeEvent;
import com.talnoria.newbizpen.pen.sdk.SDKErrorEvent;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.List;

import kr.co.talrivo.confidencelibrary.ConfidenceErrorEvent;
import kr.co.talrivo.confidencelibrary.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PenStepThreeActivity extends Activity implements View.OnClickListener, ListOnClickListener, DialogInterface.OnCancelListener {

    private String TAG = "PenStepThreeActivity";
    /**
     * The spinner shown while a connection is pending. It is null when no spinner is up;
     * dismissProgress always resets it to null.
     */
    private ProgressDialog mProgressDialog;
    private Button nextButton;
    private ImageView backButton;
    private ContentResolver contentResolver;
    private ContentObserver observer;
    private Uri setting;

    private RecyclerView mRecyclerView;
    private PenDeviceAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Hidden at creation. initList makes it visible only when at least two devices are listed.
     */
    private RelativeLayout mNextRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientationConfiguration();

        this.contentResolver = getContentResolver();
        // The observer built below is registered in onResume and removed in onPause.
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

        setContentView(R.layout.activity_pen_step_three);

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        mNextRelativeLayout = (RelativeLayout)findViewById(R.id.nextRelativeLayout);
        // Hidden by default, so it stays hidden when initList returns early on an empty or null
        // list.
        mNextRelativeLayout.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView)findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true); // 사이즈 동일하므로 true 설정

        mAdapter = new PenDeviceAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The list is filled once, at creation; it is not reloaded on resume.
        initList();
    }

    /**
     * A model containing "ST-PAD3" gets landscape. Other "ST-PAD" models get SENSOR when
     * auto-rotate is 1 and LOCKED otherwise. Other devices are untouched.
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
        // The @Subscribe methods receive events only between this register and the unregister in
        // onStop. Events posted while the screen is stopped are not delivered here.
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
    public void onBTStateChangeEvent(BTStateChangeEvent event) {

        // Other state change types are ignored here.
        if (BTStateChangeEvent.StateChangeType.connectedDevice == event.type) {
            onConnectedDevice(event.address);
        }
    }
    @Subscribe
    public void onSDKErrorEvent(SDKErrorEvent event) {
        onErrorEvent(event.errorEvent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.nextButton:
                // Sends the analytics event, then navigates; this screen stays on the back stack.
                GAHelper.sendEventGA(this, "connect", "success_searchpen", "btn_next");
                goPenStepFourActivity();
                break;
        }
    }

    /**
     * Stores the address under "pen_mac_address", closes the connecting spinner, then moves on to
     * the completion screen.
     */
    public void onConnectedDevice(final String address) {
        Debug.logD(TAG, "onConnectedDevice() -- address = " + address);

        Toast.makeText(this, getString(R.string.bt_device_connected) + " : " + address, Toast.LENGTH_SHORT).show();
        SharedPreferenceHelper.saveString(getApplicationContext(), "pen_mac_address", address);

        dismissProgress();

        goCompleteActivity();
    }

    private void goCompleteActivity() {
        Intent intent = new Intent(PenStepThreeActivity.this, PenStepCompleteActivity.class);
        startActivity(intent);
        // Finished so that going back from the completion screen does not return to device
        // selection.
        finish();
    }

    /**
     * Only errorType 124 is handled. Any other type is just logged and leaves the spinner showing.
     */
    public void onErrorEvent(ConfidenceErrorEvent confidenceErrorEvent) {
        Debug.logD(TAG, "onErrorEvent() -- confidenceErrorEvent = " + confidenceErrorEvent.errorType);

        // 기기 연결 실패
        if (124 == confidenceErrorEvent.errorType) {
            dismissProgress();
            Toast.makeText(this, R.string.bluetooth_connect_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public void goPenStepFourActivity(){
        Intent intent = new Intent(this, PenStepFourActivity.class);
        startActivity(intent);
    }

    /**
     * Reads the SDK's current device list. On null or empty it logs and returns before the adapter
     * gets data, so the next area stays hidden. For example, one device gives data with the area
     * GONE; three devices make it VISIBLE.
     */
    private void initList() {

        List<DeviceInfo> deviceInfoList = TUSdkInstance.getInstance(getApplicationContext()).getPenDeviceInfoList();

        if (null == deviceInfoList || deviceInfoList.size() < 1) {
            Debug.logE(TAG, "deviceInfoList is empty");
            return;
        }

        mAdapter.setData(deviceInfoList);

        if(deviceInfoList.size() >= 2){
            mNextRelativeLayout.setVisibility(View.VISIBLE);
        }else{
            mNextRelativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onListClick(int position) {
        Debug.logE(TAG, "onListClick " + position);
        // The position is looked up in a list fetched fresh from the SDK, not in the adapter's
        // copy, so both must list devices in the same order.
        DeviceInfo deviceInfo = TUSdkInstance.getInstance(getApplicationContext()).getPenDeviceInfoList().get(position);
        if (null == deviceInfo) {
            Debug.logE(TAG, "deviceInfo is null");
            return;
        }
        GAHelper.sendEventGA(this, "connect", "success_searchpen", "list");
        showDeviceNameDialog(deviceInfo.Address);

    }
    /**
     * A non-empty name is saved for this MAC, the adapter is refreshed, and the pen is connected.
     * An empty name connects only if a name is already stored for the MAC; otherwise a toast asks
     * for one and nothing connects. isNullOrEmpty treats a name of only spaces as non-empty, so it
     * gets saved. Cancel does nothing.
     */
    private void showDeviceNameDialog(final String macAddr) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final Context context = this;
        alert.setTitle(R.string.btscan_input_name_dialog_title);
        alert.setMessage(R.string.btscan_input_name_dialog_msg);
        final EditText editText = new EditText(this);
        editText.setHint(R.string.btscan_input_name_edit_hint);
        alert.setView(editText);
        alert.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String deviceName = editText.getText().toString();
                Debug.logD(TAG, "name = " + deviceName);

                if (false == Strings.isNullOrEmpty(deviceName)) { // edittext 값 공백이 아닐때
                    SharedPreferenceHelper.saveDeviceNameWithMacAddress(context, macAddr, deviceName);
                    mAdapter.notifyDataSetChanged();
                    connectDevice(macAddr);
                } else { //edittext 값이 공백 일때
                    if (Strings.isNullOrEmpty(SharedPreferenceHelper.loadDeviceNameWithMacAddress(context, macAddr))) {
                        Toast.makeText(context, "기기 이름을 입력해주세요", Toast.LENGTH_SHORT).show();
                    } else { // 이전 값이 저장 되어 있을때
                        connectDevice(macAddr);
                    }
                }
            }
        });
        alert.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alert.show();
    }
    /**
     * The spinner goes up before the connect call, so the result event always has one to close.
     */
    private void connectDevice(String address) {
        showProgressDialog();

        TUSdkInstance.getInstance(getApplicationContext()).connectDevice(address);
    }

    /**
     * Each call creates a new dialog and overwrites the field. Cancelling it with the back key
     * reaches onCancel below.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.bluetooth_connecting));
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.show();
    }

    /**
     * Can be called when no spinner exists; the field always ends up null.
     */
    private void dismissProgress(){

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = null;
    }

    /**
     * A user cancel closes the spinner and calls stopScan on the SDK.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismissProgress();
        TUSdkInstance.getInstance(getApplicationContext()).stopScan();
    }

}
