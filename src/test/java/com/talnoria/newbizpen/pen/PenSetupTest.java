/*
 * These Robolectric tests walk the pen setup screens from a fresh app start: the pen guide,
 * turning Bluetooth on, scanning, naming and connecting a found pen, and the auth-code path taken
 * when two pens answer. Each test builds on the helper chain toPenGuide then toScanStep, then
 * drives screens through the per-test AppStart. awaitScan advances the app while FakePen instances
 * advertise. The helper bluetooth flips the adapter and broadcasts the change. Outcomes are
 * checked through toasts, the next started activity, saved preferences and the TUSdkInstance
 * connection state.
 */
package com.talnoria.newbizpen.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.pen.FakePen;

/** Pen guide and setup steps, from the first start, with the stand-in pen. */
@RunWith(RobolectricTestRunner.class)
public class PenSetupTest {
    /**
     * JUnit builds a new test object for each test, so every test gets its own AppStart, which
     * end() releases.
     */
    private final AppStart start = new AppStart();

    /**
     * Runs after every test, failed ones included, so one test's app state does not reach the
     * next.
     */
    @After
    public void end() {
        start.end();
    }

    /** Main screen after the first start; the pen guide it opens is returned. */
    private Activity toPenGuide() throws Exception {
        start.print = false;
        // The screen that the main screen starts next is what nextSettled returns; the first test
        // checks that it is PenGuideActivity.
        start.usePen();
        start.toMain();
        return start.nextSettled();
    }

    /** From the pen guide through the setup's first step to step two, whose next button scans. */
    private Activity toScanStep() throws Exception {
        // penButton leads to setup step one, and its nextButton leads to step two. Bluetooth is
        // not switched here, so the adapter keeps whatever state the start left it in.
        Activity guide = toPenGuide();
        start.tap(guide, R.id.penButton);
        start.tap(start.nextSettled(), R.id.nextButton);
        return start.nextSettled();
    }

    /** Lets the scan's real timer tick while the pens advertise, until the scan has ended. */
    static void awaitScan(AppStart start, BooleanSupplier done, FakePen... pens) throws InterruptedException {
        // The loop runs at most 160 rounds of 50 ms real sleep, about 8 s in all. It never fails
        // by itself, so a scan that never ends is caught by the caller's next asserts.
        for (int i = 0; i < 160 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Each round runs idle, lets the pens advertise, then idles again, so every
            // advertisement is followed by an idle before the done condition is checked.
            start.idle(0);
            // With no pens passed, nothing advertises, and the scan can only time out.
            for (FakePen pen : pens) {
                pen.advertise();
            }
            start.idle(100);
        }
    }

    /** The system turns Bluetooth on or off and tells the apps. */
    private void bluetooth(boolean on) {
        // Both steps are needed: the shadow state is what code reading the adapter sees, and the
        // broadcast is what ACTION_STATE_CHANGED receivers get. The idle(0) delivers the broadcast
        // before the caller checks its toast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        start.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        start.idle(0);
    }

    @Test
    public void guideLeadsThroughBluetoothOnScanNameAndConnectToCompleteAndMain() throws Exception {
        // The list row later shows this address behind "Stpen-", not the advertised name, and the
        // same address is what gets saved.
        FakePen pen = new FakePen("AA:BB:CC:DD:EE:01", "STU-PEN1");
        Activity guide = toPenGuide();
        assertEquals(PenGuideActivity.class, guide.getClass());
        // Bluetooth is turned off while the guide is on screen, and the guide answers with the
        // off-state toast.
        bluetooth(false);
        assertEquals(start.app.getString(R.string.pen_sdk_bluetoothadapter_state_off), ShadowToast.getTextOfLatestToast());

        start.tap(guide, R.id.penButton);
        Activity one = start.nextSettled();
        // Bluetooth off: the screen asks to turn it on; the user allows it.
        ShadowActivity.IntentForResult request = shadowOf(one).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // The adapter is switched on before the result arrives, so the screen finds Bluetooth on
        // when it handles RESULT_OK.
        bluetooth(true);
        shadowOf(one).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(start.app.getString(R.string.pen_sdk_bluetoothadapter_state_on), ShadowToast.getTextOfLatestToast());
        start.tap(one, R.id.nextButton);

        Activity two = start.nextSettled();
        // The toast is cleared so that later toast checks only see toasts shown from the scan
        // onward.
        ShadowToast.reset();
        start.tap(two, R.id.nextButton);
        // The wait ends once step three is queued. peek leaves the intent in place, so nextSettled
        // can still take it.
        awaitScan(start, () -> shadowOf(start.app).peekNextStartedActivity() != null, pen);
        Activity three = start.nextSettled();
        assertEquals(PenStepThreeActivity.class, three.getClass());
        RecyclerView list = three.findViewById(R.id.RecyclerView);
        // The list has no size until it is measured and laid out, and only then does getChildAt(0)
        // return the first pen's row.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        assertEquals("Stpen-AA:BB:CC:DD:EE:01", ((TextView) list.getChildAt(0).findViewById(R.id.deviceTextView)).getText().toString());

        // No name given for a pen never named: the screen asks for one and connects nothing.
        list.getChildAt(0).findViewById(R.id.pen_item).performClick();
        // The dialog is confirmed with its field still empty.
        start.answer(Dialog.BUTTON_POSITIVE);
        assertEquals("기기 이름을 입력해주세요", ShadowToast.getTextOfLatestToast());
        assertFalse(TUSdkInstance.getInstance(start.app).isConnected());
        // A second click opens a new dialog, and findEdit locates its name field.
        list.getChildAt(0).findViewById(R.id.pen_item).performClick();
        ((EditText) findEdit(ShadowDialog.getLatestDialog())).setText("My pen");
        start.answer(Dialog.BUTTON_POSITIVE);

        Activity complete = start.nextSettled();
        assertEquals(PenStepCompleteActivity.class, complete.getClass());
        // Connecting stores the MAC under "pen_mac_address" and stores the typed name keyed by
        // that same MAC.
        assertEquals("AA:BB:CC:DD:EE:01", SharedPreferenceHelper.loadString(start.app, "pen_mac_address", ""));
        assertEquals("My pen", SharedPreferenceHelper.loadDeviceNameWithMacAddress(start.app, "AA:BB:CC:DD:EE:01"));
        assertTrue(TUSdkInstance.getInstance(start.app).isConnected());
        start.tap(complete, R.id.nextButton);
        // getNextStartedActivity consumes the intent, unlike the peek calls used while waiting.
        Intent main = shadowOf(start.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /**
     * Searches the dialog window's whole view tree and returns null when it holds no EditText.
     */
    static android.view.View findEdit(Dialog dialog) {
        return findEdit((android.view.ViewGroup) dialog.getWindow().getDecorView());
    }

    @Test
    public void scanWithNoPenAroundSaysNoneWasFound() throws Exception {
        Activity two = toScanStep();
        // Without this reset, a toast left over from the earlier steps would end the wait at once.
        ShadowToast.reset();

        start.tap(two, R.id.nextButton);
        // No pens are passed, so the loop runs until the scan's failure toast appears.
        awaitScan(start, () -> ShadowToast.getLatestToast() != null);

        assertEquals(start.app.getString(R.string.btscan_step02_fail_toast_msg), ShadowToast.getTextOfLatestToast());
        // No step-three screen was queued.
        assertEquals(null, shadowOf(start.app).peekNextStartedActivity());
    }

    @Test
    public void scanWithoutLocationPermissionClosesTheSpinner() throws Exception {
        Activity two = toScanStep();
        // Permission is denied before the tap, because the check runs when the scan button is
        // pressed.
        shadowOf(start.app).denyPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);

        start.tap(two, R.id.nextButton);

        // The toast is checked right after the tap, with no awaitScan, so the scan stops before it
        // starts waiting, and the progress dialog it opened is already closed.
        assertEquals("블루 투스 검색 위치 권한을 설정해 주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void twoPensLeadToAuthCodePairingWithThePenThatShowsTheCode() throws Exception {
        FakePen one = new FakePen("AA:BB:CC:DD:EE:01", "STU-PEN1");
        FakePen two = new FakePen("AA:BB:CC:DD:EE:02", "STU-PEN2");
        Activity scan = toScanStep();
        start.tap(scan, R.id.nextButton);
        awaitScan(start, () -> shadowOf(start.app).peekNextStartedActivity() != null, one, two);
        Activity three = start.nextSettled();
        // With two pens found, step three shows nextRelativeLayout, which leads on to the
        // auth-code steps.
        assertEquals(android.view.View.VISIBLE, three.findViewById(R.id.nextRelativeLayout).getVisibility());

        start.tap(three, R.id.nextButton);
        start.tap(start.nextSettled(), R.id.nextButton);
        Activity five = start.nextSettled();
        assertEquals(PenStepFiveActivity.class, five.getClass());
        String code = ((TextView) five.findViewById(R.id.auth_code_text)).getText().toString();
        // The code is exactly four digits, each from 1 to 9, so it never contains a zero.
        assertTrue(code, code.matches("[1-9]{4}"));
        // The user makes the second pen show the code; the first one stays as it was.
        FakePen paired = new FakePen("AA:BB:CC:DD:EE:02", "#" + code);
        ShadowToast.reset();

        start.tap(five, R.id.nextButton);
        // The first pen still advertises its plain name, so only the pen showing the code can
        // match.
        awaitScan(start, () -> shadowOf(start.app).peekNextStartedActivity() != null, one, paired);

        assertEquals(MainActivity.class.getName(), shadowOf(start.app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:02", TUSdkInstance.getInstance(start.app).getConnectedDevice());
        assertEquals("AA:BB:CC:DD:EE:02", SharedPreferenceHelper.loadString(start.app, "pen_mac_address", ""));
        // The step-six failure toast must never have been shown.
        assertFalse(ShadowToast.showedToast(start.app.getString(R.string.btscan_step06_fail_toast_msg)));
    }

    /**
     * Depth-first search in child order: the first EditText found wins, nested groups are searched
     * before later siblings, and null comes back when there is none.
     */
    private static android.view.View findEdit(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return child;
            }
            if (child instanceof android.view.ViewGroup) {
                android.view.View found = findEdit((android.view.ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
