/*
 * Static text helpers for the dictionary engine: getCodePage classifies a keyword into an integer
 * script code by testing its characters against Unicode ranges, getSurrogateCount measures
 * surrogate runs at an index, and ICU_CompareString decodes two UTF-16LE byte buffers and orders
 * them with the ICU collator for the dictionary currently reported by EngineManagerWrapper. The
 * class holds no state, so its methods can be called in any order; the private helpers serve only
 * getCodePage and getSurrogateCount.
 */
package com.cylazo.mireza.engine;

import com.cylazo.mireza.core.lang.CodeBlock;
import com.cylazo.mireza.wrapper.engine.EngineManagerWrapper;

public class DictUtils {
	
	/**
	 * Returns the code of the first character that falls in a recognized range, testing the blocks
	 * in the fixed order below for each character, so the earliest matching character decides and
	 * not the most frequent script. ASCII digits and punctuation only set a fallback flag: "1日"
	 * sets the flag on '1' and then returns 1 on 0x65E5 (CJK common), while "123" finishes the
	 * loop and returns 2. An empty string, or one without Bopomofo that starts with '[' or '(',
	 * returns 0xff. A null keyword throws on length() before the Zhuyin check runs.
	 */
	public static int getCodePage(String keyword) {
		int str_len = keyword.length();
		boolean hasEngChar = false;
		
		// This check covers the whole string before the scan, so a Bopomofo character anywhere,
		// even after a bracket that would end the scan, yields 1.
		if ( isZhuyinCharacter(keyword) )
		{
			return 1;
		}
		
		for(int i=0; i<str_len; ++i) {
			// Bracketed or parenthesized text and the listed spacing marks end the scan; only
			// characters before them can decide the result.
			if(keyword.charAt(i) == '[' || keyword.charAt(i) == '(') {
		    	break;
		    } else if(
		        keyword.charAt(i) == 0x00AD || //SOFT HYPHEN
		        keyword.charAt(i) == 0x00AF || //MACRON
		        keyword.charAt(i) == 0x00B7 || //MIDDLE DOT
		        keyword.charAt(i) == 0x00A8 || //DIAERESIS
		        keyword.charAt(i) == 0x00B7 ||
		        keyword.charAt(i) == 0x00B0 || //DEGREE SIGN
		        keyword.charAt(i) == 0x00B4 || //ACUTE ACCENT
		        keyword.charAt(i) == 0x00B8    //CEDILLA
		    ) {
		    	break;
		    }
			
			// Blocks are tested in this order, so a character matching an earlier block returns
			// that block's code; for example 'é' (0x00E9) returns 6 here rather than reaching the
			// Latin letter test that returns 2.
			if( (keyword.charAt(i) >= 0x00C0 && keyword.charAt(i) <= 0x00ff) ||	//Western script Plus
				(keyword.charAt(i) >= 0x0100 && keyword.charAt(i) <= 0x02a7) ||
				(keyword.charAt(i) >= 0x1e00 && keyword.charAt(i) <= 0x1eff) || //LATIN SMALL LETTER A WITH RING BELOW
				(keyword.charAt(i) == 0x212b)                              	|| //ANGSTROM UNIT(UNICODE = 212B)
				(keyword.charAt(i) >= 0x1C5F && keyword.charAt(i) <= 0x1C68)|| //Subscript
				(keyword.charAt(i) >= 0x0160 && keyword.charAt(i) <= 0x0161)|| //SYMBOL CHAR CODE(160..161)
                (keyword.charAt(i) >= 0x2013 && keyword.charAt(i) <= 0x2014)|| //SYMBOL CHAR CODE(2013..2014)
                (keyword.charAt(i) >= 0x2018 && keyword.charAt(i) <= 0x201a)|| //SYMBOL CHAR CODE(2018..201a)
                (keyword.charAt(i) >= 0x201c && keyword.charAt(i) <= 0x201e)|| //SYMBOL CHAR CODE(201c..201e)
                (keyword.charAt(i) >= 0x2020 && keyword.charAt(i) <= 0x2022)|| //SYMBOL CHAR CODE(2020..2022)
                 keyword.charAt(i) == 0x2026 || //SYMBOL CHAR CODE(0x2026)
                 keyword.charAt(i) == 0x2030 || //SYMBOL CHAR CODE(0x2030)
                (keyword.charAt(i) >= 0x2039 && keyword.charAt(i) <= 0x203a)|| //SYMBOL CHAR CODE(2039..203a)
                 keyword.charAt(i) == 0x20ac || //SYMBOL CHAR CODE(0x20ac)
                 keyword.charAt(i) == 0x2122	//SYMBOL CHAR CODE(0x2122)
				) {
				return 6;
			}
			if( (keyword.charAt(i) >= 0x1100 && keyword.charAt(i) <= 0x11FF) ||	// HANGUL JAMO
				(keyword.charAt(i) >= 0x3130 && keyword.charAt(i) <= 0x318F) ||	// HANGUL COMPATIBILITY JAMO
				(keyword.charAt(i) >= 0xAC00 && keyword.charAt(i) <= 0xD7AF))	// HANGUL SYLLABLE
			{
				return 3;
			}
			if( (keyword.charAt(i) >= 0x2E80 && keyword.charAt(i) <= 0x2EFF) || //CJK RADICALS SUPPLEMENT
                (keyword.charAt(i) >= 0x3100 && keyword.charAt(i) <= 0x312F) || //BOPOMOFO
                (keyword.charAt(i) >= 0x31A0 && keyword.charAt(i) <= 0x31BF) || //BOPOMOFO EXTENDED
                (keyword.charAt(i) >= 0x3400 && keyword.charAt(i) <= 0x4DBF) || //CJK EXTENSION A
                (keyword.charAt(i) >= 0x4E00 && keyword.charAt(i) <= 0x9FAF) || //CJK COMMON
                (keyword.charAt(i) >= 0xF900 && keyword.charAt(i) <= 0xFA32) || //CJK Compatibility
                (keyword.charAt(i) == 0xFA84) ||                                //CJK compatibility IDEOGRAPH-FA84
                (keyword.charAt(i) == 0xFA85) ||                                //CJK compatibility IDEOGRAPH-FA85
                (keyword.charAt(i) == 0xFA93) ||                                //CJK compatibility IDEOGRAPH-FA93
                (keyword.charAt(i) == 0xFA94) ||                                //CJK compatibility IDEOGRAPH-FA94
                (keyword.charAt(i) == 0xFA96) ||                                //CJK compatibility IDEOGRAPH-FA96
                (keyword.charAt(i) >= 0xFAB1 && keyword.charAt(i)<= 0xFAFF) || 
                (keyword.charAt(i) >= 0xF897 && keyword.charAt(i) <= 0xF8C6) || //PUA
                (keyword.charAt(i) >= 0xF8C8 && keyword.charAt(i) <= 0xF8ED) || //PUA
                (keyword.charAt(i) >= 0xF8F0 && keyword.charAt(i) <= 0xF8F1) || //PUA
                (keyword.charAt(i) >= 0xF8F4 && keyword.charAt(i) <= 0xF8FF) || //PUA
                (keyword.charAt(i) >= 0x1800 && keyword.charAt(i) <= 0x1C56) || //MONGOLIAN
                (keyword.charAt(i) >= 0xE0D2 && keyword.charAt(i) <= 0xE0D3) || //KANAtest
                 keyword.charAt(i) == 0xF831 									//KANJI TEST
				)  {
				return 1;
			}
			if((keyword.charAt(i) >= 0x3040 && keyword.charAt(i) <= 0x309F)||	//Hiragana
			   (keyword.charAt(i) >= 0x30A0 && keyword.charAt(i) <= 0x30FF)	 	//Katakana
					) {
				return 4;
			}
			
			if (keyword.charAt(i) >= 0x0400 && keyword.charAt(i) <= 0x04FF){	//CYRILLIC
				return 11;
			}
	         			
			if (CodeBlock.isGreek(keyword.charAt(i))){ // GREEK AND COPTIC
				return 9;
			}
			
			if (CodeBlock.isThai(keyword.charAt(i))){ // THAI
				return 12;
			}
			
			if(CodeBlock.isArabic(keyword.charAt(i))){ // ARABIC
				return 8;
			}
			
			if(CodeBlock.isHindi(keyword.charAt(i))){ // DEVANAGARI (HINDI)
				return 10;
			}
			
			
			if( (keyword.charAt(i) >= 'A' && keyword.charAt(i) <= 'Z') ||
				(keyword.charAt(i) >= 'a' && keyword.charAt(i) <= 'z') || //Western script
				(keyword.charAt(i) >= '\u00C0' && keyword.charAt(i) <= '\u00F6') ||
				(keyword.charAt(i) >= '\u00F8' && keyword.charAt(i) <= '\u00FF') ||
				(isDioSymbolAlphabet(keyword.charAt(i)))
			  ) {
				return 2;
			}
			
			// ASCII letters have already returned 2, so this covers digits and punctuation; they
			// are remembered rather than returned so that a later script character can still
			// decide. A space (0x20) lies outside '!'..'~' and leaves the flag unchanged.
			if(keyword.charAt(i) >= '!' && keyword.charAt(i) <= '~') {
				hasEngChar = true;
			}
		}
		
		// Reached only when no character matched a script block before the scan ended.
		if(hasEngChar) return 2;
		
		return 0xff;
	}
	
	private static boolean isZhuyinCharacter(String keyword)
	{
		// Null and empty strings report false without scanning.
		if( keyword == null || 1 > keyword.length() )
		{
			return false;
		}
		
		char  ch;
		for( int i = 0; i < keyword.length(); i++ )
		{
			ch = keyword.charAt(i);
			// The first range spans 0x3100 through 0x3130 inclusive.
			if( ( 0x3100 <= ch && 0x3130 >= ch ) || ( 0x318f <= ch && 0x312f >= ch ) )
			{
				return true;
			}
		}
		
		return false;
	}
	
	private static boolean isDioSymbolAlphabet(char uniChar) {
		char[] Alphabet = {};
		int arraySize = Alphabet.length;
		for(int i = 0; i < arraySize; i++) {
			if(uniChar == Alphabet[i])
				return true;
		}
		return false;
	}
	
	/**
	 * Gets surrogate count of the string.
	 * @param str string
	 * @param pos position to get the number of surrogate
	 * @return Surrogate count
	 */
	public static int getSurrogateCount(String str, int pos) {
        int count = 0;
        // Code points below 0x10000 return 0 without scanning; a pos at or past the string length
        // makes codePointAt throw. Both helpers receive the same starting index, since pos is
        // passed by value and each helper advances only its own copy.
        if(str.codePointAt(pos) >= 0x10000) {
        	count += getHighSurrogateCount(str, pos);
        	count += getLowSurrogateCount(str, pos);
        }
        return count;
    }
	
	private static int getHighSurrogateCount(String str, int pos) {
		int count = 0;
		char ch;
		while (true) {
			ch = str.charAt(pos);
			if (Character.isHighSurrogate(ch)) {
				++count;
				++pos;
	        } else break;
			// The end check follows the increment so the next charAt at the top of the loop never
			// reads past the last index.
			if (str.length() <= pos) {
				break;
			}
		}
		return count;
	}
	
	/**
	 * Same scan as the high-surrogate counter, counting low surrogates instead.
	 */
	private static int getLowSurrogateCount(String str, int pos) {
		int count = 0;
		char ch;
		while (true) {
			ch = str.charAt(pos);
			if (Character.isLowSurrogate(ch)) {
				++count;
				++pos;
	        } else break;
			if (str.length() <= pos) {
				break;
			}
		}
		return count;
	}
	
	public static int ICU_CompareString(byte[] ch1, byte[] ch2) {
		// deep copy the input buffers
		byte[] ch1_deep_copy = new byte[ch1.length];
		byte[] ch2_deep_copy = new byte[ch2.length];
		System.arraycopy(ch1, 0, ch1_deep_copy, 0, ch1.length);
		System.arraycopy(ch2, 0, ch2_deep_copy, 0, ch2.length);
		
		String str1 = StringConvert.convertByteToString(ch1_deep_copy, "UTF-16LE", false);
		String str2 = StringConvert.convertByteToString(ch2_deep_copy, "UTF-16LE", false);
		
		// A failed decode is compared as an empty string, so the collator always receives two
		// non-null strings together with the current dictionary type.
		if(str1 == null) str1 = "";
		if(str2 == null) str2 = "";
		
		return ICUCollator.getInstance().compareTo(
					EngineManagerWrapper.getInstance().getCurrentDbType(), 
					str1, 
					str2);
	}
	
	public static void logMessage(String message) {
	}
}
