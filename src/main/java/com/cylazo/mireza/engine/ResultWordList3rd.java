package com.cylazo.mireza.engine;

/**
 * <p>3.0 엔진 검색 결과 리스트. </p>
 * Result buffer of a 3.0 search as LibGetResult hands it over: the list size, the position of the
 * searched word inside the list, and one WordList3rd per position once setAstWordList has filled it.
 * Results of the integration search carry their dictionary per word, so the flag is not kept.
 */
public class ResultWordList3rd {

	private WordList3rd[] mWordList;
	private int mKeywordPos;

	public ResultWordList3rd(int size, int keywordPos, boolean isIntegration) {
		mWordList = new WordList3rd[size < 0 ? 0 : size];
		mKeywordPos = keywordPos;
	}

	public int getSize() {
		return mWordList.length;
	}

	public int getKeywordPos() {
		return mKeywordPos;
	}

	/**
	 * Positions outside the list are ignored.
	 */
	public void setAstWordList(byte[] word, int suid, int index, int dbType) {
		if (index < 0 || index >= mWordList.length) {
			return;
		}
		mWordList[index] = new WordList3rd(word, suid, dbType);
	}

	public WordList3rd getWordList(int index) {
		if (index < 0 || index >= mWordList.length) {
			return null;
		}
		return mWordList[index];
	}

	/**
	 * Returns -1 for a position that holds no word.
	 */
	public int getDicTypeByPos(int index) {
		WordList3rd wl = getWordList(index);
		return wl == null ? -1 : wl.getDicType();
	}
}
