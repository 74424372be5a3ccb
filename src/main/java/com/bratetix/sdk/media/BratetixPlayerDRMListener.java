package com.bratetix.sdk.media;

import com.bratetix.sdk.media.content.BratetixContent;

/** DRM messages of downloaded content; callbackKind 0 means the content was removed. */
public interface BratetixPlayerDRMListener {
	void onDRM(String cid, String message);

	void onDRMInfo(BratetixContent content, int callbackKind);
}
