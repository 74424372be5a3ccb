/*
 * Lets the user pick a BLE device whose advertised name starts with "STU" and hands its address to
 * the library's connectToDevice. onCreate checks for BLE support and an enabled adapter. It then
 * builds the list and starts a scan that stops itself after 10 seconds. Scan results are
 * marshalled to the UI thread and merged by address into collections shared with DeviceAdapter. A
 * tap stops scanning, connects and closes the screen. Pause and stop also end the scan.
 */
package kr.co.talrivo.confidencelibrary;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListActivity extends Activity {
	public static final String TAG = DeviceListActivity.class.getSimpleName();
	private BluetoothAdapter bluetoothAdapter;
	private DeviceAdapter adapter;
	List<BluetoothDevice> devices;
	Map<String, Integer> rssiValues;
	private Handler handler;
	private boolean scanning;
	private TextView emptyView;
	private static LibraryApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.device_list);

		// Sets top gravity and a y offset of 200 on the window attributes.
		WindowManager.LayoutParams pm = getWindow().getAttributes();
		pm.gravity = Gravity.TOP;
		pm.y = 200;

		handler = new Handler();

		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}

		BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		if (bluetoothAdapter == null) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// With Bluetooth switched off, the screen closes at once and no list is built.
		if ( bluetoothAdapter.isEnabled() ) {
			app = LibraryApp.getInstance();
			populateList();
			// Assigned after populateList has started the scan. This still works because scan
			// results are posted to the UI thread and so run only after onCreate returns.
			emptyView = (TextView) findViewById(R.id.empty);
			Button cancelButton = (Button) findViewById(R.id.btn_cancel);
			// One button does two jobs. While idle it restarts a scan, and while scanning it
			// closes the screen rather than just stopping. setScanning switches its label between
			// scan and cancel to match.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!scanning) {
						setScanning(true);
					} else
						finish();
				}
			});
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bluetoothAdapter != null)
			bluetoothAdapter.stopLeScan(scanCallback);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (bluetoothAdapter != null)
			setScanning(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (bluetoothAdapter != null)
			bluetoothAdapter.stopLeScan(scanCallback);
	}

	/**
	 * Matches devices by address with a linear search. The RSSI map is updated on every sighting,
	 * but the list grows and redraws only for new addresses. For example, the same address seen at
	 * -60 and then -55 leaves one row, and the map holds -55, which shows at the next redraw.
	 */
	private void addOrUpdateDevice(BluetoothDevice newDevice, int rssi){
		boolean found = false;
		for (BluetoothDevice device : devices) {
			if (device.getAddress().equals(newDevice.getAddress())) {
				found = true;
				break;
			}
		}
		// Must run before devices.add, because getView reads the map for every listed device.
		rssiValues.put(newDevice.getAddress(), rssi);
		if (!found) {
			devices.add(newDevice);
			emptyView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears all pending handler work first, so a restarted scan gets a full 10 seconds instead of
	 * an earlier timeout ending it early.
	 */
	private void setScanning(boolean enable) {
		final Button button = (Button) findViewById(R.id.btn_cancel);
		handler.removeCallbacksAndMessages(null);
		if(enable){
		// stop the scan automatically after 10 seconds
		handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scanning = false;
					bluetoothAdapter.stopLeScan(scanCallback);
					button.setText(R.string.scan);
				}
			}, 10000);
			scanning = true;
			bluetoothAdapter.startLeScan(scanCallback);
			button.setText(R.string.cancel);
		}else {
			scanning = false;
			bluetoothAdapter.stopLeScan(scanCallback);
			button.setText(R.string.scan);
		}
	}
	
	/**
	 * Results can arrive off the UI thread. Both posts end on the UI thread, where the shared list
	 * and views are touched.
	 */
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback(){

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] record) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DeviceListActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// only list devices whose name starts with "STU"
								if(device.getName() != null && !device.getName().equals("")
										&& device.getName().indexOf("STU") == 0){
									addOrUpdateDevice(device, rssi);
								}
							} catch ( Exception e ) {

							}
						}
					});
				}
			});
		}
	};
	
	/**
	 * Creates fresh collections and shares them with the adapter, then starts scanning. It needs
	 * the content view already set, because it looks up new_devices and the cancel button.
	 */
	private void populateList() {
		Log.d(TAG, "populateList");
		devices = new ArrayList<BluetoothDevice>();
		rssiValues = new HashMap<String, Integer>();

		adapter = new DeviceAdapter(DeviceListActivity.this, devices, rssiValues);

		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(adapter);
		newDevicesListView.setOnItemClickListener(itemClickListener);

		setScanning(true);
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		 @Override
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			bluetoothAdapter.stopLeScan(scanCallback);
			LibraryApp.getConfidenceLib().connectToDevice(devices.get(position).getAddress(), 5);
			finish();
		}
		
	};
}
