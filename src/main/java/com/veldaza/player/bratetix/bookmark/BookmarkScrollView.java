package com.veldaza.player.bratetix.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The scrolling bookmark list of movie_control. Its rows go into the container given by
 * setLayout (bookmark_list_layer); a tap on a row reports the row's index to the item click
 * listener (with no AdapterView behind it, parent is null).
 */
public class BookmarkScrollView extends ScrollView {
    private LinearLayout mLayout;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public BookmarkScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayout(LinearLayout layout) {
        mLayout = layout;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void addItem(View item) {
        final int position = mLayout.getChildCount();
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(null, v, position, position);
            }
        });
        mLayout.addView(item);
    }

    public void clearItems() {
        mLayout.removeAllViews();
        scrollTo(0, 0);
    }

    public int getItemCount() {
        return mLayout.getChildCount();
    }
}
