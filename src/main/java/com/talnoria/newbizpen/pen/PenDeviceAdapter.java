/*
 * Backs a RecyclerView list of discovered pen devices held as DeviceInfo entries. Each row shows
 * the name saved for the device's address, or a generated one, and marks the row whose address
 * matches the SDK's connected device. Taps are passed to the ListOnClickListener as the row's
 * adapter position, leaving the resulting action to the owner of the list.
 */
package com.talnoria.newbizpen.pen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import java.util.List;

import kr.co.talrivo.confidencelibrary.DeviceInfo;

public class PenDeviceAdapter extends RecyclerView.Adapter<PenDeviceAdapter.ViewHolder> {

    /**
     * Prefix for generated row names, e.g. a device at address X is shown as "Stpen-X" when no
     * name is saved for it.
     */
    public static final String BT_PEN_NAME_PREFIX = "Stpen";
    private static final int TYPE_ITEM = 1;
    private final Context mContext;
    private final ListOnClickListener mListOnClickListener;
    private final TUSdkInstance sdkInstance;
    private List<DeviceInfo> mData;

    public PenDeviceAdapter(Context context, ListOnClickListener listener) {
        mContext = context;
        mListOnClickListener = listener;
        sdkInstance = TUSdkInstance.getInstance(mContext.getApplicationContext());
    }

    @Override
    public PenDeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // getItemViewType always returns TYPE_ITEM, so only the first branch is taken.
        switch (viewType) {
            case TYPE_ITEM:
                ViewGroup v = (ViewGroup) inflater.inflate(R.layout.list_item_pen_device, parent, false);
                return new ItemViewHolder(v);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Read on each bind, so rebinding rows after a connection change moves the connected
        // marker.
        String connectedAddress = sdkInstance.getConnectedDevice();
        ItemViewHolder penHolder = (ItemViewHolder) holder;
        DeviceInfo deviceInfo = mData.get(position);

        String deviceName = SharedPreferenceHelper.loadDeviceNameWithMacAddress(mContext, deviceInfo.Address);

        if (deviceName == null) {
            deviceName = BT_PEN_NAME_PREFIX + "-" + deviceInfo.Address;
        }

        penHolder.deviceTextView.setText(deviceName);

        TextView connectedTextView = penHolder.connectedTextView;
        if (connectedAddress.equals(deviceInfo.Address)) {
            connectedTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so connected and unconnected
            // rows share one layout.
            connectedTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Data that has not been set yet counts as an empty list.
        if (mData == null) return 0;

        return mData.size();
    }

    /**
     * Keeps the given list itself and signals no change; rows update only when the adapter is next
     * notified.
     */
    public void setData(List<DeviceInfo> data) {
        mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public class ItemViewHolder extends PenDeviceAdapter.ViewHolder implements View.OnClickListener {

        public TextView deviceTextView;
        public TextView connectedTextView;
        public RelativeLayout mItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            deviceTextView = (TextView) itemView.findViewById(R.id.deviceTextView);
            connectedTextView = (TextView) itemView.findViewById(R.id.connectedTextView);
            mItem = (RelativeLayout) itemView.findViewById(R.id.pen_item);
            mItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects any items that moved since the
            // row was bound.
            int pos = getAdapterPosition();
            if (mListOnClickListener != null) {
                mListOnClickListener.onListClick(pos);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
