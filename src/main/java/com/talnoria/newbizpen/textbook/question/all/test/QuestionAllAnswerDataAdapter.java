package com.talnoria.newbizpen.textbook.question.all.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;

import java.util.ArrayList;

//This class adapts data to be displayed in a RecyclerView
public class QuestionAllAnswerDataAdapter extends RecyclerView.Adapter<QuestionAllAnswerDataAdapter.ViewHolder> {

    /**
     * setQuestionListData stores the caller's list itself, so later changes to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<QuestionListData> mQuestionListData;
    private Context mContext;
    private ListOnClickListener mListOnClickListener;

    public QuestionAllAnswerDataAdapter(Context context, ListOnClickListener listOnClickListener) {
        mContext = context;
        mListOnClickListener = listOnClickListener;
    }

    /**
     * This does not notify the RecyclerView. The caller must call notifyDataSetChanged afterwards.
     */
    public void setQuestionListData(ArrayList<QuestionListData> questionListData) {
        mQuestionListData = questionListData;
    }

    @Override
    public QuestionAllAnswerDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create new views (invoked by the layout manager)
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_question_all_answer, parent, false);

        return new QuestionAllAnswerDataAdapter.ViewHolder(itemView);
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(QuestionAllAnswerDataAdapter.ViewHolder holder, int position) {
        // Get element from your dataset at this position and replace the contents of the view
        // with that element

        QuestionListData data = mQuestionListData.get(position);

        ImageView mCorrectImageView = holder.mCorrectImageView;
        TextView mNoTextView = holder.mNoTextView;
        ImageView mExplainImageView = holder.mExplainImageView;

        // Both branches set the image so a recycled row never keeps the previous question's mark.
        if (data.getCorrect()) {
            mCorrectImageView.setImageResource(R.drawable.test_ic_o);
        } else {
            mCorrectImageView.setImageResource(R.drawable.test_ic_x);
        }

        mNoTextView.setText("문제 " + data.getQust_real_str() + "번");

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Before setQuestionListData is called, the list is null and the adapter shows nothing.
        if (mQuestionListData == null) {
            return 0;
        } else {
            return mQuestionListData.size();

        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mCorrectImageView;
        private TextView mNoTextView;
        private ImageView mExplainImageView;

        public RelativeLayout mItem;

        public ViewHolder(View v) {
            super(v);

            mCorrectImageView = (ImageView) v.findViewById(R.id.correctImageView);
            mNoTextView = (TextView) v.findViewById(R.id.noTextView);
            mExplainImageView = (ImageView) v.findViewById(R.id.explainImageView);

            // Only the explanation icon reports clicks. Tapping elsewhere on the row does nothing.
            mExplainImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it follows any reordering of the list since
            // the row was bound.
            int position = getAdapterPosition();
            if (mListOnClickListener != null) {
                mListOnClickListener.onListClick(position);
            }
        }
    }
}
