/*
 * Wraps a native dictionary engine (EngineNative3rd) in a lazily created singleton that starts the
 * native library, tracks which dictionary type is open, and runs keyword, wildcard, word-list and
 * integrated searches. A search converts the keyword to engine bytes, calls the native search,
 * then setResultList copies each hit's word and id into the result slot that destList selects.
 * mCurDBType is the shared state: setCurDBType opens a dictionary natively, and DICT_NULL_TYPE
 * means none is open. The language and vendor queries open another dictionary natively and then
 * reopen the current one.
 */
package com.cylazo.mireza.engine;

import android.util.Log;

import com.cylazo.mireza.core.define.EngineDBInfo;

import java.nio.charset.Charset;

public class EngineManager3rd {
    /**
     * Created inside the synchronized getInstance and reset to null by finalizeInstance; volatile
     * lets checkValidInstance read it without the lock.
     */
    private static volatile EngineManager3rd mInstance = null;
    /**
     * Starts true in the constructor and turns false only when initNativeEngine fails, so an
     * instance whose native start failed still exists and reports the failure through
     * getEngineNoError.
     */
    private boolean mEngineNoErr = false;
    public static final int MIREZA3_MEANSIZE = 256 * 1024;
    public static final int NO_ERROR = 0;
    public static final int ERROR_NOT_FOUND_SO = 1;
    public static final int ERROR_NO_EXIST_DB_FILE = 2;
    public static final int ERROR_NOT_FOUND_STARTDICT = 3;
    public static final int ERROR_SEARCH_FAIL = 4;
    public static final int DSP_KEYFIELD_ALL_MASK = 0x70;
    public static final int DSP_MEANFIELD_ALL_MASK = 0x0F;
    /**
     * 0x70 | 0x0F gives 0x7F, the key and meaning field masks together.
     */
    public static final int DSP_ALL_MASK = DSP_KEYFIELD_ALL_MASK | DSP_MEANFIELD_ALL_MASK;
    /**
     * Only searchWord applies this cut, after trimming: a 200-character keyword is searched as its
     * first 127 characters.
     */
    private static final int MAX_KEYWORD_LENGTH = 127;

    // no dictionary selected
    private static final int DICT_NULL_TYPE = 65282;
    // integrated (multi-dictionary) search
    private static final int DICT_INTEGRATION_TYPE = 65520;

    /**
     * Result slots by destList: 0 is this list, 1 the hyper list, 3 the total list; 2 passes some
     * range checks but has no slot, so getResultList(2) returns null.
     */
    private ResultWordList3rd mResultList;
    private ResultWordList3rd mHyperResultList;
    private ResultWordList3rd mTotalResultList;
    /**
     * Starts at DICT_NULL_TYPE; DICT_INTEGRATION_TYPE marks integrated search, for which no single
     * dictionary file is opened.
     */
    private int mCurDBType;

    /**
     * terminateEngine compares this with ERROR_NOT_FOUND_SO to decide whether to skip native
     * termination.
     */
    private int mLastError = 0;

    private EngineManager3rd() {
        mResultList = null;
        mHyperResultList = null;
        mTotalResultList = null;
        mCurDBType = DICT_NULL_TYPE;
        mEngineNoErr = true;
    }

    /**
     * Native initialisation runs once for each new instance; its result is not returned here and
     * can only be read later through getEngineNoError.
     */
    public static synchronized EngineManager3rd getInstance() {
        if (mInstance == null) {
            mInstance = new EngineManager3rd();
            mInstance.initNativeEngine();
        }
        return mInstance;
    }

    public static boolean checkValidInstance() {
        return (mInstance != null);
    }

    /**
     * Only drops the references; getResultList then creates empty lists on demand.
     */
    public void clearAllResultList() {
        if (mResultList != null) {
            mResultList = null;
        }

        if (mHyperResultList != null) {
            mHyperResultList = null;
        }

        if (mTotalResultList != null) {
            mTotalResultList = null;
        }
    }

    /**
     * Terminates the native engine before dropping the instance, so the next getInstance builds a
     * new one and initialises the library again.
     */
    public static synchronized void finalizeInstance() {
        if (mInstance != null) {
            mInstance.terminateEngine();
        }

        mInstance = null; // Garbage Collection
    }

    public boolean initNativeEngine() {
        // LibInit signals success with 0 (NO_ERROR); any other code marks the engine as failed.
        if (initNativeEngineWithResult() == NO_ERROR) {
            return true;
        }
        mEngineNoErr = false;
        return false;
    }

    public int initNativeEngineWithResult() {
        return EngineNative3rd.LibInit(null, false, true, false);
    }

    /**
     * Not a pure check: for a type other than integrated it calls setCurDBType, which may open a
     * new dictionary, and if that open fails the current type becomes DICT_NULL_TYPE.
     */
    public boolean isValidHandler(int dbType) {
        if (mInstance == null) {
            return false;
        }

        if (mCurDBType < 0) {
            return false;
        }

        if (dbType == DICT_INTEGRATION_TYPE) {
            return true;
        }

        if (setCurDBType(dbType))
            return true;

        return false;
    }

    public boolean setNativeDicType(int dbType) {
        // The native side is told the type before its file is opened; the result is openDB's.
        EngineNative3rd.LibSetDicType(dbType);

        return openDB(dbType);
    }

    /**
     * Searches the currently selected dictionary; the caller must have set it first, otherwise
     * getCurDict yields DICT_NULL_TYPE and the search is refused.
     */
    public boolean searchWord(String keyword, int destList, boolean isWildCardSearch) {
        if (keyword == null) {
            return false;
        }

        if (destList < 0 || destList > 3) {
            return false;
        }

        int dbType = getCurDict();
        if (dbType < 0) {
            return false;
        }

        if (dbType == DICT_NULL_TYPE) {
            return false;
        }

        String inputKeyword = keyword.trim();
        // limit for enhancing performance of DSearch Engine
        if (inputKeyword.length() > MAX_KEYWORD_LENGTH) {
            inputKeyword = inputKeyword.substring(0, MAX_KEYWORD_LENGTH);
        }

        byte[] buffer = convertToEngineSearchCharSet(inputKeyword, dbType);

        if (isWildCardSearch) {
            // Wildcard search is refused for integrated search, and the destination slot is
            // emptied so no earlier results remain.
            if (DICT_INTEGRATION_TYPE == dbType) {
                // 통합검색은 wildcard 검색을 하지 않습니다.
                clearResultList(destList);
                return false;
            }
        }

        setCurDBType(dbType);

        // Chooses the native result buffer: destList 0 uses one buffer, and 1 to 3 use the other.
        EngineNative3rd.LibChangeBuf(destList != 0);

        int errType = 0;
        if (isWildCardSearch) {
            errType = EngineNative3rd.LibWildCardSearch(buffer);
        } else {
            errType = EngineNative3rd.LibSearchWord(buffer, false);
        }

        // A non-zero native code empties the destination slot so that earlier hits are not shown
        // for this keyword.
        if (errType != 0) {
            clearResultList(destList);
            return false;
        }

        return setResultList(destList);
    }

    /**
     * Continues from curIndex (-1 allowed) and accepts only slots 0 and 1; unlike searchWord it
     * does not trim or truncate the keyword and calls neither setCurDBType nor LibChangeBuf.
     */
    public boolean searchWordByWL(String keyword, int curIndex, int destList,
            boolean isWildCardSearch) {
        if (keyword == null) {
            return false;
        }

        if (curIndex < -1) {
            return false;
        }

        if (destList < 0 || destList > 1) {
            return false;
        }

        int dbType = getCurDict();
        if (dbType < 0) {
            return false;
        }

        if (dbType == DICT_NULL_TYPE) {
            return false;
        }

        byte[] buffer = convertToEngineSearchCharSet(keyword, dbType);

        if (isWildCardSearch) {
            if (DICT_INTEGRATION_TYPE == dbType) {
                // 통합검색은 wildcard 검색을 하지 않습니다.
                clearResultList(destList);
                return false;
            }
        }
        int errType = 0;

        if (isWildCardSearch) {
            errType = EngineNative3rd.LibWildCardSearchByWL(buffer, curIndex);
        } else {
            errType = EngineNative3rd.LibSearchByWL(buffer, curIndex, false);
        }

        if (errType != 0) { // on error, clear the destination list
            clearResultList(destList);
            return false;
        }

        return setResultList(destList);
    }

    // 통합검색
    public boolean totalSearch(String keyword, int destList, int dSearchDBType) {
        // There are no null or range checks here: a null keyword makes trim throw
        // NullPointerException, and destList is left for clearResultList and setResultList to
        // ignore or reject.
        int dbType = getCurDict();

        // icu-collator
        if (ICUCollator.isUsableICU(dbType)) {
            ICUCollator.getInstance().initialize(dbType);
        }

        String inputKeyword = keyword.trim();
        byte[] buffer = convertToEngineSearchCharSet(inputKeyword, dbType);

        int errType = searchTotalWrapper(buffer, dbType, dSearchDBType);

        if (errType != 0) {
            clearResultList(destList);
            return false;
        }

        return setResultList(destList);
    }

    /**
     * Takes the native result object into the chosen slot, then fills each entry with its word and
     * id from the engine; returns false when there are no hits, even though the slot now holds
     * that list.
     */
    public boolean setResultList(int destType) {
        if (destType < 0 || destType > 3) {
            return false;
        }

        ResultWordList3rd tmpResultList;

        int[] IntegrationDB = null;
        int dbType = getCurDict();

        switch (destType) {
            case 0:
                mResultList = EngineNative3rd.LibGetResult();
                break;
            case 1:
                mHyperResultList = EngineNative3rd.LibGetResult();
                break;
            case 3:
                mTotalResultList = EngineNative3rd.LibGetResult();
        }

        // When the native call returned null, getResultList puts a freshly created list in its
        // place; null reaches the next check for destType 2.
        tmpResultList = getResultList(destType);

        if (tmpResultList == null) {
            return false;
        }

        if (tmpResultList.getSize() <= 0) {
            return false;
        }

        // In integrated search every hit can come from a different dictionary, so the engine's
        // per-hit type array is needed before the loop.
        if (dbType == DICT_INTEGRATION_TYPE) {
            IntegrationDB = EngineNative3rd.LibIntegrationDBArray();
            if (IntegrationDB == null) {
                return false;
            }
        }

        int actualDbType = dbType;
        for (int i = 0; i < tmpResultList.getSize(); i++) {
            if (dbType == DICT_INTEGRATION_TYPE) {
                if (IntegrationDB == null) {
                    return false;
                }
                // Example: with hits [x, y] and an array {10, 20}, entry 1 is read with type 20
                // instead of the integration type.
                actualDbType = IntegrationDB[i];
            }
            tmpResultList.setAstWordList(EngineNative3rd.LibGetWordList(i, actualDbType),
                    EngineNative3rd.LibGetWordSuid(i), i, actualDbType);
        }

        return true;
    }

    public ResultWordList3rd createResultList() {
        return new ResultWordList3rd(0, 0, false);
    }

    /**
     * Values other than 0, 1 and 3 leave all slots unchanged.
     */
    public void clearResultList(int destType) {
        switch (destType) {
            case 0:
                mResultList = null;
                break;

            case 1:
                mHyperResultList = null;
                break;

            case 3:
                mTotalResultList = null;
        }
    }

    /**
     * Creates lists lazily, so for 0, 1 and 3 the result is never null; any other value returns
     * null.
     */
    public ResultWordList3rd getResultList(int destType) {
        switch (destType) {
            case 0:
                if (mResultList == null) {
                    mResultList = createResultList();
                }
                return mResultList;

            case 1:
                if (mHyperResultList == null) {
                    mHyperResultList = createResultList();
                }
                return mHyperResultList;

            case 3:
                if (mTotalResultList == null) {
                    mTotalResultList = createResultList();
                }
                return mTotalResultList;

        }

        return null;
    }


    /**
     * Returns "" rather than null for bad input or a failed conversion; dictId -1 is allowed. The
     * bytes are decoded with the dictionary type.
     */
    public String getMeaningData(String asciiWord, int dictId, int dictType, int meanIdx, boolean isICU) {

        if (asciiWord == null) {
            return "";
        }

        if (dictId < -1) {
            return "";
        }

        if (dictType < 0) {
            return "";
        }

        if (dictType == DICT_NULL_TYPE) {
            return "";
        }

        byte[] buffer = convertToEngineSearchCharSet(asciiWord, dictType);
        String meaning = StringConvert.convertByteToString(EngineNative3rd.LibGetMeaningData(dictType, buffer,
                dictId, meanIdx, isICU), dictType, false);
        return meaning == null ? "" : meaning;
    }

    /**
     * Returns null for bad input; unlike getMeaningData, it decodes the engine's bytes with 0
     * instead of dictType.
     */
    public String getMeaning(String asciiWord, final int dictId, final int dictType,
            int direction, int mode, boolean bIsMeaningKind, boolean isICU, int offset) {

        if (asciiWord == null) {
            return null;
        }

        if (dictId < -1) {
            return null;
        }

        if (dictType < 0) {
            return null;
        }

        if (dictType == DICT_NULL_TYPE) {
            return null;
        }

        // mode must be at least MIREZA3_MEANSIZE, which is 256 * 1024 = 262144.
        if (mode < MIREZA3_MEANSIZE) {
            return null;
        }

        byte[] buffer = convertToEngineSearchCharSet(asciiWord, dictType);
        return StringConvert.convertByteToString(EngineNative3rd.LibGetMeaning(dictType, direction,
                buffer, dictId, mode, bIsMeaningKind, isICU), 0, false);
    }

    /**
     * Builds the file path from the dictionary's directory and file name, sets up the ICU collator
     * if usable, then passes the path to the engine as UTF-8 bytes; a non-zero code means the open
     * failed.
     */
    public boolean openDB(int dbType) {
        final String path = EngineDBInfo.getDBPath(dbType);
        final String name = EngineDBInfo.getDictFilename(dbType);

        String filePath = path + name;
        if (filePath == null || filePath.length() == 0) {
            return false;
        }

        // icu-collator
        if (ICUCollator.isUsableICU(dbType)) {
            ICUCollator.getInstance().initialize(dbType);
        }

        if (EngineNative3rd.LibOpenDB(filePath.getBytes(Charset.forName("UTF-8")), false) != 0) {
            return false;
        }
        return true;
    }

    public int getCurDict() {
        return mCurDBType;
    }

    /**
     * Acts only when the type changes. The field is set first and, for a real dictionary, the file
     * is opened; if opening type 7 fails while type 5 was current, the result is DICT_NULL_TYPE,
     * not 5.
     */
    public boolean setCurDBType(int dbType) {
        if (mCurDBType != dbType) {
            mCurDBType = dbType;
            if (dbType != DICT_INTEGRATION_TYPE && !setNativeDicType(dbType)) {
                mCurDBType = DICT_NULL_TYPE;
                return false;
            }
        }

        return true;
    }

    public boolean getEngineNoError() {
        return mEngineNoErr;
    }

    private static byte[] convertToEngineSearchCharSet(String word, int dbType) {
        // The encoding is the same for every dictionary, since makeSearchWord is always called
        // with 0 whatever dbType is.
        return StringConvert.makeSearchWord(word, 0);
    }

    private int searchTotalWrapper(byte[] word, int dbType, int dSearchDBType) {
        int result = ERROR_SEARCH_FAIL;
        // The engine returns a hit count: any positive value is success, and 0 or a negative value
        // becomes ERROR_SEARCH_FAIL.
        if (EngineNative3rd.LibUnifiySearch(word, dbType, dSearchDBType, 0) <= 0) {
            return ERROR_SEARCH_FAIL;
        }
        result = NO_ERROR;

        return result;
    }

    public int getSourceLanguage(int dbType) {
        if (dbType < 0) {
            // 45 is returned for a missing dictionary in place of a language code.
            return 45;
        }

        if (dbType == DICT_NULL_TYPE) {
            return 45;
        }

        // Reopens dbType natively on every call without touching mCurDBType, then reopens the
        // current dictionary natively.
        setNativeDicType(dbType);

        int result = EngineNative3rd.LibGetSourceLanguage(dbType);
        // Reopens the current dictionary if querying dbType replaced it in the engine.
        restoreNativeDicType(dbType);
        return result;
    }

    public int getTargetLanguage(int dbType) {
        if (dbType < 0) {
            return 45;
        }

        if (dbType == DICT_NULL_TYPE) {
            return 45;
        }

        setNativeDicType(dbType);

        // Same open, query and restore steps as getSourceLanguage.
        int result = EngineNative3rd.LibGetTargetLanguage(dbType);
        restoreNativeDicType(dbType);
        return result;
    }

    public void terminateEngine() {
        // Reset before the early return, so the dictionary state is cleared even when native
        // termination is skipped.
        mCurDBType = DICT_NULL_TYPE;
        if (mLastError == ERROR_NOT_FOUND_SO) {
            Log.e("MireZa4", "not found so file");
            return;
        }

        EngineNative3rd.LibTerminate();
    }

    /**
     * The headword is passed to the engine as raw bytes without conversion; ids down to -2 are
     * accepted.
     */
    public byte[] getMeaningOutByHTML(int dbType, int option, byte[] headword, int id,
            int meaningOutModeCollins) {
        if (dbType < 0) {
            return null;
        }

        if (dbType == DICT_NULL_TYPE) {
            return null;
        }
        // headword check
        if (headword == null) {
            return null;
        }

        if (id < -2) {
            return null;
        }

        // The output size must be at least MIREZA3_MEANSIZE, 262144, or null is returned.
        if (meaningOutModeCollins < MIREZA3_MEANSIZE) {
            return null;
        }

        return EngineNative3rd.LibGetMeaningOutByHTMLWithToken(dbType, option, headword, id,
                meaningOutModeCollins);
    }

    public int getContentsVendor(int dbType) {
        if (dbType < 0) {
            // 30 is the fallback for a missing dictionary.
            return 30;
        }

        if (dbType == DICT_NULL_TYPE) {
            return 30;
        }

        setNativeDicType(dbType);

        int result = EngineNative3rd.LibGetContentsVendor(dbType);
        restoreNativeDicType(dbType);
        return result;
    }

    /**
     * Reopens only when the current type differs from the one queried and is a real dictionary; if
     * it equals the queried one it is already open, and if it is null or integrated, the queried
     * dictionary stays open in the engine.
     */
    private void restoreNativeDicType(int queriedType) {
        if (mCurDBType != queriedType && mCurDBType != DICT_NULL_TYPE
                && mCurDBType != DICT_INTEGRATION_TYPE) {
            setNativeDicType(mCurDBType);
        }
    }

    /**
     * Example: "ca?" and "ca＊t" hold a wildcard, "cat" does not; the full-width question mark
     * U+FF1F counts too, but the full-width asterisk does not.
     */
    public boolean isWildcardSearch(String keyword) {
        if (keyword == null) {
            return false;
        }

        final int keywordSize = keyword.length();
        if (keywordSize == 0) {
            return false;
        }

        for (int i = 0; i < keywordSize; i++) {
            if (keyword.charAt(i) == '*' || keyword.charAt(i) == '?') {
                return true;
            }

            if (keyword.charAt(i) == '\uff1f') { // full-width wildcard character
                return true;
            }
        }

        return false;
    }

    public void setResultSize(int size) {
        // Passed straight to the engine; no range check is made here.
        EngineNative3rd.LibSetResultSize(size);
    }

}
