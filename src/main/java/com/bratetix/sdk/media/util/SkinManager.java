/*
 * Parses the skin JSON once in the constructor, then answers each getter from it. Each getter
 * falls back to a built-in default when there is no skin, the key is missing or its value fails to
 * parse.
 */
package com.bratetix.sdk.media.util;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A content's player skin, from the skin JSON of its content info (BratetixContent.getSkinString):
 * {"ci":logo url or file, "title_bar_bg_color":"#rrggbb", "progress_bar_color", "cached_bar_color",
 * "progress_bar_bg_color", "screenshot_bg_color", "screenshot_enable":bool, "controlbar_enable":bool}.
 * An empty or malformed string means no skin.
 */
public class SkinManager {
	private static final String TAG = "SkinManager";

	private JSONObject mSkin;

	public SkinManager(String skinJson) {
		// Null or blank input leaves mSkin null without logging; malformed JSON logs a warning and
		// also leaves it null.
		if (skinJson != null && skinJson.trim().length() > 0) {
			try {
				mSkin = new JSONObject(skinJson);
			} catch (JSONException e) {
				Log.w(TAG, "skin : " + e.getMessage());
			}
		}
	}

	public boolean hasSkin() {
		return mSkin != null;
	}

	public String getCiUri() {
		// The null fallback makes a missing ci key read as null rather than an empty string.
		return mSkin == null ? null : mSkin.optString("ci", null);
	}

	public int getTitleBarBgColor() {
		return color("title_bar_bg_color", 0xCC000000);
	}

	public int getProgressBarColor() {
		return color("progress_bar_color", 0xFF2196F3);
	}

	public int getCachedBarColor() {
		return color("cached_bar_color", 0xFF9E9E9E);
	}

	public int getProgressBarBgColor() {
		return color("progress_bar_bg_color", 0xFF424242);
	}

	public boolean getScreenShotEnable() {
		// With no skin, or without the key, the screenshot option stays enabled.
		return mSkin == null || mSkin.optBoolean("screenshot_enable", true);
	}

	public int getScreenShotBgColor() {
		return color("screenshot_bg_color", 0xFF000000);
	}

	public boolean getControlbarEnable() {
		return mSkin == null || mSkin.optBoolean("controlbar_enable", true);
	}

	/**
	 * Any parse failure returns the fallback, e.g. "blue2"; a valid "#80ff0000" gives red at about
	 * half opacity.
	 */
	private int color(String key, int fallback) {
		if (mSkin == null || !mSkin.has(key))
			return fallback;
		try {
			return Color.parseColor(mSkin.getString(key));
		} catch (Exception e) {
			return fallback;
		}
	}
}
