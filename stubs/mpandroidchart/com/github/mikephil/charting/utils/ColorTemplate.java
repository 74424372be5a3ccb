/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the
 * colour sets the app picks from.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /** Green, yellow, red, blue. */
    public static final int[] MATERIAL_COLORS = {
            Color.rgb(46, 204, 113), Color.rgb(241, 196, 15), Color.rgb(231, 76, 60), Color.rgb(52, 152, 219)
    };
}
