package com.cylazo.mireza.nativestub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in lemma data of the native lemmatizers: rules.txt in a lemma folder, one rule a line,
 * "suffix TAB replacement TAB part-of-speech" ('#' starts a comment). The first rule whose
 * suffix ends the word, leaving a stem of at least two letters, gives the base form.
 */
final class Inflection {

    private final List<String[]> mRules = new ArrayList<>();

    private Inflection() {
    }

    /**
     * Returns null when the folder has no rules file.
     */
    static Inflection load(String folder) {
        File file = new File(folder, "rules.txt");
        if (!file.isFile()) {
            return null;
        }
        Inflection inflection = new Inflection();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", -1);
                if (f.length == 3 && !line.startsWith("#")) {
                    inflection.mRules.add(f);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return inflection;
    }

    /**
     * {base form, part of speech}, or null when no rule applies.
     */
    String[] baseForm(String word) {
        for (String[] rule : mRules) {
            if (word.endsWith(rule[0]) && word.length() - rule[0].length() >= 2) {
                return new String[] {word.substring(0, word.length() - rule[0].length()) + rule[1], rule[2]};
            }
        }
        return null;
    }
}
