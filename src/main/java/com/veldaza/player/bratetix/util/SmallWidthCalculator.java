/*
 * Computes the screen's smallest width in dp from its physical size, using xdpi and ydpi rather
 * than the density bucket. A single shared instance stores the context given to getSmallWidth. The
 * private helpers read that stored context, so getSmallWidth has to set it before they run.
 */
package com.veldaza.player.bratetix.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class SmallWidthCalculator {
    private Context mContext;
    public static SmallWidthCalculator getInstance() {
        return ourInstance;
    }

    private static SmallWidthCalculator ourInstance = new SmallWidthCalculator();

    private SmallWidthCalculator() {
    }

    /* Returns the smallest screen width in dp */
    public double getSmallWidth(Context context){

        int sWidth;
        mContext = context;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int width = metrics.widthPixels;

        int height = metrics.heightPixels;

        if(width < height){
            sWidth = width;
        } else {
            sWidth = height;
        }
        // Example: 1080x1920 pixels with xdpi and ydpi of 480 gives a diagonal of about 4.59
        // inches and a DPI of 480, so the result is 1080 / (480 / 160) = 360 dp.
        double dbl_sWidth = (double) sWidth / (getDPI(width, height) / 160);
        return dbl_sWidth;
    }

    /* Returns the screen density computed from the diagonal in pixels and inches */
    private double getDPI(int width, int height){

        double screendiagonal = getScreenSizeInInches(width, height);
        // Diagonal in pixels divided by diagonal in inches; when xdpi equals ydpi this comes out
        // to that same value.
        double dpi = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / screendiagonal;
        return dpi;
    }

    /*Returns the Screen Size in Inches.*/
    private double getScreenSizeInInches(int width, int height){

        double x, y;
        if(mContext != null) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            x = (double)width/metrics.xdpi;
            y = (double)height/metrics.ydpi;

            double diagonal_inc = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

            return diagonal_inc;
        }
        return 0;
    }
}
