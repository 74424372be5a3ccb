/*
 * Sorts a single char into one of the CB_* script categories by running a fixed chain of range
 * tests and Character.UnicodeBlock tests, where the first test that matches decides.
 * getRealCodeBlock runs the chain and returns CB_NONE when nothing matches. getCodeBlock wraps it
 * and turns CB_NONE into CB_ALPHABET, so its callers never see CB_NONE. The isXxx predicates are
 * standalone static checks with no shared state, and some build on others, such as
 * isChineseCodeBlock on isChinese and isExtendLatin on isLatin.
 */
package com.cylazo.mireza.core.lang;

/**
 * 문자가 속한 유니코드 code block을 판별한다.
 * @Brief 문자 판별에 사용되는 code block
 *
 */
public class CodeBlock {
    /**
     * Category codes returned by getRealCodeBlock and getCodeBlock; the number is only an
     * identifier, and priority between categories comes from the test order in getRealCodeBlock,
     * not from these values.
     */
    public static final int CB_CHINESE = 1;
    public static final int CB_ALPHABET = 2;
    public static final int CB_HANGUL = 3;
    public static final int CB_JAPANESE = 4;
    public static final int CB_ASCII_SYMBOL = 5;
    public static final int CB_LATIN = 6;
    public static final int CB_FULL_WIDTH_SYMBOL = 7;
    public static final int CB_ARABIC = 8;
    public static final int CB_GREEK = 9;
    public static final int CB_HINDI = 10;
    public static final int CB_CYRILLIC = 11;
    public static final int CB_THAI = 12;

    /**
     * Returned by getRealCodeBlock when no test matches; 255 lies well above the 1..12 categories,
     * so it cannot collide with them.
     */
    public static final int CB_NONE = 255;

    /**
     * Compared against ch in isSpecialCodeBlock, which is why a plain space is classed as
     * CB_ASCII_SYMBOL.
     */
    private final static int SPACE = ' ';

    /**
     * Example: '\t' matches none of the tests in getRealCodeBlock, so it comes back as CB_NONE and
     * is reported here as CB_ALPHABET; the same happens to a full-width letter such as 0xFF21,
     * which isFullWidthSymbol leaves out.
     */
    public static int getCodeBlock(char ch) {
        int codeBlock = getRealCodeBlock(ch);
        if (codeBlock == CB_NONE) {
            return CB_ALPHABET;
        }
        return codeBlock;
    }
    
    public static int getRealCodeBlock(char ch) {
        // Order matters here: ASCII letters are taken first, and because isSpecialCodeBlock
        // accepts '!'..'@', the digits '0'..'9' come out as CB_ASCII_SYMBOL; isNumber is not part
        // of this chain.
        if (isAlpabetCodeBlock(ch)) {
            return CB_ALPHABET;
        } else if(isLatin(ch)) {
        	return CB_LATIN;
        } else if (isSpecialCodeBlock(ch)) {
            return CB_ASCII_SYMBOL;
        } else if (isFullWidthSymbol(ch)){
        	return CB_FULL_WIDTH_SYMBOL;
        } else if (isHangulCodeBlock(ch)) {
            return CB_HANGUL;
        } else if (isChineseCodeBlock(ch)) {
            return CB_CHINESE;
        } else if (isJapan(ch)) {
            return CB_JAPANESE;
        } else if (isArabic(ch)) {
            return CB_ARABIC;
        } else if (isCyrillic(ch)) {
        	return CB_CYRILLIC;
        } else if (isGreek(ch)) {
        	return CB_GREEK;
        } else if (isHindi(ch)) {
        	return CB_HINDI;
        } else if (isThai(ch)) {
        	return CB_THAI;
        }
        // Reached for anything outside every listed range, for example control characters, DEL
        // (0x7F), the Latin-1 symbols 0x00A0..0x00BF, 0x00D7, 0x00F7 and the full-width digits
        // 0xFF10..0xFF19.
        return CB_NONE;
    }

    /**
     * Delegates entirely to isChinese, so Bopomofo letters count as Chinese here even though
     * isChineseWithoutBofomofo leaves them out.
     */
    public static boolean isChineseCodeBlock(char ch) {
        if (isChinese(ch)) {
            return true;
        }

        return false;
    }

    public static boolean isHangulCodeBlock(char ch) {
        // Accepts precomposed syllables, compatibility jamo, conjoining jamo and the two extended
        // jamo ranges; every bound is inclusive.
        if (isHangulSyllable(ch)
                || isHangulCompJamo(ch)
                || isHangulJamo(ch)
                || isCJKIdeoGraphsExtensionDKorean(ch)
                || (0xA960 <= ch && 0xA97C >= ch) // 한글 자모 확장 A(Hangul Jamo Extended-A)
                || (0xD7B0 <= ch && 0xD7FB >= ch)) { // 한글 자모 확장 B(Hangul Jamo Extended-B)
            return true;
        }
        return false;
    }

    /**
     * 한자 또는 주음부호인지 검사한다.
     *
     * @param ch 검색할 문자
     * @return 한자 또는 주음부호 여부
     */
    private static boolean isChinese(char ch) {
        if (isChineseWithoutBofomofo(ch)) {
            return true;
        } else if (isMofomofo(ch)) {
            return true;
        }

        return false;
    }

    /**
     * 주음부호를 제외한 한자를 검출한다.
     *
     * @param ch 검색할 문자
     * @return 한자 여부
     */
    public static boolean isChineseWithoutBofomofo(char ch) {
        // Character.UnicodeBlock.of returns null for a code point in no block, and equals on a
        // block constant with a null argument is false, so such chars fall through to the range
        // checks below.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        if (Character.UnicodeBlock.CJK_COMPATIBILITY.equals(block) // CJK 호환용 문자
                || Character.UnicodeBlock.KANGXI_RADICALS.equals(block) // 강희자전 부수
                || Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS.equals(block) // CJK 호환 형태
                || Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS.equals(block) // CJK 호환 한자
                || Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT.equals(block) // CJK 호환 한자 추가
                || Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT.equals(block) // CJK 부수 보충
                || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(block) // CJK 통합 한자
                || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A.equals(block)
                || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B.equals(block)) {
            return true;
        } else if ( 0x2A700 <= ch && 0x2B734 >= ch) { // CJK 한자 확장 C
            return true;
        } else if (isCJKIdeoGraphsExtensionDHanja(ch)) { // CJK 한자 확장 D
            return true;
        } 

        return false;
    }
    
    private static boolean isCJKIdeoGraphsExtensionDKorean(char ch) {
    	if ( 0x2B740 <= ch && 0x2B81D >= ch) { // CJK 한자 확장 D
    		return (!isCJKIdeoGraphsExtensionDHanja(ch));
    	}
    	return false;
    }

    /**
     * Covers the two Bopomofo blocks, 0x3100..0x312F and 0x31A0..0x31BF; the Hangul compatibility
     * jamo at 0x3130..0x318F lie between them and stay Hangul.
     */
    private static boolean isMofomofo(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        if (Character.UnicodeBlock.BOPOMOFO.equals(block)
                || Character.UnicodeBlock.BOPOMOFO_EXTENDED.equals(block)) {
            return true;
        }

        return false;
    }

    public static boolean isLatin(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        // Latin-1 letters are taken as three inclusive ranges that skip 0x00D7 and 0x00F7, the
        // multiplication and division signs, while Latin Extended-A, Extended-B and Extended
        // Additional are matched as whole blocks.
        if (Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL.equals(block) // 추가 라틴계열
                || (0x00C0 <= ch && 0x00D6 >= ch) // A sub Big
                || (0x00D8 <= ch && 0x00F6 >= ch) // O~o
                || (0x00F8 <= ch && 0x00FF >= ch) // o~y
                || Character.UnicodeBlock.LATIN_EXTENDED_A.equals(block) // 확장A
                || Character.UnicodeBlock.LATIN_EXTENDED_B.equals(block)) { // 확장B
            return true;
        }
        if ( 0x2C60 <= ch && 0x2C7F >= ch) { // 라틴어 확장 - C
            return true;
        }
        // && binds tighter than ||, so each pair of comparisons forms one closed range; 0xA78F,
        // 0xA794..0xA79F and 0xA7AB..0xA7F7 fall between the ranges and are rejected.
        if ( 0xA720 <= ch && 0xA78E >= ch // 라틴어 확장 - D
                || 0xA790 <= ch && 0xA793 >= ch
                || 0xA7A0 <= ch && 0xA7AA >= ch
                || 0xA7F8 <= ch && 0xA7FF >= ch) { // 라틴어 확장 - D
            return true;
        }
        return false;
    }

    /**
     * A superset of isLatin that also accepts the whole Basic Latin block 0x0000..0x007F, so
     * digits, ASCII punctuation and control characters return true here, although getRealCodeBlock
     * classes them as CB_ASCII_SYMBOL or CB_NONE; getRealCodeBlock does not call this method.
     */
    public static boolean isExtendLatin(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        if (isLatin(ch)
                || Character.UnicodeBlock.BASIC_LATIN.equals(block) // 0000..007F; Basic Latin
                || Character.UnicodeBlock.IPA_EXTENSIONS.equals(block) // 0250 ..02AF, IPA Extensions
                || Character.UnicodeBlock.PHONETIC_EXTENSIONS.equals(block) // 1D00 ..1D7F, Phonetic Extensions
                || (0x1D80 <= ch && 0x1DBF >= ch)) { // 1D80 ..1DBF, Phonetic Extensions Supplement
            return true;
        }
        if ( 0x2C60 <= ch && 0x2C7F >= ch) { // 라틴어 확장 - C
            return true;
        }
        if ( 0xA720 <= ch && 0xA78E >= ch // 라틴어 확장 - D
                || 0xA790 <= ch && 0xA793 >= ch
                || 0xA7A0 <= ch && 0xA7AA >= ch
                || 0xA7F8 <= ch && 0xA7FF >= ch) { // 라틴어 확장 - D
            return true;
        }
        return false;
    }

    /**
     * Checks kana only; kanji sit in the CJK blocks, which getRealCodeBlock tests earlier, so a
     * kanji char is classed as CB_CHINESE, not CB_JAPANESE.
     */
    public static boolean isJapan(char ch) {
        if (isHiragana(ch) || isKatakana(ch)) {
            return true;
        }

        return false;
    }

    public static boolean isHiragana(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        if (Character.UnicodeBlock.HIRAGANA.equals(block)) {
            return true;
        }

        return false;
    }

    public static boolean isKatakana(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        if (Character.UnicodeBlock.KATAKANA.equals(block)
                || Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS.equals(block)) {
            return true;
        }

        if (110592 <= ch && 110593 >= ch) { // Kana Supplement
            return true;
        }

        // Half-width katakana lie inside the Halfwidth and Fullwidth Forms block, so they are
        // matched by code point; the range starts just past 0xFF60, the last code point
        // isFullWidthSymbol accepts.
        if (0xFF65 <= ch && 0xFF9F >= ch) { // Halfwidth and Fullwidth Forms
            return true;
        }

        return false;
    }

    public static boolean isThai(char ch) {
    	Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
    	if (Character.UnicodeBlock.THAI.equals(block)) {
    		return true;
    	}
		return false;
	}
    
	public static boolean isCyrillic(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        if (Character.UnicodeBlock.CYRILLIC.equals(block) // 키릴 문자(CYRILLIC)
                || Character.UnicodeBlock.CYRILLIC_SUPPLEMENTARY.equals(block)) { // 추가 키릴문자
            return true;
        }
        // Extended-A is matched by code point, and Extended-B is accepted only up to 0xA697; the
        // rest of that block is rejected.
        if (0x2DE0 <= ch && 0x2DFF >= ch) { // 키릴 문자확장A(CYRILLIC EXTENDED-A)
            return true;
        }
        if (0xA640 <= ch && 0xA697 >= ch) { // 키릴 문자확장B(CYRILLIC EXTENDED-B)
            return true;
        }

        return false;
	}
	
    public static boolean isGreek(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        // The GREEK block is Greek and Coptic, 0x0370..0x03FF, so Coptic letters in it are classed
        // as Greek as well.
        if (Character.UnicodeBlock.GREEK.equals(block) // 그리스 문자
                || Character.UnicodeBlock.GREEK_EXTENDED.equals(block)) { // 모든 그리스 발음부호
            return true;
        }
        if (0x1D200 <= ch && 0x1D245 >= ch) { // 고대 그리스 음악 기호(ANCIENT GREEK MUSICAL NOTATION)
            return true;
        }
        if (0x10140 <= ch && 0x1018A >= ch) { // 고대 그리스 숫자(ANCIENT GREEK NUMBERS)
            return true;
        }

        return false;
	}
    
    public static boolean isHindi(char ch) {
    	Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
    	// Tests only the Devanagari block, so any text in that script is reported as Hindi.
    	if (Character.UnicodeBlock.DEVANAGARI.equals(block)) { 
    		return true;
    	}
		return false;
	}

    /**
     * Arabic code block을 검색해보고, 맞다면 true를 그렇지 않다면 false를 리턴한다.</br>
     * 아랍어 외의 bidirection text는 포함되지 않는다.
     * @param ch 검색할 문자
     * @return 아랍어 CodeBlock 포함 여부
     */
    public static boolean isArabic(char ch) {

        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        if (Character.UnicodeBlock.ARABIC.equals(block) // 아랍어 알파벳
                || Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A.equals(block) // 아랍어 A조합
                || Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B.equals(block)) { // 아랍어 B조합
            return true;
        }
        // Arabic Supplement is matched by code point; other Arabic-script blocks, such as Arabic
        // Extended-A, are not accepted.
        if (0x0750 <= ch && 0x077F >= ch) { // Arabic Supplement
            return true;
        }

        return false;
    }

    public static boolean isAlpabetCodeBlock(char ch) {
        // ASCII letters only; accented Latin letters are left to isLatin.
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
            return true;
        }
        return false;
    }

    /**
     * CJK 한자 확장 D 영역에서 한자로 취급할 코드인지 검사한다.
     * @param ch 검색할 문자
     */
    private static boolean isCJKIdeoGraphsExtensionDHanja(char ch) {	
    	return (	177992   == ch  	|| 	177995   == ch  	||	177998   == ch	   ||	177999	  == ch	 	||	178003   == ch  ||
    			 	178008  <= ch	&&	178012	 >= ch	||	178014   == ch  ||	178021  <= ch	&&	178030	 >= ch ||
    			 	178036  <= ch	&&	178037	 >= ch	||	178039	 == ch	||	178042	<= ch 	&&	178046	 >= ch ||
    			 	178050	 == ch	||	178053	 == ch	|| 	178059   == ch 	||	178068	 == ch	||	178071 	 ==ch  ||	
    				178074  <= ch	&&	178075   >= ch ||	178077	 == ch  	||	178080	<= ch	&&	178083	 >= ch ||
    				178085  <= ch	&&	178089	 >= ch	||	178092	<= ch	&&	178093	 >= ch ||	178099	 ==ch  ||
    				178103	 == ch 	||	178107	<= ch	&&	178109	 >= ch ||	178114	<= ch	&&	178119	 >= ch ||
    				178121	<= ch	&&	178122	 >= ch	||	178129	 == ch	||	178133	 ==ch  ||	178135 	 ==ch  ||
    				178142	<= ch	&&	178151	 >= ch	||	178155	<= ch	&&	178158	 >= ch || 	178162	<= ch  &&	178178	 >= ch ||
    				178180	<= ch	&&	178184	 >= ch	|| 	178186	<= ch	&&	178194	 >= ch ||	178198	<= ch  && 	178199	 >= ch ||
    				178201	<= ch	&&	178204	 >= ch	);
	}
    
    public static boolean isFullWidthSymbol(char ch) {
    	
    	// These four ranges are the full-width punctuation runs; the full-width digits
    	// 0xFF10..0xFF19, the letters 0xFF21..0xFF3A and 0xFF41..0xFF5A, and everything from
    	// 0xFF61 on are excluded.
    	return ( 0xFF01 <=  ch && 0xFF0F >= ch ||
    			 0xFF1A <=  ch && 0xFF20 >= ch ||
    			 0xFF3B <=  ch && 0xFF40 >= ch ||
    			 0xFF5B <=  ch && 0xFF60 >= ch );
    }

    private static boolean isHangulCompJamo(char ch) {
        // The compatibility jamo block 0x3130..0x318F, kept apart from the conjoining jamo that
        // isHangulJamo tests.
        if ((0x3130 <= ch) && (0x318f >= ch)) {
            return true;
        }

        return false;
    }

    private static boolean isHangulJamo(char ch) {
        if ((0x1100 <= ch) && (0x11FF >= ch)) {
            return true;
        }

        return false;
    }

    private static boolean isHangulSyllable(char ch) {
        // 0xD7AF is the end of the Hangul Syllables block, so the few unassigned code points after
        // the last syllable, 0xD7A3, are accepted too.
        if ((0xAC00 <= ch) && (0xD7AF >= ch)) {
            return true;
        }

        return false;
    }

    public static boolean isNumber(char ch) {
        // ASCII digits only; full-width digits and the digits of other scripts return false.
        if (ch >= '0' && ch <= '9') {
            return true;
        }
        return false;
    }

    public static boolean isSpecialCodeBlock(char ch) {
        // !, ", #, ...
        if ((ch >= '!' && ch <= '@')
                || (ch >= '[' && ch <= '`')
                || (ch >= '{' && ch <= '~')
                || (ch == SPACE)) {
            return true;
        }
        return false;
    }

}
