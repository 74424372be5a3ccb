/*
 * Serves as a base activity that reacts to pen events delivered over EventBus while it is visible,
 * between registration in onStart and removal in onStop. Pen data events are routed by their type
 * byte to the dictionary search, answer, question, whole-test, video or video-list screens. Each
 * screen is launched with extras built from the event's fields. Connection-state events update the
 * pen icon, save the connected address and show battery alerts, and SDK errors become a toast.
 * mProgressDialog is shared by showProgressDialog, dismissProgress and the cancel callback, which
 * also stops the SDK scan.
 */
package com.talnoria.newbizpen.pen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.dic.STSearchActivity;
import com.talnoria.newbizpen.pen.sdk.BTDataEvent;
import com.talnoria.newbizpen.pen.sdk.BTStateChangeEvent;
import com.talnoria.newbizpen.pen.sdk.SDKErrorEvent;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.newbizpen.textbook.question.all.test.QuestionAllTestActivity;
import com.talnoria.newbizpen.textbook.question.question.AnsewrActivity;
import com.talnoria.newbizpen.textbook.question.question.QuestionActivity;
import com.talnoria.newbizpen.util.helper.BluetoothHelper;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.vod.VodPlayerActivity;
import com.talnoria.newbizpen.vod.list.VodAllListActivity;

import kr.co.talrivo.confidencelibrary.ConfidenceDataReceiveEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BTMainActivity extends AppCompatActivity implements DialogInterface.OnCancelListener {

    /**
     * Request code sent with the system Bluetooth-enable request in checkBTSupported, so that
     * reply can be matched among activity results.
     */
    public static final int REQUEST_ENABLE_BT = 1;

    public String TAG = BTMainActivity.class.getSimpleName();

    /**
     * Pen status button; it may stay null, in which case setBTActionIcon does nothing.
     */
    public ImageView mBTActionBtn;

    /**
     * Connecting spinner; it is non-null only between showProgressDialog and the next
     * dismissProgress.
     */
    public ProgressDialog mProgressDialog;
	
	/**
	 * Dictionary type, read again from preferences on every search launch.
	 */
	private String dictype;

    @Override
    public void onStart() {
        super.onStart();
        // Registering after super.onStart and unregistering before super.onStop limits event
        // delivery to the period the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onBTDataEvent(BTDataEvent event) { //Pen Data

        Debug.logE(TAG, "onBTDataEvent : " + event);
        ConfidenceDataReceiveEvent receiveEvent = event.getEvent();

        // Chooses the target screen by the event's type byte; a type not listed here is logged and
        // otherwise ignored.
        if (receiveEvent.type == (byte) 0x03 || receiveEvent.type == (byte) 0x04) {
            Debug.logE("dataTypeText : " + receiveEvent.text);
            startSearchActivity(receiveEvent);
        } else if (receiveEvent.type == (byte) 0x0B) {
            Debug.logE("dataTypeAnswer : " + event);
            startAnswerActivity(receiveEvent);
        } else if (receiveEvent.type == (byte) 0x0A) {
            Debug.logE("dataTypeQuestion : " + event);
            startQuestionActivity(receiveEvent);
        } else if (receiveEvent.type == (byte) 0x13) {
            startQuestionAllActivity(receiveEvent);
        } else if (receiveEvent.type == (byte) 0x12) {
            Debug.logE("DataTypeVOD : " + receiveEvent);
            startVodPlayerActivity(receiveEvent);
        } else if (receiveEvent.type == (byte) 0x11) {
            Debug.logE("DataTypeVODALL : " + receiveEvent);
            startVodAllListActivity(receiveEvent);
        } else if (receiveEvent.type == (byte) 0x05) {
            Debug.logE(TAG, "DataTypeUrl : " + receiveEvent);
            // This data type shows an alert instead of opening a screen.
            unsupportedAlert();
        }
    }

    @Subscribe
    public void onBTStateChangeEvent(BTStateChangeEvent event) {
        Debug.logE("onBTStateChangeEvent : ");
        // A connection saves the address and refreshes the icon; a disconnection only refreshes
        // the icon, which then reads the SDK's connected flag.
        if (event.type == BTStateChangeEvent.StateChangeType.connectedDevice) {
            onConnectedDevice(event.address);
        } else if (event.type == BTStateChangeEvent.StateChangeType.disconnectedDevice) {
            setBTActionIcon();
        } else if (event.type == BTStateChangeEvent.StateChangeType.deviceBattery) {
            onDeviceBattery(event.battLevel);
        } else if (event.type == BTStateChangeEvent.StateChangeType.deviceLowBattery) {
            showLowBatteryAlert();
        }
    }

    @Subscribe
    public void onSDKErrorEvent(SDKErrorEvent event) {

        // Starts from the generic message and replaces it for each known negative error code; any
        // other code keeps the generic text.
        String message = getString(R.string.pen_sdk_error);

        if (event.errorEvent.errorType == -1) {
            message = getString(R.string.pen_sdk_apiautherror);
        } else if (event.errorEvent.errorType == -2) {
            message = getString(R.string.pen_sdk_bluetootherror);
        } else if (event.errorEvent.errorType == -6) {
            message = getString(R.string.pen_sdk_bluetoothscanerror);
        } else if (event.errorEvent.errorType == -3) {
            message = getString(R.string.pen_sdk_library_initialize_error);
        } else if (event.errorEvent.errorType == -5) {
            message = getString(R.string.pen_sdk_notfounddata);
        } else if (event.errorEvent.errorType == -9) {
            message = getString(R.string.pen_sdk_connection_not_idle);
        }

        Toast.makeText(BTMainActivity.this, message, Toast.LENGTH_SHORT).show();
        // Every error also closes a pending connecting spinner.
        dismissProgress();
    }

    public void setBTActionIcon() {
        // Returns early when no button has been assigned.
        if (mBTActionBtn == null) return;
        // The icon reflects the SDK's current connection state, not the event that led to the
        // call.
        if (TUSdkInstance.getInstance(getApplicationContext()).isConnected()) {
            mBTActionBtn.setImageResource(R.drawable.comm_btn_pen_on);
        } else {
            mBTActionBtn.setImageResource(R.drawable.comm_btn_pen_off);
        }
    }

    public void startSearchActivity(ConfidenceDataReceiveEvent event) {

        dictype= SharedPreferenceHelper.getDicType(BTMainActivity.this);

        // The law dictionary searches with originalText; the English and Korean dictionaries, and
        // any other stored type, use text.
        String text = event.text;
        if(dictype.equals("DICSEARCH_ENG")){ // 영어사전
            text = event.text;
        }else if(dictype.equals("DICSEARCH_KOR")){ // 국어사전
            text = event.text;
        }else if(dictype.equals("DICSEARCH_LAW")){ // 법률사전
            text = event.originalText;
        }

        // With no word the search screen opens empty; otherwise it receives the word plus a marker
        // that the query came from the pen.
        if (Strings.isNullOrEmpty(text)) {
            Intent intent = new Intent(BTMainActivity.this, STSearchActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(BTMainActivity.this, STSearchActivity.class);
            intent.putExtra("DICSEARCH_WORD", text);
            intent.putExtra("DICSEARCH_WORD_TYPE", "DICSEARCH_TYPE_BT");
            startActivity(intent);
        }
    }

    public void startAnswerActivity(ConfidenceDataReceiveEvent event) {
        Debug.logE("startAnswerActivity" + event);

        // Converts the pen's example number to a zero-based view index, e.g. ExampleNo 3 gives
        // "2"; the answer flag is "Y" only when ExampleNo equals Correct_No, so Correct_No 3 with
        // ExampleNo 3 gives "Y" and ExampleNo 2 gives "N".
        String viewNo = String.valueOf(event.ExampleNo - 1);
        String answerYn = "N";

        if (event.Correct_No == event.ExampleNo) {
            answerYn = "Y";
        }

        Intent intent = new Intent(BTMainActivity.this, AnsewrActivity.class);
        intent.putExtra("ANSWER_TYPE", "ANSWER_TYPE_PEN");
        intent.putExtra("ANSWER_TXBK_NO", event.TextBookCode);
        intent.putExtra("ANSWER_TXBK_IDEX_NO", event.ContentCode);
        intent.putExtra("ANSWER_QUST_NO", event.Question_NoCode);
        intent.putExtra("ANSWER_RANDOM_YN", "N");
        intent.putExtra("ANSWER_QUST_ALL_YN", "N");
        intent.putExtra("ANSWER_QUST_VIEW_NO", viewNo);
        intent.putExtra("ANSWER_QUST_ANWR_YN", answerYn);
        startActivity(intent);
        // Compares the runtime class name, so when this instance is itself an AnsewrActivity it
        // closes and the newly started one takes its place instead of stacking on top of it.
        if (this.getClass().getSimpleName().trim().equals("AnsewrActivity"))
            finish();
    }

    public void startQuestionActivity(ConfidenceDataReceiveEvent event) {
        Intent intent = new Intent(BTMainActivity.this, QuestionActivity.class);
        intent.putExtra("MY_QUESTION_TYPE", "MY_QUESTION_TYPE_PEN");
        intent.putExtra("MY_QUESTION_TXBK_NO", event.TextBookCode);
        intent.putExtra("MY_QUESTION_TXBK_IDEX_NO", event.ContentCode);
        intent.putExtra("MY_QUESTION_QUST_NO", event.Question_NoCode);
        startActivity(intent);
        // Same replace-instead-of-stack rule as the answer screen, applied to QuestionActivity.
        if (this.getClass().getSimpleName().trim().equals("QuestionActivity"))
            finish();
    }

    private void startQuestionAllActivity(ConfidenceDataReceiveEvent event) {

        // Opens the whole-test screen for a textbook and content code; unlike a single question,
        // no question number is passed, and a running QuestionAllTestActivity closes itself
        // afterwards.
        Intent intent = new Intent(BTMainActivity.this, QuestionAllTestActivity.class);
        intent.putExtra("MY_QUESTION_TYPE", "MY_QUESTION_TYPE_PEN");
        intent.putExtra("MY_QUESTION_TXBK_NO", event.TextBookCode);
        intent.putExtra("MY_QUESTION_TXBK_IDEX_NO", event.ContentCode);
        startActivity(intent);

        if (this.getClass().getSimpleName().trim().equals("QuestionAllTestActivity"))
            finish();
    }

    /**
     * Video playback is keyed by textbook code and VODIndex; the current activity stays open
     * beneath it.
     */
    public void startVodPlayerActivity(ConfidenceDataReceiveEvent event) {
        Intent intent = new Intent(BTMainActivity.this, VodPlayerActivity.class);
        intent.putExtra("VOD_TXBK_NO", event.TextBookCode);
        intent.putExtra("VOD_VDEO_IDEX_DETL_NO", event.VODIndex);

        startActivity(intent);
    }

    public void startVodAllListActivity(ConfidenceDataReceiveEvent event) {
        // The video list is keyed by ContentCode where the player uses VODIndex.
        Intent intent = new Intent(BTMainActivity.this, VodAllListActivity.class);
        intent.putExtra("VOD_TXBK_NO", event.TextBookCode);
        intent.putExtra("VOD_TXBK_IDEX_NO", event.ContentCode);
        startActivity(intent);
    }

    public void onConnectedDevice(String address) {
        Debug.logD("onConnectedDevice() -- address = " + address);

        Toast.makeText(BTMainActivity.this, getString(R.string.bt_device_connected) + " : " + address, Toast.LENGTH_SHORT).show();

        // The address is stored under "pen_mac_address" so it outlasts this activity; the spinner
        // is closed before the icon is refreshed.
        SharedPreferenceHelper.saveString(getApplicationContext(), "pen_mac_address", address);

        dismissProgress();
        setBTActionIcon();
    }

    public void showProgressDialog() {
        Debug.logD("showProgressDialog()");
        mProgressDialog = new ProgressDialog(BTMainActivity.this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.bluetooth_connecting));
        // Cancelling the dialog reaches onCancel, because this activity is its listener.
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.show();
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so after this call the field never refers
        // to an old dialog.
        mProgressDialog = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismissProgress();
        // Cancelling the spinner also stops the SDK's scan for pens.
        TUSdkInstance.getInstance(getApplicationContext()).stopScan();
    }

    public boolean checkBTSupported() {
        // Returns true only when Bluetooth is enabled. A disabled adapter starts the system enable
        // request; a device without Bluetooth or without Bluetooth LE shows a toast and finishes
        // this activity; each of these cases, and any other state, returns false.
        BluetoothHelper.BTState state = BluetoothHelper.checkBTState(BTMainActivity.this);

        if (BluetoothHelper.BTState.BT_ENABLED == state) {
            return true;
        } else if (BluetoothHelper.BTState.BT_DISABLED == state) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else if (BluetoothHelper.BTState.BT_NOT_SUPPORTED == state) {
            Toast.makeText(BTMainActivity.this, R.string.bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        } else if (BluetoothHelper.BTState.BT_LE_NOT_SUPPORTED == state) {
            Toast.makeText(BTMainActivity.this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
        return false;
    }

    public void startLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void onDeviceBattery(int battLevel) {
        Debug.logD("onDeviceBattery()" + battLevel);
        // Alerts appear only for the exact levels 20, 30, 40 and 50, each with its own message;
        // any other level shows nothing.
        switch (battLevel) {
            case 20:

                AlertDialog.Builder builder20 = new AlertDialog.Builder(BTMainActivity.this);
                builder20.setMessage(getString(R.string.bt_device_battery_20))
                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder20.show();
                break;
            case 30:
                AlertDialog.Builder builder30 = new AlertDialog.Builder(BTMainActivity.this);
                builder30.setMessage(getString(R.string.bt_device_battery_30))
                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder30.show();
                break;
            case 40:
                AlertDialog.Builder builder40 = new AlertDialog.Builder(BTMainActivity.this);
                builder40.setMessage(getString(R.string.bt_device_battery_40))
                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder40.show();
                break;
            case 50:
                AlertDialog.Builder builder50 = new AlertDialog.Builder(BTMainActivity.this);
                builder50.setMessage(getString(R.string.bt_device_battery_50))
                        .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder50.show();
                break;
        }
    }

    /**
     * Shown for the separate low-battery event, independent of the level alerts in
     * onDeviceBattery.
     */
    public void showLowBatteryAlert() {
        Debug.logD("showLowBatteryAlert()");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.bt_device_low_battery))
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Shown for the data type that onBTDataEvent does not open as a screen.
     */
    public void unsupportedAlert() {
        Debug.logD(TAG, "unsupportedAlert()");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.bt_unsupported_event))
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
