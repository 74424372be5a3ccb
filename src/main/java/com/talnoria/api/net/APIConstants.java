package com.talnoria.api.net;

public class APIConstants {
    public static final boolean IS_QA = false;

    public static final boolean DEBUG = false;

    public static final String API_SUCCESS_OK = "ok";

    public static final String SERVER_DOMAIN = "https://pen.example";

    /**
     * Ends with a slash, which Retrofit requires of a base URL.
     */
    public static final String SERVER_API_DOMAIN = SERVER_DOMAIN + "/api/";

    public static final String SERVER_TEXT_DOMAIN = SERVER_DOMAIN;
}
