/*
 * Holds locale tags for TTS voices and an error enum; TTSEngine reports its errors with its own
 * int codes instead.
 */
package com.cylazo.mireza.tts;

public class TTSDefine {
	public static final String TTS_ENG = "en-US";
	public static final String TTS_JPN = "ja-JP";
	public static final String TTS_KOR = "ko-KR";
	public static final String TTS_CHN = "zh-CN";
	
	public enum ERROR {
		TTS_ERR_NONE,
		TTS_ERR_INIT,
		TTS_ERR_PLAY,
		TTS_ERR_STOP,
		TTS_ERR_INVAID_TTS_PATH,
		TTS_ERR_DESTROY,
	}
}
