/*
 * Turns a stored meaning string into display HTML. parseMeaning uses the 3DB parser when the text
 * already contains "<!DOCTYPE html" and the 4DB parser otherwise, and has that parser build the
 * full page. It then fills or removes the layout placeholders in a fixed order and finishes with
 * the parser's TTS or script-removal step and its keyword-location step. Each MeanParser creates
 * both parsers once, and getInstance lazily creates one shared instance.
 */
package com.cylazo.mireza.mean;

import android.content.Context;

public class MeanParser {

	private static MeanParser mInstance;

	protected final static String ENCODE_UNICODE = "UTF-16";
	protected final static String ENCODE_UTF8 = "utf-8";

	private final static String CSS_TAG = "###LAYOUT###";
	private final static String ORIGINAL_CSS_TAG = "(body \\{ font-size: ###FONT_SIZE###pt; \\})";
	private final static String TTS_TAG = "###TTS###";
	private final static String FONT_SIZE_TAG = "style=\"font-size:#####FONTSIZE#####px\"";
	private final static String ADD_BUTTON_TAG = "###ADD_BUTTON###";
	private final static String EXAMPLE_BULLET_TAG = "\uD83D\uDD09";
	private final static String EXAMPLE_BULLET_TAG_FORMAT = String.format("%c", 9642);

	private final static String HTML_START_TAG = "<!DOCTYPE html";

	private MeanParserInterface meanParser3;
	private MeanParserInterface meanParser4;

	public static MeanParser getInstance() {
		if (mInstance == null) {
			mInstance = new MeanParser();
		}
		return mInstance;
	}

	public MeanParser() {
		meanParser3 = new MeanParser3DB();
		meanParser4 = new MeanParser4DB();
	}

	public String parseMeaning(Context ctx, String meaning, String fontPath, String uiKeyword, int currDict, String ttsKeyword, int selectedTermIndex) {

		// Invalid case
		if (meaning == null) {
			return meaning;
		}

		MeanParserInterface currMeanParser = getCurrentMeanParser(meaning);

		// Meaning body contents parsing
		String html = currMeanParser.getFullMeaning(ctx, meaning, ENCODE_UTF8);

		// 원본 Font-face patch.
		String fontFaceCSS = currMeanParser.getFontFaceCSSFormat(fontPath);
		if (fontFaceCSS != null) {
			// replaceAll treats its first argument as a regular expression, which is why
			// ORIGINAL_CSS_TAG escapes its braces; the replacement text's '$' and '\' are also
			// interpreted.
			html = html.replaceAll(ORIGINAL_CSS_TAG, fontFaceCSS);
		}

		html = html.replaceAll(CSS_TAG, currMeanParser.getCSSFileName());

		// 예문에서 TTS 마크 교체
		html = html.replaceAll(EXAMPLE_BULLET_TAG, EXAMPLE_BULLET_TAG_FORMAT);

		html = html.replaceAll(FONT_SIZE_TAG, "");

		// 추가버튼, TTS 자리 지우기
		html = html.replaceAll(ADD_BUTTON_TAG, "");
		html = html.replaceAll(TTS_TAG, "");

		// Encoding Type Change
		html = html.replaceAll(ENCODE_UNICODE, ENCODE_UTF8);

		// Set javascript for tts
		if (ttsKeyword != null) {
			// In the 4DB parser both this call and setMoveOtherKeywordType insert directly before
			// the same style tag, so running this one first puts the TTS script ahead of the
			// location script.
			html = currMeanParser.setTTS(html, uiKeyword, currDict, ttsKeyword);
		} else {
			// The 3DB parser deletes its script anchor here, while the 4DB parser returns the text
			// unchanged.
			html = currMeanParser.removeJS(html);
		}

		// Set javascript for selected term index
		html = currMeanParser.setMoveOtherKeywordType(html, currDict, selectedTermIndex);

		return html;
	}

	private MeanParserInterface getCurrentMeanParser(String meaning) {
		if (meaning.contains(HTML_START_TAG)) {
			return meanParser3;
		} else {
			return meanParser4;
		}
	}
}
