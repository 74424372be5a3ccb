package com.bratetix.sdk.media.util;

import android.content.Context;
import android.util.SparseArray;

/**
 * Messages for the error codes the SDK reports (storage, player and media-info errors).
 */
public class ErrorCodes {
	private static ErrorCodes sInstance;

	private final SparseArray<String> mMessages = new SparseArray<String>();

	private ErrorCodes(Context context) {
		mMessages.put(-1, "The SDK licence key is invalid or has expired.");
		mMessages.put(-110, "The network timed out.");
		mMessages.put(-1000, "The storage is not initialized: the device cannot be set.");
		mMessages.put(-1004, "A file could not be read or written.");
		mMessages.put(-1007, "The media data is malformed.");
		mMessages.put(-1010, "The media format is not supported.");
		mMessages.put(-1103, "The video codec could not be opened.");
		mMessages.put(-8613, "The storage is not initialized.");
		mMessages.put(-8623, "The decoder library could not be installed.");
		mMessages.put(-8643, "The content is not available on this device.");
		mMessages.put(-8900, "The media information could not be read.");
	}

	public static synchronized ErrorCodes getInstance(Context context) {
		if (sInstance == null)
			sInstance = new ErrorCodes(context);
		return sInstance;
	}

	/**
	 * Codes -8001 to -8899 are a numeric reply of the media-info server offset by -8000 (see
	 * MediaPlayer); they are reported with that reply code.
	 */
	public String getErrorString(int code) {
		String message = mMessages.get(code);
		if (message != null)
			return message;
		if (code < -8000 && code > -8900)
			return "The media server refused the request (" + (code + 8000) + ").";
		return "Unknown error (" + code + ").";
	}
}
