package com.talnoria.newbizpen.util.helper;

import android.app.Activity;

import com.veldaza.player.bratetix.PlaySettings;
import com.veldaza.player.bratetix.Player;
import com.veldaza.player.bratetix.PlayerUtils;

/**
 * Hands a lecture to the player with the user's player settings.
 */
public class PlayHelper {

    public static void bratetixPlayStreaming(Activity activity, Player player, String url, String title) {
        // The codec toggle is saved in its own preference file; the player reads the default one.
        PlayerUtils.saveHWCodecPref(activity, SharedPreferenceHelper.loadBoolean(activity, SharedPreferenceHelper.PREF_SETTING_IS_HWCODEC, true));

        PlaySettings settings = new PlaySettings()
                .setDefaultPlayingRate(SharedPreferenceHelper.loadFloat(activity, SharedPreferenceHelper.PREF_SETTING_DEFAULT_PLAYING_RATE, 1))
                .setUseBackgroundPlay(SharedPreferenceHelper.loadBoolean(activity, SharedPreferenceHelper.PREF_SETTING_USE_BACKGROUND_PLAY, false))
                .setUserId(SharedPreferenceHelper.loadString(activity, SharedPreferenceHelper.LOGIN_USER_ID, ""));

        player.playStreaming(activity, url, title, settings);
    }
}
