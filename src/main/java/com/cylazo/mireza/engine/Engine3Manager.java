/*
 * Adapts the third engine, reached through the EngineManager3rd singleton and the EngineNative3rd
 * spell-check calls, to EngineManagerInterface. A search runs inside EngineManager3rd, then
 * setSearchList copies a page of the engine's hits into a local ResultWordList for the list type
 * (main, type 1 or type 3), attaching to each entry a JSON preview with a truncated meaning passed
 * through TagRemover; getSearchList hands those lists back. mLastWordInfo remembers the last word
 * paged per dictionary type so a later load-next search can resume from it. Meanings for display
 * go through TagConverter into Spannable text, and many interface methods return fixed values.
 */
package com.cylazo.mireza.engine;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.cylazo.mireza.core.engine.ExamList;
import com.cylazo.mireza.core.engine.ResultWordList;
import com.cylazo.mireza.core.lang.LanguageConverter;
import com.cylazo.mireza.wrapper.engine.EngineManagerInterface;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Engine3Manager implements EngineManagerInterface
{
    /**
     * Preview meanings longer than this many chars are cut at the first whitespace at or after
     * this index.
     */
    private final static int	MIREZA3_PREVIEW_STR_LENGTH = 500;
    
    public static final String	PREVIEW_KEY_PREVIEW		= "preview";
    public static final String	PREVIEW_KEY_KEYWORD		= "keyword";
    public static final String	PREVIEW_KEY_SUB			= "sub";
    public static final String	PREVIEW_KEY_SUB_EQUIV	= "equiv";
    
    /**
     * One list per list type: mResultList holds type 0 and any unlisted type, mHyperResultList
     * type 1, mTotalResultList type 3; setResultList replaces them and may set them to null.
     */
    private ResultWordList			mResultList;
    private ResultWordList			mHyperResultList;
    private ResultWordList			mTotalResultList;
    private TagRemover				mSymbolManager;
    private TagConverter			mTagConverter;
    /**
     * Last headword reached per dictionary type, written when makeWordResult fills a full page and
     * read by the private searchWord when the engine's last entry belongs to another dictionary;
     * emptied by closeDatabase.
     */
    private HashMap<Integer, WordList3rd>	mLastWordInfo;
    
    
    public Engine3Manager() 
    {
    	mResultList		= new ResultWordList();
    	mHyperResultList	= new ResultWordList();
    	mTotalResultList	= new ResultWordList();
        mSymbolManager		= new TagRemover();
        mTagConverter	= new TagConverter( null );
        mLastWordInfo	= new HashMap<Integer, WordList3rd>();
        
        mLastWordInfo.clear();
	}

	@Override
	public boolean isValidInstance(int dbType) {
		return EngineManager3rd.getInstance().isValidHandler( dbType );
	}

	@Override
    public String getMeaningCommon( int dbType, String keyword, int uniqueId ) {
        byte[] buf = null;

        // A null keyword, a negative id or a failed dictionary switch (setCurrentDbType returning
        // 2) all yield an empty string rather than null.
        if ( keyword == null ) return "";
        if ( uniqueId < 0 ) return "";

        if ( setCurrentDbType( dbType ) != 0 ) return "";

        try {
            // The keyword goes to the engine as UTF-16LE bytes; that charset is required on every
            // Java platform, so the catch is not expected to run, and if it did buf would stay
            // null and be handed to the converter.
            buf = EngineManager3rd.getInstance().getMeaningOutByHTML( dbType, 127, keyword.getBytes( "UTF-16LE" ), uniqueId, 0x40000 );
        } catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }

        return StringConvert.convertByteToString( buf, 0, true );
    }

	@Override
	public int searchWord( int dbType, String keyword, int pos, int isLoadNextList ,boolean isWildcardSearch) {
        // Only isLoadNextList values 0 and 1 are accepted; these checks return -1 before any
        // engine call.
        if ( keyword == null ) return -1;
        if ( pos < 0 ) return -1;
        if ( isLoadNextList < 0 || isLoadNextList >= 2 ) return -1;

        setCurrentDbType( dbType );
        // Arguments land positionally in the private overload (keyword, pos, searchMode,
        // isLoadNextList, isGetPreview): isLoadNextList becomes the list type, isWildcardSearch
        // the load-next flag, and previews are requested.
        return searchWord( keyword, pos, isLoadNextList, isWildcardSearch, true );
	}

	@Override
	public int getCurrentDbType() {
		return EngineManager3rd.getInstance().getCurDict();
	}

	@Override
	public int getDataBaseType( int dbType ){
		// Several overrides here return fixed values instead of asking the engine: -1 for the
		// database type and numeric version, "3" for the version string.
		return	-1;
	}

	@Override
	public String getEngineVersion( int dbType ){
		return	"3";
	}

	@Override
	public int getEngineVersionByNumeric( int dbType ){
		return	-1;
	}

	@Override
	public int setCurrentDbType( int dbType )  {
		// Switches only when the engine's current dictionary differs; returns 2 if the engine
		// rejects the switch and 0 otherwise, so callers test for non-zero.
		if ( EngineManager3rd.getInstance().getCurDict() != dbType ) {
            if ( EngineManager3rd.getInstance().setCurDBType( dbType ) == false ) return 2;
        }

		return 0;
	}
	
    private String make3rdPreview(String keyword, int suid, int diodictdb_type, boolean isGetMeaning)
    {
    	String returnPreview		= null;
    	String previewMean			= null;
    	// The result has the shape {"preview":{"sub":[{"equiv":meaning}],"keyword":keyword}}.
    	JSONObject	totalVariable	= new JSONObject();
        JSONObject	rootVariable	= new JSONObject();
    	JSONArray	subArray		= new JSONArray();
        JSONObject	subVariable		= new JSONObject();

		// A null return here is the signal makeWordResult uses to stop building a page.
		if( keyword == null || keyword.isEmpty() || (suid < 0) ) {
			return returnPreview;
		}
		
		if (isGetMeaning) {
			previewMean = getPreviewMeaningData(diodictdb_type, keyword, suid);
		}

	    try {
	    	// When isGetMeaning is false previewMean stays null, and org.json's put drops a key
	    	// whose value is null, so sub then holds one empty object.
	    	subVariable.put(PREVIEW_KEY_SUB_EQUIV, previewMean);
			subArray.put(subVariable);
			rootVariable.put(PREVIEW_KEY_SUB, subArray);
			rootVariable.put(PREVIEW_KEY_KEYWORD, keyword);
			totalVariable.put(PREVIEW_KEY_PREVIEW, rootVariable);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		returnPreview = totalVariable.toString();

		return	returnPreview;
	}

	private String getPreviewMeaningData(int diodictdb_type, String keyword,
			int suid) {
		String	meaning	= null;
		int		pos		= 0;

		if( keyword == null || keyword.isEmpty() || (suid < 0) ) {
			return meaning;
		}

		meaning = EngineManager3rd.getInstance().getMeaning
				(keyword, suid, diodictdb_type, 0, 0x40000, true, true, 0);

        // A null meaning is returned as is, skipping truncation and tag conversion.
        if (meaning != null) {
			pos = meaning.indexOf("");
			if (pos >= 0)
				meaning = meaning.substring(pos);

            // Truncation measures the raw text, before tag conversion, so markup counts toward the
            // 500 chars. Example: a 620-char meaning whose first whitespace at or after index 500
            // is at 503 becomes its first 503 chars; with no whitespace there the loop ends at the
            // length and the whole text is kept.
            if (meaning.length() > MIREZA3_PREVIEW_STR_LENGTH) {
                for (pos = MIREZA3_PREVIEW_STR_LENGTH; pos < meaning.length();
                        pos++) {
                    if (Character.isWhitespace(meaning.charAt(pos))) {
                        break;
                    } else {
                        continue;
                    }
                }
                meaning = meaning.substring(0, pos);
            }
			
			meaning = mSymbolManager.convertTags( meaning );
        }
		return	meaning;
	}

	@Override
	public int getContentsVendor(int dbType) {
		return EngineManager3rd.getInstance().getContentsVendor( dbType );
	}

	@Override
	public String getDatabaseVersion(int dbType) {
		return "";
	}

	@Override
	public String getPreview(int dbType, String keyword, int uniqueId) {
		String preview = "";

		if( keyword == null || uniqueId < 0 ) return preview;

		// make3rdPreview returns null for an empty keyword, so this method gives "" for a null
		// keyword but null for an empty one.
		preview	= make3rdPreview(keyword, uniqueId, dbType, true);

		return preview;
	}

	@Override
	public int getEntryLanguage(int dbType) {
		// The engine's source language code is translated through LanguageConverter using engine
		// number 3.
		return LanguageConverter.getLanguageInfo( 3, EngineManager3rd.getInstance().getSourceLanguage( dbType ) );
	}

	@Override
	public int initSpellcheck(int dbType, String keyword, int isIncludeCompletedWord) {
		// The spell checker is set up for the engine's current dictionary rather than dbType, with
		// the keyword sent as UTF-8; a null keyword throws.
		int curDict	= EngineManager3rd.getInstance().getCurDict();
		return EngineNative3rd.LibSpellCheckInit(keyword.getBytes(Charset.forName("UTF-8")), curDict);
	}

	@Override
	public int searchSpellcheck(int dbType, String keyword, int isIncludeCompletedWord) {
		int resultCount;

		try {
			// The keyword is sent as ISO-8859-1, and String.getBytes replaces characters outside
			// Latin-1 with '?'; -1 comes back only if that charset lookup fails.
			resultCount	= EngineNative3rd.LibSpellCheckSearch( keyword.getBytes( "ISO-8859-1" ));
		} catch (UnsupportedEncodingException e) {
			resultCount	= -1;
			e.printStackTrace();
		}

		return resultCount;
	}

	@Override
	public int getSpellcheckResultSize(int dbType) {
		return EngineNative3rd.LibGetResultSize();
	}

	@Override
	public String getSpellcheckWord(int dbType, int pos) {
		String resultWord	= null;
		// Both pos and dbType go to the native call, and dbType also selects how StringConvert
		// decodes the returned bytes.
		byte[]	wordBytes	= EngineNative3rd.LibGetWordList( pos, dbType );

		resultWord = StringConvert.convertByteToString(wordBytes, dbType, true);
		return resultWord;
	}

	@Override
	public boolean closeSpellcheck(int dbType) {
		return	true;
	}

	@Override
	public void closeDatabase()
	{
		// The map and lists are cleared before finalizeInstance because clearAllResultList still
		// reaches the engine through its instance.
		mLastWordInfo.clear();
		clearAllResultList();
		EngineManager3rd.finalizeInstance();
	}
	
	private void clearAllResultList() {
		// The engine's own lists are cleared only while it reports a valid instance; the three
		// local lists are cleared either way, each only if non-null.
		if( EngineManager3rd.checkValidInstance() == true) {
			EngineManager3rd.getInstance().clearAllResultList();
		}
		if (mResultList != null) mResultList.clearWordList();
        if (mHyperResultList != null) mHyperResultList.clearWordList();
        if (mTotalResultList != null) mTotalResultList.clearWordList();
	}

	public void setSearchList( int listType, boolean isLoadNextList ) {
		// Shortest overload: no meanings, previews on, and through the four-argument form a page
		// covering the engine's whole result list.
		setSearchList( listType, isLoadNextList, false );
	}
	
	public void setSearchList( int listType, boolean isLoadNextList, boolean isGetMeaning )
	{
		setSearchList(listType, isLoadNextList, isGetMeaning, true);
	}
	
    public void setSearchList( int listType, boolean isLoadNextList, boolean isGetMeaning, boolean isGetPreview )
    {
        ResultWordList3rd	searchResultlist	= null;

        searchResultlist	= EngineManager3rd.getInstance().getResultList( listType );
        if( searchResultlist == null ) return;

        // searchCount is the engine list's full size, so every entry from the keyword position to
        // the end is copied.
        setSearchList(listType, isLoadNextList, isGetMeaning, isGetPreview, searchResultlist.getSize());
    }

    public void setSearchList(int listType, boolean isLoadNextList, boolean isGetMeaning, boolean isGetPreview, int searchCount)
    {
        ResultWordList3rd	searchResultlist	= null;
        ResultWordList		resultWordList		= new ResultWordList();
        int					dicType		= -1;
        int					keywordPos	= -1;
        
        searchResultlist	= EngineManager3rd.getInstance().getResultList( listType );
        if( searchResultlist == null ) return;
        
        // The dictionary type of the first engine entry, or -1 for an empty list, is used for
        // every preview and stamped on the resulting list.
        if(searchResultlist.getSize() > 0) {
        	dicType = searchResultlist.getDicTypeByPos(0);
        }
        keywordPos	= searchResultlist.getKeywordPos();
        // When loading the next page, copying starts one entry past the engine's keyword position.
        if( isLoadNextList == true ) ++keywordPos;
        
        resultWordList = makeWordResult( searchResultlist, dicType, keywordPos, searchCount, isGetPreview );
        setResultList( listType, resultWordList );
	}

    private ResultWordList makeWordResult(ResultWordList3rd searchResultList, int dicType, int keywordPos, int searchCount, boolean isGetPreview)
    {
		WordList3rd wl;
		ResultWordList	resultWordList		= new ResultWordList();
		String	previewStr			= "";
    	int		searchResultSize	= searchResultList.getSize();

        // Copies up to searchCount entries starting at keywordPos. Example: engine size 10,
        // keywordPos 4 and searchCount 8 read entries 4..9 and stop at listPos 6; since listPos
        // never reaches 7, mLastWordInfo is not updated. A null entry is skipped but still uses
        // one of the searchCount slots, while a null headword or preview ends the page early.
        for (int listPos = 0; listPos < searchCount; listPos++) {

            /* stop at the end of the result list */
            if (listPos + keywordPos >= searchResultSize) break;
            if (listPos >= searchResultSize) break;

            wl = searchResultList.getWordList(listPos + keywordPos);
            if (wl == null) {
                continue;
            }

            /* get dic type, unique id */
            int dicUniqueId[] = {0, 0, 0};
            int[] dicArray = new int[0];

            dicUniqueId[0] = wl.getSUID();
            
            String headWord = wl.getKeyword();

            if (dicUniqueId == null || dicArray == null || headWord == null) break;

            /* make preview */
            previewStr = make3rdPreview(headWord, dicUniqueId[0], dicType, isGetPreview);
            if (previewStr == null) break;

            /* update last word */
            if (listPos + 1 == searchCount) {
                // Recorded only when the page is full, as a new WordList3rd holding the entry's
                // keyword, SUID and type, keyed by the entry's own dictionary type.
                WordList3rd lastWordList = new WordList3rd(wl.getKeyword(), wl.getSUID(), wl.getDicType());
                mLastWordInfo.put(wl.getDicType(), lastWordList);
            }

			/* get result */
			resultWordList.addWordItem(wl.getSUID(), dicArray, previewStr);
		}

		resultWordList.setDbType(dicType);

		return resultWordList;
	}
    
    private void setResultList(int listType, ResultWordList resultWordList)
    {
    	// Types other than 1 and 3 go to the main list. The old list is emptied before being
    	// replaced, so a ResultWordList a caller got earlier from getSearchList becomes empty;
    	// resultWordList may be null, after which getSearchList returns null for that type.
    	switch(listType) {
		default:
			if (mResultList != null) mResultList.clearWordList();
			mResultList = resultWordList;
			break;
		case 1:
			if (mHyperResultList != null) mHyperResultList.clearWordList();
			mHyperResultList = resultWordList;
			break;
		case 3:
			if (mTotalResultList != null) mTotalResultList.clearWordList();
			mTotalResultList = resultWordList;
			break;
    	}
    }

    @Override
	public ResultWordList getSearchList(int dbType, int search_mode)
	{
    	ResultWordList		searchResultlist	= null;

    	// Only modes 0, 1 and 3 are mapped; any other mode returns null, even though setResultList
    	// stores such types in the main list.
    	switch( search_mode ) {
    	case 0:
    		searchResultlist = mResultList;
    		break;
    	case 1:
    		searchResultlist	= mHyperResultList;
    		break;
    	case 3:
    		searchResultlist	= mTotalResultList;
    		break;
    	default:
    		break;
    	}

    	return	searchResultlist;
	}

	@Override
	public int extendSearchWord( int dbType, String keyword, int pos, boolean isWildcardSearch )
	{
	    // Empty keywords are rejected here, which the public searchWord does not do; the call
	    // passes 1 as that method's isLoadNextList.
	    if ( keyword == null || keyword.length() == 0 ) return -1;

	    return	searchWord( dbType, keyword, pos, 1, isWildcardSearch );
	}

	@Override
	public int getUniqueId(int dbType, int[] dicUniqueId) {
		// Accepts the triple produced by getEntryId and returns its first element; any negative
		// element gives -1, and an array shorter than three elements throws.
		if( dicUniqueId == null || dicUniqueId[0] < 0 ||
				dicUniqueId[1] < 0 || dicUniqueId[2] < 0) return -1;
		return dicUniqueId[0];
	}

	@Override
	public int getHeadwordId(int dbType, int index) {
		if( index < 0 ) return -1;
		// Index and headword id are the same value here; only negatives are rejected.
		return index;
	}

	@Override
	public int[] getEntryId(int dbType, int uniqueId) {
		if( uniqueId < 0 ) return null;
		
		// Inverse of getUniqueId: the unique id becomes the first element and the other two are 0.
		return new int[] {uniqueId, 0, 0};
	}

	@Override
	public int totalSearchWord(int dbType, String keyword, int pos,
			int isLoadNextList, boolean isGetMeaning) {
        if (keyword == null) return -1;
        if (pos < 0) return -1;
        // isLoadNextList is used as the list type, 0 to 3, for the total search rather than as a
        // paging flag.
        if (isLoadNextList < 0 || isLoadNextList > 3) return -1;

        // The engine is asked for pos * 2 results, so pos 25 requests 50.
        EngineManager3rd.getInstance().setResultSize(pos * 2);
        EngineManager3rd.getInstance().setCurDBType(dbType);
        EngineManager3rd.getInstance().totalSearch(keyword, isLoadNextList, pos * 2);
        // The local list is built from the whole engine list without meanings, but the count
        // returned is the engine list's own size, read afterwards.
        setSearchList(isLoadNextList, false, isGetMeaning);
        ResultWordList3rd searchResultList = EngineManager3rd.getInstance().getResultList(isLoadNextList);
        if (searchResultList == null) {
            return 0;
        }
        int searchSize = searchResultList.getSize();
        return searchSize;
	}

	private int searchWord(String keyword, int pos, int searchMode, boolean isLoadNextList, boolean isGetPreview)
	{
		boolean success = false;
		boolean isWildcardSearch = false;
		WordList3rd wl = null;
		String tempKeyword = "";
		int uniqueId = -1;
		int curDict = -1;
		// The engine is asked for pos * 2 + 1 results, so pos 20 requests 41, while setSearchList
		// later copies at most pos of them into the local list.
		int resultSize = pos * 2 + 1;
		EngineManager3rd.getInstance().setResultSize( resultSize );
		// Wildcard mode is decided from the keyword itself, not from any caller flag.
		isWildcardSearch = EngineManager3rd.getInstance().isWildcardSearch(keyword);
		
		// Continuing resumes from the last entry of the engine's list for this mode; the keyword
		// argument is then used only for the wildcard check above.
		if( isLoadNextList )
		{
			ResultWordList3rd searchResultList = EngineManager3rd.getInstance().getResultList( searchMode );
			if( searchResultList == null ) return	0;
			int resultSize_3 = searchResultList.getSize();
			if( resultSize_3 == 0 ) return 0;
			wl = searchResultList.getWordList( resultSize_3 -1 );	// get last
			if( wl == null ) return 0;

			tempKeyword	= wl.getKeyword();
			uniqueId = wl.getSUID();

			curDict = EngineManager3rd.getInstance().getCurDict();
			// If that entry came from another dictionary, the word remembered for the current
			// dictionary is used instead; with none remembered, the stored list for this mode is
			// set to null and 0 is returned.
			if ((wl.getDicType() != curDict) && (mLastWordInfo != null))
			{
				wl = mLastWordInfo.get(curDict);
				if (wl == null)
				{
                	setResultList(searchMode, null);
					return 0;
				}

				tempKeyword = wl.getKeyword();
				uniqueId = wl.getSUID();
			}

			if (tempKeyword == null) success = false;
			else	success	= EngineManager3rd.getInstance().searchWordByWL(tempKeyword, uniqueId, searchMode, isWildcardSearch);
		}
		else
		{
			success	= EngineManager3rd.getInstance().searchWord( keyword, searchMode, isWildcardSearch );
		}

		// On failure the stored list for the mode becomes null, so getSearchList then returns
		// null; on success a page of at most pos entries is built.
		if( success == false )
		{
            setResultList(searchMode, null);
			return 0;
		}
		else
			setSearchList( searchMode, isLoadNextList, true, isGetPreview, pos );
		
		// The count returned is that of the stored list; for modes other than 0, 1 and 3
		// getSearchList gives null and the result is 0.
		ResultWordList searchResultList = getSearchList( 0, searchMode );
		if( searchResultList == null ) return	0;
		int searchResultSize = searchResultList.getSize();

		return	searchResultSize;
	}

	@Override
	public int[] getTranslationLanguages(int dbType) {
		int	languageArr[]	= new int[1];
		// A one-element array holding the engine's target language translated with engine number
		// 3.
		languageArr[0]	= LanguageConverter.getLanguageInfo( 3, EngineManager3rd.getInstance().getTargetLanguage( dbType ) );
		
		return	languageArr;
	}

	@Override
	public int getContentsType(int dbType) {
		return	-1;
	}

	@Override
	public int getHeadType(int dbType, int uniqueId) {
		return	0;
	}

	@Override
	public boolean hasUniqueId(int dbType, int uniqueId) {
		return true;
	}

	@Override
	public String getPronounce(int dbType, String keyword, int uniqueId) {
        if ( keyword == null ) return "";
        if ( uniqueId < 0 ) return "";

        // The pronunciation is read from the engine's meaning data with the option values shown;
        // no dictionary switch is done first.
        return EngineManager3rd.getInstance().getMeaningData(keyword, uniqueId, dbType, 200, false);
	}

	@Override
	public Spannable getMeaningTextView(int dbType, String keyword, int uniqueId) {
		SpannableStringBuilder	workingBuffer = null;
		SpannableStringBuilder	TitleBuffer = null;
		SpannableStringBuilder	MeaningBuffer = null;
		int rv = 0;

        if ( keyword == null ) return null;
        if ( uniqueId < 0 ) return null;

        // Unlike getPronounce, this switches the engine to dbType first and returns null if that
        // fails.
        rv = setCurrentDbType( dbType );
        if ( rv != 0 ) return null;

        String meaning = EngineManager3rd.getInstance().getMeaning(keyword, uniqueId, dbType, 127, 0x40000, true, true, 0 );
        if ( meaning == null ) return null;

        workingBuffer = new SpannableStringBuilder();
        TitleBuffer = new SpannableStringBuilder();
        MeaningBuffer = new SpannableStringBuilder();

        // Parsing uses the same mTagConverter that setThemeTextView configures; a failed parse
        // returns null.
        if ( mTagConverter.loadMeaning( meaning, dbType ) == false ) {
            return null;
        }
        // With an empty meaning field the result is an empty builder, not null. Otherwise key and
        // meaning are joined as title, newline, meaning; key "apple" and meaning "a fruit" give
        // "apple\na fruit", with spans kept because SpannableStringBuilder.append copies them.
        if(mTagConverter.getMeanFieldSpan().length() > 0) {
            workingBuffer.clear();
            workingBuffer.append( mTagConverter.getKeyFieldSpan() );
            TitleBuffer.clear();
            TitleBuffer.append( workingBuffer );
            workingBuffer.clear();
            workingBuffer.append( mTagConverter.getMeanFieldSpan() );
            MeaningBuffer.clear();
            MeaningBuffer.append( workingBuffer );

            TitleBuffer.append( "\n");
            TitleBuffer.append( MeaningBuffer );
            MeaningBuffer = TitleBuffer;
        }
        return MeaningBuffer;
	}

	@Override
	public int setThemeTextView(int dbType, int srcLang, int meanLang,
			int theme, int key_align, int mean_align, int key_size_port,
			int key_size_land, int mean_size_port, int mean_size_land) {

		// Stores the styling in the shared mTagConverter and passes its return value back
		// unchanged.
		return mTagConverter.setTheme(dbType, srcLang, meanLang, theme, key_align, mean_align, key_size_port, key_size_land, mean_size_port, mean_size_land);
	}

	@Override
	public int searchWord( int dbType, String keyword, int pos, int searchMode, boolean isWildcardSearch, boolean isGetMeaning ) {
        // Forwards positionally: isWildcardSearch fills the private overload's isLoadNextList and
        // isGetMeaning its isGetPreview.
        return searchWord( keyword, pos, searchMode, isWildcardSearch, isGetMeaning );
	}

	/**
	 * From here to the end, each override returns a fixed value without calling the engine.
	 */
	@Override
	public int getError(int dbType) {
		return	-1;
	}

	@Override
	public int getHangulroError(int dbType, int pos) {
		return	-1;
	}

	@Override
	public ExamList getExamListbyKeyword( int dbType, String keyword, int contentsId, boolean hasWordMap ) {
		return	null;
	}

	@Override
	public int getHangulroList(int dbType, int pos) {
		return	-1;
	}

	@Override
	public int getEngineType(int dbType) {
		// 3 matches the engine number given to LanguageConverter and the string from
		// getEngineVersion.
		return 3;
	}

	@Override
	public int setCurrentDbType(int DbType, String OptionalType) {
		return	-1;
	}

	@Override
	public int getWordmap(int dbType, int pos) {
		return	-1;
	}

	@Override
	public boolean searchHangulro(int dbType, String keyword) {
		return	false;
	}

	@Override
	public boolean isValidateDatabase( int dbType, String dbPath, String passWord ) {
		// Reports a database as valid without reading dbPath or passWord.
		return true;
	}

	@Override
	public String getConjugation( int dbType, int uniqueId, String incontent, String version, String format ) {
		return	"";
	}

	@Override
	public String getNormalizedText( int dbType, String keyword ) {
		return	"";
	}
}
