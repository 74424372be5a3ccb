package com.veldaza.player.bratetix.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The player's message dialog: a platform AlertDialog builder, so it also works in the plain
 * activities of the player (MovieActivity is not an AppCompat activity).
 */
public class AlertMessage extends AlertDialog.Builder {

    public AlertMessage(Context context) {
        super(context);
    }
}
