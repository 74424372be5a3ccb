package com.cylazo.mireza.engine;

import com.cylazo.mireza.core.define.EngineDBInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * Word order of the 3.0 dictionaries that ship an ICU ordering file (1303 simplified Chinese by
 * pinyin, 1309 traditional Chinese). The file, found beside the dictionary, holds collation rules;
 * without a readable file the locale's own order is used. The native engine calls back into
 * DictUtils.ICU_CompareString, which compares through here.
 */
public class ICUCollator {

	private static ICUCollator mInstance = null;

	private Collator mCollator = null;
	private int mDbType = -1;

	public static boolean isUsableICU(int dbType) {
		return getLocale(dbType) != null;
	}

	public static synchronized ICUCollator getInstance() {
		if (mInstance == null) {
			mInstance = new ICUCollator();
		}
		return mInstance;
	}

	private static Locale getLocale(int dbType) {
		if (dbType == 1303) {
			return Locale.SIMPLIFIED_CHINESE;
		} else if (dbType == 1309) {
			return Locale.TRADITIONAL_CHINESE;
		}
		return null;
	}

	/**
	 * Loads the order of dbType once; a later call for the same type keeps the loaded collator.
	 */
	public synchronized void initialize(int dbType) {
		Locale locale = getLocale(dbType);
		if (locale == null || (mDbType == dbType && mCollator != null)) {
			return;
		}

		Collator collator = null;
		String rules = readRules(dbType);
		if (rules != null) {
			try {
				collator = new RuleBasedCollator(rules);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (collator == null) {
			collator = Collator.getInstance(locale);
		}
		mCollator = collator;
		mDbType = dbType;
	}

	private static String readRules(int dbType) {
		String path = EngineDBInfo.getDBPath(dbType);
		String name = EngineDBInfo.getICUFilePath(dbType);
		if (path == null || name == null || name.isEmpty()) {
			return null;
		}

		File file = new File(path + name);
		if (!file.isFile()) {
			return null;
		}

		byte[] buffer = new byte[(int) file.length()];
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			int read = 0;
			while (read < buffer.length) {
				int n = is.read(buffer, read, buffer.length - read);
				if (n < 0) break;
				read += n;
			}
			return new String(buffer, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Compares in the order of dbType, loading it first when another type is loaded. Types
	 * without an ICU order compare by code point.
	 */
	public synchronized int compareTo(int dbType, String str1, String str2) {
		if (!isUsableICU(dbType)) {
			return str1.compareTo(str2);
		}
		initialize(dbType);

		StringKey key1 = new StringKey(str1, mCollator.getCollationKey(str1));
		StringKey key2 = new StringKey(str2, mCollator.getCollationKey(str2));
		return key1.compareTo(key2);
	}
}
