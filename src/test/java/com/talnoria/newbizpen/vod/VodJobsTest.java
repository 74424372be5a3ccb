/*
 * Runs the video features as a user reaches them under Robolectric, with the player SDK's licence
 * check left in force. penTap builds a pen-library event by reflection and hands it to the pen SDK
 * instance, which opens the lecture list or a single video. Tests that need playback first call
 * mainBehindLicenceCheck, which starts the player behind TestPlayer's licence check and sets
 * Define.BRATETIX_PLAYER_LOAD to 1; a refused start leaves it at 2. playFromPenTap then answers
 * the mobile-data warning and returns the player's MovieActivity. end tears down AppStart and
 * destroys any ready Player, so the player's shared instance does not carry into the next test.
 */
package com.talnoria.newbizpen.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.Define;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.newbizpen.setting.PlayerSettingActivity;
import com.talnoria.newbizpen.vod.list.VodAllListActivity;
import com.veldaza.player.bratetix.Player;
import com.veldaza.player.bratetix.TestPlayer;
import com.veldaza.player.bratetix.movie.MovieActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;

import kr.co.talrivo.confidencelibrary.ConfidenceDataReceiveEvent;
import kr.co.talrivo.confidencelibrary.TUConfidenceLib;

/**
 * The video jobs as a user runs them from the start: the player SDK's start on the main screen
 * (its licence check stays in force), the lecture list and a lecture video from a pen tap.
 */
@RunWith(RobolectricTestRunner.class)
public class VodJobsTest {
    private final AppStart start = new AppStart();

    @After
    public void end() {
        start.end();
        // Player.getInstance is shared by the whole process, so a ready player is destroyed after
        // each test.
        if (Player.isReady())
            Player.getInstance().destroy(true);
    }

    /** The pen library reports a tap on a textbook's video code (17 the list, 18 one video). */
    private void penTap(int type, String textbook, String content, String video) {
        TUConfidenceLib.SearchDataInfo info = new TUConfidenceLib.SearchDataInfo();
        info.TextBookCode = textbook;
        info.ContentCode = content;
        info.VODIndex = video;
        // callConstructor is given the parameter types explicitly, selecting the (int,
        // SearchDataInfo) constructor.
        ConfidenceDataReceiveEvent event = ReflectionHelpers.callConstructor(ConfidenceDataReceiveEvent.class,
                ClassParameter.from(int.class, type), ClassParameter.from(TUConfidenceLib.SearchDataInfo.class, info));
        // Clearing the queue first means any started intent found afterwards comes from this tap.
        shadowOf(start.app).clearNextStartedActivities();
        TUSdkInstance.getInstance(start.app).onDataReceiveEvent(event);
        start.idle(0);
    }

    private static String message(Dialog dialog) {
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    /** The rows of the lecture list once the server's answer is shown. */
    private List<String> rows(Activity list) throws Exception {
        View recycler = list.findViewById(R.id.recycler_view);
        // Polls at most 100 times, each time sleeping 50 ms of real time so the server's answer
        // can arrive and advancing the looper 100 ms. The result may still be empty if nothing
        // appeared.
        for (int i = 0; i < 100 && AppStart.texts(recycler).isEmpty(); i++) {
            Thread.sleep(50);
            start.idle(100);
        }
        return AppStart.texts(recycler);
    }

    @Test
    public void playerSdkStartOnTheMainScreenIsRefusedAndOffersRetryThenTheAppGoesOn() throws Exception {
        start.print = false;
        Activity main = start.logInToMain(AppStart.USER, AppStart.PASSWORD);

        // Logging in starts the SDK on the main screen, where the licence check refuses it; the
        // dialog carries the not-downloaded message and the load flag is 2.
        String refused = main.getString(R.string.pen_sdk_player_sdk_not_download);
        final Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(refused, message(first));
        assertEquals(2, Define.BRATETIX_PLAYER_LOAD);

        // Retry starts the SDK again with the same key and expiry: refused again, the same dialog.
        start.answer(Dialog.BUTTON_NEGATIVE);
        // The wait requires a dialog object other than the first that is also showing, so the
        // retry's new dialog is not confused with the dismissed one.
        TestPlayer.waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(refused, message(ShadowDialog.getLatestDialog()));
        assertEquals(2, Define.BRATETIX_PLAYER_LOAD);

        // Cancel goes on without the player: the main screen stays, the pen guide opens.
        start.answer(Dialog.BUTTON_POSITIVE);
        assertTrue(!main.isFinishing() && !Player.isReady());
        assertEquals("PenGuideActivity", start.next().getClass().getSimpleName());
    }

    @Test
    public void penTapOpensTheLectureListAndARowOpensItsVideoWhichEndsAtTheRefusedSdk() throws Exception {
        start.print = false;
        start.toMain();
        penTap(17, "1001", "10", "");
        Activity list = start.next();
        assertEquals(VodAllListActivity.class, list.getClass());

        List<String> rows = rows(list);
        // The texts are the textbook view, the index view and the visible rows, in screen order.
        // The third video is missing because it lies below the screen, so "Class 2 Review" comes
        // last.
        assertEquals(Arrays.asList("English Grammar Basics", "Unit 1 Be verbs", "Grammar lecture",
                "Class 1 Be verbs", "Be verbs: am, is, are", "강의 00:00:00", "교재 12",
                "Be verbs in questions", "강의 00:05:00", "교재 13",
                "Class 2 Review"),
                concat(AppStart.texts(list.findViewById(R.id.textbookTextView)),
                        AppStart.texts(list.findViewById(R.id.bookIndexTextView)), rows));
        // The lecture's header, two classes' headers and three videos; the last is below the screen.
        View recycler = list.findViewById(R.id.recycler_view);
        // The adapter holds six items: the lecture header, two class headers and three videos, one
        // more than the five rows the screen shows.
        assertEquals(6, ((RecyclerView) recycler).getAdapter().getItemCount());

        ((android.view.ViewGroup) recycler).getChildAt(3).performClick();
        start.idle(0);
        Activity video = start.next();
        assertEquals(VodPlayerActivity.class, video.getClass());
        assertEquals("1001", video.getIntent().getStringExtra("VOD_TXBK_NO"));
        assertEquals("7002", video.getIntent().getStringExtra("VOD_VDEO_IDEX_DETL_NO"));

        // The SDK's licence check refused the start on the main screen: no video, a toast.
        final String notReady = video.getString(R.string.pen_sdk_player_sdk_not_initialize);
        TestPlayer.waitFor(() -> notReady.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notReady, ShadowToast.getTextOfLatestToast());
        // After the refusal, no player activity may be started.
        assertEquals(null, shadowOf(start.app).getNextStartedActivity());

        // Home on the list: back to the main screen below it.
        video.finish();
        start.tap(list, R.id.homeButton);
        Intent home = shadowOf(start.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home intent must carry FLAG_ACTIVITY_CLEAR_TOP and the list must finish, so the main
        // screen below is returned to and no new one is stacked.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && list.isFinishing());
    }

    /** The main screen behind the player's licence check, going on as MainActivity.onReady(player) does. */
    private Activity mainBehindLicenceCheck() throws Exception {
        start.print = false;
        Activity main = start.toMain();
        TestPlayer.startBehindLicenceCheck(main);
        // 1 here, against the 2 left by a refused start.
        Define.BRATETIX_PLAYER_LOAD = 1;
        shadowOf(start.app).clearNextStartedActivities();
        return main;
    }

    private Activity open(Activity from, Class<? extends Activity> type) throws Exception {
        from.startActivity(new Intent(from, type));
        return start.next();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A pen tap on a video's code; the mobile-data warning is answered with OK. */
    private MovieActivity playFromPenTap(String video) throws Exception {
        // Type 18 with an empty content code opens a single video by its detail number.
        penTap(18, "1001", "", video);
        final Activity vod = start.next();
        final String title = vod.getString(R.string.settings_3g_lte_noti_title);
        // The warning appears only after the screen's own work, so the test waits until the latest
        // alert carries the warning's title.
        TestPlayer.waitFor(() -> title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(vod.getString(R.string.settings_3g_lte_noti_message_streaming), message(ShadowDialog.getLatestDialog()));
        // The negative button is OK here; the pen-tap screen finishes and hands playback to
        // MovieActivity.
        start.answer(Dialog.BUTTON_NEGATIVE);
        assertTrue(vod.isFinishing());
        final MovieActivity movie = (MovieActivity) start.next();
        // A non-empty title shows that the player screen has loaded the video.
        TestPlayer.waitFor(() -> text(movie, com.veldaza.player.bratetix.R.id.title).length() > 0);
        return movie;
    }

    @Test
    public void penTapPlaysTheLectureAfterTheMobileDataWarningAtThePlayerSettingsRate() throws Exception {
        Activity main = mainBehindLicenceCheck();
        Activity settings = open(main, PlayerSettingActivity.class);
        start.tap(settings, R.id.ratePlusImageView);
        start.tap(settings, R.id.ratePlusImageView);
        // Two taps of plus bring the saved rate to 1.2, which the player must then start at.
        assertEquals("1.2", text(settings, R.id.rateTextView));
        settings.finish();

        MovieActivity movie = playFromPenTap("7002");
        assertEquals("Be verbs in questions", text(movie, com.veldaza.player.bratetix.R.id.title));
        assertEquals("1.2", text(movie, com.veldaza.player.bratetix.R.id.current_rate));
    }

    @Test
    public void playerSettingsShowTheCacheAPlayFilledAndDeleteIt() throws Exception {
        Activity main = mainBehindLicenceCheck();
        // Playing 7001 and leaving with back fills the streaming cache that the settings screen
        // then reports.
        playFromPenTap("7001").onBackPressed();
        start.idle(0);

        Activity settings = open(main, PlayerSettingActivity.class);
        String used = text(settings, R.id.cacheTextView);
        // The size is a number with a unit letter, such as "1.5M", and must not be the empty
        // cache's "0.0B".
        assertTrue(used, used.matches("[0-9.]+[BKMG]") && !used.equals("0.0B"));
        start.tap(settings, R.id.cacheDeleteImageView);
        assertEquals(settings.getString(R.string.delete_message_streaming_cache), message(ShadowDialog.getLatestDialog()));
        // The negative button confirms deletion; the size then reads 0.0B and the delete button is
        // disabled.
        start.answer(Dialog.BUTTON_NEGATIVE);
        assertEquals("0.0B", text(settings, R.id.cacheTextView));
        assertFalse(settings.findViewById(R.id.cacheDeleteImageView).isEnabled());
    }

    @SafeVarargs
    private static List<String> concat(List<String>... lists) {
        List<String> all = new java.util.ArrayList<String>();
        for (List<String> list : lists)
            all.addAll(list);
        return all;
    }
}
