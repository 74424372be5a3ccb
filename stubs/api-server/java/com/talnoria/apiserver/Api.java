/*
 * Answers the /api/ endpoints from the in-memory Store. call picks a handler by endpoint name.
 * Endpoints not matched by its first switch must have a user_textbooks row linking user_id to
 * txbk_no, or they get a 403 fail. Handlers read and write the store's tables and its answers,
 * notes, challenges and mediaTokens collections, and wrap their results in the ok or fail
 * envelope. call and mediaInfo are synchronized on the same instance, so the seq counter and the
 * stored lists change one request at a time. mediaInfo reads the tokens that videoPlay stores.
 */
package com.talnoria.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the stand-in for the app's server (see ApiServer): the endpoints of
 * com.talnoria.api.net.net_Interface under /api/. Every reply is HTTP 200 with result and
 * result_code; the JSON field names are those of the Gson models in com.talnoria.api.net.data.
 * Choice numbers (qust_view_no, slct_anwr_no) are 0-based strings.
 */
class Api {
    /** Lifetime of a media token, in milliseconds. */
    private static final long MEDIA_TOKEN_LIFE = 60 * 60 * 1000L;

    private final ApiServer server;
    private final Store store;
    private int seq;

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

    private static JsonObject data(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    synchronized JsonObject call(String name, Map<String, String> p, JsonElement body) {
        String user = p.get("user_id");
        switch (name) {
            case "login/login":
                return login(user, p.get("password"));
            case "login/verify_token": {
                JsonObject d = new JsonObject();
                d.addProperty("verify_yn", p.get("token") != null && p.get("token").equals(store.tokenOf(user)) ? "Y" : "N");
                return ok(d);
            }
            case "member_info/get_user_agree":
                return ok(data("member_data", member(store.first("users", "id", user))));
            case "member_info/insert_user_agree":
                store.setAgree(user, "Y".equals(p.get("agree")) ? "Y" : "N");
                return ok(null);
            case "text_book/select_my_text_book":
                return myTextBooks(user, p.get("tcer_cd"), p.get("sbjt_cd"), p.get("type_cd"));
            case "voca/info/get_voca_list":
                return vocaList(user);
            case "question/select_wrong_search_list":
                return wrongSearchList(user, p.get("sbjt_cd"));
            case "question/select_question_wrong_list":
                return wrongList(user, p.get("order_type"), p.get("sbjt_cd"), p.get("txbk_no"));
            case "question/update_question_answer":
                store.notes.add(key(user, p.get("txbk_no"), p.get("txbk_idex_no"), p.get("qust_no"), p.get("qust_all_yn")));
                return ok(null);
            case "question/delete_question_answer":
                if (!store.notes.remove(key(user, p.get("txbk_no"), p.get("txbk_idex_no"), p.get("qust_no"), p.get("qust_all_yn")))) {
                    return fail("202", "오답노트에 없는 문제입니다.");
                }
                return ok(null);
            case "question/insert_all_question_answer":
                return insertAll(body.getAsJsonObject());
            case "lecture/select_video_index_play":
                return videoPlay(user, p.get("txbk_no"), p.get("vdeo_idex_detl_no"), p.get("quality"));
            default:
                break;
        }
        // The rest concern one textbook the user must have.
        String book = p.get("txbk_no");
        if (store.first("user_textbooks", "user_id", String.valueOf(user), "txbk_no", String.valueOf(book)) == null) {
            return fail("403", "이용 권한이 없는 교재입니다.");
        }
        String index = p.get("txbk_idex_no");
        switch (name) {
            case "text_book/select_text_book_index":
                return textBookIndex(user, book);
            case "text_book/select_section_main":
                return sectionMain(user, book, index);
            case "question/select_question_one_list":
                return questionOneList(user, book, index);
            case "question/select_question_all_list":
                return questionAllList(user, book, index);
            case "question/select_all_question_answer_list":
                return allQuestionAnswerList(book, index);
            case "question/select_question_view": {
                Map<String, String> q = store.first("questions", "txbk_no", book, "txbk_idex_no", String.valueOf(index),
                        "qust_no", String.valueOf(p.get("qust_no")));
                return q == null ? fail("202", "문제가 없습니다.") : ok(questionView(user, q, p.get("qust_all_yn")));
            }
            case "question/insert_question_answer":
                return insertAnswer(user, p);
            case "lecture/select_lecture_list":
                return lectureList(book, index);
            default:
                return fail("404", "unknown endpoint " + name);
        }
    }

    // ----- members

    private JsonObject member(Map<String, String> user) {
        JsonObject member = obj(user, "no", "id", "name", "email", "hand1", "hand2", "hand3", "addr1", "addr2",
                "level_num", "joinday", "state", "date_consign", "use_yn");
        member.addProperty("agree", store.agreeOf(user));
        return member;
    }

    private JsonObject login(String id, String password) {
        Map<String, String> user = store.first("users", "id", String.valueOf(id));
        if (user == null || !user.get("password").equals(password)) {
            return fail("202", "아이디 또는 비밀번호가 일치하지 않습니다.");
        }
        JsonObject member = member(user);
        member.addProperty("token", store.login(id));
        JsonObject log = new JsonObject();
        log.addProperty("log_no", store.nextLogNo());
        JsonArray logs = new JsonArray();
        logs.add(log);
        JsonObject data = data("member_data", member);
        data.add("log_no", logs);
        return ok(data);
    }

    // ----- textbooks

    private List<Map<String, String>> userBooks(String user) {
        List<Map<String, String>> books = new ArrayList<>();
        for (Map<String, String> own : store.where("user_textbooks", "user_id", String.valueOf(user))) {
            books.add(store.first("textbooks", "txbk_no", own.get("txbk_no")));
        }
        return books;
    }

    private String size(String path) {
        return String.valueOf(new File(server.files, path).length());
    }

    private int clearCnt(String user, String book, String index) {
        int n = 0;
        for (Map<String, String> c : store.challenges) {
            if (Store.matches(c, "user_id", user, "txbk_no", book, "txbk_idex_no", index)) {
                n++;
            }
        }
        return n;
    }

    private String lastClear(String user, String book, String index) {
        String last = "";
        for (Map<String, String> c : store.challenges) {
            if (Store.matches(c, "user_id", user, "txbk_no", book, "txbk_idex_no", index)) {
                last = c.get("anwr_dt");
            }
        }
        return last;
    }

    /** Distinct code/name pairs over the books, as filter rows. */
    private static JsonArray filter(List<Map<String, String>> books, String code, String name) {
        Map<String, String> seen = new LinkedHashMap<>();
        for (Map<String, String> b : books) {
            seen.put(b.get(code), b.get(name));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : seen.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty(code, e.getKey());
            o.addProperty(name, e.getValue());
            list.add(o);
        }
        return list;
    }

    private static JsonObject filters(List<Map<String, String>> books) {
        JsonObject d = new JsonObject();
        d.add("tcer_filter_list", filter(books, "tcer_cd", "tcer_nm"));
        d.add("sbjt_filter_list", filter(books, "sbjt_cd", "sbjt_nm"));
        d.add("type_filter_list", filter(books, "type_cd", "type_nm"));
        return d;
    }

    private JsonObject myTextBooks(String user, String tcer, String sbjt, String type) {
        List<Map<String, String>> all = userBooks(user);
        JsonArray list = new JsonArray();
        for (Map<String, String> b : all) {
            if (!empty(tcer) && !tcer.equals(b.get("tcer_cd")) || !empty(sbjt) && !sbjt.equals(b.get("sbjt_cd"))
                    || !empty(type) && !type.equals(b.get("type_cd"))) {
                continue;
            }
            String t = b.get("txbk_no");
            JsonObject o = obj(b, "txbk_no", "txbk_nm", "tcer_cd", "tcer_nm", "sbjt_cd", "sbjt_nm", "type_cd", "type_nm");
            o.addProperty("atch_db_path", "/" + t + "/");
            o.addProperty("atch_db_save_nm", t + ".db");
            o.addProperty("atch_db_serv_nm", t + ".db");
            o.addProperty("atch_db_size", size("textbook_db/" + t + "/" + t + ".db"));
            o.addProperty("atch_file_path", "/" + t + "/");
            o.addProperty("atch_save_nm", "cover.png");
            o.addProperty("atch_serv_nm", "cover.png");
            o.addProperty("atch_file_size", size("textbook-images/" + t + "/cover.png"));
            List<Map<String, String>> indexes = store.where("indexes", "txbk_no", t);
            int cleared = 0;
            for (Map<String, String> i : indexes) {
                cleared += clearCnt(user, t, i.get("txbk_idex_no")) > 0 ? 1 : 0;
            }
            o.addProperty("total_idex_cnt", String.valueOf(indexes.size()));
            o.addProperty("clear_cnt", String.valueOf(cleared));
            list.add(o);
        }
        JsonObject d = filters(all);
        d.add("my_text_book_list", list);
        JsonObject reply = list.size() == 0 ? fail("202", "교재가 없습니다.") : ok(null);
        reply.add("data", d);
        return reply;
    }

    private JsonObject textBookIndex(String user, String book) {
        Map<String, String> b = store.first("textbooks", "txbk_no", book);
        List<Map<String, String>> indexes = store.where("indexes", "txbk_no", book);
        if (indexes.isEmpty()) {
            return fail("202", "목차가 없습니다.");
        }
        JsonArray info = new JsonArray();
        for (Map<String, String> row : store.where("index_info", "txbk_no", book)) {
            JsonObject o = obj(row, "txbk_no", "exam_prct", "exam_txt", "stdy_tagt");
            o.addProperty("txbk_idex_no", "");
            o.addProperty("txbk_nm", b.get("txbk_nm"));
            info.add(o);
        }
        JsonArray list = new JsonArray();
        for (Map<String, String> i : indexes) {
            JsonObject o = obj(i, "txbk_no", "txbk_idex_no", "larg_sctn_nm", "smal_sctn_nm");
            o.addProperty("clear_cnt", String.valueOf(clearCnt(user, book, i.get("txbk_idex_no"))));
            o.addProperty("max_reg_dt", lastClear(user, book, i.get("txbk_idex_no")));
            list.add(o);
        }
        JsonObject d = data("txbk_idex_info", info);
        d.add("txbk_idex_list", list);
        return ok(d);
    }

    private JsonObject sectionMain(String user, String book, String index) {
        if (store.first("indexes", "txbk_no", book, "txbk_idex_no", String.valueOf(index)) == null) {
            return fail("202", "목차가 없습니다.");
        }
        int clear = clearCnt(user, book, index);
        String tree = "tree_" + Math.min(clear, 3) + ".png";
        JsonObject o = new JsonObject();
        o.addProperty("txbk_no", book);
        o.addProperty("txbk_idex_no", index);
        o.addProperty("clear_cnt", String.valueOf(clear));
        o.addProperty("atch_file_path", "/" + book + "/" + index + "/");
        o.addProperty("atch_file_serv_nm", tree);
        o.addProperty("atch_file_size", size("textbook/" + book + "/" + index + "/" + tree));
        JsonArray a = new JsonArray();
        a.add(o);
        return ok(a);
    }

    private JsonObject vocaList(String user) {
        List<Map<String, String>> books = userBooks(user);
        JsonArray list = new JsonArray();
        for (Map<String, String> b : books) {
            for (Map<String, String> v : store.where("voca_books", "txbk_no", b.get("txbk_no"))) {
                String path = "/" + v.get("txbk_no") + "/";
                JsonObject o = obj(v, "txbk_no", "txbk_voca_no", "voca_nm");
                o.addProperty("txbk_nm", b.get("txbk_nm"));
                o.addProperty("sbjt_nm", b.get("sbjt_nm"));
                o.addProperty("atch_db_path", path);
                o.addProperty("atch_serv_nm", v.get("txbk_voca_no") + ".db");
                o.addProperty("atch_file_size", size("vocadata/pen_data" + path + v.get("txbk_voca_no") + ".db"));
                list.add(o);
            }
        }
        JsonObject d = filters(books);
        d.add("textbook_voca_list", list);
        JsonObject reply = ok(d);
        if (list.size() == 0) {
            reply.addProperty("result_code", "204");
        }
        return reply;
    }

    // ----- questions and answers

    private List<Map<String, String>> questions(String book, String index) {
        List<Map<String, String>> qs = store.where("questions", "txbk_no", book, "txbk_idex_no", String.valueOf(index));
        qs.sort(Comparator.comparingInt(q -> Integer.parseInt(q.get("qust_real_no"))));
        return qs;
    }

    private static String key(String user, String book, String index, String qust, String allYn) {
        return user + "|" + book + "|" + index + "|" + qust + "|" + allYn;
    }

    private List<Map<String, String>> answersOf(String user, String book, String index, String qust, String allYn) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> a : store.answers) {
            if (Store.matches(a, "user_id", user, "txbk_no", book, "txbk_idex_no", index, "qust_no", qust)
                    && (allYn == null || allYn.equals(a.get("qust_all_yn")))) {
                out.add(a);
            }
        }
        return out;
    }

    private static int wrong(List<Map<String, String>> answers) {
        int n = 0;
        for (Map<String, String> a : answers) {
            n += "N".equals(a.get("anwr_yn")) ? 1 : 0;
        }
        return n;
    }

    private JsonObject questionOneList(String user, String book, String index) {
        JsonArray list = new JsonArray();
        for (Map<String, String> q : questions(book, index)) {
            List<Map<String, String>> answers = answersOf(user, book, index, q.get("qust_no"), "N");
            JsonObject o = obj(q, "txbk_no", "txbk_idex_no", "qust_no", "qust_real_no", "qust_real_str");
            o.addProperty("total_cnt", String.valueOf(answers.size()));
            o.addProperty("anwr_cnt", String.valueOf(wrong(answers)));
            list.add(o);
        }
        return list.size() == 0 ? fail("202", "문제가 없습니다.") : ok(data("question_one_list", list));
    }

    private JsonObject questionAllList(String user, String book, String index) {
        JsonArray list = new JsonArray();
        for (Map<String, String> c : store.challenges) {
            if (Store.matches(c, "user_id", user, "txbk_no", book, "txbk_idex_no", index)) {
                list.add(obj(c, "txbk_no", "txbk_idex_no", "qust_chlg_no", "anwr_rate", "anwr_dt"));
            }
        }
        return list.size() == 0 ? fail("202", "전체 풀이 기록이 없습니다.") : ok(data("question_all_list", list));
    }

    private JsonObject allQuestionAnswerList(String book, String index) {
        List<Map<String, String>> qs = questions(book, index);
        JsonArray list = new JsonArray();
        for (Map<String, String> q : qs) {
            String[] choices = q.get("choices").split("\\|");
            for (int i = 0; i < choices.length; i++) {
                JsonObject o = obj(q, "txbk_no", "txbk_idex_no", "qust_no", "qust_real_no", "qust_real_str", "view_type_no");
                o.addProperty("qust_view_no", String.valueOf(i));
                o.addProperty("anwr_yn", String.valueOf(i).equals(q.get("answer")) ? "Y" : "N");
                o.addProperty("total_cnt", String.valueOf(qs.size()));
                list.add(o);
            }
        }
        return list.size() == 0 ? fail("202", "문제가 없습니다.") : ok(data("all_question_answer_list", list));
    }

    /** The question-view payload: question, choices, passage images, explanation, latest answer. */
    private JsonObject questionView(String user, Map<String, String> q, String allYn) {
        String book = q.get("txbk_no");
        String index = q.get("txbk_idex_no");
        String qust = q.get("qust_no");
        Map<String, String> b = store.first("textbooks", "txbk_no", book);
        JsonObject question = obj(q, "qust_no", "qust_txt", "qust_cnts", "view_type_no", "qust_real_no", "qust_real_str");
        question.addProperty("qust_cnts_no", qust);
        question.addProperty("qust_type_cd", "OX".equals(q.get("view_type_no")) ? "OX" : "CHOICE");
        question.addProperty("view_type_cd", q.get("view_type_no"));
        question.addProperty("use_yn", "Y");
        JsonArray views = new JsonArray();
        String[] choices = q.get("choices").split("\\|");
        for (int i = 0; i < choices.length; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("qust_no", qust);
            v.addProperty("qust_view_no", String.valueOf(i));
            v.addProperty("qust_view_txt", choices[i]);
            v.addProperty("anwr_yn", String.valueOf(i).equals(q.get("answer")) ? "Y" : "N");
            views.add(v);
        }
        JsonArray cnts = new JsonArray();
        for (String image : q.get("images").split(" ")) {
            if (image.isEmpty()) {
                continue;
            }
            JsonObject c = new JsonObject();
            c.addProperty("qust_cnts_no", qust);
            c.addProperty("sbjt_cd", b.get("sbjt_cd"));
            c.addProperty("cprt_yn", "N");
            c.addProperty("atch_file_path", "/" + book + "/");
            c.addProperty("atch_file_save_nm", image);
            c.addProperty("atch_file_serv_nm", image);
            c.addProperty("atch_file_size", size("content/" + book + "/" + image));
            c.addProperty("use_yn", "Y");
            cnts.add(c);
        }
        JsonArray cmnt = new JsonArray();
        cmnt.add(obj(q, "txbk_no", "txbk_idex_no", "qust_no", "qust_real_no", "refc_page", "qust_cmnt_cnts"));
        JsonArray wrong = new JsonArray();
        List<Map<String, String>> answers = answersOf(user, book, index, qust, allYn == null ? "N" : allYn);
        if (!answers.isEmpty()) {
            Map<String, String> last = answers.get(answers.size() - 1);
            JsonObject w = obj(last, "anwr_tm", "user_id", "txbk_no", "txbk_idex_no", "qust_no", "anwr_yn", "slct_anwr_no");
            w.addProperty("view_yn", store.notes.contains(key(user, book, index, qust, last.get("qust_all_yn"))) ? "Y" : "N");
            wrong.add(w);
        }
        JsonObject d = data("select_qustion", single(question));
        d.add("select_view", views);
        d.add("select_cnts", cnts);
        d.add("select_cmnt", cmnt);
        d.add("select_wrong", wrong);
        return d;
    }

    private static JsonArray single(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /**
     * Stores one answer; anwr_yn follows from the chosen 0-based choice. A wrong answer puts the
     * question into the wrong-answer note.
     */
    private void record(String user, Map<String, String> q, String allYn, String randomYn, String choice, String time) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("user_id", user);
        a.put("txbk_no", q.get("txbk_no"));
        a.put("txbk_idex_no", q.get("txbk_idex_no"));
        a.put("qust_no", q.get("qust_no"));
        a.put("qust_all_yn", allYn);
        a.put("random_yn", randomYn == null ? "N" : randomYn);
        a.put("slct_anwr_no", choice == null ? "" : choice);
        a.put("anwr_yn", q.get("answer").equals(choice) ? "Y" : "N");
        a.put("anwr_tm", empty(time) ? "0" : time);
        a.put("reg_dt", now());
        a.put("seq", String.valueOf(++seq));
        store.answers.add(a);
        if ("N".equals(a.get("anwr_yn"))) {
            store.notes.add(key(user, q.get("txbk_no"), q.get("txbk_idex_no"), q.get("qust_no"), allYn));
        }
    }

    private JsonObject insertAnswer(String user, Map<String, String> p) {
        Map<String, String> q = store.first("questions", "txbk_no", p.get("txbk_no"), "txbk_idex_no",
                String.valueOf(p.get("txbk_idex_no")), "qust_no", String.valueOf(p.get("qust_no")));
        if (q == null) {
            return fail("202", "문제가 없습니다.");
        }
        String allYn = "Y".equals(p.get("qust_all_yn")) ? "Y" : "N";
        record(user, q, allYn, p.get("random_yn"), p.get("slct_anwr_no"), p.get("anwr_tm"));
        return ok(questionView(user, q, allYn));
    }

    private JsonObject insertAll(JsonObject body) {
        String user = body.get("user_id").getAsString();
        String book = body.get("txbk_no").getAsString();
        String index = body.get("txbk_idex_no").getAsString();
        if (store.first("user_textbooks", "user_id", user, "txbk_no", book) == null) {
            return fail("403", "이용 권한이 없는 교재입니다.");
        }
        JsonArray items = body.getAsJsonArray("array_value");
        if (items == null || items.size() == 0) {
            return fail("202", "답안이 없습니다.");
        }
        int total = 0;
        try {
            total = Integer.parseInt(body.get("anwr_tm").getAsString());
        } catch (RuntimeException e) {
            // no time given
        }
        int correct = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            Map<String, String> q = store.first("questions", "txbk_no", book, "txbk_idex_no", index,
                    "qust_no", item.get("qust_no").getAsString());
            if (q == null) {
                return fail("202", "문제가 없습니다.");
            }
            String choice = item.has("slct_anwr_no") ? item.get("slct_anwr_no").getAsString() : "";
            record(user, q, "Y", "N", choice, String.valueOf(total / items.size()));
            correct += q.get("answer").equals(choice) ? 1 : 0;
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("user_id", user);
        c.put("txbk_no", book);
        c.put("txbk_idex_no", index);
        c.put("qust_chlg_no", String.valueOf(clearCnt(user, book, index) + 1));
        c.put("anwr_rate", String.format(Locale.US, "%.1f", 100.0 * correct / items.size()));
        c.put("anwr_dt", now());
        store.challenges.add(c);
        return ok(null);
    }

    // ----- wrong-answer note

    /** Note entries of the user: user, book, index, qust, allYn. */
    private List<String[]> notes(String user) {
        List<String[]> out = new ArrayList<>();
        for (String k : store.notes) {
            String[] parts = k.split("\\|", -1);
            if (parts[0].equals(user)) {
                out.add(parts);
            }
        }
        return out;
    }

    private JsonObject wrongSearchList(String user, String sbjt) {
        Set<String> seen = new LinkedHashSet<>();
        JsonArray list = new JsonArray();
        for (String[] n : notes(user)) {
            Map<String, String> b = store.first("textbooks", "txbk_no", n[1]);
            if (empty(sbjt) && seen.add(b.get("sbjt_cd"))) {
                list.add(obj(b, "sbjt_cd", "sbjt_nm"));
            } else if (!empty(sbjt) && sbjt.equals(b.get("sbjt_cd")) && seen.add(b.get("txbk_no"))) {
                list.add(obj(b, "txbk_no", "txbk_nm"));
            }
        }
        return list.size() == 0 ? fail("202", "오답노트가 비어 있습니다.") : ok(data("wrong_search_list", list));
    }

    private JsonObject wrongList(String user, String order, String sbjt, String books) {
        List<String> bookFilter = new ArrayList<>();
        if (!empty(books)) {
            for (String b : books.split("\\^")) {
                bookFilter.add(b);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        final Map<JsonObject, Integer> lastSeq = new java.util.IdentityHashMap<>();
        for (String[] n : notes(user)) {
            Map<String, String> b = store.first("textbooks", "txbk_no", n[1]);
            if (!empty(sbjt) && !sbjt.equals(b.get("sbjt_cd")) || !bookFilter.isEmpty() && !bookFilter.contains(n[1])) {
                continue;
            }
            Map<String, String> q = store.first("questions", "txbk_no", n[1], "txbk_idex_no", n[2], "qust_no", n[3]);
            Map<String, String> i = store.first("indexes", "txbk_no", n[1], "txbk_idex_no", n[2]);
            if (q == null || i == null) {
                continue;
            }
            List<Map<String, String>> answers = answersOf(user, n[1], n[2], n[3], n[4]);
            JsonObject o = obj(q, "txbk_no", "txbk_idex_no", "qust_no", "qust_real_no", "qust_real_str");
            o.addProperty("qust_all_yn", n[4]);
            o.addProperty("sbjt_nm", b.get("sbjt_nm"));
            o.addProperty("txbk_nm", b.get("txbk_nm"));
            o.addProperty("smal_sctn_nm", i.get("smal_sctn_nm"));
            o.addProperty("anwr_cnt", String.valueOf(wrong(answers)));
            Map<String, String> last = answers.isEmpty() ? null : answers.get(answers.size() - 1);
            o.addProperty("max_reg_dt", last == null ? "" : last.get("reg_dt"));
            lastSeq.put(o, last == null ? 0 : Integer.parseInt(last.get("seq")));
            rows.add(o);
        }
        Comparator<JsonObject> byDate = Comparator.comparing(lastSeq::get);
        if ("WRONG".equals(order)) {
            rows.sort(Comparator.<JsonObject>comparingInt(o -> o.get("anwr_cnt").getAsInt()).thenComparing(byDate).reversed());
        } else {
            rows.sort(byDate.reversed());
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : rows) {
            list.add(o);
        }
        return list.size() == 0 ? fail("202", "오답노트가 비어 있습니다.") : ok(data("question_wrong_list", list));
    }

    // ----- lectures and videos

    private JsonObject lectureList(String book, String index) {
        List<Map<String, String>> videos = store.where("lectures", "txbk_no", book, "txbk_idex_no", String.valueOf(index));
        Map<String, String> i = store.first("indexes", "txbk_no", book, "txbk_idex_no", String.valueOf(index));
        if (videos.isEmpty() || i == null) {
            return fail("202", "강의가 없습니다.");
        }
        JsonObject head = new JsonObject();
        head.addProperty("txbk_nm", store.first("textbooks", "txbk_no", book).get("txbk_nm"));
        head.addProperty("txbk_idex_nm", i.get("smal_sctn_nm"));
        // Grouped by lecture, then class, in the order of the table.
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (Map<String, String> v : videos) {
            String g = v.get("lctr_nm") + "\t" + v.get("clss_nm");
            JsonObject group = groups.get(g);
            if (group == null) {
                group = obj(v, "lctr_nm", "clss_nm", "vdeo_idex_grop_no");
                group.add("select_index", new JsonArray());
                groups.put(g, group);
            }
            group.getAsJsonArray("select_index").add(obj(v, "vdeo_idex_detl_nm", "vdeo_idex_detl_no", "idex_remk", "st_time", "ed_time"));
        }
        List<String> order = new ArrayList<>(groups.keySet());
        order.sort(Comparator.comparing((String g) -> g.split("\t")[0]));
        JsonArray lectures = new JsonArray();
        for (String g : order) {
            lectures.add(groups.get(g));
        }
        JsonObject d = data("text_book_index_nm", single(head));
        d.add("select_lectrue", lectures);
        return ok(d);
    }

    private JsonObject videoPlay(String user, String book, String video, String quality) {
        Map<String, String> v = store.first("lectures", "txbk_no", String.valueOf(book), "vdeo_idex_detl_no", String.valueOf(video));
        if (v == null) {
            return fail("202", "영상이 없습니다.");
        }
        if (store.first("user_textbooks", "user_id", user, "txbk_no", book) == null) {
            return fail("403", "이용 권한이 없는 교재입니다.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        store.mediaTokens.put(token, new String[]{user, video, String.valueOf(System.currentTimeMillis() + MEDIA_TOKEN_LIFE)});
        String media = server.url() + ApiServer.FILES_PATH + "media/" + video + ".mp4";
        JsonObject r = new JsonObject();
        r.addProperty("url", server.url() + "/media/" + token);
        r.addProperty("agent_url", media);
        r.addProperty("independent_url", media);
        r.addProperty("media_token", token);
        r.addProperty("custom_log", user + "|" + book + "|" + video + "|" + (quality == null ? "low" : quality));
        r.addProperty("status", "OFF");
        JsonObject d = data("result", r);
        d.addProperty("status", "OFF");
        d.addProperty("resultCode", "200");
        d.addProperty("resultMsg", "ok");
        return ok(d);
    }

    /**
     * GET /media/TOKEN: the media info of a token from select_video_index_play, in the shape the
     * player SDK's storage reads; an unknown or expired token gives error true.
     */
    synchronized JsonObject mediaInfo(String token) {
        String[] t = store.mediaTokens.get(token);
        JsonObject o = new JsonObject();
        JsonObject result = new JsonObject();
        if (t == null || Long.parseLong(t[2]) < System.currentTimeMillis()) {
            o.addProperty("error", true);
            result.addProperty("error_code", t == null ? 404 : 410);
            o.add("result", result);
            return o;
        }
        Map<String, String> v = store.first("lectures", "vdeo_idex_detl_no", t[1]);
        JsonObject file = new JsonObject();
        file.addProperty("media_url", server.url() + ApiServer.FILES_PATH + "media/" + t[1] + ".mp4");
        JsonObject attr = new JsonObject();
        attr.addProperty("is_intro", false);
        attr.addProperty("title", v.get("vdeo_idex_detl_nm"));
        for (String flag : v.get("policy").trim().split(" +")) {
            if (!flag.isEmpty()) {
                String[] nameValue = flag.split("=", 2);
                attr.addProperty(nameValue[0], nameValue.length == 1 || Boolean.parseBoolean(nameValue[1]));
            }
        }
        JsonObject xhttp = new JsonObject();
        xhttp.addProperty("wm", t[0]);
        JsonObject item = new JsonObject();
        item.add("file", file);
        item.add("attr", attr);
        item.add("xhttp", xhttp);
        JsonArray items = new JsonArray();
        items.add(item);
        result.add("items", items);
        o.addProperty("error", false);
        o.add("result", result);
        return o;
    }
}
