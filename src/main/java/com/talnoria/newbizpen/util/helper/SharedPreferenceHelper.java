package com.talnoria.newbizpen.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;

/**
 * Every key here also names its own preferences file. Each store opens getSharedPreferences(key)
 * and writes the same key inside it, so one file holds one value. Clearing the file with that name
 * removes exactly that setting.
 */
public class SharedPreferenceHelper {

    // 저장, 사용자 고유 id
    public static final String LOGIN_USER_ID = "user_id";
    // 저장, 토큰 이용
    public static final String AUTH_TOKEN = "auth_token";
    // 저장, 유저 이름
    public static final String LOGIN_USER_NAME = "name";
    // 저장, 처음 앱 시작시 펜 이미지 미리보기
    public static final String INTRO_GUIDE_OPEN = "intro_guide_open";
    // 저장, 교재 펜 미리보기 이미지
    public static final String PEN_GUIDE_OPEN = "pen_guide_open";
    // 저장, 노트 눌렀을때 p tv 이미지 미리보기
    public static final String NOTE_TIP_CLOSE = "note_tip_close";
    // 저장, 로그인 로그 번호 이용
    public static final String LOGIN_LOG_NO = "log_no";
    // 저장, 노트 고유 번호 이용
    public static final String TXBK_NO = "txbk_no";
    // 저장, 펜 주소
    public static final String PEN_MAC_ADDRESS = "pen_mac_address";
    // 저장, 피참 목록 과목코드
    public static final String WRONG_LIST_FILTER_SUBJECT_CODE = "wrong_list_filter_subject_code";
    // 저장, 피참 목록 과목명
    public static final String WRONG_LIST_FILTER_SUBJECT_NAME = "wrong_list_filter_subject_name";
    // 저장, 피참 목록 교재 코드
    public static final String WRONG_LIST_FILTER_TEXTBOOK_CODE = "wrong_list_filter_textbook_code";
    // 저장, 피참 목록 교재명
    public static final String WRONG_LIST_FILTER_TEXTBOOK_NAME = "wrong_list_filter_textbook_name";
    // 피참 목록 정렬 기준
    public static final String WRONG_LIST_ORDER = "wrong_list_order";
    /**
     * These are the stored values for WRONG_LIST_ORDER. Readers compare against these exact
     * strings, so renaming them strands orders already saved.
     */
    public static final String WRONG_LIST_ORDER_WRONG = "WRONG";
    public static final String WRONG_LIST_ORDER_DATE = "DATE";
    // 저장, 서비스 동의 체크
    public static final String SERVICE_AGREE = "service_agree";

    // 교재 수강생 기능에서 과목 필터 정보
    public static final String TEXTBOOK_SUBJECT_FILTER = "TEXTBOOK_SUBJECT_FILTER";
    // 교재 수강생 기능에서 선생님 필터 정보
    public static final String TEXTBOOK_TEACHER_FILTER = "TEXTBOOK_SETTING_TEACHER_FILTER";
    // 교재 수강생 기능에서 교재 타입 필터 정보
    public static final String TEXTBOOK_TYPE_FILTER = "TEXTBOOK_SETTING_TYPE_FILTER";

    /**
     * AD 수신 동의를 받았는지 유무를 확인하기 위해
     */
    private static final String SHOW_AD_PUSH_AGREEMENT = "show_ad_push_agreement";

    /**
     * 수신동의를 받았는지 유무를 확인하기 위해
     */
    private static final String AD_PUSH_AGREEMENT = "ad_push_agreement";

    /**
     * Returns the commit() result, which is true only when the value was written.
     */
    public static boolean setShowADPushAgreement(Context context, boolean isShow) {
        return saveBoolean(context, SHOW_AD_PUSH_AGREEMENT, isShow);
    }

    /**
     * Returns false until a value is saved. allClear does not wipe this file.
     */
    public static boolean getShowADPushAgreement(Context context) {
        return loadBoolean(context, SHOW_AD_PUSH_AGREEMENT, false);
    }

    public static boolean setADPushAgreement(Context context, boolean isCheck) {
        return saveBoolean(context, AD_PUSH_AGREEMENT, isCheck);
    }

    public static boolean getADPushAgreement(Context context) {
        return loadBoolean(context, AD_PUSH_AGREEMENT, false);
    }

    // ================= PREF_SETTING VALUES ==========================================

    public static final String PREF_SETTING_3G_LTE_POPUP_NOTI = "PREF_SETTING_3G_LTE_POPUP_NOTI";
    public static final String PREF_SETTING_DEFAULT_PLAYING_RATE = "PREF_SETTING_DEFAULT_PLAYING_RATE";
    /**
     * This key is lowercase, unlike its neighbours. The string is the file name on disk, so
     * changing it loses saved values.
     */
    public static final String PREF_SETTING_IS_HWCODEC = "is_hwcodec";
    public static final String PREF_SETTING_PLAYER_QUALITY = "PREF_SETTING_PLAYER_QUALITY";
    /**
     * The stored strings sit one step from the constant names: HD is "high", HIGH is "medium",
     * NORMAL is "low". Changing them makes saved settings map to a different quality.
     */
    public static final String PREF_SETTING_PLAYER_QUALITY_HD = "high";
    public static final String PREF_SETTING_PLAYER_QUALITY_HIGH = "medium";
    public static final String PREF_SETTING_PLAYER_QUALITY_NORMAL = "low";
    public static final String PREF_SETTING_USE_BACKGROUND_PLAY = "PREF_SETTING_USE_BACKGROUND_PLAY";
    public static final String PREF_SETTING_USE_EXTERNAL_MEMORY = "PREF_SETTING_USE_EXTERNAL_MEMORY";
    public static final String PREF_SETTING_USE_SYSTEM_BAR_HIDING = "PREF_SETTING_USE_SYSTEM_BAR_HIDING";

    /**
     * 최대 절전 모드 방지에 관한 설정 정보
     */
    public static final String PREF_SETTING_KEEP_SCREEN_ON = "PREF_SETTING_KEEP_SCREEN_ON";

    // get, 최대 절전 모드 방지에 관한 설정값
    public static boolean getKeepScreenOn(Context context) {
        // Returns false when nothing is saved. allClear leaves this file in place.
        return loadBoolean(context, PREF_SETTING_KEEP_SCREEN_ON, false);
    }

    // set, 최대 절전 모드 방지에 관한 설정값
    public static boolean setKeepScreenOn(Context context, boolean keepScreenOn) {
        return saveBoolean(context, PREF_SETTING_KEEP_SCREEN_ON, keepScreenOn);
    }

    // ==================== SharedPreference 정보들 저장/로드 ===============================

    // 공통 저장, PREFERNCE, int
    public static boolean saveInt(Context context, String key, int score) {
        SharedPreferences sharedPref = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, score);
        // commit() writes synchronously on the calling thread and returns false if the write
        // fails. That result is handed back to the caller.
        return editor.commit();
    }

    // 공통 로드, PREFERNCE, int
    public static int loadInt(Context context, String key, int defaultValue) {
        // defaultValue comes back when the file or key is absent. A value saved under this key
        // with another type makes getInt throw ClassCastException.
        SharedPreferences prefs = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    // 공통 저장, PREFERNCE, float
    public static boolean saveFloat(Context context, String key, float value) {
        SharedPreferences sharedPref = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    // 공통 로드, PREFERNCE, float
    public static float loadFloat(Context context, String key, float defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        return prefs.getFloat(key, defaultValue);
    }

    // 공통 저장, PREFERNCE, boolean
    public static boolean saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    // 공통 로드, PREFERNCE, boolean
    public static boolean loadBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    // 공통 저장, PREFERNCE, String
    public static boolean saveString(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    // 공통 로드, PREFERNCE, String
    public static String loadString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }


    // 승급 타이밍 시간 세팅 정보

    // get
    public static int getUpdownTimeSetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SETTING_UPDOWN_TIME", Activity.MODE_PRIVATE);
        // Returns 2000 until setUpdownTimeSetting stores a value, and again after allClear.
        return prefs.getInt("SETTING_UPDOWN_TIME", 2000);
    }

    // 승급 터치 시 동작 설정 정보
    public static boolean getUpdownTouchSetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SETTING_UPDOWN_TOUCH", Activity.MODE_PRIVATE);
        return prefs.getBoolean("SETTING_UPDOWN_TOUCH", false);
    }

    // set
    public static void setUpdownTouchSetting(Context context, boolean updown) {
        SharedPreferences sharedPref = context.getSharedPreferences("SETTING_UPDOWN_TOUCH", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("SETTING_UPDOWN_TOUCH", updown);
        // The commit result is not returned, so callers cannot tell whether the write succeeded.
        editor.commit();
    }

    // 파일 생성 판단 체크 셋팅 정보

    // get
    public static boolean getLastDayTableCreate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("LASTDAY_TABLE_CREATE", Activity.MODE_PRIVATE);
        // allClear does not list this file, so the flag survives it.
        return prefs.getBoolean("LASTDAY_TABLE_CREATE", false);
    }

    // set
    public static void setLastDayTableCreate(Context context, boolean create) {
        SharedPreferences sharedPref = context.getSharedPreferences("LASTDAY_TABLE_CREATE", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("LASTDAY_TABLE_CREATE", create);
        editor.commit();
    }

    // 승급 설정 시 효과 음 설정 정보

    // get
    public static boolean getUpdownSoundSetting(Context context) {
        // Like SETTING_DEFAULT_NOTI, this file is not wiped by allClear.
        SharedPreferences prefs = context.getSharedPreferences("SETTING_UPDOWN_SOUND", Activity.MODE_PRIVATE);
        return prefs.getBoolean("SETTING_UPDOWN_SOUND", false);
    }

    // set
    public static void setUpdownSoundSetting(Context context, boolean updown) {
        SharedPreferences sharedPref = context.getSharedPreferences("SETTING_UPDOWN_SOUND", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("SETTING_UPDOWN_SOUND", updown);
        editor.commit();
    }

    // 승급 설정 시 기본 알림 설정 정보

    // get
    public static boolean getDefaukltNotiSetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SETTING_DEFAULT_NOTI", Activity.MODE_PRIVATE);
        return prefs.getBoolean("SETTING_DEFAULT_NOTI", false);
    }

    // set
    public static void setDefaultNotiSetting(Context context, boolean noti) {
        SharedPreferences sharedPref = context.getSharedPreferences("SETTING_DEFAULT_NOTI", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("SETTING_DEFAULT_NOTI", noti);
        editor.commit();
    }

    // 승급 설정 시간 설정
    public static void setUpdownTimeSetting(Context context, int time) {
        SharedPreferences sharedPref = context.getSharedPreferences("SETTING_UPDOWN_TIME", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("SETTING_UPDOWN_TIME", time);
        editor.commit();
    }

    // ========================== 사전 설정 ===================================

    // 사전 단어 순서 유형 - 최신순, 최대 검색 단어 수
    public static String getDicOrderType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DICSEARCH_ORDER_TYPE", Activity.MODE_PRIVATE);
        // Returns "DICSEARCH_ORDER_NEW" when nothing is stored or after allClear.
        return prefs.getString("DICSEARCH_ORDER_TYPE", "DICSEARCH_ORDER_NEW");
    }

    // 사전 단어 순서 유형 - 최신순, 최대 검색 단어 수
    public static void setDicOrderType(Context context, String orderType) {
        SharedPreferences sharedPref = context.getSharedPreferences("DICSEARCH_ORDER_TYPE", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("DICSEARCH_ORDER_TYPE", orderType);
        editor.commit();
    }

    // 사전 검색 단어 유형 - 영단어, 한문
    public static String getDicType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DICSEARCH_TYPE", Activity.MODE_PRIVATE);
        // Returns "DICSEARCH_ENG" when nothing is stored or after allClear.
        return prefs.getString("DICSEARCH_TYPE", "DICSEARCH_ENG");
    }

    // 사전 검색 단어 유형 - 영단어, 한문
    public static void setDicType(Context context, String type) {
        SharedPreferences sharedPref = context.getSharedPreferences("DICSEARCH_TYPE", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("DICSEARCH_TYPE", type);
        editor.commit();
    }


    /**
     * The MAC address itself is both the file name and the key, so each device gets its own file.
     * A null or empty address returns false with nothing written, because it cannot name a file.
     */
    public static boolean saveDeviceNameWithMacAddress(Context context, String macAddress, String deviceName) {
        if (Strings.isNullOrEmpty(macAddress)) {
            return false;
        }
        return SharedPreferenceHelper.saveString(context, macAddress, deviceName);
    }

    public static String loadDeviceNameWithMacAddress(Context context, String macAddress) {
        // Returns null when no name was saved for this address.
        return SharedPreferenceHelper.loadString(context, macAddress, null);
    }

    /**
     * Removes every value in the named file. With one key per file, that is a single setting.
     */
    public static void clear(Context context, String preferenceName) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Only the files listed below are emptied. These stay: the pen MAC address, the wrong-list
     * filters and order, both AD push flags, PREF_SETTING values, LASTDAY_TABLE_CREATE,
     * SETTING_UPDOWN_SOUND, SETTING_DEFAULT_NOTI and the per-device names. Each clear commits
     * separately, so a failure midway leaves the earlier files already emptied.
     */
    public static void allClear(Context context) {
        clear(context, LOGIN_USER_ID); //사용자고유번호,id
        clear(context, AUTH_TOKEN); //auth_token
        clear(context, LOGIN_USER_NAME); //사용자이름  
        clear(context, INTRO_GUIDE_OPEN); //시작시 펜이미지
        clear(context, PEN_GUIDE_OPEN); //교재 펜 미리보기 이미지
        clear(context, NOTE_TIP_CLOSE); //노트눌렀을때 미리보기 이미지
        clear(context, SERVICE_AGREE); //서비스 동의 체크
        clear(context, LOGIN_LOG_NO); //로그번호
        clear(context, TXBK_NO); //노트 고유 번호
        clear(context, TEXTBOOK_SUBJECT_FILTER);
        clear(context, TEXTBOOK_TEACHER_FILTER);
        clear(context, TEXTBOOK_TYPE_FILTER);
        clear(context, "SETTING_UPDOWN_TIME");
        clear(context, "SETTING_UPDOWN_TOUCH");
        clear(context, "DICSEARCH_ORDER_TYPE");
        clear(context, "DICSEARCH_TYPE");
    }


}
