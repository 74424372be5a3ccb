package com.bratetix.sdk.media;

/** Told when a screen-capture or recording app is found running during playback. */
public interface CaptureDetectLister {
	void onCaptureDetected(String appLabel, String packageName);
}
