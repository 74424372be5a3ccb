/*
 * Gathers what is known about one supported dictionary database. The constructor sets its type
 * number and engine type, and setters add the file names, display names, languages and font path.
 * The file, dictionary-name and language getters read from holder objects that only the matching
 * setter creates. setDBFileNames, setDictNames and setLanguageTypes must therefore run before
 * those getters, or the getters throw NullPointerException.
 */
package com.cylazo.mireza.sdk.core.data;

import com.cylazo.mireza.sdk.core.DBInfoDefine;
import com.cylazo.mireza.sdk.core.DBInfoManager;
import com.cylazo.mireza.sdk.engine.MireZaSDKType;

public class SupportDBInfo {

	private DBInfoDefine.DICT_ENGINE_TYPE mEngineVersion;
	private DBFileNames mDBFileNames;
	private DBDictNames mDictNames;
	private DBLanguages mLanguageTypes;
    private String mFontFullPath;
	private int mDBType;

	public SupportDBInfo(int dbType, DBInfoDefine.DICT_ENGINE_TYPE engineVersion) {
		mDBType = dbType;
		mEngineVersion = engineVersion;
	}

	/**
	 * Each call replaces the whole holder, so all three names must be passed together.
	 */
	public void setDBFileNames(String dbFolderName, String dbFileName, String spellcheckDBFileName) {
        mDBFileNames = new DBFileNames(dbFolderName, dbFileName, spellcheckDBFileName);
    }

    public void setDictNames(String dictFullName, String dictSimpleName, DBInfoManager.VENDER vender) {
        mDictNames = new DBDictNames(dictFullName, dictSimpleName, vender);
    }

    /**
     * o is the source and t the target language, in that order.
     */
    public void setLanguageTypes(MireZaSDKType.Languages o, MireZaSDKType.Languages t) {
        mLanguageTypes = new DBLanguages(o, t);
    }

    /**
     * Stays null until set; getFontFullPath returns it without any check.
     */
    public void setFontFullPath(String fullPath) {
        mFontFullPath = fullPath;
    }

	public int getDBType() {
		return mDBType;
	}

	public String getDBFolderName() {
		return mDBFileNames.getDBFolderName();
	}

	public String getDBFileName() {
		return mDBFileNames.getDBFileName();
	}

	public String getDictFullName() {
		return mDictNames.getDictFullName();
	}

	public String getDictSimpleName() {
		return mDictNames.getDictSimpleName();
	}

	public String getVenderName() {
        return mDictNames.getVenderName();
	}

	public MireZaSDKType.Languages getSourceLanguage() {
		return mLanguageTypes.getSourceLanguage();
	}

	public MireZaSDKType.Languages getTargetLanguage() {
		return mLanguageTypes.getTargetLanguage();
	}

	public DBInfoDefine.DICT_ENGINE_TYPE getEngineVersion() {
		return mEngineVersion;
	}

	public String getSpellCheckDBFileName() {
        return mDBFileNames.getSpellcheckDBFileName();
	}

	public String getFontFullPath() {
        return mFontFullPath;
	}
}
