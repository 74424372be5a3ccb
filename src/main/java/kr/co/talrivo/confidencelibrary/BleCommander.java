/*
 * Manages one BLE connection for the library. connect resolves an address through the adapter held
 * in LibraryApp, installs a single shared GATT callback and opens the link. The callback turns
 * connection, discovery and data events into local broadcasts sent through app.uartService. Most
 * state lives in LibraryApp (adapter, scan state, callback, saved address), and this class reads
 * and writes it directly. connect needs app.bluetoothAdapter to be set first, which isReady does;
 * sendCommand writes only once scan state is 3, and close releases both connection handles.
 * cancelConnect handles cancelled scans and stalled connects, scheduling delayed retries.
 */
package kr.co.talrivo.confidencelibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Singleton. The LibraryApp passed to the first create call is kept in the static app;
 * arguments to later calls are ignored.
 */
class BleCommander {
    private static String TAG = "a";

    /**
     * volatile so the double-checked locking in create publishes a fully constructed
     * instance.
     */
    private static volatile BleCommander instance = null;
    /**
     * Static and assigned only by the constructor, so every method and the shared callback see the
     * LibraryApp given to the first create call.
     */
    private static LibraryApp app;
    /**
     * Primary connection opened by connect; UartService reads it for writes and notification
     * setup, and close sets it back to null.
     */
    protected BluetoothGatt gatt;
    /**
     * Second connection opened from onServicesDiscovered while paused; it is reused while non-null
     * and released only by close.
     */
    protected BluetoothGatt backupGatt;

    /**
     * Retry bookkeeping for cancelConnect, which increments retryCount per scheduled retry and
     * compares it with maxRetryCount.
     */
    protected int maxRetryCount = 5;
    protected int retryCount = 0;
    protected static String CMD_BATTERY_ON = "batton";
    protected static String CMD_BATTERY_OFF = "battoff";
    protected static String CMD_BATTERY_GET = "battget";
    
	protected static String ackCommand = "__ack";
	protected static String wModeEnableCommand = "setwmode";
	protected static String wModeDisableCommand = "clearwmode";

    /**
     * Stays -1 until connect sets it to 1; only onServicesDiscovered reads and decrements it.
     */
    private int connectRetries = -1;
    
    private BleCommander(LibraryApp libraryApp) {
        app = libraryApp;
    }

    protected static BleCommander create(LibraryApp libraryApp) {
        if (instance == null) {
            synchronized (BleCommander.class) {
                if (instance == null) {
                    instance = new BleCommander(libraryApp);
                }
            }
        }
        return instance;
    }
    
	/**
	 * Builds the callback once and stores it in app.gattCallback, so gatt, backupGatt and every
	 * later connect share this same object. Its handlers test the field BleCommander.this.gatt,
	 * not the gatt parameter, so events from the backup connection are checked against the primary
	 * handle.
	 */
	private void setGattCallback2() {
		if (app.debugEnabled)
			Log.d(TAG, "setGattCallback()");
		if (app.gattCallback != null)
			return;
		app.gattCallback = new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status,
					int newState) {
				// 2 and 0 are the platform's BluetoothProfile connected and disconnected states.
				if (newState == 2) {
					if (app.debugEnabled)
						Log.i(TAG, "Connected to GATT server.");

					// Attempts to discover services after successful connection.
					if (BleCommander.this.gatt == null)
						return;    

					// The connected broadcast goes out only if service discovery actually starts;
					// a failed start is only logged, so listeners hear nothing until a later
					// event.
					if (BleCommander.this.gatt.discoverServices()) {
						app.uartService.broadcastAction("kr.co.talrivo.jplusagent.ACTION_GATT_CONNECTED"); // put a
																		// broadcast
																		// msg
																		// asap
																		// gatt
																		// connects
						if (app.debugEnabled)
							Log.d(TAG, "discoverServices success");
					} else {
						if (app.debugEnabled)
							Log.d(TAG, "discoverServices fail");
					}

				} else if (newState == 0) {
					if (app.debugEnabled)
						Log.i(TAG, "Disconnected from GATT server.");
					app.uartService
							.broadcastAction("kr.co.talrivo.jplusagent.ACTION_GATT_DISCONNECTED");
				}
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				// A failed discovery status is only logged and produces no broadcast.
				if (status == BluetoothGatt.GATT_SUCCESS) {
					if (app.debugEnabled)
						Log.w(TAG, "onServicesDiscovered mBluetoothGatt = " + BleCommander.this.gatt);

					// When paused, the first successful discovery after connect, which sets
					// connectRetries to 1, opens a second connection to the same address instead
					// of broadcasting. The decrement makes the next discovery broadcast normally.
					if (app.paused && connectRetries > 0) {
						// app.userInfo holds the address saved by connect, so the second
						// connection targets the same device.
						BluetoothDevice device = app.bluetoothAdapter.getRemoteDevice(app.userInfo);
						if(device != null){
							if(backupGatt == null)
								backupGatt = device.connectGatt(LibraryApp.application, false, app.gattCallback);
							if (app.debugEnabled)
								Log.w(TAG, "connectRetrySTPAD: " + backupGatt);
						}
						else
						{
							if(app.debugEnabled)
								Log.w(TAG, "connectRetrySTPAD devie is null");
						}
						// Worked case: connect sets 1, and the first paused discovery opens the
						// backup and drops it to 0. Every discovery after that broadcasts
						// ACTION_GATT_SERVICES_DISCOVERED, as does any discovery while not paused.
						connectRetries--;
					}
					else
						app.uartService
								.broadcastAction("kr.co.talrivo.jplusagent.ACTION_GATT_SERVICES_DISCOVERED");
				} else {
					if (app.debugEnabled)
						Log.w(TAG, "onServicesDiscovered received: " + status);
				}
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {
				// broadcastCharacteristic attaches the value bytes only for the TX characteristic;
				// other reads broadcast the action with no extra.
				if (status == BluetoothGatt.GATT_SUCCESS) {
					app.uartService.broadcastCharacteristic(
							"kr.co.talrivo.jplusagent.ACTION_DATA_AVAILABLE", characteristic);
				}
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic) {
				if (app.debugEnabled)
					Log.d(TAG, "onCharacteristicChanged");
				// Notifications are forwarded without a status check.
				app.uartService.broadcastCharacteristic(
						"kr.co.talrivo.jplusagent.ACTION_DATA_AVAILABLE", characteristic);
			}

			@Override
			public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
				if (app.debugEnabled)
					Log.d(TAG, "onMtuChanged");
			}
		};
	}

    protected boolean isReady() {
        // The adapter is fetched again on every call, replacing whatever UartService.initialize
        // stored. A missing adapter reports a bond error and a disabled one reports a network
        // error. A discovering adapter falls through and still counts as ready.
        app.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (app.bluetoothAdapter == null) {
            app.reportBondError();
            return false;
        }
        else if (!app.bluetoothAdapter.isEnabled()) {
            app.reportNetworkError();
            return false;
        }
        else if (app.bluetoothAdapter.isDiscovering()) {

        }

        return true;
    }

    protected boolean connect(String deviceAddress){
        if (app.bluetoothAdapter == null || deviceAddress == null || (deviceAddress.equals(""))) {
            if (app.debugEnabled)
                Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        int state = app.getScanState();

        // Scan state 3 refuses a new attempt, so an existing connection is not replaced.
        if(state == 3 || deviceAddress.equals("")){
            if (app.debugEnabled)
                Log.w(TAG, "Connection is already connected or Device Address is nor valid.");
            return false;
        } else {
            setGattCallback2();
        }

        // An address that is not a valid MAC string makes getRemoteDevice throw
        // IllegalArgumentException rather than return null.
        final BluetoothDevice device = app.bluetoothAdapter.getRemoteDevice(deviceAddress);
        
        if (device == null) {
            if (app.debugEnabled)
                Log.w(TAG, "Device not found.  Unable to connectDevice.");
            return false;
        } else {
            if (app.gattCallback != null) {
                // Initially connecting a ble device
                connectRetries = 1; 
                // Setting state 2 before connecting lets disconnect and cancelConnect act on
                // this attempt.
                app.setScanState(2);
                // autoConnect false requests a direct connection attempt instead of waiting in the
                // background.
                gatt = device.connectGatt(LibraryApp.application, false,
                        app.gattCallback);
                if(app.debugEnabled)
                    Log.d(TAG, "Trying to create a new connection. - " + gatt);

                // The address is saved only after connectGatt is called; the paused branch in
                // onServicesDiscovered reuses it.
                app.userInfo = deviceAddress;
                return true;

            } else {
                if (app.debugEnabled)
                    Log.w(TAG, "mGattCallback is null");
                return false;
            }
        }
        
    }

    protected void disconnect(){
        // Acts only in state 2 (connecting) or 3 (connected); otherwise it just logs the current
        // state.
        if(app.getScanState() != 3 && app.getScanState() != 2) {
            if (app.debugEnabled)
                Log.d(TAG, "disconncetDevice Failed: "+app.getScanState());
            return;
        }

        if (app.bluetoothAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }

        // disconnect does not release the connections; close must still be called.
        gatt.disconnect();
        // The backup link is dropped together with the primary one so that neither stays up.
        if(backupGatt != null){
            backupGatt.disconnect();
        }
    }

    protected void cancelConnect(final String deviceAddress) {
        if (app.bluetoothAdapter == null)
            return;
        // A cancelled scan stops discovery, clears the retry count, returns to state 0 and
        // notifies listeners.
        if (app.getScanState() == 6) {
            app.bluetoothAdapter.cancelDiscovery();
            retryCount = 0;

            app.setScanState(0);
            app.notifyScanStopped();
            Log.d("ScanStateCheck", "getScanState is SCAN_STATE_CANCEL");
            return;
        }
        // In state 2 nothing past cancelDiscovery happens unless the library's retryConnect flag
        // is set.
        if (app.getScanState() == 2) {
            app.bluetoothAdapter.cancelDiscovery();
            if (app.debugEnabled)
                Log.d(TAG, "cancelConnect: " + retryCount);

            TUConfidenceLib lib = LibraryApp.getConfidenceLib();
            if (lib.retryConnect) {
                // With maxRetryCount 5, counts 0 to 4 schedule a retry. The sixth call reports a
                // firmware error and resets the counter to 0.
                if (retryCount++ < maxRetryCount) {
                    // new Handler() binds to the calling thread's Looper, so cancelConnect must run
                    // on a thread that has one. Each retry fires after 7000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (app.debugEnabled) {
                                Log.d(TAG, "retry Connect: " + deviceAddress);
                            }
                            // The state is checked again inside the delayed task, because it may
                            // have changed to 6 during the 7000 ms wait.
                            if (app.getScanState() != 6 ) {
                                app.notifyUserInfo();
                                // Each retry notifies listeners and starts a fresh connect through
                                // the library for the same address.
                                LibraryApp.getConfidenceLib().connectToDevice(deviceAddress, 5);
                            }
                            else{
                                if (app.getScanState() == 6) {
                                    app.setScanState(0);
                                }
                                // This forces the next cancelConnect in state 2 straight into the
                                // give-up branch.
                                retryCount = maxRetryCount + 1;
                            }
                        }
                    }, 7000);
                } else {
                    // Giving up resets the counter, so a later stalled connect gets a full new set
                    // of retries.
                    retryCount = 0;
                    app.reportFirmwareError();
                    app.setScanState(0);
                }
            }
        }
    }

    protected void close(){
        if (app.debugEnabled)
            Log.w(TAG, "mBluetoothGatt closed");
        // The backup handle is closed whenever it exists, whether or not the app is paused; a
        // paused app with no backup only logs.
        if(app.paused || backupGatt != null){
            // With no backup connection there is nothing to release here; gatt is closed below.
            if(backupGatt == null){
                Log.w(TAG, "mBluetoothGattBack is null 1");
            }
            else if (backupGatt != null) { 
                        backupGatt.close();
                        backupGatt = null;
            } else {
                if(app.debugEnabled) {
                    Log.w(TAG, "mBluetoothGattBack is null 2");
                }
            }
        }

        if (gatt == null) {
            return;
        }

        // gatt is closed whenever it is non-null, so calling close twice is harmless.
        gatt.close();
        gatt = null;

    }

    /**
     * Encodes the string as UTF-8 and passes it to UartService. The command is dropped without
     * notice when uartService is null or sdkLevel is not 20. UartService adds its own check and
     * writes only when scan state is 3.
     */
    protected void sendCommand(String str_CMD){
		byte[] value = null;
		try {
			value = str_CMD.getBytes("UTF-8");

			if(app.uartService == null){
				return;
			}

			if (value != null && app.sdkLevel == 20) {
				app.uartService.writeRxCharacteristic(value);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }

    /**
     * Sends only the battery-on command; any answer arrives through the data broadcast from
     * onCharacteristicChanged.
     */
    protected void requestBattery(){
        if(app.debugEnabled) Log.d(TAG, "batteryCheckOn");
        sendCommand(CMD_BATTERY_ON);
    }

}
