/*
 * These tests exercise the TUSdkInstance singleton directly against a FakePen, with no screens
 * involved. setUp prepares the host, creates the pen, registers this object on the default
 * EventBus and gets the SDK instance. The three subscribers gather state, data and error events
 * into one list in arrival order, and eventsOf filters that list by type. Tests connect, clear the
 * list, make the pen send something, then check events, toasts or what was written to the pen.
 * tearDown disconnects and drops the instance so the next test gets a new one.
 */
package com.talnoria.newbizpen.pen.sdk;

import static org.junit.Assert.assertEquals;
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
import java.util.ArrayList;
import java.util.List;

import com.talnoria.api.net.TestServer;

import kr.co.talrivo.confidencelibrary.ConfidenceDataReceiveEvent;
import kr.co.talrivo.confidencelibrary.ConfidenceEvent;
import kr.co.talrivo.confidencelibrary.ConfidencePositionEvent;
import kr.co.talrivo.confidencelibrary.TUConfidenceLib;
import stubs.pen.FakePen;

/** The pen SDK as the app calls it, with a stand-in pen (stubs/pen) on Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class TUSdkInstanceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();
    private FakePen pen;
    private TUSdkInstance sdk;

    /**
     * EventBus's default posting mode calls these on the posting thread, so after an idle the list
     * already holds every event in order.
     */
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
        // Registration comes before getInstance, so events posted while the SDK starts are
        // recorded too.
        EventBus.getDefault().register(this);
        sdk = TUSdkInstance.getInstance(app);
        idle();
    }

    @After
    public void tearDown() {
        // The library and the SDK are process singletons: leave them idle for the next test.
        sdk.disconnect();
        idle();
        // Without this, the next test's getInstance would return this instance, with its DB still
        // set.
        TUSdkInstance.deleteInstance(app);
        // An old test object left registered would keep receiving events.
        EventBus.getDefault().unregister(this);
    }

    private static void idle() {
        // Runs every task queued on the main looper, where the SDK's callbacks land.
        shadowOf(Looper.getMainLooper()).idle();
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
        // The idle lets connection callbacks on the main looper run before the test goes on.
        sdk.connectDevice(pen.getAddress());
        idle();
    }

    @Test
    public void connectedPenIsAskedForItsBattery() throws Exception {
        connect();

        // The battery poll runs on a real timer: first request after 1 s.
        for (int i = 0; i < 50 && !pen.getWritten().contains("batton"); i++) {
            Thread.sleep(100);
        }
        assertTrue(pen.getWritten().toString(), pen.getWritten().contains("batton"));
    }

    @Test
    public void coverCodeGivesBookInfoEvent() {
        connect();
        // Connection events are cleared, so index 0 is the first event the pen's action caused.
        events.clear();

        pen.readBookCode(1001001);

        ConfidenceDataReceiveEvent book = eventsOf(BTDataEvent.class).get(0).getEvent();
        assertEquals(TUConfidenceLib.DataTypeBookInfo, book.type);
        assertEquals(1001001, book.bookcode);
    }

    @Test
    public void tapOnPolygonItemCountsOnlyInsideThePolygon() throws Exception {
        // Textbook 1001 plus a triangular item on page 2: (1100,900), (1500,900), (1100,1200).
        File book = new File(app.getFilesDir(), "polygon.db");
        // A copy is edited so the shared textbook DB stays unchanged for other tests.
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
        // PolygonLen gives the number of x,y pairs in PolygonArea, here 3.
        item.put("PolygonLen", 3);
        item.put("PolygonArea", "1100,900,1500,900,1100,1200");
        db.insert("BookData", null, item);
        db.close();
        sdk.setBookDB(book.getPath());
        connect();
        events.clear();

        // The point (1450, 1150) is inside the item's box but outside the triangle. Its long edge
        // is 3x + 4y = 8100, and 3*1450 + 4*1150 = 8950 is over it. For (1150, 950), 3450 + 3800 =
        // 7250 is under it, so that point is inside.
        pen.tap(1450, 1150);
        // A tap outside every item gives a NotFoundData error and no data event.
        assertEquals(TUConfidenceLib.NotFoundData, eventsOf(SDKErrorEvent.class).get(0).errorEvent.errorType);
        assertTrue(eventsOf(BTDataEvent.class).isEmpty());

        pen.tap(1150, 950);
        ConfidenceDataReceiveEvent group = eventsOf(BTDataEvent.class).get(0).getEvent();
        assertEquals(TUConfidenceLib.DataTypeQuestion, group.type);
        assertEquals("G7", group.Question_Group);
    }

    @Test
    public void bookDbPathWithoutExtensionInAFolderWithADotGetsItsExtension() throws Exception {
        // The folder name contains a dot, so the SDK must add the .db extension to the file name
        // itself rather than take the folder's dot as one.
        File folder = new File(app.getFilesDir(), "T01/v1.0");
        folder.mkdirs();
        Files.copy(new File(TestServer.textbookDbPath("1001")).toPath(), new File(folder, "1001.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
        sdk.setBookDB(new File(folder, "1001").getPath());
        connect();
        events.clear();

        // Question 1 of index 10.
        pen.tap(100, 220);

        assertEquals(TUConfidenceLib.DataTypeQuestion_No, eventsOf(BTDataEvent.class).get(0).getEvent().type);
    }

    @Test
    public void writingStrokeGivesPositionOnTheBookGrid() {
        sdk.setBookDB(TestServer.textbookDbPath("1001"));
        connect();
        final List<ConfidencePositionEvent> positions = new ArrayList<>();
        new ConfidenceEvent().setOnConfidenceWritingEventListener(positions::add);

        // Pages of 1000 x 1400 dots, 10 a row: (1240, 1500) is on page 1 + 1 + 1 * 10.
        pen.send(2, 2, 1240, 1500, 1);

        // The final send argument comes back as pushValue.
        assertEquals(1, positions.size());
        assertEquals(12, positions.get(0).page);
        assertEquals(1, positions.get(0).pushValue);
    }

    @Test
    public void tapBeforeAnyBookDbGivesNoDbError() {
        // No setBookDB call is made, and tearDown dropped any earlier instance, so no DB is set.
        connect();
        events.clear();

        pen.tap(1000, 1000);

        assertTrue(eventsOf(BTDataEvent.class).isEmpty());
        assertEquals(app.getString(R.string.pen_sdk_not_set_db), ShadowToast.getTextOfLatestToast());
    }
}
