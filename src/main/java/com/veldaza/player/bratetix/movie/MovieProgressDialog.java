/*
 * Shows a title-less dialog on a transparent window whose only content is a ProgressBar spinner;
 * show builds one, applies the cancel flag and listener, displays it and returns it so the caller
 * can dismiss it later.
 */
package com.veldaza.player.bratetix.movie;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A bare spinner over the screen while the player loads or shuts down (Player, MovieActivity).
 */
public class MovieProgressDialog extends Dialog {

    public MovieProgressDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the platform throws, so the
        // constructor keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
    }

    public static MovieProgressDialog show(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        MovieProgressDialog dialog = new MovieProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
