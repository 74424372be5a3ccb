/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the text
 * a chart draws in its corner.
 */
package com.github.mikephil.charting.components;

public class Description {
    private String mText = "Description Label";

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
