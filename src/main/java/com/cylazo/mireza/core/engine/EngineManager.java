/*
 * Wraps the native dictionary engine as a process-wide singleton that keeps one dictionary
 * selected at a time and turns native byte and index results into Java strings and lists. Nearly
 * every public query takes a dbType. When it differs from mDbType, the manager first calls
 * setCurrentDict, which builds an engine entry path, creates the native search engine and opens
 * its database, and only then queries EngineNative with mEngineEntry. Search methods fill one of
 * four ResultWordList objects chosen by getSearchList, while example and spell-check results are
 * read back by index from state kept on the native side.
 */
package com.cylazo.mireza.core.engine;

import android.util.Log;

import com.cylazo.mireza.core.define.EngineDBInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

public class EngineManager {

	public static final int MODEL_TYPE_SAMSUNG = 0;
	public static final int MODEL_TYPE_PANTECH = 1;
	private static final int MAX_KEYWORD_LENGTH = 127;
	private String mEngineEntry = "";
	/**
	 * Starts at 65282, which isValidHandler rejects, so no dictionary counts as selected until a
	 * setCurrentDict call succeeds.
	 */
	private int mDbType = 65282;
	/**
	 * Used only in multi-path mode: the last path that opened a dictionary, tried first on the
	 * next switch.
	 */
	private String mLastDBPath = null;
	/**
	 * Each distinct path that has opened a dictionary in multi-path mode, in the order first seen;
	 * these are tried after mLastDBPath fails.
	 */
	private ArrayList<String> mDBPathList = null;
	/**
	 * Result lists handed out by getSearchList for list types 0 to 3; each is cleared and refilled
	 * in place, never replaced.
	 */
	private ResultWordList mSearchWordList = new ResultWordList();
	private ResultWordList mHyperSearchWordList = new ResultWordList();
	private ResultWordList mHangulroWordList = new ResultWordList();
	/**
	 * Reused by every example search, so a caller still holding it sees its contents replaced by
	 * the next call.
	 */
	private ExamList mExamList = new ExamList();
	private ResultWordList mTotalWordList = new ResultWordList();

	private volatile static EngineManager mInstance = null;

	private EngineManager() {
	}
	
	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the second check inside the lock stops two threads from each creating one.
	 */
	public static EngineManager getInstance() {
		if (mInstance == null) {
			synchronized (EngineManager.class) {
				if (mInstance == null) {
					mInstance = new EngineManager();
					// Seeds an empty path list in multi-path mode; setCurrentDict(int, String)
					// also creates it if it is still null.
					if (EngineDBInfo.MireZa4Setting.useMultiPath() && mInstance.getDBPathList() == null){
						mInstance.setDBPathList(new ArrayList<String>());
					}
				}
			}
		}
		return mInstance;
	}

	/**
	 * Closes the native databases and drops the instance; the next getInstance builds a new
	 * manager with no dictionary selected and empty result lists.
	 */
	public static synchronized void finalizeInstance() {
		if (null != mInstance) {
			EngineManager.getInstance().closeDatabase();
		}
		mInstance = null;
	}

	/**
	 * Returns false when no dictionary has been selected (mDbType negative or still 65282) or no
	 * engine entry exists. After that, dbType 65520 is accepted as is, and any other value is
	 * valid only if setCurrentDict returns 0. That switch changes the current dictionary as a side
	 * effect.
	 */
	public boolean isValidHandler(int dbType) {
		if (mInstance == null) {
			return false;
		} else {
			if (mDbType < 0 || mDbType == 65282) {
				return false;
			}
		}
		if (mEngineEntry == null || mEngineEntry.length() == 0) {
			return false;
		} else if (null == mEngineEntry || mDbType < 0 || mEngineEntry == null) {
			return false;
		}
		if (dbType == 65520) {
			return true;
		} else {
			if (setCurrentDict(dbType) != 0) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Rejects a negative dbType or a null path; dbFileName is handed to the native check without
	 * any test here.
	 */
	public boolean isValidateDatabase(int dbType, String dbPath, String dbFileName) {
		if (0 > dbType || dbPath == null) {
			return false;
		}

		return EngineNative.isValidateDatabase(dbPath, dbFileName);
		
	}
	
	public int getCurrentDbType() {
		return mDbType;
	}

	public int getVersion() {
		return 4;
	}

	/**
	 * Returns 0 when a dictionary opened, 2 when the last attempt to create its engine failed, and
	 * 3 when no path was available. Without multi-path, the path comes from EngineDBInfo for this
	 * dbType. With multi-path, mLastDBPath is tried first, then each remembered path in order
	 * until one returns 0; the result of the last attempt is what comes back.
	 */
	public int setCurrentDict(int dbType) {
		int result = 3;

		if (!EngineDBInfo.MireZa4Setting.useMultiPath()){
			String db_path;
			try {
				db_path = EngineDBInfo.getDBPath(dbType);
				if (db_path == null) {
					return 3;
				}
				// Round-trips the path through UTF-8 bytes; an encoding exception from the named
				// charset maps to result 3.
				byte[] path_byte = db_path.getBytes(Charset.forName("UTF-8"));
				result = setCurrentDict(dbType, new String(path_byte, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				return 3;
			}
		}else {
			// Multi-path mode has no path to try until a setCurrentDict(int, String) call has
			// succeeded, because only that call sets mLastDBPath.
			if (mLastDBPath == null || mLastDBPath.length() <= 0){
				return 3;
			}
			result = setCurrentDict(dbType, mLastDBPath);
			if (result != 0){
				if (mDBPathList == null || mDBPathList.size() <= 0){
					return 3;
				}
				Iterator<String> di = mDBPathList.iterator();
				while(di.hasNext()){
					String path = di.next(); 
					result = setCurrentDict(dbType, path);
					if (result == 0)
						break;
				}
			}
		}
		return result;
	}

	
	/**
	 * On success, makes dbType current and, in multi-path mode, records db_path as mLastDBPath and
	 * adds it to mDBPathList once. A failed engine creation returns 2 and leaves mDbType
	 * unchanged.
	 */
	public int setCurrentDict(int dbType, String db_path) {
		int result = 3;
		if (!createSearchEngine(dbType, db_path)) {
			result = 2;
		} else {
			mDbType = dbType;
			if (EngineDBInfo.MireZa4Setting.useMultiPath()){
				mLastDBPath = db_path;
				if (mDBPathList == null){
					mDBPathList = new ArrayList<String>();
				}
				if (!mDBPathList.contains(mLastDBPath)){
					mDBPathList.add(mLastDBPath);
				}
			}
			result = 0;
		}

		return result;
	}

	/**
	 * Returns false when EngineDBInfo has no dictionary file name for dbType.
	 */
	protected boolean createSearchEngine(int dbType, String db_path) {

		String filename = EngineDBInfo.getDictFilename(dbType);
		if (null == filename) {
			return false;
		}

		return createSearchEngine(dbType, db_path, filename);
	}

	/**
	 * Creates the native engine for the entry path and opens its full database. Returns false on
	 * an empty path or file name, on a nonzero native result, or when opening fails.
	 */
	protected boolean createSearchEngine(int dbType, String db_path, String filename) {
		if (null == db_path || db_path.isEmpty() || (null == filename) || filename.isEmpty()) {
			return false;
		}
		// db_path is joined with no separator, so it must already end in one; for example,
		// "/data/dict/" plus "dictA" gives the entry "/data/dict/dictA/".
		String engine_entry = db_path + filename + File.separator;
		try {
			byte[] entry_byte = engine_entry.getBytes(Charset.forName("UTF-8"));
			engine_entry = new String(entry_byte, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return false;
		}

		// Assigned before the native call, so it keeps this entry even when creation fails, while
		// mDbType changes only after success in setCurrentDict.
		mEngineEntry = engine_entry;
		int ret = EngineNative.createPowerSearch(engine_entry, EngineDBInfo.getLemmaPath(dbType), EngineDBInfo.getICUFilePath(dbType));
		// 10000: ICU initialization failed
		if (ret == 10000) {
			Log.e("MireZa4","ICU init error occur.");
			return false;
		}

		if (ret != 0) {
			Log.e("MireZa4", "createPowerSearch error : " + ret);
			return false;
		}

		if (ret == 0) {
			// A created engine still needs its database opened; on failure, the native error code
			// for this entry is logged.
			if (false == openFullDatabase(engine_entry)) {
				Log.e("MireZa4", "openDatabase error : "
						+ EngineNative.getError(engine_entry));
				return false;
			}
		}

		return (ret == 0);
	}

	/**
	 * The lazy-switch pattern shared by the dbType accessors below: a negative dbType or a failed
	 * switch returns the fallback, here an empty string; otherwise the native query runs against
	 * mEngineEntry.
	 */
	public String getEngineVersion(int dbType) {
		if (dbType < 0) {
			return "";
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return "";
			}
		}

		String version = EngineNative. getEngineVersion(mEngineEntry);

		return version;
	}

	/**
	 * Falls back to -1 on a negative dbType or a failed switch.
	 */
	public int getEngineVersionByNumeric(int dbType) {
		if (dbType < 0) {
			return -1;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return -1;
			}
		}

		int version = EngineNative. getEngineVersionByNumeric(mEngineEntry);

		return version;
	}

	public String getDatabaseVersion(int dbType) {
		if (dbType < 0) {
			return "";
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return "";
			}
		}

			String version = getDatabaseVersion(mEngineEntry);

			return version;
	}

	public String getDatabaseVersion(String engine_entry) {
		return EngineNative. getDatabaseVersion(engine_entry);
	}
			
	public int getDataBaseType(int dbType) {
		if (dbType < 0) {
			return -1;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return -1;
			}
		}

		return getDatabaseType(mEngineEntry);
	}

	private int getDatabaseType(String engineEntry) {
		return EngineNative.getDatabaseType(engineEntry);
	}
	
	public int getContentsVendor(String engineEntry) {
		return EngineNative. getContentsVendor(engineEntry);
	}
	
	/**
	 * The fallback vendor code 17 is returned for a negative dbType or a failed switch.
	 */
	public int getContentsVendor(int dbType) {
		if (dbType < 0) {
			return 17;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return 17;
			}
		}

		int vendor = getContentsVendor(mEngineEntry);

		return vendor;
	}

	public int getContentsType(String engineEntry) {
		return EngineNative. getContentsType(engineEntry);
	}

	
	public int getContentsType(int dbType) {
		if (dbType < 0) {
			return -1;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return -1;
			}
		}

		int type = getContentsType(mEngineEntry);

		return type;
	}
	
	/**
	 * Returns 30 for a negative dbType or a failed switch.
	 */
	public int getEntryLanguage(int dbType) {
		if (dbType < 0) {
			return 30;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return 30;
			}
		}

		int language = getEntryLanguage(mEngineEntry);

		return language;
	}

	public int getEntryLanguage(String engineEntry) {
			return EngineNative.getEntryLanguage(engineEntry);
	}

	/**
	 * Returns null for a negative dbType or a failed switch; otherwise the array comes straight
	 * from native code.
	 */
	public int[] getTranslationLanguages(int dbType) {
		if (dbType < 0) {
			return null;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return null;
			}
		}

		int[] language = getTranslationLanguages(mEngineEntry);

		return language;
	}

	public int[] getTranslationLanguages(String engineEntry) {
		return EngineNative.getTranslationLanguages(engineEntry);
	}
	
    private boolean openFullDatabase(String dbPath){
    	return EngineNative.openFullDatabase(dbPath);
	}
    
	/**
	 * mDbType and mEngineEntry stay as they are, so a later query for the same dbType does not
	 * switch and therefore does not reopen the database.
	 */
	public void closeDatabase(){
		EngineNative.closeAllDatabase();
	}
		

	/**
	 * A negative start position returns "" without switching; a null native result also yields "".
	 */
	public String getMeaning(int dbType, int nStartPos) {
		if (dbType < 0) {
			return "";
		}
		if (nStartPos < 0) {
			return "";
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return "";
			}
		}

			String meaning = "";
			byte[] meab = EngineNative.getMeaning(mEngineEntry, nStartPos);
			if (meab != null) {
				try {
					meaning = new String(meab, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return meaning;
	}

	/**
	 * All three text arguments must be non-null; unlike getMeaning, nStartPos is not range-checked
	 * here.
	 */
	public String getConjugation(int dbType, int nStartPos, String headword, String cpos, String ctag) {

		if (dbType < 0) {
			return "";
		}
		if (headword == null) {
			return "";
		}
		if (cpos == null) {
			return "";
		}
		if (ctag == null) {
			return "";
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return "";
			}
		}

		String conjugation = "";
		try {
			byte[] conjb = EngineNative.getConjugation(mEngineEntry, nStartPos, headword,
					cpos, ctag);
			conjugation = new String(conjb, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return conjugation;
	}

	public String getPreview(int dbType, int nStartPos) {
		if (dbType < 0) {
			return "";
		}
		if (nStartPos < 0) {
			return "";
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return "";
			}
		}

			String preview = "";
			try {
				byte[] pre = EngineNative.getPreview(mEngineEntry, nStartPos);
				preview = new String(pre, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return preview;
	}

	/**
	 * Returns the number of hits and fills list 0 or 3; returns 0 on a negative dbType, a failed
	 * switch or any rejected argument.
	 */
	public int searchWord(int dbType, String query, int maxSize,
			int search_mode, boolean isSorted) {
		if (dbType < 0) {
			return 0;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return 0;
			}
		}

		int found = searchWord(mEngineEntry, query, maxSize, search_mode,
				isSorted);

		return found;
	}

	private int searchWord(String engineEntry, String queryWord, int maxListSize,
			int search_mode, boolean isSorted) {
		if (engineEntry == null) {
			return 0;
		}
		if (queryWord == null) {
			return 0;
		}
		if (maxListSize < 0) {
			return 0;
		}
		// only the normal (0) and total (3) lists are searched here
		if (!(search_mode == 0 || search_mode == 3)) {
			return 0;
		}

		// The cut counts UTF-16 chars; a 200-char query keeps its first 127.
		if (MAX_KEYWORD_LENGTH < queryWord.length()) {
			queryWord = queryWord.substring(0, MAX_KEYWORD_LENGTH);
		}

		// Only modes 0 and 3 get past the check above, so the list type always equals search_mode.
		int listType = 0;
		if (search_mode == 3) {
			listType = 3;
		}

		// The list is tagged before the native search, so its dbType names the dictionary its hits
		// came from.
		getSearchList(listType).setDbType(mDbType);
		int result_count = EngineNative.getSearchList(engineEntry, queryWord,
				maxListSize, listType, isSorted);
		// With no hits, updateList is not called, so the list keeps its previous contents.
		if (result_count > 0) {
			updateList(result_count, listType, false);
		} 

		return result_count;
	}

	public int extendSearchWord(int dbType, String query, int maxSize,
			boolean isSorted) {
		if (dbType < 0) {
			return 0;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return 0;
			}
		}

		int found = extendSearchWord(mEngineEntry, query, maxSize, isSorted);
		
		return found;
	}

	/**
	 * Applies the same checks and 127-char cut as searchWord, but always fills list 1 from the
	 * native extended search.
	 */
	private int extendSearchWord(String engineEntry, String exKeyword, int entrySize,
			boolean isSorted) {
		if (engineEntry == null) {
			return 0;
		}
		if (exKeyword == null) {
			return 0;
		}
		if (entrySize < 0) {
			return 0;
		}
		
		if( MAX_KEYWORD_LENGTH < exKeyword.length() ) {
			exKeyword = exKeyword.substring(0, MAX_KEYWORD_LENGTH);
		}
		
		getSearchList(1).setDbType(mDbType);
		int result_count = EngineNative.getExtendList(engineEntry, exKeyword,
				entrySize);
		if (result_count > 0) {
			updateList(result_count, 1, false);
		}
		return result_count;
	}

	/**
	 * Rebuilds the list from the native results of the last search of this type: for each index
	 * below size, it reads the preview, head number and coordinates with the index-based native
	 * getters. Passing isHangulro true skips the clear and appends instead; all three callers here
	 * pass false.
	 */
	private void updateList(int size, int listType, boolean isHangulro) {
		if (!isHangulro) {
			clearSearchlList(listType);
		}
		if (size > 0) {
			String preview = "";
			for (int i = 0; i < size; i++) {
				try {
					byte[] pre = EngineNative.getPreview(listType, i);
					preview = new String(pre, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				int headNo = EngineNative.getHeadNo(listType, i);
				int[] coordinates = EngineNative.getCoordList(listType, i);
				getSearchList(listType).addWordItem(headNo, coordinates, preview);
			}
		}
	}

	/**
	 * Any other list type returns null.
	 */
	public ResultWordList getSearchList(int listType) {
		
		// 0: normal, 1: extended, 2: hangulro, 3: total
		switch (listType) {
		case 0:
			return mSearchWordList;
		case 1:
			return mHyperSearchWordList;
		case 2:
			return mHangulroWordList;
		case 3:
			return mTotalWordList;
		}

		return null;
	}

	private void clearSearchlList(int listType) {
		ResultWordList resultList = getSearchList(listType);
		resultList.clearWordList();
}

	/**
	 * Returns null on a null keyword, a negative dbType or maxSize, or a failed switch.
	 */
	public ExamList getExamListbyKeyword(int dbType, String keyword, int maxSize,
			boolean isSort) {
		if (null == keyword) {
			return null;
		}

		if (dbType < 0) {
			return null;
		}
		if (maxSize < 0) {
			return null;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return null;
			}
		}
		
		ExamList resultExamList = getExamListbyKeyword(mEngineEntry, keyword, maxSize,
				isSort);

		return resultExamList; 
	}
	
	/**
	 * Clears the shared mExamList, runs the native keyword search, then reads each example's text
	 * and number by index and returns that same list object. The lock guards only the creation of
	 * the list.
	 */
	public ExamList getExamListbyKeyword(String engineEntry, String keyword, int maxSize,
			boolean isSort) {
		synchronized (EngineManager.class) {
			if (mExamList == null)
				mExamList = new ExamList();
		}

		// Applies the same 127-char cap as the word searches.
		if( MAX_KEYWORD_LENGTH < keyword.length() ) {
			keyword = keyword.substring(0, MAX_KEYWORD_LENGTH);
		}
		
		mExamList.clearList();
		
		String example = "";

		int size = EngineNative.getExamListbyKeyword(engineEntry,
                                                     keyword, maxSize, isSort);

		// A size of zero or less leaves the list empty, since it was cleared above.
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				try {
					byte[] exba = EngineNative.getExample(i);
					example = new String(exba, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				int num = EngineNative.getExamNum(i);
				
				mExamList.addExamItem(num, example);
			}
		}
		
		return mExamList;
	}

	/**
	 * Returns -1 on a negative dbType or a failed switch; nPosIndex is passed through unchecked.
	 */
	public int getWordmap(int dbType, int nPosIndex) {
		if (dbType < 0) {
			return -1;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return -1;
			}
		}
		return EngineNative.getWordmap(mEngineEntry, nPosIndex);
	}

	public int getHeadType(int dbType, int nPosIndex) {
		if (dbType < 0) {
			return -1;
		}
		if (nPosIndex < 0) {
			return -1;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return -1;
			}
		}

		return EngineNative.getType(mEngineEntry, nPosIndex);
	}
	
	public int getHeadwordId(int dbType, int nPosIndex) {
		if (dbType < 0) {
			return -1;
		}
		if (nPosIndex < 0) {
			return -1;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return -1;
			}
		}
		
		
		return EngineNative.getHeadwordId(mEngineEntry, nPosIndex);
	}
	
	/**
	 * Returns -1 on a negative dbType or a null array. The array needs at least three elements, in
	 * the order getEntryId produces.
	 */
	public int getUniqueId(int dbType, int[] entryId) {
		if (dbType < 0) {
			return -1;
		}
		if (entryId == null) {
			return -1;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return -1;
			}
		}

		// entryId holds db number, class number and head number
		return EngineNative.getUniqueId(mEngineEntry, entryId[0], entryId[1], entryId[2]);
	}
	
	public boolean hasUniqueId(int dbType, int nPosIndex) {
		if (dbType < 0) {
			return false;
		}
		if (nPosIndex < 0) {
			return false;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return false;
			}
		}

		return EngineNative.hasUniqueId(mEngineEntry, nPosIndex);
	}

	/**
	 * The native result is text of three '|'-separated integers; "12|3|456" becomes {12, 3, 456}.
	 * Any other part count returns null, and a non-numeric part throws NumberFormatException,
	 * which is not caught here.
	 */
	public int[] getEntryId(int dbType, int nPosIndex) {
		if (dbType < 0) {
			return null;
		}
		if (nPosIndex < 0) {
			return null;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return null;
			}
		}

		String entryInfoStr = "";
		String[] entryInfo = null;
		try {
			byte[] Herftypeb = EngineNative.getEntryId(mEngineEntry, nPosIndex);
			entryInfoStr = new String(Herftypeb, "utf-8");
			entryInfo = entryInfoStr.split("\\|");

			if (entryInfo != null && entryInfo.length == 3) {
				return new int[] { Integer.parseInt(entryInfo[0]),
						Integer.parseInt(entryInfo[1]),
						Integer.parseInt(entryInfo[2]) };
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Returns the engine's normalized form of word decoded as UTF-8, or "" on bad input, a failed
	 * switch or a null native result.
	 */
	public String getNormalizedText(int dbType, String word) {
		if (dbType < 0) {
			return "";
		}
		if (word == null) {
			return "";
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return "";
			}
		}

		byte[] normalized_word = EngineNative.normalize(mEngineEntry, word);
    	String normalized = "";
		if (normalized_word != null) {
			try {
				normalized = new String(normalized_word, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return normalized;
	}

	/**
	 * Returns -1 on a negative dbType or a failed switch; otherwise the native error code for the
	 * current entry.
	 */
	public int getError(int dbType) {
		if (dbType < 0) {
			return -1;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return -1;
			}
		}

		return EngineNative.getError(mEngineEntry);
	}

	/**
	 * Returns 3 for an empty path, a negative limit or a path that does not exist; otherwise the
	 * native init result. The spell-check calls take no engine entry, so they work on state the
	 * native side keeps between init, search and close.
	 */
	public int initSpellcheck(String engineEntry, int limit) {
		if (engineEntry == null || engineEntry.length() == 0 || limit < 0) {
			return 3;
		}
		File f = new File(engineEntry);
		if (false == f.exists()) {
			return 3;
		}
		return EngineNative.spellCheckInit(engineEntry, limit);
	}

	public int closeSpellcheck() {
		return EngineNative.spellCheckTerm();
	}

	/**
	 * Returns 3 for an empty word or a negative type; results are then read with
	 * getSpellcheckResultSize and getSpellcheckWord.
	 */
	public int searchSpellcheck(String srchWord, int searchType) {
		if (srchWord == null || srchWord.length() == 0 || searchType < 0) {
			return 3;
		}
		return EngineNative.spellCheckSearch(srchWord, searchType);
	}

	public int getSpellcheckResultSize() {
		return EngineNative.getSpellCheckResultNum();
	}

	/**
	 * Returns "" for a negative index, a null native result or a decoding failure.
	 */
	public String getSpellcheckWord(int index) {
		if (index < 0) {
			return "";
		}
		byte[] spellchar_Arry = EngineNative.getSpellCheckWord(index);
		String spellchar = "";

		if (spellchar_Arry != null) {
			try {
				spellchar = new String(spellchar_Arry, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				spellchar = "";
			}
		}

		return spellchar;
	}

	/**
	 * After a switch, mDbType equals dbType, so the getEntryLanguage(dbType) call inside the
	 * native argument list does not switch again; partial matching is always requested.
	 */
	public boolean searchHangulro(int dbType, String searchKey) {
		if (dbType < 0) {
			return false;
		}
		if (searchKey == null) {
			return false;
		}
		if (mDbType != dbType) {
			int set_result = setCurrentDict(dbType);
			if (set_result != 0) {
				return false;
			}
		}

		return EngineNative.searchHangulro(mEngineEntry, searchKey, true, getEntryLanguage(dbType));

	}

	/**
	 * Reads the last Hangulro search's results into list 2, tagged with the current dictionary; as
	 * with the other searches, a count of zero or less keeps the old contents.
	 */
	public int getHangulroList(int offset) {
		getSearchList(2).setDbType(mDbType);
		int result_count = EngineNative.getHangulroList(offset);
		if (result_count > 0) {
			updateList(result_count, 2, false);
		}
		return result_count;
	}
	
	public int getHangulroError(int source) {
		return EngineNative.getHangulroError(source);
	}

	private ArrayList<String> getDBPathList() {
		return mDBPathList;
	}

	private void setDBPathList(ArrayList<String> mDBPathList) {
		this.mDBPathList = mDBPathList;
	}

}
