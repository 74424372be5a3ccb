/*
 * Supplies the drawer menu from a flat string list: the first entry becomes a greeting header, the
 * last a version footer, and every entry between them a tappable row. getItemViewType picks the
 * row kind by position, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills in its text. Row taps go through ItemViewHolder to the ListOnClickListener given in the
 * constructor, carrying the adapter position. setData only swaps the list, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.talnoria.newbizpen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.newbizpen.util.helper.ListOnClickListener;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_FOOTER = 2;

    /**
     * Null until setData is called; getItemCount then reports 0, so the other methods are not
     * reached before data arrives.
     */
    private ArrayList<String> mData;


    private final Context mContext;
    private final ListOnClickListener mListOnClickListener;

    public MenuAdapter(Context context, ListOnClickListener listener) {
        this.mContext = context;
        this.mListOnClickListener = listener;
    }

    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_HEADER: {
                v = (ViewGroup) inflater.inflate(R.layout.item_menu_header, parent, false);
                return new HeaderViewHolder(v);
            }
            case TYPE_ITEM: {
                v = (ViewGroup) inflater.inflate(R.layout.item_menu_row, parent, false);
                return new ItemViewHolder(v);
            }
            case TYPE_FOOTER: {
                v = (ViewGroup) inflater.inflate(R.layout.item_menu_footer, parent, false);
                return new FooterViewHolder(v);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header shows the stored name followed by a Korean honorific suffix and a comma; the
        // footer joins the version label, a space and the entry, for example label plus v 1.4.0.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER: {
                ((HeaderViewHolder) holder).userIdTextView.setText(mData.get(position) + "님,");
                break;
            }
            case TYPE_ITEM: {
                ((ItemViewHolder) holder).menuTextView.setText("" + mData.get(position));
                break;
            }
            case TYPE_FOOTER: {
                ((FooterViewHolder) holder).versionTextView.setText(mContext.getString(R.string.mnenu_version) + " " + mData.get(position));
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so a list with one entry shows only a header. With nine
        // entries, 0 is the header, 8 is the footer (8 + 1 == 9), and 1..7 are rows.
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void setData(ArrayList<String> data) {
        this.mData = data;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        return position + 1 == mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header and footer holders set no click listener, so only rows report taps.
     */
    public class HeaderViewHolder extends ViewHolder {

        public TextView userIdTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            userIdTextView = (TextView) itemView.findViewById(R.id.userIdTextView);
        }
    }

    public class ItemViewHolder extends ViewHolder implements View.OnClickListener {

        public TextView menuTextView;
        public RelativeLayout mItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            menuTextView = (TextView) itemView.findViewById(R.id.menuTextView);
            mItem = (RelativeLayout) itemView.findViewById(R.id.menu_item);
            mItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return -1 (NO_POSITION) while the list is being updated; the
            // listener receives that value unchanged.
            int position = getAdapterPosition();
            if (null != mListOnClickListener) {
                mListOnClickListener.onListClick(position);
            }
        }
    }

    public class FooterViewHolder extends ViewHolder {

        public TextView versionTextView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            versionTextView = (TextView) itemView.findViewById(R.id.versionTextView);
        }
    }
}
