package com.cylazo.mireza.core.define;

public class DictDefines {
	public static final int INIT_ENGINE_ERROR_NONE = 0;
	public static final int INIT_ENGINE_ERROR_DBMANAGER = 1;
	public static final int INIT_ENGINE_ERROR_NATIVE = 2;
	public static final int INIT_ENGINE_ERROR_INVALID_PARAM = 3;

	public static final int INDEPENDENCEDB_MAIN_ONLY = 0;
	public static final int INDEPENDENCEDB_MAIN_COUPLE = 1;
	public static final int INDEPENDENCEDB_SUB = 2;
	public static final int INDEPENDENCEDB_FALSE = 3;

	public static final int HEAD_TYPE_KEYWORD = 0;
	/**
	 * Each head type is one more than the previous, so KEYWORD is 0 and CLTINFO is 13; inserting a
	 * type shifts every later value.
	 */
	public static final int HEAD_TYPE_SUB_ENTRY = HEAD_TYPE_KEYWORD + 1;
	public static final int HEAD_TYPE_DERIVIATIVES = HEAD_TYPE_SUB_ENTRY + 1;
	public static final int HEAD_TYPE_IDIOM = HEAD_TYPE_DERIVIATIVES + 1;
	public static final int HEAD_TYPE_COMPLEX = HEAD_TYPE_IDIOM + 1;
	public static final int HEAD_TYPE_EXAMPLE = HEAD_TYPE_COMPLEX + 1;
	public static final int HEAD_TYPE_PART = HEAD_TYPE_EXAMPLE + 1;
	public static final int HEAD_TYPE_PV_G = HEAD_TYPE_PART + 1;
	public static final int HEAD_TYPE_PROVERB = HEAD_TYPE_PV_G + 1;
	public static final int HEAD_TYPE_RELW = HEAD_TYPE_PROVERB + 1;
	public static final int HEAD_TYPE_NOTE = HEAD_TYPE_RELW + 1;
	public static final int HEAD_TYPE_SENSECAT = HEAD_TYPE_NOTE + 1;
	public static final int HEAD_TYPE_INFLECTION = HEAD_TYPE_SENSECAT + 1;
	public static final int HEAD_TYPE_CLTINFO = HEAD_TYPE_INFLECTION + 1;

	public static final String DBEXTENSION_OLD = ".dat";
	public static final String DBEXTENSION = ".ps2";

	public static final String ENCODE_UTF_8 = "utf-8";
	
	/**
	 * NORMAL through TOTAL run from 0 to 3, and SEARCHLIST_TYPE_MAX (4) equals their count.
	 */
	public static final int SEARCHLIST_TYPE_NORMAL = 0;
	public static final int SEARCHLIST_TYPE_HYPER = 1;
	public static final int SEARCHLIST_TYPE_HANGULRO = 2;
	public static final int SEARCHLIST_TYPE_TOTAL = 3;
	public static final int SEARCHLIST_TYPE_MAX = 4;
}
