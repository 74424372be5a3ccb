package com.cylazo.diospeech;

/**
 * Stand-in for the DioSpeech text filter (a Lua script run natively before synthesis). It keeps
 * the text as it is, dropping only the markup and line breaks a voice cannot read.
 */
public class DictionaryFilter {

    public static String runFilter(String luaPath, String languageCode, String option,
            boolean isDebug, String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }
}
