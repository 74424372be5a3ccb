package kr.co.talrivo.confidencelibrary;

import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 * This class performs bidirectional UART communication
 * with a device using Nordic's UART service. Received data is broadcast to any
 * application components listening with an {@link android.content.IntentFilter} containing
 * the action "kr.co.talrivo.jplusagent.ACTION_DATA_AVAILABLE".
 */
public class UartService extends Service {
    private final static String LOG_TAG = "UartService";

    private LibraryApp libraryApp = null;
	private int state = -1;

	/* UUIDs for the services and characteristics used by this service */
	protected static final UUID TX_POWER_SERVICE_UUID = UUID
			.fromString("00001804-0000-1000-8000-00805f9b34fb");
	protected static final UUID TX_POWER_LEVEL_UUID = UUID
			.fromString("00002a07-0000-1000-8000-00805f9b34fb");
	protected static final UUID CLIENT_CONFIG_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	protected static final UUID FIRMWARE_REVISION_UUID = UUID
			.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	protected static final UUID DEVICE_INFO_SERVICE_UUID = UUID
			.fromString("0000180a-0000-1000-8000-00805f9b34fb");

	protected static final UUID UART_SERVICE_UUID = UUID
			.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	protected static final UUID RX_CHAR_UUID = UUID
			.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	protected static final UUID TX_CHAR_UUID = UUID
			.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

	private void debugLog(String msg) {
		// libraryApp is assigned only in onBind, so calling any method of this service before the
		// first bind throws a NullPointerException here or at the first libraryApp access.
		if (libraryApp.debugEnabled)
			Log.d(LOG_TAG, msg);
	}

	protected void broadcastAction(final String action) {
		final Intent intent = new Intent(action);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	protected void broadcastCharacteristic(final String action,
			final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		// Only notifications from the TX characteristic carry the raw bytes as EXTRA_DATA; any
		// other characteristic is broadcast with the action alone and no payload.
		if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
			intent.putExtra("kr.co.talrivo.jplusagent.EXTRA_DATA", characteristic.getValue());
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Write data to the RX characteristic.
	 * 
	 * @param value
	 *            - the data to send
	 */
	protected void writeRxCharacteristic(byte[] value) {
		if (libraryApp.bleCommander.gatt == null) {
			return;
		}

		// If the UART service or RX characteristic is missing, listeners get
		// DEVICE_DOES_NOT_SUPPORT_UART and nothing is written.
		BluetoothGattService RxService = libraryApp.bleCommander.gatt
				.getService(UART_SERVICE_UUID);
		debugLog("mBluetoothGatt: " + libraryApp.bleCommander.gatt);
		if (RxService == null) {
			debugLog("Rx service not found!");
			broadcastAction("kr.co.talrivo.jplusagent.DEVICE_DOES_NOT_SUPPORT_UART");
			return;
		}
		BluetoothGattCharacteristic RxChar = RxService
				.getCharacteristic(RX_CHAR_UUID);
		if (RxChar == null) {
			debugLog("Rx charateristic not found!");
			broadcastAction("kr.co.talrivo.jplusagent.DEVICE_DOES_NOT_SUPPORT_UART");
			return;
		}
		RxChar.setValue(value);
		// status stays false when the scan state is not 3, so the log shows false even though no
		// write was attempted.
		boolean status = false;
		// Only write while connected
		if (libraryApp.getScanState() == 3) {
			status = libraryApp.bleCommander.gatt.writeCharacteristic(RxChar);
		}
		if (libraryApp.debugEnabled)
			Log.d(LOG_TAG, "write TXchar - status=" + status);
	}
	
	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 * 
	 * @return Return true if the initialization is successful.
	 */
	protected boolean initialize() {
		// Get a reference to BluetoothAdapter through BluetoothManager.
		if (libraryApp.bluetoothManager == null) {
			// The BluetoothManager is cached in libraryApp, but the adapter is fetched again on
			// every call.
			libraryApp.bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (libraryApp.bluetoothManager == null) {
				if (libraryApp.debugEnabled)
					Log.e(LOG_TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		libraryApp.bluetoothAdapter = libraryApp.bluetoothManager
				.getAdapter();
		if (libraryApp.bluetoothAdapter == null) {
			if (libraryApp.debugEnabled)
				Log.e(LOG_TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/**
	 * Enable TXNotification
	 * 
	 * @return true if notifications on the TX characteristic were requested
	 */
	protected boolean isUartReady() {
		if (libraryApp.bleCommander.gatt == null) {
			debugLog("mBluetoothGatt is null");
			return false;
		}

		libraryApp.bleCommander.gatt.getServices();

		BluetoothGattService RxService = libraryApp.bleCommander.gatt
				.getService(UART_SERVICE_UUID);
		if (RxService == null) {
			debugLog("Rx service not found!");
			broadcastAction("kr.co.talrivo.jplusagent.DEVICE_DOES_NOT_SUPPORT_UART");
			return false;
		}
		BluetoothGattCharacteristic TxChar = RxService
				.getCharacteristic(TX_CHAR_UUID);
		if (TxChar == null) {
			debugLog("Tx charateristic not found!");
			broadcastAction("kr.co.talrivo.jplusagent.DEVICE_DOES_NOT_SUPPORT_UART");
			return false;
		}
		// This call only enables local delivery of notifications; the client configuration
		// descriptor write below is what asks the peripheral to start sending them.
		libraryApp.bleCommander.gatt.setCharacteristicNotification(TxChar,
				true);

		BluetoothGattDescriptor descriptor = TxChar
				.getDescriptor(CLIENT_CONFIG_UUID);
		descriptor
				.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		libraryApp.bleCommander.gatt.writeDescriptor(descriptor);

		return true;
	}

	/**
	 * Gives in-process clients direct access to this service instance.
	 */
	public class LocalBinder extends Binder {
		UartService getService() {
			return UartService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		// This is the only place libraryApp is set; every other method depends on it.
		libraryApp = LibraryApp.getInstance();
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Make sure BluetoothGatt.close() is called so that resources are
		// cleaned up when the client unbinds from the Service.
		libraryApp.bleCommander.close();
		// The default Service.onUnbind returns false, so onRebind is not called for later binds.
		return super.onUnbind(intent);
	}
}
