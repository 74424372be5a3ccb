/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the app
 * only declares a field of this type, so it is a plain view.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineChart extends View {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
