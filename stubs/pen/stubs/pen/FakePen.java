/*
 * Stand-in for the pen device (a BLE pen with the Nordic UART service) under Robolectric. It is no
 * part of the app: tests use it in place of the real pen and Android's Bluetooth stack.
 */
package stubs.pen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kr.co.talrivo.confidencelibrary.UartService;

import org.robolectric.Robolectric;

/**
 * One pen: it advertises under its name, accepts a GATT connection with the UART service, sends
 * 13-byte packets on TX ({@code 0x39, type, sub, X, Y (big-endian ints), extra, 0}) and records
 * the commands the app writes on RX.
 */
public class FakePen {
    private static final UUID UART = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String address;
    private final List<String> written = Collections.synchronizedList(new ArrayList<String>());
    private final ScanResult advertisement;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic tx;

    /**
     * The host side the pen needs: Bluetooth on with LE, and the app's UartService built and its
     * binder given to bindService (Robolectric does not create bound services itself).
     */
    public static void prepareHost(Application app) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        UartService service = Robolectric.buildService(UartService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UartService.class), service.onBind(new Intent()));
    }

    /** A pen that advertises as {@code name} ("STU…", or "#" and its pairing code). */
    public FakePen(String address, String name) {
        this.address = address;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        advertisement = new ScanResult(device, null, -60, 0);
    }

    /**
     * One advertisement, heard by every scan running now. (Robolectric's scanner replays stored
     * results only through a non-empty filter list; the app scans with an empty one.)
     */
    public void advertise() {
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
        }
    }

    /** Answers a connectGatt: UART service, write log, and the link comes up once it has returned. */
    private void accept(final BluetoothGatt newGatt) {
        gatt = newGatt;
        BluetoothGattService service = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(tx);
        shadowOf(gatt).setGattCallback(new Recorder(shadowOf(gatt).getGattCallback()));
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
    }

    public String getAddress() {
        return address;
    }

    /** Commands the app has written to the pen, oldest first. */
    public List<String> getWritten() {
        synchronized (written) {
            return new ArrayList<>(written);
        }
    }

    /** The pen reads a book code from a cover, then is lifted. */
    public void readBookCode(int code) {
        send(1, 1, code, 0, 0);
        send(4, 1, 0, 0, 0);
    }

    /** A tap at dot position x/y, then pen up. */
    public void tap(int x, int y) {
        send(2, 1, x, y, 0);
        send(4, 1, 0, 0, 0);
    }

    /** One battery sample; raw 560 or more is full, above 584 is charging. */
    public void battery(int raw) {
        send(5, 1, 0, raw, 0);
    }

    /** The pen asks the app to disconnect. */
    public void askDisconnect() {
        send(5, 2, 0, 0, 0);
    }

    /** Sends one notification on TX and lets the app's main thread handle it. */
    public void send(int type, int sub, int x, int y, int extra) {
        byte[] packet = ByteBuffer.allocate(13).put((byte) 0x39).put((byte) type).put((byte) sub)
                .putInt(x).putInt(y).put((byte) extra).put((byte) 0).array();
        tx.setValue(packet);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Passes every callback on to the app's and keeps what the app wrote. */
    private class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Recorder(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            written.add(new String(c.getValue(), StandardCharsets.UTF_8));
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
