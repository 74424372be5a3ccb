package com.cylazo.mireza.nativestub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in data store of the native dictionary engines: one dictionary in a plain text file
 * (UTF-8) that the engine stand-ins read in place of the vendor's database files.
 *
 * <pre>
 * # comment
 * &#64; headword          starts an entry; entries are numbered 1, 2, ... in file order
 * ^ 漢字               optional hanja of the headword
 * = part | meaning     one sense: part of speech (may be empty) and meaning
 * ~ example | translation   an example of the sense above
 * </pre>
 *
 * Lookups go by the normalised headword (lower case, blanks collapsed), in that order.
 */
public final class DictPackage {

    static final class Sense {
        final String part;
        final String meaning;
        final List<String[]> examples = new ArrayList<>();

        Sense(String part, String meaning) {
            this.part = part;
            this.meaning = meaning;
        }
    }

    static final class Entry {
        final int id;
        final String headword;
        final String norm;
        String hanja = "";
        final List<Sense> senses = new ArrayList<>();

        Entry(int id, String headword) {
            this.id = id;
            this.headword = headword;
            this.norm = normalize(headword);
        }
    }

    /** Headword order; equal headwords keep file order. */
    private static final Comparator<Entry> ORDER =
            (a, b) -> a.norm.equals(b.norm) ? a.id - b.id : a.norm.compareTo(b.norm);

    private final List<Entry> mEntries = new ArrayList<>();

    private DictPackage() {
    }

    /**
     * Returns null when the file is missing or holds no entry.
     */
    static DictPackage load(File file) {
        if (!file.isFile()) {
            return null;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }

        DictPackage dict = new DictPackage();
        Entry entry = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.length() < 2 || line.charAt(1) != ' ') {
                continue;
            }
            String value = line.substring(2).trim();
            switch (line.charAt(0)) {
                case '@':
                    entry = new Entry(dict.mEntries.size() + 1, value);
                    dict.mEntries.add(entry);
                    break;
                case '^':
                    if (entry != null) entry.hanja = value;
                    break;
                case '=':
                    if (entry != null) {
                        String[] f = split(value);
                        entry.senses.add(new Sense(f[0], f[1]));
                    }
                    break;
                case '~':
                    if (entry != null && !entry.senses.isEmpty()) {
                        entry.senses.get(entry.senses.size() - 1).examples.add(split(value));
                    }
                    break;
                default:
                    break;
            }
        }
        if (dict.mEntries.isEmpty()) {
            return null;
        }
        return dict;
    }

    private static String[] split(String value) {
        int bar = value.indexOf('|');
        if (bar < 0) {
            return new String[] {value, ""};
        }
        return new String[] {value.substring(0, bar).trim(), value.substring(bar + 1).trim()};
    }

    static String normalize(String word) {
        return word.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    /**
     * Entries whose normalised headword starts with the normalised word, in headword order (file
     * order among equal headwords), at most max of them.
     */
    List<Entry> search(String word, int max) {
        String key = normalize(word);
        List<Entry> hits = new ArrayList<>();
        if (key.isEmpty() || max <= 0) {
            return hits;
        }
        for (Entry e : mEntries) {
            if (e.norm.startsWith(key)) {
                hits.add(e);
            }
        }
        Collections.sort(hits, ORDER);
        return hits.size() > max ? new ArrayList<>(hits.subList(0, max)) : hits;
    }

    /**
     * The word list from the nearest headword on: entries whose normalised headword is not before
     * the word (or, with inclusive false, after it), in headword order, at most max of them.
     */
    List<Entry> browse(String word, boolean inclusive, int max) {
        String key = normalize(word);
        List<Entry> sorted = new ArrayList<>(mEntries);
        Collections.sort(sorted, ORDER);
        List<Entry> list = new ArrayList<>();
        for (Entry e : sorted) {
            int c = e.norm.compareTo(key);
            if ((c > 0 || (inclusive && c == 0)) && list.size() < max) {
                list.add(e);
            }
        }
        return list;
    }

    Entry get(int id) {
        return id >= 1 && id <= mEntries.size() ? mEntries.get(id - 1) : null;
    }

    /**
     * {"preview":{"freq":"","keyword":…,"hanja":…,"sub":[{"part":…,"equiv":…}]}}; an unknown
     * entry gives an empty preview object.
     */
    static String previewJson(Entry e) {
        JSONObject preview = new JSONObject();
        try {
            if (e != null) {
                preview.put("freq", "");
                preview.put("keyword", e.headword);
                preview.put("hanja", e.hanja);
                JSONArray sub = new JSONArray();
                for (Sense s : e.senses) {
                    sub.put(new JSONObject().put("part", s.part).put("equiv", s.meaning));
                }
                preview.put("sub", sub);
            }
            return new JSONObject().put("preview", preview).toString();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The stand-in's one database of entries and one class of head: headwords (head type 1). */
    static final int DB = 0;
    static final int HEAD_CLASS = 1;

    /**
     * The entry's location "db.class.head", as the meaning page's scripts get it from
     * MeanParser4DB (class in two digits, head in three): entry 7 is "0.01.007".
     */
    static String location(Entry e) {
        return String.format(Locale.US, "%d.%02d.%03d", DB, HEAD_CLASS, e.id);
    }

    /**
     * The meaning as the HTML fragment MeanParser4DB puts into its page: an entry element whose id
     * is the entry's location, holding a key field with the headword (classes keyword and hw,
     * which the TTS button reads) and a mean field with the senses and their examples.
     */
    static String meaningHtml(Entry e) {
        StringBuilder sb = new StringBuilder();
        sb.append("<div class=\"entry\" id=\"").append(location(e)).append("\">\n");
        sb.append("<div class=\"keyfield\"><span class=\"keyword hw\">").append(esc(e.headword)).append("</span>");
        if (!e.hanja.isEmpty()) {
            sb.append(" <span class=\"hanja\">").append(esc(e.hanja)).append("</span>");
        }
        sb.append("</div>\n<div class=\"meanfield\">\n");
        int n = 0;
        for (Sense s : e.senses) {
            sb.append("<div class=\"sense\"><span class=\"num\">").append(++n).append(".</span> ");
            if (!s.part.isEmpty()) {
                sb.append("<span class=\"part\">").append(esc(s.part)).append("</span> ");
            }
            sb.append("<span class=\"equiv\">").append(esc(s.meaning)).append("</span>\n");
            for (String[] ex : s.examples) {
                sb.append("<div class=\"example\"><span class=\"sentence\">").append(esc(ex[0]))
                        .append("</span> <span class=\"translation\">").append(esc(ex[1])).append("</span></div>\n");
            }
            sb.append("</div>\n");
        }
        return sb.append("</div>\n</div>\n").toString();
    }

    /**
     * The meaning as the 3.0 engine's text: the headword on the first line, then one line per
     * sense ("[part] meaning") and per example (indented).
     */
    static String meaningText(Entry e) {
        StringBuilder sb = new StringBuilder(e.headword);
        for (Sense s : e.senses) {
            sb.append('\n').append(s.part.isEmpty() ? "" : "[" + s.part + "] ").append(s.meaning);
            for (String[] ex : s.examples) {
                sb.append("\n  ").append(ex[0]).append(ex[1].isEmpty() ? "" : " " + ex[1]);
            }
        }
        return sb.toString();
    }

    /**
     * The meaning as the 3.0 engine's full page, with the anchors MeanParser fills in (style
     * sheet, font, script) and the HTML fragment as body.
     */
    static String meaningPage(Entry e) {
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-16\">\n"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"###LAYOUT###\">\n"
                + "<style type='text/css'>\nbody { font-size: ###FONT_SIZE###pt; }\n</style>\n"
                + "###JAVASCRIPT_CODE###\n</head>\n<body>\n" + meaningHtml(e) + "</body>\n</html>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
