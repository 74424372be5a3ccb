/*
 * Lazily created singleton that bridges the pen SDK (TUConfidenceLib) and the app. The constructor
 * initializes the SDK, tracks the Bluetooth adapter state through a broadcast receiver and
 * registers itself as the SDK event listener. Callers drive the pen through it: scan, connect,
 * select a book database and request the battery level. The SDK answers through the
 * ConfidenceListener callbacks, which turn selected events into BTDataEvent, BTDeviceScanEvent,
 * BTStateChangeEvent and SDKErrorEvent posts on the default EventBus and show toasts for some
 * states. deleteInstance undoes the setup so that the next getInstance builds a fresh instance.
 */
package com.talnoria.newbizpen.pen.sdk;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.BluetoothHelper;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.FilesHelper;

import java.util.List;

import kr.co.talrivo.confidencelibrary.ConfidenceDataReceiveEvent;
import kr.co.talrivo.confidencelibrary.ConfidenceDeviceEvent;
import kr.co.talrivo.confidencelibrary.ConfidenceErrorEvent;
import kr.co.talrivo.confidencelibrary.ConfidenceEvent;
import kr.co.talrivo.confidencelibrary.ConfidenceListener;
import kr.co.talrivo.confidencelibrary.ConfidenceSelectBookEvent;
import kr.co.talrivo.confidencelibrary.DeviceInfo;
import kr.co.talrivo.confidencelibrary.TUConfidenceLib;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ConfidenceListener so the SDK can call onSelectBookEvent, onDataReceiveEvent,
 * onDeviceEvent and onErrorEvent on this instance, once the constructor has registered it.
 */
public class TUSdkInstance implements ConfidenceListener {

    private static final String TAG = "TUSdkInstance";

    private static final int SCAN_TIME_SHORT = 3;

    /**
     * Scan length passed by scan() to ScanDevice.
     */
    private static final int SCAN_TIME_MIDIUM = 5;
    private static final int SCAN_TIME_LONG = 7;

    /**
     * Scan length passed by scanWithAuthCode() together with the auth key. It is longer than the
     * plain scan length.
     */
    private static final int SCAN_TIME_WAIT_AUTH_CODE = 30;

    /**
     * Set by the first getInstance call and cleared by deleteInstance. Both methods are static
     * synchronized, so they lock the class while they create or clear it.
     */
    private static TUSdkInstance mInstance = null;

    /**
     * The context from the first getInstance call. It supplies every string, toast and dialog here
     * and is kept for the lifetime of the singleton.
     */
    private final Context mContext;

    /**
     * The SDK's own singleton, fetched in the constructor. Every device operation below forwards
     * to it.
     */
    private TUConfidenceLib mLib = null;

    /**
     * Stays null until setBookDB is called. onDeviceEvent status 27 reads it to decide whether to
     * toast that no database is set.
     */
    private String mDBpath = null;

    /**
     * Set at construction when BluetoothHelper reports the adapter enabled, then updated only by
     * mReceiver. The constructor reads it to decide whether to start the device service.
     */
    private boolean mBluetoothOnFlag = false;

    /**
     * Listens for adapter state broadcasts and keeps mBluetoothOnFlag in step, with a toast on
     * each on or off change.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Debug.logD("BroadcastReceiver", "onReceive() -- action = " + action);
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // -1 is returned when the extra is absent. It matches neither STATE_OFF nor
                // STATE_ON, so nothing changes. Intermediate states such as turning on or turning
                // off are ignored the same way.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Debug.logD("BroadcastReceiver", "onReceive() -- state = " + state);
                if (BluetoothAdapter.STATE_OFF == state) {
                    // Only the flag is updated here. Turning the adapter back on does not call
                    // device_service_init again.
                    setBluetoothOn(false);
                    Toast.makeText(context, mContext.getString(R.string.pen_sdk_bluetoothadapter_state_off), Toast.LENGTH_SHORT).show();
                } else if (BluetoothAdapter.STATE_ON == state) {
                    setBluetoothOn(true);
                    Toast.makeText(context, mContext.getString(R.string.pen_sdk_bluetoothadapter_state_on), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Private, so instances come only from getInstance. The order matters: the Bluetooth flag is
     * set before Initialize, so the isBluetoothOn check below sees the adapter state at
     * construction time.
     */
    private TUSdkInstance(Context context) {
        mContext = context;

        BluetoothHelper.BTState state = BluetoothHelper.checkBTState(context);
        if (BluetoothHelper.BTState.BT_ENABLED == state) {
            setBluetoothOn(true);
        }

        // Registered on the caller's context, so deleteInstance must later unregister it through
        // the same context.
        context.registerReceiver(mReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        mLib = TUConfidenceLib.getInstance();

        // The SDK is initialized with the application context. If this returns false, only a
        // failure toast is shown, no event listener is registered and no SDK callbacks reach this
        // class, but mLib is still set.
        if (mLib.Initialize((Application) context.getApplicationContext())) {
            Toast.makeText(context, mContext.getString(R.string.pen_sdk_initialize), Toast.LENGTH_SHORT).show();

            // The device service starts here only if Bluetooth was already on. Its boolean result
            // is just logged.
            if (isBluetoothOn()) {
                Debug.logD(TAG, "device_service_init() result = " + device_service_init());
            }

            ConfidenceEvent confidenceEvent = new ConfidenceEvent();

            // A failed listener registration is only logged. The constructor still finishes and
            // the instance is returned without callbacks.
            if (!confidenceEvent.setOnConfidenceEventListener(this)) {
                Debug.logE(TAG, "confidenceEvent.setOnConfidenceEventListener() is false");
                // 이벤트 등록 실패
            }

        } else {
            Toast.makeText(context, mContext.getString(R.string.pen_sdk_auth_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it and
     * return the existing instance.
     */
    synchronized static public TUSdkInstance getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new TUSdkInstance(context);
        }
        return mInstance;
    }

    /**
     * Unregisters the adapter receiver, closes the SDK device service and clears the singleton, in
     * that order. The given context must be the one the receiver was registered on, because
     * Android throws for an unregistered receiver. Calling it when no instance exists does
     * nothing.
     */
    synchronized static public void deleteInstance(Context context) {
        if (null != mInstance) {
            mInstance.unRegisterReciever(context);
            mInstance.mLib.device_service_close();
            mInstance = null;
        }
    }

    private void unRegisterReciever(Context context) {
        context.unregisterReceiver(mReceiver);
    }

    /**
     * Thin forwarder to the SDK. Here it is called only from the constructor.
     */
    private boolean device_service_init() {
        return mLib.device_service_init();
    }

    private void device_service_close() {
        mLib.device_service_close();
    }

    /**
     * Synchronized because the receiver and the constructor both write the flag.
     */
    synchronized private void setBluetoothOn(boolean bOn) {
        mBluetoothOnFlag = bOn;
    }

    /**
     * Returns the last known adapter state seen by the constructor or the receiver, not a fresh
     * query.
     */
    public boolean isBluetoothOn() {
        return mBluetoothOnFlag;
    }

    /**
     * Starts a scan that carries an auth key, using the longer wait length. The outcome arrives
     * later as status 118 and status 115 in onDeviceEvent.
     */
    public void scanWithAuthCode(String authKey) {
        Debug.logD(TAG, "scanWithAuthCode() -- code = " + authKey);
        mLib.ScanDevice(authKey, SCAN_TIME_WAIT_AUTH_CODE);
    }

    /**
     * Plain scan. Its start and completion are reported asynchronously through onDeviceEvent, not
     * returned here.
     */
    public void scan() {
        mLib.ScanDevice(SCAN_TIME_MIDIUM);
    }

    public void stopScan() {

        mLib.StopScanDevice();
    }

    /**
     * Returns whatever device list the SDK currently holds. It is meaningful after a scan
     * completes.
     */
    public List<BluetoothDevice> getBluetoothDeviceList() {
        return mLib.getDeviceList();
    }

    /**
     * The same list onDeviceEvent reads on scan completion to count devices for BTDeviceScanEvent.
     */
    public List<DeviceInfo> getPenDeviceInfoList() {
        return mLib.getDeviceInfoList();
    }

    /**
     * Stores the path before handing it to the SDK, so that a later status 27 event can check
     * whether a path was ever given.
     */
    public void setBookDB(String path) {
        Debug.logE(TAG, "setBookDB: " + path);
        mDBpath = path;
        mLib.selectBookDB(path);
    }

    public String getmDBpath() {
        return mDBpath;
    }

    /**
     * A null or empty address returns silently without asking the SDK to connect. The result
     * arrives later as status 113 or 123 in onDeviceEvent.
     */
    public void connectDevice(String address) {
        if (Strings.isNullOrEmpty(address)) {
            return;
        }

        mLib.ConnectDevice(address);
    }

    public void disconnect() {
        mLib.DisconnectDevice();
    }

    /**
     * Asks the SDK for its current connection state on each call, and logs the answer.
     */
    public boolean isConnected() {
        boolean result = mLib.getDeviceConnectState();
        Debug.logD(TAG, "isConnected() = " + result);

        return result;
    }

    /**
     * Returns the SDK's record of the connected device, as the SDK reports it.
     */
    public String getConnectedDevice() {
        return mLib.getConnectDevice();
    }

    /****************************************************************************
     * Implementation of ConfidenceListener
     **************************************************************************/

    @Override
    public void onSelectBookEvent(ConfidenceSelectBookEvent confidenceSelectBookEvent) {
        // A book selection is only logged and is not posted on the EventBus.
        String msg = confidenceSelectBookEvent.booktitle + "이 선택되었습니다.";

        Debug.logD(TAG, "onSelectBookEvent()" + msg);
    }

    @Override
    public void onDataReceiveEvent(ConfidenceDataReceiveEvent confidenceDataReceiveEvent) {
        String msg = "";
        Debug.logD(TAG, "onDataReceiveEvent() -- event.type = " + confidenceDataReceiveEvent.type);
        // Read once per event, although only types 3 and 4 use it.
        boolean chekDicDBDownload = FilesHelper.chekDicDBDownload();

        // Posts the event as BTDataEvent for types 2, 5, 7, 9, 10, 11, 16, 17, 18 and 19, and for
        // types 3 and 4 only when FilesHelper reports the dictionary database downloaded. All
        // other types are not posted.
        switch (confidenceDataReceiveEvent.type){
            case 2:
                EventBus.getDefault().post(new BTDataEvent(confidenceDataReceiveEvent));
                break;
            // DB 다운로드가 되어 있어야 전달
            case 3:
                // Without the database, the pen touch is dropped with a toast instead of being
                // posted, so subscribers never see it.
                if (chekDicDBDownload) {
                    EventBus.getDefault().post(new BTDataEvent(confidenceDataReceiveEvent));
                }else{
                    Toast.makeText(mContext,mContext.getString(R.string.pen_sdk_db_dwonload_fail), Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                if (chekDicDBDownload) {
                    EventBus.getDefault().post(new BTDataEvent(confidenceDataReceiveEvent));
                }else{
                    Toast.makeText(mContext, mContext.getString(R.string.pen_sdk_db_dwonload_fail), Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                EventBus.getDefault().post(new BTDataEvent(confidenceDataReceiveEvent));
                break;
            case 7:
                EventBus.getDefault().post(new BTDataEvent(confidenceDataReceiveEvent));
                break;
            case 9:
                EventBus.getDefault().post(new BTDataEvent(confidenceDataReceiveEvent));
                break;
            // 목차안 문항의 정답선택
            case 10:
                // Logs the fields a type 10 event carries before posting, including the answer in
                // Correct_No.
                Log.d(TAG, "Page: " + confidenceDataReceiveEvent.page +
                        " , 문제그룹: " + confidenceDataReceiveEvent.Question_Code +
                        ", 교재 코드: " + confidenceDataReceiveEvent.TextBookCode +
                        ", 문항코드: " + confidenceDataReceiveEvent.Question_NoCode +
                        ", 목차코드: " + confidenceDataReceiveEvent.ContentCode +
                        ", 정답: " + confidenceDataReceiveEvent.Correct_No);
                EventBus.getDefault().post(new BTDataEvent(confidenceDataReceiveEvent));
                break;
            // 목차안 문항의 보기번호 선택
            case 11:
                // Same as type 10, plus the selected choice in ExampleNo.
                Log.d(TAG, "Page: " + confidenceDataReceiveEvent.page +
                        " , 문제그룹: " + confidenceDataReceiveEvent.Question_Code +
                        ", 교재 코드: " + confidenceDataReceiveEvent.TextBookCode +
                        ", 문항코드: " + confidenceDataReceiveEvent.Question_NoCode +
                        ", 목차코드: " + confidenceDataReceiveEvent.ContentCode +
                        " , 보기번호: " + confidenceDataReceiveEvent.ExampleNo +
                        ", 정답: " + confidenceDataReceiveEvent.Correct_No);
                EventBus.getDefault().post(new BTDataEvent(confidenceDataReceiveEvent));
                break;
            case 16:
                EventBus.getDefault().post(new BTDataEvent(confidenceDataReceiveEvent));
                break;
            case 17:
                EventBus.getDefault().post(new BTDataEvent(confidenceDataReceiveEvent));
                break;
            case 18:
                EventBus.getDefault().post(new BTDataEvent(confidenceDataReceiveEvent));
                break;
            //전체문제 풀기
            case 19:
                // Type 19 carries the page, the textbook code and the ContentCode.
                Log.d(TAG, "Page: " + confidenceDataReceiveEvent.page + " , 전체 문제 풀기, 교재코드: " + confidenceDataReceiveEvent.TextBookCode + " , 목차코드" + confidenceDataReceiveEvent.ContentCode);
                EventBus.getDefault().post(new BTDataEvent(confidenceDataReceiveEvent));
                break;
            // Any type without a case, for example 14 or 15, is not posted and only reaches the
            // debug message below.
            default:
                break;
        }

        // Builds a debug line for some types; the first matching test wins. A type with no branch,
        // such as 5, leaves msg empty, so "msg = " is logged. Example: type 16 on page 12 gives
        // "Page: 12 , Question Group: ..." followed by the view-explanation label.
        if (confidenceDataReceiveEvent.type == 3) {
            msg = "Page: " + confidenceDataReceiveEvent.page + " , Text: " + confidenceDataReceiveEvent.text;
        } else if (confidenceDataReceiveEvent.type == 11) {
            msg = "Page: " + confidenceDataReceiveEvent.page
                    + " , Question Code: " + confidenceDataReceiveEvent.Question_Code + "(" + confidenceDataReceiveEvent.TextBookCode + " : " + confidenceDataReceiveEvent.Question_NoCode + ")"
                    + " , ContentCode No: " + confidenceDataReceiveEvent.ContentCode
                    + " ExampleNo : " + confidenceDataReceiveEvent.ExampleNo
                    + " Correct_No : " + confidenceDataReceiveEvent.Correct_No;
            // 해설보기
        } else if (confidenceDataReceiveEvent.type == 16) {
            msg = "Page: " + confidenceDataReceiveEvent.page + " , Question Group: " + confidenceDataReceiveEvent.Question_Group + " , 해설보기";
        } else if (confidenceDataReceiveEvent.type == 2) {
            msg = "Received Book Code: " + confidenceDataReceiveEvent.bookcode;
        } else if (confidenceDataReceiveEvent.type == 3) {
            msg = "Page: " + confidenceDataReceiveEvent.page + " , Text: " + confidenceDataReceiveEvent.text;
        } else if (confidenceDataReceiveEvent.type == 14) {
            msg = "Page: " + confidenceDataReceiveEvent.page + " , Question Code: " + confidenceDataReceiveEvent.Question_Code + " , 오답률보기";
        } else if (confidenceDataReceiveEvent.type == 15) {
            msg = "Page: " + confidenceDataReceiveEvent.page + " , Question Code: " + confidenceDataReceiveEvent.Question_Code + " , 오답노트 넣기";
        } else if (confidenceDataReceiveEvent.type == 9) {
            msg = "Page: " + confidenceDataReceiveEvent.page + " , Question: " + confidenceDataReceiveEvent.Question_Group;
        } else if (confidenceDataReceiveEvent.type == 10) {
            msg = "Page: " + confidenceDataReceiveEvent.page + " , Question Code: " + confidenceDataReceiveEvent.Question_Code + "(" + confidenceDataReceiveEvent.Question_NoCode + ")";
        } else if (confidenceDataReceiveEvent.type == 9) {
            msg = "Page: " + confidenceDataReceiveEvent.page + " , Question Code: " + confidenceDataReceiveEvent.Question_Code + "(" + confidenceDataReceiveEvent.Question_NoCode + ")";
        }

        Debug.logD(TAG, "msg = " + msg);
    }

    /**
     * Maps SDK device status codes to EventBus posts and toasts by the names the code logs: 118
     * scan start, 115 scan complete, 113 and 123 connected, 114 disconnected, 120 battery level
     * and 119 low battery. 117 and 121 are only logged, 27 and 125 only toast, and any other
     * status is ignored.
     */
    @Override
    public void onDeviceEvent(ConfidenceDeviceEvent confidenceDeviceEvent) {
        Debug.logD(TAG, "onDeviceEvent()");

        Debug.logD(TAG, "event.status = " + confidenceDeviceEvent.status);

        if (confidenceDeviceEvent.status == 115) {
            Debug.logD(TAG, "TUConfidenceLib.ScanDeviceComplete");
            // The count stays 0 when the SDK returns a null list, so scanComplete still posts.
            // Example: a list of two entries logs the Address and AuthKey at indexes 0 and 1 and
            // posts a count of 2.
            int size = 0;
            List<DeviceInfo> deviceInfoList = mLib.getDeviceInfoList();
            if (null != deviceInfoList) {
                Debug.logD(TAG, "getDeviceInfoList size = " + deviceInfoList.size());
                size = deviceInfoList.size();
                for (int i = 0; i < size; i++) {
                    Debug.logD(TAG, "deviceInfo.Address[" + i + "] = "
                            + deviceInfoList.get(i).Address);
                    Debug.logD(TAG, "deviceInfo.AuthKey[" + i + "] = "
                            + deviceInfoList.get(i).AuthKey);
                }
            }

            EventBus.getDefault().post(new BTDeviceScanEvent(
                    BTDeviceScanEvent.ScanEventType.scanComplete, size));
        } else if (confidenceDeviceEvent.status == 118) {
            Debug.logD(TAG, "TUConfidenceLib.ScanDeviceStart");

            // A scan start always posts a count of 0; the real count comes only with scanComplete.
            EventBus.getDefault().post(new BTDeviceScanEvent(
                    BTDeviceScanEvent.ScanEventType.scanStart, 0));
        } else if (confidenceDeviceEvent.status == 117) {
            Debug.logD(TAG, "TUConfidenceLib.getScanDevice -- Address = " + confidenceDeviceEvent.Address);
        } else if (confidenceDeviceEvent.status == 113) {
            Debug.logD(TAG, "TUConfidenceLib.DeviceConnect -- Address = " + confidenceDeviceEvent.Address);

            // Both the connect status and the communication success status post connectedDevice
            // with the device address. Subscribers can therefore receive connectedDevice twice for
            // one connection.
            EventBus.getDefault().post(new BTStateChangeEvent(
                    BTStateChangeEvent.StateChangeType.connectedDevice, confidenceDeviceEvent.Address));

        } else if (confidenceDeviceEvent.status == 123) {
            Debug.logD(TAG, "TUConfidenceLib.DeviceCommunicationSuccess -- Address = " + confidenceDeviceEvent.Address);

            EventBus.getDefault().post(new BTStateChangeEvent(
                    BTStateChangeEvent.StateChangeType.connectedDevice, confidenceDeviceEvent.Address));

        } else if (confidenceDeviceEvent.status == 114) {
            Debug.logD(TAG, "TUConfidenceLib.DeviceDisconnect");

            // A disconnect shows a toast and posts a type-only event, so the event's address is
            // null.
            Toast.makeText(mContext, mContext.getString(R.string.pen_sdk_device_disconnect), Toast.LENGTH_SHORT).show();

            EventBus.getDefault().post(new BTStateChangeEvent(
                    BTStateChangeEvent.StateChangeType.disconnectedDevice));

        } else if (confidenceDeviceEvent.status == 120) {
            Debug.logD(TAG, "TUConfidenceLib.DeviceBattery -- battLevel = " + confidenceDeviceEvent.battLevel);

            // Posts the level unchanged. The level dialogs in onDeviceBattery are not triggered
            // from here.
            EventBus.getDefault().post(new BTStateChangeEvent(
                    BTStateChangeEvent.StateChangeType.deviceBattery, confidenceDeviceEvent.battLevel));

        } else if (confidenceDeviceEvent.status == 121) {
            Debug.logD(TAG, "TUConfidenceLib.DeviceBatteryCharge");

        } else if (confidenceDeviceEvent.status == 119) {
            Debug.logD(TAG, "TUConfidenceLib.DeviceLowBattery");

            EventBus.getDefault().post(new BTStateChangeEvent(
                    BTStateChangeEvent.StateChangeType.deviceLowBattery));

        } else if (confidenceDeviceEvent.status == 27) {
            // DB 설정 오류
            if (Strings.isNullOrEmpty(mDBpath)) {
                // Status 27 shows a toast only when setBookDB was never called or was given an
                // empty path. Otherwise it is ignored.
                Toast.makeText(mContext, mContext.getString(R.string.pen_sdk_not_set_db), Toast.LENGTH_SHORT).show();
            }
        } else if (confidenceDeviceEvent.status == 125) {
            Log.d(TAG, " 연결 재시도");
            // A connection retry status only informs the user; no event is posted.
            Toast.makeText(mContext, mContext.getString(R.string.pen_sdk_device_connection_retry), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorEvent(ConfidenceErrorEvent confidenceErrorEvent) {
        Debug.logD(TAG, "onErrorEvent() -- errorType = " + confidenceErrorEvent.errorType);
        // Errors are only logged and reposted. No retry or state change happens here.
        EventBus.getDefault().post(new SDKErrorEvent(confidenceErrorEvent));
    }



    /**
     * Only requests the level. The answer arrives later as status 120 in onDeviceEvent.
     */
    public void getDeviceBattery() {
        Debug.logD(TAG, "getDeviceBattery()");
        mLib.getDeviceBattery();
    }

    /**
     * Shows a dialog only when the level equals exactly 20, 30, 40 or 50; any other value, such as
     * 35, shows nothing. Each dialog uses mContext, so mContext must be able to host dialogs.
     */
    public void onDeviceBattery(int battLevel) {
        Debug.logD(TAG, "onDeviceBattery()" + battLevel);

        switch (battLevel) {
            case 20:
                // Each case builds its own dialog with a matching message and an OK button that
                // only dismisses it.
                AlertDialog.Builder builder20 = new AlertDialog.Builder(mContext);
                builder20.setMessage(mContext.getString(R.string.bt_device_battery_20))
                        .setPositiveButton(mContext.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder20.show();
                break;
            case 30:
                AlertDialog.Builder builder30 = new AlertDialog.Builder(mContext);
                builder30.setMessage(mContext.getString(R.string.bt_device_battery_30))
                        .setPositiveButton(mContext.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder30.show();
                break;
            case 40:
                AlertDialog.Builder builder40 = new AlertDialog.Builder(mContext);
                builder40.setMessage(mContext.getString(R.string.bt_device_battery_40))
                        .setPositiveButton(mContext.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder40.show();
                break;
            case 50:
                AlertDialog.Builder builder50 = new AlertDialog.Builder(mContext);
                builder50.setMessage(mContext.getString(R.string.bt_device_battery_50))
                        .setPositiveButton(mContext.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder50.show();
                break;
        }
    }

    /**
     * Delegates to showLowBatteryAlert, so both names show the same dialog.
     */
    public void onDeviceLowBattery() {
        showLowBatteryAlert();
    }

    /**
     * Builds a dialog on mContext with the low battery message and an OK button that only
     * dismisses it.
     */
    public void showLowBatteryAlert() {
        Debug.logD(TAG, "showLowBatteryAlert()");

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(mContext.getString(R.string.bt_device_low_battery))
                .setPositiveButton(mContext.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
