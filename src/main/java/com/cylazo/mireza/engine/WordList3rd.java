/*
 * Holds one word-list result: keyword, SUID and dictionary type. The byte-array constructor
 * decodes the keyword through StringConvert, passing the dictionary type as the encoding code and
 * expanding "%U…?" symbol tokens.
 */
package com.cylazo.mireza.engine;

/**
 * <p>SUID 리스트 결과값 및 SUID 포지션 저장. </p>
 */
public class WordList3rd {
	
	private String mDCKeyword;
	private int mDCUID;
	private int mDicType;
	
	public WordList3rd(String keyword, int suid, int type) {
		this.mDCKeyword = keyword;
		this.mDicType = type;
		this.mDCUID = suid;
	}
	
	public WordList3rd(byte[] byteKeyword, int suid, int type) {
		this.mDCKeyword = StringConvert.convertByteToString(byteKeyword, type, true);
		this.mDCUID = suid;
		this.mDicType = type;
	}
	
	public String getKeyword() {
		return mDCKeyword;
	}
	
	public int getSUID() {
		return mDCUID;
	}
	
	public int getDicType() {
		return mDicType;
	}
}
