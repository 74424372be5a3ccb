/*
 * Renders each question as one answer-sheet row: a question number plus up to six choice buttons.
 * Only as many buttons as the question's view_type_no allows are visible, and the stored
 * selectIndex is shown as the selected one. A tap changes no data here. The holder forwards the
 * row position and the zero-based choice index to the ListOmrOnClickListener. A new selection
 * appears only when the row is bound again from the updated QuestionListData.
 */
package com.talnoria.newbizpen.textbook.question.all.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.ListOmrOnClickListener;

import java.util.ArrayList;

//This class adapts data to be displayed in a RecyclerView
public class QuestionAllTestDataAdapter extends RecyclerView.Adapter<QuestionAllTestDataAdapter.ViewHolder> {

    private ArrayList<QuestionListData> mQuestionListData;
    private Context mContext;
    /**
     * May be null, in which case choice taps are ignored.
     */
    private ListOmrOnClickListener mListOnClickListener;

    public QuestionAllTestDataAdapter(Context context, ListOmrOnClickListener listOnClickListener) {
        mContext = context;
        mListOnClickListener = listOnClickListener;
    }

    /**
     * Keeps the caller's list by reference and does not notify, so the caller has to call
     * notifyDataSetChanged after setting or changing it.
     */
    public void setQuestionListData(ArrayList<QuestionListData> questionListData) {
        mQuestionListData = questionListData;
    }

    @Override
    public QuestionAllTestDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create new views (invoked by the layout manager)
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_question_all_test, parent, false);

        return new QuestionAllTestDataAdapter.ViewHolder(itemView);
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(QuestionAllTestDataAdapter.ViewHolder holder, int position) {
        // Get element from your dataset at this position and replace the contents of the view
        // with that element

        QuestionListData data = mQuestionListData.get(position);

        TextView mNoTextView = holder.mNoTextView;
        View mMarginView0 = holder.mMarginView0;
        View mMarginView1 = holder.mMarginView1;
        View mMarginView2 = holder.mMarginView2;
        View mMarginView3 = holder.mMarginView3;
        View mMarginView4 = holder.mMarginView4;
        View mMarginView5 = holder.mMarginView5;
        View mMarginView6 = holder.mMarginView6;
        TextView mTextView1 = holder.mTextView1;
        TextView mTextView2 = holder.mTextView2;
        TextView mTextView3 = holder.mTextView3;
        TextView mTextView4 = holder.mTextView4;
        TextView mTextView5 = holder.mTextView5;
        TextView mTextView6 = holder.mTextView6;

        // Choice i (0–5) uses marginView(i+1) and textView(i+1). marginView0 is not in this list,
        // so binding never changes its visibility.
        ArrayList<View> mMarginViewList = new ArrayList<View>();
        mMarginViewList.add(mMarginView1);
        mMarginViewList.add(mMarginView2);
        mMarginViewList.add(mMarginView3);
        mMarginViewList.add(mMarginView4);
        mMarginViewList.add(mMarginView5);
        mMarginViewList.add(mMarginView6);
        ArrayList<TextView> mTextViewList = new ArrayList<TextView>();
        mTextViewList.add(mTextView1);
        mTextViewList.add(mTextView2);
        mTextViewList.add(mTextView3);
        mTextViewList.add(mTextView4);
        mTextViewList.add(mTextView5);
        mTextViewList.add(mTextView6);

        // Either "OX" for a two-choice O/X question or a decimal choice count. Any other text
        // makes Integer.parseInt throw NumberFormatException.
        String view_type_no = data.getView_type_no();

        boolean oxType = false;
        int displayCnt = 2;
        if (view_type_no.equals("OX")) {
            displayCnt = 2;
            oxType = true;
        } else {
            // Example: "4" shows choices 0–3 and hides 4 and 5. A count of 6 or more shows all
            // six, and 0 or less hides all of them.
            displayCnt = Integer.parseInt(view_type_no);
        }

        // Visibility and selection are written both ways on every bind because holders are
        // recycled. Otherwise a row last used for a two-choice question would keep choices hidden
        // when reused for a five-choice one.
        for (int i = 0; i < 6; i++) {
            View mMarginView = mMarginViewList.get(i);
            TextView mTextView = mTextViewList.get(i);

            if (i >= displayCnt) {
                mMarginView.setVisibility(View.GONE);
                mTextView.setVisibility(View.GONE);
            } else {

                mMarginView.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.VISIBLE);
            }

            // selectIndex starts at -1, so an unanswered question has no selected button, and at
            // most one button can match.
            if (i == data.getSelectIndex()) {
                mTextView.setSelected(true);
            } else {
                mTextView.setSelected(false);
            }

            // Only the first two labels are set, because they differ between OX and numbered
            // questions. Labels of choices 2–5 stay as the layout defines them.
            if (i == 0) {
                if (oxType) {
                    mTextView.setText("O");
                } else {
                    mTextView.setText("1");
                }
            } else if (i == 1) {

                if (oxType) {
                    mTextView.setText("X");
                } else {
                    mTextView.setText("2");
                }
            }
        }

        mNoTextView.setText(data.getQust_real_str() + "번");
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Returns 0 until setQuestionListData supplies a list, so the RecyclerView can be attached
        // before any data exists.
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
        public RelativeLayout mItem;
        public TextView mNoTextView;
        private View mMarginView0;
        private View mMarginView1;
        private View mMarginView2;
        private View mMarginView3;
        private View mMarginView4;
        private View mMarginView5;
        private View mMarginView6;
        private TextView mTextView1;
        private TextView mTextView2;
        private TextView mTextView3;
        private TextView mTextView4;
        private TextView mTextView5;
        private TextView mTextView6;

        /**
         * Each of the six choice views uses this holder as its click listener. As an inner class,
         * the holder reaches the adapter's listener field.
         */
        public ViewHolder(View v) {
            super(v);

            mNoTextView = (TextView) v.findViewById(R.id.noTextView);
            mMarginView0 = v.findViewById(R.id.marginView0);
            mMarginView1 = v.findViewById(R.id.marginView1);
            mMarginView2 = v.findViewById(R.id.marginView2);
            mMarginView3 = v.findViewById(R.id.marginView3);
            mMarginView4 = v.findViewById(R.id.marginView4);
            mMarginView5 = v.findViewById(R.id.marginView5);
            mMarginView6 = v.findViewById(R.id.marginView6);
            mTextView1 = (TextView) v.findViewById(R.id.textView1);
            mTextView2 = (TextView) v.findViewById(R.id.textView2);
            mTextView3 = (TextView) v.findViewById(R.id.textView3);
            mTextView4 = (TextView) v.findViewById(R.id.textView4);
            mTextView5 = (TextView) v.findViewById(R.id.textView5);
            mTextView6 = (TextView) v.findViewById(R.id.textView6);

            mTextView1.setOnClickListener(this);
            mTextView2.setOnClickListener(this);
            mTextView3.setOnClickListener(this);
            mTextView4.setOnClickListener(this);
            mTextView5.setOnClickListener(this);
            mTextView6.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Can be RecyclerView.NO_POSITION (-1) while an adapter update is still pending; the
            // value is passed on unchanged.
            int position = getAdapterPosition();

            int index = 0;
            // Maps textView1–6 to 0–5, the same numbering the bind loop compares with selectIndex.
            // The default 0 only stands for textView1, since only these six views use this
            // listener.
            if (v.getId() == R.id.textView1) index = 0;
            else if (v.getId() == R.id.textView2) index = 1;
            else if (v.getId() == R.id.textView3) index = 2;
            else if (v.getId() == R.id.textView4) index = 3;
            else if (v.getId() == R.id.textView5) index = 4;
            else if (v.getId() == R.id.textView6) index = 5;

            if (mListOnClickListener != null) {
                mListOnClickListener.onListOmrClick(position, index);
            }
        }
    }
}
