package com.cylazo.mireza;

import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

/**
 * A single shared instance caches every font it has loaded, keyed by the path string.
 */
public class FontManager {
	private static FontManager mInstance = null;

	private HashMap<String, Typeface> mMireZaFont = new HashMap<String, Typeface>();

	/**
	 * Built on the first call; every later call returns the same instance and so shares one cache.
	 */
	public static FontManager getInstance() {
		if (mInstance == null)
			mInstance = new FontManager();
		return mInstance;
	}

	/**
	 * fontname is both the file path and the cache key; returns null for a null name, a missing
	 * file or a failed load.
	 */
	public Typeface getFontTypeface(String fontname) {
		Typeface typeface = null;

		if (fontname == null)
			return null;

		if (mMireZaFont == null)
			mMireZaFont = new HashMap<String, Typeface>();
		else {
			if (mMireZaFont.containsKey(fontname))
				return mMireZaFont.get(fontname);
		}

		if (isExistFile(fontname)) {
			typeface = createTypeFaceFile(fontname);
			// Only a loaded typeface is cached, so a missing or unreadable file is checked again
			// on every call.
			if (typeface != null) {
				mMireZaFont.put(fontname, typeface);
				return typeface;
			}
		}

		return null;
	}

	private boolean isExistFile(String filename) {
		if (filename == null)
			return false;

		File file = new File(filename);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	private Typeface createTypeFaceFile(String filename) {
		Typeface typeface = null;
		try {
			typeface = Typeface.createFromFile(filename);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return typeface;
	}
}
