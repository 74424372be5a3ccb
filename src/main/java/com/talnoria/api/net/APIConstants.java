package com.talnoria.api.net;

public class APIConstants {
    public static final boolean IS_QA = false;

    public static final boolean DEBUG = false;

    public static final String API_SUCCESS_OK = "ok";

    /**
     * The system property newbizpen.server points a run at another server, e.g. http://127.0.0.1:8080.
     */
    public static final String SERVER_DOMAIN = System.getProperty("newbizpen.server", "https://pen.example");

    /**
     * Ends with a slash, which Retrofit requires of a base URL.
     */
    public static final String SERVER_API_DOMAIN = SERVER_DOMAIN + "/api/";

    public static final String SERVER_TEXT_DOMAIN = SERVER_DOMAIN;

    /**
     * A storage, files or content host (domain). With newbizpen.server set, it is that server's
     * files folder SERVER/files plus folder, e.g. the content buckets as SERVER/files/content.
     */
    public static String filesDomain(String domain, String folder) {
        return System.getProperty("newbizpen.server") == null ? domain : SERVER_DOMAIN + "/files" + folder;
    }
}
