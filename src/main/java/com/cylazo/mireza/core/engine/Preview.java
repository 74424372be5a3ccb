/*
 * Parses a JSON string shaped like {"preview":{"freq","keyword","hanja","sub":[{"part","equiv"}]}}
 * once, in the constructor, and keeps the results for the getters. getPreview picks the inner
 * object, getValue reads single fields, and setSubList builds both the pair list and a flattened
 * equivalents string. Text that is not valid JSON is reported with printStackTrace and leaves the
 * fields null. The keyword and equivalents getters swap the highlight color on each call.
 */
package com.cylazo.mireza.core.engine;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preview {
    private final static String KEY_PREVIEW = "preview";
    private final static String KEY_FREQ = "freq";
    private final static String KEY_KEYWORD = "keyword";
    private final static String KEY_HANJA = "hanja";
    private final static String KEY_SUB = "sub";
    private final static String KEY_SUB_PART = "part";
    private final static String KEY_SUB_EQUIV = "equiv";

    private String mFreq;
    private String mKeyword;
    private String mHanja;
    private ArrayList<Pair<String, String>> mSubList = null;
    private StringBuilder mParsedEquivString = null;

    public Preview(String previewString) {
        try {
            JSONObject jsonObject = new JSONObject(previewString);
            JSONObject jsonObjPreview = getPreview(jsonObject);
            // If "preview" is missing, getPreview returns null and getValue gives "", so frequency
            // and keyword become empty strings, not null.
            mFreq = getValue(KEY_FREQ, jsonObjPreview).toString();
            mKeyword = getValue(KEY_KEYWORD, jsonObjPreview).toString();
            if (getValue(KEY_HANJA, jsonObjPreview) != null) {
                mHanja = getValue(KEY_HANJA, jsonObjPreview).toString();
            }
            setSubList(jsonObjPreview);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject getPreview(JSONObject jsonObject) {
        JSONObject jsonObjPreview = null;
        try {
            jsonObjPreview = jsonObject.getJSONObject(KEY_PREVIEW);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjPreview;
    }

    /**
     * Without a non-empty "sub" array both mSubList and mParsedEquivString stay null, so
     * getSubList returns null and getEquivString returns "".
     */
    private void setSubList(JSONObject jsonObjPreview) {
        if (jsonObjPreview == null || jsonObjPreview.has(KEY_SUB) == false) {
            return;
        }

        JSONArray jsonSubArray;
        try {
            jsonSubArray = jsonObjPreview.getJSONArray(KEY_SUB);
            final int size = jsonSubArray.length();
            if (size > 0) {
                mSubList = new ArrayList<Pair<String, String>>();
                mParsedEquivString = new StringBuilder();

                // Entries are appended with no separator between them; for example, parts n and v
                // with equivs cat and run give "[n] cat[v] run".
                for (int i = 0; i < size; i++) {
                    JSONObject PairObject = jsonSubArray.getJSONObject(i);
                    if (PairObject != null) {
                        String partStr = getValue(KEY_SUB_PART, PairObject);
                        String equivStr = getValue(KEY_SUB_EQUIV, PairObject);
                        mSubList.add(new Pair<String, String>(partStr, equivStr));

                        if (partStr != null && partStr.length() > 0) {
                            mParsedEquivString.append("[" + partStr + "] ");
                        }

                        if (equivStr != null && equivStr.length() > 0) {
                            mParsedEquivString.append(equivStr);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts the text through the first apostrophe, then drops an apostrophe only if it is the final
     * character; "'abc'" becomes "abc'" and then "abc".
     */
    private String trimQuotation(String preview) {
        if (preview == null || preview.length() == 0) {
            return preview;
        }

        // 맨 앞에서부터 탐색해서 ' 값이 나오면 그 즉시 제거한다.
        int index = preview.indexOf("'");
        if (index > -1) {
            preview = preview.substring(index + 1);
        }

        // 맨 마지막부터 탐색해서 ' 값이 나오면 그 즉시 제거한다.
        index = preview.lastIndexOf("'");
        if (index > -1 && index == preview.length() - 1) {
            preview = preview.substring(0, index);
        }

        return preview;
    }

    /**
     * Returns "" instead of null for a null object or a missing field, which lets the constructor
     * call toString on the result directly.
     */
    private String getValue(String field, JSONObject jsonObj) {
        String value = "";
        if (jsonObj == null || jsonObj.has(field) == false) {
            return value;
        }

        try {
            value = jsonObj.getString(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getFrequency() {
        return mFreq;
    }

    public String getKeyword(boolean isEnhancedView) {
        // The stored keyword marks highlights as color="red"; for example, <font
        // color="red">ka</font> gets color="#C90000" in the normal view and color="#aaf04b" in the
        // enhanced one.
        String hurigana = isEnhancedView ? "color=\"#aaf04b\"" : "color=\"#C90000\"";
        String keywordString = mKeyword;
        if (keywordString != null && keywordString.length() > 0) {
            // keyword 의 강조표시 색상을 정해진 색상으로 변경해준다.
            keywordString = keywordString.replaceAll("color=\"red\"", hurigana);
        }

        return keywordString;
    }

    public boolean hasHanja() {
        return mHanja != null && mHanja.length() > 0;
    }

    public String getHanja() {
        return mHanja;
    }

    public ArrayList<Pair<String, String>> getSubList() {
        return mSubList;
    }

    public String getEquivString(boolean isEnhancedView) {
        final String hurigana = isEnhancedView ? HYPER_HURIGANA_COLOR : HURIGANA_COLOR;
        // The builder is never modified, so it keeps color="red" and either view can be produced
        // from it on later calls.
        if (mParsedEquivString != null) {
            String equivStr = mParsedEquivString.toString();
            if (equivStr != null && equivStr.length() > 0) {
                equivStr = equivStr.replaceAll(HURIGANA_COLOR_HTML, hurigana);
            }

            return equivStr;
        }

        return "";
    }

    /**
     * These are the same values getKeyword writes inline; editing only one place makes the keyword
     * and the equivalents use different colors.
     */
    private static final String HURIGANA_COLOR = "color=\"#C90000\"";
    private static final String HYPER_HURIGANA_COLOR = "color=\"#aaf04b\"";
    private static final String HURIGANA_COLOR_HTML = "color=\"red\"";
}
