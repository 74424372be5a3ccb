package com.talnoria.api;

/**
 * wrapper with {@code R} class in project.
 */
public final class R {
    /**
     * wrapper with {@code R.string} class in project.
     */
    public static final class string {
        public static final int app_name = 2131689658;
    }
}
