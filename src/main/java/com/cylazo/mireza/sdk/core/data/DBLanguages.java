/*
 * Pairs a source and a target language, fixed at construction; the no-argument constructor leaves
 * both null, so both getters then return null.
 */
package com.cylazo.mireza.sdk.core.data;

import com.cylazo.mireza.sdk.engine.MireZaSDKType;

public class DBLanguages {

    private MireZaSDKType.Languages mSourceLanguage;
	private MireZaSDKType.Languages mTargetLanguage;

    public DBLanguages() {
    }

    public DBLanguages(MireZaSDKType.Languages sourceLange, MireZaSDKType.Languages targetLanguage) {
        mSourceLanguage = sourceLange;
        mTargetLanguage = targetLanguage;
    }

    public MireZaSDKType.Languages getSourceLanguage() {
        return mSourceLanguage;
    }

    public MireZaSDKType.Languages getTargetLanguage() {
        return mTargetLanguage;
    }

}
