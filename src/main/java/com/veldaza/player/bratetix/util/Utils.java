/*
 * Shows short or long toasts built from the app's custom toast layout, and converts between pixel
 * and dp values. Both toast methods share one static Toast that is created on first use. Each call
 * then sets a new view and duration on that same toast and shows it again.
 */
package com.veldaza.player.bratetix.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldaza.player.bratetix.R;

public class Utils {
    private static Toast  mToast = null;

    public static void toast(Context context, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup parent = null;

        if(context instanceof Activity) {
            // When the Activity has a view with this id, inflate attaches the layout to it and
            // returns that view, so the cast and the text lookup act on it; otherwise the inflated
            // layout itself is returned.
            parent = (ViewGroup)((Activity)context).findViewById(R.id.relativelayout_toast);
        }

        RelativeLayout v = (RelativeLayout)inflater.inflate(R.layout.toast, parent);
        TextView tv_toast = (TextView)v.findViewById(R.id.textview_toast);
        tv_toast.setText(text);

        if(mToast == null) {
            // The toast is built with the first caller's context and then reused for all later
            // calls, by both methods.
            mToast = new Toast(context);
        }

        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(v);
        mToast.show();
    }

    public static void toastLong(Context context, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup parent = null;

        if(context instanceof Activity) {
            parent = (ViewGroup)((Activity)context).findViewById(R.id.relativelayout_toast);
        }

        RelativeLayout v = (RelativeLayout)inflater.inflate(R.layout.toast, parent);
        TextView tv_toast = (TextView)v.findViewById(R.id.textview_toast);
        tv_toast.setText(text);

        if(mToast == null) {
            mToast = new Toast(context);
        }

        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(v);
        mToast.show();
    }

    public static float convertPxToDp(Context context, float px) {
        // Example: 48 px at density 3.0 gives 16 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int convertDpToPx(Context context, int dp) {
        // Example: 16 dp at density 3.0 gives 48.0, and the int cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
