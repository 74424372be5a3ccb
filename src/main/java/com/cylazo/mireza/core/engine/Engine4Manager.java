/*
 * Implements EngineManagerInterface on top of the EngineManager singleton, and most methods just
 * forward to EngineManager.getInstance(). Several of them drop the handle or entry argument on the
 * way. The search entry points check their input first and return -1 when it is rejected. A few
 * methods answer with fixed values (4, null, "" or -1) without reaching the engine. closeDatabase
 * finalizes the singleton itself rather than closing a single handle.
 */
package com.cylazo.mireza.core.engine;

import android.text.Spannable;

import com.cylazo.mireza.wrapper.engine.EngineManagerInterface;

public class Engine4Manager implements EngineManagerInterface {

    @Override
    public int getEngineType(int handle) {
        // The type code is 4 for every handle, since the handle is not consulted.
        return 4;
    }

    @Override
    public boolean isValidInstance(int handle) {
        // ENGINE4 (MANAGER)
        return EngineManager.getInstance().isValidHandler(handle);
    }

    @Override
    public boolean isValidateDatabase(int handle, String billingInfo, String engInfo) {
        return EngineManager.getInstance().isValidateDatabase(handle, billingInfo, engInfo);
    }

    @Override
    public String getMeaningCommon(int handle, String entry, int index) {
        // The meaning is looked up by index and handle alone; the entry string is not forwarded,
        // and getPreview follows the same pattern.
        return EngineManager.getInstance().getMeaning(handle, index);
    }

    @Override
    public Spannable getMeaningTextView(int handle, String entry, int index) {
        // Styled meaning text is not produced here, so callers receive null for every input.
        return null;
    }

    @Override
    public String getPronounce(int handle, String entry, int index) {
        return "";
    }

    @Override
    public int searchWord(int handle, String word, int language, int mode, boolean asterisk) {
        // Only a non-null word, a language of 0 or more, and mode 0 or 3 reach the engine. For
        // example, mode 1 or language -1 returns -1 at once.
        if(word != null && language >= 0 ) {
            if( ( mode == 0 ) || ( mode == 3 ) ) {
                return EngineManager.getInstance().searchWord(handle, word, language, mode, asterisk);
            }
        }

        return -1;
    }

    @Override
    public int getCurrentDbType() {
        return EngineManager.getInstance().getCurrentDbType();
    }

    @Override
    public int setCurrentDbType(int dbType) {
        int status = 0;

        // Nothing is switched when dbType already matches the current type, and 0 is returned.
        // Otherwise the status comes from setCurrentDict.
        if (dbType != getCurrentDbType()) {
            status = EngineManager.getInstance().setCurrentDict(dbType);
        }

        return status;
    }

    @Override
    public int setCurrentDbType(int dbType, String path) {
        // Unlike the one-argument overload, this variant calls setCurrentDict even when dbType is
        // already current.
        return EngineManager.getInstance().setCurrentDict(dbType, path);
    }

    @Override
    public int getContentsVendor(int handle) {
        return EngineManager.getInstance().getContentsVendor(handle);
    }

    @Override
    public int setThemeTextView(int handle, int row, int column, int colorTheme, int currentGlobalTheme, int meaningBackColor, int meaningNormalColor, int meaningSelectionBackColor, int meaningSelectionColor, int relationColor) {
        // Always reports -1, and none of the colour arguments are passed to the engine.
        int status = -1;

        return status;
    }

    @Override
    public String getPreview(int handle, String entry, int index) {
        return EngineManager.getInstance().getPreview(handle, index);
    }

    @Override
    public int getEntryLanguage(int handle) {
        return EngineManager.getInstance().getEntryLanguage(handle);
    }

    @Override
    public int initSpellcheck(int handle, String entry, int index) {
        // The handle is dropped for initSpellcheck, searchSpellcheck, getSpellcheckResultSize,
        // getSpellcheckWord and closeSpellcheck. All of them therefore work on whatever spellcheck
        // state EngineManager holds.
        return EngineManager.getInstance().initSpellcheck(entry, index);
    }

    @Override
    public int searchSpellcheck(int handle,String entry, int index) {
        return EngineManager.getInstance().searchSpellcheck(entry, index);
    }

    @Override
    public int getSpellcheckResultSize(int handle) {
        return EngineManager.getInstance().getSpellcheckResultSize();
    }

    @Override
    public String getSpellcheckWord(int handle,int entry) {
        return EngineManager.getInstance().getSpellcheckWord(entry);
    }

    @Override
    public void closeDatabase() {
        // This acts on the EngineManager singleton as a whole, since no handle is passed.
        EngineManager.finalizeInstance();
    }

    @Override
    public boolean closeSpellcheck(int handle) {
        // An engine status of 1 maps to true, and any other value maps to false.
        return (1 == EngineManager.getInstance().closeSpellcheck());
    }

    @Override
    public ResultWordList getSearchList(int handle, int language) {
        return EngineManager.getInstance().getSearchList(language);
    }

    @Override
    public int extendSearchWord(int handle, String word, int language, boolean asterisk) {

        // Uses the same word and language guard as searchWord but has no mode restriction,
        // returning -1 when the guard fails.
        if(word != null && language >= 0) {
            return EngineManager.getInstance().extendSearchWord(handle, word, language, asterisk);
        }

        return -1;

    }

    @Override
    public int getUniqueId(int handle, int [] ids) {

        // ids needs at least three elements, and the first three must each be 0 or more. For
        // example, {5, 0, -1} returns -1, while an array shorter than three throws
        // ArrayIndexOutOfBoundsException.
        if(ids != null && ids[0] >= 0 && ids[1] >= 0 && ids[2] >= 0) {
            return EngineManager.getInstance().getUniqueId(handle, ids);
        }

        return -1;
    }

    @Override
    public boolean hasUniqueId(int handle, int number) {
        return EngineManager.getInstance().hasUniqueId(handle, number);
    }

    @Override
    public int getHeadType(int handle, int number) {
        return EngineManager.getInstance().getHeadType(handle, number);
    }

    @Override
    public int getHeadwordId(int handle, int number) {
        return EngineManager.getInstance().getHeadwordId(handle, number);
    }

    @Override
    public int [] getEntryId(int handle, int number) {
        return EngineManager.getInstance().getEntryId(handle, number);
    }

    @Override
    public int totalSearchWord(int handle, String word, int language, int mode, boolean asterisk) {

        // Repeats the searchWord guard and then calls searchWord, so it gives the same result as
        // searchWord for the same arguments.
        if(word != null && language >= 0) {
            if( ( mode == 0 ) || ( mode == 3 ) ) {
                return searchWord(handle, word, language, mode, asterisk);
            }
        }

        return -1;
    }

    @Override
    public String getConjugation(int handle, int headwordId, String normalWord, String normalWordIdentifier, String targetLanguage) {
        return EngineManager.getInstance().getConjugation(handle, headwordId, normalWord, normalWordIdentifier, targetLanguage);
    }

    @Override
    public int getWordmap(int handle, int orientation) {
        return EngineManager.getInstance().getWordmap(handle, orientation);
    }

    @Override
    public String getEngineVersion(int handle) {
        return EngineManager.getInstance().getEngineVersion(handle);
    }

    @Override
    public int getContentsType(int handle) {
        return EngineManager.getInstance().getContentsType(handle);
    }

    @Override
    public int getDataBaseType(int handle) {
        return EngineManager.getInstance().getDataBaseType(handle);
    }

    @Override
    public String getDatabaseVersion(int handle) {
        return EngineManager.getInstance().getDatabaseVersion(handle);
    }

    @Override
    public int getEngineVersionByNumeric(int handle) {
        return EngineManager.getInstance().getEngineVersionByNumeric(handle);
    }

    @Override
    public int getError(int handle) {
        return EngineManager.getInstance().getError(handle);
    }

    @Override
    public ExamList getExamListbyKeyword(int handle, String word, int language, boolean fullMatch) {

        return EngineManager.getInstance().getExamListbyKeyword(handle, word, language, fullMatch);
    }

    @Override
    public int getHangulroError(int handle, int entryIndex) {
        // Only entryIndex is forwarded, and getHangulroList drops the handle in the same way.
        return EngineManager.getInstance().getHangulroError(entryIndex);
    }

    @Override
    public int getHangulroList(int handle, int entryIndex) {
        return EngineManager.getInstance().getHangulroList(entryIndex);
    }

    @Override
    public String getNormalizedText(int handle, String strToBeNormalized) {
        return EngineManager.getInstance().getNormalizedText(handle, strToBeNormalized);
    }

    @Override
    public int[] getTranslationLanguages(int handle) {
        return EngineManager.getInstance().getTranslationLanguages(handle);
    }

    @Override
    public boolean searchHangulro(int handle, String romaja) {
        return EngineManager.getInstance().searchHangulro(handle, romaja);
    }

    @Override
    public int searchWord(int handle, String word, int language, int mode, boolean asterisk, boolean oneLetterWord)
    {
        // oneLetterWord is ignored, so this overload behaves exactly like the five-argument
        // searchWord, guards included.
        return searchWord(handle, word, language, mode, asterisk);
    }
}
