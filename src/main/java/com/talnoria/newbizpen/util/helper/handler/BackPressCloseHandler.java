/*
 * backKeyPressedTime holds when the last toast was shown. Cancelling that toast before finish
 * keeps it from staying on screen after the activity closes.
 */
package com.talnoria.newbizpen.util.helper.handler;

import android.app.Activity;
import android.widget.Toast;

/**
 * The first back press shows a toast; a second one within 2 seconds finishes the activity.
 */
public class BackPressCloseHandler {
    private static final long INTERVAL = 2000;

    private final Activity activity;
    private long backKeyPressedTime = 0;
    private Toast toast;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        // The comparison is strict. A first press at 10000 ms stores 10000. A press at 11500 or at
        // exactly 12000 finishes the activity. A press at 12500 shows the toast again.
        if (System.currentTimeMillis() > backKeyPressedTime + INTERVAL) {
            backKeyPressedTime = System.currentTimeMillis();
            toast = Toast.makeText(activity, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        activity.finish();
    }
}
