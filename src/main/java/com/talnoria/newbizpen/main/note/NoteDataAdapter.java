/*
 * Shows the rows of the wrong-answer list in a RecyclerView and reports taps on them to a
 * ListOmrOnClickListener. The owner passes the list in with setData and must then call
 * notifyDataSetChanged, since setData only stores the reference. onBindViewHolder fills each row
 * from that list. The right-hand text of a row depends on the "wrong_list_order" preference: a
 * date for "DATE", a count otherwise. A tap reports the row's adapter position plus a kind code, 1
 * for the delete icon and 0 for the row itself.
 */
package com.talnoria.newbizpen.main.note;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.api.net.data.note.WrongListData;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.ListOmrOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import java.util.ArrayList;

/**
 * Description : 오답노트 어답터\n
 *
 * @desc 오답노트의 오답문제 리스트를 표기한다\n
 */
public class NoteDataAdapter extends RecyclerView.Adapter<NoteDataAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Receives row taps; when null, taps are ignored.
     */
    private ListOmrOnClickListener mListOnClickListener;
    /**
     * Same list object the owner passed to setData, with no copy. It is null until then, which
     * getItemCount reports as zero rows.
     */
    private ArrayList<WrongListData> mWrongListData;

    /**
     * NoteDataAdapter topic.
     *
     * @param context : context
     * @param onOmrClickListener : ListOmrOnClickListener
     */
    public NoteDataAdapter(Context context, ListOmrOnClickListener onOmrClickListener) {
        mContext = context;
        mListOnClickListener = onOmrClickListener;
    }

    /**
     * setData topic.
     *
     * @desc 오답리스트 값을 저장한다.\n
     */
    public void setData(ArrayList<WrongListData> noteData) {

        // Only the reference changes here, so the owner has to call notifyDataSetChanged
        // afterwards, as NoteMainFragment.setData does.
        mWrongListData = noteData;
    }

    /**
     * ViewHolder Class.
     *
     * @desc 어답터에 표시될 각 row의 아이템을 선언한다.\n
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView subjectTextView;
        public TextView problemtypeTextView;
        public TextView problemNumber;
        public TextView btnDetail;
        public ImageView deleteImageView;
        public RelativeLayout noteItem;


        /**
         * Finds the row views once per inflated row. The delete icon and the whole row share this
         * holder as their click listener, and onClick tells them apart by view id.
         */
        public ViewHolder(View view) {
            super(view);

            subjectTextView = (TextView) view.findViewById(R.id.subjectTextView);
            problemtypeTextView = (TextView) view.findViewById(R.id.problemtypeTextView);
            problemNumber = (TextView) view.findViewById(R.id.problemNumber);
            btnDetail = (TextView) view.findViewById(R.id.btn_detail_text);
            deleteImageView = (ImageView) view.findViewById(R.id.deleteImageView);
            deleteImageView.setOnClickListener(this);
            noteItem = (RelativeLayout) view.findViewById(R.id.note_item);
            noteItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, not bind time, so it matches the row's current
            // place in the adapter.
            int clickPosition = getAdapterPosition();
            if (v.getId() == R.id.deleteImageView) {
                /** 삭제 버튼을 선택하였을 때 */
                if (mListOnClickListener != null) {
                    // Kind code 1 marks a delete tap, which NoteMainFragment answers with a yes/no
                    // dialog.
                    mListOnClickListener.onListOmrClick(clickPosition, 1);
                }
            } else {
                /** 아이템 전체를 선택하였을 때 */
                if (mListOnClickListener != null) {
                    // The only other view with this listener is the row layout, so kind code 0
                    // means the whole row was tapped.
                    mListOnClickListener.onListOmrClick(clickPosition, 0);
                }
            }
        }
    }

    @Override
    public NoteDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.list_item_note, parent, false);
        NoteDataAdapter.ViewHolder vh = new NoteDataAdapter.ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(NoteDataAdapter.ViewHolder holder, int position) {

        // Reached only when getItemCount is above zero, which needs a non-null list from setData.
        WrongListData oneData = mWrongListData.get(position);
        TextView subjectTextView = holder.subjectTextView;
        TextView problemtypeTextView = holder.problemtypeTextView;
        TextView problemNumber = holder.problemNumber;
        TextView btnDetail = holder.btnDetail;


        subjectTextView.setText(oneData.getSmal_sctn_nm());
        problemtypeTextView.setText(oneData.getTxbk_nm());
        problemNumber.setText(String.format(mContext.getString(R.string.fragment_notemain_problem_no), oneData.getQust_real_str()));


        // Reads the same preference key that NoteMainFragment's sort buttons write. With the
        // default "DATE" the row shows getMax_reg_dt. With any other value, such as "WRONG", it
        // shows getAnwr_cnt followed by the count suffix string.
        if (SharedPreferenceHelper.loadString(mContext, "wrong_list_order", "DATE").equals("DATE")) {
            btnDetail.setText(oneData.getMax_reg_dt());
        } else {
            btnDetail.setText(oneData.getAnwr_cnt() + mContext.getString(R.string.fragment_notemain_cnt));

        }

    }

    @Override
    public int getItemCount() {

        // Before setData is called, or after it is given null, the list shows no rows instead of
        // failing.
        if(mWrongListData == null) {
            return 0;
        }
        int cnt = mWrongListData.size();
        return cnt;
    }

}
