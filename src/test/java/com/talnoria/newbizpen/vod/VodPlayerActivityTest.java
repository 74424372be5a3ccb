/*
 * Tests what the lecture video screen and the lecture list decide before anything plays, building
 * each activity directly with Robolectric against a signed-in TestServer session. Before each
 * test, signedInBehindLicenceCheck signs in, starts the player behind TestPlayer's licence check
 * on a bare activity and marks the player loaded. open builds screens with intent extras and
 * records their controllers in screens, so finish can pause, stop and destroy them and then
 * destroy any ready Player. network fakes the active connection type, dialog returns the latest
 * alert only while it shows, and playedToken reads the MovieActivity intent that a successful
 * start leaves.
 */
package com.talnoria.newbizpen.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talnoria.api.net.TestServer;
import com.talnoria.newbizpen.Define;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.vod.list.VodAllListActivity;
import com.veldaza.player.bratetix.Player;
import com.veldaza.player.bratetix.TestPlayer;
import com.veldaza.player.bratetix.movie.MovieActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a lecture video's screen and the lecture list decide before anything plays: the mobile-data
 * warning and the server's refusals. Playback begins behind the licence check (TestPlayer).
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    @Before
    public void signedInBehindLicenceCheck() throws Exception {
        TestServer.signIn(app, "kim", "pw 1");
        TestPlayer.startBehindLicenceCheck(Robolectric.buildActivity(Activity.class).setup().get());
        Define.BRATETIX_PLAYER_LOAD = 1;
    }

    @After
    public void finish() {
        for (ActivityController<? extends Activity> screen : screens)
            screen.pause().stop().destroy();
        if (Player.isReady())
            Player.getInstance().destroy(true);
    }

    /**
     * Every screen gets textbook 1001 plus one extra; keeping the controller lets finish take the
     * screen through its shutdown order.
     */
    private <T extends Activity> T open(Class<T> type, String key, String value) throws Exception {
        Intent intent = new Intent(app, type).putExtra("VOD_TXBK_NO", "1001").putExtra(key, value);
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The lecture's screen once the server answered: it closed, or it shows a dialog. */
    private VodPlayerActivity video(String video) throws Exception {
        final VodPlayerActivity activity = open(VodPlayerActivity.class, "VOD_VDEO_IDEX_DETL_NO", video);
        // The server's answer either starts playback and finishes the screen or shows a dialog, so
        // the wait ends on whichever happens first.
        TestPlayer.waitFor(() -> activity.isFinishing() || dialog() != null);
        return activity;
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed alert stays the latest one, so isShowing filters it out; null means no alert
        // is on screen.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void press(int button) {
        // dialog() returns null when no alert shows, so press then throws NullPointerException;
        // idling the main looper runs the click's queued effects.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected, available network of the given type with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private String playedToken() {
        // Takes the intent off the queue, so a second call sees the next start.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("EXTRA_STRING_TOKEN_URL");
    }

    @Test
    public void onWifiOrWithTheWarningTurnedOffTheLecturePlaysWithoutTheWarning() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi there is no warning: the screen starts playback and finishes at once.
        assertTrue(video("7001").isFinishing());
        assertTrue(playedToken().contains("/media/"));

        network(ConnectivityManager.TYPE_MOBILE);
        // With the warning preference off, mobile data plays without the warning too.
        SharedPreferenceHelper.saveBoolean(app, "PREF_SETTING_3G_LTE_POPUP_NOTI", false);
        assertTrue(video("7002").isFinishing());
        assertTrue(playedToken().contains("/media/"));
    }

    @Test
    public void cancelOnTheMobileDataWarningClosesWithoutPlaying() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        VodPlayerActivity activity = video("7001");
        // On this warning the positive button cancels: the screen closes and nothing is started.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusalsOfTheServerShowItsMessageAndOkCloses() throws Exception {
        VodPlayerActivity activity = video("7999");
        // Video 7999 is refused, and the dialog shows the server's own message.
        assertEquals("영상이 없습니다.", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // An index of the textbook with no lectures.
        final VodAllListActivity list = open(VodAllListActivity.class, "VOD_TXBK_IDEX_NO", "12");
        TestPlayer.waitFor(() -> dialog() != null && list.getString(R.string.no_vod_index_data_msg)
                .equals(String.valueOf(shadowOf(dialog()).getMessage())));
        // The negative button is OK on the refusal dialog and closes the list.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(list.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backWhileTheServerIsAskedLeavesNoDialogBehind() throws Exception {
        // The play request is held, so the screen is backed out and destroyed while its request is
        // still pending.
        TestServer.holdNext("/api/lecture/select_video_index_play");
        Intent intent = new Intent(app, VodPlayerActivity.class).putExtra("VOD_TXBK_NO", "1001")
                .putExtra("VOD_VDEO_IDEX_DETL_NO", "7999");
        ActivityController<VodPlayerActivity> screen = Robolectric.buildActivity(VodPlayerActivity.class, intent).setup();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        TestServer.release();
        // The half-second of real time lets the released answer arrive before the looper idles, so
        // a dialog raised late would be caught by the assert.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
