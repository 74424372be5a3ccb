/*
 * Keeps one process-wide table of supported dictionary DB descriptions, keyed by dict type, and
 * answers lookups against it. makeSupportedDBInfoList can narrow a candidate list to entries whose
 * DB file exists on disk, keeping one entry per type with the highest engine version.
 * setSupportDBInfoList then rebuilds the static table and lists from such a list. Until that call,
 * or for a type it did not include, the per-type getters return null, -1 or an empty string.
 * Engine-specific answers are delegated to Dict3DBManagerSDK or Dict4DBManagerSDK, depending on
 * the engine version stored for the type.
 */
package com.cylazo.mireza.sdk.wrapper.dictdb;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.cylazo.mireza.sdk.core.DBInfoDefine;
import com.cylazo.mireza.sdk.core.data.SupportDBInfo;
import com.cylazo.mireza.sdk.core.dictdb.Dict4DBManagerSDK;
import com.cylazo.mireza.sdk.dictdb.Dict3DBManagerSDK;
import com.cylazo.mireza.sdk.engine.MireZaSDKType.Languages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lint suppression covers the HashMap with Integer keys in makeSupportedDBInfoList, which lint
 * would otherwise suggest replacing with a SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class DictDBManagerSDK {

	/**
	 * volatile is needed for the double-checked locking in getInstance, so a thread never sees a
	 * partly constructed instance.
	 */
	private static volatile DictDBManagerSDK mInstance = null;
    private static ArrayList<SupportDBInfo> mDBInfoList= new ArrayList<SupportDBInfo>();
	/**
	 * Static, so every caller shares it through the singleton. A later entry with the same dict
	 * type overwrites an earlier one here, while mUseDBList still records both.
	 */
	private static final SparseArray<SupportDBInfo> DICTINFO_TABLE = new SparseArray<SupportDBInfo>();
    /**
     * Dict types in the order they were passed to setSupportDBInfoList, duplicates included.
     */
    private static ArrayList<Integer> mUseDBList = new ArrayList<Integer>();

	/**
	 * Checks once without the lock and again inside it, so the instance is created only once even
	 * when threads race on the first call.
	 */
	public static DictDBManagerSDK getInstance() {
		if(mInstance == null) {
			synchronized (DictDBManagerSDK.class) {
				if(mInstance == null) {
					mInstance = new DictDBManagerSDK();
				}
			}
		}
		
		return mInstance;
	}

    // 지원 가능한 사전 DB의 정보를 설정한다. 메모리상에 보관한다.
    public void setSupportDBInfoList(ArrayList<SupportDBInfo> dbInfoList) {

        //이전에 설정된 정보를 초기화 한다.
        DICTINFO_TABLE.clear();

        //모든 리스트의 정보를 새로 설정한다.
        mDBInfoList.clear();
        // All three containers are cleared together, so a type missing from the new list stops
        // resolving in every getter.
        mUseDBList.clear();

        //전달받은 목록으로 테이블과 리스트를 채운다.
        for (SupportDBInfo info : dbInfoList)
        {
            // For a duplicate dict type, the last info in the list wins in the table.
            DICTINFO_TABLE.put(info.getDBType(), info);
            //DBInfo를 mDBInfoList 에 넣는다.
            mDBInfoList.add(info);
            //dict type을 넣어준다.
            mUseDBList.add(info.getDBType());
        }
    }

	protected static boolean containsDBInfo(int dictType) {
		return (DICTINFO_TABLE.get(dictType, null)!= null);
	}
	
	/**
	 * Returns a new array each call, in registration order; it is empty before
	 * setSupportDBInfoList runs.
	 */
	public Integer[] getDictList() {
		return mUseDBList.toArray(new Integer[mUseDBList.size()]);
	}

    /**
     * 검색 가능한 dictType의 sourceLanguage에 대한 Dioreader의 언어 타입을 리턴한다.
     * -1을 리턴하는 경우 제공되지 않는 타입이니 체크해볼 것
     * @param dictType 사전 type
     * @return Dioreader Langugage type 파라미터값
     */
	public int getMireZaTypeLanguage(int dictType) {
		
		// A null source language means the type is not registered, so -1 is returned before any
		// engine is consulted.
		Languages language = getSDKsourceLanguage(dictType);
		
		if(language == null) {
			return -1;
		}
		
		// A registered type always has engine type 3 or 4, so the else branch handles every engine
		// version other than DICT_3_ENGINE.
		if(getEngineType(dictType) == 3) {
			return Dict3DBManagerSDK.getMireZaTypeLanguage(language);
		}
		else { 
            return Dict4DBManagerSDK.getMireZaTypeLanguage(language);
		}
	} 

    /**
     * Returns null when the dict type is not registered.
     */
    public Languages getSDKtargetLanguage(int dictType) {
        Languages sdkLanguage = null;

        if(containsDBInfo(dictType)) {
            sdkLanguage = DICTINFO_TABLE.get(dictType).getTargetLanguage();
        }

        return sdkLanguage;
    }

    public Languages getSDKsourceLanguage(int dictType) {
		Languages sdkLanguage = null;
		
		if(containsDBInfo(dictType)) {
			sdkLanguage = DICTINFO_TABLE.get(dictType).getSourceLanguage();
		}
		
		return sdkLanguage;
	}

	/**
	 * dict type의 engine type을 리턴한다. (3: DICT_3_ENGINE, 4: 그 외, -1: 정보 없음)
	 * @param dictType
	 * @return Dioreader engine type
	 */
	public int getEngineType(int dictType) {
		// Stays -1 when the type is not registered.
		int engineType = -1;
		
		if(containsDBInfo(dictType)) {
			// Every engine version other than DICT_3_ENGINE is reported as 4.
			if(DICTINFO_TABLE.get(dictType).getEngineVersion() == DBInfoDefine.DICT_ENGINE_TYPE.DICT_3_ENGINE) {
				engineType = 3;
			} else {
				engineType = 4;
			}
		}
		
		return engineType;
	}
	
	public String getDBFolderName(int dictType) {
		String folderName = null;
		
		if(containsDBInfo(dictType)) {
			folderName = DICTINFO_TABLE.get(dictType).getDBFolderName();
		}
		
		return folderName;
	}
	
	public String getDBFileName(int dictType) {
		String fileName = null;
		
		if(containsDBInfo(dictType)) {
			fileName = DICTINFO_TABLE.get(dictType).getDBFileName();
		}
		
		return fileName;
	}

	/** dictType에 해당하는 풀네임을 리턴한다.
	 * @param dictType
	 * @return full name
	 */
	public String getDictFullName(int dictType) {
		String fullName = null;
		
		if(containsDBInfo(dictType)) {
			fullName = DICTINFO_TABLE.get(dictType).getDictFullName();
		}
		
		return fullName;
	}
	
	public String getDictSimpleName(int dictType) {
		String simpleName = null;
		
		if(containsDBInfo(dictType)) {
			simpleName = DICTINFO_TABLE.get(dictType).getDictSimpleName();
		}
		
		return simpleName;
	}

	/** MireZaEngine 파라미터에 들어갈 ChangeDB 문자열을 리턴한다.
	 * Engine 타입별, dictType별
	 * @param dictType
	 * @return db file name
	 */
	public String getIcuDBFileName(int dictType) {
		// Unlike the other getters, an unregistered type yields an empty string rather than null.
		boolean dbInfoExist = containsDBInfo(dictType);
		
		if(dbInfoExist && getEngineType(dictType) == 3) {
			return Dict3DBManagerSDK.getIcuDBFileName(dictType);
		} else if(dbInfoExist && getEngineType(dictType) == 4) {
			return Dict4DBManagerSDK.getIcuDBFileName(dictType);
		}
		
		return "";
	}

	/** 다양한 dict type값이 들어있는 배열을 해당 codePage에 해당하는 dict type 배열로 변환한다.
	 * @param dictList 다양한 dict type값이 들어있는 배열
	 * @param codePage 사전CP
	 * @return 해당 codePage에 해당하는 dict type 배열
	 */
	public Integer[] getDictListByLanguage(Integer[] dictList, int codePage) {

		// The switch always adds at least one language, so the inner loop below always runs and
		// sets matched again for every dict item.
		ArrayList<Languages> codePageToLanguageList = codePageToLanguageList(codePage);
		ArrayList<Integer> tempDicttypeList = new ArrayList<Integer>();
		
		boolean matched = false;
		
		for(Integer dictItem : dictList) {
			// Integrated search entries (65520) are always dropped, whatever the code page.
			if(isTotalSearch(dictItem)) {
				continue;
			} else {
				for(Languages languageItem : codePageToLanguageList) {
					// Compares enum identity. An unregistered type has a null source language and
					// so never matches. For example, code page 7 with {65520, a KOREAN type, an
					// ENGLISH type} returns only the KOREAN type.
					if(getSDKsourceLanguage(dictItem) == languageItem) {
						matched = true;
						break;
					} else {
						matched = false;
					}
				}
				if(matched) { // 해당 dictItem이 설정된 codePageToLanguageList에 포함되었다면
					tempDicttypeList.add(dictItem);
				}
			}
		}
		
		return tempDicttypeList.toArray(new Integer[tempDicttypeList.size()]);
	}
	
	/**
	 * Java matches cases by value, so case -1 placed after default still catches -1 and gives only
	 * MAX. Code pages 2, 5, 8, and every value not listed, fall into the default Latin-script
	 * group.
	 */
	public ArrayList<Languages> codePageToLanguageList(int codePage) {
		ArrayList<Languages> languageList = new ArrayList<Languages>();
		
		switch (codePage) {
		case 0:
			languageList.add(Languages.ARABIC);
			languageList.add(Languages.PERSIAN);
			languageList.add(Languages.URDU);
			languageList.add(Languages.URDU_ARABIC);
			break;
		case 1:
			languageList.add(Languages.CHINESE);
			languageList.add(Languages.CHINESE_PINYIN);
			languageList.add(Languages.CHINESE_PINYIN_INITIAL);
			languageList.add(Languages.CHINESE_SIMP);
			languageList.add(Languages.CHINESE_SIMPTRAD);
			languageList.add(Languages.CHINESE_TRAD);
			languageList.add(Languages.CHINESE_ZHUYIN);
			languageList.add(Languages.JAPANESE_KANJI);
			break;
		case 3:
			languageList.add(Languages.GREEK);
			break;
		case 4:
			languageList.add(Languages.HINDI);
			break;
		case 6:
			languageList.add(Languages.JAPANESE);
			break;
		case 7:
			languageList.add(Languages.KOREAN);
			languageList.add(Languages.KOREAN_OLD);
			break;
		case 9:
			languageList.add(Languages.RUSSIAN);
			languageList.add(Languages.UKRAINIAN);
			break;
		case 10:
			languageList.add(Languages.THAI);
			languageList.add(Languages.THAI_PHONETIC);
			break;
		default:
			languageList.add(Languages.BENGALI);
			languageList.add(Languages.DANISH);
			languageList.add(Languages.DUTCH);
			languageList.add(Languages.ENGLISH);
			languageList.add(Languages.ENGLISH_UK);
			languageList.add(Languages.ESPANOL);
			languageList.add(Languages.FINNISH);
			languageList.add(Languages.FRENCH);
			languageList.add(Languages.GAEILGE);
			languageList.add(Languages.GERMAN);
			languageList.add(Languages.INDONESIAN);
			languageList.add(Languages.ITALIAN);
			languageList.add(Languages.MALAYSIAN);
			languageList.add(Languages.NORWEGIAN);
			languageList.add(Languages.POLISH);
			languageList.add(Languages.PORTUGUESE);
			languageList.add(Languages.SWEDISH);
			languageList.add(Languages.TAGALOG);
			languageList.add(Languages.TURKISH);
			languageList.add(Languages.VIETNAMESE);
			languageList.add(Languages.WESTERN);
			languageList.add(Languages.EASTERN);
			languageList.add(Languages.WORLD);
			
			break;
		case -1:
			languageList.add(Languages.MAX);
			break;
		}
		
		return languageList;
	}

    /**
     * The input order decides ties: for the same type and the same engine version, the later entry
     * replaces the earlier one.
     */
    public ArrayList<SupportDBInfo> makeSupportedDBInfoList (String filePath, ArrayList<SupportDBInfo> dbInfoList)
    {
        HashMap<Integer, DBInfoDefine.DICT_ENGINE_TYPE> dbEngineMap = new HashMap<Integer, DBInfoDefine.DICT_ENGINE_TYPE>();
        ArrayList<SupportDBInfo> resultList = new ArrayList<SupportDBInfo>();

        //전체 지원리스트 중 실제 파일이 존재하는 dict type만 resultList에 넣어준다.
        for (SupportDBInfo item : dbInfoList)
        {
            // No separator is inserted after filePath, so it must already end with one. For
            // example, "/sdcard/dict/" + "en" + "/" + "en.db" gives "/sdcard/dict/en/en.db".
            String dictPath= filePath
                    + item.getDBFolderName()
                    + File.separator
                    + item.getDBFileName();

            File engineFile = new File(dictPath);

            // Entries whose file does not exist are skipped, whatever their engine version.
            if (engineFile.exists())
            {
                //현재 처리중인 item의 DB Type이 이미 저장되어 있다면
                if (dbEngineMap.containsKey(item.getDBType()))
                {
                    //두개의 DICT_ENGINE_TYPE 비교 ( 새로 들어갈 아이템이 기존 DB map의 아이템보다 크거나 같다면 갱신한다.)
                    if (dbEngineMap.get(item.getDBType()).ordinal() <= item.getEngineVersion().ordinal())
                    {
                        //기존에 들어있는 아이템을 지우고 새로운 타입을 넣어준다.
                        for (int index = 0; index < resultList.size(); index++) {
                            if (resultList.get(index).getDBType() == item.getDBType()) {
                                resultList.remove(index);
                                break;
                            }
                        }
                        dbEngineMap.put(item.getDBType(), item.getEngineVersion());
                        resultList.add(item);
                    }
                }
                else
                {
                    //현재 item의 DB Type이 없다. 추가한다.
                    dbEngineMap.put(item.getDBType(), item.getEngineVersion());
                    resultList.add(item);
                }
            }
        }

        return resultList;
    }

    public String getSpellCheckDBFileName(int dictType)
    {
        String fileName = null;

        if(containsDBInfo(dictType)) {
            fileName = DICTINFO_TABLE.get(dictType).getSpellCheckDBFileName();
        }

        return fileName;
    }

    public String getFontFullPath(int dictType) {
        String fontFullPath = null;

        if(containsDBInfo(dictType)) {
            fontFullPath = DICTINFO_TABLE.get(dictType).getFontFullPath();
        }

        return fontFullPath;
    }

	// 65520은 통합 검색 dict type이다.
	public boolean isTotalSearch(int type) {
		// 65520 is the dict type used for integrated search.
		if(type == 65520) {
			return true;
		} else {
			return false;
		}
	}
}
