package com.bratetix.sdk.media;

/** Receives the player's learning-progress (LMS) reports: the report JSON and its content key. */
public interface BratetixPlayerLMSListener {
	void onLMS(String json, String mediaContentKey);
}
