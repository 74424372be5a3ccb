package com.talnoria.apiserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the app's server (see ApiServer): the fixture tables read from
 * stubs/api-server/data/*.tsv (tab-separated, first line = column names, '#' lines are comments)
 * and the state of one run: tokens, log numbers, answers and full-test challenges.
 */
class Store {
    final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> agreed = new HashMap<>();
    private int logNo;
    /** Answer rows: user_id, txbk_no, txbk_idex_no, qust_no, qust_all_yn, random_yn, slct_anwr_no, anwr_yn, anwr_tm, reg_dt, view_yn. */
    final List<Map<String, String>> answers = new ArrayList<>();
    /** Full tests: user_id, txbk_no, txbk_idex_no, qust_chlg_no, anwr_rate, anwr_dt. */
    final List<Map<String, String>> challenges = new ArrayList<>();
    /** Wrong-answer note: keys user_id|txbk_no|txbk_idex_no|qust_no|qust_all_yn, in the order added. */
    final java.util.Set<String> notes = new java.util.LinkedHashSet<>();
    /** Media tokens handed out by select_video_index_play: token to (user_id, vdeo_idex_detl_no, expiry). */
    final Map<String, String[]> mediaTokens = new HashMap<>();

    Store(File dir) throws IOException {
        File[] list = dir.listFiles((d, n) -> n.endsWith(".tsv"));
        if (list == null) {
            throw new IOException("no data folder " + dir.getAbsolutePath());
        }
        for (File f : list) {
            tables.put(f.getName().substring(0, f.getName().length() - 4), read(f));
        }
    }

    private static List<Map<String, String>> read(File f) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] head = null;
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (head == null) {
                head = cells;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) {
                row.put(head[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = tables.get(name);
        return t == null ? Collections.<Map<String, String>>emptyList() : t;
    }

    /** Rows of a table whose columns equal the given key/value pairs. */
    List<Map<String, String>> where(String name, String... keyValues) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : table(name)) {
            if (matches(row, keyValues)) {
                out.add(row);
            }
        }
        return out;
    }

    Map<String, String> first(String name, String... keyValues) {
        List<Map<String, String>> rows = where(name, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static boolean matches(Map<String, String> row, String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            if (!keyValues[i + 1].equals(row.get(keyValues[i]))) {
                return false;
            }
        }
        return true;
    }

    /** Forgets what the run added (tokens stay, as the clients keep them). */
    synchronized void reset() {
        agreed.clear();
        answers.clear();
        challenges.clear();
        notes.clear();
        mediaTokens.clear();
    }

    synchronized String login(String id) {
        String token = tokens.get(id);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(id, token);
        }
        return token;
    }

    synchronized String tokenOf(String id) {
        return tokens.get(id);
    }

    synchronized String nextLogNo() {
        return String.valueOf(++logNo);
    }

    synchronized String agreeOf(Map<String, String> user) {
        String a = agreed.get(user.get("id"));
        return a != null ? a : user.get("agree");
    }

    synchronized void setAgree(String id, String agree) {
        agreed.put(id, agree);
    }
}
