package com.cylazo.mireza.nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import mireza.lemma.MireZaLemma;

/**
 * Stand-in for the native lemmatizer (libdiolemma2), the behaviour of MireZaLemma's native
 * methods under Robolectric: lemmaInit reads rules.txt of the language folder (Inflection), and
 * getLemma answers one line per word, "index TAB surface TAB lemma TAB part-of-speech", a word
 * with no rule being its own lemma ("-" as part of speech).
 */
@Implements(MireZaLemma.class)
public class ShadowMireZaLemma {

    private Inflection mInflection = null;

    @Implementation
    protected boolean lemmaInit(String dicPath, String userDicPath, int lang) {
        mInflection = dicPath == null ? null : Inflection.load(dicPath);
        return mInflection != null;
    }

    @Implementation
    protected byte[] getLemma(byte[] data) {
        if (mInflection == null || data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (String word : new String(data).trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            String[] base = mInflection.baseForm(word.toLowerCase());
            if (base == null) {
                base = new String[] {word, "-"};
            }
            sb.append(index++).append('\t').append(word).append('\t').append(base[0]).append('\t').append(base[1]).append('\n');
        }
        return sb.toString().getBytes();
    }

    @Implementation
    protected void lemmaRelease() {
        mInflection = null;
    }
}
