package com.veldaza.player.bratetix.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.sdk.media.util.ErrorCodes;
import com.google.gson.JsonObject;
import com.talnoria.api.net.TestServer;
import com.veldaza.player.bratetix.PlaySettings;
import com.veldaza.player.bratetix.Player;
import com.veldaza.player.bratetix.R;
import com.veldaza.player.bratetix.TestPlayer;
import com.veldaza.player.bratetix.controller.TimeBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A lecture of the replacement server played full screen: MovieActivity started with the intent
 * that Player.playStreaming builds (as PlayHelper calls it, with no title), behind the licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MovieActivity> movie;

    @After
    public void finish() {
        end(movie);
    }

    /** Ends the player screen, if it is still open, and the player. */
    public static void end(ActivityController<MovieActivity> movie) {
        if (movie != null && !movie.get().isDestroyed()) {
            movie.get().finish();
            movie.pause().stop().destroy();
        }
        if (Player.isReady())
            Player.getInstance().destroy(true);
    }

    /** The token URL the app's server hands out for a lecture video (select_video_index_play). */
    public static String tokenUrl(String video) throws Exception {
        JsonObject reply = TestServer.signIn(RuntimeEnvironment.getApplication(), "kim", "pw 1")
                .selectVideoIndexPlay("kim", "1001", video, "low", "1", "android", "1.0").execute().body();
        return reply.getAsJsonObject("data").getAsJsonObject("result").get("url").getAsString();
    }

    private MovieActivity play(String tokenUrl) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Player player = TestPlayer.startBehindLicenceCheck(host);
        player.playStreaming(host, tokenUrl, "", new PlaySettings().setUserId("kim"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        movie = Robolectric.buildActivity(MovieActivity.class, intent).setup();
        final MovieActivity activity = movie.get();
        TestPlayer.waitFor(() -> text(activity, R.id.title).length() > 0 || errorDialog() != null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog errorDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && String.valueOf(shadowOf(dialog).getTitle()).contains(": ") ? dialog : null;
    }

    /** Current and total time on the controller's time bar. */
    public static List<String> times(Activity activity) {
        ViewGroup timeBar = (ViewGroup) activity.findViewById(R.id.timebar);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < timeBar.getChildCount(); i++) {
            if (timeBar.getChildAt(i) instanceof TextView)
                texts.add(((TextView) timeBar.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** The current time the time bar shows, in seconds. */
    public static int current(Activity activity) {
        String[] mmss = times(activity).get(0).split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    /**
     * The time bar is updated every 500 ms, so two readings that many ms apart show positions
     * exactly the played time apart.
     */
    private static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void videoPlaysWithItsTitleAndDurationAndTheRateCanChange() throws Exception {
        MovieActivity activity = play(tokenUrl("7001"));
        assertEquals("Be verbs: am, is, are", text(activity, R.id.title));
        assertEquals("kim", text(activity, R.id.water_mark));
        assertEquals("05:00", times(activity).get(1));

        int start = current(activity);
        idleFor(3000);
        assertEquals(start + 3, current(activity));

        // The speed row (images 느리게 and 빠르게 around the rate) is on screen.
        Rect rateRow = new Rect();
        assertTrue(activity.findViewById(R.id.rate_layout).getGlobalVisibleRect(rateRow) && rateRow.top >= 0);
        assertEquals(R.drawable.player_btn_rate_down, shadowOf(((ImageView) activity.findViewById(R.id.btn_rate_down)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.player_btn_rate_up, shadowOf(((ImageView) activity.findViewById(R.id.btn_rate_up)).getDrawable()).getCreatedFromResId());
        assertEquals("1.0", text(activity, R.id.current_rate));
        activity.findViewById(R.id.btn_rate_up).performClick();
        assertEquals("1.1", text(activity, R.id.current_rate));
        idleFor(500);
        start = current(activity);
        idleFor(10000);
        assertEquals(start + 11, current(activity));
    }

    @Test
    public void playPauseAndSeekMoveThePositionAndBackReleasesThePlayer() throws Exception {
        MovieActivity activity = play(tokenUrl("7002"));
        idleFor(2000);
        activity.findViewById(R.id.btn_play_pause).performClick();
        idleFor(500);
        int paused = current(activity);
        idleFor(5000);
        assertEquals(paused, current(activity));

        activity.findViewById(R.id.btn_forward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paused + 10, current(activity));

        // The time bar's scrubber dragged to the bar's start seeks there.
        TimeBar timeBar = (TimeBar) activity.findViewById(R.id.timebar);
        drag(timeBar, timeBar.getScrubberX(), 0);
        assertEquals(0, current(activity));

        activity.findViewById(R.id.btn_play_pause).performClick();
        idleFor(500);
        int start = current(activity);
        idleFor(3000);
        assertEquals(start + 3, current(activity));

        // Back: MoviePlayer.onDestroy from finishActivity, then again from the finishing onPause.
        activity.onBackPressed();
        TestPlayer.waitFor(() -> activity.isFinishing());
        movie.pause().stop().destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(Player.isReady());
    }

    @Test
    public void comingBackToThePlayerTakesTheAudioFocusAgain() throws Exception {
        play(tokenUrl("7001"));
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        Object first = audio.getLastAudioFocusRequest();
        assertNotNull(first);
        movie.pause().stop().restart().resume();
        assertNotSame(first, audio.getLastAudioFocusRequest());
    }

    @Test
    public void contentWithPlayRateDisabledIgnoresARateChange() throws Exception {
        MovieActivity activity = play(tokenUrl("7003"));
        activity.findViewById(R.id.btn_rate_up).performClick();
        assertEquals("1.0", text(activity, R.id.current_rate));
        idleFor(500);
        int start = current(activity);
        idleFor(10000);
        assertEquals(start + 10, current(activity));
    }

    /** An hour-long lecture whose content is not seekable: times with hours; a drag of its time bar is ignored. */
    @Test
    public void anHourLongLectureThatIsNotSeekableIgnoresADragOfItsTimeBar() throws Exception {
        MovieActivity activity = play(tokenUrl("7101"));
        assertEquals("1:01:40", times(activity).get(1));

        TimeBar timeBar = (TimeBar) activity.findViewById(R.id.timebar);
        drag(timeBar, timeBar.getScrubberX(), timeBar.getWidth() - 1);
        idleFor(500);
        assertTrue(times(activity).get(0), times(activity).get(0).matches("0:00:0[0-2]"));
    }

    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void refusedMediaTokenShowsTheSdkErrorMessage() throws Exception {
        String url = tokenUrl("7001");
        MovieActivity activity = play(url.substring(0, url.lastIndexOf('/') + 1) + "0000");

        AlertDialog dialog = errorDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(app.getString(R.string.error_code) + ": 404", shadowOf(dialog).getTitle().toString());
        assertEquals(ErrorCodes.getInstance(activity).getErrorString(404), shadowOf(dialog).getMessage().toString());
    }

    private static int seconds(String mmss) {
        String[] parts = mmss.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void bookmarkAddedDuringPlayIsListedSeeksBackAndIsRemoved() throws Exception {
        MovieActivity activity = play(tokenUrl("7002"));
        idleFor(5000);
        activity.findViewById(R.id.btn_bookmark).performClick();
        activity.findViewById(R.id.bookmark_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.bookmark_list_layer);
        assertEquals(1, rows.getChildCount());
        int mark = seconds(((TextView) rows.getChildAt(0)).getText().toString());
        assertTrue(mark >= 5);

        idleFor(6000);
        rows.getChildAt(0).performClick();
        assertEquals(mark, current(activity));

        activity.findViewById(R.id.bookmark_delete).performClick();
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getChildCount());
    }

    /** A capture tool starts during play; the checks run every 30 s. Returns the paused player. */
    private MovieActivity captureToolFoundDuringPlay(String tool) throws Exception {
        MovieActivity activity = play(tokenUrl("7001"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>(am.getRunningAppProcesses());
        processes.add(new ActivityManager.RunningAppProcessInfo(tool, 4242, null));
        shadowOf(am).setProcesses(processes);
        idleFor(30000);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.security_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.stop_for_capture_tool), shadowOf(dialog).getMessage().toString());
        int paused = current(activity);
        idleFor(3000);
        assertEquals(paused, current(activity));
        return activity;
    }

    @Test
    public void captureToolFoundDuringPlayPausesItAndOkClosesThePlayer() throws Exception {
        MovieActivity activity = captureToolFoundDuringPlay("com.rsupport.mvagent");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The screen recorder only the player's own check lists. */
    @Test
    public void screenRecorderFoundByThePlayersCheckPausesIt() throws Exception {
        captureToolFoundDuringPlay("com.sonymobile.screenrecording");
    }

    /** ST-PAD3's own button (scan code 195) pressed shortly: pause, again: play; its screen is not secured. */
    @Test
    public void stPad3HardwareButtonPausesAndPlays() throws Exception {
        ShadowBuild.setModel("ST-PAD3");
        MovieActivity activity = play(tokenUrl("7001"));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        pressHardwareButton(activity);
        idleFor(500);
        int paused = current(activity);
        idleFor(3000);
        assertEquals(paused, current(activity));

        pressHardwareButton(activity);
        idleFor(500);
        int start = current(activity);
        assertTrue(start <= paused + 1);
        idleFor(3000);
        assertEquals(start + 3, current(activity));
    }

    private static void pressHardwareButton(MovieActivity activity) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 0, 195));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_UNKNOWN, 0, 0, 0, 195));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Without the Player the screen shows the library error; a volume key is left to the system. */
    @Test
    public void volumeKeyOnTheLibraryErrorScreenIsLeftToTheSystem() {
        movie = Robolectric.buildActivity(MovieActivity.class).setup();
        movie.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(movie.get().isFinishing());
    }
}
