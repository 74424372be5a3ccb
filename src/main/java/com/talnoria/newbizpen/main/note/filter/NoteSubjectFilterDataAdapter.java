/*
 * Draws each SubjectFilterData row by its name and reports taps by row position to the
 * ListOnClickListener given at construction. The activity hands it a list with setData and then
 * calls notifyDataSetChanged. Each ViewHolder's click handler calls back with getAdapterPosition,
 * which the activity uses as an index into that same list.
 */
package com.talnoria.newbizpen.main.note.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.api.net.data.note.filter.subject.SubjectFilterData;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;

import java.util.ArrayList;

public class NoteSubjectFilterDataAdapter
        extends RecyclerView.Adapter<NoteSubjectFilterDataAdapter.ViewHolder> {

    private Context mContext;
    private ListOnClickListener mListOnClickListener;

    private ArrayList<SubjectFilterData> mSubjectFilterData;

    public NoteSubjectFilterDataAdapter(Context context, ListOnClickListener listOnClickListener) {
        mContext = context;
        mListOnClickListener = listOnClickListener;
    }

    /**
     * Stores the given list itself, not a copy; the caller must call notifyDataSetChanged
     * afterwards for the rows to update.
     */
    public void setData(ArrayList<SubjectFilterData> subjectFilterData) {
        mSubjectFilterData = subjectFilterData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_note_filter_subject,
                        parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    	// Only the name is drawn; the code stays in the data object for the activity to read on a
    	// tap.
    	SubjectFilterData subjectFilterData = mSubjectFilterData.get(position);
    	holder.titleTextView.setText(subjectFilterData.getSbjt_nm());

    }

    @Override
    public int getItemCount() {
    	// Zero rows until setData has been called, so the RecyclerView can be attached before the
    	// server answers.
    	if(mSubjectFilterData == null){
    		return 0;
    	}else{
            return mSubjectFilterData.size();
    	}
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleTextView;
        public RelativeLayout listItem;

        /**
         * The listener is set once per holder, and the position is read when the row is clicked,
         * so a recycled holder reports the row it shows now.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);

            listItem = (RelativeLayout)itemView.findViewById(R.id.list_item);
            listItem.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            int clickPosition = getAdapterPosition();

            if (mListOnClickListener != null) {
                mListOnClickListener.onListClick(clickPosition);
            }

        }

    }

}
