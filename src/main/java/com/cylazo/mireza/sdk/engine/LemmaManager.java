/*
 * Turns one word into its lemmas for a chosen SDK language by driving the MireZaLemma engine. The
 * constructor stores a DB root path and a table of per-language relative paths. getLemma maps the
 * SDK language through getLemmaLanguage, builds the DB and ICU data paths from that stored state,
 * opens a fresh engine, lemmatizes the word and closes the engine. getOriginWord wraps getLemma,
 * and getSearchedLemmaResult reads a one-keyword result cache held in a LemmaItem.
 */
package com.cylazo.mireza.sdk.engine;

import com.cylazo.mireza.sdk.engine.MireZaSDKType.Languages;

import mireza.lemma.MireZaLemma;
import mireza.lemma.MireZaLemma.LemmaToken;
import mireza.lemma.LemmaLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Maps Languages to LemmaLanguage and runs a MireZaLemma lookup for one word. Each DB file is
 * addressed as root path plus a per-language relative path.
 */
public class LemmaManager {

	/**
	 * Joined directly to mLemmaDBPathRoot with no separator added, so a root such as "/db/" yields
	 * "/db/icudt52l.dat".
	 */
	private static final String LEMMA_ICU_DATA_FILE = "icudt52l.dat";

	// Marks languages that have no lemmatizer support
	private static final LemmaLanguage LEMMA_MAX = null;

	/**
	 * Stays null unless the constructor gets a non-null root and a non-empty language table; while
	 * it is null, getLemmaPath returns an empty string.
	 */
	private String mLemmaDBPathRoot = null;

	/**
	 * Replaced by a new instance on every getLemma call and closed at the end of that call.
	 */
	private MireZaLemma mLemma = null;
	/**
	 * Caches result lists for a single keyword at a time; read by getSearchedLemmaResult.
	 */
	private LemmaItem mLemmaItem = new LemmaItem();
	/**
	 * Keyed by engine language, so SDK languages that collapse onto one LemmaLanguage, such as the
	 * Chinese variants, share one slot, and every unsupported language lands under the null key.
	 */
	private HashMap<LemmaLanguage, String> mLemmaLanguageDBpath = new HashMap<LemmaLanguage, String>();

	/**
	 * The table is reset before the input is checked, so a null root, a null table or an empty
	 * table leaves the manager with no paths, and every later DB path lookup gives an empty
	 * string.
	 */
	public LemmaManager(String lemmaPathRoot,
			HashMap<Languages, String> lemmaLanguageDBPathSet) {

		mLemmaDBPathRoot = null;
		if (mLemmaLanguageDBpath == null) {
			mLemmaLanguageDBpath = new HashMap<LemmaLanguage, String>();
		} else {
			mLemmaLanguageDBpath.clear();
		}

		if (lemmaPathRoot == null || lemmaLanguageDBPathSet == null) {
			return;
		}

		Set<Languages> langSet = lemmaLanguageDBPathSet.keySet();
		if (langSet == null || langSet.isEmpty()) {
			return;
		}

		mLemmaDBPathRoot = lemmaPathRoot;

		// HashMap key order is unspecified, so when two SDK languages map to the same
		// LemmaLanguage, which relative path survives is not fixed.
		for (Languages e : langSet) {
			mLemmaLanguageDBpath.put(getLemmaLanguage(e),
					lemmaLanguageDBPathSet.get(e));
		}

		return;
	}

	/**
	 * Returns the same list as getLemma, except that an empty result becomes null, so callers must
	 * check for null rather than for emptiness.
	 */
	public ArrayList<String> getOriginWord(Languages language, String word) {
		ArrayList<String> originWordList = getLemma(word, language);
		ArrayList<String> wordArrayList = null;

		if (originWordList == null || originWordList.isEmpty()) {
			return wordArrayList;
		} else {
			wordArrayList = originWordList;
		}

		return wordArrayList;
	}

	public ArrayList<String> getLemma(String word, Languages language) {
		// A new engine per call means no open handle is carried between calls.
		mLemma = new MireZaLemma();
		ArrayList<String> lemmaResultList = new ArrayList<String>();

		LemmaLanguage lemmaLanguage = getLemmaLanguage(language);
		// Unsupported languages get an empty list before any engine is opened.
		if (lemmaLanguage == LEMMA_MAX)
			return lemmaResultList;

		String lemmaDBPath = getLemmaPath(lemmaLanguage);
		// The ICU data file sits directly under the root, while the DB path also adds the
		// per-language relative path.
		String icuDataFilePath = mLemmaDBPathRoot + LEMMA_ICU_DATA_FILE;

		// If open fails, nothing is lemmatized and the empty list is returned; close runs either
		// way.
		boolean ret = mLemma.open(lemmaDBPath, icuDataFilePath, lemmaLanguage);
		if (ret) {
			int lemmaSrcID = -1;
			List<LemmaToken> lemmaResult = mLemma.lemmatize(word);

			// Both branches append the token's lemma, so the result holds one entry per token in
			// engine order, duplicates kept: tokens with indexes 0, 0, 1 and lemmas a, b, c give
			// [a, b, c].
			for (int i = 0; i < lemmaResult.size(); i++) {

				if (lemmaSrcID != lemmaResult.get(i).getIndex()) {
					lemmaSrcID = lemmaResult.get(i).getIndex();
					lemmaResultList.add(lemmaResult.get(i).getLemma());
				} else
					lemmaResultList.add(lemmaResult.get(i).getLemma());
			}
		}

		mLemma.close();

		return lemmaResultList;
	}

	/**
	 * 검색한 단어의 결과를 반납한다.
	 * 
	 * @param serachWord
	 *            검색어
	 * @param resultString
	 *            결과 키
	 * @return ArrayList<String> 단어열의 ArrayList
	 */
	public ArrayList<String> getSearchedLemmaResult(String serachWord,
			String resultString) {

		// Returns an empty list, never null, when the word differs from the cached keyword,
		// including while no keyword is cached, and when the cache has no list for resultString;
		// serachWord must be non-null because equals is called on it.
		ArrayList<String> result = new ArrayList<String>();

		if (serachWord.equals(mLemmaItem.getKeyword())) {
			result = mLemmaItem.getResult(resultString);
			if (result == null)
				result = new ArrayList<String>();
		}

		return result;
	}

	/**
	 * Holds results for one keyword only: storing under a new keyword clears all earlier lists.
	 * Storing ("run", "a", X) then ("run", "b", Y) keeps both lists, and then ("walk", "a", Z)
	 * leaves only a mapped to Z.
	 */
	class LemmaItem {
		private String mKeyword = null;

		private HashMap<String, ArrayList<String>> mResultList = new HashMap<String, ArrayList<String>>();

		public void setResultList(String keyword, String resultString,
				ArrayList<String> result) {
			if (mResultList == null) {
				mResultList = new HashMap<String, ArrayList<String>>();
			}

			// The first store, with no keyword yet, skips the clear; an equal keyword keeps the
			// existing entries and overwrites only the one under resultString.
			if (mKeyword != null) {
				if (mKeyword.equals(keyword)) {

				} else {
					mResultList.clear();
				}
			}
			mKeyword = keyword;
			mResultList.put(resultString, result);
		}

		public String getKeyword() {
			return mKeyword;
		}

		/**
		 * Returns null when nothing is stored under resultString; getSearchedLemmaResult turns
		 * that into an empty list.
		 */
		public ArrayList<String> getResult(String resultString) {
			if (mResultList == null) {
				mResultList = new HashMap<String, ArrayList<String>>();
			}

			return mResultList.get(resultString);
		}

	}

	/**
	 * Gives an empty string when no root is set or the language has no entry, otherwise root plus
	 * relative path: "/db/" and "en.db" give "/db/en.db".
	 */
	private String getLemmaPath(LemmaLanguage language) {
		String lemmaRootDBPath = mLemmaDBPathRoot;
		String lemmaDBPath = "";
		if (mLemmaLanguageDBpath == null || lemmaRootDBPath == null)
			return lemmaDBPath;

		String languagePath = mLemmaLanguageDBpath.get(language);

		lemmaDBPath = lemmaRootDBPath + languagePath;
		if (lemmaDBPath == null || languagePath == null)
			lemmaDBPath = "";
		return lemmaDBPath;
	}

	/**
	 * Folds script and regional variants onto one engine language: KOREAN_OLD to KOREAN, every
	 * CHINESE_ variant to CHINESE, JAPANESE_KANJI to JAPANESE and ESPANOL to SPANISH. A null input
	 * and languages without a lemmatizer yield LEMMA_MAX, which is null, so callers compare
	 * against it.
	 */
	public static LemmaLanguage getLemmaLanguage(Languages mirezaLanguage) {
		LemmaLanguage lemmaLanguage = LEMMA_MAX;
		if (mirezaLanguage == null) {
			return lemmaLanguage;

		} else if (mirezaLanguage == Languages.KOREAN) {
			lemmaLanguage = LemmaLanguage.KOREAN;

		} else if (mirezaLanguage == Languages.KOREAN_OLD) {
			lemmaLanguage = LemmaLanguage.KOREAN;

		} else if (mirezaLanguage == Languages.ENGLISH) {
			lemmaLanguage = LemmaLanguage.ENGLISH;

		} else if (mirezaLanguage == Languages.CHINESE) {
			lemmaLanguage = LemmaLanguage.CHINESE;

		} else if (mirezaLanguage == Languages.CHINESE_PINYIN) {
			lemmaLanguage = LemmaLanguage.CHINESE;

		} else if (mirezaLanguage == Languages.CHINESE_PINYIN_INITIAL) {
			lemmaLanguage = LemmaLanguage.CHINESE;

		} else if (mirezaLanguage == Languages.CHINESE_SIMP) {
			lemmaLanguage = LemmaLanguage.CHINESE;

		} else if (mirezaLanguage == Languages.CHINESE_SIMPTRAD) {
			lemmaLanguage = LemmaLanguage.CHINESE;

		} else if (mirezaLanguage == Languages.CHINESE_TRAD) {
			lemmaLanguage = LemmaLanguage.CHINESE;

		} else if (mirezaLanguage == Languages.CHINESE_ZHUYIN) {
			lemmaLanguage = LemmaLanguage.CHINESE;

		} else if (mirezaLanguage == Languages.JAPANESE) {
			lemmaLanguage = LemmaLanguage.JAPANESE;

		} else if (mirezaLanguage == Languages.JAPANESE_KANJI) {
			lemmaLanguage = LemmaLanguage.JAPANESE;

		} else if (mirezaLanguage == Languages.FRENCH) {
			lemmaLanguage = LemmaLanguage.FRENCH;

		} else if (mirezaLanguage == Languages.GERMAN) {
			lemmaLanguage = LemmaLanguage.GERMAN;

		} else if (mirezaLanguage == Languages.ESPANOL) {
			lemmaLanguage = LemmaLanguage.SPANISH;

		} else if (mirezaLanguage == Languages.PORTUGUESE) {
			lemmaLanguage = LemmaLanguage.PORTUGUESE;

		} else if (mirezaLanguage == Languages.ITALIAN) {
			lemmaLanguage = LemmaLanguage.ITALIAN;

		} else if (mirezaLanguage == Languages.TURKISH) {
			lemmaLanguage = LemmaLanguage.TURKISH;

		} else if (mirezaLanguage == Languages.RUSSIAN) {
			lemmaLanguage = LemmaLanguage.RUSSIAN;
		} else if (mirezaLanguage == Languages.UKRAINIAN) {
			lemmaLanguage = LemmaLanguage.UKRAINIAN;

		} else if (mirezaLanguage == Languages.DANISH) {
			lemmaLanguage = LemmaLanguage.DANISH;

		} else if (mirezaLanguage == Languages.DUTCH) {
			lemmaLanguage = LemmaLanguage.DUTCH;

		} else if (mirezaLanguage == Languages.NORWEGIAN) {
			lemmaLanguage = LemmaLanguage.NORWEGIAN;

		} else if (mirezaLanguage == Languages.SWEDISH) {
			lemmaLanguage = LemmaLanguage.SWEDISH;

		} else if (mirezaLanguage == Languages.FINNISH) {
			lemmaLanguage = LemmaLanguage.FINNISH;

		} else if (mirezaLanguage == Languages.ARABIC) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.INDONESIAN) {
			lemmaLanguage = LemmaLanguage.INDONESIAN;

		} else if (mirezaLanguage == Languages.VIETNAMESE) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.THAI) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.THAI_PHONETIC) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.MALAYSIAN) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.HINDI) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.BENGALI) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.URDU) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.PERSIAN) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.TAGALOG) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.GREEK) {
			lemmaLanguage = LemmaLanguage.GREEK;

		} else if (mirezaLanguage == Languages.POLISH) {
			lemmaLanguage = LemmaLanguage.POLISH;

		} else if (mirezaLanguage == Languages.GAEILGE) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.WESTERN) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.EASTERN) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.WORLD) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.ENGCHNJPNKOR) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.URDU_ARABIC) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.ENGLISH_UK) {
			// ENGLISH_UK is not folded into ENGLISH; it is treated as unsupported.
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.MAX) {
			lemmaLanguage = LEMMA_MAX;

		} else if (mirezaLanguage == Languages.HANJA) {
			lemmaLanguage = LEMMA_MAX;

		}

		return lemmaLanguage;
	}

}
