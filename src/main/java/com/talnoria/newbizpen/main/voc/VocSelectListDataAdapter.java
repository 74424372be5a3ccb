/*
 * Binds a list of VocaListData entries into the voca-select row layout. Each row shows the entry's
 * name and the known and unknown counts from the current user's DBPool progress. The caller
 * supplies the list through setLastDayList, and getItemCount reports zero until it does. Every
 * bind reads the user id from shared preferences and queries the database on the thread that binds
 * rows. Row clicks reach the ListOnClickListener as the adapter position.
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

import com.talnoria.api.net.data.voca.VocaListData;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.db.data.KnownVoca;
import com.talnoria.newbizpen.db.data.VocaProgress;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import java.io.File;
import java.util.ArrayList;

public class VocSelectListDataAdapter extends RecyclerView.Adapter<VocSelectListDataAdapter.ViewHolder> {

    private Context mContext;
    private DBPool mDBpool;
    private ArrayList<KnownVoca> mKnownList;
    private ListOnClickListener mListOnClickListener;
    private ArrayList<VocaListData> mVocaListData;

    public VocSelectListDataAdapter(Context context, ListOnClickListener listOnClickListener) {
        mContext = context;
        mListOnClickListener = listOnClickListener;
    }

    /**
     * Stores the reference without copying it and without notifying the RecyclerView, so the
     * caller must trigger a rebind (for example notifyDataSetChanged) for the new list to appear.
     */
    public void setLastDayList(ArrayList<VocaListData> myVocaListData) {
        mVocaListData = myVocaListData;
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
        ImageView knowIcon = holder.knowIcon;
        ImageView dontknowIcon = holder.dontknowIcon;

        // Clears the date text because a recycled holder may still show text from an earlier row,
        // and this adapter never fills it.
        lastDay.setText("");

        // Positions come from the range getItemCount reported, so mVocaListData is non-null
        // whenever this runs.
        VocaListData voca = mVocaListData.get(position);
        String filePath = mContext.getFilesDir().getAbsolutePath() + File.separator + voca.getTxbk_no() + File.separator + voca.getTxbk_voca_no() + File.separator + voca.getAtch_serv_nm();

        File fileIsExist;
        String user_id = SharedPreferenceHelper.loadString(mContext, "user_id", "");
        fileIsExist = new File(filePath);

        mDBpool = DBPool.getInstance(mContext);

        // 1. 전체 어휘수
        mDBpool.getVocaTotalCount(voca.getTxbk_no(), voca.getTxbk_voca_no());

        // 2. 카테고리 별 알아요 / 몰라요 갯수 파악
        VocaProgress vocaProgress = null;
        // A null result means there is no progress record for this user and book pair, and that
        // switches the row to the hidden-counts state below.
        vocaProgress = mDBpool.getVocaTotalProgress(user_id, voca.getTxbk_no(), voca.getTxbk_voca_no());


        if (vocaProgress != null) {
            // Visibility is restored before the text is set because a recycled holder may have
            // been hidden by hideText while bound to an earlier row.
            showText(dontknowcount, knowcount, dontknowIcon, knowIcon);
            knowcount.setText(vocaProgress.getknown());
            // Total and known come back as strings and are parsed here, so a non-numeric value
            // throws NumberFormatException. Example: total "20" and known "12" give an unknown
            // count of 8.
            int unknown = Integer.parseInt(vocaProgress.getTotal()) - Integer.parseInt(vocaProgress.getknown());
            dontknowcount.setText(String.valueOf(unknown));
        } else {
            hideText(dontknowcount, knowcount, dontknowIcon, knowIcon);
        }
        mTitleTextView.setText(voca.getVoca_nm());

    }

    /**
     * Uses INVISIBLE rather than GONE, so the row keeps its layout size whether or not counts are
     * shown. The placeholder text stays unseen, and showText's caller overwrites it when the
     * counts come back.
     */
    private void hideText(TextView dontknowcount, TextView knowcount, ImageView dontknowIcon, ImageView knowIcon) {
        dontknowIcon.setVisibility(View.INVISIBLE);
        dontknowcount.setVisibility(View.INVISIBLE);
        knowIcon.setVisibility(View.INVISIBLE);
        knowcount.setVisibility(View.INVISIBLE);
        knowcount.setText("NO-FILE");
        dontknowcount.setText("NO-FILE");
    }

    private void showText(TextView dontknowcount, TextView knowcount, ImageView dontknowIcon, ImageView knowIcon) {
        dontknowIcon.setVisibility(View.VISIBLE);
        dontknowcount.setVisibility(View.VISIBLE);
        knowIcon.setVisibility(View.VISIBLE);
        knowcount.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Returns zero until setLastDayList has supplied a list, so onBindViewHolder is never
        // asked to read a null list.
        if(mVocaListData == null) {
            return 0;
        }
        return mVocaListData.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not repeat findViewById.
     * Only the voca_item container receives clicks, handled by onClick.
     */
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
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is being
            // removed or before a layout pass, and that value is forwarded unchanged.
            int position = getAdapterPosition();

            if(mListOnClickListener != null) {
                mListOnClickListener.onListClick(position);
            }
        }
    }
}
