package com.talnoria.newbizpen.pen;

import static org.junit.Assert.assertEquals;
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
    private final AppStart start = new AppStart();

    @After
    public void end() {
        start.end();
    }

    /** Main screen after the first start; the pen guide it opens is returned. */
    private Activity toPenGuide() throws Exception {
        start.print = false;
        FakePen.prepareHost(start.app);
        start.toMain();
        return start.next();
    }

    /** Lets the scan's real timer tick while the pens advertise, until the scan has ended. */
    static void awaitScan(AppStart start, Activity screen, FakePen... pens) throws InterruptedException {
        for (int i = 0; i < 160 && shadowOf(start.app).peekNextStartedActivity() == null && !screen.isFinishing()
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            start.idle(0);
            for (FakePen pen : pens) {
                pen.advertise();
            }
            start.idle(100);
        }
    }

    @Test
    public void guideLeadsThroughBluetoothOnScanNameAndConnectToCompleteAndMain() throws Exception {
        FakePen pen = new FakePen("AA:BB:CC:DD:EE:01", "STU-PEN1");
        Activity guide = toPenGuide();
        assertEquals(PenGuideActivity.class, guide.getClass());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);

        start.tap(guide, R.id.penButton);
        Activity one = start.next();
        // Bluetooth off: the screen asks to turn it on; the user allows it.
        ShadowActivity.IntentForResult request = shadowOf(one).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(one).receiveResult(request.intent, Activity.RESULT_OK, null);
        start.tap(one, R.id.nextButton);

        Activity two = start.next();
        ShadowToast.reset();
        start.tap(two, R.id.nextButton);
        awaitScan(start, two, pen);
        Activity three = start.next();
        assertEquals(PenStepThreeActivity.class, three.getClass());
        RecyclerView list = three.findViewById(R.id.RecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        assertEquals("Stpen-AA:BB:CC:DD:EE:01", ((TextView) list.getChildAt(0).findViewById(R.id.deviceTextView)).getText().toString());

        list.getChildAt(0).findViewById(R.id.pen_item).performClick();
        ((EditText) findEdit(ShadowDialog.getLatestDialog())).setText("My pen");
        start.answer(Dialog.BUTTON_POSITIVE);

        Activity complete = start.next();
        assertEquals(PenStepCompleteActivity.class, complete.getClass());
        assertEquals("AA:BB:CC:DD:EE:01", SharedPreferenceHelper.loadString(start.app, "pen_mac_address", ""));
        assertEquals("My pen", SharedPreferenceHelper.loadDeviceNameWithMacAddress(start.app, "AA:BB:CC:DD:EE:01"));
        assertTrue(TUSdkInstance.getInstance(start.app).isConnected());
        start.tap(complete, R.id.nextButton);
        Intent main = shadowOf(start.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    static android.view.View findEdit(Dialog dialog) {
        return findEdit((android.view.ViewGroup) dialog.getWindow().getDecorView());
    }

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
