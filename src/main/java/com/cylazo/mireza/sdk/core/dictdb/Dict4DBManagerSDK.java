/*
 * Maps SDK languages to numeric language codes and names one ICU comparator data file. Only five
 * languages and MAX have codes here.
 */
package com.cylazo.mireza.sdk.core.dictdb;

import com.cylazo.mireza.sdk.engine.MireZaSDKType;

public class Dict4DBManagerSDK {

    private static final String ICU_COMPARATOR_FILE_NAME = "icudt52l.dat";

    // Maps an SDK language to the engine's numeric language code.
    public static int getMireZaTypeLanguage(MireZaSDKType.Languages language) {
        // Null and unlisted languages both give -1, a value no listed language uses.
        if (language == null) {
            return -1;
        } else if (language.equals(MireZaSDKType.Languages.KOREAN)) {
            // These codes differ from Dict3DBManagerSDK's: KOREAN is 16 here but 0 there.
            return 16;
        } else if (language.equals(MireZaSDKType.Languages.ENGLISH)) {
            return 6;
        } else if (language.equals(MireZaSDKType.Languages.CHINESE_SIMP)) {
            return 2;
        } else if (language.equals(MireZaSDKType.Languages.CHINESE_TRAD)) {
            return 3;
        } else if (language.equals(MireZaSDKType.Languages.JAPANESE)) {
            return 15;
        } else if (language.equals(MireZaSDKType.Languages.MAX)) {
            return 30;
        }

        return -1;
    }

    /**
     * Returns the same file name whatever type is passed.
     */
    public static String getIcuDBFileName(int mirezaType) {
        return ICU_COMPARATOR_FILE_NAME;
    }
}
