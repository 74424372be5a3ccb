/*
 * Static helpers that classify query text character by character: wildcard detection and
 * normalization, language detection, consonant-only checks and space cleanup for flashcard names.
 * isPureCharacter and getLanguage look up each character through CodeBlock and turn the resulting
 * block number into a language value with convertCodeBlockToLaguageInfo, so the two numberings
 * must stay in step. getCodeBlockLanguageforUnifiedSearch calls getLanguage on one character at a
 * time and compares the language values.
 */
package com.cylazo.mireza.core.lang;

public class CharacterInfo {
    // 특수 문자 코드블럭 값
    public final static int CP_SPECIAL = 0xff;

    /**
     * If any of these appears, matched by substring, isConsistOfConsonant returns false; upper and
     * lower case are listed separately.
     */
    private final static String[] VOWEL = {
            "a", "A",
            "e", "E",
            "i", "I",
            "O", "o",
            "u", "U",
            "y", "Y",
            "@"
    };

    CharacterInfo() {
        // 외부에서 객체를 생성하지 못하도록 한다.
    }

    /**
     * 전달받은 문자가 Wildcard(*, ?, "？")인지 확인한다.
     */
    public static boolean isWildcardCharacter(char c) {
        return (c == '*' || c == '?' || c == WILDCARD_CJ_QUESTION_CODE);
    }

    /**
     * 검색창에서 Wildcard(*, ?, "？")가 포함되어있는지 확인한다.
     */
    public static boolean hasWildcardCharacter(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }

        return (text.contains("*") == true || text.contains("?") == true || text.contains(WILDCARD_CJ_QUESTION_CODE.toString()) == true);
    }

    /**
     * 전달받은 String에 라틴 문자가 포함되어 있는지를 판단한다.
     */
    public static boolean hasLatinCharacter(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }

        int charLen = s.length();
        for (int i = 0; i < charLen; i++) {
            if (CodeBlock.isLatin(s.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 전달받은 String에 중, 일, 한 문자가 포함되어 있는지를 판단한다.
     */
    public static boolean hasChineseCharacter(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }

        int charLen = s.length();
        for (int i = 0; i < charLen; i++) {
            if (CodeBlock.isChineseCodeBlock(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static int isPureCharacter(String text) {
        if (text == null || text.length() == 0) {
            return -1;
        }

        // 전달된 text 에서 품사 정보가 나올 경우 이를 제거한다.
        int index = text.indexOf("[");
        // Only a bracket after position 0 cuts the text: "cat [n]" becomes "cat", while "[n]"
        // stays whole.
        if (index > 0) {
            text = text.substring(0, index);
        }

        text = text.trim();
        int strLength = text.length();
        if (strLength == 0) {
            return -1;
        }
        int codeBlock = CodeBlock.getCodeBlock(text.charAt(0));
        for (int i = 1; i < strLength; i++) {
            int temp = CodeBlock.getCodeBlock(text.charAt(i));
            // The returned language always comes from the first character's block, even when later
            // characters differ in an allowed way; for example, blocks 6,2,5 pass and convert 6,
            // giving 2.
            if (temp != 7 // 내부의 7, 5 코드블럭은 무시
                    && temp != 5
                    && codeBlock != temp // 내부에 범위가 서로 다른 것 있으면 안됨
                    && !(codeBlock == 2 && temp == 6) // 2 와 6 코드블럭이 섞인 것은 허용함
                    && !(codeBlock == 6 && temp == 2)
                    ) {
                return -1;
            }
        }

        return convertCodeBlockToLaguageInfo(codeBlock);
    }

    public static int getLanguage(String wordText) {
        // Each character class also lists '+', so question marks, asterisks and plus signs are all
        // removed.
        wordText = wordText.trim().replaceAll("[?+]", "").replaceAll("[*+]", "");

        int textLength = wordText.length();
        int languageBlock = CP_SPECIAL;
        int codeBlock = CP_SPECIAL;

        // 5, 7, 특수 코드블럭은 건너뛰고, 2 코드블럭이면 다른 코드블럭이 나올 때까지 계속 찾는다.
        for (int length = 0; length < textLength; length++) {
            codeBlock = CodeBlock.getCodeBlock(wordText.charAt(length));
            if (codeBlock == 5 || codeBlock == 7 || codeBlock == CP_SPECIAL) {
                continue;
            }

            // A block-2 character is kept but scanning goes on, so the first later non-skipped
            // block replaces it; blocks 2,5,3 give 3, which is returned as 7. If all characters
            // are skipped, the last one's block is converted, and empty text gives -1.
            languageBlock = codeBlock;
            if (codeBlock != 2) {
                break;
            }
        }

        return convertCodeBlockToLaguageInfo(languageBlock == CP_SPECIAL ? codeBlock : languageBlock);
    }

    public static boolean isConsistOfConsonant(String queryText) {
        final int lens = VOWEL.length;
        for (int i = 0; i < lens; i++) {
            // Any listed letter or any digit rules the text out; empty text returns true.
            if (queryText.contains(VOWEL[i])) {
                return false;
            }
        }

        // 숫자가 하나라도 포함되어 있으면 false 를 반환한다.
        int length = queryText.length();
        for (int i = 0; i < length; i++) {
            if (Character.isDigit(queryText.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String checkSpaceInFlashcardName(String flashCardName) {
        if (flashCardName == null) return null;

        // 여러 종류의 유니코드 공백 문자를 일반 공백으로 바꾼다.
        flashCardName = flashCardName.replace((char) 160, (char) 32);
        char enUnicodeStart = 8194;
        char enUnicodeEnd = 8203;
        for (char tempChar = enUnicodeStart; tempChar <= enUnicodeEnd; tempChar++) {
            flashCardName = flashCardName.replace(tempChar, (char) 32);
        }

        return flashCardName.trim();
    }

    /**
     * 통합 검색에서 처리할 언어를 확인한다.
     */
    public static int getCodeBlockLanguageforUnifiedSearch(String inputString) {
        if (inputString == null || inputString.length() == 0) {
            return -1;
        }

        // The full-width question mark is stripped here, as well as '?', '*' and '+'.
        inputString = inputString.trim().replaceAll("[?+]", "").replaceAll("[*+]", "")
                .replaceAll("[" + WILDCARD_CJ_QUESTION_CODE + "+]", "");

        if (inputString.length() == 0) {
            return -1;
        }

        if (inputString.length() == 1) {
            return getLanguage("" + inputString.charAt(0));
        }

        int codeBlockType = -1;
        int index = 0;
        // Characters whose language is -1, such as a space, are passed over; the loop increment
        // leaves index just past the first character that has a language.
        for (; index < inputString.length() && codeBlockType == -1; index++) {
            codeBlockType = getLanguage("" + inputString.charAt(index));
        }

        for (; index < inputString.length(); index++) {
            char currentChar = inputString.charAt(index);
            if (currentChar == ' ') {
                continue;
            }

            // 현재 코드 블럭 타입을 가저온다.
            int tempCodeBlockType = getLanguage("" + currentChar);
            // Later non-space characters must share that language, except that 1 and 6 may mix and
            // yield 6; for example, 1,6,1 returns 6, but 1,2 returns -1.
            if (tempCodeBlockType != codeBlockType) {
                // 언어 6 과 1 이 섞인 경우만 6 으로 처리한다.
                if (codeBlockType == 6 && tempCodeBlockType == 1) {
                    codeBlockType = 6;
                } else if (codeBlockType == 1 && tempCodeBlockType == 6) {
                    codeBlockType = 6;
                } else {
                    return -1;
                }
            }
        }

        return codeBlockType;
    }

    public static String getNormalizingWildcardCharacter(String text) {
        if (text != null && text.contains(WILDCARD_CJ_QUESTION_CODE.toString()) == true) {
            // Every full-width question mark becomes ASCII '?', leaving one wildcard form.
            return text.replace(WILDCARD_CJ_QUESTION_CODE, '?');
        }
        return text;
    }

    /**
     * 지정한 단어가 지원되는 코드 블럭을 포함하는지 체크한다.
     */
    public static boolean isSupportCodeBlock(String text) {
        text = text.trim().replaceAll("[?+]", "").replaceAll("[*+]", "");

        int length = text.length();
        int codeBlock = CP_SPECIAL;
        for (int index = 0; index < length; index++) {
            // Uses getRealCodeBlock, not getCodeBlock; returns true at the first character whose
            // block is not CP_SPECIAL, and false if nothing remains after stripping.
            codeBlock = CodeBlock.getRealCodeBlock(text.charAt(index));
            if (codeBlock != CP_SPECIAL) {
                return true;
            }
        }

        return false;
    }

    /**
     * 코드블럭 값을 언어 값으로 치환한다.
     */
    private static int convertCodeBlockToLaguageInfo(int codeBlockInfo) {
        // Several blocks share one language value (2, 5, 6 and 7 all give 2), and any unlisted
        // block, CP_SPECIAL included, gives -1.
        switch (codeBlockInfo) {
            case 1:
                return 1;

            case 2:
            case 5:
            case 6:
            case 7:
                return 2;

            case 3:
                return 7;

            case 4:
                return 6;

            case 8:
                return 0;

            case 9:
                return 3;

            case 10:
                return 4;

            case 11:
                return 9;

            case 12:
                return 10;
        }

        return -1;
    }

    // CharacterInfo.hasWildcardCharacter()에서 사용하기 위해 내재화 한다.
    public static final Character WILDCARD_CJ_QUESTION_CODE = '\uff1f'; // 중일문자는 유니코드로 표기
}
