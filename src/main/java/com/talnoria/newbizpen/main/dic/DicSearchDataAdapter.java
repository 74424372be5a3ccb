/*
 * Binds search-history rows from a DicSearch list into a RecyclerView and forwards row taps as
 * positions to a ListOnClickListener. The owner sets the order type and the list, then notifies a
 * change. The order string chooses whether the second column shows the date part of the update
 * time or a count with a localized suffix.
 */
package com.talnoria.newbizpen.main.dic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.db.data.DicSearch;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;

import java.util.ArrayList;

public class DicSearchDataAdapter extends RecyclerView.Adapter<DicSearchDataAdapter.ViewHolder> {

  private Context mContext;
  private ArrayList<DicSearch> mDicSearchList;
  private ListOnClickListener mListOnClickListener;

  /**
   * Must be set before any bind, since onBindViewHolder calls equals on it.
   */
  private String ordertype;

  public void setOrdertype(final String ordertype) {
    this.ordertype = ordertype;
  }

  public class ViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    public RelativeLayout mItem;
    public TextView mTextView;
    public TextView mCntTextView;
    public ImageView mSampleImageView;

    public ViewHolder(View v) {
      super(v);

      mTextView = (TextView) v.findViewById(R.id.textView);
      mCntTextView = (TextView) v.findViewById(R.id.cnt);
      mSampleImageView = (ImageView) v.findViewById(R.id.sampleImageView);

      mItem = (RelativeLayout) v.findViewById(R.id.dicsearch_item);
      // Only the row container is clickable; taps report the holder's current adapter position.
      mItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      int position = getAdapterPosition();
      if (mListOnClickListener != null) {
        mListOnClickListener.onListClick(position);
      }
    }
  }

  public DicSearchDataAdapter(Context context, ListOnClickListener listener) {
    this.mContext = context;
    this.mListOnClickListener = listener;
  }

  /**
   * Stores the given reference; the caller must notify the adapter afterwards for the rows to
   * redraw.
   */
  public void setDicSearchList(ArrayList<DicSearch> dicSearchList) {
    this.mDicSearchList = dicSearchList;
  }

  @Override
  public DicSearchDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_search_history, parent, false);
    ViewHolder vh = new ViewHolder(v);
    return vh;
  }

  @Override
  public void onBindViewHolder(DicSearchDataAdapter.ViewHolder holder, int position) {
    final DicSearch dicSearch = mDicSearchList.get(position);

    TextView mTextView = holder.mTextView;
    TextView mCntTextView = holder.mCntTextView;
    ImageView mSampleImageView = holder.mSampleImageView;

    mTextView.setText(dicSearch.getSeasrchText() + "");

    // Any positive sample flag shows the icon; INVISIBLE keeps row layout the same either way.
    if (dicSearch.getIsSample() > 0) {
      mSampleImageView.setVisibility(View.VISIBLE);
    } else {
      mSampleImageView.setVisibility(View.INVISIBLE);
    }

    if (ordertype.equals("DICSEARCH_ORDER_NEW")) {
      // Keeps only the text before the first space, e.g. "day time" shows as "day".
      mCntTextView.setText(dicSearch.getUpdateTime().split(" ")[0] + "");
    }
    else {
      // The count followed by the localized suffix string.
      mCntTextView.setText(dicSearch.getCnt() + mContext.getString(R.string.fragment_dicmain_cnt));
    }
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, so the adapter can be attached before any data is set.
    return mDicSearchList == null ? 0 : mDicSearchList.size();
  }
}
