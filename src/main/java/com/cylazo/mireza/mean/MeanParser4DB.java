/*
 * Builds display HTML for meanings that are body fragments. getFullMeaning loads the meaning.html
 * asset and puts the fragment in place of its contents anchor. setTTS adds a speaker button after
 * each keyfield div and a playTTS script, and setMoveOtherKeywordType adds script tags that move
 * to and highlight the selected entry. Both scripts go before every occurrence of JS_START_TAG, so
 * they appear only if the page contains that exact text. The dictionary's source and target
 * languages choose between the Korean-Korean variant and the other variant.
 */
package com.cylazo.mireza.mean;

import android.content.Context;

import com.cylazo.mireza.sdk.MireZaSDK;
import com.cylazo.mireza.sdk.engine.MireZaSDKType;
import com.cylazo.mireza.sdk.wrapper.dictdb.DictDBManagerSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class MeanParser4DB implements MeanParserInterface {

	// SPEAKER character.
	public static final String SPEAKER = "\uD83D\uDD09";
	private static final String SOUND_BUTTON_TAG = "<span class=\"sound\"><button class=\"speaker\" id=\"tts\" onclick=\"playTTS()\">" + SPEAKER + "</button></span>";

	private static final String JS_TTS_SCRIPT_TAG = "<script type=\"text/javascript\">\n"
			+ " function playTTS() { \n"
			+ "  var keywordNode = document.getElementsByClassName('%s');\n"
			+ "  var strKeyword = '';\n"
			+ "  if (keywordNode != null && keywordNode.length > 0) { strKeyword = keywordNode[0].innerText;  };\n"
			+ "  window.%s.playTTS(strKeyword, '%s');\n };\n"
			+ "</script>\n";

	private static final String JS_START_TAG = "<style type='text/css'>";

	// javascript tag template.
	private static final String JS_SCRIPT_TAG = "<script type=\"text/javascript\" src=\"jquery-2.0.0.min.js\"></script>"
			+ "<script type=\"text/javascript\" src=\"%s\"></script>"
			+ "<script type=\"text/javascript\" src=\"meaning2_common.js\"></script>"
			+ "<script type=\"text/javaScript\">\n"
			+ " $(document).ready(function(){\n"
			+ "moveLocation(\"%s\");\n"
			+ "highlightForKeywordType(\"%s\", %d);\n"
			+ " });\n"
			+ "</script>\n";

	// Sound button tag offset
	private static final String KEYFIELD_START_TAG = "<div class=\"keyfield\">";

	private static final String FONTFACE_CSS_TAG_FORMAT = "@font-face { font-family: 'newace_cylazo'; src: url('file://%s'); }";

	private static final String CSS_FILENAME = "layout_newace.css";

	private static final String HTML_FILEPATH = "mireza4/html/meaning.html";
	private static final String HTML_TAG = "#####CONTENTS#####";  // HTML 콘텐츠 교체 앵커.
	private static final String JS_NEWACE_ENGKOR = "meaning2.js";
	private static final String JS_NEWACE_KORKOR = "meaning2_newaceKK.js";

	@Override
	public String getFontFaceCSSFormat(String fontPath) {
		return String.format(FONTFACE_CSS_TAG_FORMAT, fontPath);
	}

	@Override
	public String getCSSFileName() {
		return CSS_FILENAME;
	}

	@Override
	public String getFullMeaning(Context ctx, String meaning, String encodeFormat) {
		StringBuilder sb = new StringBuilder();
		assetFileToStringBuilder(ctx, sb, HTML_FILEPATH, encodeFormat);

		// Meaning 내용 취합
		replaceTag(HTML_TAG, meaning, sb);

		return sb.toString();
	}

	private static void assetFileToStringBuilder(Context ctx, StringBuilder sb, String filename, String encodeFormat) {
		// Asset 파일 인풋스트림 얻기
		try (InputStream is = ctx.getResources().getAssets().open(filename)) {
			// The buffer is sized by available(); the bytes read are collected and decoded once
			// with encodeFormat.
			int size = is.available();
			// The buffer has at least one byte because available() may return 0, and a zero-length
			// read returns 0 instead of -1, so the loop would never end.
			byte[] buffer = new byte[Math.max(size, 1)];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len;
			while (-1 != (len = is.read(buffer))) {
				bos.write(buffer, 0, len);
			}
			// On IOException nothing is appended, so a fresh builder stays empty and
			// getFullMeaning returns an empty string, because replaceTag skips an empty builder.
			sb.append(new String(bos.toByteArray(), encodeFormat));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void replaceTag(String oriTag, String newTag, StringBuilder sb) {
		// 잘못된 인자 예외처리.
		if ((oriTag == null) || (newTag == null) || (sb == null) || (sb.length() == 0)) {
			return;
		}

		// 오리지널 태그가 존재하면.
		int tagStart = sb.indexOf(oriTag);
		// Only the first anchor is replaced, and only when it is found after index 0; an anchor at
		// the very start is left in place.
		if (tagStart > 0) {
			sb.replace(tagStart, tagStart + oriTag.length(), newTag);
		}
	}

	@Override
	public String setTTS(String meaning, String uiKeyword, int currDict, String ttsKeyword) {
		// Invalid case
		if (meaning == null || meaning.isEmpty()) {
			return meaning;
		}

		String html = meaning;

		// String.replace puts the button after every keyfield opening tag, not only after the
		// first.
		html = html.replace(KEYFIELD_START_TAG, KEYFIELD_START_TAG + SOUND_BUTTON_TAG);

		String strJsKeywordId = "hw"; // 국국 사전은 headword
		// Korean-to-Korean dictionaries read the headword from class "hw"; if either language is
		// not Korean, the script reads class "keyword" instead.
		if (DictDBManagerSDK.getInstance().getSDKsourceLanguage(currDict) != MireZaSDKType.Languages.KOREAN || DictDBManagerSDK.getInstance().getSDKtargetLanguage(currDict) != MireZaSDKType.Languages.KOREAN) {
			strJsKeywordId = "keyword";
		}

		// Fills in the class name, the JavaScript interface window.MireZaSDK and ttsKeyword,
		// which is passed as the second argument to playTTS.
		String strJsScriptTTS = String.format(JS_TTS_SCRIPT_TAG, strJsKeywordId, "MireZaSDK", ttsKeyword);

		html = html.replace(JS_START_TAG, strJsScriptTTS + JS_START_TAG);

		return html;
	}

	@Override
	public String setMoveOtherKeywordType(String meaning, int currDict, int selectedTermIndex) {
		// Invalid case
		if (meaning == null || meaning.isEmpty()) {
			return meaning;
		}

		int[] entryId = MireZaSDK.getEntryId(currDict, selectedTermIndex);

		// A result is used only when it has exactly three values; otherwise, or when the derived
		// head type is outside 1 to 11, the meaning comes back unchanged.
		if (entryId != null && entryId.length == 3) {
			// Hard-coded: get head type code.
			int headType = entryId[1] % 100;
			if (hasHeadType(headType)) {
				// Get move location string.
				String moveLocation = getMoveLocation(entryId);

				// The location string is passed both to moveLocation and as the first argument of
				// highlightForKeywordType, with headType as the second; Korean-Korean dictionaries
				// load meaning2_newaceKK.js and all others load meaning2.js.
				String javaScriptTag = String.format(JS_SCRIPT_TAG, DictDBManagerSDK.getInstance().getSDKsourceLanguage(currDict) == MireZaSDKType.Languages.KOREAN
						&& DictDBManagerSDK.getInstance().getSDKtargetLanguage(currDict) == MireZaSDKType.Languages.KOREAN ? JS_NEWACE_KORKOR : JS_NEWACE_ENGKOR,
						moveLocation, moveLocation, headType);

				String html = meaning;
				html = html.replace(JS_START_TAG, javaScriptTag + JS_START_TAG);

				return html;
			}
		}

		return meaning;
	}

	/**
	 * Joins the three values with dots, padding the second to at least two digits and the third to
	 * at least three, so {7, 3, 12} gives "7.03.012"; wider values are not cut.
	 */
	private String getMoveLocation(int[] keywordHandle) {
		// Head word
		String moveLocation = keywordHandle[0] + ".";

		int category = keywordHandle[1];

		// Add category
		moveLocation = moveLocation + String.format(Locale.US, "%02d.", category);

		int headType = keywordHandle[2];

		// Add headType
		moveLocation = moveLocation + String.format(Locale.US, "%03d", headType);

		return moveLocation;
	}

	private boolean hasHeadType(int headType) {
		boolean hasHeadType = false;
		if (1 <= headType && headType <= 11) {
			hasHeadType = true;
		}

		return hasHeadType;
	}

	@Override
	public String removeJS(String meaning) {
		return meaning;
	}
}
