package com.cylazo.mireza.nativestub;

import com.cylazo.mireza.core.engine.EngineNative;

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
 * Stand-in for the native 4.0 engine (libDioDict4EngineNativeFrame), the behaviour of
 * EngineNative's native methods under Robolectric. A dictionary entry is a folder such as
 * ".../diodictframe/db/newace_eng2kor/" holding entries.txt (DictPackage); the lemma folder
 * given to createPowerSearch may hold rules.txt (Inflection), the base forms a search also tries.
 * The ICU data path is not needed: the stand-in orders by code point. Methods the app does not
 * reach keep Robolectric's default for natives (0, false, null).
 */
@Implements(EngineNative.class)
public class ShadowEngineNative {

    private static final int NO_ERROR = 0;
    private static final int ERROR_NO_DATABASE = 1;

    private static final Map<String, DictPackage> sDicts = new HashMap<>();
    private static final Map<String, Inflection> sLemma = new HashMap<>();
    private static final Map<String, Integer> sErrors = new HashMap<>();
    private static final Map<Integer, List<DictPackage.Entry>> sLists = new HashMap<>();
    private static final Map<Integer, Integer> sMatchLength = new HashMap<>();

    @Resetter
    public static void reset() {
        sDicts.clear();
        sLemma.clear();
        sErrors.clear();
        sLists.clear();
        sMatchLength.clear();
    }

    @Implementation
    protected static int createPowerSearch(String entry, String lemmaPath, String icuPath) {
        DictPackage dict = sDicts.get(entry);
        if (dict == null) {
            dict = DictPackage.load(new File(entry, "entries.txt"));
        }
        if (dict == null) {
            sErrors.put(entry, ERROR_NO_DATABASE);
            return ERROR_NO_DATABASE;
        }
        sDicts.put(entry, dict);
        Inflection inflection = lemmaPath == null ? null : Inflection.load(lemmaPath);
        if (inflection != null) {
            sLemma.put(entry, inflection);
        }
        sErrors.put(entry, NO_ERROR);
        return NO_ERROR;
    }

    @Implementation
    protected static boolean openFullDatabase(String entry) {
        return sDicts.containsKey(entry);
    }

    @Implementation
    protected static int getError(String entry) {
        Integer error = sErrors.get(entry);
        return error == null ? ERROR_NO_DATABASE : error;
    }

    @Implementation
    protected static boolean closeAllDatabase() {
        reset();
        return true;
    }

    /**
     * Keeps the hits as list type. A word without hits is tried once more in its base form; with
     * hits, a headword equal to its base form comes first ("cars" lists car, then carsick), unless
     * the first hit is the typed word itself.
     */
    @Implementation
    protected static int getSearchList(String entry, String keyword, int maxListSize, int type,
            boolean withCoordSize) {
        DictPackage dict = sDicts.get(entry);
        List<DictPackage.Entry> hits = new ArrayList<>();
        String word = keyword == null ? "" : DictPackage.normalize(keyword);
        if (dict != null) {
            hits = dict.search(word, maxListSize);
            Inflection inflection = sLemma.get(entry);
            String[] base = inflection == null ? null : inflection.baseForm(word);
            if (base != null && hits.isEmpty()) {
                word = base[0];
                hits = dict.search(word, maxListSize);
            } else if (base != null && !hits.get(0).norm.equals(word)) {
                List<DictPackage.Entry> exact = new ArrayList<>();
                for (DictPackage.Entry e : dict.search(base[0], maxListSize)) {
                    if (e.norm.equals(base[0])) {
                        exact.add(e);
                    }
                }
                hits.removeAll(exact);
                hits.addAll(0, exact);
                hits = hits.size() > maxListSize ? new ArrayList<>(hits.subList(0, maxListSize)) : hits;
            }
        }
        sLists.put(type, hits);
        sMatchLength.put(type, word.length());
        return hits.size();
    }

    private static DictPackage.Entry listItem(int type, int index) {
        List<DictPackage.Entry> list = sLists.get(type);
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    @Implementation
    protected static byte[] getPreview(int type, int index) {
        return utf8(DictPackage.previewJson(listItem(type, index)));
    }

    @Implementation
    protected static int getHeadNo(int type, int index) {
        DictPackage.Entry e = listItem(type, index);
        return e == null ? -1 : e.id;
    }

    /**
     * The matched part of the headword as {start, length}.
     */
    @Implementation
    protected static int[] getCoordList(int type, int index) {
        DictPackage.Entry e = listItem(type, index);
        if (e == null) {
            return null;
        }
        return new int[] {0, Math.min(sMatchLength.get(type), e.headword.length())};
    }

    private static DictPackage.Entry entry(String entry, int key) {
        DictPackage dict = sDicts.get(entry);
        return dict == null ? null : dict.get(key);
    }

    @Implementation
    protected static byte[] getPreview(String entry, int key) {
        return utf8(DictPackage.previewJson(entry(entry, key)));
    }

    @Implementation
    protected static byte[] getMeaning(String entry, int key) {
        DictPackage.Entry e = entry(entry, key);
        return e == null ? null : utf8(DictPackage.meaningHtml(e));
    }

    /**
     * "db|class|head": every entry is a headword (class 1), so its meaning page gets the scripts
     * that move to and mark the entry (DictPackage.location).
     */
    @Implementation
    protected static byte[] getEntryId(String entry, int key) {
        DictPackage.Entry e = entry(entry, key);
        return utf8(DictPackage.DB + "|" + DictPackage.HEAD_CLASS + "|" + (e == null ? 0 : e.id));
    }

    @Implementation
    protected static byte[] normalize(String entry, String word) {
        return word == null ? null : utf8(DictPackage.normalize(word));
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
