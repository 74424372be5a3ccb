package com.cylazo.mireza.core.define;

public class SpellCheckDefines {
	/**
	 * Every failure code is negative, from -11 down to -23, so success is exactly 0; -1 to -10 are
	 * not used here.
	 */
	public static final int ERR_SPELL_NONE = 0;
	public static final int ERR_SPELL_OUTMEMORY = -11;
	public static final int ERR_SPELL_FILEOPEN = -12;
	public static final int ERR_SPELL_INVALIDDB = -13;
	public static final int ERR_SPELL_INVALIDPARAM = -14;
	public static final int ERR_SPELL_NOTIMPLEMENTED = -15;
	public static final int ERR_SPELL_INVALIDDATA = -16;
	public static final int ERR_SPELL_UNLOADDB = -17;
	public static final int ERR_SPELL_UNSUPPORT_LANGUAGE = -18;
	public static final int ERR_SPELL_ALREADY_OPEN = -19;
	public static final int ERR_SPELL_MISMATCH_LANGUAGETYPE = -20;
	public static final int ERR_SPELL_UNKNOWN = -21;
	public static final int ERR_SPELL_CANNOTFIND = -22;
	public static final int ERR_SPELL_PHONET_RULE = -23;
}
