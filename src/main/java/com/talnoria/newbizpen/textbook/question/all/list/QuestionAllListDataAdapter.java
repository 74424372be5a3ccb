/*
 * Binds each QuestionAllListData to a row showing its number, rate as a whole percentage and date,
 * and passes row taps back to the ListOnClickListener by adapter position. The activity swaps the
 * list with setQuestionAllList and must then call notifyDataSetChanged itself; while the list is
 * null the adapter reports no rows.
 */
package com.talnoria.newbizpen.textbook.question.all.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.api.net.data.textbook.question.all.list.QuestionAllListData;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;

import java.util.ArrayList;

/**
 * 문제모음(유형테스트) 리스트 어댑터
 */
public class QuestionAllListDataAdapter extends RecyclerView.Adapter<QuestionAllListDataAdapter.ViewHolder> {
    private ArrayList<QuestionAllListData> mQuestionAllList;

    private Context mContext;

    //mListOnClickListener 는 RecyclerView 에서 AdapterItem의 onClick이벤트 발생시
    //액티비티에 이벤트 전달을 위해 필요함
    private ListOnClickListener mListOnClickListener;

    /**
     * Stores the reference only; no change notification is sent, so the caller must notify the
     * adapter afterwards.
     */
    public void setQuestionAllList(ArrayList<QuestionAllListData> questionAllList) {
        mQuestionAllList = questionAllList;
    }

    public QuestionAllListDataAdapter(Context context, ListOnClickListener onClickListener) {
        mContext = context;
        mListOnClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //ListItem 을 위한 View 생성( 레이아웃 Inflate )
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_question_all_list, parent, false);

        // 위의 View에 대한 ViewHolder 를 생성
        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final QuestionAllListData data = mQuestionAllList.get(position);

        TextView mCntTextView = holder.mCntTextView;
        TextView mPercentTextView = holder.mPercentTextView;
        TextView mTimeTextView = holder.mTimeTextView;

        mCntTextView.setText(data.getQust_chlg_no() + mContext.getString(R.string.activity_question_all_list_item_cnt));
        // Splitting on a literal dot keeps only the integer part: "85.7" becomes "85%", and "90"
        // stays "90%".
        mPercentTextView.setText(data.getAnwr_rate().split("[.]")[0] + "%");
        mTimeTextView.setText(data.getAnwr_dt());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for a position
        // before a list is set.
        if(mQuestionAllList == null) {
            return 0;
        }
        else {
            return mQuestionAllList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mCntTextView;
        public TextView mPercentTextView;
        public TextView mTimeTextView;
        public RelativeLayout mItem;

        public ViewHolder(View v) {
            super(v);

            mCntTextView = (TextView) v.findViewById(R.id.cntTextView);
            mPercentTextView = (TextView) v.findViewById(R.id.percentTextView);
            mTimeTextView = (TextView) v.findViewById(R.id.timeTextView);
            // Only the list_item layout is made clickable, so taps elsewhere in the row are not
            // forwarded.
            mItem = (RelativeLayout) v.findViewById(R.id.list_item);
            mItem.setOnClickListener(this);
        }

        //AdapterItem에 클릭이벤트 발생시 Listener의 리스너에 해당 index값전달
        @Override
        public void onClick(View view) {
            // Can be RecyclerView.NO_POSITION (-1) while the row is being removed or the layout is
            // still pending; that value is passed through unchanged.
            int currentPos = getAdapterPosition();

            //선언된 이벤트 리스너가 있을경우 클릭이벤트 전달함
            if(mListOnClickListener !=null) mListOnClickListener.onListClick(currentPos);

        }
    }
}
