package com.veldaza.player.bratetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.content.BratetixContent;
import com.talnoria.api.net.TestServer;
import com.veldaza.player.bratetix.movie.MovieActivity;
import com.veldaza.player.bratetix.movie.MovieActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's download side as its caller uses it, behind the licence check: lectures of the
 * replacement server loaded and downloaded through BratetixStorage, listed, played offline with
 * Player.playDownload or Player.playDownloadList, and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();
    private ActivityController<MovieActivity> movie;
    private Activity host;

    @After
    public void finish() {
        MovieActivityTest.end(movie);
    }

    /** The player behind the licence check, its storage reporting download events into events. */
    private Player start() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        Player player = TestPlayer.startBehindLicenceCheck(host);
        player.getBratetixStorage().setOnBratetixStorageListener(new BratetixStorage.OnBratetixStorageListener() {
            public void onProgress(BratetixContent content) {
                String event = "progress " + content.getSynopsis();
                if (events.isEmpty() || !events.get(events.size() - 1).equals(event))
                    events.add(event);
            }

            public void onComplete(BratetixContent content) {
                events.add("complete " + content.getSynopsis());
            }

            public void onError(BratetixContent content, int error) {
                events.add("error " + content.getSynopsis() + " " + error);
            }
        });
        return player;
    }

    /** Loads a lecture and downloads it; its key. */
    private String download(BratetixStorage storage, String video) throws Exception {
        BratetixContent content = new BratetixContent();
        assertEquals(0, storage.load(MovieActivityTest.tokenUrl(video), content));
        assertEquals(0, storage.download(content.getMediaContentKey()));
        final int before = events.size();
        TestPlayer.waitFor(() -> events.size() > before && !events.get(events.size() - 1).startsWith("progress"));
        return content.getMediaContentKey();
    }

    /** The player screen of an intent that Player started, once it shows the total time. */
    private MovieActivity open(Intent intent, final String total) throws Exception {
        movie = Robolectric.buildActivity(MovieActivity.class, intent).setup();
        final MovieActivity activity = movie.get();
        TestPlayer.waitFor(() -> MovieActivityTest.times(activity).get(1).equals(total));
        assertEquals(total, MovieActivityTest.times(activity).get(1));
        return activity;
    }

    @Test
    public void lecturesDownloadAndPlayOfflineAndARemovedOneLeavesTheList() throws Exception {
        Player player = start();
        BratetixStorage storage = player.getBratetixStorage();
        String first = download(storage, "7001");
        String second = download(storage, "7002");
        assertEquals("[progress Be verbs: am, is, are, complete Be verbs: am, is, are, "
                + "progress Be verbs in questions, complete Be verbs in questions]", events.toString());

        List<BratetixContent> list = storage.getDownloadContentList();
        assertEquals(2, list.size());
        assertTrue(list.get(0).isCompleted() && list.get(1).isCompleted());
        assertEquals(300, list.get(0).getDuration());
        assertEquals(320, list.get(1).getDuration());
        assertEquals(list.get(0).getFileSize() + list.get(1).getFileSize(), storage.getUsedSize(BratetixStorage.TYPE_DOWNLOAD));

        player.playDownload(host, first, "Be verbs: am, is, are", new PlaySettings());
        MovieActivity activity = open(shadowOf(host).getNextStartedActivity(), "05:00");
        int start = MovieActivityTest.current(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(start + 3, MovieActivityTest.current(activity));

        assertEquals(0, storage.remove(second));
        assertEquals(1, storage.getDownloadContentList().size());
        assertTrue(storage.isDownloadedContent(first));
        assertFalse(storage.isDownloadedContent(second));
        assertEquals(list.get(0).getFileSize(), storage.getUsedSize(BratetixStorage.TYPE_DOWNLOAD));

        // The server doesn't have the file: the download ends with an error event.
        BratetixContent missing = new BratetixContent();
        assertEquals(0, storage.load(MovieActivityTest.tokenUrl("7003"), missing));
        TestServer.failNext(1, 404);
        assertEquals(0, storage.download(missing.getMediaContentKey()));
        TestPlayer.waitFor(() -> events.size() > 4);
        assertEquals("error Review of unit 1 -1004", events.get(4));
        assertFalse(storage.isDownloadedContent(missing.getMediaContentKey()));
    }

    /**
     * The settings the caller gave the list hold for the next lecture too: the user id in the
     * watermark, the controller hidden at the start, the bookmark button hidden after a lock.
     */
    @Test
    public void theNextLectureOfADownloadListKeepsTheCallersSettings() throws Exception {
        Player player = start();
        Player.getInstance(); // the caller's own reference, as MainActivity holds one
        ArrayList<PlayDownloadItem> items = new ArrayList<PlayDownloadItem>();
        items.add(new PlayDownloadItem(download(player.getBratetixStorage(), "7001"), "Be verbs: am, is, are", "N"));
        items.add(new PlayDownloadItem(download(player.getBratetixStorage(), "7002"), "Be verbs in questions", "N"));
        player.playDownloadList(host, items, 0, new PlaySettings().setUseControllerHidingWhenStart(true)
                .setUseBookmarkHiding(true).setUserId("kim"));
        MovieActivity first = open(shadowOf(host).getNextStartedActivity(), "05:00");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertTrue(first.isFinishing());
        movie.pause().stop().destroy();

        MovieActivity next = open(shadowOf(first).getNextStartedActivity(), "05:20");
        assertEquals("Be verbs in questions", ((TextView) next.findViewById(R.id.title)).getText().toString());
        assertEquals("kim", ((TextView) next.findViewById(R.id.water_mark)).getText().toString());
        assertEquals(View.INVISIBLE, next.findViewById(R.id.btn_play_pause).getVisibility());
        next.findViewById(R.id.btn_screen_lock).performClick();
        next.findViewById(R.id.btn_screen_lock).performClick();
        assertEquals(View.INVISIBLE, next.findViewById(R.id.btn_bookmark).getVisibility());
    }
}
