/*
 * Covers the saved pen on the main screen, using a FakePen that answers at ADDRESS and the
 * TUSdkInstance singleton for the connection state. toMain() passes the first-start pen guide and
 * returns the main screen. Each test then saves an address or connects directly, and checks
 * toasts, the progress dialog, alerts and the pen icon read through icon(). The tests run from
 * reconnecting and the pen info screen, through battery alerts, disconnects and a busy library, to
 * retries against an address no pen answers.
 */
package com.talnoria.newbizpen.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.pen.FakePen;

/** The saved pen on the main screen: reconnect, pen info, forget it; connection and battery feedback. */
@RunWith(RobolectricTestRunner.class)
public class PenMainTest {
    /**
     * The address the FakePen is created with; saving or connecting to it reaches that pen.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    private final AppStart start = new AppStart();
    private FakePen pen;

    @After
    public void end() {
        start.end();
    }

    /** The main screen after the first start, the pen guide left with back. */
    private MainActivity toMain() throws Exception {
        start.print = false;
        start.usePen();
        pen = new FakePen(ADDRESS, "STU-PEN1");
        MainActivity main = (MainActivity) start.toMain();
        // The first start shows the pen guide; its start button sends the app back to MainActivity
        // with FLAG_ACTIVITY_CLEAR_TOP and stores pen_guide_open as true.
        start.tap(start.nextSettled(), R.id.startButton);
        Intent back = shadowOf(start.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(SharedPreferenceHelper.loadBoolean(start.app, "pen_guide_open", false));
        start.settle();
        return main;
    }

    private static int icon(Activity main) {
        // Reads the resource id the button's drawable was created from, so tests compare it with
        // comm_btn_pen_on and comm_btn_pen_off.
        return shadowOf(((ImageView) main.findViewById(R.id.mBTActionBtn)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedPenReconnectsFromTheMainScreenShowsItsInfoAndBatteryAndIsForgotten() throws Exception {
        MainActivity main = toMain();
        // Saved after the guide: with an address stored, the Bluetooth button reconnects to it.
        SharedPreferenceHelper.saveString(start.app, "pen_mac_address", ADDRESS);
        assertEquals(R.drawable.comm_btn_pen_off, icon(main));

        start.tap(main, R.id.mBTActionBtn);

        assertTrue(TUSdkInstance.getInstance(start.app).isConnected());
        assertEquals(start.app.getString(R.string.bt_device_connected) + " : " + ADDRESS, ShadowToast.getTextOfLatestToast());
        // Once connected, the toast names the address and the connecting dialog is no longer
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.comm_btn_pen_on, icon(main));

        main.onListClick(1);
        Activity info = start.nextSettled();
        assertEquals(PenInfoActivity.class, info.getClass());
        assertEquals(start.app.getString(R.string.activity_pen_info_mac) + ADDRESS, text(info, R.id.modelTextView));
        for (int i = 0; i < 5; i++) {
            // Five equal readings make the average the raw value itself; 560 gives 100 + 0 * 1.78
            // = 100 % by the formula noted below.
            pen.battery(560);
        }
        assertEquals("100%", text(info, R.id.percentTextView));
        assertEquals("약 7시간 사용 가능", text(info, R.id.timeTextView));
        assertEquals(100, ((ProgressBar) info.findViewById(R.id.progressBar)).getProgress());

        start.tap(info, R.id.resetButton);
        // Reset disconnects, clears the saved address, shows the init toast and disables itself.
        assertFalse(TUSdkInstance.getInstance(start.app).isConnected());
        assertEquals("", SharedPreferenceHelper.loadString(start.app, "pen_mac_address", ""));
        assertTrue(ShadowToast.showedToast(start.app.getString(R.string.activity_pen_info_init)));
        assertFalse(info.findViewById(R.id.resetButton).isEnabled());

        start.tap(info, R.id.backButton);
        start.settle();
        // Back on the main screen the icon shows the pen off again.
        assertEquals(R.drawable.comm_btn_pen_off, icon(main));
    }

    @Test
    public void penInfoWithNoPenEverSetUpOffersTheSetup() throws Exception {
        MainActivity main = toMain();

        main.onListClick(1);

        assertEquals(start.app.getString(R.string.activity_main_toast_no_connect_pen), ShadowToast.getTextOfLatestToast());
        start.answer(Dialog.BUTTON_NEGATIVE);
        // With no address ever saved, the toast says so, and the negative answer of the prompt
        // opens PenStepOneActivity.
        assertEquals(PenStepOneActivity.class, start.nextSettled().getClass());
    }

    @Test
    public void batteryConnectionAndBusyFeedbackOnTheMainScreen() throws Exception {
        MainActivity main = toMain();
        TUSdkInstance sdk = TUSdkInstance.getInstance(start.app);
                // Connects straight through the library, without a saved address or the Bluetooth
                // button.
                sdk.connectDevice(ADDRESS);
        start.idle(0);

        // Raw 532 averages to 100 + floor(-28 * 1.78) = 50 %: the 50 % alert.
        for (int i = 0; i < 5; i++) {
            pen.battery(532);
        }
        // The alert is the latest dialog and its first text view holds the message; the positive
        // answer closes it before the next readings.
        assertEquals(start.app.getString(R.string.bt_device_battery_50), AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        start.answer(Dialog.BUTTON_POSITIVE);

        // Raw 505 is low: the level falls to 10 % and the low-battery alert follows.
        for (int i = 0; i < 5; i++) {
            pen.battery(505);
        }
        assertEquals(start.app.getString(R.string.bt_device_low_battery), AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        start.answer(Dialog.BUTTON_POSITIVE);

        // The pen leaves: toast and the icon goes off.
        pen.askDisconnect();
        assertEquals(start.app.getString(R.string.pen_sdk_device_disconnect), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.comm_btn_pen_off, icon(main));

        // Reconnecting while a scan runs: the library is busy, the screen says so and drops its spinner.
        SharedPreferenceHelper.saveString(start.app, "pen_mac_address", ADDRESS);
        sdk.scan();
        start.tap(main, R.id.mBTActionBtn);
        assertEquals(start.app.getString(R.string.pen_sdk_connection_not_idle), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A scan stopped before its window ends stays "cancelled" (6) until the next stop puts it back to idle.
        sdk.stopScan();
        sdk.stopScan();
    }

    @Test
    public void savedPenThatIsSwitchedOffIsRetriedFiveTimesThenReported() throws Exception {
        MainActivity main = toMain();
        // No FakePen answers at this address, so each connection attempt goes unanswered.
        SharedPreferenceHelper.saveString(start.app, "pen_mac_address", "AA:BB:CC:DD:EE:09");

        start.tap(main, R.id.mBTActionBtn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 5 s without an answer, then a new attempt 7 s later.
        start.idle(12000);
        assertEquals(start.app.getString(R.string.pen_sdk_device_connection_retry), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Five more 12 s cycles, 5 s waiting plus 7 s before the next try, use up the retries: 6 *
        // 12 s = 72 s in all.
        for (int i = 0; i < 5; i++) {
            start.idle(12000);
        }

        // Then the library gives up: not connected, the error toast, no dialog and the icon off.
        assertFalse(TUSdkInstance.getInstance(start.app).isConnected());
        assertEquals(start.app.getString(R.string.pen_sdk_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.comm_btn_pen_off, icon(main));
    }
}
