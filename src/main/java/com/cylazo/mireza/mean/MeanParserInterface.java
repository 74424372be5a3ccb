/*
 * Defines the steps the MeanParser dispatcher runs for each meaning format: build the full page,
 * supply font and CSS values, and add or strip scripts, with each step taking and returning the
 * HTML string.
 */
package com.cylazo.mireza.mean;

import android.content.Context;

public interface MeanParserInterface {

	String getFontFaceCSSFormat(String fontPath);

	String getFullMeaning(Context ctx, String meaning, String encodeFormat);

	String setTTS(String meaning, String uiKeyword, int currDict, String ttsKeyword);

	String setMoveOtherKeywordType(String meaning, int currDict, int selectedTermIndex);

	String removeJS(String meaning);

	String getCSSFileName();
}
