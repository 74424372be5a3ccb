/*
 * Builds a list of dictionary database descriptors for two engine types and fills each with file
 * names, a font path, display names, a vendor label and a source/target language pair. Callers
 * first register a font path per engine type, then add databases. Each add creates a
 * SupportDBInfo, copies the engine's current font path into it, fills its metadata from the fixed
 * id table in makeSupportDB, and appends it to one shared list. The font-path map and that list
 * are the only state, and getSupportDBInfoList hands out the list itself rather than a copy.
 */
package com.cylazo.mireza.sdk.core;

import com.cylazo.mireza.sdk.core.DBInfoDefine.DICT_ENGINE_TYPE;
import com.cylazo.mireza.sdk.core.data.SupportDBInfo;
import com.cylazo.mireza.sdk.engine.MireZaSDKType.Languages;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State lives only in this instance's two collections, so each new manager starts with no font
 * paths and no databases, and nothing outlives it.
 */
public class DBInfoManager {
	/**
	 * Descriptors are kept in the order they were added. Adding the same id twice yields two
	 * entries, since no add method checks what is already in the list.
	 */
	private ArrayList<SupportDBInfo> mSupportDBInfoList = null;
	/**
	 * Holds at most one path per engine type because put replaces any earlier value. A replaced
	 * path does not reach descriptors built before the change, since they received the old string
	 * when they were added.
	 */
	private HashMap<DBInfoDefine.DICT_ENGINE_TYPE, String> mFontFullPaths = null;

	/**
	 * Both collections are created here, so the add methods and the getter never meet a null field
	 * on a freshly built manager.
	 */
	public DBInfoManager() {
		mSupportDBInfoList = new ArrayList<>();
		mFontFullPaths = new HashMap<>();
	}

	/**
	 * The stored path is read only when addEngine4DBInfo runs, so this must be called first for
	 * the path to appear in engine-4 descriptors.
	 */
	public void addEngine4FontFullPath(String fullPath) {
		mFontFullPaths.put(DICT_ENGINE_TYPE.DICT_4_ENGINE, fullPath);
	}

	/**
	 * Same ordering rule as the engine-4 setter, but for addEngine3DBInfo.
	 */
	public void addEngine3FontFullPath(String fullPath) {
		mFontFullPaths.put(DICT_ENGINE_TYPE.DICT_3_ENGINE, fullPath);
	}

	/**
	 * Registers one engine-3 database under dbId. Only two file names are taken here, against
	 * three for engine 4.
	 */
	public void addEngine3DBInfo(int dbId, String dbFileName1, String dbFileName2) {
		SupportDBInfo supportDBInfo = new SupportDBInfo(dbId, DICT_ENGINE_TYPE.DICT_3_ENGINE);

		// The empty string fills the first of the three file-name slots, so dbFileName1 and
		// dbFileName2 land in the second and third positions, matching where engine 4 puts its
		// second and third names.
		supportDBInfo.setDBFileNames("", dbFileName1, dbFileName2);
		// If no engine-3 font path was registered yet, HashMap.get returns null, and that null is
		// what the descriptor receives.
		supportDBInfo.setFontFullPath(mFontFullPaths.get(DICT_ENGINE_TYPE.DICT_3_ENGINE));

		// Runs after the file names and font path are set. It only adds names, vendor and
		// languages, so an id the table does not know leaves those unset rather than failing.
		makeSupportDB(dbId, supportDBInfo);

		// Appended whether or not makeSupportDB matched the id, so the list can hold entries with
		// no names or languages.
		mSupportDBInfoList.add(supportDBInfo);
	}

	/**
	 * Registers one engine-4 database, which uses all three file-name slots as given, in order.
	 */
	public void addEngine4DBInfo(int dbId, String dbFileName1, String dbFileName2, String dbFileName3) {
		SupportDBInfo supportDBInfo = new SupportDBInfo(dbId, DICT_ENGINE_TYPE.DICT_4_ENGINE);

		supportDBInfo.setDBFileNames(dbFileName1, dbFileName2, dbFileName3);
		// As with engine 3, a missing engine-4 font path yields null here, because the lookup
		// happens at add time and not later.
		supportDBInfo.setFontFullPath(mFontFullPaths.get(DICT_ENGINE_TYPE.DICT_4_ENGINE));

		makeSupportDB(dbId, supportDBInfo);

		mSupportDBInfoList.add(supportDBInfo);
	}

	/**
	 * Returns the live list. Changes made through it alter what later calls see, and databases
	 * added afterwards also show up in a list obtained earlier.
	 */
	public ArrayList<SupportDBInfo> getSupportDBInfoList() {
		return mSupportDBInfoList;
	}

	//@Formatter:off
	private void makeSupportDB(int dbId, SupportDBInfo supportDBInfo) {
		// Each case sets a long name, a short name and a vendor, then a source and a target
		// language. For example, 264 gives ENGLISH to PORTUGUESE and 265 gives PORTUGUESE to
		// ENGLISH under the same long name. Most ids come in adjacent pairs like this, one per
		// direction.
		switch (dbId) {
		case 256:
			// Source and target are both ENGLISH here, so this entry covers one language rather
			// than a pair.
			supportDBInfo.setDictNames("Collins Cobuild Advanced Dictionary of English", "Collins Cobuild Advanced", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.ENGLISH);
			break;
		case 264:
			supportDBInfo.setDictNames("Collins Portuguese Dictionary", "Collins ENG-POR", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.PORTUGUESE);
			break;
		case 265:
			supportDBInfo.setDictNames("Collins Portuguese Dictionary", "Collins POR-ENG", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.PORTUGUESE, Languages.ENGLISH);
			break;
		case 268:
			supportDBInfo.setDictNames("Collins English French Electronic Dictionary", "Collins ENG-FRE", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.FRENCH);
			break;
		case 269:
			supportDBInfo.setDictNames("Collins English French Electronic Dictionary", "Collins FRE-ENG", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.FRENCH, Languages.ENGLISH);
			break;
		case 270:
			supportDBInfo.setDictNames("Collins Italian Dictionary", "Collins ENG-ITA", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.ITALIAN);
			break;
		case 271:
			supportDBInfo.setDictNames("Collins Italian Dictionary", "Collins ITA-ENG", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.ITALIAN, Languages.ENGLISH);
			break;
		case 278:
			supportDBInfo.setDictNames("Collins English-Greek Dictionary", "Collins ENG-GRE", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.GREEK);
			break;
		case 279:
			supportDBInfo.setDictNames("Collins Greek-English Dictionary", "Collins GRE-ENG", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.GREEK, Languages.ENGLISH);
			break;
		case 280:
			supportDBInfo.setDictNames("Collins Polish English Dictionary", "Collins ENG-POL", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.POLISH);
			break;
		case 281:
			supportDBInfo.setDictNames("Collins Polish English Dictionary", "Collins POL-ENG", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.POLISH, Languages.ENGLISH);
			break;
		case 289:
			supportDBInfo.setDictNames("Collins Spanish Dictionary \u2013 Complete and Unabridged", "Collins ENG-ESP Unabridged", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.ESPANOL);
			break;
		case 290:
			supportDBInfo.setDictNames("Collins Spanish Dictionary \u2013 Complete and Unabridged", "Collins ESP-ENG Unabridged", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.ESPANOL, Languages.ENGLISH);
			break;
		case 291:
			supportDBInfo.setDictNames("Collins German Dictionary  \u2013 Complete and Unabridged", "Collins ENG-DEU Unabridged", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.GERMAN);
			break;
		case 292:
			supportDBInfo.setDictNames("Collins German Dictionary  \u2013 Complete and Unabridged", "Collins DEU-ENG Unabridged", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.GERMAN, Languages.ENGLISH);
			break;
		case 295:
			// Unlike most pairs, 295 and 296 use a different long name for each direction.
			supportDBInfo.setDictNames("Al-Mughni Al-Akbar English-Arabic", "Al-Mughni Al-Akbar ENG-ARA", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.ARABIC);
			break;
		case 296:
			supportDBInfo.setDictNames("A. Al-Mughni Al-Wasit Arabic-English", "Al-Mughni Al-Wasit ARA-ENG", VENDER.COLLINS);
			supportDBInfo.setLanguageTypes(Languages.ARABIC, Languages.ENGLISH);
			break;
		case 512:
			supportDBInfo.setDictNames("The Universal English-Russian Dictionary", "ABBYY ENG-RUS", VENDER.ABBYY_LINGVO);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.RUSSIAN);
			break;
		case 513:
			supportDBInfo.setDictNames("The Universal Russian-English Dictionary", "ABBYY RUS-ENG", VENDER.ABBYY_LINGVO);
			supportDBInfo.setLanguageTypes(Languages.RUSSIAN, Languages.ENGLISH);
			break;
		case 516:
			supportDBInfo.setDictNames("The English-Ukrainian Dictionary", "ABBYY ENG-UKR", VENDER.ABBYY_LINGVO);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.UKRAINIAN);
			break;
		case 517: 
			supportDBInfo.setDictNames("The Ukrainian-English Dictionary", "ABBYY UKR-ENG", VENDER.ABBYY_LINGVO);
			supportDBInfo.setLanguageTypes(Languages.UKRAINIAN, Languages.ENGLISH);
			break; 
		case 1302:
			supportDBInfo.setDictNames("Oxford\u00b7FLTRP English-Chinese Dictionary", "Oxford ENG-CHN", VENDER.OXFORD);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.CHINESE);
			break;
		case 1303:
			supportDBInfo.setDictNames("Oxford\u00b7FLTRP Chinese-English Dictionary", "Oxford CHN-ENG", VENDER.OXFORD);
			supportDBInfo.setLanguageTypes(Languages.CHINESE, Languages.ENGLISH);
			break;
		case 1306:
			supportDBInfo.setDictNames("Oxford Fajar Bilingual Dictionary", "Oxford Fajar Malay-Eng", VENDER.OXFORD);
			supportDBInfo.setLanguageTypes(Languages.MALAYSIAN, Languages.ENGLISH);
			break;
		case 1307:
			supportDBInfo.setDictNames("Oxford Fajar Bilingual Dictionary", "Oxford English-Malay", VENDER.OXFORD);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.MALAYSIAN);
			break;
		case 1308:
			// 1308 reuses the short name of 1302, and 1309 reuses that of 1303, with the same
			// language pairs. The short name and languages alone therefore cannot tell these
			// entries apart, but the id can.
			supportDBInfo.setDictNames("Oxford Chinese Dictionary (Orthodox Edition)", "Oxford ENG-CHN", VENDER.OXFORD);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.CHINESE);
			break;
		case 1309:
			supportDBInfo.setDictNames("Oxford Chinese Dictionary (Orthodox Edition)", "Oxford CHN-ENG", VENDER.OXFORD);
			supportDBInfo.setLanguageTypes(Languages.CHINESE, Languages.ENGLISH);
			break;
		case 1312:
			// Cases 1312 through 1324 each set the same language as source and target, and their
			// short names are written as Unicode escapes after a Latin prefix.
			supportDBInfo.setDictNames("Oxford GLS FUDC QUE MULT", "Oxford \ud504\ub791\uc2a4 \uc790\uad6d\uc5b4 \uc0ac\uc804", VENDER.QUEBEC_AMERIQUE_INTERNATIONAL);
			supportDBInfo.setLanguageTypes(Languages.FRENCH, Languages.FRENCH);
			break;
		case 1313:
			supportDBInfo.setDictNames("Oxford GLS GEDC PONS CGSD", "Oxford \ub3c5\uc77c \uc790\uad6d\uc5b4 \uc0ac\uc804", VENDER.PONS);
			supportDBInfo.setLanguageTypes(Languages.GERMAN, Languages.GERMAN);
			break;
		case 1314:
			supportDBInfo.setDictNames("Oxford GLS PBDC HOU HEPD", "Oxford \ud3ec\ub974\ud22c\uac08 \uc790\uad6d\uc5b4 \uc0ac\uc804", VENDER.EDITORA_OBJETIVA);
			supportDBInfo.setLanguageTypes(Languages.PORTUGUESE, Languages.PORTUGUESE);
			break;
		case 1315:
			supportDBInfo.setDictNames("Oxford GLS SUDC VOX DGLE", "Oxford \uc2a4\ud398\uc778 \uc790\uad6d\uc5b4 \uc0ac\uc804", VENDER.LAROUSSE);
			supportDBInfo.setLanguageTypes(Languages.ESPANOL, Languages.ESPANOL);
			break;
		case 1316:
			supportDBInfo.setDictNames("Oxford GLS ITDC MON CAMP", "Oxford \uc774\ud0c8\ub9ac\uc544 \uc790\uad6d\uc5b4 \uc0ac\uc804", VENDER.MONDADORI);
			supportDBInfo.setLanguageTypes(Languages.ITALIAN, Languages.ITALIAN);
			break;
		case 1317:
			supportDBInfo.setDictNames("Oxford GLS RUDC ONY EDRL", "Oxford \ub7ec\uc2dc\uc544 \uc790\uad6d\uc5b4 \uc0ac\uc804", VENDER.UNIVERSE_AND_EDUCATION_PUBLISHING_HOUSE);
			supportDBInfo.setLanguageTypes(Languages.RUSSIAN, Languages.RUSSIAN);
			break;
		case 1318:
			supportDBInfo.setDictNames("Oxford GLS SWDC NATI NEOR", "Oxford \uc2a4\uc6e8\ub374 \uc790\uad6d\uc5b4 \uc0ac\uc804", VENDER.NATIONALENCYKLOPEDIN);
			supportDBInfo.setLanguageTypes(Languages.SWEDISH, Languages.SWEDISH);
			break;
		case 1319:
			supportDBInfo.setDictNames("Oxford GLS CTDC COMM ZHO", "Oxford \uc911\uad6d\uc5b4 \ubc88\uccb4 \uc790\uad6d\uc5b4 \uc0ac\uc804", VENDER.COMMERCIAL_PRESS);
			supportDBInfo.setLanguageTypes(Languages.CHINESE, Languages.CHINESE);
			break;
		case 1321:
			supportDBInfo.setDictNames("Oxford GLS NODC KUNN NORS", "Oxford \ub178\ub974\uc6e8\uc774 \uc790\uad6d\uc5b4 \uc0ac\uc804", VENDER.KUNNSKAPSFORLAGET);
			supportDBInfo.setLanguageTypes(Languages.NORWEGIAN, Languages.NORWEGIAN);
			break;
		case 1322:
			supportDBInfo.setDictNames("Oxford GLS JADC IWA IDJL", "Oxford \uc77c\ubcf8 \uc790\uad6d\uc5b4 \uc0ac\uc804", VENDER.IWANAMI_SHOTEN);
			supportDBInfo.setLanguageTypes(Languages.JAPANESE, Languages.JAPANESE);
			break;
		case 1323:
			supportDBInfo.setDictNames("Oxford GLS DADC POL PNO", "Oxford \ub374\ub9c8\ud06c\uc5b4 \uc790\uad6d\uc5b4 \uc0ac\uc804", VENDER.POLITKENS);
			supportDBInfo.setLanguageTypes(Languages.DANISH, Languages.DANISH);
			break;
		case 1324:
			// Repeats the long name, short name and vendor of 1322 exactly and differs only in
			// using JAPANESE_KANJI for both languages, so the id or the language type is needed to
			// separate the two.
			supportDBInfo.setDictNames("Oxford GLS JADC IWA IDJL", "Oxford \uc77c\ubcf8 \uc790\uad6d\uc5b4 \uc0ac\uc804", VENDER.IWANAMI_SHOTEN);
			supportDBInfo.setLanguageTypes(Languages.JAPANESE_KANJI, Languages.JAPANESE_KANJI);
			break;
		case 1794:
			supportDBInfo.setDictNames("Obunsha Pocket Comprehensive English-Japanese Dictionary", "Obunsha ENG-JPN", VENDER.OBUNSHA);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.JAPANESE);
			break;
		case 1795:
			supportDBInfo.setDictNames("Obunsha Pocket Comprehensive Japanese-English Dictionary", "Obunsha JPN-ENG", VENDER.OBUNSHA);
			supportDBInfo.setLanguageTypes(Languages.JAPANESE, Languages.ENGLISH);
			break;
		case 1796:
			// Same names and vendor as 1795; only the source language changes, to JAPANESE_KANJI.
			supportDBInfo.setDictNames("Obunsha Pocket Comprehensive Japanese-English Dictionary", "Obunsha JPN-ENG", VENDER.OBUNSHA);
			supportDBInfo.setLanguageTypes(Languages.JAPANESE_KANJI, Languages.ENGLISH);
			break;
		case 2070:
			supportDBInfo.setDictNames("Berlitz Standard Dictionary Turkish", "Berlitz Standard TUR-ENG", VENDER.BERLITZ);
			supportDBInfo.setLanguageTypes(Languages.TURKISH, Languages.ENGLISH);
			break;
		case 2071:
			supportDBInfo.setDictNames("Berlitz Standard Dictionary Turkish", "Berlitz Standard ENG-TUR", VENDER.BERLITZ);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.TURKISH);
			break;
		case 2562:
			supportDBInfo.setDictNames("Kamus Saku Inggris-Indonesia", "Kamus Saku ENG-IND", VENDER.PENERBIT);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.INDONESIAN);
			break;
		case 2563:
			supportDBInfo.setDictNames("Kamus Saku Indonesia-Inggris", "Kamus Saku IND-ENG", VENDER.PENERBIT);
			supportDBInfo.setLanguageTypes(Languages.INDONESIAN, Languages.ENGLISH);
			break;
		case 2564:
			supportDBInfo.setDictNames("MireZa English-Vietnamese", "English-Vietnamese", VENDER.LACVIET);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.VIETNAMESE);
			break;
		case 2565:
			supportDBInfo.setDictNames("MireZa Vietnamese-English Dictionary", "Vietnamese-English", VENDER.LACVIET);
			supportDBInfo.setLanguageTypes(Languages.VIETNAMESE, Languages.ENGLISH);
			break;
		case 2569:
			supportDBInfo.setDictNames("STAR LEARNER'S ENGLISH-HINDI DICTIONARY", "Star ENG-HINDI", VENDER.STAR_PUBLICATION);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.HINDI);
			break;
		case 2570:
			supportDBInfo.setDictNames("STAR LEARNER'S HINDI-ENGLISH DICTIONARY", "Star HINDI-ENG", VENDER.STAR_PUBLICATION);
			supportDBInfo.setLanguageTypes(Languages.HINDI, Languages.ENGLISH);
			break;
		case 2573:
			supportDBInfo.setDictNames("STAR LEARNER'S ENGLISH-URDU DICTIONARY", "Star ENG-URDU", VENDER.STAR_PUBLICATION);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.URDU);
			break;
		case 2575:
			supportDBInfo.setDictNames("STAR LEARNER'S ENGLISH-FARSI DICTIONARY", "Star ENG-FAR", VENDER.STAR_PUBLICATION);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.PERSIAN);
			break;
		case 2576:
			supportDBInfo.setDictNames("STAR LEARNER'S FARSI-ENGLISH DICTIONARY", "Star FAR-ENG", VENDER.STAR_PUBLICATION);
			supportDBInfo.setLanguageTypes(Languages.PERSIAN, Languages.ENGLISH);
			break;
		case 2580:
			supportDBInfo.setDictNames("Focl\u00f3ir P\u00f3ca - Irish-English", "FnaG IRL-ENG", VENDER.FORAS_NA_GAEILG);
			supportDBInfo.setLanguageTypes(Languages.GAEILGE, Languages.ENGLISH);
			break;
		// 2579 is listed after 2580, which has no effect because a switch matches on the value and
		// not on position.
		case 2579:
			supportDBInfo.setDictNames("Focl\u00f3ir P\u00f3ca - English-Irish", "FnaG ENG-IRL", VENDER.FORAS_NA_GAEILG);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.GAEILGE);
			break; 
		case 2585:
			supportDBInfo.setDictNames("STAR LEARNER'S URDU-ENGLISH DICTIONARY", "Star URDU-ENG", VENDER.STAR_PUBLICATION);
			// The source here is URDU_ARABIC, while the reverse direction in 2573 uses URDU as its
			// target, so the two directions do not share one language constant.
			supportDBInfo.setLanguageTypes(Languages.URDU_ARABIC, Languages.ENGLISH);
			break;
		case 2588:
			supportDBInfo.setDictNames("Dr. Wit SuperMicrosoft\u00a0Super Library English-Thai", "Dr.Wit Super Library ENG-THI", VENDER.DR_WIT);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.THAI);
			break;
		case 2589:
			supportDBInfo.setDictNames("Dr. Wit SuperMicrosoft\u00a0Super Library Thai-English", "Dr.Wit Super Library THI-ENG", VENDER.DR_WIT);
			supportDBInfo.setLanguageTypes(Languages.THAI, Languages.ENGLISH);
			break;
		case 2592:
			supportDBInfo.setDictNames("Norstedts stora engelska ordbok", "Norstedts ENG-SWE", VENDER.NORSTEDTS);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.SWEDISH);
			break;
		case 2593:
			supportDBInfo.setDictNames("Norstedts stora engelska ordbok", "Norstedts SWE-ENG", VENDER.NORSTEDTS);
			supportDBInfo.setLanguageTypes(Languages.SWEDISH, Languages.ENGLISH);
			break;
		case 2596:
			supportDBInfo.setDictNames("The Yellow mobile dictionary", "Gummerus ENG-FIN", VENDER.GUMMERUS);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.FINNISH);
			break;
		case 2597:
			supportDBInfo.setDictNames("The Yellow mobile dictionary", "Gummerus FIN-ENG", VENDER.GUMMERUS);
			supportDBInfo.setLanguageTypes(Languages.FINNISH, Languages.ENGLISH);
			break;
		case 2600:
			supportDBInfo.setDictNames("Per Erik Kirkeby: Engelsk stor ordbok", "Vega ENG-NOR", VENDER.VEGA);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.NORWEGIAN);
			break;
		case 2601:
			supportDBInfo.setDictNames("Per Erik Kirkeby: Engelsk stor ordbok", "Vega NOR-ENG", VENDER.VEGA);
			supportDBInfo.setLanguageTypes(Languages.NORWEGIAN, Languages.ENGLISH);
			break;
		case 2602:
			supportDBInfo.setDictNames("English-Danish General", "Gyldendal ENG-DAN", VENDER.GYLDENDAL);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.DANISH);
			break;
		case 2603:
			supportDBInfo.setDictNames("Danish-Englishl General", "Gyldendal DAN-ENG", VENDER.GYLDENDAL);
			supportDBInfo.setLanguageTypes(Languages.DANISH, Languages.ENGLISH);
			break;
		case 2608:
			supportDBInfo.setDictNames("Van Dale Dutch", "Van Dale ENG-NL", VENDER.VAN_DALE);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.DUTCH);
			break;
		case 2609:
			supportDBInfo.setDictNames("Van Dale Dutch", "Van Dale NL-ENG", VENDER.VAN_DALE);
			supportDBInfo.setLanguageTypes(Languages.DUTCH, Languages.ENGLISH);
			break;
		case 2816:
			supportDBInfo.setDictNames("NEW-ACE KOREAN-JAPANESE DICTIONARY", "NewAce KOR-JPN", VENDER.NEWACE);
			supportDBInfo.setLanguageTypes(Languages.KOREAN, Languages.JAPANESE);
			break;
		case 2817:
			supportDBInfo.setDictNames("NEW-ACE JAPANESE-KOREAN DICTIONARY", "NewAce JPN-KOR", VENDER.NEWACE);
			supportDBInfo.setLanguageTypes(Languages.JAPANESE, Languages.KOREAN);
			break;
		case 2818:
			// Same names and vendor as 2817, with JAPANESE_KANJI as the source instead of
			// JAPANESE.
			supportDBInfo.setDictNames("NEW-ACE JAPANESE-KOREAN DICTIONARY", "NewAce JPN-KOR", VENDER.NEWACE);
			supportDBInfo.setLanguageTypes(Languages.JAPANESE_KANJI, Languages.KOREAN);
			break;
		case 2819:
			supportDBInfo.setDictNames("NEW-ACE KOREAN-ENGLISH DICTIONARY", "NewAce KOR-ENG", VENDER.NEWACE);
			supportDBInfo.setLanguageTypes(Languages.KOREAN, Languages.ENGLISH);
			break;
		case 2820:
			supportDBInfo.setDictNames("NEW-ACE ENGLISH-KOREAN DICTIONARY", "NewAce ENG-KOR", VENDER.NEWACE);
			supportDBInfo.setLanguageTypes(Languages.ENGLISH, Languages.KOREAN);
			break;
		case 2821:
			supportDBInfo.setDictNames("NEW-ACE KOREAN DICTIONARY", "NewAce KOR-KOR", VENDER.NEWACE);
			// A single-language entry: source and target are both KOREAN.
			supportDBInfo.setLanguageTypes(Languages.KOREAN, Languages.KOREAN);
			break;
		case 3328:
			supportDBInfo.setDictNames("Mantou Korean-Chinese Dictionary", "MANTOU KOR-CHN", VENDER.MANTOU);
			supportDBInfo.setLanguageTypes(Languages.KOREAN, Languages.CHINESE);
			break;
		case 3329:
			supportDBInfo.setDictNames("Mantou Chinese-Korean Dictionary", "MANTOU CHN-KOR", VENDER.MANTOU);
			supportDBInfo.setLanguageTypes(Languages.CHINESE, Languages.KOREAN);
			break;
		// Any other id, including 0 and negative values, falls through here and leaves the
		// descriptor exactly as the add method built it.
		default:
			break;
		}
	}
	//@Formatter:on

	public enum VENDER {
		/**
		 * Each constant carries a display label, fixed when the enum is built and returned by
		 * getValue. One constant is passed as the vendor in every case of makeSupportDB.
		 */
		COLLINS("Collins"), 
		OXFORD("Oxford"), 
		ABBYY_LINGVO("ABBYY Lingvo"), 
		VAN_DALE("Van Dale"), 
		NORSTEDTS("Norstedts"), 
		VEGA("Vega"), 
		GUMMERUS("Gummerus"), 
		GYLDENDAL("Gyldendal"), 
		BERLITZ("Berlitz"), 
		FORAS_NA_GAEILG("Foras Na Gaeilg"), 
		LACVIET("Lacviet"), 
		DR_WIT("Dr.Wit"), 
		PENERBIT("Penerbit"), 
		STAR_PUBLICATION("Star Publication"), 
		NEWACE("NEW-ACE"), 
		MANTOU("Mantou"), 
		OBUNSHA("Obunsha"), 
		COMMERCIAL_PRESS("Commercial Press"), 
		POLITKENS("Politkens"),
		QUEBEC_AMERIQUE_INTERNATIONAL("Quebec Amerique International"), 
		PONS("PONS"), 
		MONDADORI("Mondadori"), 
		IWANAMI_SHOTEN("Iwanami Shoten"), 
		KUNNSKAPSFORLAGET("Kunnskapsforlaget"), 
		EDITORA_OBJETIVA("Editora Objetiva"), 
		UNIVERSE_AND_EDUCATION_PUBLISHING_HOUSE("Universe and Education' Publishing House"), 
		LAROUSSE("Larousse"), 
		NATIONALENCYKLOPEDIN("Nationalencyklopedin");

		/**
		 * Set only by the constructor and never reassigned, so each constant's label stays the
		 * same for the whole run.
		 */
		private String mValue;

		private VENDER(String value) {
			mValue = value;
		}

		/**
		 * Returns the label text given in the constant's declaration, which can differ from the
		 * constant's name in spacing, case and punctuation.
		 */
		public String getValue() {
			return mValue;
		}
	}
}
