package com.cylazo.mireza.sdk;

import android.text.Spannable;

import com.cylazo.mireza.core.define.EngineDBInfo;
import com.cylazo.mireza.core.engine.Preview;
import com.cylazo.mireza.core.engine.ResultWordList;
import com.cylazo.mireza.core.lang.CharacterInfo;
import com.cylazo.mireza.engine.EngineNative3rd;
import com.cylazo.mireza.engine.TagRemover;
import com.cylazo.mireza.sdk.core.DBInfoDefine;
import com.cylazo.mireza.sdk.core.DBInfoManager;
import com.cylazo.mireza.sdk.core.data.LemmaLanguageInfo;
import com.cylazo.mireza.sdk.core.data.SupportDBInfo;
import com.cylazo.mireza.sdk.engine.MireZaSDKType;
import com.cylazo.mireza.sdk.engine.LemmaManager;
import com.cylazo.mireza.sdk.wrapper.dictdb.DictDBManagerSDK;
import com.cylazo.mireza.tts.TTSDefine;
import com.cylazo.mireza.tts.TTSEngine;
import com.cylazo.mireza.wrapper.engine.EngineManagerWrapper;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MireZaSDK {
	//Time Limited Info	
	public static final int LIMITEDYEAR = 2016;
	public static final int LIMITEDMONTH = 7;
	public static final int LIMITEDDAY = 31;
	public static final boolean USE_TIMELIMIT = false;
	
	/**
	 * Only totalSearchWord reads this; it enables the lemma retry for 3.0 dictionaries.
	 */
	private static boolean mUseOriginSearch = true;
	private static LemmaLanguageInfo m3LemmaWrapper = new LemmaLanguageInfo();// for 3.0
	private static LemmaLanguageInfo m4LemmaWrapper = new LemmaLanguageInfo();// for 4.0
	private static LemmaModule mLemmaModule = new LemmaModule();
	private static LemmaManager mLemma;
	/**
	 * Prefix for every database path, joined by plain concatenation, so it needs a trailing
	 * separator. It must be set by setEngineName before set4LemmaPath, setSupportDBInfoList and
	 * getSpellCheckKeywords.
	 */
	private static String mDBPath;
	private static boolean mSDKExpired = false;
    private static TTSEngine mTTSEngine;

	/**
	 * Stores dbPath even when no engine names are accepted below, so later path building still
	 * uses it. Returns true if at least one engine (4.0 or 3.0) got its library names.
	 */
	public static boolean setEngineName(String dbPath, String libName1, String libName2, String libName3, String libName4, String libName5, String libName6, String libName7, String libName8, String libName9, String libName10, String libName11, String libName12, String libName13) {
		
		if(dbPath == null || dbPath.isEmpty()) {
			return false;
		}
		
		mDBPath = dbPath;
		
		boolean is4Setting = false;
		boolean is3Setting = false;
		
		// The 4.0 engine needs all of libName1 to libName10; one null or empty name skips 4.0
		// setup entirely. libName12 and libName13 are passed along but not checked.
		if(libName1 != null && !libName1.isEmpty() && libName2 != null && !libName2.isEmpty() && libName3 != null && !libName3.isEmpty() && libName4 != null && !libName4.isEmpty() && libName5 != null && !libName5.isEmpty() && libName6 != null && !libName6.isEmpty() && libName7 != null && !libName7.isEmpty() && libName8 != null && !libName8.isEmpty() && libName9 != null && !libName9.isEmpty() && libName10 != null && !libName10.isEmpty()) {
			is4Setting = true;
		}
		
		// The 3.0 engine needs only libName11, independent of the 4.0 names.
		if(libName11 != null && !libName11.isEmpty()) {
			is3Setting = true;
		}
		
		if(is4Setting) {
			EngineDBInfo.MireZa4Setting.setLibName(libName1, libName2, libName3, libName4, libName5, libName6, libName7, libName8, libName9, libName10, libName12, libName13);
		}
		
		if(is3Setting) {
			EngineDBInfo.MireZa3Setting.setLibName(libName11);
		}
		
		if(is4Setting || is3Setting) {
			return true;
		} 
		
		return false;
	}
	
	/**
	 * Set the path information that needs to be lemma to use 3.0 dictionary.(T.B.D)
	 * <br>If you do not use a lemma 3.0 dictionary, you can send null in the parameters as shown below.
	 * @param dictPath Path of the lemma database
	 * @param dioJson Path of the lemma json file
	 * @param langData Data that needs to be lemma
	 * @return success receive true, fail receive false
	 */
	public static boolean set3LemmaPath(String dictPath, String dioJson, HashMap<MireZaSDKType.Languages, String> langData)
	{
		// Any missing argument clears the 3.0 lemma state, so a null call turns 3.0 lemma lookup
		// off.
		if(dictPath == null || dictPath.isEmpty() || langData == null || dioJson == null || dioJson.isEmpty()) {
			m3LemmaWrapper.clear();
			return false;
		}
		
		// Once initialized, later calls keep the first paths and return true without reading the
		// new arguments.
		if(!m3LemmaWrapper.isInit()) {
			if(!m3LemmaWrapper.initPath(dictPath, dioJson, langData)) {
				m3LemmaWrapper.clear();
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Set the path information that needs to be lemma to use 4.0 dictionary.(T.B.D)
	 * <br>If you do not use a lemma 4.0 dictionary, you can send null in the parameters as shown below.
	 * @param dioJson Path of the lemma json file
	 * @param langData Data that needs to be lemma
	 * @return success receive true, fail receive false
	 */
	public static boolean set4LemmaPath(String dioJson, HashMap<MireZaSDKType.Languages, String> langData)
	{
		// Uses mDBPath as the lemma database root, so setEngineName must have run first.
		if(mDBPath == null || mDBPath.isEmpty() || langData == null || dioJson == null || dioJson.isEmpty()) {
			m4LemmaWrapper.clear();
			return false;
		}
		
		if(!m4LemmaWrapper.isInit()) {
			if(!m4LemmaWrapper.initPath(mDBPath, dioJson, langData)) {
				m4LemmaWrapper.clear();
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Set installed dictionary list.
	 * @param info DBInfoManager DB information to install
	 * @return success return true, fail return false
	 */
	public static boolean setSupportDBInfoList(DBInfoManager info) {
		if(info == null) {
			return false;
		}
		
		// setEngineDBInfo runs before the empty check, so an empty list still clears all
		// registered engine DB info.
		ArrayList<SupportDBInfo> supportList = DictDBManagerSDK.getInstance().makeSupportedDBInfoList(mDBPath, info.getSupportDBInfoList());
		DictDBManagerSDK.getInstance().setSupportDBInfoList(supportList);
		setEngineDBInfo(supportList);
		
		if(supportList.size() == 0) {
			return false;
		}
		
		// The first supported entry becomes the current database; any nonzero code from the
		// wrapper counts as failure.
		if(EngineManagerWrapper.getInstance().setCurrentDbType(supportList.get(0).getDBType()) != 0) {
			return false;
		} else {
			return true;
		}
	}	
	
	/**
	 * Rebuilds the engine DB table from scratch. 3.0 entries use mDBPath and the lemma path as
	 * they are. 4.0 entries add the DB folder, e.g. "/dict/" + "EN" + separator, and prefix the
	 * lemma path with mDBPath.
	 */
	private static void setEngineDBInfo(ArrayList<SupportDBInfo> supportList) {
		EngineDBInfo.clearEngineDBInfo();
		
		for(SupportDBInfo info : supportList) {
			if(info.getEngineVersion() == DBInfoDefine.DICT_ENGINE_TYPE.DICT_3_ENGINE) {
				EngineDBInfo.addEngineDBInfo(info.getDBType(), 3, mDBPath, info.getDBFileName(), m3LemmaWrapper.getLemmaLangPath(info.getSourceLanguage()), DictDBManagerSDK.getInstance().getIcuDBFileName(info.getDBType()));
			} else { //DICT_4_ENGINE
				EngineDBInfo.addEngineDBInfo(info.getDBType(), 4, mDBPath + info.getDBFolderName() + File.separator, info.getDBFileName(), mDBPath + m4LemmaWrapper.getLemmaLangPath(info.getSourceLanguage()), m4LemmaWrapper.getLemmaDBPath() + DictDBManagerSDK.getInstance().getIcuDBFileName(info.getDBType()));
			}          
		}
	}
	
	/**
	 * Closes the currently opened database.
	 */
	public static void closeEngine() {
		EngineManagerWrapper.getInstance().closeDatabase();
	}
	
	/**
	 * Returns the total search word.
	 * @param iDB Database number that you want to know the total you go to search
	 * @param szWord Search word
	 * @param resutlCount Maximum number of results
	 * @param bAutoClose Determining if that need to call closedatabase
	 * @return The total search word result
	 */
	public static int totalSearchWord( int iDB, String szWord, int resutlCount, boolean bAutoClose)
	{
		int engineType = DictDBManagerSDK.getInstance().getEngineType(iDB);
		
		// Only 4.0 dictionaries are capped, e.g. a request for 100 results becomes
		// SEARCH_LIST_SIZE (50). 3.0 counts pass through unchanged.
		if(engineType == 4) {
			if(resutlCount > SearchDefines.SEARCH_LIST_SIZE) {
				resutlCount = SearchDefines.SEARCH_LIST_SIZE;
			}
		}
		
		// Mode 3 is the same list kind getTotalSearchResultList later reads.
		int count = EngineManagerWrapper.getInstance().totalSearchWord(iDB, szWord, resutlCount, 3, bAutoClose);
		
		// nothing found in a 3.0 dictionary: retry with the lemma (origin) of the word
		if(count == 0 && 3 == engineType && mUseOriginSearch) {
			ArrayList<String> originWordList = getOriginWord(iDB, szWord);			
			if(originWordList == null || originWordList.isEmpty()) {
				return 0;
			}
			
			// Only the first lemma is tried.
			String originWord = originWordList.get(0);
			if(originWord == null) {
				return 0;
			}
			
			// A lemma equal to the input would only repeat the search that already returned 0.
			if(originWord.equals(szWord)) {
				return 0;
			}
			
			count = EngineManagerWrapper.getInstance().totalSearchWord(iDB, originWord, resutlCount, 3, bAutoClose);
		}
		
		return count;
	}
	
	public static void setUseOriginSearch(boolean isUse) {
		mUseOriginSearch = isUse;
	}
	
	/**
	 * Set search word list, and save the results.
	 * @param iDB Database number that you want to search by
	 * @param szWord Search word
	 * @param resutlCount Maximum number of results
	 * @param bAutoClose Determine whether to call Closedatabase
	 * @return Search result
	 */
	public static int searchWord(int iDB, String szWord, int resutlCount, boolean bAutoClose) 
	{
		int engineType = DictDBManagerSDK.getInstance().getEngineType(iDB);
		
		if(engineType == 4) {
			if(resutlCount > SearchDefines.SEARCH_LIST_SIZE) {
				resutlCount = SearchDefines.SEARCH_LIST_SIZE;
			}
		}
		
		// Mode 0 is the list kind getSearchResultList reads.
		int isSucess = EngineManagerWrapper.getInstance().searchWord(iDB, szWord, resutlCount, 0, bAutoClose);

		return isSucess;
	}
	
	/**
	 * Set search word list without loading previews (T.B.D)
	 * @param iDB Database number that you want to search by
	 * @param szWord Search word
	 * @param resutlCount Maximum number of results
	 * @param bAutoClose Determine whether to call Closedatabase
	 * @return Search result, -1 if resutlCount is negative
	 */
	public static int searchWordWithoutPreview( int iDB, String szWord, int resutlCount, boolean bAutoClose)
	{
		// Unlike searchWord, this variant does not cap 4.0 results at SEARCH_LIST_SIZE.
		if ( resutlCount < 0 )
			return -1;
		
		return EngineManagerWrapper.getInstance().searchWord(iDB, szWord, resutlCount, 0, bAutoClose, false);
	}
	/**
	 * Set search resultList
	 * @param iDB Database number that you want to search by
	 * @param szWord Search word
	 * @param resutlCount Maximum number of results
	 * @param bAutoClose Determine whether to call Closedatabase
	 * @return Search result
	 */	
	public static int extendSearchWord(int iDB, String szWord, int resutlCount, boolean bAutoClose)
	{
		
		int engineType = DictDBManagerSDK.getInstance().getEngineType(iDB);
		
		if(engineType == 4) {
			if(resutlCount > SearchDefines.SEARCH_LIST_SIZE) {
				resutlCount = SearchDefines.SEARCH_LIST_SIZE;
			}
		}
		
		int isSucess = EngineManagerWrapper.getInstance().extendSearchWord(iDB, szWord, resutlCount, bAutoClose);		

		return isSucess;
	}
	
	/**
	 * Returns the meaning of one of the search results.
	 * @param iDB Database number that you want to search by
	 * @param szWord Search word
	 * @param index Seq to show
	 * @return The meaning, or null if it is empty
	 */
	public static String getMeaningCommon(int iDB, String szWord, int index)
	{
		String ResultData = EngineManagerWrapper.getInstance().getMeaningCommon(iDB, szWord, index);
		
		// An empty meaning is reported as null, so callers check only one value.
		if (ResultData != null && ResultData.length() == 0)
			return null;

		else 
			return ResultData;

	}
	
	public static Spannable getMeaningTextView(int iDB, String szWord, int index)
	{
		return EngineManagerWrapper.getInstance().getMeaningTextView(iDB, szWord, index);
	}
	
	/**
	 * Returns a list of searches and pronunciation symbol for the result, and cancel the tag automatically.
	 * @param szWord Search word
	 * @param index Seq to show
	 * @param nDBType Search the TASK to perform the database
	 * @return The extracted symbol pronunciation of the initially returned notation, when an error occurs, null.
	 */
	public static String getPronounce( String szWord, int index, int nDBType )
	{
		// If the engine returns a pronunciation, szWord must not be null, or contains throws.
		String Temp = null;
		
		
		Temp = EngineManagerWrapper.getInstance().getPronounce(nDBType, szWord, index);
		
		if (Temp != null)
		{
			// remove tags
			TagRemover MTagRemover = new TagRemover();
			Temp = MTagRemover.convertTags(Temp);
			
			// A pronunciation already contained in the word, including an empty one after tag
			// removal, gives "" rather than null. null is kept for engine errors.
			if(szWord.contains(Temp))
			{
				Temp = "";
				return Temp;
			}
			else
			{
				return Temp;
			}
			
		}
		else
		{
			return null;
		}
		
	}
	
	public static int setThemeTextView(int index, int nThemeMainSubOne, int nThemeMainSubTwo, int nTextViewColor, int nVerbPart, int nBlueStyle, int nDarkyellowStyle, int nUnderlineStyle, int nSirikamenStyle, int nSirikamenBlackStyle ) 
	{		
		return EngineManagerWrapper.getInstance().setThemeTextView(index, nThemeMainSubOne, nThemeMainSubTwo,  nTextViewColor,  nVerbPart,  nBlueStyle,  nDarkyellowStyle,  nUnderlineStyle,  nSirikamenStyle,  nSirikamenBlackStyle);
	}
	
	/**
	 * Returns the preview text of a search result, cut to at most 500 characters.
	 * @param szWord Search word
	 * @param index Seq to show
	 * @param nDBType Database to search
	 * @return The preview text, or an empty string if there is no preview
	 */
	public static String getPreview( String szWord, int index, int nDBType )
	{
		String tmp = EngineManagerWrapper.getInstance().getPreview(nDBType, szWord, index);
		
		// Returns "" when the engine has no preview. It can still return null if getEquivString
		// gives null.
		if ( tmp != null ) 
		{
			Preview previewTmp = new Preview(tmp);
			String preTmp = previewTmp.getEquivString(false);
			
			// Caps the preview at 500 chars, e.g. a 620-char text keeps chars 0 to 499.
			if(preTmp != null && preTmp.length() > 500) {
				preTmp = preTmp.substring(0, 500);
			}
			
			return preTmp;
		}
		else
		{
			return "";
		}
		
	}

	/**
	 * Import search result data from the native library.
	 * @return The search result list.
	 */
	public static SDKWordListItem[] getSearchResultList()
	{
		// Reads list kind 0 of the current DB, filled by searchWord. The iDB passed to the search
		// is not used here.
		ResultWordList searchList = EngineManagerWrapper.getInstance().getSearchList(EngineManagerWrapper.getInstance().getCurrentDbType(), 0 ) ;
		
		return convertToSDKWordList(searchList);
		
	}
	
	public static int[] getEntryId (int iDB, int index) {
		return EngineManagerWrapper.getInstance().getEntryId(iDB, index);
	}
	
	public static SDKWordListItem[] getTotalSearchResultList() {
		// List kind 3, filled by totalSearchWord.
		ResultWordList searchList = EngineManagerWrapper.getInstance().getSearchList(EngineManagerWrapper.getInstance().getCurrentDbType(), 3) ;
		
		return convertToSDKWordList(searchList);
	}
	
	public static SDKWordListItem[] getHyperSearchResultList() {
		ResultWordList searchList = EngineManagerWrapper.getInstance().getSearchList(EngineManagerWrapper.getInstance().getCurrentDbType(), 1) ;
		
		return convertToSDKWordList(searchList);
	}

	
	private static SDKWordListItem[]  convertToSDKWordList(ResultWordList searchList) {
		// No results give null, not an empty array.
		if ( searchList == null || searchList.getSize() == 0 )
		{
			return null;
		}

		SDKWordListItem result[] = new SDKWordListItem[searchList.getSize()];
			
		for (int i = 0; i < searchList.getSize(); i++) { // i th search list retrieval
			result[i] = new SDKWordListItem(searchList.getDbType(), searchList.getWordItem(i).getPreview().getKeyword(false), searchList.getWordItem(i).getUniqueId(), searchList.getWordItem(i).getPreview().getEquivString(false));
		}

		return result;
	}
	
	/**
	 * Return the Hiragana characters equivalent to 'Katakana'.
	 * @param katakana Katakana Character
	 * @return Resultant Hiragana character
	 */
	public static char getKatakanaToHirakana( char katakana ) {
		byte byKataka[] = null;
		int itmp = 0;		
		// The char is sent as 2 UTF-16LE bytes. If the native call returns null, the input char
		// comes back unchanged. Only the first char of the result is used.
		byte byTemp[] = new String(String.valueOf( katakana )).getBytes( Charset.forName( "UTF-16LE" ) );
		
		byKataka = EngineNative3rd.LibKatakanaToHirakana(byTemp);
		
		if( byKataka == null ) return katakana ;
 
		return ( new String(byKataka , Charset.forName("UTF-16LE")) ).charAt(itmp);
 
	}
	
	public static char getTraditionalToSimplified( char traditional ) {
		byte byHibrad[] = null;
		int itmp = 0;		
		// Same UTF-16LE round trip as the Katakana conversion. A null native result returns the
		// input unchanged.
		byte byTemp[] = new String( String.valueOf( traditional ) ).getBytes( Charset.forName("UTF-16LE") );
		
		byHibrad = EngineNative3rd.LibTraditionalToSimplified(byTemp);

		if(byHibrad == null) return traditional ; 

		return (new String(byHibrad, Charset.forName("UTF-16LE")) ).charAt(itmp);
 
	}
	
	/**
	 * Return spelling suggestions for a word.
	 * @param iDB Database number whose spell check database is used
	 * @param szWord Word to check
	 * @return The suggested keywords, or null if there are none or an error occurs
	 */
	public static ArrayList<String> getSpellCheckKeywords( int iDB, String szWord ) {
		ArrayList<String> keywordArrayList = null;
		
		int language = DictDBManagerSDK.getInstance().getMireZaTypeLanguage(iDB);
		String spellCheckDBFileName = DictDBManagerSDK.getInstance().getSpellCheckDBFileName(iDB);
		
		if(spellCheckDBFileName == null) return null;
		
		int result = 0;
		// The spell check DB is joined to mDBPath and initialized again on every call.
		String filePath = mDBPath + spellCheckDBFileName;
		
		result = EngineManagerWrapper.getInstance().initSpellcheck(iDB, filePath, language);
		
		// Every failing step, and a result count of zero or less, returns null instead of an empty
		// list.
		if(result != 0) {
			return null;	
		}

		result = EngineManagerWrapper.getInstance().searchSpellcheck(iDB, szWord, language);
		
		if(result != 0) {
			return null;
		}
		
		int resultCount = EngineManagerWrapper.getInstance().getSpellcheckResultSize(iDB);
		
		if(resultCount <= 0) {
			return null;
		}
		
		keywordArrayList = new ArrayList<String>();
		
		for(int i = 0; i < resultCount; i++) {
			keywordArrayList.add(EngineManagerWrapper.getInstance().getSpellcheckWord(iDB, i));
		}		
		
		return keywordArrayList;
	}	
	
	public static ArrayList<String> getOriginWord(int iDB, String keyword) {

		if(keyword == null || keyword.length() == 0) {
            return null;
        }
		
		MireZaSDKType.Languages Tar_Languages = DictDBManagerSDK.getInstance().getSDKsourceLanguage(iDB);
		return getOriginWord(Tar_Languages, keyword);
	}
	
	/**
	 * Only 3.0 lemma data is used, and only for languages it supports.
	 */
	public static ArrayList<String> getOriginWord(MireZaSDKType.Languages Tar_Languages, String keyword) {
		
		if(keyword == null || keyword.isEmpty() || Tar_Languages == null) {
            return null;
        }
				
		if( m3LemmaWrapper == null) {
			return null;
		} else if (!m3LemmaWrapper.isSupportLanguage(Tar_Languages)) {
			return null;
		}
		
		// The cache holds results for the last keyword only. A new keyword discards all cached
		// languages.
		if(!mLemmaModule.isSearchedWord(keyword)) {
			mLemmaModule.resetSearchWord(keyword);			
		} else {
			// A cached null (no lemma found) is also returned here, because the key is present.
			if(mLemmaModule.isSearchedLanguage(Tar_Languages)) {
				return mLemmaModule.getLemmaWordList(Tar_Languages);
			}
		}
		
		// A keyword without any letter, e.g. "123", is never sent to the lemma engine.
		if(!mLemmaModule.isSeachableWord()) {
			return null;
		}		
		
		// Built once, from the 3.0 lemma paths in place at first use; it is never rebuilt here.
		if(mLemma == null) {
			mLemma = new LemmaManager(m3LemmaWrapper.getLemmaDBPath(), m3LemmaWrapper.getLemmaLanguages());
		}
		
		ArrayList<String> WordList = mLemma.getOriginWord(Tar_Languages, keyword);
		
		// An empty list is stored and returned as null, so callers test for null only.
		if(WordList != null && WordList.isEmpty()) {
			WordList = null;
		}
		
		mLemmaModule.putWordList(Tar_Languages, WordList);

		return WordList;
	}

	public static String getDictFullName(int nDB) {
		return DictDBManagerSDK.getInstance().getDictFullName(nDB);
	}

	public static String getDictSimpleName(int nDB) {
		return DictDBManagerSDK.getInstance().getDictSimpleName(nDB);		
	}
	
	public static Integer[] getDictListByLanguage (String CodePage) {
		if(CodePage == null) {
			return new Integer[0];
		}		
				
		return DictDBManagerSDK.getInstance().getDictListByLanguage(
                DictDBManagerSDK.getInstance().getDictList(), CharacterInfo.getLanguage(CodePage));
	}
	
	public static boolean isSupportCodeBlockLanguage (String CodePage) {
		if(CodePage == null) {
			return false;
		}
		
		if( CharacterInfo.isSupportCodeBlock (CodePage) ) {
			return true;
		} else {
			return false;
		}
	}
	
	public static ArrayList<MireZaSDKType.Languages> codePageToLanguageList(String codePage) {
		if(codePage == null) {
			return new ArrayList<MireZaSDKType.Languages>();
		}
		
		return DictDBManagerSDK.getInstance().codePageToLanguageList(CharacterInfo.getLanguage(codePage));
	}
	
	public static String getFontFullPath(int nDB) {
		return DictDBManagerSDK.getInstance().getFontFullPath(nDB);
	}

	public static String getNormalizedText(int dbType, String text) {
		return EngineManagerWrapper.getInstance().getNormalizedText(dbType, text);
	}
	
	private static boolean isValidTime() {
		long curTime = System.currentTimeMillis();
		Date limitedDate = new Date();
		// Date counts years from 1900 and months from 0, e.g. 2016 gives 116 and 7 (July) gives 6.
		// The time of day is kept from now.
		limitedDate.setYear(LIMITEDYEAR - 1900);
		limitedDate.setMonth(LIMITEDMONTH - 1);
		limitedDate.setDate(LIMITEDDAY);
		
		if(curTime <= limitedDate.getTime()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isExpired() {
		return mSDKExpired;
	}
	
	public static TTSDefine.ERROR initTTS(String[] voiceDBName, String voiceDBPath) {
		
		TTSDefine.ERROR errorResult = TTSDefine.ERROR.TTS_ERR_NONE;
		
		if(mSDKExpired) {
			return TTSDefine.ERROR.TTS_ERR_INIT;
		}
		
		if(voiceDBName == null || voiceDBName.length == 0) {
			return TTSDefine.ERROR.TTS_ERR_INIT;
		}
		
		if(voiceDBPath == null || voiceDBPath.length() == 0) {
			return TTSDefine.ERROR.TTS_ERR_INIT;
		}

        // Replaces any earlier engine. mTTSEngine stays set even if no voice DB initializes.
        mTTSEngine = new TTSEngine();
		
		boolean result =false;
		String finalDBName = null;

		for(String dbName : voiceDBName) {
			// voiceDBPath and dbName are concatenated directly. Names are tried in order, and the
			// first existing file that initializes wins.
			if(new File(voiceDBPath + dbName).exists()) {
				result = mTTSEngine.initTTS(dbName, voiceDBPath);
				if(result) {
					finalDBName = dbName;
					break;
				}
			}
		}
		
		if(finalDBName == null) {
			errorResult = TTSDefine.ERROR.TTS_ERR_INVAID_TTS_PATH;
		}
		
		return errorResult;
	}
	
	public static TTSDefine.ERROR destroyTTS() {
		TTSDefine.ERROR errorResult = TTSDefine.ERROR.TTS_ERR_NONE;
		int result = 0;
		
		if(mTTSEngine == null) {
			return TTSDefine.ERROR.TTS_ERR_INIT;
		}
		
		// Playback is stopped before the engine is destroyed. mTTSEngine is not cleared
		// afterwards.
		if(mTTSEngine.isPlaying()) {
			mTTSEngine.stopTTS();
		}
		
		result = mTTSEngine.destroyTTS();
		
		if(result != 0) {
			errorResult = TTSDefine.ERROR.TTS_ERR_DESTROY;
		}
		
		return errorResult;
	}
	
	public static String getSupportTTS(int dbType) {
		
		if(mTTSEngine == null) {
			return null;
		}
		
		MireZaSDKType.Languages srcLanguage = DictDBManagerSDK.getInstance().getSDKsourceLanguage(dbType);
		String currentTTSLang = null;
		boolean result = false;
		
		// Maps the DB source language to a TTS locale. Other languages, or a failed setLanguage,
		// give null.
		if(srcLanguage == MireZaSDKType.Languages.ENGLISH) {
			currentTTSLang = "en-US";			
		} else if(srcLanguage == MireZaSDKType.Languages.KOREAN) {
			currentTTSLang = "ko-KR";			
		} else if(srcLanguage == MireZaSDKType.Languages.CHINESE || srcLanguage == MireZaSDKType.Languages.CHINESE_SIMP) {
			currentTTSLang = "zh-CN";			
		} else if(srcLanguage == MireZaSDKType.Languages.JAPANESE || srcLanguage == MireZaSDKType.Languages.JAPANESE_KANJI) {
			currentTTSLang = "ja-JP";
		}  else  {
			currentTTSLang = null;
		}

		if(currentTTSLang != null) {
			result = mTTSEngine.setLanguage(currentTTSLang);
		}

		if(result) {
			return currentTTSLang;
		} else {
			return null;
		}
	}
	
	public static TTSDefine.ERROR playTTS(String source, String target) {
		TTSDefine.ERROR errorResult = TTSDefine.ERROR.TTS_ERR_NONE;
		int result = 0;
		
		if(mTTSEngine == null) {
			return TTSDefine.ERROR.TTS_ERR_INIT;
		}

		// Any current playback is stopped so the new text replaces it.
		if(mTTSEngine.isPlaying()) {
			mTTSEngine.stopTTS();
		}
		
		result = mTTSEngine.playTTS(source, target);
		
		if(result != 0) {
			errorResult = TTSDefine.ERROR.TTS_ERR_PLAY;
		}
		
		return errorResult;
	}
	
	public static TTSDefine.ERROR stopTTS() {
		TTSDefine.ERROR errorResult = TTSDefine.ERROR.TTS_ERR_NONE;
		int result = 0;
		
		if(mTTSEngine == null) {
			return TTSDefine.ERROR.TTS_ERR_INIT;
		}
			
		// Stopping while idle counts as success without calling the engine.
		if(!mTTSEngine.isPlaying()) {
			return TTSDefine.ERROR.TTS_ERR_NONE;
		}
			
		result = mTTSEngine.stopTTS();
		
		if(result != 0) {
			errorResult = TTSDefine.ERROR.TTS_ERR_STOP;
		} 
		
		return errorResult;
	}

    /**
     * Lemma cache for one keyword, with one list per language. A stored null means lookup ran and
     * found nothing.
     */
    public static class LemmaModule {
        private HashMap<MireZaSDKType.Languages, ArrayList<String>> mLemmaWordListMap = new HashMap<MireZaSDKType.Languages, ArrayList<String>>();
        private String mSearchWord;
        private Boolean mIsSeachableCharacers = null;

        public boolean isSearchedWord(String word) {
            if(mSearchWord == null) {
                return false;
            }

            return mSearchWord.equals(word);
        }

        public void resetSearchWord(String word) {
            mSearchWord = word;
            mIsSeachableCharacers = null;
            mLemmaWordListMap.clear();
        }

        public boolean isSearchedLanguage(MireZaSDKType.Languages language) {
            return (mLemmaWordListMap != null && mLemmaWordListMap.containsKey(language));
        }

        public ArrayList<String> getLemmaWordList(MireZaSDKType.Languages language) {
            if(mLemmaWordListMap == null) {
                return null;
            }

            return mLemmaWordListMap.get(language);
        }

        public void putWordList(MireZaSDKType.Languages language, ArrayList<String> wordList) {
            if(mLemmaWordListMap == null) {
                mLemmaWordListMap = new HashMap<MireZaSDKType.Languages, ArrayList<String>>();
            }

            mLemmaWordListMap.put(language, wordList);
        }

        /**
         * Computed once per keyword; resetSearchWord must have set mSearchWord first. True if at
         * least one char is a letter.
         */
        public Boolean isSeachableWord() {
            if(mIsSeachableCharacers == null) {
                mIsSeachableCharacers = false;
                for(char c : mSearchWord.toCharArray()) {
                    if(Character.isLetter(Character.valueOf(c))) {
                        mIsSeachableCharacers = true;
                        break;
                    }
                }
            }

            return mIsSeachableCharacers;
        }
    }
}
