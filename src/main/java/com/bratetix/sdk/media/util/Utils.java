package com.bratetix.sdk.media.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Device ids, decoder choice, storage path and time strings shared by the SDK's players and the
 * player UI.
 */
public class Utils {
	private static final String TAG = "Utils";

	private static final String PREF_DECODER_TYPE = "bratetix_decoder_type";
	private static final String PREF_STORAGE_PATH = "bratetix_storage_path";

	public enum DecoderType {
		HW_CODEC, SW_CODEC
	}

	/**
	 * The device id that content is bound to: SHA-1 of the device's ANDROID_ID and the package,
	 * as 40 lowercase hex digits. The same device and app always give the same id.
	 */
	public static String createUUIDSHA1(Context context) {
		return digest("SHA-1", deviceSeed(context));
	}

	/** The same seed as createUUIDSHA1, hashed with MD5 (32 hex digits). */
	public static String createUUIDMD5(Context context) {
		return digest("MD5", deviceSeed(context));
	}

	private static String deviceSeed(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return (androidId == null ? "" : androidId) + ":" + context.getPackageName();
	}

	private static String digest(String algorithm, String text) {
		try {
			byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Large screens and up, or a smallest width of 600dp, count as tablets. */
	public static boolean isTablet(Context context) {
		Configuration config = context.getResources().getConfiguration();
		int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE || config.smallestScreenWidthDp >= 600;
	}

	public static void setStoragePath(Context context, String path) {
		prefs(context).edit().putString(PREF_STORAGE_PATH, path).commit();
	}

	public static DecoderType getDecoderType(Context context) {
		String type = prefs(context).getString(PREF_DECODER_TYPE, DecoderType.HW_CODEC.name());
		return DecoderType.valueOf(type);
	}

	public static void setDecoderType(Context context, DecoderType type) {
		prefs(context).edit().putString(PREF_DECODER_TYPE, type.name()).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Calls a public method by name through reflection (for hidden platform classes such as
	 * WifiDisplayStatus). A null target or any failure returns 0, so callers that cast the result
	 * to Integer read "no state".
	 */
	public static Object invoke(Object target, String method, Object[] args) {
		if (target == null)
			return 0;

		try {
			Class<?>[] types = new Class<?>[args == null ? 0 : args.length];
			for (int i = 0; i < types.length; i++)
				types[i] = args[i].getClass();
			Method m = target.getClass().getMethod(method, types);
			return m.invoke(target, args);
		} catch (Exception e) {
			Log.w(TAG, "invoke " + method + " : " + e);
			return 0;
		}
	}

	/** "mm:ss" of a time in milliseconds, e.g. 754000 gives "12:34". */
	public static String stringForTimeMMSS(int timeMs) {
		int totalSeconds = timeMs / 1000;
		return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
	}

	/** "h:mm:ss" of a time in milliseconds, e.g. 3754000 gives "1:02:34". */
	public static String stringForTimeHMMSS(int timeMs) {
		int totalSeconds = timeMs / 1000;
		return String.format(Locale.US, "%d:%02d:%02d", totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60);
	}
}
