package com.veldaza.player.bratetix.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class SystemBarHelper {

    /**
     * Size of the navigation bar, from the difference between the real screen size and the size
     * apps can use: a bar at the side gives (thickness, screen height), a bar at the bottom gives
     * (screen width, thickness). Null when there is no navigation bar.
     */
    public static Point getNavigationBarSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point appUsableSize = new Point();
        display.getSize(appUsableSize);
        Point realScreenSize = new Point();
        display.getRealSize(realScreenSize);

        if (appUsableSize.x < realScreenSize.x) {
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }
        return null;
    }
}
