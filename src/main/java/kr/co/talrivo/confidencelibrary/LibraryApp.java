/*
 * Holds the library's process-wide state as a lazily created singleton: Bluetooth scan objects,
 * listeners, flags, and static references to the UART service, BLE commander and database manager
 * that the rest of the package shares. Other classes report device, data, position and error
 * events through its protected relay, notify and report methods, which wrap them in event objects
 * for the registered listeners and do nothing when no listener is set. Reporting an error also
 * updates the scan state, depending on whether the library says a device is connected. It also
 * tracks the bound UART service through serviceConnection, probes two servers for reachability,
 * and checks whether any network is connected.
 */
package kr.co.talrivo.confidencelibrary;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class LibraryApp {
    /**
     * Process context; it must be set before startScan or isNetworkConnected run, because both
     * dereference it.
     */
    protected static Application application;
    private static LibraryApp instance;
    /**
     * Read when data, book and error events are sent; notifyErrorEvent dereferences it even when
     * no listener is registered, so it must be set before any error is reported.
     */
    private static TUConfidenceLib confidenceLib;
    private static String logTag = "LibraryApp";
    /**
     * Set when the service binding connects and cleared to null on disconnect; it is static, so
     * every user of this class sees the same value.
     */
    protected static UartService uartService;
    protected static BleCommander bleCommander;
    /**
     * Created in the constructor; isServerReachable rewrites its baseUrl on every call.
     */
    protected static LibraryDatabaseManagerCore databaseManager;
    protected static String defaultCode = "00000000";
    protected ConfidenceListener listener;
    protected ConfidencePositionListener positionListener;
    protected BluetoothAdapter bluetoothAdapter;
    protected BluetoothManager bluetoothManager;
    protected BluetoothDevice bluetoothDevice;
    protected BluetoothAdapter.LeScanCallback leScanCallback;
    protected ScanCallback scanCallback;
    protected BluetoothLeScanner bluetoothScanner;
    protected ScanSettings scanSettings;
    protected List<ScanFilter> scanFilters;
    protected List<BluetoothDevice> discoveredDevices;
    protected List<DeviceInfo> deviceInfos;
    protected DeviceAdapter deviceAdapter;
    protected Map<String, Integer> deviceIndexMap;
    protected boolean debugEnabled = false;
    protected int lastError = -1;
    protected float scaleX = 1.0403588f;
    protected float scaleY = 1.0262009f;
    /**
     * Starts at 0; notifyErrorEvent moves it to 3 or 0 depending on the connection state.
     */
    protected int scanState = 0;
    protected int sdkLevel = Build.VERSION_CODES.LOLLIPOP;
    protected boolean connecting = false;
    protected BluetoothGattCallback gattCallback = null;
    protected String userInfo = "";
    protected long timeoutMillis = 1000;
    /**
     * Field initializers run in the private constructor, so this Handler binds to the Looper of
     * the thread that first calls getInstance, and Handler() throws if that thread has no Looper.
     */
    protected Handler handler = new Handler();
    protected boolean paused = false;
    protected boolean autoConnect = true;
    protected boolean busy = false;
    /**
     * Intent action names for local broadcasts; of these, this class itself sends only
     * actionScanDeviceStart, from startScan.
     */
    protected final String actionDeviceState = "kr.co.talrivo.jplusagent.BLE_TO_APP_DEVICE_STATE";
    protected final String actionStartState = "kr.co.talrivo.jplusagent.BLE_TO_APP_START_STATE";
    protected final String actionUserInfo = "kr.co.talrivo.jplusagent.BLE_TO_APP_USER_INFO";
    protected final String actionUserLogin = "kr.co.talrivo.jplusagent.BLE_TO_APP_USER_LOGIN";
    protected final String actionUserName = "kr.co.talrivo.jplusagent.BLE_TO_APP_USER_NAME";
    protected final String actionUserId = "kr.co.talrivo.jplusagent.BLE_TO_APP_USER_ID";
    protected final String actionBookInfo = "kr.co.talrivo.jplusagent.BLE_TO_APP_BOOK_INFO";
    protected final String actionBookTitle = "kr.co.talrivo.jplusagent.BLE_TO_APP_BOOK_TITLE";
    protected final String actionBookCode = "kr.co.talrivo.jplusagent.BLE_TO_APP_BOOK_CODE";
    protected final String actionDataInfo = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_INFO";
    protected final String actionDataPage = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_PAGE";
    protected final String actionDataText = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_TEXT";
    protected final String actionDataType = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_TYPE";
    protected final String actionDataFilename = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_FILENAME";
    protected final String actionQuestionTitle = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_QUESTION_TITLE";
    protected final String actionQuestionNumber = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_QUESTION_NUMBER";
    protected final String actionQuestionCount = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_QUESTION_COUNT";
    protected final String actionQuestionTime = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_QUESTION_TIME";
    protected final String actionQuestionExamNo = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_QUESTION_EXAM_NO";
    protected final String actionQuestionCorrect = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_QUESTION_CORRECT";
    protected final String actionMediaStartTime = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_MEDIA_START_TIME";
    protected final String actionMediaEndTime = "kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_MEDIA_END_TIME";
    protected final String actionKeyInfo = "kr.co.talrivo.jplusagent.BLE_TO_APP_KEY_INFO";
    protected final String actionSearchBookList = "kr.co.talrivo.jplusagent.BLE_TO_APP_SEARCH_USER_BOOK_LIST";
    protected final String actionSearchTestResultList = "kr.co.talrivo.jplusagent.BLE_TO_APP_SEARCH_USER_TESTRESULT_LIST";
    protected final String actionSearchReviewList = "kr.co.talrivo.jplusagent.BLE_TO_APP_SEARCH_USER_REVIEW_LIST";
    protected final String actionCheckShortCorrect = "kr.co.talrivo.jplusagent.BLE_TO_APP_CHECK_SHORT_CORRECT";
    protected final String actionScanDevice = "kr.co.talrivo.jplusagent.BLE_TO_APP_SCAN_DEVICE";
    protected final String actionScanDeviceComplete = "kr.co.talrivo.jplusagent.BLE_TO_APP_SCAN_DEVICE_COMPLETE";
    protected final String actionScanDeviceAddress = "kr.co.talrivo.jplusagent.BLE_TO_APP_SCAN_DEVICE_ADDRESS";
    protected final String actionNetworkError = "kr.co.talrivo.jplusagent.BLE_TO_APP_NetworkError";
    protected final String actionScanDeviceStart = "kr.co.talrivo.jplusagent.BLE_TO_APP_SCAN_DEVICE_START";
    /**
     * Callback for a bound UartService; the binder must be a UartService.LocalBinder, or the cast
     * throws ClassCastException.
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            uartService = ((UartService.LocalBinder)service).getService();
            if(debugEnabled) Log.d(logTag, "onServiceConnected m_UartService= " + uartService);
            // A failed initialize is only logged, and only with debugEnabled, so uartService stays
            // set even when Bluetooth could not be initialized.
            if (!uartService.initialize()) {
                if(debugEnabled) Log.e(logTag, "Unable to initialize Bluetooth");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After this, callers must null-check uartService before use.
            uartService = null;
        }
    };

    /**
     * Runs once, from getInstance; it writes the static bleCommander and databaseManager and
     * passes this instance to both factories.
     */
    private LibraryApp() {
        bleCommander = BleCommander.create(this);
        databaseManager = LibraryDatabaseManagerCore.getInstance(this);
    }

    protected static void setConfidenceLib(TUConfidenceLib lib) {
        confidenceLib = lib;
    }

    protected static TUConfidenceLib getConfidenceLib() {
        return confidenceLib;
    }

    /**
     * Creates the single instance on the first call; the method lock already serializes callers,
     * and the inner block re-checks instance under the class lock.
     */
    public static synchronized LibraryApp getInstance() {
        if (instance == null) {
            synchronized (LibraryApp.class) {
                if (instance == null) {
                    instance = new LibraryApp();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized setter; getScanState reads the same field without taking the lock.
     */
    protected synchronized void setScanState(int state) {
        scanState = state;
        if(debugEnabled) Log.d("setScanState", "State: " + scanState);
    }

    protected void relayDeviceEvent(int eventCode, int progress) {
        notifyDeviceEvent(eventCode, progress);
    }

    /**
     * Only positionListener receives writing positions; when none is registered, the coordinates
     * are dropped.
     */
    protected void notifyWritingPosition(int x, int y, int page, int question) {
        if (positionListener != null) {
            positionListener.onWritingPositionEvent(new ConfidencePositionEvent(x, y, page, question));
        }
    }

    protected void relayDeviceInfo(int messageCode, DeviceInfo info) {
        notifyDeviceInfo(messageCode, info);
    }

    /**
     * Resolves the first server's host and connects to port 80 with a 1000 ms connect timeout. On
     * IOException it switches to the second server and tries again on the same Socket object. It
     * returns true on the first successful connect, else false, and it leaves
     * databaseManager.baseUrl at whichever server it tried last, even when both fail. DNS lookup
     * and connect block, so Android forbids calling this on the main thread.
     */
    protected boolean isServerReachable() {
        databaseManager.baseUrl = "http://server-one.example/ConfidenceTest";
        Socket socket = new Socket();
        try {
            // A failed DNS lookup throws UnknownHostException, which is an IOException, so it also
            // triggers the fallback to the second server.
            String ip = InetAddress.getByName(new URL(databaseManager.baseUrl).getHost()).getHostAddress();
            socket.connect(new InetSocketAddress(ip, 80), 1000);

            if (socket.isConnected()) {
                socket.close();
                return true;
            }
        } catch (IOException e) {
            // first server failed, try the second one
            try {
                databaseManager.baseUrl = "http://server-two.example/Confidence";
                String ip = InetAddress.getByName(new URL(databaseManager.baseUrl).getHost()).getHostAddress();
                socket.connect(new InetSocketAddress(ip, 80), 1000);

                if (socket.isConnected()) {
                    socket.close();
                    return true;
                }
            } catch (Exception e1) {
            }
        }

        return false;
    }

    protected int getScanState() {
        return scanState;
    }

    protected void relayErrorEvent(int errorCode) {
        notifyErrorEvent(errorCode);
    }

    /**
     * LocalBroadcastManager delivers the start broadcast only to receivers in this process; the
     * listener is then sent messageCode with userInfo as its text.
     */
    protected void startScan(int messageCode) {
        Intent intent = new Intent(actionScanDeviceStart);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
        notifyDeviceMessage(messageCode, userInfo);
    }

    /**
     * Each report*Error method sends one fixed code through notifyErrorEvent, so each one also
     * updates the scan state.
     */
    protected void reportUnknownError() {
        notifyErrorEvent(-1);
    }

    /**
     * Attaches confidenceLib.searchDataInfo as it is at call time; confidenceLib must be non-null
     * whenever a listener is registered.
     */
    protected void notifyDataReceived(int messageCode) {
        if (listener != null) {
            listener.onDataReceiveEvent(new ConfidenceDataReceiveEvent(messageCode, confidenceLib.searchDataInfo));
        }
    }

    protected void reportConnectionError() {
        notifyErrorEvent(-3);
    }

    protected void reportBondError() {
        notifyErrorEvent(-2);
    }

    protected void reportNetworkError() {
        notifyErrorEvent(-8);
    }

    protected void reportTimeoutError() {
        notifyErrorEvent(-10);
    }

    protected void reportBusyError() {
        notifyErrorEvent(-9);
    }

    protected void reportDisconnectError() {
        notifyErrorEvent(-6);
    }

    protected void reportFirmwareError() {
        notifyErrorEvent(124);
    }

    protected void reportAuthError() {
        notifyErrorEvent(-4);
    }

    /**
     * This method and the two notify overloads below build a ConfidenceDeviceEvent with a text,
     * progress or DeviceInfo payload; all three skip silently when no listener is registered.
     */
    private void notifyDeviceMessage(int messageCode, String str) {
        if (listener != null) {
            if (debugEnabled) Log.d(logTag, "sendDeviceEvent: " + messageCode);
            listener.onDeviceEvent(new ConfidenceDeviceEvent(messageCode, str));
        }
    }

    protected void notifyScanStopped() {
        notifyDeviceMessage(122, "");
    }

    protected void notifyUserInfo() {
        notifyDeviceMessage(125, userInfo);
    }

    private void notifyDeviceEvent(int eventCode, int progress) {
        if (listener != null) {
            if (debugEnabled) Log.d(logTag, "sendDeviceEvent: " + eventCode);
            listener.onDeviceEvent(new ConfidenceDeviceEvent(eventCode, progress));
        }
    }

    private void notifyDeviceInfo(int messageCode, DeviceInfo info) {
        if (listener != null) {
            if (debugEnabled) Log.d(logTag, "sendDeviceEvent: " + messageCode);
            listener.onDeviceEvent(new ConfidenceDeviceEvent(messageCode, info));
        }
    }

    /**
     * Reads confidenceLib.bookInfo, so both must be non-null while a listener is registered.
     */
    protected void notifySelectBook() {
        if (listener != null) {
            listener.onSelectBookEvent(new ConfidenceSelectBookEvent(confidenceLib.bookInfo.bookId,
                    confidenceLib.bookInfo.bookTitle,confidenceLib.bookInfo.pageWidth, confidenceLib.bookInfo.pageHeight));
        }
    }

    /**
     * The listener is notified before the scan state changes. Example: code -3 while connected
     * sets state 3; -3 while disconnected sets 0; -9 while connected still sets 3.
     */
    private void notifyErrorEvent(int errorCode) {
        if (listener != null) {
            if (debugEnabled) Log.d(logTag, "sendErrorEvent: " + errorCode);
            listener.onErrorEvent(new ConfidenceErrorEvent(errorCode));
        }
        // error -9 leaves the scan state unchanged while disconnected
        if(confidenceLib.getDeviceConnectState())
            setScanState(3);
        else if(errorCode != -9)
            setScanState(0);
    }

    /**
     * Returns true if any network reports CONNECTED and never returns null. API 21 and later
     * iterate getAllNetworks; older versions use getAllNetworkInfo and check both the manager and
     * the array for null.
     */
    protected Boolean isNetworkConnected() {
        Boolean ret = false;
        ConnectivityManager cm = (ConnectivityManager)application.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            // The loop does not stop at the first hit; ret only ever changes from false to true.
            for (Network network : networks) {
                NetworkInfo networkInfo = cm.getNetworkInfo(network);
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    ret = true;
                }
            }
        } else {
            if (cm != null) {
                NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

                if (networkInfo != null) {
                    for (NetworkInfo ni : networkInfo) {
                        if (ni.getState() == NetworkInfo.State.CONNECTED) {
                            ret = true;
                        }
                    }
                }
            }
        }

        return ret;
    }
}
