package com.cylazo.mireza.core.define;

public class MireZa4Type {
	/**
	 * Vendors are in alphabetical order from 0. Adding one in its alphabetical place renumbers
	 * every vendor after it; for example, DECV_OXFORD is 13 only while thirteen vendors precede
	 * it.
	 */
	public static class ContentsVendor {
		public static final int DECV_BERLITZ = 0;
		public static final int DECV_COLLINS = DECV_BERLITZ + 1;
		public static final int DECV_DRWIT = DECV_COLLINS + 1;
		public static final int DECV_FNAG = DECV_DRWIT + 1;
		public static final int DECV_GRAMEDIA = DECV_FNAG + 1;
		public static final int DECV_GUMMERUS = DECV_GRAMEDIA + 1;
		public static final int DECV_GYLDENDAL = DECV_GUMMERUS + 1;
		public static final int DECV_LACVIET = DECV_GYLDENDAL + 1;
		public static final int DECV_LINGVO = DECV_LACVIET + 1;
		public static final int DECV_MANTOU = DECV_LINGVO + 1;
		public static final int DECV_NEWACE = DECV_MANTOU + 1;
		public static final int DECV_NORSTEDTS = DECV_NEWACE + 1;
		public static final int DECV_OBUNSHA = DECV_NORSTEDTS + 1;
		public static final int DECV_OXFORD = DECV_OBUNSHA + 1;
		public static final int DECV_STARPUBLICATIONS = DECV_OXFORD + 1;
		public static final int DECV_VANDALE = DECV_STARPUBLICATIONS + 1;
		public static final int DECV_VEGAFORLAG = DECV_VANDALE + 1;

		/**
		 * 17, the number of vendors defined.
		 */
		public static final int DECV_MAX = DECV_VEGAFORLAG + 1;
	}

	public static class Language {
		public static final int DEL_ARABIC = 0;
		/**
		 * Value 1 is left unassigned, and numbering resumes here at 2. This puts DEL_VIETNAMESE at
		 * 29.
		 */
		public static final int DEL_CHINESE_SIMPLIFIED = 2;
		public static final int DEL_CHINESE_TRADITIONAL = DEL_CHINESE_SIMPLIFIED + 1;
		public static final int DEL_DANISH = DEL_CHINESE_TRADITIONAL + 1;
		public static final int DEL_DUTCH = DEL_DANISH + 1;
		public static final int DEL_ENGLISH = DEL_DUTCH + 1;
		public static final int DEL_FINNISH = DEL_ENGLISH + 1;
		public static final int DEL_FRENCH = DEL_FINNISH + 1;
		public static final int DEL_GAEILGE = DEL_FRENCH + 1;
		public static final int DEL_GERMAN = DEL_GAEILGE + 1;
		public static final int DEL_GREEK = DEL_GERMAN + 1;
		public static final int DEL_HINDI = DEL_GREEK + 1;
		public static final int DEL_INDONESIAN = DEL_HINDI + 1;
		public static final int DEL_ITALIAN = DEL_INDONESIAN + 1;
		public static final int DEL_JAPANESE = DEL_ITALIAN + 1;
		public static final int DEL_KOREAN = DEL_JAPANESE + 1;
		public static final int DEL_MALAYSIAN = DEL_KOREAN + 1;
		public static final int DEL_NORWEGIAN = DEL_MALAYSIAN + 1;
		public static final int DEL_PERSIAN = DEL_NORWEGIAN + 1;
		public static final int DEL_POLISH = DEL_PERSIAN + 1;
		public static final int DEL_PORTUGUESE = DEL_POLISH + 1;
		public static final int DEL_RUSSIAN = DEL_PORTUGUESE + 1;
		public static final int DEL_SPANISH = DEL_RUSSIAN + 1;
		public static final int DEL_SWEDISH = DEL_SPANISH + 1;
		public static final int DEL_THAI = DEL_SWEDISH + 1;
		public static final int DEL_TURKISH = DEL_THAI + 1;
		public static final int DEL_UKRAINIAN = DEL_TURKISH + 1;
		public static final int DEL_URDU = DEL_UKRAINIAN + 1;
		public static final int DEL_VIETNAMESE = DEL_URDU + 1;
		/**
		 * A fixed literal above DEL_MAX, and 30 itself is used by no language.
		 */
		public static final int DEL_ENGLISH_UK = 31;

		/**
		 * One past DEL_VIETNAMESE (29). DEL_ENGLISH_UK (31) lies above it.
		 */
		public static final int DEL_MAX = 30;
	}

	/**
	 * ERROR_ICU_INIT is one above ERROR_MAX, so it falls outside the range ERROR_MAX bounds.
	 */
	public static final int ERROR_ICU_INIT = 10000;
	public static final int ERROR_MAX = 9999;

	public static class LemmaInfo {
		// /////////////////////////////////////////////////////////////////////////////////
		// !!! Lemma path : assets/lemma 폴더를 기준
		// !!! get action 시 "lemma/" 만 앞에 붙여주면 됨.
		// /////////////////////////////////////////////////////////////////////////////////
		private final static String PATH_PREFIX = "lemma/";
		/**
		 * PATH_PREFIX is already applied, so PATH_ENGLISH is "lemma/engLemmaDB/"; each path ends
		 * in '/'.
		 */
		public final static String PATH_ENGLISH = PATH_PREFIX + "engLemmaDB/";
		public final static String PATH_KOREAN = PATH_PREFIX + "korLemmaDB/";
		public final static String PATH_JAPANESE = PATH_PREFIX + "japLemmaDB/";
		public final static String PATH_CHINESE = PATH_PREFIX + "chnLemmaDB/";
	}
}
