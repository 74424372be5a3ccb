/*
 * These tests cover the settings screens. The first goes through the main screen's drawer and
 * checks that the ad-push and keep-screen toggles store their value only after their confirmation
 * dialog is answered. The second opens the player settings with a player already started and
 * checks the rate limits, quality choice, codec and background toggles, and cache deletion.
 * Screens opened directly with open() are tracked and shut down in end() before AppStart is
 * released and any ready Player is destroyed.
 */
package com.talnoria.newbizpen.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratetix.sdk.media.util.Utils;
import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.veldaza.player.bratetix.Player;
import com.veldaza.player.bratetix.TestPlayer;
import com.veldaza.player.bratetix.util.ExternalStorageHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppStart start = new AppStart();
    /**
     * Holds controllers made by open(), so end() can shut those screens down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void end() {
        // Each screen is paused, stopped and destroyed in the order it was opened, before the app
        // start is ended.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        start.end();
        // The player is a process-wide singleton, and it is only destroyed when a test brought it
        // up.
        if (Player.isReady()) {
            Player.getInstance().destroy(true);
        }
    }

    private <T extends Activity> T open(Class<T> type) {
        // setup() takes the activity through create, start and resume to a visible state, so its
        // views are ready on return.
        ActivityController<T> screen = Robolectric.buildActivity(type, new Intent(start.app, type)).setup();
        screens.add(screen);
        return screen.get();
    }

    private String dialogText() {
        // The texts of every view in the dialog are joined with spaces, so one contains check can
        // find a message anywhere in it.
        return String.join(" ", AppStart.texts(start.newDialog().getWindow().getDecorView()));
    }

    private boolean checked(Activity screen, int id) {
        return ((ToggleButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void adPushAndKeepScreenAreConfirmedAndStoredAndThePlayerRowOpensThePlayerSettings() throws Exception {
        start.print = false;
        MainActivity main = (MainActivity) start.toMain();
        shadowOf(start.app).clearNextStartedActivities();
        main.onListClick(2); // the drawer's "설정" row (MainActivityTest taps it)
        Activity settings = start.next();
        assertTrue(checked(settings, R.id.toggleAdPushAgree)); // agreed on the first start

        // Tapping the on toggle opens a notice, and the preference reads false once it is closed.
        start.tap(settings, R.id.toggleAdPushAgree);
        assertTrue(dialogText().contains("광고성 알림 수신을 거부하셨습니다."));
        start.answer(Dialog.BUTTON_NEUTRAL);
        assertFalse(SharedPreferenceHelper.getADPushAgreement(start.app));

        // The keep-screen toggle goes through three rounds. The first is cancelled, so nothing is
        // stored and the toggle stays off. The second is confirmed, so it is stored on. The third
        // turns it off behind a notice.
        start.tap(settings, R.id.toggleKeepScreen);
        assertTrue(dialogText().contains("학습 중 화면이 꺼지지 않도록 유지합니다."));
        start.answer(Dialog.BUTTON_NEUTRAL); // cancel
        assertFalse(SharedPreferenceHelper.getKeepScreenOn(start.app));
        assertFalse(checked(settings, R.id.toggleKeepScreen));
        start.tap(settings, R.id.toggleKeepScreen);
        start.answer(Dialog.BUTTON_POSITIVE);
        assertTrue(SharedPreferenceHelper.getKeepScreenOn(start.app));
        assertTrue(checked(settings, R.id.toggleKeepScreen));
        start.tap(settings, R.id.toggleKeepScreen);
        assertTrue(dialogText().contains("화면 켜짐 유지를 해제했습니다."));
        start.answer(Dialog.BUTTON_NEUTRAL);
        assertFalse(SharedPreferenceHelper.getKeepScreenOn(start.app));

        start.tap(settings, R.id.layoutPlayer);
        Activity player = start.next();
        assertEquals(PlayerSettingActivity.class, player.getClass());
        // The device line shows the UUID that Utils derives from the app.
        assertEquals(Utils.createUUIDSHA1(start.app), ((TextView) player.findViewById(R.id.deviceTextView)).getText().toString());
        // The player's licence check refused it on the main screen: there is no cache to size.
        assertEquals("", ((TextView) player.findViewById(R.id.cacheTextView)).getText().toString());
    }

    @Test
    public void playerSettingsStepTheRateWithinItsBoundsAndKeepQualityCodecAndCache() throws Exception {
        start.print = false;
        // An activity is needed to start the player, and this settings screen serves as its host.
        Activity host = open(ADPushSettingActivity.class);
        TestPlayer.startBehindLicenceCheck(host);
        // A 3 * 1024 byte file in the cache is shown as "3.0K".
        File cache = new File(ExternalStorageHelper.getExternalStoragePath(host, false), "cache");
        try (FileOutputStream out = new FileOutputStream(new File(cache, "segment.ts"))) {
            out.write(new byte[3 * 1024]);
        }
        // This screen is opened after the file is written, so it reads the 3 KB size at start.
        Activity player = open(PlayerSettingActivity.class);
        TextView rate = player.findViewById(R.id.rateTextView);
        TextView size = player.findViewById(R.id.cacheTextView);
        assertEquals("1.0", rate.getText().toString());
        assertEquals("3.0K", size.getText().toString());

        // Rate steps are 0.1 with a floor of 0.5. Seven taps from 1.0 would reach 0.3, but the
        // rate stops at 0.5, and one plus then stores 0.6.
        for (int i = 0; i < 7; i++) {
            start.tap(player, R.id.rateMinusImageView);
        }
        assertEquals("0.5", rate.getText().toString());
        start.tap(player, R.id.ratePlusImageView);
        assertEquals(0.6f, SharedPreferenceHelper.loadFloat(start.app, SharedPreferenceHelper.PREF_SETTING_DEFAULT_PLAYING_RATE, 1), 0.001f);
        // Twenty plus taps from 0.6 would reach 2.6, but the rate is capped at 2.0, and that cap
        // is stored.
        for (int i = 0; i < 20; i++) {
            start.tap(player, R.id.ratePlusImageView);
        }
        assertEquals("2.0", rate.getText().toString());
        assertEquals(2.0f, SharedPreferenceHelper.loadFloat(start.app, SharedPreferenceHelper.PREF_SETTING_DEFAULT_PLAYING_RATE, 1), 0.001f);

        // The bold label marks the chosen quality. Tapping hd stores "high" and moves the bold to
        // it, and tapping high stores "medium".
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) player.findViewById(R.id.normalTextView)).getTypeface());
        start.tap(player, R.id.hdTextView);
        assertEquals("high", SharedPreferenceHelper.loadString(start.app, SharedPreferenceHelper.PREF_SETTING_PLAYER_QUALITY, ""));
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) player.findViewById(R.id.hdTextView)).getTypeface());
        assertEquals(Typeface.DEFAULT, ((TextView) player.findViewById(R.id.normalTextView)).getTypeface());
        start.tap(player, R.id.highTextView);
        assertEquals("medium", SharedPreferenceHelper.loadString(start.app, SharedPreferenceHelper.PREF_SETTING_PLAYER_QUALITY, ""));

        // The hardware codec starts on. The three taps flip it off, turn background play on, and
        // turn the mobile-network popup off.
        assertTrue(checked(player, R.id.toggleHadware));
        start.tap(player, R.id.toggleHadware);
        start.tap(player, R.id.toggleBackPlay);
        start.tap(player, R.id.toggle3g);
        assertFalse(SharedPreferenceHelper.loadBoolean(start.app, SharedPreferenceHelper.PREF_SETTING_IS_HWCODEC, true));
        assertTrue(SharedPreferenceHelper.loadBoolean(start.app, SharedPreferenceHelper.PREF_SETTING_USE_BACKGROUND_PLAY, false));
        assertFalse(SharedPreferenceHelper.loadBoolean(start.app, SharedPreferenceHelper.PREF_SETTING_3G_LTE_POPUP_NOTI, true));

        start.tap(player, R.id.cacheDeleteImageView);
        assertTrue(dialogText().contains("스트리밍 캐시를 삭제하시겠습니까?"));
        start.answer(Dialog.BUTTON_POSITIVE); // cancel keeps the cache
        // The size is unchanged, so that answer did not delete the cache.
        assertEquals("3.0K", size.getText().toString());
        start.tap(player, R.id.cacheDeleteImageView);
        start.answer(Dialog.BUTTON_NEGATIVE);
        // After deletion the size reads "0.0B" and the delete button is disabled.
        assertEquals("0.0B", size.getText().toString());
        assertFalse(player.findViewById(R.id.cacheDeleteImageView).isEnabled());
    }
}
