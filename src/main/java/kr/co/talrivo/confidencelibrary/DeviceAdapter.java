/*
 * Turns a shared list of Bluetooth devices into rows for a ListView. Each row shows name, address,
 * a paired label and an RSSI reading. The device list and the address-to-RSSI map come from the
 * caller, which changes them and then calls notifyDataSetChanged. getView reuses convertView when
 * given and otherwise inflates device_element.
 */
package kr.co.talrivo.confidencelibrary;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class DeviceAdapter extends BaseAdapter {
    Context context;
    List<BluetoothDevice> devices;
    LayoutInflater inflater;
    public Map<String, Integer> devRssiValues;
    private String logTag = DeviceAdapter.class.getSimpleName();

    private LibraryApp app;

    /**
     * The list and map are kept by reference, not copied. Changes the owner makes later appear on
     * the next redraw.
     */
    public DeviceAdapter(Context context, List<BluetoothDevice> devices, Map<String, Integer> rssiValues) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.devices = devices;
        this.devRssiValues = rssiValues;
        app = LibraryApp.getInstance();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.device_element, null);
        }
        // Held as a byte, so readings outside -128..127 wrap. For example, 200 shows as -56.
        byte rssi;
        BluetoothDevice device = devices.get(position);

        final TextView txtAddress = (TextView) view.findViewById(R.id.address);
        final TextView txtName = (TextView) view.findViewById(R.id.name);
        final TextView txtPaired = (TextView) view.findViewById(R.id.paired);
        final TextView txtRssi = (TextView) view.findViewById(R.id.rssi);
        txtRssi.setVisibility(View.VISIBLE);
        // Every listed device needs an RSSI entry under its address, because a missing key unboxes
        // null and throws. DeviceListActivity puts the reading before adding the device.
        rssi = (byte) devRssiValues.get(device.getAddress()).intValue();

        // Zero is treated as no reading, and the text is cleared.
        if (rssi != 0) {
            txtRssi.setText("Rssi = " + String.valueOf(rssi));
        } else {
            txtRssi.setText("");
        }

        // Shows the device's own name followed directly by whatever the library returns for that
        // address, with no separator.
        txtName.setText(device.getName()+LibraryApp.getConfidenceLib().getDeviceName(device.getAddress()));
        txtAddress.setText(device.getAddress());

        // Bonded devices show the "paired" label in gray. Others hide the label with GONE so it
        // takes no space in the row.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            Log.i(logTag, "device::" + device.getName());
            txtName.setTextColor(Color.WHITE);
            txtAddress.setTextColor(Color.WHITE);

            txtPaired.setTextColor(Color.GRAY);
            txtPaired.setVisibility(View.VISIBLE);
            txtPaired.setText(R.string.paired);
        }else{
            txtName.setTextColor(Color.WHITE);
            txtAddress.setTextColor(Color.WHITE);
            txtPaired.setVisibility(View.GONE);
        }

        txtRssi.setVisibility(View.VISIBLE);
        txtRssi.setTextColor(Color.WHITE);
        return view;
    }
}
