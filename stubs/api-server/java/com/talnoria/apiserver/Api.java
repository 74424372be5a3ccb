package com.talnoria.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the stand-in for the app's server (see ApiServer): the endpoints of
 * com.talnoria.api.net.net_Interface under /api/. Every reply is HTTP 200 with result and
 * result_code; the JSON field names are those of the Gson models in com.talnoria.api.net.data.
 */
class Api {
    private final ApiServer server;
    private final Store store;

    Api(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = envelope("ok", "200", "");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject fail(String code, String msg) {
        return envelope("fail", code, msg);
    }

    private static JsonObject envelope(String result, String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("result_code", code);
        o.addProperty("extra_msg", msg);
        return o;
    }

    /** A JSON object of the given columns of a row (missing columns become ""). */
    static JsonObject obj(Map<String, String> row, String... columns) {
        JsonObject o = new JsonObject();
        for (String c : columns) {
            String v = row.get(c);
            o.addProperty(c, v == null ? "" : v);
        }
        return o;
    }

    JsonObject call(String name, Map<String, String> p, JsonElement body) {
        switch (name) {
            case "login/login":
                return login(p.get("user_id"), p.get("password"));
            case "member_info/insert_user_agree":
                store.setAgree(p.get("user_id"), "Y".equals(p.get("agree")) ? "Y" : "N");
                return ok(null);
            default:
                return fail("404", "unknown endpoint " + name);
        }
    }

    private JsonObject login(String id, String password) {
        Map<String, String> user = store.first("users", "id", String.valueOf(id));
        if (user == null || !user.get("password").equals(password)) {
            return fail("202", "아이디 또는 비밀번호가 일치하지 않습니다.");
        }
        JsonObject member = obj(user, "no", "id", "name", "email", "hand1", "hand2", "hand3", "addr1", "addr2",
                "level_num", "joinday", "state", "date_consign", "use_yn");
        member.addProperty("token", store.login(id));
        member.addProperty("agree", store.agreeOf(user));
        JsonObject log = new JsonObject();
        log.addProperty("log_no", store.nextLogNo());
        JsonArray logs = new JsonArray();
        logs.add(log);
        JsonObject data = new JsonObject();
        data.add("member_data", member);
        data.add("log_no", logs);
        return ok(data);
    }

    JsonObject mediaInfo(String token) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        JsonObject r = new JsonObject();
        r.addProperty("error_code", 1);
        o.add("result", r);
        return o;
    }
}
