/*
 * Draws the flattened list of lecture and class headers and video rows for one textbook index, as
 * built by VodAllListActivity. getItemViewType maps each item's item type to one of three row
 * kinds. onCreateViewHolder inflates the layout and holder for that kind, and onBindViewHolder
 * fills in titles, the play-time label and the page label. Only video rows take taps, and they
 * report their adapter position to the listener. The list is taken by reference through
 * setIndexListData, and the caller notifies the adapter afterwards.
 */
package com.talnoria.newbizpen.vod.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.api.net.data.vod.list.SelectIndexListData;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;

import java.util.ArrayList;

public class VodIndexDataAdapter extends RecyclerView.Adapter<VodIndexDataAdapter.ViewHolder> {
    /**
     * Item types 0 and 1 map to the two header kinds, and every other item type is drawn as a
     * video row.
     */
    private final static int TYPE_LCTR = 0;
    private final static int TYPE_CLSS = 1;
    private final static int TYPE_ITEM = 2;

    private Context mContext;
    private ListOnClickListener mListOnClickListener;

    /**
     * Null until setIndexListData is called, and getItemCount reports 0 in that case.
     */
    private ArrayList<SelectIndexListData> mIndexListData;

    public VodIndexDataAdapter(Context context, ListOnClickListener listOnClickListener) {
        mContext = context;
        mListOnClickListener = listOnClickListener;
    }

    /**
     * Stores the caller's list as is. The caller must call notifyDataSetChanged for the change to
     * appear.
     */
    public void setIndexListData(ArrayList<SelectIndexListData> indexListData) {
        mIndexListData = indexListData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;
        // getItemViewType returns only these three values, so each one arrives here with a
        // matching layout.
        switch (viewType) {
            case TYPE_LCTR:
                view = (ViewGroup) inflater.inflate(R.layout.list_item_vod_lectr, parent, false);
                return new LctrViewHolder(view);

            case TYPE_CLSS:
                view = (ViewGroup) inflater.inflate(R.layout.list_item_vod_clss, parent, false);
                return new ClssViewHolder(view);

            case TYPE_ITEM:
                view = (ViewGroup) inflater.inflate(R.layout.list_item_vod_index, parent, false);
                return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SelectIndexListData data = mIndexListData.get(position);
        String title;
        String remk;
        String time;

        switch (holder.getItemViewType()) {
            case TYPE_LCTR:
                LctrViewHolder lctView = (LctrViewHolder) holder;

                TextView title_1 = lctView.mTitleTextView;
                RelativeLayout topView = lctView.mTopRelativeLayout;

                title = data.getVdeo_idex_detl_nm();

                title_1.setText(title);
                // Recycled holders can move between positions, so visibility is set both ways.
                // Only the header at position 0 hides its top block.
                if (position == 0) {
                    topView.setVisibility(View.GONE);
                } else {
                    topView.setVisibility(View.VISIBLE);
                }
                break;

            case TYPE_CLSS:
                ClssViewHolder clsView = (ClssViewHolder) holder;

                TextView title_2 = clsView.mTitleTextView;

                title = data.getVdeo_idex_detl_nm();

                title_2.setText(title);
                break;

            case TYPE_ITEM:
                ItemViewHolder viewHolder = (ItemViewHolder) holder;

                TextView title_3 = viewHolder.mTitleTextView;
                TextView timeTextView = viewHolder.mTimeTextView;
                TextView pageTextView = viewHolder.mPageTextView;

                title = data.getVdeo_idex_detl_nm();
                // The page label is the item's idex_remk after a fixed prefix.
                remk = "교재 " + data.getIdex_remk();
                // st_time is a whole number of seconds kept as a string, and setTimeText formats
                // it.
                time = data.getSt_time();

                String playTime = setTimeText(time);

                title_3.setText(title);
                timeTextView.setText(playTime);
                pageTextView.setText(remk);
                break;
        }
    }

    /**
     * Splits the seconds into hours, minutes and seconds. For example, 3725 gives "01:02:05" and
     * 125 gives "00:02:05", each after the label prefix. A non-numeric string makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String setTimeText(String timeStr) {
        int time = Integer.parseInt(timeStr);
        String timeText = "";

        int hours = time / 3600;
        int minutes = (time % 3600) / 60;
        int seconds = time % 60;

        if (hours > 0) {
            timeText = String.format("강의 %02d:%02d:%02d", hours, minutes, seconds);
        } else {
            timeText = String.format("강의 00:%02d:%02d", minutes, seconds);
        }

        return timeText;
    }

    @Override
    public int getItemViewType(int position) {
        SelectIndexListData item = mIndexListData.get(position);
        if (item.getItemType() == 0) {
            return TYPE_LCTR;
        } else if (item.getItemType() == 1) {
            return TYPE_CLSS;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        if (mIndexListData == null) {
            return 0;
        }
        return mIndexListData.size();
    }

    public class ItemViewHolder extends ViewHolder implements View.OnClickListener {
        public TextView mTitleTextView;
        public TextView mTimeTextView;
        public TextView mPageTextView;
        public RelativeLayout mItem;

        public ItemViewHolder(View view) {
            super(view);
            mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
            mTimeTextView = (TextView) view.findViewById(R.id.timeTextView);
            mPageTextView = (TextView) view.findViewById(R.id.pageTextView);
            mItem = (RelativeLayout) view.findViewById(R.id.list_item);
            mItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the holder's current adapter position, which lines up with the activity's
            // list because both share one instance.
            int position = getAdapterPosition();

            if (mListOnClickListener != null) {
                mListOnClickListener.onListClick(position);
            }
        }
    }

    public class ClssViewHolder extends ViewHolder {
        public TextView mTitleTextView;

        public ClssViewHolder(View view) {
            super(view);
            mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
        }
    }

    public class LctrViewHolder extends ViewHolder {
        public TextView mTitleTextView;
        public RelativeLayout mTopRelativeLayout;

        public LctrViewHolder(View view) {
            super(view);
            mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
            mTopRelativeLayout = (RelativeLayout) view.findViewById(R.id.top);
        }
    }

    /**
     * Common base class, so the adapter can be typed once over all three holder kinds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
