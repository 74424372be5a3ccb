/*
 * Declares the JNI bridge to the native dictionary engine as static native methods with no Java
 * state. Methods that take an engine base or file path address the engine built for that entry
 * path. Those that take only a type, source or index read results left by the last native search
 * of that kind. Text mostly comes back as byte arrays, which EngineManager decodes as UTF-8.
 */
package com.cylazo.mireza.core.engine;

public class EngineNative {

	public static native int getJNIVersion(int what);

	/**
	 * Returns 0 on success; EngineManager treats 10000 as an ICU initialization failure and any
	 * other nonzero value as an error.
	 */
	public static native int createPowerSearch(String enginepath,
			String paramsDirPath, String icuPath);

	public static native String getEngineVersion(String enginebase);

	public static native int getEngineVersionByNumeric(String enginebase);

	public static native String getDatabaseVersion(String enginebase);

	public static native int getDatabaseType(String enginebase);

	public static native int getContentsVendor(String filepath);

	public static native int getContentsType(String filepath);

	public static native int getEntryLanguage(String filepath);

	public static native int[] getTranslationLanguages(String filepath);
	
	public static native boolean closeDatabase(String filepath);
	
	public static native boolean isOpenedDatabase(String filepath);
	
	public static native boolean openFullDatabase(String filepath);
	
	public static native boolean isValidateDatabase(String dbPath, String dbFileName);
	
	public static native boolean closeAllDatabase();
	
	public static native boolean openLiteDatabase(String filename);

	public static native byte[] getMeaning(String enginebase, int keynumber);

	public static native byte[] getConjugation(String enginebase, int entryID,
			String word, String cpos, String ctag);
	
	/**
	 * Returns text of three '|'-separated integers, which EngineManager splits into an int array.
	 */
	public static native byte[] getEntryId(String enginebase, int keynumber);

	public static native byte[] getPreview(String enginebase, int keynumber);

	/**
	 * EngineManager passes list type 0 or 3 and its isSorted flag as the last argument, then reads
	 * hits with getHeadNo, getPreview(int, int) and getCoordList.
	 */
	public static native int getSearchList(String enginebase, String keyword,
			int maxListSize, int type, boolean withCoordSize);

	public static native int getExtendList(String enginebase, String keyword,
			int nEntrySize);

	public static native int getHeadNo(int type, int listindex);

	public static native int getHeadwordId(String enginebase, int position);
	
	public static native int getUniqueId(String enginebase, int dbCode, int classCode, int wordNo);

	public static native byte[] getPreview(int source, int genum);

	public static native int[] getCoordList(int source, int index);

	public static native int[] getEntry(int source, int index);

	/**
	 * Read by position after getExamListbyKeyword; EngineManager passes the loop index to both
	 * this method and getExamNum.
	 */
	public static native byte[] getExample(int examnum);

	public static native int getExamNum(int source);

	public static native int getExamListbyKeyword(String filepath,
			String keyword, int entrysize, boolean isSort);

	public static native int getWordmap(String enginebase, int offset);

	public static native int getType(String enginebase, int genum);

	public static native boolean hasUniqueId(String engineEntry, int genum);

	public static native byte[] normalize(String enginebase, String query);

	public static native int getError(String enginebase);

	/**
	 * The spell-check functions take no engine entry; init, search, result reads and term share
	 * native state.
	 */
	public static native int spellCheckInit(String filename, int ncap);

	public static native int spellCheckTerm();

	public static native int spellCheckSearch(String s, int nSearchType);

	public static native int getSpellCheckResultNum();

	public static native byte[] getSpellCheckWord(int id);

	/**
	 * Results are read afterwards through getHangulroList, which EngineManager copies into result
	 * list 2.
	 */
	public static native boolean searchHangulro(String engineEntry,
			String searchKey, boolean isPartialType, int entryLanguage);

	public static native int getHangulroList(int result);

	public static native String[] getHangulroStringList(int low_index,
			int high_index);

	public static native int getHangulroError(int source);

	public static native int compare(String word1, String word2, String clocal);

	public static native int verifyServiceKey(String key1, String key2);

}
