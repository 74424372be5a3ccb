/*
 * Integer IDs for the script groups that LanguageConverter maps to and from LanguageInfo IDs; the
 * values skip 5 and 8, NONE is -1 and MAX is 15.
 */
package com.cylazo.mireza.core.lang;

/**
 * CodeBlock 기준의 언어 ID.
 */

public class CodeBlockLanguage {
	
	public final static int NONE = -1;
	
	public final static int ARABIC = 0;
	public final static int CHINESE = 1;
	public final static int ENGLISH = 2;
	public final static int GREEK = 3;
	public final static int HINDI = 4;
	public final static int JAPANESE = 6;
	public final static int KOREAN = 7;
	public final static int RUSSIAN = 9;
	public final static int THAI = 10;
	
	public final static int MAX = 15;
}
