/*
 * Translates between three numbering schemes, LanguageInfo IDs, java.util.Locale values and the
 * CodeBlockLanguage script groups, and also turns a separate set of raw integer codes into
 * LanguageInfo IDs. Every method is static and keeps no state, so calls can come in any order.
 * getEngineLanguageByCodeBlockLanguage expands one script group into its candidate LanguageInfo
 * IDs, and getCodeBlockLanuageByEngineLanguage folds an ID back into its group.
 * getLocaleStringByLanguageId builds on getLocaleByLanguageId.
 */
package com.cylazo.mireza.core.lang;

import java.util.ArrayList;
import java.util.Locale;

/** 
 * @breaf 엔진의 언어 그룹과 CodeBlock의 언어 그룹 사이에서 상호 변환을 시켜준다. 
 */

public class LanguageConverter {
    public final static String STR_TYPE_US = "US";
    public final static String STR_TYPE_UK = "UK";
    public final static String STR_TYPE_KR = "KR";
    public final static String STR_TYPE_JP = "JP";
    public final static String STR_TYPE_CH = "CH";

    public final static String VOICE_MODE_NONE = "";
    /**
     * Locale.toString() yields language_COUNTRY, such as en_US, so replacing the underscore gives
     * hyphenated tags like en-US and ko-KR; each is computed once when the class loads.
     */
    public final static String VOICE_MODE_ENG = Locale.US.toString().replace('_', '-');
    public final static String VOICE_MODE_KOR = Locale.KOREA.toString().replace('_', '-');
    public final static String VOICE_MODE_JPN = Locale.JAPAN.toString().replace('_', '-');
    public final static String VOICE_MODE_CHN = Locale.CHINA.toString().replace('_', '-');
    public final static String VOICE_MODE_FRA = Locale.FRANCE.toString().replace('_', '-');
    public final static String VOICE_MODE_GER = Locale.GERMANY.toString().replace('_', '-');
    /**
     * A bare language code with no region, unlike the other hyphenated tags.
     */
    public final static String VOICE_MODE_SPN = "es";

	/**
	 * Only five IDs have cases; every other value, including CHINESE_SIMPLIFIED (2),
	 * CHINESE_TRADITIONAL (3) and NONE, keeps the initial Locale.US.
	 */
	public static Locale getLocaleByLanguageId(int languageId) {
        Locale locale = Locale.US;
        switch (languageId) {
        case LanguageInfo.ENGLISH:
            locale = Locale.US;
            break;
        case LanguageInfo.ENGLISH_UK:
            locale = Locale.UK;
            break;
        case LanguageInfo.KOREAN:
            locale = Locale.KOREA;
            break;
        case LanguageInfo.JAPANESE:
            locale = Locale.JAPAN;
            break;
        case LanguageInfo.CHINESE:
            locale = Locale.CHINA;
            break;
        }
        return locale;
    }

    public static String getLocaleStringByLanguageId(int languageId) {
        // Uses Locale.toString, so the result keeps the underscore form: KOREAN (16) gives ko_KR,
        // not the hyphenated VOICE_MODE style.
        return getLocaleByLanguageId(languageId).toString();
    }

	// codeblock language ==> engine language들
	public static Integer[] getEngineLanguageByCodeBlockLanguage(
			int codeBlockLanguage) {
		// Builds a new list on each call and never returns an empty array:
		// CodeBlockLanguage.ENGLISH has no case of its own, so it and any unknown value such as
		// NONE or MAX land in default and get all 17 of its IDs.
		ArrayList<Integer> languageArray = new ArrayList<Integer>();
		switch (codeBlockLanguage) {
		case CodeBlockLanguage.ARABIC:
			languageArray.add(LanguageInfo.ARABIC);
			languageArray.add(LanguageInfo.PERSIAN);
			languageArray.add(LanguageInfo.URDU);
			break;
		case CodeBlockLanguage.JAPANESE:
			languageArray.add(LanguageInfo.JAPANESE);
			break;
		case CodeBlockLanguage.CHINESE:
			languageArray.add(LanguageInfo.CHINESE_SIMPLIFIED);
			languageArray.add(LanguageInfo.CHINESE_TRADITIONAL);
			break;
		case CodeBlockLanguage.HINDI:
			languageArray.add(LanguageInfo.HINDI);
			break;
		case CodeBlockLanguage.THAI:
			languageArray.add(LanguageInfo.THAI);
			break;
		case CodeBlockLanguage.GREEK:
			languageArray.add(LanguageInfo.GREEK);
			break;
		case CodeBlockLanguage.RUSSIAN:
			languageArray.add(LanguageInfo.RUSSIAN);
			languageArray.add(LanguageInfo.UKRAINIAN);
			break;
		case CodeBlockLanguage.KOREAN:
			languageArray.add(LanguageInfo.KOREAN);
			break;
		default:
			languageArray.add(LanguageInfo.DANISH);
			languageArray.add(LanguageInfo.DUTCH);
			languageArray.add(LanguageInfo.ENGLISH);
			languageArray.add(LanguageInfo.FINNISH);
			languageArray.add(LanguageInfo.FRENCH);
			languageArray.add(LanguageInfo.GAEILGE);
			languageArray.add(LanguageInfo.GERMAN);
			languageArray.add(LanguageInfo.INDONESIAN);
			languageArray.add(LanguageInfo.ITALIAN);
			languageArray.add(LanguageInfo.MALAYSIAN);
			languageArray.add(LanguageInfo.NORWEGIAN);
			languageArray.add(LanguageInfo.SPANISH);
			languageArray.add(LanguageInfo.SWEDISH);
			languageArray.add(LanguageInfo.PORTUGUESE);
			languageArray.add(LanguageInfo.POLISH);
			languageArray.add(LanguageInfo.TURKISH);
			languageArray.add(LanguageInfo.VIETNAMESE);
		}
		// The array is sized to the list, so toArray fills it in place and returns it holding
		// boxed Integer values.
		return languageArray.toArray(new Integer[languageArray.size()]);
	}

	/**
	 * Works as the inverse of getEngineLanguageByCodeBlockLanguage: each ID that method lists for
	 * a named group maps back to that group here, and every ID it does not list, such as
	 * ENGLISH_UK, CHINESE (1) or NONE, maps to ENGLISH.
	 */
	public static int getCodeBlockLanuageByEngineLanguage(int engineLanguage) {
		switch (engineLanguage) {
		case LanguageInfo.ARABIC:
		case LanguageInfo.PERSIAN:
		case LanguageInfo.URDU:
			return CodeBlockLanguage.ARABIC;
		case LanguageInfo.CHINESE_TRADITIONAL:
		case LanguageInfo.CHINESE_SIMPLIFIED:
			return CodeBlockLanguage.CHINESE;
		case LanguageInfo.THAI:
			return CodeBlockLanguage.THAI;
		case LanguageInfo.JAPANESE:
			return CodeBlockLanguage.JAPANESE;
		case LanguageInfo.HINDI:
			return CodeBlockLanguage.HINDI;
		case LanguageInfo.GREEK:
			return CodeBlockLanguage.GREEK;
		case LanguageInfo.RUSSIAN:
		case LanguageInfo.UKRAINIAN:
			return CodeBlockLanguage.RUSSIAN;
		case LanguageInfo.KOREAN:
			return CodeBlockLanguage.KOREAN;
		default:
			return CodeBlockLanguage.ENGLISH;
		}
	}

	/**
	 * apiLevel 4 passes the code through unchanged, while any other level, such as 3, reads
	 * engineLanguage as a separate numbering; so 0 becomes KOREAN (16) at level 3 but stays 0,
	 * which is ARABIC in LanguageInfo, at level 4.
	 */
	public static int getLanguageInfo(int apiLevel, int engineLanguage) {
		// 4일 때는 엔진 언어 값을 변환 없이 그대로 리턴한다.
		if (apiLevel == 4) {
			return engineLanguage;
		} else {
			// Several raw codes collapse into one ID, for example 3, 4, 7 and 8 all give
			// CHINESE_SIMPLIFIED, so this mapping cannot be reversed.
			switch (engineLanguage) {
			case 2:
			case 43:
				return LanguageInfo.ENGLISH;
			case 0:
				return LanguageInfo.KOREAN;
			case 9:
			case 10:
				return LanguageInfo.JAPANESE;
			case 3:
			case 4:
			case 7:
			case 8:
				return LanguageInfo.CHINESE_SIMPLIFIED;
			case 5:
			case 44:
				return LanguageInfo.CHINESE_TRADITIONAL;
			case 24:
				return LanguageInfo.ARABIC;
			case 19:
				return LanguageInfo.DANISH;
			case 20:
				return LanguageInfo.DUTCH;
			case 23:
				return LanguageInfo.FINNISH;
			case 11:
				return LanguageInfo.FRENCH;
			case 37:
				return LanguageInfo.GAEILGE;
			case 12:
				return LanguageInfo.GERMAN;
			case 35:
				return LanguageInfo.GREEK;
			case 30:
				return LanguageInfo.HINDI;
			case 25:
				return LanguageInfo.INDONESIAN;
			case 15:
				return LanguageInfo.ITALIAN;
			case 29:
				return LanguageInfo.MALAYSIAN;
			case 21:
				return LanguageInfo.NORWEGIAN;
			case 33:
				return LanguageInfo.PERSIAN;
			case 36:
				return LanguageInfo.POLISH;
			case 14:
				return LanguageInfo.PORTUGUESE;
			case 17:
				return LanguageInfo.RUSSIAN;
			case 13:
				return LanguageInfo.SPANISH;
			case 22:
				return LanguageInfo.SWEDISH;
			case 27:
				return LanguageInfo.THAI;
			case 16:
				return LanguageInfo.TURKISH;
			case 18:
				return LanguageInfo.UKRAINIAN;
			case 32:
				return LanguageInfo.URDU;
			case 26:
				return LanguageInfo.VIETNAMESE;
			default:
				break;
			}

			// Codes with no case, such as 1, 6, 28, 31, 34, any negative value and anything from
			// 45 up, give -1, the same value as LanguageInfo.NONE.
			return -1;
		}
	}
	
	
}
