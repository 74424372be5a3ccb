/*
 * Integer IDs for the languages that LanguageConverter maps to locales and script groups. IDs 0 to
 * 29 are dense and in alphabetical order of their names; ENGLISH_UK sits apart at 31, leaving 30
 * unassigned. NONE is -1, the same value that getLanguageInfo returns for an unknown code.
 */
package com.cylazo.mireza.core.lang;

/**
 * @breaf 앱에서 사용할 언어 id.
 */

public class LanguageInfo {
	public static final int NONE = -1;
	/**
	 * These serve as case labels in LanguageConverter's switches, where two constants with the
	 * same value in one switch would not compile.
	 */
	public static final int ARABIC = 0;
	public static final int CHINESE = 1;
	public static final int CHINESE_SIMPLIFIED = 2;
	public static final int CHINESE_TRADITIONAL = 3;
	public static final int DANISH = 4;
	public static final int DUTCH = 5;
	public static final int ENGLISH = 6;
	public static final int FINNISH = 7;
	public static final int FRENCH = 8;
	public static final int GAEILGE = 9;
	public static final int GERMAN = 10;
	public static final int GREEK = 11;
	public static final int HINDI = 12;
	public static final int INDONESIAN = 13;
	public static final int ITALIAN = 14;
	public static final int JAPANESE = 15;
	public static final int KOREAN = 16;
	public static final int MALAYSIAN = 17;
	public static final int NORWEGIAN = 18;
	public static final int PERSIAN = 19;
	public static final int POLISH = 20;
	public static final int PORTUGUESE = 21;
	public static final int RUSSIAN = 22;
	public static final int SPANISH = 23;
	public static final int SWEDISH = 24;
	public static final int THAI = 25;
	public static final int TURKISH = 26;
	public static final int UKRAINIAN = 27;
	public static final int URDU = 28;
	public static final int VIETNAMESE = 29;
	public static final int ENGLISH_UK = 31;

	/**
	 * MAX is 30, one above VIETNAMESE (29), so ENGLISH_UK (31) lies beyond it.
	 */
	public final static int MAX = 30;
}
