package com.bratetix.sdk.media.util;

import android.content.Context;
import android.util.SparseArray;

/**
 * Messages for the error codes the SDK reports (storage, player and media-info errors), in
 * Korean: the app's error dialog shows them to the user.
 */
public class ErrorCodes {
	private static ErrorCodes sInstance;

	private final SparseArray<String> mMessages = new SparseArray<String>();

	private ErrorCodes(Context context) {
		mMessages.put(-1, "SDK 라이선스 키가 올바르지 않거나 만료되었습니다.");
		mMessages.put(-110, "네트워크 연결 시간이 초과되었습니다.");
		mMessages.put(-1000, "저장소가 초기화되지 않아 기기를 설정할 수 없습니다.");
		mMessages.put(-1004, "파일을 읽거나 쓰지 못했습니다.");
		mMessages.put(-1007, "미디어 데이터가 올바르지 않습니다.");
		mMessages.put(-1010, "지원하지 않는 미디어 형식입니다.");
		mMessages.put(-1103, "동영상 코덱을 열지 못했습니다.");
		mMessages.put(-8613, "저장소가 초기화되지 않았습니다.");
		mMessages.put(-8623, "디코더 라이브러리를 설치하지 못했습니다.");
		mMessages.put(-8643, "이 기기에서는 이용할 수 없는 콘텐츠입니다.");
		mMessages.put(-8900, "미디어 정보를 읽지 못했습니다.");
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
			return "미디어 서버가 요청을 거부했습니다(" + (code + 8000) + ").";
		return "알 수 없는 오류입니다(" + code + ").";
	}
}
