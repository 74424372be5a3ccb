/*
 * Static helpers over Android SharedPreferences, where each key lives in its own private
 * preferences file that is named after the key itself. Save methods write with commit, so they
 * block until the write ends and return whether it succeeded. Load methods return the given
 * default when the key is absent. Device names are stored with the pen's MAC address as both file
 * and key. clear empties a whole file by name, which with this layout holds a single key.
 */
package com.talnoria.api.net;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {

    public static final String LOGIN_USER_ID = "user_id";
    public static final String LOGIN_USER_NAME = "name";
    public static final String AUTH_TOKEN = "auth_token";
    public static final String PEN_GUIDE_OPEN = "pen_guide_open";
    public static final String TXBK_NO = "txbk_no";
    public static final String PEN_MAC_ADDRESS = "pen_mac_address";
    public static final String INTRO_GUIDE_OPEN = "intro_guide_open";
    public static final String WRONG_LIST_FILTER_TEXTBOOK_CODE = "wrong_list_filter_textbook_code";
    public static final String WRONG_LIST_FILTER_TEXTBOOK_NAME = "wrong_list_filter_textbook_name";
    public static final String WRONG_LIST_FILTER_SUBJECT_CODE = "wrong_list_filter_subject_code";
    public static final String WRONG_LIST_FILTER_SUBJECT_NAME = "wrong_list_filter_subject_name";
    public static final String WRONG_LIST_ORDER = "wrong_list_order";
    /**
     * Values stored under WRONG_LIST_ORDER, not keys of their own.
     */
    public static final String WRONG_LIST_ORDER_WRONG = "WRONG";
    public static final String WRONG_LIST_ORDER_DATE = "DATE";

    public static boolean saveInt(Context context, String key, int value) {
        // The key names both the file and the entry, so a value can be read back only through the
        // matching load method with the same key.
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    public static int loadInt(Context context, String key, int defValue) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // getInt throws ClassCastException if this key was saved with another type; the other load
        // methods behave the same way.
        return pref.getInt(key, defValue);
    }

    public static boolean saveFloat(Context context, String key, float value) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putFloat(key, value);
        return edit.commit();
    }

    public static float loadFloat(Context context, String key, float defValue) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return pref.getFloat(key, defValue);
    }

    public static boolean saveBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    public static boolean loadBoolean(Context context, String key, boolean defValue) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defValue);
    }

    public static boolean saveString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        return edit.commit();
    }

    public static String loadString(Context context, String key, String defValue) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return pref.getString(key, defValue);
    }

    public static boolean saveDeviceNameWithMacAddress(Context context, String address, String name) {
        // A null or empty address is rejected with false and nothing written, since the address
        // would serve as both file and key name.
        if (address != null && !address.equals("")) {
            return saveString(context, address, name);
        }
        return false;
    }

    public static String loadDeviceNameWithMacAddress(Context context, String address) {
        // Returns null when no name was saved for this address, unlike the other loads, which take
        // a caller default.
        return loadString(context, address, null);
    }

    /**
     * pref_name is a file name; passing one of the key constants clears exactly that key's file.
     */
    public static void clear(Context context, String pref_name) {
        SharedPreferences pref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.commit();
    }
}
