/*
 * Backs a single-choice radio list for one of three filter kinds chosen by mListType: 0 for
 * subjects, 1 for teachers and 2 for types. Each element is cast to the data class of that kind.
 * setData sets the kind and the list together, and getTitle and getCode read the name or code at a
 * position according to the kind. selectIndex records the chosen row, with -1 meaning none.
 * Binding checks only that row, and a tap updates it and then notifies the popup listener.
 */
package com.talnoria.newbizpen.main.text;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.api.net.data.textbook.SubjectFilterData;
import com.talnoria.api.net.data.textbook.TeacherFilterData;
import com.talnoria.api.net.data.textbook.TypeFilterData;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.PopUpListOnClickListener;

import java.util.ArrayList;

public class TextBookFilterAdapter extends RecyclerView.Adapter<TextBookFilterAdapter.ViewHolder> {

    private final Context mContext;
    private final PopUpListOnClickListener mPopUpListOnClickListener;

    /**
     * The list is untyped, so its elements must match the class for mListType, or getTitle and
     * getCode throw ClassCastException.
     */
    private ArrayList<?> mDataList;
    private int mListType;
    /**
     * Starts at -1, which matches no position, so no radio is checked until a row is chosen or
     * setSelectIndex is called.
     */
    private int selectIndex = -1;

    public TextBookFilterAdapter(Context mContext, PopUpListOnClickListener mPopUpListOnClickListener) {
        this.mContext = mContext;
        this.mPopUpListOnClickListener = mPopUpListOnClickListener;
    }

    @Override
    public TextBookFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_item_text_filter, parent, false);

        return new TextBookFilterAdapter.ViewHolder(itemView);
    }

    /**
     * Any mListType other than 0, 1 or 2 falls through and returns an empty title.
     */
    public String getTitle(int position) {
        String title = "";

        if(mListType ==0 ) {
            title = ((SubjectFilterData)mDataList.get(position)).getSbjt_nm();
        } else if(mListType == 1) {
            title = ((TeacherFilterData)mDataList.get(position)).getTcer_nm();
        } else if(mListType == 2) {
            title = ((TypeFilterData)mDataList.get(position)).getType_nm();
        }

        return title;
    }

    /**
     * Uses the same kind dispatch as getTitle, and an unknown kind returns an empty code.
     */
    public String getCode(int position) {
        String code = "";

        if(mListType ==0 ) {
            code = ((SubjectFilterData)mDataList.get(position)).getSbjt_cd();
        } else if(mListType == 1) {
            code = ((TeacherFilterData)mDataList.get(position)).getTcer_cd();
        } else if(mListType == 2) {
            code = ((TypeFilterData)mDataList.get(position)).getType_cd();
        }

        return code;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getmListType() {
        return mListType;
    }

    @Override
    public void onBindViewHolder(TextBookFilterAdapter.ViewHolder holder, int position) {
        RadioButton radioBtn = holder.mRadioButton;

        radioBtn.setText(getTitle(position));
        // Both branches are needed because holders are recycled. Without setChecked(false), a
        // reused row could still show the check of an earlier row.
        if(position == selectIndex) {
            radioBtn.setChecked(true);
        } else {
            radioBtn.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null || mDataList.size() == 0 ? 0 : mDataList.size();
    }

    /**
     * The kind and the list are set in one call so the casts in getTitle and getCode always match
     * the current list.
     */
    public void setData(int listType, ArrayList<?> data) {
        mListType = listType;
        mDataList = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RadioButton mRadioButton;

        public TextView mTitleTextView;
        public TextView mTeacherTextView;
        public ImageView mPpenImageView;
        public RelativeLayout mItem;

        public ViewHolder(View itemView) {
            super(itemView);

            mRadioButton = itemView.findViewById(R.id.radioButton);
            // The listener is on the radio button itself, so a tap both checks that button and
            // updates selectIndex.
            mRadioButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            // Only the index changes here. A radio checked earlier in another row stays checked on
            // screen until that row is bound again.
            selectIndex = position;
            if (mPopUpListOnClickListener != null) {
                mPopUpListOnClickListener.onPopupListClick(position);
            }
        }
    }
}
