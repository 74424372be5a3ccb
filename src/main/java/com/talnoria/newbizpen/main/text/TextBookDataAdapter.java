/*
 * Lists textbooks with title, teacher, progress counts and a cover image loaded through Glide. The
 * row whose textbook number equals penNo shows a pen icon. setTextBookList and setPenNo only store
 * values, so the rows change the next time they are bound. A tap passes the adapter position to
 * the listener.
 */
package com.talnoria.newbizpen.main.text;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.talnoria.api.net.data.textbook.TextBookListData;
import com.talnoria.newbizpen.R;
import com.talnoria.api.net.APIConstants;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;

import java.util.ArrayList;

public class TextBookDataAdapter extends RecyclerView.Adapter<TextBookDataAdapter.ViewHolder> {

    private String TAG = "TextBookDataAdapter";

    private Context mContext;
    private ListOnClickListener mListOnClickListener;
    private ArrayList<TextBookListData> mTextBookList;

    /**
     * Compared against each row's getTxbk_no during binding. While it is empty, no row shows the
     * pen icon.
     */
    private String penNo = "";
    private String ordertype;

    public TextBookDataAdapter(Context mContext, ListOnClickListener mListOnClickListener) {
        this.mContext = mContext;
        this.mListOnClickListener = mListOnClickListener;
    }

    public void setOrdertype(String mordertype) {
        ordertype = mordertype;
    }

    /**
     * Stores the list reference without notifying the RecyclerView. A null list yields zero items.
     */
    public void setTextBookList(ArrayList<TextBookListData> data) {
        mTextBookList = data;
    }

    /**
     * The value only takes effect on rows bound after this call.
     */
    public void setPenNo(String index) {
        Debug.logE(TAG, "setPenIndex: " + index);
        penNo = index;
    }

    @Override
    public TextBookDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_item_textbook_main, parent, false);

        return new TextBookDataAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TextBookDataAdapter.ViewHolder holder, int position) {
        TextBookListData data = mTextBookList.get(position);

        TextView titleTextView = holder.mTitleTextView;
        TextView teacherTextView = holder.mTeacherTextView;
        TextView clearTextView = holder.mClearTextView;
        TextView totalTextView = holder.mTotalTextView;
        ImageView bookImageView = holder.mBookImageView;

        titleTextView.setText(data.getTxbk_nm());
        teacherTextView.setText(data.getTcer_nm());

        clearTextView.setText(data.getClear_cnt());
        totalTextView.setText(data.getTotal_idex_cnt());

        // The URL is the files domain from APIConstants, a fixed image segment, the attachment
        // path and the stored file name, joined with no separator added between the last two. Any
        // slash between them has to come from the data itself.
        String imageUrl = APIConstants.filesDomain("https://storage.example", "") + "/textbook-images" + data.getAtch_file_path() +data.getAtch_serv_nm();
        Log.d(TAG, "onBindViewHolder: "+imageUrl);

        // Glide is tied to the adapter's context, so loads follow that context's lifecycle.
        Glide.with(mContext).load(imageUrl).into(bookImageView);

        ImageView mPpencoImageView = holder.mPpenImageView;
        // Visibility is set on every branch because holders are recycled. A branch that left it
        // alone would keep the icon state from whichever row the holder showed before. INVISIBLE
        // keeps the icon's space, so rows keep the same layout.
        if(Strings.isNullOrEmpty(penNo)) {
            mPpencoImageView.setVisibility(View.INVISIBLE);
        } else {
            if(penNo.equals(data.getTxbk_no())) {
                mPpencoImageView.setVisibility(View.VISIBLE);

            } else {
                mPpencoImageView.setVisibility(View.INVISIBLE);
            }
        }


    }

    @Override
    public int getItemCount() {

        return mTextBookList == null ? 0 : mTextBookList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mTitleTextView;
        public TextView mTeacherTextView;
        public TextView mClearTextView;
        public TextView mTotalTextView;
        public ImageView mBookImageView;
        public ImageView mPpenImageView;
        public RelativeLayout mItem;

        public ViewHolder(View itemView) {
            super(itemView);

            mTitleTextView = itemView.findViewById(R.id.titleTextView);
            mTeacherTextView = itemView.findViewById(R.id.teacherTextView);
            mClearTextView = itemView.findViewById(R.id.clearTextView);
            mTotalTextView = itemView.findViewById(R.id.totalTextView);
            mBookImageView = itemView.findViewById(R.id.bookImageView);
            mPpenImageView = itemView.findViewById(R.id.penImageView);
            mItem = itemView.findViewById(R.id.textbook_item);
            mItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the position is reported. The listener must look up the matching entry in its
            // own copy of the list.
            int position = getAdapterPosition();

            if (mListOnClickListener != null) {
                mListOnClickListener.onListClick(position);
            }
        }
    }
}
