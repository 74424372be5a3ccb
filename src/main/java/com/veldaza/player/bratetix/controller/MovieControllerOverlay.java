package com.veldaza.player.bratetix.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.sdk.media.content.BratetixBookmark;
import com.bratetix.sdk.media.util.Utils;
import com.veldaza.player.bratetix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller overlay that MoviePlayer creates: CommonControllerOverlay plus the bookmark
 * panel's list, the A-B repeat status and the short-lived volume and brightness labels.
 */
public class MovieControllerOverlay extends CommonControllerOverlay {
    private static final int LABEL_SHOW_MS = 1500;

    private final List<BratetixBookmark> mBookmarks = new ArrayList<BratetixBookmark>();

    private final Runnable mHideLabels = new Runnable() {
        @Override
        public void run() {
            mVolumeLayout.setVisibility(View.GONE);
            mBrightnessLayout.setVisibility(View.GONE);
        }
    };

    public MovieControllerOverlay(Context context, ViewGroup rootView) {
        super(context, rootView);
        mTimeBar.setListener(this);
    }

    /** 0 off, 1 point A set, 2 repeating from A to B. */
    public int abRepeatStatus() {
        return mABRepeat;
    }

    /**
     * Turns the bookmark feature on or off: the panel button and its add and remove buttons.
     */
    public void setBookmarkEnabled(boolean enabled) {
        mBookmark.setEnabled(enabled);
        mBookmarkAdd.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mBookmarkRemove.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The bookmarks the panel lists, in this order; onBookmarkSeek reports an index into it. An
     * open panel is refreshed at once.
     */
    public void setBookmarks(List<BratetixBookmark> bookmarks) {
        mBookmarks.clear();
        if (bookmarks != null)
            mBookmarks.addAll(bookmarks);
        if (!mBookmarkHidden)
            fillBookmarkList();
    }

    /** True while the remove button is selected: a tapped bookmark is to be removed. */
    public boolean isBookmarkRemoveSelected() {
        return mSelectBookmarkRemove;
    }

    @Override
    public void showBookmark() {
        fillBookmarkList();
        mBookmarkView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBookmark() {
        mBookmarkView.setVisibility(View.GONE);
    }

    private void fillBookmarkList() {
        mBookmarkListView.clearItems();
        for (BratetixBookmark bookmark : mBookmarks) {
            TextView row = new TextView(mContext);
            row.setTextColor(mResources.getColor(R.color.player_text));
            int padding = (int) (8 * mResources.getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            int timeMs = bookmark.getTime() * 1000;
            String time = timeMs < 1000 * 60 * 60 ? Utils.stringForTimeMMSS(timeMs) : Utils.stringForTimeHMMSS(timeMs);
            row.setText(time + "  " + bookmark.getTitle());
            mBookmarkListView.addItem(row);
        }
        mBookmarkCountView.setText(mResources.getString(R.string.bookmark_count, mBookmarks.size()));
        mBookmarkEmpty.setVisibility(mBookmarks.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    /** Shows the volume level (0 with the mute icon) for a moment. */
    public void setVolumeLabel(int level) {
        mVolumeIcon.setBackgroundResource(level == 0 ? R.drawable.vol_mute_am : R.drawable.vol_am);
        mVolumeString.setText(String.valueOf(level));
        mBrightnessLayout.setVisibility(View.GONE);
        mVolumeLayout.setVisibility(View.VISIBLE);
        hideLabelsLater();
    }

    /** Shows the screen brightness in percent for a moment. */
    public void setBrightnessLabel(int percent) {
        mBrightnessString.setText(percent + "%");
        mVolumeLayout.setVisibility(View.GONE);
        mBrightnessLayout.setVisibility(View.VISIBLE);
        hideLabelsLater();
    }

    private void hideLabelsLater() {
        mMainLayout.removeCallbacks(mHideLabels);
        mMainLayout.postDelayed(mHideLabels, LABEL_SHOW_MS);
    }
}
