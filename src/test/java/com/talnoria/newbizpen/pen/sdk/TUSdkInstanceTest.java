package com.talnoria.newbizpen.pen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.talnoria.newbizpen.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.talnoria.api.net.TestServer;

import kr.co.talrivo.confidencelibrary.ConfidenceDataReceiveEvent;
import kr.co.talrivo.confidencelibrary.ConfidenceEvent;
import kr.co.talrivo.confidencelibrary.ConfidencePositionEvent;
import kr.co.talrivo.confidencelibrary.DeviceInfo;
import kr.co.talrivo.confidencelibrary.TUConfidenceLib;
import stubs.pen.FakePen;

/** The pen SDK as the app calls it, with a stand-in pen (stubs/pen) on Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class TUSdkInstanceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();
    private FakePen pen;
    private TUSdkInstance sdk;

    @Subscribe
    public void onScan(BTDeviceScanEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onState(BTStateChangeEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onData(BTDataEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onError(SDKErrorEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        FakePen.prepareHost(app);
        pen = new FakePen("AA:BB:CC:DD:EE:01", "STU-PEN1");
        EventBus.getDefault().register(this);
        sdk = TUSdkInstance.getInstance(app);
        idle();
    }

    @After
    public void tearDown() {
        // The library and the SDK are process singletons: leave them idle for the next test.
        sdk.disconnect();
        idle();
        TUSdkInstance.deleteInstance(app);
        EventBus.getDefault().unregister(this);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scan tick runs on a real timer thread, its 900 ms window on the main looper. */
    private BTDeviceScanEvent awaitScanComplete(FakePen... pens) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            idle();
            for (FakePen p : pens) {
                p.advertise();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Object e : events) {
                if (e instanceof BTDeviceScanEvent && ((BTDeviceScanEvent) e).type == BTDeviceScanEvent.ScanEventType.scanComplete) {
                    return (BTDeviceScanEvent) e;
                }
            }
        }
        throw new AssertionError("no scanComplete: " + events);
    }

    private <T> List<T> eventsOf(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object e : events) {
            if (type.isInstance(e)) {
                list.add(type.cast(e));
            }
        }
        return list;
    }

    private void connect() {
        sdk.connectDevice(pen.getAddress());
        idle();
    }

    @Test
    public void scanWithAuthCodeFindsBothKindsOfPenName() throws Exception {
        FakePen paired = new FakePen("AA:BB:CC:DD:EE:02", "#4321");

        sdk.scanWithAuthCode("4321");

        assertEquals(BTDeviceScanEvent.ScanEventType.scanStart, eventsOf(BTDeviceScanEvent.class).get(0).type);
        assertEquals(2, awaitScanComplete(pen, paired).count);
        List<DeviceInfo> found = sdk.getPenDeviceInfoList();
        assertEquals("AA:BB:CC:DD:EE:01", found.get(0).Address);
        assertEquals("", found.get(0).AuthKey);
        assertEquals("AA:BB:CC:DD:EE:02", found.get(1).Address);
        assertEquals("4321", found.get(1).AuthKey);
    }

    @Test
    public void connectGivesConnectedEventAndAsksForBattery() throws Exception {
        connect();

        BTStateChangeEvent connected = eventsOf(BTStateChangeEvent.class).get(0);
        assertEquals(BTStateChangeEvent.StateChangeType.connectedDevice, connected.type);
        assertEquals(pen.getAddress(), connected.address);
        assertTrue(sdk.isConnected());
        // The battery poll runs on a real timer: first request after 1 s.
        for (int i = 0; i < 50 && !pen.getWritten().contains("batton"); i++) {
            Thread.sleep(100);
        }
        assertTrue(pen.getWritten().toString(), pen.getWritten().contains("batton"));
    }

    @Test
    public void penAskingToDisconnectGivesDisconnectedEvent() {
        connect();
        events.clear();

        pen.askDisconnect();

        BTStateChangeEvent state = eventsOf(BTStateChangeEvent.class).get(0);
        assertEquals(BTStateChangeEvent.StateChangeType.disconnectedDevice, state.type);
        assertFalse(sdk.isConnected());
        assertEquals(app.getString(R.string.pen_sdk_device_disconnect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coverCodeGivesBookInfoEvent() {
        connect();
        events.clear();

        pen.readBookCode(1001001);

        ConfidenceDataReceiveEvent book = eventsOf(BTDataEvent.class).get(0).getEvent();
        assertEquals(TUConfidenceLib.DataTypeBookInfo, book.type);
        assertEquals(1001001, book.bookcode);
    }

    @Test
    public void fiveFullBatterySamplesGiveBatteryEvent() {
        connect();
        events.clear();

        for (int i = 0; i < 4; i++) {
            pen.battery(560);
        }
        assertTrue(eventsOf(BTStateChangeEvent.class).isEmpty());
        pen.battery(560);

        BTStateChangeEvent battery = eventsOf(BTStateChangeEvent.class).get(0);
        assertEquals(BTStateChangeEvent.StateChangeType.deviceBattery, battery.type);
        assertEquals(100, battery.battLevel);
    }

    @Test
    public void tapOnTextbookGivesTheItemTheBookDbMapsThereAndAck() {
        sdk.setBookDB(TestServer.textbookDbPath("1001"));
        connect();
        events.clear();

        // Textbook 1001, page 1: choice 2 of question 1001 (the right one) lies at x 200-280, y 300-350.
        pen.tap(240, 320);

        List<BTDataEvent> data = eventsOf(BTDataEvent.class);
        assertEquals(1, data.size());
        ConfidenceDataReceiveEvent item = data.get(0).getEvent();
        assertEquals(TUConfidenceLib.DataTypeExample_No, item.type);
        assertEquals("1001", item.TextBookCode);
        assertEquals("10", item.ContentCode);
        assertEquals("1001", item.Question_NoCode);
        assertEquals(2, item.ExampleNo);
        assertEquals(2, item.Correct_No);
        List<String> written = pen.getWritten();
        assertEquals("__ack", written.get(written.size() - 1));
    }

    @Test
    public void tapOnPolygonItemCountsOnlyInsideThePolygon() throws Exception {
        // Textbook 1001 plus a triangular item on page 2: (1100,900), (1500,900), (1100,1200).
        File book = new File(app.getFilesDir(), "polygon.db");
        Files.copy(new File(TestServer.textbookDbPath("1001")).toPath(), book.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(book.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues item = new ContentValues();
        item.put("page", 2);
        item.put("text_id", 1);
        item.put("type_id", 6);
        item.put("pos_left", 1100);
        item.put("pos_top", 900);
        item.put("pos_right", 1500);
        item.put("pos_bottom", 1200);
        item.put("Q_Group", "G7");
        item.put("PolygonLen", 3);
        item.put("PolygonArea", "1100,900,1500,900,1100,1200");
        db.insert("BookData", null, item);
        db.close();
        sdk.setBookDB(book.getPath());
        connect();
        events.clear();

        pen.tap(1450, 1150);
        assertEquals(TUConfidenceLib.NotFoundData, eventsOf(SDKErrorEvent.class).get(0).errorEvent.errorType);
        assertTrue(eventsOf(BTDataEvent.class).isEmpty());

        pen.tap(1150, 950);
        ConfidenceDataReceiveEvent group = eventsOf(BTDataEvent.class).get(0).getEvent();
        assertEquals(TUConfidenceLib.DataTypeQuestion, group.type);
        assertEquals("G7", group.Question_Group);
    }

    @Test
    public void writingStrokeGivesPositionOnTheBookGrid() {
        sdk.setBookDB(TestServer.textbookDbPath("1001"));
        connect();
        final List<ConfidencePositionEvent> positions = new ArrayList<>();
        new ConfidenceEvent().setOnConfidenceWritingEventListener(positions::add);

        // Pages of 1000 x 1400 dots, 10 a row: (1240, 1500) is on page 1 + 1 + 1 * 10.
        pen.send(2, 2, 1240, 1500, 1);

        assertEquals(1, positions.size());
        assertEquals(12, positions.get(0).page);
        assertEquals(1, positions.get(0).pushValue);
    }

    @Test
    public void tapBeforeAnyBookDbGivesNoDbError() {
        connect();
        events.clear();

        pen.tap(1000, 1000);

        assertTrue(eventsOf(BTDataEvent.class).isEmpty());
        assertEquals(app.getString(R.string.pen_sdk_not_set_db), ShadowToast.getTextOfLatestToast());
    }
}
