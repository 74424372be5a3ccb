/*
 * Acts as the single entry point a host app uses to drive a Bluetooth LE pen. It checks an API key
 * against a server, binds the UART service, scans for pens, connects to one, and turns decoded pen
 * packets into data lookups and event callbacks. Most shared state lives on the LibraryApp object,
 * and results reach the app through its notify, relay, startScan and report methods. Call
 * Initialize first; scanning and connecting call device_service_init themselves when it has not
 * run, and device_service_close undoes it.
 */
package kr.co.talrivo.confidencelibrary;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TUConfidenceLib
{
    /**
     * Holds the one instance; getInstance creates it lazily and the private constructor keeps
     * other code from making more.
     */
    private static volatile TUConfidenceLib instance = null;
    
    /**
     * Result kinds handed to notifyDataReceived once a pen lookup succeeds; handleCoordinateInput
     * picks one from SearchDataInfo.type and handleBookCodeInput uses DataTypeBookInfo.
     */
    public static final int DataTypeError = 0;
    public static final int DataTypeUserInfo = 1;
    public static final int DataTypeBookInfo = 2;
    public static final int DataTypeText = 3;
    public static final int DataTypeRangeText = 4;
    public static final int DataTypeUrl = 5;
    public static final int DataTypeVideo = 6;
    public static final int DataTypeAudio = 7;
    public static final int DataTypeImage = 8;
    public static final int DataTypeQuestion = 9;
    public static final int DataTypeQuestion_No = 10;
    public static final int DataTypeExample_No = 11;
    public static final int DataTypeWeek_group = 12;
    public static final int DataTypeMonth_group = 13;
    public static final int DataTypeIncorrect_rate = 14;
    public static final int DataTypeIncorrect_note = 15;
    public static final int DataTypeQuestion_explain = 16;
    public static final int DataTypeVODALL = 17;
    public static final int DataTypeVOD = 18;
    public static final int DataTypeTESTALL = 19;

    public static final int DataTypeKeyCode = 112;

    /**
     * Event codes sent through startScan and relayDeviceEvent for connection, scan and battery
     * changes; getScanDevice goes with each new or changed DeviceInfo from addScannedDevice.
     */
    public static final int DeviceConnect = 113;
    public static final int DeviceDisconnect = 114;

    public static final int ScanDeviceComplete = 115;
    public static final int getScanDevice  = 117;
    public static final int NetworkError = 116;

    public static final int ScanDeviceStart = 118;
    public static final int DeviceLowBattery = 119;
    public static final int DeviceBattery =120;
    public static final int DeviceBatteryCharge = 121;
    public static final int ScanDeviceStop = 122;
    public static final int DeviceCommunicationSuccess = 123;

    public static final int DeviceConnectionFail = 124;
    public static final int DeviceConnectionRetry  = 125;


    /**
     * Button and pen codes sent through startScan; sendPenEvent maps the sub-values of a type 3
     * packet onto the button codes, and a type 4 sub 1 packet sends PEN_UP.
     */
    public static final int UP_BTN_CLICK = 21;
    public static final int UP_BTN_DBL_CLICK = 22;
    public static final int DOWN_BTN_CLICK = 23;
    public static final int DOWN_BTN_DBL_CLICK = 24;
    public static final int DOWN_BTN_DOWN = 25;
    public static final int DOWN_BTN_UP = 26;
    public static final int PEN_UP = 27;
    public static final int PEN_DOWN = 28;

    /**
     * Negative error codes; APIAuthError is also what checkApiAuth returns on rejection, and
     * several public methods refuse to work while lastError equals -1.
     */
    public static final int APIAuthError = -1;
    public static final int BluetoothError = -2;
    public static final int LibraryInitError = -3;
    public static final int NetworkConnectError = -4;
    public static final int NotFoundData = -5;
    public static final int BluetoothScanError = -6;
    public static final int NotFoundDBFile = -7;
    public static final int BluetoothDisable = -8;
    public static final int ConnectionNotIDLE = -9;
    public static final int CommunicationServiceError = -10;

    protected static String noDataValue = "NODATA";
    private static String logTag = "TUConfidenceLib";
    /**
     * Number of automatic reconnect attempts after a DEVICE_DOES_NOT_SUPPORT_UART broadcast; with
     * 2, attempts run while connectRetryCount is 0 and 1, and the third failure reports a firmware
     * error.
     */
    private static int retryLimit = 2;
    protected static String textType = "TEXT";
    protected static String rangeTextType = "RANGE_TEXT";
    protected static String urlPathType = "URL_PATH";
    protected static String videoType = "VIDEO";
    protected static String audioType = "AUDIO";
    protected static String imageType = "IMAGE";
    protected static String questionType = "QUESTION";
    protected static String questionNoType = "QUESTION_NO";
    protected static String exampleNoType = "EXAMPLE_NO";
    protected static String weekGroupType = "WEEK_GROUP";
    protected static String monthGroupType = "MONTH_GROUP";
    protected static String incorrectRateType = "INCORRECT_RATE";
    protected static String incorrectNoteType = "INCORRECT_NOTE";
    protected static String questionExplainType = "QUESTION_EXPLAIN";

    /**
     * Running state of the 16-bit shift register that nextLfsrByte advances; decodePacket seeds it
     * again for every packet from keyTable.
     */
    private short lfsrState;
    private short lfsrFeedback;
    // Placeholder for the 256-entry packet key table
    private int[] keyTable = new int[256];

    public QuestionClass question;

    /**
     * Result of a pen lookup; the database manager's lookup methods fill it, and its type string
     * decides which DataType code handleCoordinateInput reports.
     */
    public static class SearchDataInfo
    {
        protected int resultKind = 0;
        public int bookcode = 0;
        public String type = "";
        public int type_id = 0;
        public int page = 0;
        public String text = "";
        public String originalText = "";
        public String Question_Group = "";
        public String Question_Code = "";
        public int Question_No = 0;
        public int ExampleNo = 0;
        public String Question_NoCode = "";
        public String TextBookCode = "";
        public String ContentCode = "";
        public String VODIndex = "";
        public int Correct_No = 0;
        public String url_path = "";
        public String filename = "";
        public boolean IsCorrect = false;
        public String ShortCorrect = "";
        public int QuestionCount = 0;
        public int QuestionTime = 0;
        public int StartTime = 0;
        public int EndTime = 0;
        public String language = "";
        public String AnswerTag = "";
    }

    /**
     * Current book layout; width, height and count split a raw type 2 coordinate into a page
     * number and a page-local position, and bookId is passed to the online lookups.
     */
    public static class BookInfo
    {
        protected int bookId = -1;
        public String bookTitle = "";
        public String teacherInfo = "";
        public String site_url = "";
        public String site_id = "";
        public String site_pw = "";
        protected int width = 0;
        protected int height = 0;
        protected int count = 0;
        protected int pageWidth = 0;
        protected int pageHeight = 0;

        public String ImageUrl;
        public String AudioUrl;
        public String VideoUrl;
        public String DicUrl;
        public String LectureUrl;

        protected int rangeMinX = 0;
        protected int rangeMinY = 0;
    }

    protected static class UserInfo
    {
        public int LoginIDNum = -1;
        public String LoginID = "";
        public String UserName = "";

        public UserInfo()
        {}
    }

    /**
     * Inner non-static class, so each QuestionClass is tied to this singleton; its arrays have
     * room for 100 questions.
     */
    public class QuestionClass
    {
        public String QuestionTitle = "";
        public int QuestionCount = 0;
        public int QuestionLimitTime = 0;
        public String QuestionMP3Path = "";
        public String[] QuestionNumberName = new String[100];
        public String[] QuestionCorrect = new String[100];
        public String[] SelectNumber = new String[100];
        public int[] isQuestionCorrect = new int[100];
    }

    public SearchDataInfo searchDataInfo;
    public BookInfo bookInfo;
    /**
     * Fields of the most recently decoded packet; one shared instance is overwritten by every
     * decodePacket call, so handlers read it only while that packet is being processed.
     */
    private class PenPacket
    {
        byte header;
        byte commandType;
        byte commandSub;
        int coordX;
        int coordY;
        int extraValue;
    }

    /**
     * Records which type and sub-value the latest type 1 or type 2 packet carried; a range lookup
     * on button release runs only when it equals penStateThird.
     */
    private int penState = 0;
    private int penStateFirst = 1;
    private int penStateSecond = 2;
    private int penStateThird = 3;
    private int penStateFourth = 4;
    private final int cmdKindFirst   = 1;
    private final int cmdKindSecond  = cmdKindFirst;
    private final int cmdKindThird   = 2;
    private final int cmdKindFourth  = cmdKindThird;
    private final int cmdKindFifth   = 1;
    private final int cmdKindSixth   = 2;
    private final int cmdKindSeventh = 3;
    private final int cmdKindEighth   = 1;
    private final int cmdKindNinth  = 2;
    private final int cmdKindTenth  = 3;
    private final int cmdKindEleventh = 4;
    private final int cmdKindTwelfth = 5;
    private final int cmdKindThirteenth = 6;
    private final int cmdKindFourteenth = 7;
    private final int cmdKindFifteenth = 8;
    private final int cmdKindSixteenth = 4;
    private final int cmdKindSeventeenth = 1;
    private final int cmdKindEighteenth = 2;
    private final int cmdKindNineteenth = 5;
    private final int cmdKindTwentieth = 1;
    private final int cmdKindTwentyFirst = 2;

    /**
     * penPoints[0] and penPoints[1] keep the first X and Y seen while the down button is held;
     * zero means no point yet, which is why normalizeCoordinates rejects a zero coordinate.
     */
    private int penPointCount = 5;
    private int penPoints[] = new int[penPointCount];
    /**
     * penSensing is set when a touch is handled and cleared by the pen-up packet, so further type
     * 1 and type 2 packets in the same touch are dropped; penPressed marks a range selection in
     * progress.
     */
    private boolean penSensing = false;
    private boolean penPressed = false;

    /**
     * Ring buffer of the last five raw battery readings; a zero slot counts as empty, so the
     * average covers only readings actually received.
     */
    private int batterySampleCount = 5;
    private int batterySampleIndex = 0;
    private int batterySamples[] = new int[batterySampleCount];
    private int batteryAverage = 0;
    /**
     * Percent per level, filled by clearBatteryState as 100, 95 and so on down to 5 for indexes 0
     * to 19 and 1 for index 20; batteryLevelIndex is the last level reported, -1 meaning none yet.
     */
    private int batteryLevels[] = new int[21];

    private int batteryLevelIndex = -1;
    /**
     * batteryLowSent keeps a charging report from repeating while readings stay above the charge
     * threshold; batteryChargingFlag makes getDeviceBattery report charging instead of a level.
     */
    private boolean batteryLowSent = false;
    private boolean batteryChargingFlag = false;

    // 1: local search, 2: online search
    private int searchMode = 1;
    private final String startApplicationAction = "kr.co.talrivo.jplusagent.START_APPLICATION";
    private final String appToBleDeviceStateAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_DEVICE_STATE";
    private final String appToBleSearchUserAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_SEARCH_USER";
    private final String appToBleSearchUserIdAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_SEARCH_USER_ID";
    private final String appToBleSearchUserPasswordAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_SEARCH_USER_PASSWORD";
    private final String appToBleSearchBookAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_SEARCH_BOOK";
    private final String appToBleSelectBookAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_SELECT_BOOK";
    private final String appToBleSelectBookCodeAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_SELECT_BOOK_CODE";
    private final String appToBleSelectBookTitleAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_SELECT_BOOK_TITLE";
    private final String appToBleSearchBookCodeAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_SEARCH_BOOK_CODE";
    private final String appToBleSearchBookTitleAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_SEARCH_BOOK_TITLE";
    private final String appToBleSearchDataAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_SEARCH_DATA";
    private final String appToBleAutoscanEnableAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_AUTOSCAN_ENABLE";
    private final String appToBleAutoscanDisableAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_AUTOSCAN_DISABLE";
    private final String appToBleNotiEnableAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_NOTI_ENABLE";
    private final String appToBleNotiDisableAction = "kr.co.talrivo.jplusagent.APP_TO_BLE_NOTI_DISABLE";

    protected ArrayList<LibraryDatabaseManagerCore.BookItemClass> bookItems = new ArrayList<LibraryDatabaseManagerCore.BookItemClass>();
    protected ArrayList<LibraryDatabaseManagerCore.TestResult> testResults = new ArrayList<LibraryDatabaseManagerCore.TestResult>();
    protected ArrayList<LibraryDatabaseManagerCore.ReviewItemClass> reviewItems = new ArrayList<LibraryDatabaseManagerCore.ReviewItemClass>();

    /**
     * True after device_service_init binds the service and registers gattReceiver; ScanDevice and
     * ConnectDevice call device_service_init again only while it is false.
     */
    private boolean serviceInitialized = false;
    private StrictMode.ThreadPolicy savedThreadPolicy = null;
    /**
     * scanTimer ticks once a second during a scan, batteryTimer polls the pen until the first
     * battery reading, and authTimer repeats the key check every ten minutes; each is cancelled
     * and set to null when its job ends.
     */
    private Timer scanTimer = null;
    private Timer batteryTimer = null;
    private Timer authTimer = null;
    /**
     * Seconds counted by ScanTickTask; other code pushes it past the timeout so that the end of
     * the current burst finishes the scan.
     */
    private int scanElapsedSeconds = 0;
    /**
     * Key passed to ScanDevice; a scanned name whose key equals it ends the scan early.
     */
    private String scanFilterKey = "";
    /**
     * When false, a connect attempt that times out is torn down and reported as a firmware error
     * instead of being left for retries.
     */
    protected boolean retryConnect = true;
    private LibraryApp libraryApp = LibraryApp.getInstance();

    /**
     * Attempts made by the UART retry path; ConnectDevice resets it to zero.
     */
    private int connectRetryCount = 0;

    /**
     * Receives message 1 from ScanTickTask, which runs on a Timer thread, so initBluetooth and the
     * scan calls run on the looper of the thread that built this Handler, the one that first
     * called getInstance.
     */
    private final Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            switch( message.what )
            {
                case 1:
                    initBluetooth();
                    break;
            }
        }
    };

    private DeviceInfo deviceInfo = new DeviceInfo();
    private PenPacket packet = new PenPacket();
    private UserInfo userInfo = new UserInfo();

    /**
     * Reads length bytes as an unsigned big-endian number; for example 00 01 86 A0 gives 0x0186A0,
     * which is 100000. Four bytes whose top bit is set come out negative, since the result is an
     * int.
     */
    private int bytesToInt(byte[] bytes, int startIndex, int length)
    {
        int i,result=0;

        for(i=0; i<length; i++)
        {
            result = (result << 8) + (bytes[startIndex+i] & 0xff);
        }

        return result;
    }

    /**
     * Maps a button sub-value to penPressed and an event: 1 and 2 set penPressed and send
     * DOWN_BTN_DOWN or DOWN_BTN_UP, 3 and 4 clear it with a down-button click or double click, 5
     * and 6 only clear it, and 7 and 8 clear it with the up-button events.
     */
    private void sendPenEvent(byte pencommandSub)
    {
        int kind;

        kind = pencommandSub;
        if( kind == 3 )
        {
            penPressed = false;
            libraryApp.startScan(DOWN_BTN_CLICK);
        }
        else if( kind == 4 )
        {
            penPressed = false;
            libraryApp.startScan(DOWN_BTN_DBL_CLICK);
        }
        else if( kind == 1 )
        {
            penPressed = true;
            libraryApp.startScan(DOWN_BTN_DOWN);
        }
        else if( kind == 2 )
        {
            penPressed = true;
            libraryApp.startScan(DOWN_BTN_UP);
        }
        else if( packet.commandSub == 5 || packet.commandSub == 6 )
        {
            penPressed = false;
        }
        else if( packet.commandSub == 7 )
        {
            penPressed = false;
            libraryApp.startScan(UP_BTN_CLICK);
        }
        else if( packet.commandSub == 8 )
        {
            penPressed = false;
            libraryApp.startScan(UP_BTN_DBL_CLICK);
        }
    }

    /**
     * Adds or updates one scan result. discoveredDevices and deviceInfos are parallel lists, so
     * pos, counted while walking the device list, also indexes the matching DeviceInfo. The second
     * argument, an RSSI from the scan callbacks, is stored in deviceIndexMap under the address on
     * every call.
     */
    private void addScannedDevice(BluetoothDevice device, int i, String str)
    {
        if(device != null && libraryApp.discoveredDevices != null)
        {
            Iterator<BluetoothDevice> it = libraryApp.discoveredDevices.iterator();
            int pos = 0;
            boolean find = false;
            boolean isChange = false;
            while (it.hasNext())
            {
                BluetoothDevice convertPointer = it.next();
                if (!convertPointer.getAddress().equals(device.getAddress()))
                {
                    pos++;
                } else {
                    find = true;
                    // A stored key is replaced only when it switches between empty and non-empty;
                    // a change from one non-empty key to another leaves the stored key alone and
                    // sends no event.
                    if ((libraryApp.deviceInfos.get(pos).AuthKey.equals("") && !str.equals(""))
                            || (!libraryApp.deviceInfos.get(pos).AuthKey.equals("") && str.equals(""))) {
                        libraryApp.deviceInfos.get(pos).AuthKey = str;
                        isChange = true;
                    }
                    break;
                }
            }
            libraryApp.deviceIndexMap.put(device.getAddress(), Integer.valueOf(i));

            // A new device gets a fresh DeviceInfo appended at the same position as the device,
            // and the app is told through getScanDevice.
            if (!find) {
                libraryApp.discoveredDevices.add(device);
                deviceInfo = new DeviceInfo();
                deviceInfo.Address = device.getAddress();
                deviceInfo.AuthKey = str;
                libraryApp.deviceInfos.add(deviceInfo);

                if(libraryApp.debugEnabled) {
                    Log.d(logTag, "deviceInfo - Address: " + deviceInfo.Address + ", AuthKey: " + deviceInfo.AuthKey);
                    Log.d(logTag, "deviceInfoList size: " + libraryApp.deviceInfos.size() + ", Address: " + libraryApp.deviceInfos.get(libraryApp.deviceInfos.size()-1).Address);
                }
                libraryApp.relayDeviceInfo(getScanDevice, libraryApp.deviceInfos.get(libraryApp.deviceInfos.size()-1));
            }
            else
            {
                if (isChange) {
                    libraryApp.relayDeviceInfo(getScanDevice, libraryApp.deviceInfos.get(pos));
                } else {
                    // A repeat sighting with no key change returns without an event, though its
                    // RSSI in deviceIndexMap has already been updated.
                    return;
                }
            }
        }
        else {
            libraryApp.reportDisconnectError();
        }
    }


    /**
     * Starts or stops one LE scan, using the ScanCallback API on SDK 21 and later and
     * LeScanCallback below it. A started scan is a 900 ms burst, and its scheduled stop is also
     * where the whole scan ends once scanElapsedSeconds reaches the timeout. Every path that
     * neither starts nor stops a scan falls through to reportDisconnectError.
     */
    private void setScanning(boolean enable)
    {
        if(enable) {
                // The burst is skipped while classic discovery is running; connecting is left
                // unchanged, so the next tick can try again.
                if(libraryApp.bluetoothAdapter.isDiscovering()){
                    return;
                }
                // Each scan window is stopped again after 900 ms
                libraryApp.connecting = true;
                // Without a handler neither the stop nor the scan is set up and control reaches
                // reportDisconnectError. The connecting flag set just above keeps initBluetooth
                // from starting another burst until the stop runs.
                if(libraryApp.handler!=null)
                {
                    libraryApp.handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            libraryApp.connecting = false;
                            if (Build.VERSION.SDK_INT >= 21)
                            {
                                if (libraryApp.scanCallback == null) {
                                    return;
                                }
                                libraryApp.bluetoothScanner.stopScan(libraryApp.scanCallback);
                            }
                            else
                            {
                                if (libraryApp.leScanCallback == null) {
                                    return;
                                }
                                libraryApp.bluetoothAdapter.stopLeScan(libraryApp.leScanCallback);
                            }

                            // Worked case with a 3 second timeout: ticks 1, 2 and 3 each start a
                            // burst, and the stop of the third sees 3 >= 3, so the timer is
                            // cancelled and the state becomes 3 with a pen connected or 0 without
                            // before ScanDeviceComplete is sent.
                            if (scanElapsedSeconds >= (int) (libraryApp.timeoutMillis / 1000L)) {
                                if (scanTimer != null) {
                                    scanTimer.cancel();
                                    scanTimer = null;
                                }

                                // 3: connected, 0: idle
                                int state = 0;
                                if (getDeviceConnectState()) {
                                    state = 3;
                                } else {
                                    state = 0;
                                }
                                libraryApp.setScanState(state);
                                libraryApp.startScan(ScanDeviceComplete);
                            }
                        }
                    } , 900);

                    // The scanner is fetched again when it was never set; a successful start
                    // returns so that the error call at the end is skipped.
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (libraryApp.bluetoothScanner == null) {
                            if (libraryApp.bluetoothAdapter == null) {
                                libraryApp.reportDisconnectError();
                                return;
                            }
                            libraryApp.bluetoothScanner = libraryApp.bluetoothAdapter.getBluetoothLeScanner();
                            if (libraryApp.bluetoothScanner == null) {
                                libraryApp.reportDisconnectError();
                                return;
                            }
                        }
                        if ((libraryApp.bluetoothScanner != null) && (libraryApp.scanFilters != null) && (libraryApp.scanSettings != null) && (libraryApp.scanCallback != null)) {
                            libraryApp.bluetoothScanner.startScan(libraryApp.scanFilters, libraryApp.scanSettings, libraryApp.scanCallback);
                            return;
                        }
                    } else if (libraryApp.leScanCallback != null && libraryApp.bluetoothAdapter != null) {
                        libraryApp.bluetoothAdapter.startLeScan(libraryApp.leScanCallback);
                        return;
                    }
                }
        }
        else
        {
            // connecting is cleared first so that later ticks can start bursts again.
            libraryApp.connecting = false;
            if (Build.VERSION.SDK_INT >= 21)
            {
                if ((libraryApp.scanCallback != null) && (libraryApp.bluetoothScanner != null))
                {
                    libraryApp.bluetoothScanner.stopScan(libraryApp.scanCallback);
                    return;
                }
            }
            else if (libraryApp.bluetoothAdapter != null && libraryApp.leScanCallback != null)
            {
                libraryApp.bluetoothAdapter.stopLeScan(libraryApp.leScanCallback);
                return;
            }
        }
        libraryApp.reportDisconnectError();
    }

    /**
     * Decodes one received packet in place: the last byte picks the keyTable entry that seeds the
     * shift register, then every byte, the last included, is XORed with the next register byte.
     * The packet counts only if the first byte becomes 57. Type is then read at byte 1, sub-value
     * at 2, X from bytes 3 to 6 and Y from 7 to 10, big-endian, so a packet needs at least 11
     * bytes.
     */
    private boolean decodePacket(byte[] data)
    {
        int len,i;

        len = data.length;
        // An empty array is rejected before data[len-1] is read.
        if( len == 0 )
        {
            return false;
        }
        i = data[len-1]&0xff;
        lfsrState = (short)(keyTable[i]&0xffff);

        for( i=0; i<len; i++ )
        {
            data[i] = (byte)(nextLfsrByte()^data[i]);
        }

        if( data[0] != 57 )
        {
            return false;
        }

        packet.header = data[0];
        packet.commandType = data[1];
        packet.commandSub = data[2];
        packet.coordX = bytesToInt(data,3,4);
        packet.coordY = bytesToInt(data,7,4);
        // The extra value, passed on with writing positions, is byte 11 only for packets longer
        // than 12 bytes and 0 otherwise.
        if( len > 12)
        {
            packet.extraValue = data[11]&0xff;
        }
        else
        {
            packet.extraValue = 0;
        }

        return  true;
    }

    /**
     * Handles a type 1 touch in local mode: an X of at least 100000 is taken as a book code and
     * announced with DataTypeBookInfo, and smaller values are ignored. Online mode, 2, returns at
     * once.
     */
    private void handleBookCodeInput()
    {
        if(searchMode == 2)
        {
            return;
        }

        if(searchMode == 1)
        {
            if(searchDataInfo == null)
            {
                searchDataInfo = new SearchDataInfo();
            }

            if(packet.coordX >= 100000)
            {
                searchDataInfo.bookcode = packet.coordX;
                libraryApp.notifyDataReceived(DataTypeBookInfo);
            }
        }
    }

    /**
     * Looks up what lies under the pen and reports it. With penPressed, the start point in
     * penPoints and the current point in the packet form a range that is normalised and searched
     * as an area; otherwise the single current point is searched. Mode 2 uses the online lookups
     * with the book id and login id, mode 1 the local ones.
     */
    private void handleCoordinateInput()
    {
        if(libraryApp.debugEnabled){
            Log.d(logTag, String.format("입력코드. X:%d Y:%d", packet.coordX, packet.coordY));
        }
        if(penPressed == true)
        {
            if(normalizeCoordinates() == false)
            {
                penPressed = false;
                return;
            }
            if(libraryApp.debugEnabled){
                Log.d(logTag, String.format("입력코드. X:%d Y:%d X2:%d Y2:%d", penPoints[0], penPoints[1], packet.coordX, packet.coordY));
            }
            if(searchMode == 2)
            {
                searchDataInfo = libraryApp.databaseManager.searchAreaDataOnline(bookInfo.bookId, userInfo.LoginID, penPoints[0], penPoints[1], packet.coordX, packet.coordY, "", false);
            }
            else if(searchMode == 1)
            {
                if(libraryApp.debugEnabled)
                {
                    Log.d(logTag, "searchDataLocal Start");
                }
                searchDataInfo = libraryApp.databaseManager.searchDataLocalRange(penPoints[0], penPoints[1], packet.coordX, packet.coordY);
                if(libraryApp.debugEnabled)
                {
                    Log.d(logTag, "searchDataLocal End");
                }
            }

            // A failed range lookup also clears penPressed, so the next touch is treated as a
            // single point.
            if(searchDataInfo == null)
            {
                libraryApp.relayErrorEvent(NotFoundData);
                penPressed = false;
                return;
            }
        }
        else
        {
            if(searchMode == 2)
            {
                searchDataInfo = libraryApp.databaseManager.searchDataOnline(bookInfo.bookId,userInfo.LoginID, packet.coordX, packet.coordY);
            }
            else if(searchMode == 1)
            {
                if(libraryApp.debugEnabled)
                {
                    Log.d(logTag, "searchDataLocal Start");
                }
                searchDataInfo = libraryApp.databaseManager.searchDataLocal(packet.coordX, packet.coordY);
                if(libraryApp.debugEnabled)
                {
                    Log.d(logTag, "searchDataLocal End");
                }
            }

            if(searchDataInfo == null)
            {
                libraryApp.relayErrorEvent(NotFoundData);
                if(libraryApp.debugEnabled){
                    Log.d(logTag, String.format("해당하는 코드를 찾지 못했습니다. X:%d Y:%d", packet.coordX, packet.coordY));
                }
                return;
            }
        }

        if(searchDataInfo == null)
        {
            libraryApp.relayErrorEvent(NotFoundData);
        }

        // A word becomes DataTypeRangeText when it came from a range selection and DataTypeText
        // otherwise, and the range flag is cleared here. Types not listed below send no event but
        // still reach the reset and acknowledgement.
        if (searchDataInfo.type.equals("word"))
        {
            if(libraryApp.debugEnabled)
            {
                Log.d(logTag, "modeWeb");
            }

            String data;

            data = searchDataInfo.text;

            if(libraryApp.debugEnabled)
            {
                Log.d(logTag, "modeTranslate: " + penPressed);
            }
            if(penPressed == true)
            {
                penPressed = false;
                libraryApp.notifyDataReceived(DataTypeRangeText);
            }
            else
            {
                libraryApp.notifyDataReceived(DataTypeText);
            }
        }
        else if (searchDataInfo.type.equals("video"))
        {
            libraryApp.notifyDataReceived(DataTypeVideo);
        }
        else if (searchDataInfo.type.equals("audio"))
        {
            libraryApp.notifyDataReceived(DataTypeAudio);
        }
        else if (searchDataInfo.type.equals("question_group"))
        {
            libraryApp.notifyDataReceived(DataTypeQuestion);
        }
        else if (searchDataInfo.type.equals("webpage_run"))
        {
            libraryApp.notifyDataReceived(DataTypeUrl);
        }
        else if(searchDataInfo.type.equals("image"))
        {
            libraryApp.notifyDataReceived(DataTypeImage);
        }
        else if (searchDataInfo.type.equals("correct_numchoice"))
        {
            libraryApp.notifyDataReceived(DataTypeExample_No);
        }
        else if (searchDataInfo.type.equals("correct_short"))
        {
            libraryApp.notifyDataReceived(DataTypeExample_No);
        }
        else if (searchDataInfo.type.equals("week_group"))
        {
            // week groups are not reported
        }
        else if (searchDataInfo.type.equals("month_group"))
        {
            // month groups are not reported
        }
        else if (searchDataInfo.type.equals("incorrect_rate"))
        {
            libraryApp.notifyDataReceived(DataTypeIncorrect_rate);
        }
        else if (searchDataInfo.type.equals("incorrect_note"))
        {
            libraryApp.notifyDataReceived(DataTypeIncorrect_note);
        }
        else if (searchDataInfo.type.equals("question_explain"))
        {
            libraryApp.notifyDataReceived(DataTypeQuestion_explain);
        }
        else if (searchDataInfo.type.equals("question_no"))
        {
            libraryApp.notifyDataReceived(DataTypeQuestion_No);
        }
        else if (searchDataInfo.type.equals("video_all"))
        {
            libraryApp.notifyDataReceived(DataTypeVODALL);
        }
        else if (searchDataInfo.type.equals("video_one"))
        {
            libraryApp.notifyDataReceived(DataTypeVOD);
        }
        else if (searchDataInfo.type.equals("test_all"))
        {
            libraryApp.notifyDataReceived(DataTypeTESTALL);
        }
        // Reads of searchDataInfo after this line see a new empty object, not the result just
        // reported.
        searchDataInfo = new SearchDataInfo();

        // Send ACK after notifying data received
        sendACK();
    }

    /**
     * Orders the two range points so penPoints holds the start and the packet the end. If the
     * start lies more than 10 below the end, both points are swapped; within 10 rows only the X
     * values are swapped so the smaller X comes first. Example: start (500, 300) and end (200,
     * 305) differ by 5 in Y, so X is swapped, giving start (200, 300) and end (500, 305).
     */
    private boolean normalizeCoordinates()
    {
        try
        {
            int x1,x2,y1,y2;

            x1 = penPoints[0];
            x2 = packet.coordX;
            y1 = penPoints[1];
            y2 = packet.coordY;

            // A zero coordinate means a point was never captured, since penPoints is reset to
            // zeros after each range, so the range is rejected.
            if((x1==0)||(x2==0)||(y1==0))
            {
                return false;
            }
            if(y2==0)
            {
                return false;
            }

            if( y1 > y2 )
            {
                if( (y1-y2) > 10 )
                {
                    int temp;
                    temp = packet.coordX;
                    packet.coordX = penPoints[0];
                    penPoints[0] = temp;
                    temp = packet.coordY;
                    packet.coordY = penPoints[1];
                    penPoints[1]=temp;
                }
                else
                {
                    if( x1 > x2 )
                    {
                        int c;
                        c = packet.coordX;
                        packet.coordX = penPoints[0];
                        penPoints[0] = c;
                    }
                }
            }
            else
            {
                // When the end lies more than 10 below the start, the points are already in order
                // and stay as they are.
                if( (y2-y1) > 10 )
                {

                }
                else
                {
                    if( x1 > x2 )
                    {
                        int c;
                        c = packet.coordX;
                        packet.coordX = penPoints[0];
                        penPoints[0] = c;
                    }
                }
            }
        }
        catch (Exception ee)
        {
            return false;
        }
        return true;
    }

    /**
     * Builds fresh scan callbacks before each burst. A connected pen is first added back so it
     * still appears after resetDeviceLists emptied the lists. The callbacks accept names starting
     * with STU, added with no key, or with '#', where the trimmed rest is the key, so "#AB12 "
     * gives AB12; other names and nameless devices are ignored.
     */
    private void createScanCallbacks()
    {
        BluetoothDevice connectedDevice;

        if(getDeviceConnectState()==true)
        {
            connectedDevice = libraryApp.bluetoothDevice;
            if(connectedDevice != null)
            {
                addScannedDevice(connectedDevice,0, "");
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            if (libraryApp.scanCallback != null) {
                libraryApp.scanCallback = null;
            }
            libraryApp.scanCallback = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> scanResults) {

                    for (ScanResult sr : scanResults) {
                        int sdkVersion = Build.VERSION.SDK_INT;
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {

                    if( libraryApp.debugEnabled ) {
                        Log.e("Scan Failed", "Error Code: " + errorCode);
                    }
                    libraryApp.reportDisconnectError();
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        BluetoothDevice device = result.getDevice();

                        if (device.getName() == null || device.getName().equals("")) {
                            return;
                        }
                        if (device.getName().indexOf("STU") == 0) {
                            addScannedDevice(device, result.getRssi(), "");
                        }
                        else if (device.getName().indexOf('#') == 0) {
                            int findIndex = device.getName().indexOf('#');
                            String authKey = device.getName().substring(findIndex + 1).trim();
                            addScannedDevice(device, result.getRssi(), authKey);
                            // A key equal to scanFilterKey pushes the elapsed count past the
                            // timeout and cancels the ticks, so the stop of the current burst
                            // completes the scan.
                            if (scanFilterKey.equals(authKey)) {
                                scanElapsedSeconds = (int) (libraryApp.timeoutMillis / 1000L) + 1;
                                if (scanTimer != null) {
                                    scanTimer.cancel();
                                    scanTimer = null;
                                }
                            }
                        }
                    }
                }
            };
        } else {
            if (libraryApp.leScanCallback != null) {
                libraryApp.leScanCallback = null;
            }
            libraryApp.leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] bArr) {

                    // Any exception while reading the device is reported as a disconnect error and
                    // the result is dropped.
                    try {
                        if (device.getName() == null || device.getName().equals("")) {
                            return;
                        }
                        if (device.getName().indexOf("STU") == 0) {
                            addScannedDevice(device, rssi, "");
                        }
                        else if (device.getName().indexOf('#') == 0) {
                            int findIndex = device.getName().indexOf('#');
                            String authKey = device.getName().substring(findIndex + 1).trim();

                            addScannedDevice(device, rssi, authKey);
                            if (scanFilterKey.equals(authKey)) {
                                scanElapsedSeconds = (int) (libraryApp.timeoutMillis / 1000L) + 1;
                                if (scanTimer != null) {
                                    scanTimer.cancel();
                                    scanTimer = null;
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        libraryApp.reportDisconnectError();
                    }
                }
            };
        }
    }

    /**
     * singleton 인스턴스를 가져온다.
     *
     * @return : singleton 인스턴스
     */
    public static synchronized TUConfidenceLib getInstance()
    {
        if (instance == null)
        {
            synchronized (TUConfidenceLib.class)
            {
                if (instance == null)
                {
                    instance = new TUConfidenceLib();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on each scan tick through messageHandler. It reports a bond error and returns false
     * when no adapter is available, returns true when Bluetooth is enabled and false when it is
     * off. A burst starts only when none is in progress, so a tick arriving during a burst does
     * nothing more.
     */
    private boolean initBluetooth()
    {
        boolean ret = false;

        libraryApp.bluetoothManager = (BluetoothManager) LibraryApp.application.getSystemService(Context.BLUETOOTH_SERVICE);
        libraryApp.bluetoothAdapter = libraryApp.bluetoothManager.getAdapter();
        if ((libraryApp.bluetoothAdapter == null) || (libraryApp.bluetoothManager == null))
        {
            libraryApp.reportBondError();
            return false;
        }
        else
        {
            if(libraryApp.bluetoothAdapter.isEnabled()== true)
            {
                if(libraryApp.connecting == false)
                {
                    createScanCallbacks();
                    setScanning(true);
                }

                ret = true;
            }
        }
        return ret;
    }

    /**
     * Replaces the device list, the info list and the address map with empty ones and builds a
     * DeviceAdapter over the new objects, then sends ScanDeviceStart. Lists obtained earlier from
     * getDeviceList or getDeviceInfoList keep their old entries.
     */
    private boolean resetDeviceLists()
    {
        // Do not touch lists while a scan is in progress
        if (libraryApp.connecting == true)
            return false;
        if (libraryApp.deviceInfos != null)
        {
            libraryApp.deviceInfos = null;
        }
        libraryApp.deviceInfos = new ArrayList();
        if (libraryApp.discoveredDevices != null)
        {
            libraryApp.discoveredDevices = null;
        }
        libraryApp.discoveredDevices = new ArrayList();
        if (libraryApp.deviceIndexMap != null)
        {
            libraryApp.deviceIndexMap = null;
        }
        libraryApp.deviceIndexMap = new HashMap();
        libraryApp.deviceAdapter = new DeviceAdapter(LibraryApp.application, libraryApp.discoveredDevices, libraryApp.deviceIndexMap);

        libraryApp.startScan(ScanDeviceStart);
        return true;
    }

    /**
     * Actions gattReceiver listens for on the local broadcast manager, registered in
     * device_service_init.
     */
    private IntentFilter createConnectionIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(startApplicationAction);
        intentFilter.addAction(appToBleSelectBookAction);
        intentFilter.addAction("kr.co.talrivo.jplusagent.ACTION_GATT_CONNECTED");
        intentFilter.addAction("kr.co.talrivo.jplusagent.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("kr.co.talrivo.jplusagent.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("kr.co.talrivo.jplusagent.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("kr.co.talrivo.jplusagent.DEVICE_DOES_NOT_SUPPORT_UART");
        return intentFilter;
    }

    /**
     * Actions offered to the host app through makeGattUpdateIntentFilter; this class registers no
     * receiver with them.
     */
    private IntentFilter createBleToAppIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("kr.co.talrivo.jplusagent.BLE_TO_APP_DEVICE_STATE");
        intentFilter.addAction("kr.co.talrivo.jplusagent.BLE_TO_APP_START_STATE");
        intentFilter.addAction("kr.co.talrivo.jplusagent.BLE_TO_APP_USER_INFO");
        intentFilter.addAction("kr.co.talrivo.jplusagent.BLE_TO_APP_BOOK_INFO");
        intentFilter.addAction("kr.co.talrivo.jplusagent.BLE_TO_APP_DATA_INFO");
        intentFilter.addAction("kr.co.talrivo.jplusagent.BLE_TO_APP_KEY_INFO");
        intentFilter.addAction("kr.co.talrivo.jplusagent.BLE_TO_APP_SCAN_DEVICE");
        intentFilter.addAction("kr.co.talrivo.jplusagent.BLE_TO_APP_SCAN_DEVICE_START");
        intentFilter.addAction("kr.co.talrivo.jplusagent.BLE_TO_APP_SCAN_DEVICE_COMPLETE");
        intentFilter.addAction("kr.co.talrivo.jplusagent.BLE_TO_APP_NetworkError");
        return intentFilter;
    }

    /**
     * Called by device_service_close; Initialize creates new searchDataInfo and bookInfo objects.
     */
    private void clearSessionData()
    {
        searchDataInfo = null;
        userInfo = null;
        bookInfo = null;
    }

    /**
     * Advances the register one step and returns its next byte. The new top bit is the XOR of bits
     * 0, 3, 5 and 7, since only the lowest bit of each shifted value survives the final mask; the
     * register shifts right by one with that bit placed at bit 15, and bits 7 to 14 of the result
     * form the returned byte.
     */
    private byte nextLfsrByte()
    {
        short b,b3,b5,b7;
        short shifted;

        b = (short)(lfsrState>>0&0x00000001);
        b3 = (short)(lfsrState>>3&0x00001fff);
        b5 = (short)(lfsrState>>5&0x000007ff);
        b7 =(short)(lfsrState>>7&0x000001ff);

        lfsrFeedback = (short)((b^b3^b5^b7)&1);

        shifted = (short)(lfsrState>>1&0x00007fff);
        lfsrState = (short)(shifted|(lfsrFeedback<<15));

        return (byte)(lfsrState>>7&0x1ff);
    }

    /**
     * Handles every broadcast from the UART service and the other registered actions. Nothing is
     * processed while lastError is APIAuthError. Connection events update sdkLevel, the scan state
     * and the battery timer; data packets are decoded and routed by type to the touch, button,
     * battery and pen-up handling.
     */
    private BroadcastReceiver gattReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action;
            byte[] txValue;
            if(libraryApp.lastError == APIAuthError) {
                if(libraryApp.debugEnabled){
                    Log.d(logTag, "apiaoth fail");
                }
                return;
            }

            if(intent == null)
            {
                return;
            }

            action = intent.getAction();
            if(action==null)
            {
                return;
            }
            else if(action.equals("") == true)
            {
                return;
            }
            if(intent.getAction().equals(startApplicationAction)==true)
            {
                String receiveKey;
                receiveKey = intent.getStringExtra(startApplicationAction);

                // Stop this process when the start request names another package
                if(receiveKey.equals(LibraryApp.application.getPackageName())==false)
                {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                return;
            }
            else if(intent.getAction().equals(appToBleSelectBookAction)==true)
            {
                String bookTitle = intent.getStringExtra(appToBleSelectBookTitleAction);
                int bookCode = intent.getIntExtra(appToBleSearchBookCodeAction, -1);

                return;
            }

            action = intent.getAction();
            // A new GATT connection starts with an empty battery history so readings from an
            // earlier pen do not mix in.
            if(action.equals("kr.co.talrivo.jplusagent.ACTION_GATT_CONNECTED"))
            {
                clearBatteryState();
            }
            else if(action.equals("kr.co.talrivo.jplusagent.ACTION_GATT_DISCONNECTED"))
            {
                if(libraryApp.debugEnabled) {
                    Log.d(logTag, "UART_DISCONNECT_MSG");
                }
                // userInfo holds the connected address; clearing it stops setDeviceName from
                // saving names for a pen that is gone.
                libraryApp.userInfo = "";
                clearBatteryState();

                BleCommander commander = LibraryApp.bleCommander;
                commander.close();

                // 21: disconnected
                libraryApp.sdkLevel = 21;
                // Scan state 0 lets ScanDevice and ConnectDevice run again, and the delayed
                // reconnect in connectToDevice waits for it.
                libraryApp.setScanState(0);
                libraryApp.startScan(DeviceDisconnect);
            }
            else if(action.equals("kr.co.talrivo.jplusagent.ACTION_GATT_SERVICES_DISCOVERED"))
            {
                try
                {
                    BleCommander commander = LibraryApp.bleCommander;
                    // A successful service discovery resets the commander's retry count, which
                    // connectToDevice reads in its busy check.
                    commander.retryCount = 0;
                    if(libraryApp.debugEnabled) {
                        Log.d(logTag, "gatt service discovered");
                    }

                    if(libraryApp.uartService.isUartReady())
                    {
                        if(libraryApp.debugEnabled) {
                            Log.d(logTag, "UART_CONNECT_MSG");
                        }

                        if(scanTimer!=null)
                        {
                            scanTimer.cancel();
                            scanTimer=null;
                        }

                        // The battery poll restarts on each connection: first request after 1 s,
                        // then every 3 s until BatteryCheckTask sees a reading.
                        if(batteryTimer==null)
                        {
                            batteryTimer = new Timer();
                        }
                        else
                        {
                            batteryTimer.cancel();
                            batteryTimer=null;
                            batteryTimer = new Timer();
                        }
                        batteryTimer.scheduleAtFixedRate(new BatteryCheckTask(), 1000, 3000);

                        // 20: connected
                        libraryApp.sdkLevel = 20;
                        libraryApp.setScanState(3);
                        // getDeviceConnectState becomes true here, and the address is kept for
                        // setDeviceName and for a reconnect after a UART failure.
                        libraryApp.userInfo = libraryApp.bluetoothDevice.getAddress();

                        libraryApp.startScan(DeviceConnect);
                    }
                }
                catch(Exception ee)
                {
                    // Any failure during setup tears the link down, stops both timers and reports
                    // a firmware error.
                    if(libraryApp.debugEnabled) {
                        Log.e(logTag, "GATT SERVICES DISCOVERED ERROR");
                        ee.printStackTrace();
                    }

                    BleCommander commander = LibraryApp.bleCommander;
                    commander.disconnect();
                    LibraryApp.bleCommander.close();

                    if(scanTimer!=null)
                    {
                        scanTimer.cancel();
                        scanTimer = null;
                    }

                    if(batteryTimer!=null)
                    {
                        batteryTimer.cancel();
                        batteryTimer=null;
                    }
                    libraryApp.reportFirmwareError();
                }
            }
            else if (action.equals("kr.co.talrivo.jplusagent.ACTION_DATA_AVAILABLE"))
            {
                txValue = intent.getByteArrayExtra("kr.co.talrivo.jplusagent.EXTRA_DATA");
                if(txValue == null)
                {
                    return;
                }
                if(decodePacket(txValue)==false)
                {
                    return;
                }

                // Type 1 packets carry a book code touch. While a touch is already being handled
                // and no range is in progress the packet is dropped, so one touch triggers one
                // lookup until the pen-up packet clears penSensing.
                if(packet.commandType == 1)
                {
                    if( (penSensing==true)&&(penPressed==false) )
                    {
                        if(libraryApp.debugEnabled){
                            Log.d(logTag, "b_flagPenSensing is true");
                        }
                        return;
                    }
                    if( packet.commandSub == 1 )
                    {
                        penState = penStateFirst;
                    }
                    else if( packet.commandSub == 2 )
                    {
                        penState = penStateSecond;
                    }
                    else
                    {
                        penState=0;
                        return;
                    }

                    if(penPressed==false)
                    {
                        if(libraryApp.debugEnabled){
                            Log.d(logTag, "b_flagPenSensing set true");
                        }
                        penSensing = true;
                        handleBookCodeInput();
                    }
                    return;
                }

                // Type 2 packets carry page coordinates. Sub-value 2 reports a writing position;
                // sub-value 1 runs a lookup or, during a range selection, records only its first
                // point.
                if( packet.commandType == 2)
                {

                    if( (penSensing==true)&&(penPressed==false))
                    {
                        if(libraryApp.debugEnabled){
                            Log.d(logTag, "b_flagPenSensing is true");
                        }
                        return;
                    }

                    if( packet.commandSub == 1 )
                    {
                        penState = penStateThird;
                    }
                    else if( packet.commandSub == 2 )
                    {
                        penState = penStateFourth;
                    }
                    else
                    {
                        penState=0;
                        return;
                    }

                    if( packet.commandSub == 2 )
                    {
                        int grid;

                        // Layout comes from bookInfo; with width or height still 0 no position can
                        // be computed and the packet is dropped.
                        if((bookInfo.width == 0)||(bookInfo.height == 0))
                        {
                            return;
                        }
                        // Pages count tiles across, then down, starting at 1. Example with width
                        // 1000, height 1400 and count 2: X 1500 and Y 2000 give 1 + 1 * 2 + 1 =
                        // page 4, at local position (500, 600) before division by scaleX and
                        // scaleY.
                        grid = packet.coordX/bookInfo.width+(packet.coordY/bookInfo.height)*bookInfo.count+1;

                        libraryApp.notifyWritingPosition(grid, (int) ((packet.coordX % bookInfo.width) / libraryApp.scaleX), (int) ((packet.coordY % bookInfo.height) / libraryApp.scaleY), packet.extraValue);
                    }
                    else
                    {
                        if( penPressed == false )
                        {
                            if(libraryApp.debugEnabled){
                                Log.d(logTag, "b_flagPenSensing set true");
                            }
                            penSensing = true;
                            handleCoordinateInput();
                        }
                        else
                        {
                            if( penPressed == true )
                            {
                                // Only the first point is kept; the end point is whatever X and Y
                                // the type 3 release packet carries.
                                if(penPoints[0] == 0)
                                {
                                    penPoints[0] = packet.coordX;
                                    penPoints[1] = packet.coordY;
                                }
                            }
                        }
                    }
                    return;
                }

                // Type 3 packets are button events. When the down button is released (sub-value 2)
                // during a range and the last coordinate packet was a lookup touch, the range
                // lookup runs, then penPoints is cleared for the next range.
                if( packet.commandType == 3 )
                {
                    sendPenEvent(packet.commandSub);

                    if( packet.commandSub == 2 && penPressed == true )
                    {
                        if(penState == penStateThird)
                        {
                            handleCoordinateInput();
                        }
                        int i;
                        for(i=0; i<penPointCount; i++)
                        {
                            penPoints[i]=0;
                        }
                    }
                    return;
                }

                // Type 5 packets are device messages: sub-value 2 asks for a disconnect and
                // sub-value 1 carries a battery reading in the Y field.
                if( packet.commandType == 5 )
                {
                    if( packet.commandSub == 2 )
                    {
                        BleCommander commander = LibraryApp.bleCommander;
                        if(commander == null)
                        {
                            libraryApp.reportConnectionError();
                            return;
                        }
                        commander.disconnect();
                        return;
                    }
                    else if( packet.commandSub == 1 ) // Battery
                    {
                        int batteryCheck;

                        batteryCheck = packet.coordY;

                        // Values above 584 mean the device is charging
                        if(batteryCheck > 584)
                        {
                            // The charge event goes out once per charging spell; the history and
                            // the poll timer are cleared as it is sent.
                            if(batteryLowSent == false)
                            {
                                batteryChargingFlag = true;
                                batteryLowSent = true;

                                libraryApp.startScan(DeviceBatteryCharge);

                                clearBatteryState();
                                if(batteryTimer != null)
                                {
                                    batteryTimer.cancel();
                                    batteryTimer=null;
                                }
                            }
                            return;
                        }
                        else
                        {
                            batteryLowSent = false;
                            batteryChargingFlag = false;
                        }

                        // Stores the reading in the ring buffer and averages only the non-zero
                        // slots. Every level branch below needs five stored readings, so the first
                        // four readings after a reset report nothing.
                        batterySamples[batterySampleIndex++]=batteryCheck;
                        batterySampleIndex = batterySampleIndex%batterySampleCount;

                        int errata=0;
                        int batteryAccurity=0;
                        for(int k=0; k<batterySampleCount; k++)
                        {
                            if(batterySamples[k]!=0)
                            {
                                errata = errata+batterySamples[k];
                                batteryAccurity++;
                            }
                        }
                        batteryAverage = (int) Math.floor(errata/batteryAccurity);

                        if(libraryApp.debugEnabled){
                            Log.d(logTag, "BatteryAvg: " + batteryAverage);
                        }

                        // From 560 up the top level, index 0, is reported once.
                        if(batteryAverage >= 560 && batteryAccurity > 4)
                        {
                            if(batteryLevelIndex!=0)
                            {
                                batteryLevelIndex = 0;

                                libraryApp.relayDeviceEvent(DeviceBattery, batteryLevels[batteryLevelIndex]);
                            }
                        }
                        else if(batteryAverage < 560 && batteryAverage >= 513 && batteryAccurity > 4)
                        {
                            // Maps the average linearly to a percent, then finds the first table
                            // level below it. Example: average 540 gives 100 + floor(-35.6) = 64;
                            // the first level under 64 is index 8 (60), so if the last index was
                            // below 8 it becomes 8 and level 7 (65) is sent. Levels only move down
                            // here, since an index at or above k ends the loop without an event.
                            int battery = (int) (100.0 + Math.floor((batteryAverage - 560) * 1.78));

                            int k;
                            for(k=1; k<20; k++)
                            {
                                if(batteryLevels[k] < battery)
                                {
                                    if(batteryLevelIndex < k) {
                                        if(libraryApp.debugEnabled){
                                            Log.d(logTag, "BatteryAvg: " + batteryAverage + " , Battery: " + battery + ", BatteryLevelIndex: " + batteryLevelIndex + ", k: " + k);
                                        }
                                        batteryLevelIndex = k;

                                        libraryApp.relayDeviceEvent(DeviceBattery, batteryLevels[batteryLevelIndex-1]);

                                        if(batterySampleIndex >= 18)
                                        {
                                            libraryApp.startScan(DeviceLowBattery);
                                        }
                                        break;
                                    }
                                    else if(batteryLevelIndex == k)
                                    {
                                        break;
                                    }
                                }
                            }
                        }
                        else if(batteryAverage < 513 && batteryAverage > 500 && batteryAccurity > 4)
                        {
                            // Below 513 fixed levels take over: index 18 (10 percent), 19 (5) and
                            // 20 (1), each with DeviceLowBattery and each sent only while the
                            // stored index is lower. Averages of 400 or below match no branch.
                            if(batteryLevelIndex < 18) {
                                libraryApp.relayDeviceEvent(DeviceBattery, batteryLevels[18]);

                                libraryApp.startScan(DeviceLowBattery);

                                batteryLevelIndex = 18;
                            }
                        }
                        else if(batteryAverage <= 500 && batteryAverage > 480 && batteryLevelIndex < 19 && batteryAccurity > 4) {

                            libraryApp.relayDeviceEvent(DeviceBattery, batteryLevels[19]);

                            libraryApp.startScan(DeviceLowBattery);

                            batteryLevelIndex = 19;
                        }
                        else if(batteryAverage <= 480 && batteryAverage > 400 && batteryLevelIndex < 20 && batteryAccurity > 4) {

                            libraryApp.relayDeviceEvent(DeviceBattery, batteryLevels[20]);

                            libraryApp.startScan(DeviceLowBattery);

                            batteryLevelIndex = 20;
                        }
                        return;
                    }
                    return;
                }

                // Pen-up clears penSensing so the next type 1 or type 2 touch is handled.
                if(packet.commandType == 4)
                {
                    if( packet.commandSub == 1 )
                    {
                        if(libraryApp.debugEnabled){
                            Log.d(logTag, "b_flagPenSensing set false");
                        }
                        penSensing = false;
                        libraryApp.startScan(PEN_UP);
                    }
                    return;
                }
            }
            else if(action.equals("kr.co.talrivo.jplusagent.DEVICE_DOES_NOT_SUPPORT_UART"))
            {
                if(libraryApp.debugEnabled){
                    Log.d(logTag, "Device doesn't support UART.");
                }

                // Acts only while connected. The address is read before DisconnectDevice because
                // the disconnect broadcast clears libraryApp.userInfo; after 1 s a reconnect is
                // tried, up to retryLimit times.
                if(getDeviceConnectState()==true )
                {
                    libraryApp.reportTimeoutError();

                    String address = libraryApp.userInfo;
                    DisconnectDevice();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            if(connectRetryCount++ < retryLimit)
                            {
                                connectToDevice(address, 5);
                            }
                            else
                            {
                                libraryApp.reportFirmwareError();
                            }
                        }
                    }, 1000);
                }
            }
        }
    };

    private TUConfidenceLib()
    {
    }

    public void onCreate()
    {}

    /**
     * Runs every ten minutes after Initialize; while lastError is 0 it repeats the key check
     * whenever the server is reachable, and once lastError is non-zero it cancels its own timer.
     */
    private class LibraryAuthTask extends TimerTask
    {
        public void run()
        {
            if(libraryApp.lastError == 0)
            {
                if(libraryApp.isServerReachable() == true)
                {
                    libraryApp.lastError = checkApiAuth(LibraryApp.application.getPackageName(), LibraryApp.defaultCode);
                }
            }
            else
            {
                if(authTimer!=null)
                {
                    if(libraryApp.debugEnabled) {
                        Log.d(logTag, "LibraryAuthTimer Clear");
                    }
                    authTimer.cancel();
                    authTimer = null;
                }
            }
        }
    }

    /**
     * Asks the connected pen for a battery reading every 3 s until the first reading lands in
     * batterySamples[0], then cancels batteryTimer. The ring buffer writes slot 0 first after a
     * reset, so that slot marks the first reply.
     */
    private class BatteryCheckTask extends TimerTask
    {
        public void run()
        {
            if(batterySamples[0]!=0)
            {
                if(batteryTimer!=null)
                {
                    if(libraryApp.debugEnabled) {
                        Log.d(logTag, "BatteryTimer Clear");
                    }
                    batteryTimer.cancel();
                    batteryTimer = null;
                }
                return;
            }

            if(getDeviceConnectState() == true)
            {
                BleCommander commander = LibraryApp.bleCommander;
                commander.requestBattery();
            }
            else
            {
                return;
            }
        }
    }

    /**
     * Counts seconds and posts message 1 to messageHandler while the count is within the timeout;
     * after that the ticks only count until a burst stop cancels the timer.
     */
    private class ScanTickTask extends TimerTask
    {
        public void run()
        {
            scanElapsedSeconds++;
            if(scanElapsedSeconds <= (int)(libraryApp.timeoutMillis/1000L))
            {
                messageHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Delegates with a fixed default key string.
     */
    public boolean Initialize(Application app)
    {
        return Initialize(app, "00000000");
    }
    /**
     * Stores the application and key on LibraryApp, checks the key and creates the per-session
     * objects. Returns false only when the check gives APIAuthError; an unreachable server leaves
     * lastError at 0 and counts as success, and the ten-minute recheck is scheduled only when
     * lastError is 0.
     */
    public boolean Initialize(Application app, String apiKey)
    {
        boolean ret = false;

        LibraryApp.setConfidenceLib(this);

        LibraryApp.application = app;
        LibraryApp.defaultCode = apiKey;

        // permitAll lets the network request in checkApiAuth run on the calling thread, which the
        // default StrictMode policy on the main thread would reject.
        if (Build.VERSION.SDK_INT > 9)
        {
            savedThreadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(savedThreadPolicy);
        }

        if (LibraryApp.application == null)
        {
            libraryApp.reportConnectionError();
            return false;
        }

        if(libraryApp.isServerReachable() == true)
        {
            libraryApp.lastError = checkApiAuth(LibraryApp.application.getPackageName(), LibraryApp.defaultCode);
        }
        else
        {
            libraryApp.lastError = 0;
        }

        if(libraryApp.lastError == 0)
        {
            if(authTimer==null)
            {
                authTimer = new Timer();
            }
            else
            {
                authTimer.cancel();
                authTimer=null;
                authTimer = new Timer();
            }
            authTimer.scheduleAtFixedRate(new LibraryAuthTask(), 10*60000, 10*60000);
        }

        String product = Build.PRODUCT;
        // On one specific Build.PRODUCT value the library starts with paused set.
        if(product.equals("inet_alc5651_64") == true)
        {
            libraryApp.paused = true;
        }

        searchDataInfo = new SearchDataInfo();
        bookInfo = new BookInfo();
        question = new QuestionClass();

        ret = !(libraryApp.lastError == APIAuthError);

        return ret;
    }

    /**
     * Prepares Bluetooth and binds UartService. On SDK 21 and later it also creates the LE
     * scanner, low-latency scan settings (scan mode 2) and an empty filter list. The receiver is
     * registered only when libraryApp.serviceConnection exists; otherwise a connection error is
     * reported and serviceInitialized stays false, so the next scan or connect tries again.
     */
    public boolean device_service_init()
    {
        if(LibraryApp.application==null)
        {
            libraryApp.reportUnknownError();
            return false;
        }

        if(libraryApp.handler == null)
        {
            libraryApp.handler = new Handler();
        }

        libraryApp.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(libraryApp.bluetoothAdapter == null)
        {
            libraryApp.reportBondError();
            return false;
        }

        if(libraryApp.debugEnabled) {
            Log.d(logTag, "device_service_init");
        }

        if (Build.VERSION.SDK_INT >= 21)
        {
            libraryApp.bluetoothScanner = libraryApp.bluetoothAdapter.getBluetoothLeScanner();
            if(libraryApp.bluetoothScanner == null)
            {
                libraryApp.reportConnectionError();
                return false;
            }
            libraryApp.scanSettings = new ScanSettings.Builder().setScanMode(2).build();
            if(libraryApp.scanSettings == null)
            {
                libraryApp.reportConnectionError();
                return false;
            }
            libraryApp.scanFilters = new ArrayList();
            if(libraryApp.scanFilters == null)
            {
                libraryApp.reportConnectionError();
                return false;
            }
        }

        if(libraryApp.serviceConnection != null)
        {
            Intent bindIntent = new Intent(LibraryApp.application, UartService.class);
            LibraryApp.application.bindService(bindIntent, libraryApp.serviceConnection, Context.BIND_AUTO_CREATE);
            LocalBroadcastManager.getInstance(LibraryApp.application).registerReceiver(gattReceiver, createConnectionIntentFilter());

            serviceInitialized = true;
            return true;
        }
        else
        {
            libraryApp.reportConnectionError();
            return false;
        }
    }

    /**
     * Failures while unregistering, unbinding or stopping the service are ignored, so the flags
     * and session data below are reset in every case.
     */
    public void device_service_close()
    {
        try
        {
            LocalBroadcastManager.getInstance(LibraryApp.application).unregisterReceiver(gattReceiver);
            LibraryApp.application.unbindService(libraryApp.serviceConnection);
            LibraryApp.uartService.stopSelf();
        }
        catch(Exception ee)
        {

        }
        LibraryApp.uartService = null;
        serviceInitialized = false;

        clearSessionData();
    }
    public void retryConnectEnable(boolean enable)
    {
        retryConnect = enable;
    }

    public void searchTextSpaceEnable(boolean enable)
    {
        libraryApp.autoConnect = enable;
    }

    /**
     * Uses a 5 second connect timeout.
     */
    public void ConnectDevice(String deviceAddress)
    {
        ConnectDevice(deviceAddress, 5);
    }
    /**
     * Public connect entry: initialises the service if needed, resets the UART retry count, and
     * refuses when the commander is not ready or the scan state is neither 0 (idle) nor 3
     * (connected). A scan in progress, state 1, therefore blocks connecting until it ends.
     */
    public void ConnectDevice(String deviceAddress, int timeoutSeconds)
    {
        if(serviceInitialized == false)
        {
            if(device_service_init()==false)
            {
                libraryApp.reportConnectionError();
                return;
            }
        }

        connectRetryCount=0;

        BleCommander commander = LibraryApp.bleCommander;
        if(commander.isReady() == false)
        {
            libraryApp.reportBondError();
            return;
        }

        // only allowed while idle (0) or connected (3)
        if((libraryApp.getScanState() != 0) && (libraryApp.getScanState() != 3) )
        {
            libraryApp.reportBusyError();
            return;
        }

        connectToDevice(deviceAddress, timeoutSeconds);

    }

    public void DisconnectDevice()
    {
        BleCommander commander = LibraryApp.bleCommander;
        if(commander != null)
        {
            commander.disconnect();
        }
        else
        {
            libraryApp.reportConnectionError();
        }
    }

    /**
     * Starts a connection guarded by a watchdog. The address must be 17 characters long, the
     * length of a colon-separated MAC address such as AA:BB:CC:DD:EE:FF; null, empty and other
     * lengths return silently. A timeout of 0 or less becomes 20 seconds.
     */
    protected void connectToDevice(String deviceAddress, int timeoutSeconds)
    {
        int timeoutMillis;
        if (timeoutSeconds > 0)
        {
            timeoutMillis = timeoutSeconds * 1000;
        }
        else
        {
            timeoutMillis = 20000;
        }


        if(deviceAddress==null)
        {
            return;
        }
        else if(deviceAddress.equals("")==true)
        {
            return;
        }
        else if(deviceAddress.length() != 17)
        {
            return;
        }


        if(libraryApp==null)
        {
            libraryApp.reportConnectionError();
            return;
        }

        if(LibraryApp.uartService == null )
        {
            libraryApp.reportConnectionError();
            return;
        }

        // Besides the idle and connected states, a call passes while the commander's retry count
        // lies between 1 and maxRetryCount, whatever the scan state.
        if ((libraryApp.getScanState() != 0) && (libraryApp.getScanState() != 3) && ((LibraryApp.bleCommander.retryCount > LibraryApp.bleCommander.maxRetryCount) || (LibraryApp.bleCommander.retryCount == 0)))
        {
            if(libraryApp.debugEnabled){
                Log.d(logTag, "Already Connecting");
            }

            libraryApp.reportBusyError();
            return;
        }

        // 2: connecting
        libraryApp.setScanState(2);
        BleCommander commander = LibraryApp.bleCommander;
        if(commander.isReady() == true)
        {
            if(libraryApp.debugEnabled){
                Log.d(logTag, "try connectDevice Device: "+deviceAddress);
            }
            // Already connected: disconnect first, reconnect after 5 s only if the link is down
            // and the scan state is back at 0, and cancel after the timeout plus 7 s. Example: a 5
            // s timeout puts the watchdog at 12 s, 7 s after the reconnect starts.
            if(getDeviceConnectState()==true)
            {
                if(libraryApp.debugEnabled){
                    Log.d(logTag, "Discon and Recon");
                }
                if(LibraryApp.bleCommander != null)
                {
                    commander = LibraryApp.bleCommander;
                    commander.disconnect();
                }
                else
                {
                    libraryApp.reportConnectionError();
                }

                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if(getDeviceConnectState() == false)
                        {
                            int currentScanState = libraryApp.getScanState();
                            if(currentScanState==0 && libraryApp.bluetoothAdapter != null) {
                                libraryApp.bluetoothDevice = libraryApp.bluetoothAdapter.getRemoteDevice(deviceAddress);
                                if (libraryApp.bluetoothDevice == null) {
                                    libraryApp.reportFirmwareError();
                                    return;
                                }
                                BleCommander commander = LibraryApp.bleCommander;
                                commander.connect(deviceAddress);
                            }
                        }
                    }
                }, 5000);

                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable()
                {
                    public void run() {
                        if(getDeviceConnectState() == false)
                        {
                            if(libraryApp.debugEnabled){
                                Log.d(logTag, "cancelConnect 1");
                            }
                            BleCommander commander = LibraryApp.bleCommander;
                            commander.cancelConnect(deviceAddress);

                            // With retries disabled the attempt is closed, reported and the state
                            // reset to 0; with retries enabled only cancelConnect runs and the
                            // state is left as it is.
                            if (retryConnect == false) {
                                commander = LibraryApp.bleCommander;
                                commander.disconnect();

                                commander = LibraryApp.bleCommander;
                                commander.close();

                                libraryApp.reportFirmwareError();

                                libraryApp.setScanState(0);
                            }
                        }
                    }
                }, timeoutMillis + 7000);
            }
            else
            {
                if(libraryApp.debugEnabled){
                    Log.d(logTag, "connectDevice Sec: "+timeoutMillis/1000);
                }

                // Not connected: connect at once and cancel after timeoutMillis if the link is
                // still down.
                libraryApp.bluetoothDevice = libraryApp.bluetoothAdapter.getRemoteDevice(deviceAddress);
                if(libraryApp.bluetoothDevice==null)
                {
                    libraryApp.reportFirmwareError();
                    return;
                }
                commander = LibraryApp.bleCommander;
                commander.connect(deviceAddress);

                Handler handler2;
                handler2 = new Handler();
                handler2.postDelayed(new Runnable()
                {
                    public void run() {
                        if(getDeviceConnectState() == false)
                        {
                            if(libraryApp.debugEnabled){
                                Log.d(logTag, "cancelConnect 2");
                            }
                            BleCommander commander = LibraryApp.bleCommander;
                            commander.cancelConnect(deviceAddress);

                            if(retryConnect == false)
                            {
                                commander = LibraryApp.bleCommander;
                                commander.disconnect();

                                commander = LibraryApp.bleCommander;
                                commander.close();

                                libraryApp.reportFirmwareError();

                                libraryApp.setScanState(0);
                            }
                        }
                    }
                }, timeoutMillis);
            }
        }
    }

    /**
     * Reports the battery as a percent from the running average: charging wins, a disconnected pen
     * gives 0, and no readings yet give no event. From 513 up it uses 100 + floor((average - 560)
     * * 1.78) capped at 100, so 540 gives 64 and 584 gives 142, capped to 100; lower bands report
     * 10, 5 or 1 with DeviceLowBattery.
     */
    public void getDeviceBattery()
    {
        if(libraryApp.lastError == -1)
        {
            libraryApp.reportUnknownError();
            return;
        }

        if(batteryChargingFlag==true)
        {
            libraryApp.startScan(DeviceBatteryCharge);
            return;
        }

        if(getDeviceConnectState() == false)
        {
            libraryApp.relayDeviceEvent(DeviceBattery, 0);
            return;
        }

        if(batteryAverage==0)
        {
            return;
        }
        else if(batteryAverage >= 513)
        {
            int battery = (int) (100.0 + Math.floor((batteryAverage - 560) * 1.78));
            if(battery >= 100)
            {
                battery = 100;
            }

            libraryApp.relayDeviceEvent(DeviceBattery, battery);
        }
        else if(batteryAverage > 500)
        {
            libraryApp.relayDeviceEvent(DeviceBattery, 10);
            libraryApp.startScan(DeviceLowBattery);
        }
        else if(batteryAverage > 480)
        {
            libraryApp.relayDeviceEvent(DeviceBattery, 5);
            libraryApp.startScan(DeviceLowBattery);
        }
        else
        {
            libraryApp.relayDeviceEvent(DeviceBattery, 1);
            libraryApp.startScan(DeviceLowBattery);
        }

    }

    /**
     * Resets the battery history and rebuilds the level table; runs on connect, on disconnect and
     * when charging starts. With batteryLevelIndex at -1 the next valid average reports a level.
     */
    protected void clearBatteryState()
    {
        if(libraryApp.debugEnabled) {
            Log.d(logTag, "batteryCheckClear");
        }
        batterySampleIndex = 0;
        batteryLevelIndex = -1;
        int i;
        for(i=0; i<batterySampleCount; i++) {
            batterySamples[i] = 0;
        }
        for(i=0; i<20; i++)
        {
            batteryLevels[i] = 100-(i*5);
        }
        batteryLevels[20] = 1;

        batteryAverage = 0;
    }

    /**
     * Scans for 1 second.
     */
    public void ScanDevice()
    {
        ScanDevice("", 1);
    }
    public void ScanDevice(int timeoutSeconds)
    {
        ScanDevice("", timeoutSeconds);
    }
    /**
     * Starts a timed scan. It needs the service, a ready commander and scan state 0 or 3; it sets
     * state 1, empties the device lists and starts a one-second tick that drives 900 ms bursts
     * until timeoutSeconds ticks have passed. When resetDeviceLists refuses because a burst is
     * still running, the timer is created but nothing is scheduled.
     */
    public void ScanDevice(String key, int timeoutSeconds)
    {
        if(libraryApp.lastError == -1)
        {
            libraryApp.reportUnknownError();
            return;
        }

        if(serviceInitialized == false)
        {
            if(device_service_init()==false)
            {
                libraryApp.reportConnectionError();
                return;
            }
        }

        BleCommander commander = LibraryApp.bleCommander;
        if(commander.isReady() == false)
        {
            libraryApp.reportBondError();
            return;
        }

        // Stored before the busy check, so a refused call still replaces the key of a scan already
        // running.
        scanFilterKey = key;

        if((libraryApp.getScanState() != 0) && (libraryApp.getScanState() != 3) )
        {
            libraryApp.reportBusyError();
            return;
        }

        // Set the maximum scan duration based on the given timeout in seconds
        libraryApp.timeoutMillis = timeoutSeconds*1000;
        // 1: scanning
        libraryApp.setScanState(1);

        if(scanTimer == null)
        {
            scanTimer = new Timer();
        }
        else
        {
            scanTimer.cancel();
            scanTimer=null;
            scanTimer = new Timer();
        }

        if(resetDeviceLists()==true)
        {
            scanElapsedSeconds = 0;
            scanTimer.scheduleAtFixedRate(new ScanTickTask(), 0, 1000);
        }
    }

    /**
     * Cancels the tick timer and settles the scan state. A connected pen returns the state to 3;
     * idle or cancelled becomes 0; state 3 without a connection returns without notifying.
     * Otherwise, during scanning or connecting, retries are pushed past their limit, the elapsed
     * count past the timeout so the current burst stop completes the scan, and the state is set to
     * 6.
     */
    public void StopScanDevice()
    {
        if(libraryApp.lastError==-1)
        {
            libraryApp.reportUnknownError();
            return;
        }

        if(scanTimer!=null)
        {
            scanTimer.cancel();
            scanTimer=null;
        }

        if(getDeviceConnectState()  )
        {
            Log.d("ScanStateCheck", "getDeviceConnectState is true");
            libraryApp.notifyScanStopped();
            libraryApp.setScanState(3);
            return;
        }

        // 0: idle, 6: cancelled
        if(libraryApp.getScanState()== 0 || libraryApp.getScanState() == 6)
        {
            Log.d("ScanStateCheck", "SCAN_STATE_IDLE or SCAN_STATE_CANCEL");
            libraryApp.setScanState(0);
        }
        else if(libraryApp.getScanState()== 3)
        {
            return;
        }
        else
        {
            BleCommander commander;
            commander = LibraryApp.bleCommander;
            commander.retryCount = LibraryApp.bleCommander.maxRetryCount + 1;

            scanElapsedSeconds = (int)(libraryApp.timeoutMillis/1000L)+1;
            libraryApp.connecting = false;

            libraryApp.setScanState(6);

            if(libraryApp.getScanState() == 2 || libraryApp.getScanState() == 6)
            {
                return;
            }
            Log.d("ScanStateCheck", "not SCAN_STATE_CONNECTING");
        }
        libraryApp.notifyScanStopped();
    }

    /**
     * sdkLevel is the connection flag: 20 is set when the UART service is ready and 21 on
     * disconnect.
     */
    public boolean getDeviceConnectState()
    {
        return libraryApp.sdkLevel == 20;
    }

    public int getSDK_State()
    {
        return libraryApp.getScanState();
    }

    public IntentFilter makeGattUpdateIntentFilter()
    {
        return createBleToAppIntentFilter();
    }

    /**
     * Reads the current searchDataInfo, which handleCoordinateInput replaces with an empty one
     * after each report.
     */
    public boolean isCorrect()
    {
        return searchDataInfo.IsCorrect;
    }

    public String getSelectBookTitle()
    {
        if(libraryApp.lastError==-1)
        {
            libraryApp.reportUnknownError();
            return "";
        }
        if(bookInfo == null)
        {
            return "";
        }
        return bookInfo.bookTitle;
    }

    /**
     * Returns the live list, not a copy; the next ScanDevice swaps in a new list rather than
     * emptying this one.
     */
    public List<BluetoothDevice> getDeviceList()
    {
        return libraryApp.discoveredDevices;
    }

    public List<DeviceInfo> getDeviceInfoList()
    {
        return libraryApp.deviceInfos;
    }
    public String getConnectDevice()
    {
        if((getDeviceConnectState() == true)&&(libraryApp.bluetoothDevice != null))
        {
            return libraryApp.bluetoothDevice.getAddress();
        }
        else
        {
            return "";
        }
    }

    /**
     * Saves a display name in the default shared preferences under the connected pen's address;
     * returns false when no address is recorded or saving throws.
     */
    public boolean setDeviceName(String name)
    {
        try {
            if (libraryApp.userInfo.equals("") == false) {
                SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(LibraryApp.application).edit();
                prefs.putString(libraryApp.userInfo, name);
                prefs.commit();
                return true;
            }
        }
        catch (Exception ee)
        {

        }

        return false;
    }

    /**
     * Returns an empty string when no name is stored, otherwise the name prefixed with " : " so it
     * can follow an address.
     */
    public String getDeviceName(String address)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LibraryApp.application);
        String value = prefs.getString(address, "");
        if(value.equals("")==true)
        {
            return value;
        }
        else
        {
            return " : " + value;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than from an activity.
     */
    public void scanDevicefromActivity()
    {
        if(libraryApp.lastError==-1)
        {
            libraryApp.reportUnknownError();
            return;
        }

        if (libraryApp.bluetoothAdapter == null || !libraryApp.bluetoothAdapter.isEnabled()) {
            return;
        }
        Intent deviceListIntent = new Intent(LibraryApp.application, DeviceListActivity.class);
        deviceListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LibraryApp.application.startActivity(deviceListIntent);
    }

    public void sendWMode_Enable(boolean wmode)
    {
        if(wmode)
        {
            BleCommander commander = LibraryApp.bleCommander;
            commander.sendCommand(BleCommander.wModeEnableCommand);
        }
        else
        {
            BleCommander commander = LibraryApp.bleCommander;
            commander.sendCommand(BleCommander.wModeDisableCommand);
        }
    }

    /**
     * Sends the acknowledge command; handleCoordinateInput calls it after each handled lookup.
     */
    public void sendACK()
    {
        if(libraryApp.debugEnabled){
            Log.d(logTag, "sendACK");
        }

        BleCommander commander = LibraryApp.bleCommander;
        commander.sendCommand(BleCommander.ackCommand);
    }

    /**
     * Passes a non-empty code to setBookLocalDB; an empty code is ignored.
     */
    public void selectBookDB(String bookCode)
    {
        if(libraryApp.lastError==-1)
        {
            libraryApp.reportUnknownError();
            return;
        }
        if(bookCode.equals("") == false)
        {
            libraryApp.databaseManager.setBookLocalDB(bookCode);
        }
    }

    /**
     * Asks the server whether the key is valid for this package. Without a network it returns 0,
     * the same value as success. Otherwise the result starts as APIAuthError and is replaced only
     * by an integer parsed from a pass attribute looked up when a node element closes; an
     * exception reports an auth error and returns the value held at that moment.
     */
    protected int checkApiAuth(String packageName, String apikey)
    {
        if(libraryApp.isNetworkConnected()==false)
        {
            return 0;
        }
        int res = APIAuthError;
        XmlPullParserFactory factory = null;
        XmlPullParser xpp = null;

        try
        {
            String baseUrl = LibraryDatabaseManagerCore.baseUrl;
            String strUrl;

            // Key and package go into the query string as given, without URL encoding.
            strUrl = baseUrl + "/GetAPI.php?apikey=" + apikey + "&package=" + packageName;

            URL url = new URL(strUrl);
            factory = XmlPullParserFactory.newInstance();
            xpp = factory.newPullParser();

            xpp.setInput(url.openStream(), null);
            int eventType = xpp.getEventType();
            String tagName = "";
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        break;

                    case XmlPullParser.END_TAG:
                        tagName = xpp.getName();
                        if (tagName.equals("node"))
                        {
                            int i;
                            String verString;
                            for(i=0; i<xpp.getAttributeCount(); i++) {
                                if(xpp.getAttributeName(i).equals("pass")) {
                                    verString = xpp.getAttributeValue(i);
                                    res = Integer.parseInt(verString);
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
                eventType = xpp.next();
            }
        }
        catch (Exception ee) {
            libraryApp.reportAuthError();
        }
        return res;
    }
}
