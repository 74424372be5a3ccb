/*
 * Holds only static native declarations and no Java state; all behaviour lives in the native
 * library. That library must be loaded before the first call, or the JVM throws
 * UnsatisfiedLinkError.
 */
package com.cylazo.mireza.engine;

/**
 * JNI bindings of the 3.0 engine (library DioDict3EngineNativeFrame). Words go in and come out as
 * UTF-16LE bytes, paths as UTF-8 bytes. Search calls fill a native result buffer that LibGetResult,
 * LibGetWordList and LibGetWordSuid read.
 */
public class EngineNative3rd {

	public static native int LibInit(String path, boolean useDefault, boolean useSuid, boolean useLog);

	public static native void LibSetDicType(int dbType);

	public static native int LibOpenDB(byte[] path, boolean isLite);

	public static native void LibChangeBuf(boolean isSubList);

	public static native int LibSearchWord(byte[] word, boolean isExact);

	public static native int LibWildCardSearch(byte[] word);

	public static native int LibSearchByWL(byte[] word, int curIndex, boolean isExact);

	public static native int LibWildCardSearchByWL(byte[] word, int curIndex);

	public static native int LibUnifiySearch(byte[] word, int dbType, int maxCount, int option);

	/**
	 * Returns an object that native code builds from the current result buffer.
	 */
	public static native ResultWordList3rd LibGetResult();

	public static native int[] LibIntegrationDBArray();

	public static native byte[] LibGetWordList(int index, int dbType);

	public static native int LibGetWordSuid(int index);

	public static native void LibSetResultSize(int size);

	public static native int LibGetResultSize();

	/**
	 * The word goes in as UTF-16LE bytes, per the class rule, and the meaning comes back as raw
	 * bytes that the caller must decode.
	 */
	public static native byte[] LibGetMeaning(int dbType, int direction, byte[] word, int suid,
			int mode, boolean isMeaningKind, boolean isICU);

	public static native byte[] LibGetMeaningData(int dbType, byte[] word, int suid, int field,
			boolean isICU);

	public static native byte[] LibGetMeaningOutByHTMLWithToken(int dbType, int option,
			byte[] word, int suid, int mode);

	public static native int LibGetSourceLanguage(int dbType);

	public static native int LibGetTargetLanguage(int dbType);

	public static native int LibGetContentsVendor(int dbType);

	public static native void LibTerminate();

	public static native int LibSpellCheckInit(byte[] path, int curDict);

	public static native int LibSpellCheckSearch(byte[] word);

	/**
	 * The parameter is a Java short, so a symbol code above 0x7FFF arrives negative, e.g. 0x8001
	 * becomes -32767, unless the native side masks it.
	 */
	public static native int LibGetUnicodeFromDioSymbol(short symbol);

	/**
	 * Takes and returns byte arrays, so callers encode the text before the call and decode the
	 * result.
	 */
	public static native byte[] LibKatakanaToHirakana(byte[] katakana);

	/**
	 * Works like LibKatakanaToHirakana: bytes in and bytes out, with no string conversion on the
	 * Java side.
	 */
	public static native byte[] LibTraditionalToSimplified(byte[] traditional);
}
