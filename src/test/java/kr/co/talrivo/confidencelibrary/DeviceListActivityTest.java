/*
 * Drives the library's pen picker end to end under Robolectric. It registers two fake pens, starts
 * the picker through the library and feeds both scan results to each LE scan callback the picker
 * registered. It then checks that the list holds a single row, for the first pen, showing its
 * stored nickname and signal strength. Finally it clicks that row and checks that the SDK reports
 * this pen as connected. tearDown disconnects and deletes the SDK instance so the next test starts
 * without a connected pen.
 */
package kr.co.talrivo.confidencelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.pen.FakePen;

/** The library's own pen picker, started by scanDevicefromActivity, with stand-in pens around. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TUSdkInstance.getInstance(app).disconnect();
        // Runs any work the disconnect posted to the main looper before the instance is deleted.
        shadowOf(Looper.getMainLooper()).idle();
        TUSdkInstance.deleteInstance(app);
    }

    @Test
    public void pickerListsThePensAndConnectsTheOneChosen() {
        FakePen.prepareHost(app);
        FakePen pen = new FakePen("AA:BB:CC:DD:EE:01", "STU-PEN1");
        new FakePen("AA:BB:CC:DD:EE:07", "Headset");
        // The default shared preferences, keyed by the pen's address, hold the nickname that the
        // row shows after the name, giving "STU-PEN1 : Desk".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("AA:BB:CC:DD:EE:01", "Desk").commit();
        TUSdkInstance sdk = TUSdkInstance.getInstance(app);
        // Lets the SDK's main-thread setup finish before the scan is started.
        shadowOf(Looper.getMainLooper()).idle();

        TUConfidenceLib.getInstance().scanDevicefromActivity();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), intent.getComponent().getClassName());
        DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Each callback gets the other device at -70 first, then the pen at -60; the row must show
        // -60 and nothing for the other device.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:07"), -70, new byte[0]);
            callback.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"), -60, new byte[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = picker.findViewById(R.id.new_devices);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, picker.findViewById(R.id.empty).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("STU-PEN1 : Desk", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Rssi = -60", ((TextView) row.findViewById(R.id.rssi)).getText().toString());

        // The click should finish the picker and connect the chosen pen; idling the looper runs
        // the connection work it posts.
        list.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        assertTrue(sdk.isConnected());
        assertEquals(pen.getAddress(), sdk.getConnectedDevice());
    }
}
