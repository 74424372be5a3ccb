/*
 * Maps SDK languages to numeric language codes and picks an ICU ordering file name for a DB type.
 * The language mapping is a chain of equality tests, each returning a fixed code. Codes run from 0
 * to 46 in branch order, and a null or unmatched language gives -1. getIcuDBFileName is
 * independent of the language mapping and is keyed by an integer type rather than by language.
 */
package com.cylazo.mireza.sdk.dictdb;

import com.cylazo.mireza.sdk.engine.MireZaSDKType;

public class Dict3DBManagerSDK {

    /**
     * Returned by getIcuDBFileName only for type 1303.
     */
    private static final String ICU_ORDER_SIMP_FILE_NAME = "_PinStrOrder.dat";
    /**
     * Returned by getIcuDBFileName only for type 1309.
     */
    private static final String ICU_ORDER_TRAD_FILE_NAME = "Oxford_CHT_ICU_Rule.dat";


    // Maps an SDK language to the engine's numeric language code.
    public static int getMireZaTypeLanguage(MireZaSDKType.Languages language) {
        // Null is checked first so that the equals calls below never run on a null language; it
        // maps to -1 like any unlisted value.
        if (language == null) {
            return -1;
        } else if (language.equals(MireZaSDKType.Languages.KOREAN)) {
            // Codes are not shared with Dict4DBManagerSDK: KOREAN is 0 here and 16 there, and
            // ENGLISH is 2 here and 6 there, so the two mappers give different numbers for the
            // same language.
            return 0;
        } else if (language.equals(MireZaSDKType.Languages.KOREAN_OLD)) {
            return 1;
        } else if (language.equals(MireZaSDKType.Languages.ENGLISH)) {
            return 2;
        } else if (language.equals(MireZaSDKType.Languages.CHINESE)) {
            // CHINESE and each CHINESE_ variant get separate codes: 3 to 8 here, and 44 for
            // CHINESE_ZHUYIN further down.
            return 3;
        } else if (language.equals(MireZaSDKType.Languages.CHINESE_SIMP)) {
            return 4;
        } else if (language.equals(MireZaSDKType.Languages.CHINESE_TRAD)) {
            return 5;
        } else if (language.equals(MireZaSDKType.Languages.CHINESE_SIMPTRAD)) {
            return 6;
        } else if (language.equals(MireZaSDKType.Languages.CHINESE_PINYIN)) {
            return 7;
        } else if (language.equals(MireZaSDKType.Languages.CHINESE_PINYIN_INITIAL)) {
            return 8;
        } else if (language.equals(MireZaSDKType.Languages.JAPANESE)) {
            return 9;
        } else if (language.equals(MireZaSDKType.Languages.JAPANESE_KANJI)) {
            return 10;
        } else if (language.equals(MireZaSDKType.Languages.FRENCH)) {
            return 11;
        } else if (language.equals(MireZaSDKType.Languages.GERMAN)) {
            return 12;
        } else if (language.equals(MireZaSDKType.Languages.ESPANOL)) {
            return 13;
        } else if (language.equals(MireZaSDKType.Languages.PORTUGUESE)) {
            return 14;
        } else if (language.equals(MireZaSDKType.Languages.ITALIAN)) {
            return 15;
        } else if (language.equals(MireZaSDKType.Languages.TURKISH)) {
            return 16;
        } else if (language.equals(MireZaSDKType.Languages.RUSSIAN)) {
            return 17;
        } else if (language.equals(MireZaSDKType.Languages.UKRAINIAN)) {
            return 18;
        } else if (language.equals(MireZaSDKType.Languages.DANISH)) {
            return 19;
        } else if (language.equals(MireZaSDKType.Languages.DUTCH)) {
            return 20;
        } else if (language.equals(MireZaSDKType.Languages.NORWEGIAN)) {
            return 21;
        } else if (language.equals(MireZaSDKType.Languages.SWEDISH)) {
            return 22;
        } else if (language.equals(MireZaSDKType.Languages.FINNISH)) {
            return 23;
        } else if (language.equals(MireZaSDKType.Languages.ARABIC)) {
            return 24;
        } else if (language.equals(MireZaSDKType.Languages.INDONESIAN)) {
            return 25;
        } else if (language.equals(MireZaSDKType.Languages.VIETNAMESE)) {
            return 26;
        } else if (language.equals(MireZaSDKType.Languages.THAI)) {
            return 27;
        } else if (language.equals(MireZaSDKType.Languages.THAI_PHONETIC)) {
            return 28;
        } else if (language.equals(MireZaSDKType.Languages.MALAYSIAN)) {
            return 29;
        } else if (language.equals(MireZaSDKType.Languages.HINDI)) {
            return 30;
        } else if (language.equals(MireZaSDKType.Languages.BENGALI)) {
            return 31;
        } else if (language.equals(MireZaSDKType.Languages.URDU)) {
            return 32;
        } else if (language.equals(MireZaSDKType.Languages.PERSIAN)) {
            return 33;
        } else if (language.equals(MireZaSDKType.Languages.TAGALOG)) {
            return 34;
        } else if (language.equals(MireZaSDKType.Languages.GREEK)) {
            return 35;
        } else if (language.equals(MireZaSDKType.Languages.POLISH)) {
            return 36;
        } else if (language.equals(MireZaSDKType.Languages.GAEILGE)) {
            return 37;
        } else if (language.equals(MireZaSDKType.Languages.WESTERN)) {
            return 38;
        } else if (language.equals(MireZaSDKType.Languages.EASTERN)) {
            return 39;
        } else if (language.equals(MireZaSDKType.Languages.WORLD)) {
            return 40;
        } else if (language.equals(MireZaSDKType.Languages.ENGCHNJPNKOR)) {
            return 41;
        } else if (language.equals(MireZaSDKType.Languages.URDU_ARABIC)) {
            return 42;
        } else if (language.equals(MireZaSDKType.Languages.ENGLISH_UK)) {
            return 43;
        } else if (language.equals(MireZaSDKType.Languages.CHINESE_ZHUYIN)) {
            return 44;
        } else if (language.equals(MireZaSDKType.Languages.MAX)) {
            // MAX maps to 45, which is not the largest code returned: HANJA, tested after it, gets
            // 46.
            return 45;
        } else if (language.equals(MireZaSDKType.Languages.HANJA)) {
            return 46;
        }

        // Reached by any language value not tested above. Reordering the branches changes nothing,
        // because each constant can match only one of them, but renumbering changes the codes
        // returned.
        return -1;
    }

    // Only these two DB types use a separate ICU ordering file.
    public static String getIcuDBFileName(int mirezaType) {
        // Any type other than the two below yields this empty string rather than null.
        String fileName = "";
        // For example, type 1303 returns "_PinStrOrder.dat", while 1300 falls through both tests
        // and returns "".
        if (mirezaType == 1303) {
            fileName = ICU_ORDER_SIMP_FILE_NAME;
        } else if (mirezaType == 1309) {
            fileName = ICU_ORDER_TRAD_FILE_NAME;
        }

        return fileName;
    }

}
