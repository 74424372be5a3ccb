/*
 * Binds per-day rows of known and unknown word counts from a KnownVoca list, adding a last-study
 * date fetched from DBPool for each row. The owner must call setDbValue, setVocaKnownList and
 * setListCount before the list is laid out, because binding reads all three. The row count comes
 * from setListCount rather than the list size, so the list must hold at least that many entries.
 * Row clicks are forwarded as the adapter position to the ListOnClickListener.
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
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.db.data.KnownVoca;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import java.util.ArrayList;

public class VocListMainDataAdapter extends RecyclerView.Adapter<VocListMainDataAdapter.ViewHolder> {

    private Context mContext;
    private DBPool mDBpool;
    private ArrayList<KnownVoca> mKnownList;
    private ListOnClickListener mListOnClickListener;
    private int mListCount = 0;

    private String dbPath;
    private String tbNo;
    private String vcNo;

    public VocListMainDataAdapter(Context context, ListOnClickListener listOnClickListener) {
        mContext = context;
        mListOnClickListener = listOnClickListener;
    }

    public void setVocaKnownList(ArrayList<KnownVoca> vocaKnownList) {
        mKnownList = vocaKnownList;
    }

    /**
     * The values are kept for onBindViewHolder, which points the shared DBPool at dbPath and
     * passes tbNo and vcNo to the last-day query.
     */
    public void setDbValue(String dbPath, String tbNo, String vcNo){
        this.dbPath = dbPath;
        this.tbNo = tbNo;
        this.vcNo = vcNo;
    }

    /**
     * This count, not mKnownList.size(), is what getItemCount reports. A value larger than the
     * list makes onBindViewHolder throw on get(position).
     */
    public void setListCount(int listCount) {
        mListCount = listCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_voca_select, parent,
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

        String user_id = SharedPreferenceHelper.loadString(mContext, "user_id", "");
        mDBpool = DBPool.getInstance(mContext);
        // The pool is re-pointed at this adapter's contents database on every bind, since the same
        // getInstance pool is also switched by other callers.
        mDBpool.setContentsDB(dbPath);
        // Days are 1-based while positions are 0-based, so the first row (position 0) asks for day
        // 1.
        String day = mDBpool.getLastDays(user_id, tbNo, vcNo, position + 1);
        lastDay.setText(day);

        mTitleTextView.setText(knowVoca.getIndex_detl());

        int known = knowVoca.getKnownCount();
        int alllist = knowVoca.getTotalCount();
        // Example: a total of 150 with 40 known shows 110 unknown.
        int dontknow = alllist - known;

        // Concatenating with an empty string turns the int into text. Passing the int straight to
        // setText would make it be read as a string resource id.
        dontknowcount.setText("" + dontknow);
        knowcount.setText("" + known);
    }

    @Override
    public int getItemCount() {
        // Negative counts are clamped to zero, so the RecyclerView is never told to lay out a
        // negative number of rows.
        if(mListCount < 0){
            return 0;
        }
        return mListCount;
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
            // Can be RecyclerView.NO_POSITION (-1) during removal or before layout, and it is
            // passed on as is.
            int position = getAdapterPosition();

            if(mListOnClickListener != null) {
                mListOnClickListener.onListClick(position);
            }
        }
    }
}
