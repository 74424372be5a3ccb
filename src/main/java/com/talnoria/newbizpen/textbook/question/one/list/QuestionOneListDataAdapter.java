/*
 * Binds the activity's question list into rows and reports taps back as (position, type) through
 * ListOmrOnClickListener. The activity supplies the list with setQuestionOneList and then calls
 * notifyDataSetChanged itself. Each row shows the question label and either an unsolved state or
 * its wrong and solve counts with retest and explain buttons.
 */
package com.talnoria.newbizpen.textbook.question.one.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.api.net.data.textbook.question.one.list.QuestionOneListData;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.ListOmrOnClickListener;

import java.util.ArrayList;

public class QuestionOneListDataAdapter extends RecyclerView.Adapter<QuestionOneListDataAdapter.ViewHolder> {
    private ArrayList<QuestionOneListData> mQuestionOneList;
    private ListOmrOnClickListener mListOnClickListener;
    private Context mContext;

    public QuestionOneListDataAdapter(Context context, ListOmrOnClickListener listener) {
         mContext = context;
         mListOnClickListener = listener;
    }

    /**
     * Stores the reference without notifying; the caller must call notifyDataSetChanged
     * afterwards, as setData does.
     */
    public void setQuestionOneList(ArrayList<QuestionOneListData> questionOneList){
        mQuestionOneList = questionOneList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_question_one_list, parent, false);

        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QuestionOneListData mQuestionOneListData = mQuestionOneList.get(position);

        TextView mNoTextView = holder.mNoTextView;
        TextView mCntTextView = holder.mCntTextView;
        TextView mNoCntTextView = holder.mNoCntTextView;
        ImageView mNoCntImageView = holder.mNoCntImageView;
        ImageView mReTestImageView = holder.mReTestImageView;
        ImageView mExplainImageView = holder.mExplainImageView;

        // total_cnt is compared as the string "0". Unsolved rows hide the counts and both buttons,
        // so only a row tap (type 0) can act on them. A solved row with anwr_cnt 2 and total_cnt 5
        // reads "오답2회 · 풀이5회".
        if(mQuestionOneListData.getTotal_cnt().equals("0")) {
            // INVISIBLE keeps each view's space, so rows keep the same layout whichever state they
            // show.
            mCntTextView.setVisibility(View.INVISIBLE);
            mNoCntTextView.setVisibility(View.VISIBLE);
            mNoCntImageView.setVisibility(View.VISIBLE);
            mReTestImageView.setVisibility(View.INVISIBLE);
            mExplainImageView.setVisibility(View.INVISIBLE);
        }else{
            mCntTextView.setVisibility(View.VISIBLE);
            mNoCntTextView.setVisibility(View.INVISIBLE);
            mNoCntImageView.setVisibility(View.INVISIBLE);
            mReTestImageView.setVisibility(View.VISIBLE);
            mExplainImageView.setVisibility(View.VISIBLE);
            mCntTextView.setText("오답" + mQuestionOneListData.getAnwr_cnt() + "회 · 풀이" + mQuestionOneListData.getTotal_cnt() + "회");
        }

        mNoTextView.setText("문제 " + mQuestionOneListData.getQust_real_str()+ "번");
    }

    @Override
    public int getItemCount() {
        // A null list, before the first fetch or after a 202 response, shows as empty.
        if(mQuestionOneList == null) {
            return 0;
        }
        return mQuestionOneList.size();
    }

    /**
     * One listener serves three clickable views (the row container, the explain button and the
     * retest button), so onClick tells them apart by view id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public TextView mNoTextView;
        public TextView mCntTextView;
        public TextView mNoCntTextView;
        public ImageView mNoCntImageView;
        public ImageView mReTestImageView;
        public ImageView mExplainImageView;
        public RelativeLayout mItem;

        public ViewHolder(View v) {
            super(v);

            mNoTextView = (TextView) v.findViewById(R.id.noTextView);
            mCntTextView = (TextView) v.findViewById(R.id.cntTextView);
            mNoCntTextView = (TextView) v.findViewById(R.id.noCntTextView);
            mNoCntImageView = (ImageView) v.findViewById(R.id.noCntImageView);

            mReTestImageView = (ImageView) v.findViewById(R.id.reTestImageView);
            mReTestImageView.setOnClickListener(this);

            mExplainImageView = (ImageView) v.findViewById(R.id.explainImageView);
            mExplainImageView.setOnClickListener(this);

            mItem = (RelativeLayout) v.findViewById(R.id.list_item);
            mItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the position at click time, so it matches the current list even if items moved
            // after binding.
            int position = getAdapterPosition();

            // Explain maps to 1, retest to 2, and any other view, in practice the row container,
            // to 0, which matches the branches in onListOmrClick.
            int type = 0;
            if(v.getId() == R.id.explainImageView){
                type = 1;
            }else if(v.getId() == R.id.reTestImageView){
                type = 2;
            }

            // With no listener set, taps are ignored.
            if(mListOnClickListener != null) {
                mListOnClickListener.onListOmrClick(position, type);
            }
        }
    }
}
