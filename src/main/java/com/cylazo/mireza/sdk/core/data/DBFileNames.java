/*
 * Holds the folder, main database file and spellcheck database file names for one dictionary,
 * fixed at construction and returned unchanged by the getters.
 */
package com.cylazo.mireza.sdk.core.data;

public class DBFileNames {

    private String mDBFolderName;
    private String mDBFileName;
    private String mSpellcheckDBFileName;

    public DBFileNames(String folderName, String fileName, String spellcheckDBFileName) {
        mDBFolderName = folderName;
        mDBFileName = fileName;
        mSpellcheckDBFileName = spellcheckDBFileName;
    }

    /**
     * Leaves the folder name null, so getDBFolderName returns null for instances built this way.
     */
    public DBFileNames( String fileName, String spellcheckDBFileName) {
        mDBFolderName = null;
        mDBFileName = fileName;
        mSpellcheckDBFileName = spellcheckDBFileName;
    }
    public String getDBFolderName() {
        return mDBFolderName;
    }

    public String getDBFileName() {
        return mDBFileName;
    }

    public String getSpellcheckDBFileName() {
        return mSpellcheckDBFileName;
    }
}
