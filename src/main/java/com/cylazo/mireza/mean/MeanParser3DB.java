/*
 * Handles meanings that are already complete HTML pages. The text is used as is, the font rule
 * names the 'MireZaFnt3' family, and the only script handling is deleting the JavaScript anchor,
 * whether or not TTS is requested. The keyword-location step leaves the page unchanged.
 */
package com.cylazo.mireza.mean;

import android.content.Context;

public class MeanParser3DB implements MeanParserInterface {

	private static final String JAVASCRIPT_TAG = "###JAVASCRIPT_CODE###"; // 자바 스크립트 교체 앵커.

	private static final String FONTFACE_CSS_TAG_FORMAT = "@font-face { font-family: 'MireZaFnt3'; src: url('file://%s'); font-weight: normal; font-style: normal;}";

	private static final String CSS_FILENAME = "mireza3_default.css";
	private static final String CSS_DARK_THEME_FILENAME = "mireza3_dark_theme.css";

	@Override
	public String getFontFaceCSSFormat(String fontPath) {
		return String.format(FONTFACE_CSS_TAG_FORMAT, fontPath);
	}

	@Override
	public String getFullMeaning(Context ctx, String meaning, String encodeFormat) {
		return meaning;
	}

	@Override
	public String setTTS(String meaning, String uiKeyword, int currDict, String ttsKeyword) {

		// Invalid case
		if (meaning == null || meaning.isEmpty()) {
			return meaning;
		}

		String html = meaning;
		// String.replace removes every occurrence of the anchor literally, with no regex handling;
		// uiKeyword, currDict and ttsKeyword are not used.
		html = html.replace(JAVASCRIPT_TAG, "");

		return html;
	}

	@Override
	public String removeJS(String meaning) {
		// Invalid case
		if (meaning == null || meaning.isEmpty()) {
			return meaning;
		}

		String html = meaning;
		html = html.replace(JAVASCRIPT_TAG, "");

		return html;
	}

	@Override
	public String getCSSFileName() {
		return CSS_FILENAME;
	}

	@Override
	public String setMoveOtherKeywordType(String meaning, int currDict, int selectedTermIndex) {
		// NOP
		return meaning;
	}
}
