/*
 * Shows a checkable list of textbook filter entries in which row 0 acts as an "all" switch over
 * every other row. setData must run first: it stores the entries and builds a parallel list of
 * check flags, all false. A tap flips that row's flag through setCheckIndex, which keeps row 0 in
 * step with the rest, and then passes the position to the listener. getTextbookFilterName and
 * getTextbookFilterCode read the flags to build a display label and a caret-joined code string.
 * For both, row 0 checked and nothing checked give the same unfiltered result.
 */
package com.talnoria.newbizpen.main.note.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.api.net.data.note.filter.textbook.TextbookFilterData;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;

import java.util.ArrayList;

public class NoteTextBookFilterDataAdapter extends RecyclerView.Adapter<NoteTextBookFilterDataAdapter.ViewHolder> {

    private ArrayList<TextbookFilterData> mTextbookFilterData;
    /**
     * Holds one flag per entry, index for index with mTextbookFilterData, and is rebuilt by
     * setData. Every check method reads it, so they assume setData has already run.
     */
    private ArrayList<Boolean> mCheckListData;

    private Context mContext;

    private ListOnClickListener mListOnClickListener;

    public NoteTextBookFilterDataAdapter(Context context, ListOnClickListener listOnClickListener) {
        mContext = context;
        mListOnClickListener = listOnClickListener;
    }

    /**
     * Replacing the data also clears every check, because the flag list is rebuilt from scratch to
     * the new size.
     */
    public void setData(ArrayList<TextbookFilterData> data) {
        mTextbookFilterData = data;
        mCheckListData = new ArrayList<>();

        int listSize = mTextbookFilterData.size();
        for(int i=0; i<listSize; i++) {
            mCheckListData.add(false);
        }
    }

    @Override
    public NoteTextBookFilterDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_item_note_filter_textbook, parent, false);

        return new NoteTextBookFilterDataAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NoteTextBookFilterDataAdapter.ViewHolder holder, int position) {
        TextbookFilterData data = mTextbookFilterData.get(position);

        TextView titleTextView = holder.titleTextView;
        ImageView checkImageView = holder.checkImageView;
        // The check state is shown through the image's selected state, so the layout's drawable
        // decides how a checked row looks.
        checkImageView.setSelected(mCheckListData.get(position));
        titleTextView.setText(data.getTxbk_nm());
    }

    @Override
    public int getItemCount() {
        return mTextbookFilterData == null ? 0 : mTextbookFilterData.size();
    }

    /**
     * Example with four rows ("all" plus three): tapping rows 2 and 3 gives a count of 2 against a
     * maximum of 3, so row 0 is cleared. Tapping row 1 then makes the count 3, and
     * setCheckAll(true) also checks row 0. Unchecking any row other than 0 clears row 0.
     */
    public void setCheckIndex(int position) {
        if(mCheckListData.get(position)) {
            mCheckListData.set(position, false);
        } else {
            mCheckListData.set(position, true);
        }

        // Tapping row 0 copies its new state to every row, so it checks or unchecks the whole list
        // at once.
        if(position == 0) {
            setCheckAll(mCheckListData.get(position));
        } else {
            // The maximum excludes row 0, because getCheckCnt counts only rows 1 and up.
            int listMaxSize = mCheckListData.size() - 1;
            int checkCnt = getCheckCnt();
            if(checkCnt == listMaxSize) {
                setCheckAll(true);
            } else {
                mCheckListData.set(0, false);
            }
        }
    }

    public void setCheckAll(boolean checked) {
        int listSize = mCheckListData.size();

        for(int i=0; i<listSize; i++) {
            mCheckListData.set(i, checked);
        }
    }

    /**
     * Counts from index 1 so that the "all" row never adds to the number of chosen textbooks.
     */
    public int getCheckCnt() {
        int checkCnt = 0;
        int listSize = mCheckListData.size();

        for(int i=1; i<listSize; i++) {
            if(mCheckListData.get(i)) {
                checkCnt++;
            }
        }

        return checkCnt;
    }

    /**
     * Both "all" selected and nothing selected give the "all" label. One checked row gives its
     * name alone. Several give the format string filled with the first checked name and the number
     * of others, so three checked rows pass the first name and "2".
     */
    public String getTextbookFilterName() {
        String textbookFilterName = "";
        if(mCheckListData.get(0)) {
            textbookFilterName = mContext.getString(R.string.activity_note_textbook_filter_all);
        } else {
            int checkCnt = getCheckCnt();

            if(checkCnt == 0) {
                textbookFilterName = mContext.getString(R.string.activity_note_textbook_filter_all);
            } else {
                int checkIndex = 0;
                int listSize = mCheckListData.size();

                // checkIndex is set only while it is still 0, so it keeps the lowest checked
                // index. Index 0 is never a candidate, which lets 0 mean "not found yet".
                for(int i=1; i<listSize; i++) {
                    if(mCheckListData.get(i) && checkIndex == 0) {
                        checkIndex = i;
                    }
                }
                TextbookFilterData data = mTextbookFilterData.get(checkIndex);

                if(checkCnt == 1) {
                    textbookFilterName += data.getTxbk_nm();
                } else {
                    textbookFilterName = String.format(mContext.getString(R.string.activity_note_textbook_filter_textbook), data.getTxbk_nm(), (checkCnt-1) + "");
                }
            }
        }

        return textbookFilterName;
    }

    /**
     * Returns the numbers of the checked rows in list order, joined by "^". For example, rows 1
     * and 3 checked give "<no1>^<no3>". The result is empty when row 0 is checked or nothing is.
     */
    public String getTextbookFilterCode() {
        String textbookFilterCode = "";
        if(mCheckListData.get(0)) {
            textbookFilterCode = "";
        } else {
            int checkCnt = getCheckCnt();

            if(checkCnt == 0) {
                textbookFilterCode = "";
            } else {
                int listSize = mCheckListData.size();

                for(int i=1; i<listSize; i++) {
                    TextbookFilterData data = mTextbookFilterData.get(i);

                    if(mCheckListData.get(i)) {
                        // The separator is added only once the string is non-empty, so it never
                        // leads the result.
                        if(textbookFilterCode.equals("")) {
                            textbookFilterCode += data.getTxbk_no();
                        } else {
                            textbookFilterCode += "^" + data.getTxbk_no();
                        }
                    }
                }
            }
        }

        return textbookFilterCode;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleTextView;
        public ImageView checkImageView;
        public RelativeLayout listItem;

        public ViewHolder(View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.titleTextView);
            checkImageView = itemView.findViewById(R.id.checkImageView);
            listItem = itemView.findViewById(R.id.list_item);
            listItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            // The flag is toggled before the listener runs, so the listener already sees the new
            // check state and the label and code that follow from it.
            setCheckIndex(position);
            if (mListOnClickListener != null) {
                mListOnClickListener.onListClick(position);
            }
        }
    }
}
