package com.cylazo.mireza.nativestub;

import com.cylazo.mireza.engine.EngineNative3rd;
import com.cylazo.mireza.engine.ResultWordList3rd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native 3.0 engine (libDioDict3EngineNativeFrame), the behaviour of
 * EngineNative3rd under Robolectric. The dictionary file the SDK opens (".../diodictframe/
 * NAME.dat") is read as DictPackage text. Words travel as UTF-16LE; entry ids are the suids.
 * Methods the app does not reach keep Robolectric's default for natives (0, false, null).
 */
@Implements(EngineNative3rd.class)
public class ShadowEngineNative3rd {

    private static final int NO_ERROR = 0;
    private static final int ERROR = 1;

    private static final Map<Integer, DictPackage> sDicts = new HashMap<>();
    private static int sDbType = -1;
    private static int sResultSize = 0;
    private static List<DictPackage.Entry> sResult = new ArrayList<>();

    @Resetter
    public static void reset() {
        sDicts.clear();
        sDbType = -1;
        sResultSize = 0;
        sResult = new ArrayList<>();
    }

    @Implementation
    protected static int LibInit(String path, boolean useDefault, boolean useSuid, boolean useLog) {
        return NO_ERROR;
    }

    @Implementation
    protected static void LibSetDicType(int dbType) {
        sDbType = dbType;
    }

    @Implementation
    protected static int LibOpenDB(byte[] path, boolean isLite) {
        DictPackage dict = DictPackage.load(new File(new String(path, StandardCharsets.UTF_8)));
        if (dict == null) {
            return ERROR;
        }
        sDicts.put(sDbType, dict);
        return NO_ERROR;
    }

    @Implementation
    protected static void LibTerminate() {
        reset();
    }

    @Implementation
    protected static void LibSetResultSize(int size) {
        sResultSize = size;
    }

    @Implementation
    protected static int LibGetResultSize() {
        return sResult.size();
    }

    /** The word list from the word on. */
    @Implementation
    protected static int LibSearchWord(byte[] word, boolean isExact) {
        DictPackage dict = sDicts.get(sDbType);
        sResult = dict == null ? new ArrayList<>() : dict.browse(text(word), true, sResultSize);
        return dict == null ? ERROR : NO_ERROR;
    }

    /** The next page of the word list: the words after the given one. */
    @Implementation
    protected static int LibSearchByWL(byte[] word, int curIndex, boolean isExact) {
        DictPackage dict = sDicts.get(sDbType);
        sResult = dict == null ? new ArrayList<>() : dict.browse(text(word), false, sResultSize);
        return dict == null ? ERROR : NO_ERROR;
    }

    /** The headwords starting with the word; returns their number. */
    @Implementation
    protected static int LibUnifiySearch(byte[] word, int dbType, int maxCount, int option) {
        DictPackage dict = sDicts.get(dbType);
        sResult = dict == null ? new ArrayList<>() : dict.search(text(word), maxCount);
        return sResult.size();
    }

    @Implementation
    protected static ResultWordList3rd LibGetResult() {
        return new ResultWordList3rd(sResult.size(), 0, false);
    }

    @Implementation
    protected static byte[] LibGetWordList(int index, int dbType) {
        return index < 0 || index >= sResult.size() ? null : utf16(sResult.get(index).headword);
    }

    @Implementation
    protected static int LibGetWordSuid(int index) {
        return index < 0 || index >= sResult.size() ? -1 : sResult.get(index).id;
    }

    private static DictPackage.Entry entry(int dbType, int suid) {
        DictPackage dict = sDicts.get(dbType);
        return dict == null ? null : dict.get(suid);
    }

    @Implementation
    protected static byte[] LibGetMeaning(int dbType, int direction, byte[] word, int suid,
            int mode, boolean isMeaningKind, boolean isICU) {
        DictPackage.Entry e = entry(dbType, suid);
        return e == null ? null : utf16(DictPackage.meaningText(e));
    }

    /** The sample data has no separate fields (such as pronunciation). */
    @Implementation
    protected static byte[] LibGetMeaningData(int dbType, byte[] word, int suid, int field,
            boolean isICU) {
        return null;
    }

    @Implementation
    protected static byte[] LibGetMeaningOutByHTMLWithToken(int dbType, int option, byte[] word,
            int suid, int mode) {
        DictPackage.Entry e = entry(dbType, suid);
        return e == null ? null : utf16(DictPackage.meaningPage(e));
    }

    /** Symbol codes of the stand-in data are Unicode code units. */
    @Implementation
    protected static int LibGetUnicodeFromDioSymbol(short symbol) {
        return symbol & 0xFFFF;
    }

    private static String text(byte[] utf16) {
        String s = new String(utf16, StandardCharsets.UTF_16LE);
        int end = s.indexOf('\0');
        return end < 0 ? s : s.substring(0, end);
    }

    private static byte[] utf16(String s) {
        return s.getBytes(StandardCharsets.UTF_16LE);
    }
}
