/*
 * Binds per-day rows from two parallel lists matched by position: KnownVoca for the counts and
 * LastDay for the last study date. getItemCount follows only the KnownVoca list, so the LastDay
 * list must be set and at least as long before rows bind. Each row shows a zero-padded day title,
 * the known count and an unknown count computed against a fixed 150. Either count and its icon are
 * hidden when the count is zero. Row clicks forward the adapter position to the
 * ListOnClickListener.
 */
package com.talnoria.newbizpen.main.voc.main;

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

/**
 * 하루학습용 단어 리스트 adapter
 *
 */
public class VocMainDataAdapter extends RecyclerView.Adapter<VocMainDataAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<KnownVoca> mKnownList;
    private ListOnClickListener mListOnClickListener;
    private ArrayList<LastDay> mLastDayList;

    public VocMainDataAdapter(Context context, ListOnClickListener listOnClickListener) {
        mContext = context;
        mListOnClickListener = listOnClickListener;
    }

    public void setVocaKnownList(ArrayList<KnownVoca> vocaKnownList) {
        mKnownList = vocaKnownList;
    }

    /**
     * getItemCount ignores this list. If it is null or shorter than the known list,
     * onBindViewHolder throws at the missing positions.
     */
    public void setLastDayList(ArrayList<LastDay> lastDayList) {
        mLastDayList = lastDayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_voca, parent,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView mTitleTextView = holder.mTitleTextView;
        TextView dontknowcount = holder.dontknowcount;
        TextView knowcount = holder.knowcount;
        TextView lastDay = holder.lastDay;


        KnownVoca knowVoca = mKnownList.get(position);
        LastDay lastday = mLastDayList.get(position);

        ImageView knowIcon = holder.knowIcon;
        ImageView dontknowIcon = holder.dontknowIcon;


        // Holds the date from the LastDay entry at the same position as the KnownVoca entry read
        // above.
        lastDay.setText(lastday.getDate());

        int num = knowVoca.getDay();
        String titleStr = mContext.getString(R.string.activity_vocamain_day) + " ";
        // Pads single-digit days, so day 7 shows "07" and day 12 shows "12".
        if(num < 10){
            mTitleTextView.setText(titleStr + "0" + num);
        }else{
            mTitleTextView.setText(titleStr + String.valueOf(num));
        }

        int known = knowVoca.getKnownCount();
        // Example: 40 known gives 110 unknown, and 150 known gives 0, which hides the unknown
        // count below.
        int dontknow = 150 - known;

        // Both branches set visibility explicitly because holders are recycled and may still carry
        // GONE from an earlier row. GONE removes the views from the layout rather than leaving
        // blank space.
        if(dontknow == 0){
            dontknowcount.setVisibility(View.GONE);
            dontknowIcon.setVisibility(View.GONE);
        }else {
            dontknowcount.setVisibility(View.VISIBLE);
            dontknowIcon.setVisibility(View.VISIBLE);
            dontknowcount.setText("" + dontknow);
        }

        if(known == 0){
            knowcount.setVisibility(View.GONE);
            knowIcon.setVisibility(View.GONE);
        }else {
            knowcount.setVisibility(View.VISIBLE);
            knowIcon.setVisibility(View.VISIBLE);
            // Concatenating with an empty string is needed because setText(int) would treat the
            // number as a string resource id.
            knowcount.setText("" + known);
        }


    }

    @Override
    public int getItemCount() {
        // Returns zero rows until setVocaKnownList has been called with a list.
        if (mKnownList == null) {
            return 0;
        }
        return mKnownList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView mTitleTextView;
        public TextView dontknowcount;
        public TextView lastDay;
        public TextView knowcount;
        public ImageView knowIcon;
        public ImageView dontknowIcon;
        public RelativeLayout mItem;

        public ViewHolder(View view) {
            super(view);

            mTitleTextView = view.findViewById(R.id.titleTextView);
            dontknowcount = view.findViewById(R.id.dontknowcout);
            lastDay =  view.findViewById(R.id.lastday);
            knowcount =  view.findViewById(R.id.knowcount);
            knowIcon =  view.findViewById(R.id.ic_know);
            dontknowIcon =  view.findViewById(R.id.ic_dontknow);

            mItem = view.findViewById(R.id.voca_item);
            mItem.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // May be RecyclerView.NO_POSITION (-1) during removal or before layout, and it is
            // forwarded without a check.
            int position = getAdapterPosition();

            if(mListOnClickListener != null) {
                mListOnClickListener.onListClick(position);
            }
        }
    }
}
