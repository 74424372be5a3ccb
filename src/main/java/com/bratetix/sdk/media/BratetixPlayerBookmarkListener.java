package com.bratetix.sdk.media;

import com.bratetix.sdk.media.content.BratetixBookmark;

import java.util.List;

/** Bookmark results of the player; positions are in seconds, synced tells the server has them. */
public interface BratetixPlayerBookmarkListener {
	void onBookmark(List<BratetixBookmark> bookmarks, boolean synced);

	void onGetBookmarkError(int error);

	void onBookmarkUpdated(int position, boolean synced);

	void onBookmarkDeleted(int position, boolean synced);
}
