/*
 * Callbacks for a DRM info update: its start, per-content messages by cid, and its completion.
 */
package com.bratetix.sdk.media;

/** Progress of BratetixStorage.updateDownloadDRMInfo. */
public interface BratetixPlayerDRMUpdateListener {
	void onDRMUpdateStart();

	void onDRMUpdateProcess(String cid, String message);

	void onDRMUpdateComplete();
}
