package com.cylazo.mireza.core.define;

import android.util.Log;
import android.util.SparseArray;

/**
 * EngineDBInfo engType
 * <ul>
 * <li>ENGINE3_TYPE
 * <li>ENGINE4_TYPE
 * <li>UNDEFINED_ENGINE_TYPE
 */
public class EngineDBInfo {
	/**
	 * UNDEFINED_ENGINE_TYPE (0) is also what getEngineType(int) returns for an unregistered
	 * dictId.
	 */
	public static final int UNDEFINED_ENGINE_TYPE = 0;
	public static final int ENGINE3_TYPE = 3;
	public static final int ENGINE4_TYPE = 4;

	private int mEngineType = UNDEFINED_ENGINE_TYPE;
	private String mDBPath = null;
	private String mSearchFileName = null;
	private String mLemmaPath = null;
	private String mICUDBPath = null;

	/**
	 * Static registry keyed by dictId. Entries stay until clearEngineDBInfo() runs and are shared
	 * by every caller in the process.
	 */
	private static final SparseArray<EngineDBInfo> DBINFOLIST = new SparseArray<EngineDBInfo>();

	private EngineDBInfo(int engType, String dbPath, String dictFileName, String lemmaPath, String ICUDBPath) {
		this.mEngineType = engType;
		this.mDBPath = dbPath;
		this.mSearchFileName = dictFileName;
		this.mLemmaPath = lemmaPath;
		this.mICUDBPath = ICUDBPath;
	}

	public String getDBPath() {
		return mDBPath;
	}

	public String getDictFilename() {
		return mSearchFileName;
	}

	public String getLemmaPath() {
		return mLemmaPath;
	}

	public int getEngineType() {
		return mEngineType;
	}

	public String getICUFilePath() {
		return mICUDBPath;
	}

	public static void addEngineDBInfo(int dictId, int engineType, String dbPath, String searchFileName,
			String lemmaPath, String ICUDBPath) {
		EngineDBInfo engDBInfo = new EngineDBInfo(engineType, dbPath, searchFileName, lemmaPath, ICUDBPath);
		// SparseArray.append behaves like put when dictId is not above every existing key, so
		// registering the same dictId again replaces the earlier entry.
		DBINFOLIST.append(dictId, engDBInfo);
	}

	public static void clearEngineDBInfo() {
		DBINFOLIST.clear();
	}

	/**
	 * Returns null for an unregistered dictId, as do the dictionary file name and lemma path
	 * lookups below.
	 */
	public static String getDBPath(int dictId) {
		EngineDBInfo tempEngInfo = null;
		tempEngInfo = DBINFOLIST.get(dictId);
		if (null != tempEngInfo) {
			return tempEngInfo.getDBPath();
		}
		return null;
	}

	public static String getDictFilename(int dictId) {
		EngineDBInfo tempEngInfo = DBINFOLIST.get(dictId);
		if (null != tempEngInfo) {
			return tempEngInfo.getDictFilename();
		}
		return null;
	}

	public static String getLemmaPath(int dictId) {
		EngineDBInfo tempEngInfo = DBINFOLIST.get(dictId);
		if (null != tempEngInfo) {
			return tempEngInfo.getLemmaPath();
		}
		return null;
	}

	public static int getEngineType(int dictId) {
		EngineDBInfo tempEngInfo = DBINFOLIST.get(dictId);
		if (null != tempEngInfo) {
			return tempEngInfo.getEngineType();
		}
		return UNDEFINED_ENGINE_TYPE;
	}

	public static String getICUFilePath(int dictId) {
		EngineDBInfo tempEngInfo = DBINFOLIST.get(dictId);
		if (null != tempEngInfo) {
			return tempEngInfo.getICUFilePath();
		}
		// An unregistered dictId yields an empty string here, not null as in the other path
		// getters.
		return "";
	}

	/**
	 * The two flags below stay false until their setters run.
	 */
	public static class MireZa4Setting {
		private static boolean mUseMultiPath;
		private static boolean mUseLemma;
		private static String mLibName;
		private static String mLzmaLibName;
		private static String mStlPortName;
		private static String mLevelLibName;
		private static String mLemmaJmaName;
		private static String mLemmaNltkName;
		private static String mLemmaLibName;
		private static String mIcuLibName;
		private static String mComparatorLibName;
		private static String mCryptoLibName;
		private static String mCmphLibName;
		private static String mHuffmanLibName;
		
		public static void setLibName(String strLibName, String strLzmaLibName, String strStlPortName, String strLevelLibName, String strLemmaJmaLibName, String strLemmaNltkName, String strLemmaLibName, String strIcuLibName, String strComparatorLibName, String strCryptoLibName, String strCmphLibName, String strHuffmanLibName) {
			mLibName = strLibName;
			mLzmaLibName = strLzmaLibName;
			mStlPortName = strStlPortName;
			mLevelLibName = strLevelLibName;
			mLemmaJmaName = strLemmaJmaLibName;
			mLemmaNltkName = strLemmaNltkName;
			mLemmaLibName = strLemmaLibName;
			mIcuLibName = strIcuLibName;
			mComparatorLibName = strComparatorLibName;
			mCryptoLibName = strCryptoLibName;
			mCmphLibName = strCmphLibName;
			mHuffmanLibName = strHuffmanLibName;
			// Loading happens at once, so every name must be given in this same call. A failed
			// load is only logged and never reaches the caller.
			loadLibrary();
		}

		/**
		 * Each library before the last block is tried on its own, in the order listed. One missing
		 * library is logged and the rest still load.
		 */
		private static void loadLibrary() {
			try {
				Log.i("JNI", "Trying to load " + mHuffmanLibName);
				System.loadLibrary(mHuffmanLibName);
			} catch (UnsatisfiedLinkError ule) {
				Log.e("JNI", "Warning: Could not load " + mHuffmanLibName);
			}
			try {
				Log.i("JNI", "Trying to load " + mCmphLibName);
				System.loadLibrary(mCmphLibName);
			} catch (UnsatisfiedLinkError ule) {
				Log.e("JNI", "Warning: Could not load " + mCmphLibName);
			}
			try {
				Log.i("JNI", "Trying to load " + mLzmaLibName);
				System.loadLibrary(mLzmaLibName);
			} catch (UnsatisfiedLinkError ule) {
				Log.e("JNI", "Warning: Could not load " + mLzmaLibName);
			}
			try {
				Log.i("JNI", "Trying to load " + mStlPortName);
				System.loadLibrary(mStlPortName);
			} catch (UnsatisfiedLinkError ule) {
				Log.e("JNI", "Warning: Could not load " + mStlPortName);
			}
			try {
				Log.i("JNI", "Trying to load " + mIcuLibName);
				System.loadLibrary(mIcuLibName);
			} catch (UnsatisfiedLinkError ule) {
				Log.e("JNI", "Warning: Could not load " + mIcuLibName);
			}
			try {
				Log.i("JNI", "Trying to load " + mComparatorLibName);
				System.loadLibrary(mComparatorLibName);
			} catch (UnsatisfiedLinkError ule) {
				Log.e("JNI", "Warning: Could not load " + mComparatorLibName);
			}
			// These six load as a group: the first failure skips the remaining loads in the block
			// and logs a single warning.
			try {
				Log.i("JNI", "Trying to load " + mLemmaJmaName);
				System.loadLibrary(mLemmaJmaName);
				Log.i("JNI", "Trying to load " + mLemmaNltkName);
				System.loadLibrary(mLemmaNltkName);
				Log.i("JNI", "Trying to load " + mLemmaLibName);
				System.loadLibrary(mLemmaLibName);
				Log.i("JNI", "Trying to load " + mLevelLibName);
				System.loadLibrary(mLevelLibName);
				Log.i("JNI", "Trying to load " + mLibName);
				System.loadLibrary(mLibName);
				Log.i("JNI", "Trying to load " + mCryptoLibName);
				System.loadLibrary(mCryptoLibName);
			} catch (UnsatisfiedLinkError ule) {
				Log.e("JNI", "Warning: Could not load " + mLibName);
			}
		}

		public static void setUseMultiPath(boolean isMultiPath) {
			mUseMultiPath = isMultiPath;
		}

		public static void setUseLemma(boolean isUse) {
			mUseLemma = isUse;
		}
		
		public static boolean useMultiPath() {
			return mUseMultiPath;
		}

		public static boolean useLemma() {
			return mUseLemma;
		}
	}

	public static class MireZa3Setting {
		private static String mLibName;

		public static void setLibName(String strLibName) {
			mLibName = strLibName;
			// Loads at once. A missing library is only logged, and getLibName() still returns the
			// stored name afterwards.
			loadLibrary();
		}

		private static void loadLibrary() {
			try {
				Log.i("JNI", "Trying to load " + getLibName());
				System.loadLibrary(getLibName());
			} catch (UnsatisfiedLinkError ule) {
				Log.e("JNI", "Warning: Could not load " + getLibName());
			}
		}
		
		public static String getLibName() {
			return mLibName;
		}
	}
}
