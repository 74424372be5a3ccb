/*
 * Converts between dictionary byte data and Java strings. The int-coded convertByteToString maps
 * an encoding code to a charset name and calls the charset-named overload. For UTF-16LE that
 * overload first cuts the bytes at the first all-zero two-byte unit, and it can then expand
 * "%U<number>?" symbol tokens through getSuffixString and getSymboleCode. makeSearchWord encodes a
 * query word the other way, and an unsupported-encoding error is printed and gives null.
 */
package com.cylazo.mireza.engine;

import java.io.UnsupportedEncodingException;

/**
 * <p>문자열 변환을 담당하는 클래스</p>
 */
public class StringConvert {
    
	  
	public static final String CHARACTERSET_UTF16LE = "UTF-16LE";
	public static final String CHARACTERSET_UTF8 = "UTF-8";
	public static final String CHARACTERSET_KSC5601 = "KSC5601";
	
    public static final int ENCODE_UCS_2LE = 0;
    public static final int ENCODE_UTF8 = 1;
    public static final int ENCODE_LATIN_I = 2;
    public static final int ENCODE_CYRILLIC = 3;
    public static final int ENCODE_KSC5601 = 4;
    public static final int ENCODE_GB2312 = 5;
    public static final int ENCODE_BIG5 = 6;
    public static final int ENCODE_SHIFT_JIS = 7;
    
    
    public static String convertByteToString(byte[] src, int encodeType, boolean isSuffixDelited) {
    	String ret = null;
    	
    	if(src == null)
    		return ret;
    	
    	// Only the UTF-8 and KSC5601 codes get their own charset; every other code, including
    	// ENCODE_LATIN_I through ENCODE_SHIFT_JIS, is decoded as UTF-16LE.
    	switch(encodeType) {
            case ENCODE_UTF8:
            	ret = convertByteToString(src, CHARACTERSET_UTF8, isSuffixDelited);
            	break;
            case ENCODE_KSC5601:
            	ret = convertByteToString(src, CHARACTERSET_KSC5601, isSuffixDelited);
                break;
            case ENCODE_UCS_2LE:
            default:
            	// 그 외 인코딩은 UTF-16LE로 처리
            	ret = convertByteToString(src, CHARACTERSET_UTF16LE, isSuffixDelited);
            	break;
        }
    	
    	return ret;
    }
    
    
    public static String convertByteToString(byte[] src, String characterSet, boolean isSuffixDelited) {
    	// Only the three named charsets assign ret, so any other charset name returns null, which
    	// getSuffixString passes through unchanged.
    	String ret = null;
    	byte[] originalByte = null;
    	
    	if(src == null)
    		return ret;
    	
    	
    	// UTF-16 buffers are read as zero-terminated: {0x41,0,0x42,0,0,0,0x43,0} is cut to its
    	// first four bytes and decodes to "AB".
    	if(characterSet.equals(CHARACTERSET_UTF16LE)){
    		try {
    			originalByte = getRealWordByte(getWordByteLength(src), src);
				ret = new String(originalByte, characterSet);
			}
    		catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	}
    	else if(characterSet.equals(CHARACTERSET_KSC5601) || characterSet.equals(CHARACTERSET_UTF8)) {
    		try {
				ret = new String(src, characterSet);
			}
    		catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	}
    	
    	if(isSuffixDelited) {
        	ret = getSuffixString(ret);
        }
    	return ret;
    }
    
    
    
    private static byte[] getRealWordByte(int size, byte[] src) {
    	byte[] res = new byte[size];
		for(int i = 0 ; i < size ; i++) {
			// getWordByteLength never returns more than src.length, so this copies a prefix; for a
			// larger size the tail would stay zero.
			if((src.length <= i))
				break;
			res[i] = src[i];
		}
		
		return res;
    }
    
    /**
     * byte[] word의 유효 길이 반환.
     * @param word 2바이트 문자열 
     * @return int 유효길이
     */
    private static int getWordByteLength(byte[] word) {
    	int len = 0;
    	int wordLen = word.length;

    	// Counts whole two-byte units up to the first 0x00 0x00 pair at an even offset, so an odd
    	// trailing byte is dropped; arrays of 0 or 1 bytes return their own length.
    	if(wordLen > 1) 	{
    		for(int index = 0 ; index + 1 < wordLen ; index+=2) {
    			if(word[index] == 0x0 && word[index+1] == 0x0) {
    				break;
    			}
    			len+=2;
    		}
    	}
    	else
    		len = wordLen;
    	
    	return len;
    }
    
    /**
     * %U...? 타입의 접미사를 문자열로 변환한다.
     */
    private static String getSuffixString(String src) {
    	String ret = null;
    	String sufString = null;
    	
    	if(src == null) {
    		return ret;
    	}
    	
    	int length = src.length();
    	if(src.contains("%U")) {
    		if(length < 4) {
    			return null;//the string length less than minimum length(4)
			}
    		// Each converted token spans at least four characters and yields one, hence length-3
    		// slots and the four-character minimum above.
    		char[] destChar = new char[length-3];
    		int cursor = 0;
    		boolean isChanged = false;
    		for(int i = 0; i < length; i++) {
    			char src_char = src.charAt(i);
    			// Example: for "a%U12?b", 'a' is copied, then at i=1 the digits "12" between index
    			// 3 and the '?' at 5 become one symbol character. i is advanced to 4, so the
    			// loop's i++ lands on the '?', which the next branch skips, and 'b' is copied
    			// last.
    			if(src_char == '%' && i + 1 < length && src.charAt(i+1) == 'U') {
    				int startIndex = src.indexOf("%U",i)+2;
    				int endIndex = src.indexOf("?", i);
    				short symbolCode = getSymboleCode(src, startIndex, endIndex);
    				destChar[cursor] = (char)symbolCode;
    				
    				i+=(endIndex-startIndex+1);
    				cursor++;
    				isChanged = true;
    			}
    			else if(isChanged && src.charAt(i) == '?') {
    				continue;
				}
    			else {
        			destChar[cursor] = src.charAt(i);
        			cursor++;	
				}
    		}
    		sufString = new String(destChar,0, cursor);
    		ret = sufString;
    	}
    	else {
    		ret = src.substring(0, length);
		}
    	
    	return ret;
    }
    
    /**
     * 문자열의 start~end 구간을 정수(10진수) short type으로 변환하고,
     * 변환된 정수를 diosmbol func.(LibGetUnicodeFromDioSymbol)에 입력하여 심볼의
     * Unicode를 리턴한다.
     * @param src 심볼 코드가 포함된 문자열
     * @param start 심볼 코드 문자열 시작 index
     * @param end 심볼 코드 문자열 종료 index
     * @return Unicode
     */
    private static short getSymboleCode(String src, int start, int end) {
		String prevStr = src.substring(start, end);
		// The digits are parsed as decimal and narrowed to short before the native lookup, so
		// 40000 becomes -25536; an empty or non-numeric code makes parseInt throw
		// NumberFormatException.
		return (short)EngineNative3rd.LibGetUnicodeFromDioSymbol((short)Integer.parseInt(prevStr));
    }
    
    
    /**
     * <p>문자열을 주어진 문자셋 인코딩 바이트 배열로 변환한다.</p>
     * @param word
     * @param charSet
     * 			ENCODE_UCS_2LE, ENCODE_KSC5601
     * @return 인코딩된 바이트 배열. 변환에 실패하면 <b>null</b>
     */
    public static byte[] makeSearchWord(String word, int charSet) {
    	if(word == null) {
    		return null;
    	}
    	// Only ENCODE_UCS_2LE and ENCODE_KSC5601 produce bytes, and UTF-16LE writes no byte-order
    	// mark; any other code or an unsupported charset returns null.
    	switch(charSet) {
    		case ENCODE_UCS_2LE:
    			try {
					return word.getBytes(CHARACTERSET_UTF16LE);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
    			break;
    		case ENCODE_KSC5601:
    			try {
					return word.getBytes(CHARACTERSET_KSC5601);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
    			break;
    		default:
    			break;
    	}
    	return null;
    }
}
