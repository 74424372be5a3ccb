package com.cylazo.mireza.wrapper.engine;

import android.text.Spannable;

import com.cylazo.mireza.core.engine.ExamList;
import com.cylazo.mireza.core.engine.ResultWordList;

/**
 * Implemented by EngineManagerWrapper and by the per-engine managers it loads, so every call names
 * its dbType and the wrapper can choose the engine again on each call.
 */
public interface EngineManagerInterface {
    /**
     * The wrapper returns this from int-valued methods when dbType maps to no loaded engine or
     * that engine's setCurrentDbType(dbType) does not return 0.
     */
    public static final int	ENGINE_SWITCH_FAIL			= -100;
    /**
     * Equal to the -1 that EngineManagerWrapper.setThemeTextView returns when no 3rd-engine
     * manager was loaded.
     */
    public static final int	ENGINE_NONE_ACTION_CODE		= -1;
    public static final int	ENGINE_MALFUNCTION_NULL		= -1000;
    
    /**
     * String counterparts of the codes above; the wrapper returns ENGINE_SWITCH_FAIL_STR from
     * String methods when no engine could be selected for dbType.
     */
    public static final String ENGINE_SWITCH_FAIL_STR = "";
    public static final String ENGINE_NONE_ACTION_TEXT = "";
    public static final String ENGINE_MALFUNCTION_STR_NULL = "";
    /**
     * The wrapper's getMeaningCommon returns INVALID_PARAM, not ENGINE_SWITCH_FAIL_STR, when
     * dbType cannot be selected.
     */
    public static final String INVALID_PARAM = "";
	
	/**
	 * Same value as ENGINE_NONE_ACTION_CODE (-1), so the two cannot be told apart by comparison.
	 */
	public static final int INVALID_PARAM_NUM = ENGINE_NONE_ACTION_CODE;
	/**
	 * The wrapper's search methods clamp every count of 0 or less to this value, so a result of 0
	 * covers both "no hits" and an engine error.
	 */
	public static final int SEARCH_LIST_EMPTY = 0;
	
    /**
     * Retrieve a current database type
	 * @return database type including language and engine information.
	 */
	public int getCurrentDbType();
	
	/** 
	 * Reset engine resource
	 * @param dbType database type including language and engine information. The language and engine number information follows MirezaTypes of MirezaDefineExternal.
	 * @return If operation is successful, return 0, otherwise return error code of given range on MIREZA_ERROR_BASE.
	 */
	public int setCurrentDbType(int dbType);
	/** 
	 * Set engine version string. 
	 * @param  dbType		database type including language and engine information. The language and engine number information follows MirezaTypes of MirezaDefineExternal.
	 * @param  versionStr 	version string of search engine.
	 */
	public int setCurrentDbType(int dbType, String versionStr);
	/**
	 * Checks for validation of the instance 
	 * @param dbType	code of language and engine.
	 * @return true for verification, and false for falsification. 
	 */
	public boolean isValidInstance(int dbType);
	/**
	 * Checks for validation of the database file
	 * @param dbType		code of language and engine.
	 * @param filePath	database file path of fullname. (e.g. "/sdcard/xxx.apk") 
	 * @param passWord	password.  
	 * @return true for verification, and false for falsification. 
	 */
	public boolean isValidateDatabase(int dbType, String filePath, String passWord);

	/** 
	 * Returns version string of search engine. 
	 * @param  dbType 	code of language and engine.
	 * @return Version string
	 */
	public String getEngineVersion(int dbType);
	/**
	 * Returns a engine type.
	 * @param dbType	database code including language and engine information.
	 * @return engine type. If operation failed, return engine error code.
	 */
	public int getEngineType(int dbType);
	
	/**
	 * Close instance of every language.
	 */
	public void closeDatabase();
	
	/**
	 * Returns DicVendor.
	 * @param dbType	database code including language and engine information.
	 * @return DicVendor. If operation failed, return engine error code.
	 */
	public int getContentsVendor(int dbType);
	
	/**
	 * Return status code of internal search result.
	 * @param dbType database code including language and engine information.
	 * @return error code.
	 */
	public int getError(int dbType);
	

	// Search API
	/**
	 * Search used to find the headword.
	 * @param	dbType		database code including language and engine information.
	 * @param	keyword	    search word
	 * @param	startPos	start position of list.
	 * @param	wordCount	number of returning words.
	 * @param	bMoveStart  (If "1", save move or if "0", move to first search keyword.)
	 * @return search result word's count.
	 */
	public int searchWord(int dbType, String keyword, int startPos, int wordCount, boolean bMoveStart);
	/**
	 * Search used to find the headword.
	 * @param	dbType		database code including language and engine information.
	 * @param	keyword	    search word
	 * @param	offset	  	headword(entryiterator index) offset that is to be moved on the basis of search result.
	 * @param	wordCount	number of returning words.
	 * @param	bMoveStart  (If "1", save move or if "0", move to first search keyword.)
	 * @param   bForceReverse  (If "1", search target as reverse mode or "0", normal)
	 * @return search result word's count.
	 */
	public int searchWord(int dbType, String keyword, int offset, int wordCount, boolean bMoveStart, boolean bForceReverse);

	/**
	 * Move entry iterator below the current cursor. <br>
	 * This function determines to move next word or next pattern word. It is depending on previous searchword's result.<br>
	 * Set entry iterator as the last entry and get returned result, if the search is successful, it is set as a first time it used.
	 * @param	dbType database code including language and engine information.
	 * @param	keyword	    search word
	 * @param	offset	  	headword(entryiterator index) offset that is to be moved on the basis of search result.
	 * @param	wordCount	number of returning words.
	 * @param	bMoveStart  (If "1", save move or if "0", move to first search keyword.)
	 * @return	list count of search success.
	 */
	public int totalSearchWord(int dbType, String keyword, int offset, int wordCount, boolean bMoveStart);
	
	/**
	 * Search used to find the headword.
	 * @param	dbType		database code including language and engine information.
	 * @param	keyword	    search word
	 * @param	offset	  	headword(entryiterator index) offset that is to be moved on the basis of search result.
	 * @param	bMoveStart  (If "1", save move or if "0", move to first search keyword.)
	 */
	public int extendSearchWord(int dbType, String keyword, int offset, boolean bMoveStart);
	
	/**
	 * Return to the search result of SearchWord function and get ID of Entry and Lang selected by user. If user select the word preanalyzer list, returns ID of word, not entry.<br>
	 * @param dbType			database code including language and engine information.
	 * @param searchUnitIds	this value is unique ID of entry or word. If it is the word preanalyzer list, it is word ID, or else it is entry ID.
	 */
	public int getUniqueId(int dbType, int[] searchUnitIds);
	
	/**
	 * Returns convert word check in search word
	 * @param dbType		database code including language and engine information.
	 * @param uniqueId		uniqueId to search
	 * @return	If searched, true; if not searched false.
	 */
	public boolean hasUniqueId(int dbType, int uniqueId);
	
	/**
	 * Returns indicating whether headword type is basic or variant. 
	 * @param dbType		database code including language and engine information.
	 * @param entryId	Entry ID
	 * @return [error] In case of error, return engine error code.<br>
	 *         [normal] entry type in case of normal db operation.
	 */
	public int getHeadType(int dbType, int entryId);
	
	/**
	 * Returns Headword ID from entry ID.
	 * @param dbType	database code including language and engine information.
	 * @param entryId	Entry ID
	 * @return	HeadwordId, In case of error, return engine error code.
	 */
	public int getHeadwordId(int dbType, int entryId);
	
	/**
	 * Returns entry IDs including current headword.
	 * @param dbType database code including language and engine information.
	 * @param headwordId headword id
	 * @return allEntryId	entry id list
	 */
	public int[]	getEntryId(int dbType, int headwordId);
	
	/**
	 * Returns word map for console.
	 * @param dbType		database code including language and engine information.
	 * @param headId		Entry ID
	 * @return Wordmap contents or error (In case of error, return engine error code.)
	 */
	public int getWordmap(int dbType, int headId);

	/**
	 * Return a database contents type. <br>
	 * Database contents type is represented as Bitwise OR with predefined DICCONTENTS_* value.
	 * @param dbType		database code including language and engine information.
	 * @return contents  	(ex. (CONTENTS_SEARCH_FUNC | CONTENTS_WORDMAP)=0x03)
	 */
	public int getContentsType(int dbType);

	/**
	 * Return type of the database.
	 * @param dbType 	database code including language and engine information.
	 * @return dicType	4 byte word consists of information for DictionaryType(2 byte), and SubType(2byte).
	 */
	public int getDataBaseType(int dbType);

	/**
	 * Returns database version as simple string type. <br>
	 * @param dbType 	database code including language and engine information.
	 * @return database version string
	 */
	public String getDatabaseVersion(int dbType);
	
	/**
	 * Returns the byte order version of search engine. <br>
	 * @param dbType 	code of language and engine.
	 * @return version info(value's highest byte:maj. version, next byte:min. version, next byte:rev.ver, lowest byte:extra info)
	 */
	public int getEngineVersionByNumeric(int dbType);
	
	/**
	 * Return the entry language.
	 * @param dbType	database code including language and engine information.
	 * @return Language Code. If operation failed, return engine error code.
	 */
	public int getEntryLanguage(int dbType);
	
	/**
	 * Returns the example list for the given keyword.
	 * @param dbType	database code including language and engine information.
	 * @param keyword	search word
	 * @param startId		entry ID to specify example list
	 * @param bMoveStart  (If "1", save move or if "0", move to first search keyword.)
	 * @return ExampleList
	 */
	public ExamList getExamListbyKeyword(int dbType, String keyword, int startId, boolean bMoveStart);
	
	/**
	 * initialize spell checker. <br>
	 * This function should be called before opening spell checker.
	 * @param dbType	database code including language and engine information.
	 * @param filename
	 * @param fileVersion
	 * @return SPELLCHECK_DB_OPEN_SUCCESS on success.
	 */
	public int initSpellcheck(int dbType, String filename, int fileVersion);
	/**
	 * This function closes the spell checking module.
	 * @param dbType database code including language and engine information.
	 * @return Success(true), Fail(false)
	 */
	public boolean closeSpellcheck(int dbType);
	/**
	 * search spell checking. 
	 * @param dbType database code
	 * @return success? 0 : -1;
	 */
	public int searchSpellcheck(int dbType, String keyword, int nLimitCand);
	/**
	 * Get the number of Spell Check results.
	 * @param dbType database code including language and engine information.
	 * @return Spell Check results count.
	 */
	public int getSpellcheckResultSize(int dbType);
	/**
	 * Get the spell check result words in the word list.
	 * @param dbType database code including language and engine information.
	 * @param	nIdx get this string on index position.
	 * @return spell check word
	 */
	public String getSpellcheckWord(int dbType, int nIdx);
	
	/**
	 * Returns the conjugation result.
	 * @param dbType database code including language and engine information.
	 * @param conjIdx
	 * @param keyword search word
	 * @param stem
	 * @param suffix
	 * @return The conjugation result.
	 */
	public String getConjugation(int dbType, int conjIdx, String keyword, String stem, String suffix);

	/**
	 * Returns the type of language for entry.
	 * @param dbType database code including language and engine information.
	 * @return The language code for entry.Each language uses three alphabets(ex.ENGLISH: eng)
	 */
	public int[] getTranslationLanguages(int dbType);

	/**
	 * Sets Hangulro list to be used
	 * @param dbType	database code including language and engine information.
	 * @param iNo
	 * @return 0: No problem. not-zero : problem exist.
	 */
	public int getHangulroList(int dbType, int iNo);

	/**
	 * Returns an error code for errorNo; the wrapper returns ENGINE_SWITCH_FAIL when dbType cannot
	 * be selected.
	 */
	public int getHangulroError(int dbType, int errorNo);
	
	/**
	 * Searches by hangulro.
	 */
	public boolean searchHangulro(int dbType, String keyword);
	/**
	 * Returns search list to be used
	 * @param dbType	database code including language and engine information.
	 * @param iNo
	 * @return 	search result word list.
	 */
	public ResultWordList getSearchList(int dbType, int iNo);

	/**
	 * The wrapper returns ENGINE_SWITCH_FAIL_STR when dbType cannot be selected.
	 */
	public String getPreview(int dbType, String headWord, int langId);
	
	/**
	 * Return spaceless key.
	 * @param dbType	database code including language and engine information.
	 * @param keyword	keyword
	 */
	public String getNormalizedText(int dbType, String keyword);
	
	/**
	 * Returns CMP file name without extension.
	 * @param dbType	database code including language and engine information.
	 * @return pronounced CMP file name without extension.
	 */
	public String getPronounce(int dbType, String headWord, int langId);
	
	/**
	 * The wrapper returns INVALID_PARAM when dbType cannot be selected.
	 */
	public String getMeaningCommon(int dbType,String headWord,int langId);
	
	/**
	 * The wrapper returns null when dbType cannot be selected.
	 */
	public Spannable getMeaningTextView(int dbType,String headWord,int langId);
	
	/**
	 * The wrapper always sends this to the 3rd-engine manager, whatever dbType names, and returns
	 * -1 when that manager was not loaded.
	 */
	public int	setThemeTextView(int dbType, int bgColor, int conColor, int headColor, int posColor, int lbColor, int typeColor, int uniqueColor, int bodyColor, int extColor );
	
}
