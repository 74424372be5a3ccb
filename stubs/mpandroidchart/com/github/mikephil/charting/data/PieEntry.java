/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: one slice
 * of a pie, a value and its label.
 */
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float mValue;
    private final String mLabel;

    public PieEntry(float value, String label) {
        mValue = value;
        mLabel = label;
    }

    public float getValue() {
        return mValue;
    }

    public String getLabel() {
        return mLabel;
    }
}
