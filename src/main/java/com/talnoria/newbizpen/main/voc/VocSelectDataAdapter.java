/*
 * Binds two parallel lists to vocabulary rows. For each position, mKnownList supplies the day
 * number and the known count, and mLastDayList supplies the date text. The owner sets both lists
 * and then notifies the adapter. getItemCount follows mKnownList alone, so mLastDayList must hold
 * at least as many entries. A tap on a row goes through the ViewHolder to the ListOnClickListener
 * given at construction.
 */
package com.talnoria.newbizpen.main.voc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.db.data.KnownVoca;
import com.talnoria.newbizpen.db.data.LastDay;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;

import java.util.ArrayList;

public class VocSelectDataAdapter extends RecyclerView.Adapter<VocSelectDataAdapter.ViewHolder> {

    private Context mContext;
    private ListOnClickListener mListOnClickListener;

    /**
     * Both lists are read at the same position during bind, so entry n of each must describe the
     * same row.
     */
    private ArrayList<LastDay> mLastDayList;
    private ArrayList<KnownVoca> mKnownList;

    public VocSelectDataAdapter(Context context, ListOnClickListener listOnClickListener) {
        this.mContext = context;
        this.mListOnClickListener = listOnClickListener;
    }

    /**
     * Only the reference is stored and no refresh happens here, so the caller must notify the
     * adapter after setting either list.
     */
    public void setVocaKnownList(ArrayList<KnownVoca> knownlist){
        this.mKnownList = knownlist;
    }

    public void setLastDayList(ArrayList<LastDay> lastday){
        this.mLastDayList = lastday;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTitleTextView;
        public TextView dontknowcount;
        public TextView lastDay;
        public TextView knowcount;
        public ImageView knowIcon;
        public ImageView dontknowIcon;
        public RelativeLayout mItem;

        public ViewHolder(View v) {
            super(v);
            mTitleTextView = (TextView) v.findViewById(R.id.titleTextView);
            dontknowcount = (TextView) v.findViewById(R.id.dontknowcout);
            lastDay = (TextView) v.findViewById(R.id.lastday);
            knowcount = (TextView) v.findViewById(R.id.knowcount);
            knowIcon = (ImageView) v.findViewById(R.id.ic_know);
            dontknowIcon = (ImageView) v.findViewById(R.id.ic_dontknow);
            mItem = (RelativeLayout)v.findViewById(R.id.voca_item);
            // Only the voca_item layout reacts to taps, not the whole row view.
            mItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is taken at click time rather than bind time, so a row that moved since
            // binding still reports where it is now. During a pending layout RecyclerView can
            // return NO_POSITION (-1), and that value is passed on unchanged.
            int position = getAdapterPosition();
            if(mListOnClickListener != null) {
                mListOnClickListener.onListClick(position);
            }
        }
    }

    @Override
    public VocSelectDataAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_voca, viewGroup, false);
        VocSelectDataAdapter.ViewHolder vh = new VocSelectDataAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VocSelectDataAdapter.ViewHolder viewHolder, int position) {

        TextView mTitleTextView = viewHolder.mTitleTextView;
        TextView dontknowcount = viewHolder.dontknowcount;
        TextView knowcount = viewHolder.knowcount;
        TextView lastDay = viewHolder.lastDay;

        KnownVoca knownVoca = mKnownList.get(position);
        LastDay lastDayStr = mLastDayList.get(position);

        ImageView knowIcon = viewHolder.knowIcon;
        ImageView dontknowIcon = viewHolder.dontknowIcon;

        lastDay.setText(lastDayStr.getDate());
        int day = knownVoca.getDay();
        // The title is the day label, a space and a two-digit day: day 7 gives "<label> 07", day
        // 12 gives "<label> 12", and days of 100 or more print in full.
        String dispdayStr = mContext.getString(R.string.activity_vocamain_day) + " ";
        if(day < 10){
            dispdayStr += "0" + day;
        }else{
            dispdayStr += String.valueOf(day);
        }
        mTitleTextView.setText(dispdayStr);

        int nKnownCount = knownVoca.getKnownCount();
        // The unknown count is 150 minus the known count, so 120 known shows 30 unknown. Each
        // icon-and-number pair is hidden when its count is 0, so a row with 150 known shows only
        // the known pair.
        int nDontKnownCount = 150 - nKnownCount;
        if(nDontKnownCount == 0){
            // Visibility is set in both branches because a recycled holder keeps whatever state an
            // earlier row left on it.
            dontknowcount.setVisibility(View.GONE);
            dontknowIcon.setVisibility(View.GONE);
        }else{
            dontknowcount.setVisibility(View.VISIBLE);
            dontknowIcon.setVisibility(View.VISIBLE);
            dontknowcount.setText(nDontKnownCount+"");
        }
        if(nKnownCount == 0){
            knowcount.setVisibility(View.GONE);
            knowIcon.setVisibility(View.GONE);
        }else{
            knowcount.setVisibility(View.VISIBLE);
            knowIcon.setVisibility(View.VISIBLE);
            knowcount.setText(nKnownCount+"");
        }
    }

    @Override
    public int getItemCount() {
        // Before setVocaKnownList runs, the list is empty instead of failing.
        if (mKnownList == null) {
            return 0;
        }
        return mKnownList.size();
    }
}
