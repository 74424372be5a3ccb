package com.cylazo.mireza.core.define;

public class MireZa3Type {
	/**
	 * Numbered in sequence from DECV_YBM = 0, so DECV_VANDALE is 29. These values differ from
	 * MireZa4Type.ContentsVendor, where DECV_COLLINS is 1 rather than 2, so the two sets cannot
	 * be mixed.
	 */
	public static class ContentsVendor {
		public static final int DECV_YBM = 0;
		public static final int DECV_DOOSAN_DONGA = DECV_YBM+1;
		public static final int DECV_COLLINS = DECV_DOOSAN_DONGA+1;
		public static final int DECV_OXFORD = DECV_COLLINS+1;
		public static final int DECV_MACMILLAN = DECV_OXFORD+1;
		public static final int DECV_BRITANNICA = DECV_MACMILLAN+1;
		public static final int DECV_LINGVO = DECV_BRITANNICA+1;
		public static final int DECV_KSSP = DECV_LINGVO+1;
		public static final int DECV_WYS = DECV_KSSP+1;
		public static final int DECV_LDSOFT = DECV_WYS+1;
		public static final int DECV_OBUNSHA = DECV_LDSOFT+1;
		public static final int DECV_LANGENSCHEIDT = DECV_OBUNSHA+1;
		public static final int DECV_VOX = DECV_LANGENSCHEIDT+1;
		public static final int DECV_BERLITZ = DECV_VOX+1;
		public static final int DECV_MALAYIN = DECV_BERLITZ+1;
		public static final int DECV_GRAMEDIA = DECV_MALAYIN+1;
		public static final int DECV_LACVIET = DECV_GRAMEDIA+1;
		public static final int DECV_PAIBOON = DECV_LACVIET+1;
		public static final int DECV_STARPUBLICATIONS = DECV_PAIBOON+1;
		public static final int DECV_MOTECH = DECV_STARPUBLICATIONS+1;
		public static final int DECV_FORAS_NA_GAEILGE = DECV_MOTECH+1;
		public static final int DECV_NEWACE = DECV_FORAS_NA_GAEILGE+1;
		public static final int DECV_NATION_KOREAN = DECV_NEWACE+1;
		public static final int DECV_MANTOU = DECV_NATION_KOREAN+1;
		public static final int DECV_DRWIT = DECV_MANTOU+1;
		public static final int DECV_NORSTEDTS = DECV_DRWIT+1;
		public static final int DECV_GUMMERUS = DECV_NORSTEDTS+1;
		public static final int DECV_VEGAFORLAG = DECV_GUMMERUS+1;
		public static final int DECV_GYLDENDAL = DECV_VEGAFORLAG+1;
		public static final int DECV_VANDALE = DECV_GYLDENDAL+1;
		
		/**
		 * One past the last vendor: 30, the number of vendors defined.
		 */
		public static final int DECV_MAX = DECV_VANDALE+1;
	}
	
	/**
	 * Numbered in sequence from DEL_KOREAN = 0 up to DEL_CHINESE_ZHUYIN = 44. These values do not
	 * match MireZa4Type.Language, where DEL_KOREAN is 16.
	 */
	public static class Language {
		public static final int DEL_KOREAN = 0;
		public static final int DEL_KOREAN_OLD = DEL_KOREAN+1;
		public static final int DEL_ENGLISH = DEL_KOREAN_OLD+1;
		public static final int DEL_CHINESE = DEL_ENGLISH+1;
		public static final int DEL_CHINESE_SIMP = DEL_CHINESE+1;
		public static final int DEL_CHINESE_TRAD = DEL_CHINESE_SIMP+1;
		public static final int DEL_CHINESE_SIMPTRAD = DEL_CHINESE_TRAD+1;
		public static final int DEL_CHINESE_PINYIN = DEL_CHINESE_SIMPTRAD+1;
		public static final int DEL_CHINESE_PINYIN_INITIAL = DEL_CHINESE_PINYIN+1;
		public static final int DEL_JAPANESE = DEL_CHINESE_PINYIN_INITIAL+1;
		public static final int DEL_JAPANESE_KANJI = DEL_JAPANESE+1;
		public static final int DEL_FRENCH = DEL_JAPANESE_KANJI+1;
		public static final int DEL_GERMAN = DEL_FRENCH+1;
		public static final int DEL_ESPANOL = DEL_GERMAN+1;
		public static final int DEL_PORTUGUESE = DEL_ESPANOL+1;
		public static final int DEL_ITALIAN = DEL_PORTUGUESE+1;
		public static final int DEL_TURKISH = DEL_ITALIAN+1;
		public static final int DEL_RUSSIAN = DEL_TURKISH+1;
		public static final int DEL_UKRAINIAN = DEL_RUSSIAN+1;
		public static final int DEL_DANISH = DEL_UKRAINIAN+1;
		public static final int DEL_DUTCH = DEL_DANISH+1;
		public static final int DEL_NORWEGIAN = DEL_DUTCH+1;
		public static final int DEL_SWEDISH = DEL_NORWEGIAN+1;
		public static final int DEL_FINNISH = DEL_SWEDISH+1;
		public static final int DEL_ARABIC = DEL_FINNISH+1;
		public static final int DEL_INDONESIAN = DEL_ARABIC+1;
		public static final int DEL_VIETNAMESE = DEL_INDONESIAN+1;
		public static final int DEL_THAI = DEL_VIETNAMESE+1;
		public static final int DEL_THAI_PHONETIC = DEL_THAI+1;
		public static final int DEL_MALAYSIAN = DEL_THAI_PHONETIC+1;
		public static final int DEL_HINDI = DEL_MALAYSIAN+1;
		public static final int DEL_BENGALI = DEL_HINDI+1;
		public static final int DEL_URUD = DEL_BENGALI+1;
		public static final int DEL_PERSIAN = DEL_URUD+1;
		public static final int DEL_TAGALOG = DEL_PERSIAN+1;
		public static final int DEL_GREEK = DEL_TAGALOG+1;
		public static final int DEL_POLISH = DEL_GREEK+1;
		public static final int DEL_GAEILGE = DEL_POLISH+1;
		public static final int DEL_WESTERN = DEL_GAEILGE+1;
		public static final int DEL_EASTERN = DEL_WESTERN+1;
		public static final int DEL_WORLD = DEL_EASTERN+1;
		public static final int DEL_ENGCHNJPNKOR = DEL_WORLD+1;
		public static final int DEL_URUD_ARABIC = DEL_ENGCHNJPNKOR+1;
		public static final int DEL_ENGLISH_UK = DEL_URUD_ARABIC+1;
		public static final int DEL_CHINESE_ZHUYIN = DEL_ENGLISH_UK+1;
		/**
		 * A fixed literal rather than chained, so it stays 46 when entries are added above. A
		 * second chained entry added after DEL_CHINESE_ZHUYIN would also reach 46 and clash with
		 * it.
		 */
		public static final int DEL_HANJA = 46;
		
		/**
		 * One past DEL_CHINESE_ZHUYIN (44). DEL_HANJA (46) lies above it, so a value below DEL_MAX
		 * is never DEL_HANJA.
		 */
		public static final int DEL_MAX = 45;
	}
}
