package com.bratetix.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bratetix.nativestub.ShadowBratetixStorage;
import com.bratetix.sdk.media.content.BratetixBookmark;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.util.Utils;
import com.google.gson.JsonObject;
import com.talnoria.api.net.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The video SDK as com.veldaza.player.bratetix.Player and the player screen call it: BratetixStorage
 * set up as Player.init/selectStorage does, a lecture's token URL from the app's server
 * (select_video_index_play, as VodPlayerActivity asks for it), played through MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class BratetixSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();
    private final List<JSONObject> reports = new ArrayList<JSONObject>();
    private BratetixStorage storage;
    private MediaPlayer player;

    @After
    public void finish() {
        if (player != null)
            player.release();
        if (storage != null)
            storage.finish();
    }

    /** Player.init then selectStorage; returns the error the device listener reports, 0 when none. */
    private int setUpStorage(boolean behindLicenceCheck) throws Exception {
        storage = BratetixStorage.getInstance(app);
        storage.finish();
        storage.initialize("YOUR_BRATETIX_SDK_KEY", "2020/12/31", app.getPackageName());
        if (behindLicenceCheck)
            ShadowBratetixStorage.beginBehindLicenceCheck(storage);
        storage.setNetworkTimeout(10, 2);

        final AtomicInteger error = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);
        storage.setDeviceASync(app.getFilesDir().getPath(), Utils.createUUIDSHA1(app), Utils.createUUIDMD5(app),
                Utils.isTablet(app), new BratetixStorage.OnBratetixStorageDeviceListener() {
                    public void onDeviceSettingStart() {
                    }

                    public void onDeviceSettingEnd() {
                        done.countDown();
                    }

                    public void onDeviceSettingError(int e) {
                        error.set(e);
                        done.countDown();
                    }
                });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return error.get();
    }

    /** The token URL the app's server hands out for a lecture video. */
    private String tokenUrl(String video) throws Exception {
        JsonObject reply = TestServer.signIn(app, "kim", "pw 1")
                .selectVideoIndexPlay("kim", "1001", video, "low", "1", "android", "1.0").execute().body();
        return reply.getAsJsonObject("data").getAsJsonObject("result").get("url").getAsString();
    }

    /** A MediaPlayer on the token, prepared (or failed) as the player screen starts it. */
    private void prepare(String tokenUrl) throws Exception {
        player = new MediaPlayer(app, storage, 0, MediaPlayerBase.RENDER_MODE.RENDER_2_MULTIPLE);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                events.add("prepared");
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                events.add("error " + extra);
                return true;
            }
        });
        player.setBratetixPlayerLMSListener(new BratetixPlayerLMSListener() {
            public void onLMS(String json, String mediaContentKey) {
                try {
                    reports.add(new JSONObject(json));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        player.setBratetixPlayerBookmarkListener(new BratetixPlayerBookmarkListener() {
            public void onBookmark(List<BratetixBookmark> bookmarks, boolean synced) {
                StringBuilder times = new StringBuilder("bookmarks");
                for (BratetixBookmark bookmark : bookmarks)
                    times.append(' ').append(bookmark.getTime());
                events.add(times.toString());
            }

            public void onGetBookmarkError(int error) {
                events.add("bookmark error " + error);
            }

            public void onBookmarkUpdated(int position, boolean synced) {
                events.add("bookmark added " + position);
            }

            public void onBookmarkDeleted(int position, boolean synced) {
                events.add("bookmark deleted " + position);
            }
        });
        player.setDataSourceByUrl(tokenUrl);
        player.prepareAsync();
        events.clear();
        for (int i = 0; i < 200 && !prepareEnded(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The player reports the bookmarks last when it is prepared. */
    private boolean prepareEnded() {
        for (String event : events) {
            if (event.startsWith("error") || event.startsWith("bookmarks"))
                return true;
        }
        return false;
    }

    @Test
    public void appKeyWithPastExpiryIsRefusedAndDeviceSettingReportsIt() throws Exception {
        assertEquals(-1000, setUpStorage(false));
        assertEquals(0, storage.getNativeInstance());
        assertFalse(storage.isReady());
    }

    @Test
    public void mediaInfoOfTokenListsTheServersLecture() throws Exception {
        assertEquals(0, setUpStorage(true));
        prepare(tokenUrl("7001"));

        assertEquals("[prepared, bookmarks]", events.toString());
        BratetixContent content = new BratetixContent();
        assertTrue(player.getBratetixContent(content));
        assertEquals("Be verbs: am, is, are", content.getSynopsis());
        assertTrue(content.getMediaUrl().endsWith("/files/media/7001.mp4"));
        assertTrue(content.getHasWaterMark());
        assertEquals(300000, player.getDuration());
    }

    @Test
    public void unknownTokenReportsTheServersErrorCode() throws Exception {
        assertEquals(0, setUpStorage(true));
        String url = tokenUrl("7001");
        prepare(url.substring(0, url.lastIndexOf('/') + 1) + "0000");

        assertEquals("[error 404]", events.toString());
    }

    @Test
    public void playingMovesThePositionAndSendsProgressReports() throws Exception {
        assertEquals(0, setUpStorage(true));
        prepare(tokenUrl("7002"));
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));

        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 40000 && player.getCurrentPosition() < 41000);
        assertEquals(1, reports.size());
        assertEquals("progress", reports.get(0).getString("event"));
        assertEquals(30, reports.get(0).getInt("position"));

        player.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pause", reports.get(1).getString("event"));
        assertEquals(40, reports.get(1).getInt("position"));
        assertEquals(320, reports.get(1).getInt("duration"));
    }

    @Test
    public void bookmarkAddedInAPlayIsListedWhenTheLectureIsPlayedAgain() throws Exception {
        assertEquals(0, setUpStorage(true));
        String url = tokenUrl("7003");
        prepare(url);
        player.updateBratetixBookmark(65500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bookmark added 65", events.get(events.size() - 1));
        player.release();

        prepare(url);
        assertEquals("[prepared, bookmarks 65]", events.toString());
    }

    @Test
    public void cacheGrowsWithAPlayAndClearCacheEmptiesIt() throws Exception {
        assertEquals(0, setUpStorage(true));
        assertEquals(0, storage.getUsedSize(BratetixStorage.TYPE_CACHE));

        prepare(tokenUrl("7001"));
        assertTrue(storage.getUsedSize(BratetixStorage.TYPE_CACHE) > 0);

        storage.clearCache();
        assertEquals(0, storage.getUsedSize(BratetixStorage.TYPE_CACHE));
    }
}
