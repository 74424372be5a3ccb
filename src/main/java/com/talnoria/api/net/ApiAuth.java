/*
 * Builds the three auth header values (login ID, seconds timestamp, request hash) from stored
 * preferences, recomputing them on construction and on each refresh.
 */
package com.talnoria.api.net;

import android.content.Context;

public class ApiAuth {
    private Context context;
    public String loginId;
    public String timestamp;
    public String requestHash;

    public ApiAuth(Context context) {
        this.context = context;
        refresh();
    }

    public void refresh() {
        this.loginId = SharedPreferenceHelper.loadString(context, SharedPreferenceHelper.LOGIN_USER_ID, "");
        String auth_token = SharedPreferenceHelper.loadString(context, SharedPreferenceHelper.AUTH_TOKEN, "");
        // Whole seconds; this one value feeds both the timestamp field and the hash, so the two
        // always match.
        long time = System.currentTimeMillis() / 1000L;
        this.timestamp = String.valueOf(time);
        this.requestHash = HashHelper.generateHash(loginId, time, auth_token);
    }

}
