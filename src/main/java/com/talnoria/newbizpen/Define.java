package com.talnoria.newbizpen;

/**
 * App-wide flags shared between screens.
 */
public class Define {
    /**
     * State of the Bratetix player SDK start: 0 = not yet, 1 = ready, 2 = load failed.
     */
    public static int BRATETIX_PLAYER_LOAD = 0;

    /**
     * Law-dictionary mode of the dictionary search.
     */
    public static boolean IS_LAW = false;
}
