/*
 * Renders the textbook index as one summary header followed by the activity's flat list, where
 * each entry is either a large-section title row or a clickable chapter row. Adapter position 0 is
 * the header, and each later position p maps to list entry p - 1; getItemViewType,
 * onBindViewHolder and the activity's onListClick all rely on that shift. Data arrives through
 * setTextBookIndexModelData and setTextBookList, and the caller then calls notifyDataSetChanged.
 * Until a list is set the adapter reports no rows, not even the header.
 */
package com.talnoria.newbizpen.textbook;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.talnoria.api.net.data.textbook.index.TextBookIndexInfoListData;
import com.talnoria.api.net.data.textbook.index.TextBookIndexModelData;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;

import java.util.ArrayList;

public class TextBookIndexDataAdapter extends RecyclerView.Adapter<TextBookIndexDataAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<TextBookIndexListModelData> mTextBookIndexListModelData;
    private TextBookIndexModelData mTextBookIndexModelData;
    private ListOnClickListener mListOnClickListener;

    /**
     * View type codes; getItemViewType returns them and onCreateViewHolder and onBindViewHolder
     * branch on them.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEAD = 2;

    public TextBookIndexDataAdapter(Context context, ListOnClickListener listOnClickListener) {
        super();
        this.mContext = context;
        this.mListOnClickListener = listOnClickListener;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes by the caller show
     * up at the next bind.
     */
    public void setTextBookList(ArrayList<TextBookIndexListModelData> textBookList) {
        this.mTextBookIndexListModelData = textBookList;
    }

    public void setTextBookIndexModelData(TextBookIndexModelData textBookIndexModelData) {
        this.mTextBookIndexModelData = textBookIndexModelData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type inflates its own row layout. An unknown type returns null, but getItemViewType
        // only ever produces these three.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewHolder viewHolder = null;

        switch (viewType) {
            //라지 섹션일경우
            case TYPE_SECTION:
                ViewGroup groupSectionView = (ViewGroup) inflater.inflate(R.layout.list_item_textbook_index_section, parent, false);
                viewHolder = new SectionViewHolder(groupSectionView);
                break;
            //스몰 섹션일경우
            case TYPE_ITEM:
                ViewGroup groupItemView = (ViewGroup) inflater.inflate(R.layout.list_item_textbook_index, parent, false);
                viewHolder = new ItemViewHolder(groupItemView);
                break;
            //헤더일경우
            case TYPE_HEAD:
                ViewGroup groupHeaderView = (ViewGroup) inflater.inflate(R.layout.list_item_textbook_index_header, parent, false);
                viewHolder = new HeaderViewHolder(groupHeaderView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case TYPE_SECTION:
            {
                // Section and item rows both read entry position - 1, because row 0 belongs to the
                // header.
                TextBookIndexListModelData model = mTextBookIndexListModelData.get(position - 1);

                SectionViewHolder myViewHolder = (SectionViewHolder) holder;
                myViewHolder.mTitleTextView.setText(model.getTextBookIndexListData().getLarg_sctn_nm());
                break;
            }
            case TYPE_ITEM:
            {
                TextBookIndexListModelData model = mTextBookIndexListModelData.get(position - 1);

                ItemViewHolder myViewHolder = (ItemViewHolder) holder;
                TextView mTitleTextView = myViewHolder.mTitleTextView;
                TextView mCntTextView = myViewHolder.mCntTextView;
                mTitleTextView.setText(model.getTextBookIndexListData().getSmal_sctn_nm());
                // A count of "0" hides the count label. Any other value is shown with the suffix,
                // so "3" becomes "3회독 완료". Both branches set visibility, so a recycled row never
                // keeps the previous row's state.
                if (model.getTextBookIndexListData().getClear_cnt().equals("0")) {
                    mCntTextView.setVisibility(View.GONE);
                } else {
                    mCntTextView.setVisibility(View.VISIBLE);
                    mCntTextView.setText(model.getTextBookIndexListData().getClear_cnt() +"회독 완료");
                }

                break;
            }
            case TYPE_HEAD:
            {
                HeaderViewHolder myViewHolder = (HeaderViewHolder) holder;
                TextView top1TextView, top2TextView, top3TextView;
                TextView top1CntTextView, top2CntTextView, top3CntTextView;

                TextView goalTextView;
                top1TextView = myViewHolder.top1TextView;
                top2TextView = myViewHolder.top2TextView;
                top3TextView = myViewHolder.top3TextView;

                top1CntTextView = myViewHolder.top1CntTextView;
                top2CntTextView = myViewHolder.top2CntTextView;
                top3CntTextView = myViewHolder.top3CntTextView;

                goalTextView = myViewHolder.goalTextView;

                ArrayList<TextBookIndexInfoListData> textBookIndexInfoListData = mTextBookIndexModelData.getTxbk_idex_info();
                // A null or empty info list returns before anything is written, and the header
                // keeps its inflated text.
                if (textBookIndexInfoListData == null || textBookIndexInfoListData.size() == 0) {
                    return;
                }

                // Rows two and three are blanked first because they are filled only conditionally
                // below.
                top2TextView.setText("");
                top2CntTextView.setText("");
                top3TextView.setText("");
                top3CntTextView.setText("");

                String goal = "";
                // The goal text and the first row always come from entry 0. Entries 1 and 2 fill
                // rows two and three only when their own study target is non-empty, and entries
                // after index 2 are ignored. For example, with three entries where entry 1 has an
                // empty target, row two stays blank and row three shows entry 2.
                for (int i = 0; i < textBookIndexInfoListData.size(); i++) {
                    TextBookIndexInfoListData model = textBookIndexInfoListData.get(i);

                    String stdy_tagt = model.getStdy_tagt();

                    if (i == 0) {
                        if (!Strings.isNullOrEmpty(stdy_tagt)) {
                            goal += model.getStdy_tagt();
                        }
                        top1TextView.setText(model.getExam_txt());
                        top1CntTextView.setText(model.getExam_prct() + "문제 출제");
                    } else {
                        if (!Strings.isNullOrEmpty(stdy_tagt)) {
                            if (i == 1) {
                                top2TextView.setText(model.getExam_txt());
                                top2CntTextView.setText(model.getExam_prct() + "문제 출제");
                            } else if (i == 2) {
                                top3TextView.setText(model.getExam_txt());
                                top3CntTextView.setText(model.getExam_prct() + "문제 출제");
                            }
                        }
                    }
                }

                goalTextView.setText(goal);
                break;
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, header included. Otherwise there is one extra row for the
        // header, so a five-entry list gives six rows.
        if (mTextBookIndexListModelData == null) {
            return 0;
        }
        return mTextBookIndexListModelData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //맨위가 헤더
        if (position == 0) {
            return TYPE_HEAD;
        }

        // 섹션 헤더인 경우
        if (mTextBookIndexListModelData.get(position - 1).getIsHeader()) {
            return TYPE_SECTION;
        }

        //나머지는 일반적인 아이템
        return TYPE_ITEM;
    }

    /**
     * Common base type, so the adapter can hold all three row kinds under one generic parameter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }

    // 아이템 데이터
    public class ItemViewHolder extends ViewHolder implements View.OnClickListener {
        public TextView mTitleTextView, mCntTextView;
        public RelativeLayout mItem;

        public ItemViewHolder(View v) {
            super(v);
            mTitleTextView = v.findViewById(R.id.titleTextView);
            mCntTextView = v.findViewById(R.id.cntTextView);
            mItem = v.findViewById(R.id.list_item);
            // The click is attached to the row's list_item layout, so taps anywhere on that layout
            // count.
            mItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position passed on still counts the header row, and the listener removes that
            // offset itself.
            int position = getAdapterPosition();
            if (mListOnClickListener != null) {
                mListOnClickListener.onListClick(position);
            }
        }
    }

    // 대분류 섹션 데이터
    public class SectionViewHolder extends ViewHolder implements View.OnClickListener {
        public TextView mTitleTextView;

        public SectionViewHolder(View v) {
            super(v);
            mTitleTextView = v.findViewById(R.id.titleTextView);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (mListOnClickListener != null) {
                mListOnClickListener.onListClick(position);
            }
        }
    }

    // 헤더 데이터
    public class HeaderViewHolder extends ViewHolder {
        public TextView top1TextView, top2TextView, top3TextView;
        public TextView top1CntTextView, top2CntTextView, top3CntTextView;
        public TextView goalTextView;//목표

        public RelativeLayout mItem;

        public HeaderViewHolder(View v) {
            super(v);
            goalTextView = v.findViewById(R.id.goalTextView);
            top1TextView = v.findViewById(R.id.top1TextView);
            top2TextView = v.findViewById(R.id.top2TextView);
            top3TextView = v.findViewById(R.id.top3TextView);

            top1CntTextView = v.findViewById(R.id.top1CntTextView);
            top2CntTextView = v.findViewById(R.id.top2CntTextView);
            top3CntTextView = v.findViewById(R.id.top3CntTextView);
        }

    }
}
