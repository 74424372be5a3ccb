/*
 * Binds dictionary search results to rows that show each item's keyword and preview, and reports a
 * row tap to a listener by its adapter position. The caller hands over the list through
 * setDicSearchList, and the adapter does not notify the RecyclerView itself, so the caller must
 * call a notify method after changing the list.
 */
package com.talnoria.newbizpen.dic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylazo.mireza.sdk.SDKWordListItem;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;

import java.util.ArrayList;

public class DicSearchDataAdapter extends RecyclerView.Adapter<DicSearchDataAdapter.ViewHolder> {

    private Context mContext;
    private ListOnClickListener mListOnClickListener;
    private ArrayList<SDKWordListItem> mDicSearchList;

    public DicSearchDataAdapter(Context context, ListOnClickListener listOnClickListener) {
        mContext = context;
        mListOnClickListener = listOnClickListener;
    }

    /**
     * Stores the reference without copying it; null is allowed and shows no rows.
     */
    public void setDicSearchList(ArrayList<SDKWordListItem> dicSearchList) {
        mDicSearchList = dicSearchList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView mTitleTextView;
        public TextView mPreTextView;
        public RelativeLayout mItem;

        public ViewHolder(View view) {
            super(view);
            mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
            mPreTextView   = (TextView) view.findViewById(R.id.preTextView);
            mItem = (RelativeLayout) view.findViewById(R.id.dicsearch_item);
            mItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position matches the index in the list passed to setDicSearchList, so
            // the listener can look up the tapped item there.
            int position = getAdapterPosition();
            // A null listener makes taps do nothing.
            if(mListOnClickListener != null) {
                mListOnClickListener.onListClick(position);
            }
        }
    }

    @Override
    public DicSearchDataAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_dic_search, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView titleTextView = holder.mTitleTextView;
        TextView preTextView = holder.mPreTextView;

        SDKWordListItem asset = mDicSearchList.get(position);

        // Concatenating with an empty string turns any value into a String, so a null keyword or
        // preview shows as the text null.
        titleTextView.setText(""+asset.getKeyword());
        preTextView.setText(""+asset.getPreview());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never asked to read from it.
        if(mDicSearchList == null) return 0;
        return mDicSearchList.size();
    }
}
