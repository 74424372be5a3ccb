/*
 * Routes each dictionary-engine call to one of two engine managers, chosen by the engine type that
 * EngineDBInfo reads from the dbType argument. Most methods first call switchManager, which picks
 * the manager, stores it in mCurrentManager and tells it to adopt dbType. A failed switch returns
 * a fixed fallback (ENGINE_SWITCH_FAIL, ENGINE_SWITCH_FAIL_STR, SEARCH_LIST_EMPTY, false or null)
 * and never reaches an engine. mCurrentManager is shared state that every switch overwrites, so
 * each forwarded call goes to whichever manager the latest switch chose. closeDatabase,
 * closeSpellcheck, setThemeTextView and isValidateDatabase pick their managers without
 * switchManager.
 */
package com.cylazo.mireza.wrapper.engine;

import android.text.Spannable;

import com.cylazo.mireza.core.define.ClassManager;
import com.cylazo.mireza.core.define.EngineDBInfo;
import com.cylazo.mireza.core.engine.ExamList;
import com.cylazo.mireza.core.engine.ResultWordList;
import com.cylazo.mireza.core.lang.CharacterInfo;

public class EngineManagerWrapper implements EngineManagerInterface {
	/**
	 * Declared volatile so that a thread skipping the lock in getInstance sees a fully constructed
	 * wrapper, which the double-checked locking needs.
	 */
	private static volatile EngineManagerWrapper mInstance;
	
	/**
	 * Holds the manager chosen by the last switchManager or isValidateDatabase call. It is null
	 * before any switch and after a failed one.
	 */
	private EngineManagerInterface mCurrentManager;
	/**
	 * Created reflectively by class name in the constructor. The null checks in closeDatabase,
	 * closeSpellcheck and setThemeTextView treat both manager fields as possibly absent.
	 */
	private EngineManagerInterface mEngine3Manager;
	private EngineManagerInterface mEngine4Manager;
	
	/**
	 * The first check skips locking once the instance exists, and the second check inside the lock
	 * stops two threads that both saw null from each building a wrapper.
	 */
	public static EngineManagerWrapper getInstance() {
        if(mInstance == null){
        	synchronized(EngineManagerWrapper.class){
        		if(mInstance == null){
        			mInstance = new EngineManagerWrapper();
        		}
        	}
        }
        return mInstance;
    }
	
	/**
	 * Only drops the static reference. The next getInstance builds a new wrapper and loads both
	 * managers again, while callers that kept the old wrapper can still use it.
	 */
	public static void finalizedInstance() {
		mInstance = null;
	}
	
	private EngineManagerWrapper() {
		mCurrentManager = null;
		mEngine3Manager	= null;
		mEngine4Manager	= null;

			// The casts throw ClassCastException from the constructor if a loaded object does not
			// implement EngineManagerInterface.
			mEngine3Manager = (EngineManagerInterface) ClassManager.getClassInstance("com.cylazo.mireza.engine.Engine3Manager");
			mEngine4Manager = (EngineManagerInterface) ClassManager.getClassInstance("com.cylazo.mireza.core.engine.Engine4Manager");
			
	}

	/**
	 * Returns true only when a manager exists for the engine type and its setCurrentDbType returns
	 * 0. If the manager rejects dbType, mCurrentManager is cleared so that no stale selection
	 * remains.
	 */
	protected boolean switchManager(int dbType){
		mCurrentManager = getCurrentManager(dbType);	
		
		if (mCurrentManager == null) {
			return false;
		}
		
		if ( mCurrentManager.setCurrentDbType(dbType) != 0) {
			mCurrentManager = null;
			return false;
		} 
		
		return true;
	}
	
	protected EngineManagerInterface getCurrentManager(int dbType) {
			// engine type 4 is the 4th engine, 3 the 3rd
			if (4 == EngineDBInfo.getEngineType(dbType)) {
				// Either field may itself be null if that manager was not created, and
				// switchManager treats that as a failed switch. An engine type other than 3 or 4
				// also yields null.
				return mEngine4Manager;
			} else if (3 == EngineDBInfo.getEngineType(dbType)) {
				return mEngine3Manager;
			}
		return null;
	}
	
	@Override
	public boolean isValidInstance(int dbType) {
		if (!switchManager(dbType)) {
			return false;
		}

		return mCurrentManager.isValidInstance(dbType);
	}

	@Override
	public boolean isValidateDatabase(int dbType, String filePath,String passWord) {
		// Compares the raw dbType with 4 and 3 instead of decoding the engine type, and sets
		// mCurrentManager without calling setCurrentDbType on it. Any other dbType reports the
		// database as valid without checking it.
		if (4 == dbType) {
			mCurrentManager = mEngine4Manager;
		} else if (3 == dbType) {
			mCurrentManager = mEngine3Manager;
		} else {
			return true;
		}

		return mCurrentManager.isValidateDatabase(dbType, filePath,passWord);
	}

	@Override
	public String getMeaningCommon(int dbType, String headWord, int langId) {
		// Uses this class's setCurrentDbType, which returns 0 exactly when switchManager succeeds,
		// so it has the same effect as the switchManager guard used elsewhere.
		if (setCurrentDbType(dbType) != 0) {
			return INVALID_PARAM;
		}
		return mCurrentManager.getMeaningCommon(dbType, headWord, langId);
	}

	@Override
	public int searchWord(int dbType, String keyword, int startPos, int wordCount, boolean bMoveStart) {
		if(!switchManager(dbType)) {
			return SEARCH_LIST_EMPTY;
		}

		String keywordResult;
    	// Only the two searchWord overloads normalize wildcard characters. totalSearchWord and
    	// extendSearchWord forward the keyword unchanged.
    	if (CharacterInfo.hasWildcardCharacter(keyword)) {
    		keywordResult = CharacterInfo.getNormalizingWildcardCharacter(keyword);
    	} else {
    		keywordResult = keyword;
    	}
    	
		int listCount = mCurrentManager.searchWord(dbType, keywordResult, startPos, wordCount, bMoveStart);
		// Zero and negative engine results both become SEARCH_LIST_EMPTY, so callers cannot tell
		// an engine error from a search with no hits.
		return (listCount > 0) ? listCount : SEARCH_LIST_EMPTY;
	}
	
	@Override
	public int getCurrentDbType() {
		// Reports the dbType held by the last selected manager, so it reflects whichever method
		// switched most recently.
		if ( mCurrentManager != null ) {
			return mCurrentManager.getCurrentDbType();
		} else {
			return 65282;
		}
	}

	@Override
	public int setCurrentDbType(int dbType) {
		// Does not forward the call, because switchManager has already called
		// setCurrentDbType(dbType) on the chosen manager.
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return 0;
	}

	@Override
	public int setCurrentDbType(int dbType, String versionStr) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		// The manager receives dbType twice: first without a version during the switch, then with
		// versionStr here.
		return mCurrentManager.setCurrentDbType(dbType, versionStr);
	}

	@Override
	public String getEngineVersion(int dbType) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL_STR;
		}
		return mCurrentManager.getEngineVersion(dbType);
	}

	@Override
	public int getEngineType(int dbType) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getEngineType(dbType);
	}

	@Override
	public int getContentsVendor(int dbType) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		int contentsVendor = mCurrentManager.getContentsVendor(dbType);
		// The conversion is keyed on the engine type the manager reports. If that call returns an
		// error code, which is neither 3 nor 4, the vendor code passes through unchanged.
		contentsVendor = convertContentsVendorTo4th(mCurrentManager.getEngineType(dbType), contentsVendor);
		return contentsVendor;
	}

	@Override
	public String getPreview(int dbType, String headWord, int langId) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL_STR;
		}
		return mCurrentManager.getPreview(dbType, headWord, langId);
	}

	@Override
	public int getEntryLanguage(int dbType) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getEntryLanguage(dbType);
	}

	@Override
	public int initSpellcheck(int dbType, String filename, int fileVersion) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.initSpellcheck(dbType, filename, fileVersion);
	}

	@Override
	public int searchSpellcheck(int dbType, String keyword, int nLimitCand) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.searchSpellcheck(dbType, keyword, nLimitCand);
	}

	@Override
	public int getSpellcheckResultSize(int dbType) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getSpellcheckResultSize(dbType);
	}

	@Override
	public String getSpellcheckWord(int dbType, int nIdx) {
		// A failed switch returns null here, whereas getEngineVersion and similar methods return
		// ENGINE_SWITCH_FAIL_STR, so callers must check for null.
		if (!switchManager(dbType)) {
			return null;
		}
		return mCurrentManager.getSpellcheckWord(dbType, nIdx);
	}

	@Override
	public void closeDatabase() {
		// Closes every manager that exists, whatever the current selection, and leaves
		// mCurrentManager set.
		if (mEngine3Manager != null) {
			mEngine3Manager.closeDatabase();
		}
		if (mEngine4Manager != null) {
			mEngine4Manager.closeDatabase();
		}
	}

	@Override
	public boolean closeSpellcheck(int dbType) {
		// Both results start true, so an absent manager does not count as a failure. The overall
		// result is true only if every present manager closes successfully, and each one receives
		// the same dbType.
		boolean result3 = true;
		boolean result4 = true;
		
		if (mEngine3Manager != null){
			result3 = mEngine3Manager.closeSpellcheck(dbType);
		}
		
		if (mEngine4Manager != null){
			result4 = mEngine4Manager.closeSpellcheck(dbType);
		}
		
		return (result3 && result4) ? true : false;
	}

	@Override
	public ResultWordList getSearchList(int dbType, int iNo) {
		if(!switchManager(dbType) ) {
			return null;
		}
		return mCurrentManager.getSearchList(dbType, iNo);
	}

	@Override
	public int extendSearchWord(int dbType, String keyword, int startId,
			boolean bMoveStart) {
		if(!switchManager(dbType) ) {
			return SEARCH_LIST_EMPTY;
		}
		
		int listCount = mCurrentManager.extendSearchWord(dbType, keyword, startId, bMoveStart);
		return (listCount > 0) ? listCount : SEARCH_LIST_EMPTY;
	}

	@Override
	public int getUniqueId(int dbType, int[] searchUnitIds) {
		if(!switchManager(dbType) ) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getUniqueId(dbType, searchUnitIds);
	}

	@Override
	public boolean hasUniqueId(int dbType, int uniqueId) {
		if(!switchManager(dbType) ) {
			return false;
		}
		return mCurrentManager.hasUniqueId(dbType, uniqueId);
	}
	
	@Override
	public int getHeadType(int dbType, int entryId) {
		if(!switchManager(dbType) ) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getHeadType(dbType, entryId);
	}

	@Override
	public int getHeadwordId(int dbType, int entryId) {
		if(!switchManager(dbType) ) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getHeadwordId(dbType, entryId);
	}

	@Override
	public int[] getEntryId(int dbType, int headwordId) {
		// A failed switch yields null rather than an empty array.
		if(!switchManager(dbType)) {
			return null;
		}
		return mCurrentManager.getEntryId(dbType, headwordId);
	}

	@Override
	public int totalSearchWord(int dbType, String keyword, int startId, int wordCount, boolean bMoveStart) {
		if(!switchManager(dbType)) {
			return SEARCH_LIST_EMPTY;
		}
		
		int listCount = mCurrentManager.totalSearchWord(dbType, keyword, startId, wordCount, bMoveStart); 
		return (listCount > 0) ? listCount : SEARCH_LIST_EMPTY;
	}

	@Override
	public String getConjugation(int dbType, int conjIdx, String word, String prefix, String suffix) {
		if(!switchManager(dbType)) {
			return null;
		}
		return mCurrentManager.getConjugation(dbType, conjIdx, word, prefix, suffix);
	}

	@Override
	public int getWordmap(int dbType, int headId) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getWordmap(dbType, headId);
	}

	@Override
	public int getContentsType(int dbType) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getContentsType(dbType);
	}

	@Override
	public int getDataBaseType(int dbType) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getDataBaseType(dbType);
	}

	@Override
	public String getDatabaseVersion(int dbType) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL_STR;
		}
		return mCurrentManager.getDatabaseVersion(dbType);
	}

	@Override
	public int getEngineVersionByNumeric(int dbType) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getEngineVersionByNumeric(dbType);
	}

	@Override
	public int getError(int dbType) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getError(dbType);
	}

	@Override
	public ExamList getExamListbyKeyword(int dbType, String keyword, int startId, boolean bMoveStart) {
		if (!switchManager(dbType)) {
			return null;
		}
		return mCurrentManager.getExamListbyKeyword(dbType, keyword, startId, bMoveStart);
	}

	@Override
	public int getHangulroError(int dbType, int errorNo) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getHangulroError(dbType, errorNo);
	}

	@Override
	public int getHangulroList(int dbType, int iNo) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL;
		}
		return mCurrentManager.getHangulroList(dbType, iNo);
	}

	@Override
	public String getNormalizedText(int dbType, String keyword) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL_STR;
		}
		return mCurrentManager.getNormalizedText(dbType, keyword);
	}

	@Override
	public int[] getTranslationLanguages(int dbType) {
		if (!switchManager(dbType)) {
			return null;
		}
		return mCurrentManager.getTranslationLanguages(dbType);
	}

	@Override
	public boolean searchHangulro(int dbType, String keyword) {
		if (!switchManager(dbType)) {
			return false;
		}
		return mCurrentManager.searchHangulro(dbType, keyword);
	}

	@Override
	public String getPronounce(int dbType, String keyword, int inx) {
		if (!switchManager(dbType)) {
			return ENGINE_SWITCH_FAIL_STR;
		}
		return mCurrentManager.getPronounce(dbType, keyword, inx);
	}

	@Override
	public Spannable getMeaningTextView(int dbType, String headWord, int langId) {
		// Uses the same guard as getMeaningCommon, but failure returns null instead of
		// INVALID_PARAM.
		if (setCurrentDbType(dbType) != 0) {
			return null;
		}
		return mCurrentManager.getMeaningTextView(dbType, headWord, langId);
	}

	@Override
	public int setThemeTextView(int dbType, int bgColor, int conColor,
			int headColor, int posColor, int lbColor, int typeColor,
			int uniqueColor, int bodyColor, int extColor) {
		// Always goes to the third-engine manager without switching, whatever engine dbType names.
		// It returns -1 when that manager was not created.
		if ( mEngine3Manager == null ) {
			return -1;
		}
		return mEngine3Manager.setThemeTextView( dbType, bgColor, conColor, headColor, posColor, lbColor, typeColor, uniqueColor, bodyColor, extColor);
	}

	@Override
	public int searchWord(int dbType, String keyword, int startPos, int wordCount,
			boolean bMoveStart, boolean isRawWord) {
		// The sixth argument is named isRawWord here but is passed in the position the interface
		// calls bForceReverse.
		if(!switchManager(dbType)) {
			return SEARCH_LIST_EMPTY;
		}
		
		String keywordResult;
    	if (CharacterInfo.hasWildcardCharacter(keyword)) {
    		keywordResult = CharacterInfo.getNormalizingWildcardCharacter(keyword);
    	} else {
    		keywordResult = keyword;
    	}
    	
		int listCount = mCurrentManager.searchWord(dbType, keywordResult, startPos, wordCount, bMoveStart, isRawWord);
		return (listCount > 0) ? listCount : SEARCH_LIST_EMPTY;
	}
	
	// Maps 3rd-engine vendor codes onto the 4th-engine numbering
	private int convertContentsVendorTo4th(int engineType, int contentsVendor){
		if( 4 == engineType ){
			return contentsVendor;
		} else if( 3 == engineType ){
			// For example, third-engine vendor 21 becomes 10 and 2 becomes 1. Codes without a case
			// are offset by 300, so vendor 5 becomes 305.
			switch(contentsVendor){
			case 2:
				return 1;
			case 3:
				return 13;
			case 10:
				return 12;
			case 21:
				return 10;
			case 23:
				return 9;
			case 30:
				return 17;
			default:
				return 300+contentsVendor;
			}
		} else {
			return contentsVendor;
		}
	}
}
