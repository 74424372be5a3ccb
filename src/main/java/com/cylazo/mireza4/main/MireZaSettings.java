/*
 * Holds the static setup for a dictionary SDK on Android: native library names, the on-device
 * folder for dictionary databases, fonts, lemma data and TTS files, and a registry of preinstalled
 * dictionary IDs and file names. Loading the class builds DB_INFO_LIST in a static block from
 * getDBPath(). Callers set a Context with setContext and then call initSDK. initSDK hands library
 * names, lemma folders, the dictionary list and TTS settings to MireZaSDK in that order. It marks
 * the SDK ready only when TTS starts without error.
 */
package com.cylazo.mireza4.main;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.cylazo.mireza.sdk.MireZaSDK;
import com.cylazo.mireza.sdk.core.DBInfoManager;
import com.cylazo.mireza.sdk.engine.MireZaSDKType.Languages;
import com.cylazo.mireza.tts.TTSDefine.ERROR;
import com.talnoria.api.net.Debug;

import java.util.HashMap;

/**
 * All members are static, so every caller shares one configuration and one init flag per process.
 */
public final class MireZaSettings {
    /**
     * Stays null until setContext runs; in this class only initSDK's expiry toast reads it.
     */
    public static Context mContext = null;
    /**
     * Only initSDK sets this, and only after initTTS reports success; nothing in this class resets
     * it to false.
     */
    public static boolean init = false;

    public static final String JS_TAG = "MireZaSDK";

    public static final int MIREZA3_PREVIEW_STR_LENGTH = 500;

    // Engine libraries' name
    public static final String LIB_NAME = "DioDict4EngineNativeFrame";
    /**
     * Each of the thirteen library-name constants, LIB_NAME above included, is read only by the
     * MireZaSDK.setEngineName call in initSDK, so adding a library needs both a constant and an
     * argument there.
     */
    public static final String STLPORT_SHARED = "stlport_shared";
    public static final String LEMMA_NLTK = "nltk2";
    public static final String LEMMA_JMA = "jma2";
    public static final String LEMMA_LIB_NAME = "diolemma2";
    public static final String LIB_ICU_NAME = "icu";
    public static final String LIB_LZMA = "lzma";
    public static final String LIB_COMPARATOR = "comparator";
    public static final String LIB_LEVELDB = "leveldbr";
    public static final String LIB_CMPH_NAME = "cmph";
    public static final String LIB_HUFFMAN_NAME = "huffman";
    public static final String LIB_CRYPTO = "crypto";
    public static final String LIB_3RD_NAME = "DioDict3EngineNativeFrame";

    // set preinstalled dictionaries
    public static final DBInfoManager DB_INFO_LIST = new DBInfoManager();
    /**
     * This must stay above the static block, because it is not a compile-time constant. The block
     * calls getDBPath(), and if this were declared later it would still be null there, giving
     * "nulldiodictframe/". With the usual data directory "/data", the value is
     * "/data/data/com.talnoria.newbizpen/files/".
     */
    private static final String EXTERNAL_PATH = Environment.getDataDirectory().getPath() + "/data/com.talnoria.newbizpen/files/";
    /**
     * A relative folder name with a trailing slash, so getDBPath() can append file names directly;
     * as a compile-time constant it has no ordering hazard in the static block.
     */
    private static final String DBPATH = "diodictframe/";

    public static String getExternalPath() {
        return EXTERNAL_PATH;
    }

    /**
     * Concatenates the base and the folder, so the static block and initSDK resolve every
     * dictionary, font and lemma file under the same directory.
     */
    public static String getDBPath() {
        return EXTERNAL_PATH + DBPATH;
    }

    static {
        // MIREZA4_FONT_NAME and MIREZA3_FONT_NAME are declared further down, but as compile-time
        // String constants they are inlined here. If either became a computed value, this block
        // would read null and register paths ending in "null".
        DB_INFO_LIST.addEngine4FontFullPath(getDBPath() + MireZaSettings.MIREZA4_FONT_NAME);
        // The engine-3 font is registered the same way, so both fonts are expected in the same
        // folder as the dictionary files.
        DB_INFO_LIST.addEngine3FontFullPath(getDBPath() + MireZaSettings.MIREZA3_FONT_NAME);

        // engine 4DB
        DB_INFO_LIST
                .addEngine4DBInfo(2820, "db", "newace_eng2kor", "NewAceSpellCheckDB.dat");
        // Engine-4 entries take a numeric ID, "db", a folder name and an optional extra file; of
        // the three entries, only ID 2820 passes a file instead of null.
        DB_INFO_LIST.addEngine4DBInfo(2819, "db", "newace_kor2eng", null);
        DB_INFO_LIST.addEngine4DBInfo(2821, "db", "newace_kor2kor", null);

        // engine 3DB
        DB_INFO_LIST.addEngine3DBInfo(2820, "NewACEEngToKorDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2819, "NewACEKorToEngDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2821, "NewACEKorToKorDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(1794, "ObunshaEngToJpnDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1795, "ObunshaJpnToEngDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1796, "ObunshaJpnToEngDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(2817, "NewACEJpnToKorDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2818, "NewACEJpnToKorDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2816, "NewACEKorToJpnDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(3329, "MantouSimpToKorDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(3328, "MantouKorToSimpDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(1302, "OxfordEngToChnDictionaryUCS2LEFLTRPSUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1303, "OxfordChnToEngDictionaryUCS2LEFLTRPSUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1308, "OxfordEngToTradDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1309, "OxfordTradToEngDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(1312, "OxfordFraToFraDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1313, "OxfordGerToGerDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1314, "OxfordPorToPorDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1315, "OxfordEspToEspDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1316, "OxfordItaToItaDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1317, "OxfordRusToRusDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1318, "OxfordSVToSVDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1319, "OxfordTradToTradDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1321, "OxfordNOToNODictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1322, "OxfordJpnToJpnDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1323, "OxfordDAToDADictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1324, "OxfordJpnToJpnDictionaryUCS2LESUIDDBwH.dat", null);

        // This is the only engine-3 entry whose third argument is not null.
        DB_INFO_LIST.addEngine3DBInfo(256,
                "CollinsEngToEngDictionaryUCS2LESUIDDBwH.dat",
                "CollinsEngSpellCheckDB.bin");
        DB_INFO_LIST.addEngine3DBInfo(268, "CollinsEngToFraDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(269, "CollinsFraToEngDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(270, "CollinsEngToItaDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(271, "CollinsItaToEngDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(264, "CollinsEngToPorDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(265, "CollinsPorToEngDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(278, "CollinsEngToGreDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(279, "CollinsGreToEngDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(280, "CollinsEngToPolDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(281, "CollinsPolToEngDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(289, "CollinsEngToEspUnabridgedUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(290, "CollinsEspToEngUnabridgedUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(291, "CollinsEngToGerUnabridgedUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(292, "CollinsGerToEngUnabridgedUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(295, "CollinsEngToAraDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(296, "CollinsAraToEngDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(1307, "OxfordEngToMasDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(1306, "OxfordMasToEngMiniUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(512, "LingvoEngToRusDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(513, "LingvoRusToEngDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(516, "LingvoEngToUkrDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(517, "LingvoUkrToEngDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(2071, "BerlitzEngToTurStandardUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2070, "BerlitzTurToEngStandardUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(2608, "VandaleEngToNLDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2609, "VandaleNLToEngDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(2592, "NorstedtsEngToSVDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2593, "NorstedtsSVToEngDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2600, "VegaForlagEngToNODictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2601, "VegaForlagNOToEngDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2596, "GummerusEngToFIDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2597, "GummerusFIToEngDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2602, "GyldendalEngToDADictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2603, "GyldendalDAToEngDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(2579, "FnaGEngToGleDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2580, "FnaGGleToEngDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(2562, "GramediaEngToIndDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2563, "GramediaIndToEngDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(2588, "DrWitEngToThaDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2589, "DrWitThaToEngDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2564, "LacvietEngToVieDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2565, "LacvietVieToEngDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(2569, "StarPublicationsEngToHinDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2570, "StarPublicationsHinToEngDictionaryUCS2LESUIDDBwH.dat", null);

        DB_INFO_LIST.addEngine3DBInfo(2575, "StarPublicationsEngToPerDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2576, "StarPublicationsPerToEngDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2573, "StarPublicationsEngToUrdDictionaryUCS2LESUIDDBwH.dat", null);
        DB_INFO_LIST.addEngine3DBInfo(2585, "StarPublicationsUrdArabicToEngDictionaryUCS2LESUIDDBwH.dat", null);
    }

    /**
     * The font files are looked up under getDBPath(), e.g. getDBPath() + "MireZaFntS3.ttf" for the
     * engine-3 font.
     */
    public static final String MIREZA4_FONT_NAME = "cylazo_bb_regular.ttf";
    public static final String MIREZA3_FONT_NAME = "MireZaFntS3.ttf";

    // lemma
    public static final String LEMMA_3DB_PATH = "lemmaDB/";

    /**
     * Unlike LEMMA_3DB_PATH, this is passed to the SDK without getDBPath() in front of it.
     */
    public static final String LEMMA_4DB_PATH = "lemma/";

    /**
     * These boolean flags are not read in this class; as compile-time constants they are inlined
     * into any class that reads them, so changing one requires recompiling those readers.
     */
    public static final boolean USE_DARK_THEME = false;

    public static final boolean USE_SDIC_LEMMA = true;

    // multi path
    public static final boolean USE_MULTI_DBPATH = false;

    //TTS
    public static final String[] mSupportTTSList = {"en-US", "ko-KR"};

    /**
     * Derived from the same base as getDBPath(), e.g.
     * "/data/data/com.talnoria.newbizpen/files/diodictframe/tts/". It must stay below EXTERNAL_PATH for
     * the same ordering reason.
     */
    public static final String TTSPATH = EXTERNAL_PATH + DBPATH + "tts/";

    /**
     * Must run before initSDK, because initSDK may pass mContext to Toast.makeText when the SDK
     * reports expiry.
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * An anonymous HashMap subclass, filled in its instance initializer, that maps each of
     * nineteen languages to a subfolder under LEMMA_3DB_PATH; a language without an entry yields
     * null from get.
     */
    private static final HashMap<Languages, String> mLemma3DBLanguage = new HashMap<Languages, String>() {
        // Needed because the anonymous subclass inherits HashMap's Serializable.
        private static final long serialVersionUID = 1L;
        {
            put(Languages.KOREAN, "korean/");
            put(Languages.JAPANESE, "japanese/");
            put(Languages.CHINESE, "chinese/");
            put(Languages.DANISH, "danish/");
            put(Languages.DUTCH, "dutch/");
            put(Languages.ENGLISH, "english/");
            put(Languages.FRENCH, "french/");
            put(Languages.GERMAN, "german/");
            put(Languages.GREEK, "greek/");
            put(Languages.INDONESIAN, "indonesian/");
            put(Languages.ITALIAN, "italian/");
            put(Languages.NORWEGIAN, "norwegian/");
            put(Languages.POLISH, "polish/");
            put(Languages.PORTUGUESE, "portuguese/");
            put(Languages.RUSSIAN, "russian/");
            put(Languages.ESPANOL, "spanish/");
            put(Languages.SWEDISH, "swedish/");
            put(Languages.UKRAINIAN, "ukrainian/");
            put(Languages.TURKISH, "turkish/");
        }
    };

    /**
     * Returns the shared map itself, not a copy, so any change a caller makes alters what later
     * initSDK calls pass to the SDK.
     */
    public static HashMap<Languages, String> getLemma3DBLanguage() {
        return MireZaSettings.mLemma3DBLanguage;
    }

    /**
     * Only four languages have engine-4 lemma folders, so get returns null for every other
     * language.
     */
    private static final HashMap<Languages, String> mLemma4DBLanguage = new HashMap<Languages, String>() {
        private static final long serialVersionUID = 1L;
        {
            put(Languages.KOREAN, "korLemmaDB/");
            put(Languages.JAPANESE, "japLemmaDB/");
            put(Languages.CHINESE, "chnLemmaDB/");
            put(Languages.ENGLISH, "engLemmaDB/");
        }
    };

    /**
     * Like the engine-3 getter, this exposes the mutable shared map.
     */
    public static HashMap<Languages, String> getLemma4DBLanguage() {
        return MireZaSettings.mLemma4DBLanguage;
    }

    /**
     * Always returns true; no build setting is consulted.
     */
    public static boolean isDebuggable() {
        return true;
    }

    public static void initSDK() {
        // Because init turns true only after TTS succeeds, a failed TTS start leaves it false, and
        // the next call repeats every setter below.
        if (init) return;
        // The base DB path goes first, followed by the thirteen library names.
        MireZaSDK.setEngineName(getDBPath(),
                MireZaSettings.LIB_NAME,
                MireZaSettings.LIB_LZMA,
                MireZaSettings.STLPORT_SHARED,
                MireZaSettings.LIB_LEVELDB,
                MireZaSettings.LEMMA_JMA,
                MireZaSettings.LEMMA_NLTK,
                MireZaSettings.LEMMA_LIB_NAME,
                MireZaSettings.LIB_ICU_NAME,
                MireZaSettings.LIB_COMPARATOR,
                MireZaSettings.LIB_CRYPTO,
                MireZaSettings.LIB_3RD_NAME,
                MireZaSettings.LIB_CMPH_NAME,
                MireZaSettings.LIB_HUFFMAN_NAME);

        // Engine-3 lemma data resolves as base path, then "lemmaDB/", then the language folder,
        // e.g. ".../diodictframe/lemmaDB/korean/" for Korean.
        MireZaSDK.set3LemmaPath(getDBPath(),
                MireZaSettings.LEMMA_3DB_PATH,
                MireZaSettings.getLemma3DBLanguage());
        // Receives only the relative "lemma/" folder and the four-language map, with no base path.
        MireZaSDK.set4LemmaPath(MireZaSettings.LEMMA_4DB_PATH,
                MireZaSettings.getLemma4DBLanguage());

        // The static block has already filled DB_INFO_LIST, since calling any static method of
        // this class first runs class initialization.
        MireZaSDK.setSupportDBInfoList(DB_INFO_LIST);

        // Starts TTS for the two language tags in mSupportTTSList, using files under TTSPATH; the
        // result decides whether init is set.
        ERROR error = MireZaSDK.initTTS(mSupportTTSList, TTSPATH);
        // Logs the TTS result on every call that gets past the early return, whether it succeeded
        // or failed.
        Debug.logE("ST_COM", "initSDK: "+error);
        if (ERROR.TTS_ERR_NONE == error)
            init = true;

        // Runs whatever the TTS result was; it only shows a short notice that the validity period
        // has expired and does not change init or stop the SDK.
        if(MireZaSDK.isExpired()) {
            Toast.makeText(mContext, "유효 기간이 만료되었습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only logs the current init flag; because init stays as it is, a later initSDK after a
     * successful start returns immediately.
     */
    public static void closeSDK() {
        Debug.logE("ST_COM", "closeSDK: " + init);
    }

    /**
     * Returns just the relative folder, e.g. "diodictframe/", without the base path that
     * getDBPath() adds.
     */
    public static String getDBFolderName() {
        return DBPATH;
    }
}
