/*
 * Records where lemma databases live and which file serves each language. initPath must succeed
 * before the getters return anything useful. It first makes the base path and the folder end in
 * the platform separator, then checks that the two joined are an existing directory, and only then
 * stores all three values together. clear resets them, after which isInit is false again.
 */
package com.cylazo.mireza.sdk.core.data;

import com.cylazo.mireza.sdk.engine.MireZaSDKType;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class LemmaLanguageInfo {
    private String mLemmaDBPath = null;
    private String mLemmaDBFolderName = null;
    private HashMap<MireZaSDKType.Languages, String> mLemmaLanguages = null;

    public boolean isInit() {
        if (mLemmaDBPath == null || mLemmaDBFolderName == null || mLemmaLanguages == null) {
            return false;
        }

        return true;
    }

    public boolean initPath(String lemmaDBPath, String lemmaDBFolderName, HashMap<MireZaSDKType.Languages, String> lemmaLanguages) {

        // A null map throws NullPointerException here; an empty one returns false before any field
        // changes.
        Set<MireZaSDKType.Languages> keySet = lemmaLanguages.keySet();
        if (keySet == null || keySet.isEmpty() == true) {
            return false;
        }

        lemmaDBPath = getPathIncludeFileSep(lemmaDBPath);
        lemmaDBFolderName = getPathIncludeFileSep(lemmaDBFolderName);

        // With "/" as separator, "/data/lemma" and "en" become "/data/lemma/" and "en/", so
        // "/data/lemma/en/" must be an existing directory; on failure any earlier state is kept.
        if (isExistLemmaPath(lemmaDBPath + lemmaDBFolderName) == false) {
            return false;
        }

        mLemmaDBPath = lemmaDBPath;
        mLemmaDBFolderName = lemmaDBFolderName;
        // Stores the caller's map itself, so later changes the caller makes to it are visible
        // here.
        mLemmaLanguages = lemmaLanguages;

        return true;
    }

    public void clear() {
        mLemmaDBPath = null;
        mLemmaDBFolderName = null;
        mLemmaLanguages = null;
    }

    public String getLemmaLangPath(MireZaSDKType.Languages language) {
        String result = "";
        if (mLemmaDBPath != null && mLemmaDBFolderName != null && mLemmaLanguages != null) {
            // The result is relative to the base path: folder "en/" with mapped name "lemma.db"
            // gives "en/lemma.db".
            result = mLemmaDBFolderName + mLemmaLanguages.get(language);
        }

        return result;
    }

    public boolean isSupportLanguage(MireZaSDKType.Languages language) {
        if(mLemmaLanguages != null) {
            return mLemmaLanguages.containsKey(language);
        }

        return false;
    }

    public String getLemmaDBPath() {
        return mLemmaDBPath + mLemmaDBFolderName;
    }

    public HashMap<MireZaSDKType.Languages, String> getLemmaLanguages() {
        return mLemmaLanguages;
    }

    private static boolean isExistLemmaPath(String lemmaPath) {
        File file = new File(lemmaPath);
        return (file != null && file.exists() && file.isDirectory());
    }

    private static String getPathIncludeFileSep(String lemmaPath) {
        if (lemmaPath == null || lemmaPath.length() == 0) {
            return null;
        }
        int fileSepIndex = lemmaPath.lastIndexOf(File.separator);
        // Appends a separator only when the last one isn't already the final character: with "/"
        // as separator, "a/b" becomes "a/b/" and "a/b/" stays as it is.
        if (fileSepIndex != lemmaPath.length() - 1) {
            lemmaPath += File.separator;
        }
        return lemmaPath;
    }
}
