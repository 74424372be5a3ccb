package kr.co.belnovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMDelivery;
import com.google.android.gcm.GCMRegistrar;
import com.talnoria.gcm.OpenURLActivity;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.GCMIntentService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import stubs.pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class GCMBelnoVexManagerTest {
    private static final String APP_KEY = "newbizpen-local";
    /** One server for the JVM: GCMConstants builds its URLs from the property when it loads. */
    private static final PushServer server;

    static {
        try {
            server = PushServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.addApp(APP_KEY, "newbizpen-local-secret", "NewBizPen");
        System.setProperty("belnovex.server", server.url());
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private GCMBelnoVexManager manager;

    @Before
    public void setUp() throws Exception {
        // The SDK's device file on external storage outlives the test's app.
        java.lang.reflect.Field file = SPUtility.class.getDeclaredField("strFilePath");
        file.setAccessible(true);
        new File((String) file.get(null)).delete();
        setUpSingletons();
    }

    /** The SDK's singletons keep the first test's context and preferences. */
    private void setUpSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{GCMBelnoVexManager.class, SPUtility.class}) {
            java.lang.reflect.Field singleton = type.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        manager = GCMBelnoVexManager.getInstance(app);
    }

    @After
    public void tearDown() {
        server.setDelivery(null);
        TimeZone.setDefault(zone);
    }

    @Test
    public void registerStoresTheDeviceAndTheSameTokenAgainGives504() {
        Answer first = new Answer();
        manager.setDevice(first);
        assertEquals("200", await(first).code);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(GCMRegistrar.getRegistrationId(app), prefs.getString("TOKEN", null));
        assertEquals(APP_KEY, prefs.getString("APPKEY", null));
        assertFalse(prefs.getString("IDX", "").isEmpty());

        Answer again = new Answer();
        manager.setDevice(again);
        assertTrue(again.error);
        assertEquals("504", again.code);
    }

    @Test
    public void aReinstalledAppGetsItsServerDeviceBackThroughTheDeviceFile() throws Exception {
        register();
        String msgTag = server.sendPush(APP_KEY, "before", "kept", "", "notice", null);
        String oldToken = GCMRegistrar.getRegistrationId(app);
        // Reinstall: app data and the GCM id are gone, external storage stays.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().clear().commit();
        setUpSingletons();

        register();
        assertFalse(oldToken.equals(GCMRegistrar.getRegistrationId(app)));
        assertEquals(msgTag, inbox().getJSONObject(0).getString("msgTag"));
    }

    @Test
    public void pushOffThenOn() {
        register();
        Answer off = new Answer();
        manager.setPushAlive(false, off);
        assertEquals("200", await(off).code);
        assertEquals("D", deviceInfo().optString("activity"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ENABLE", true));
        server.sendPush(APP_KEY, "off", "not for this device", "", "notice", null);
        assertEquals(0, inbox().length());

        Answer on = new Answer();
        manager.setPushAlive(true, on);
        assertEquals("200", await(on).code);
        assertEquals("A", deviceInfo().optString("activity"));
        Answer same = new Answer();
        manager.setPushAlive(true, same);
        assertTrue(same.error);
        assertEquals("201", same.code);
    }

    @Test
    public void inboxListPagesAndContent() throws Exception {
        register();
        String older = server.sendPush(APP_KEY, "first", "hello", "http://127.0.0.1:1/a", "notice", null);
        String newer = server.sendPush(APP_KEY, "second", "world", "http://127.0.0.1:1/b", "notice", null);

        JSONArray list = inbox();
        assertEquals(2, list.length());
        assertEquals(newer, list.getJSONObject(0).getString("msgTag"));
        assertEquals("N", list.getJSONObject(0).getString("opened"));

        Answer page = new Answer();
        manager.getPushListPage(2, 1, page);
        JSONArray second = (JSONArray) await(page).data;
        assertEquals(1, second.length());
        assertEquals(older, second.getJSONObject(0).getString("msgTag"));
        assertEquals(Integer.valueOf(2), page.pages);

        Answer content = new Answer();
        manager.getPushContent(older, "notice", content);
        JSONObject data = (JSONObject) await(content).data;
        assertEquals("hello", data.getString("content"));
        assertEquals("http://127.0.0.1:1/a", data.getString("link"));
    }

    @Test
    public void deliveredPushShowsANotificationThatOpensTheLinkAndIsRecordedAsOpened() throws Exception {
        register();
        String link = "http://127.0.0.1:1/event";
        Notification notification = deliver(link, null);
        assertEquals("line 1\nline 2", shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OpenURLActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(link, tap.getStringExtra("url"));

        ActivityController<OpenURLActivity> opened = Robolectric.buildActivity(OpenURLActivity.class, tap).create();
        long end = System.currentTimeMillis() + 10000;
        while (!opened.get().isFinishing()) {
            assertTrue("not opened", System.currentTimeMillis() < end);
            idleBriefly();
        }
        Intent view = shadowOf(opened.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        JSONObject item = inbox().getJSONObject(0);
        assertEquals(tap.getStringExtra("message_tag"), item.getString("msgTag"));
        assertEquals("Y", item.getString("opened"));
    }

    @Test
    public void aPushWithAnImageShowsItAsABigPictureAlsoFetchedThroughTheServer() throws Exception {
        register();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        Bitmap picture = shadowOf(deliver("", png.toByteArray())).getBigPicture();
        assertNotNull(picture);
        assertEquals(3, picture.getWidth());
        assertEquals(2, picture.getHeight());

        Answer fetched = new Answer();
        manager.getAttatchedImage(inbox().getJSONObject(0).getString("imgUrl"), fetched);
        assertEquals(2, ((Bitmap) await(fetched).data).getHeight());
    }

    @Test
    public void appInfoAndReportCountTheAppsDevicesPushesAndOpens() throws Exception {
        JSONObject info = app(false);
        JSONObject report = app(true);
        register();
        String msgTag = server.sendPush(APP_KEY, "report", "counted", "", "notice", null);
        Answer opened = new Answer();
        manager.checkPush(msgTag, "notice", opened);
        await(opened);

        JSONObject infoNow = app(false);
        JSONObject reportNow = app(true);
        assertEquals("NewBizPen", infoNow.getString("name"));
        assertEquals(info.getInt("deviceCount") + 1, infoNow.getInt("deviceCount"));
        assertEquals(info.getInt("activeCount") + 1, infoNow.getInt("activeCount"));
        assertEquals(report.getInt("pushCount") + 1, reportNow.getInt("pushCount"));
        assertEquals(report.getInt("sendCount") + infoNow.getInt("activeCount"), reportNow.getInt("sendCount"));
        assertEquals(report.getInt("openCount") + 1, reportNow.getInt("openCount"));
    }

    @Test
    public void appStartIsReportedWhenTheAppIsBackOnTopAndStopWhenItsTaskIsGone() throws Exception {
        register();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The launcher is on top: the app has left.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf(am).setTasks(Collections.singletonList(launcher));
        manager.stopApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        // Local time is pinned to the afternoon (15 h), where a 12-hour stamp is not the 24-hour one.
        long utcHour = System.currentTimeMillis() / 3600000 % 24;
        TimeZone.setDefault(new SimpleTimeZone((int) (15 - utcHour) * 3600000, "afternoon"));
        manager.startApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long end = System.currentTimeMillis() + 10000;
        while (prefs.getString("gcm_stats_date", "").isEmpty()) {
            assertTrue("no openApp", System.currentTimeMillis() < end);
            idleBriefly();
        }
        long started = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                .parse(prefs.getString("gcm_stats_date", "")).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - started) < 60000);

        shadowOf(am).setTasks(Collections.singletonList(launcher));
        manager.stopApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        while (!prefs.getString("gcm_stats_date", "").isEmpty()) {
            assertTrue("no closeApp", System.currentTimeMillis() < end);
            idleBriefly();
        }
    }

    @Test
    public void deviceTagsAndMemberIdentity() throws Exception {
        register();
        for (String tag : new String[]{"math", "english"}) {
            Answer set = new Answer();
            manager.setTag(tag, set);
            await(set);
        }
        Answer removed = new Answer();
        manager.removeTag("math", removed);
        JSONArray tags = (JSONArray) await(removed).data;
        assertEquals(1, tags.length());
        assertEquals("english", tags.getJSONObject(0).getString("tag"));

        Answer identity = new Answer();
        manager.setIdentity("kim", identity);
        assertEquals("200", await(identity).code);
        assertEquals("kim", deviceInfo().optString("identity"));
        Answer same = new Answer();
        manager.setIdentity("kim", same);
        assertTrue(same.error);
        assertEquals("504", same.code);
    }

    @Test
    public void aNewTokenForOneAppKeepsTheOtherAppsEntryInTheDeviceFile() {
        SPUtility file = SPUtility.getInstance(app);
        file.createDirectory(app);
        file.setNode(app, "app-one", "1", "token-one");
        file.setNode(app, "app-two", "2", "token-two");
        file.setNode(app, "app-one", "1", "token-one-new");
        assertEquals("token-one-new", file.getFileValue(app, "app-one", "TOKEN", 4));
        assertEquals("2", file.getFileValue(app, "app-two", "IDX", 4));
        assertEquals("token-two", file.getFileValue(app, "app-two", "TOKEN", 4));
    }

    @Test
    public void noNetworkGivesTheNoNetworkError() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Answer answer = new Answer();
        manager.setDevice(answer);
        assertTrue(answer.error);
        assertEquals("", answer.code);
        assertEquals("인터넷이 연결되지 않았습니다.", answer.msg);
    }

    /** Sends a push with this link and image to the registered device and returns its notification. */
    private Notification deliver(String link, byte[] image) {
        server.setDelivery(new PushServer.Delivery() {
            @Override
            public void deliver(String token, Map<String, String> data) {
                GCMDelivery.deliver(app, token, data);
            }
        });
        server.sendPush(APP_KEY, "event", "line 1\nline 2", link, "notice", image);
        shadowOf(Looper.getMainLooper()).idle();

        Intent received = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.google.android.c2dm.intent.RECEIVE".equals(started.getAction())) received = started;
        }
        assertNotNull(received);
        Robolectric.buildService(GCMIntentService.class, received).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).getAllNotifications().isEmpty()) {
            assertTrue("no notification", System.currentTimeMillis() < end);
            idleBriefly();
        }
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** The app's info, or its report. */
    private JSONObject app(boolean report) {
        Answer answer = new Answer();
        if (report) {
            manager.getAppReport(answer);
        } else {
            manager.getAppInfo(answer);
        }
        return (JSONObject) await(answer).data;
    }

    private void register() {
        Answer answer = new Answer();
        manager.setDevice(answer);
        assertEquals("200", await(answer).code);
    }

    private JSONObject deviceInfo() {
        Answer answer = new Answer();
        manager.getDeviceInfo(answer);
        return (JSONObject) await(answer).data;
    }

    private JSONArray inbox() {
        Answer answer = new Answer();
        manager.getPushList(answer);
        return (JSONArray) await(answer).data;
    }

    private static Answer await(Answer answer) {
        long end = System.currentTimeMillis() + 10000;
        while (!answer.done) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            idleBriefly();
        }
        return answer;
    }

    private static void idleBriefly() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Records the one answer of an SDK call. */
    private static class Answer implements NetworkUtility.NetworkDataListener, NetworkUtility.NetworkObjectListener,
            NetworkUtility.NetworkArrayListener, NetworkUtility.NetworkObjectContentListener, NetworkUtility.NetworkBitmapListener {
        boolean done;
        boolean error;
        String code;
        String msg;
        Object data;
        Integer pages;

        private void set(String code, String msg, Object data, Integer pages) {
            this.code = code;
            this.msg = msg;
            this.data = data;
            this.pages = pages;
            done = true;
        }

        @Override
        public void onComplete(String code, String msg, ArrayList<?> data, Integer count, Integer total) {
            set(code, msg, data, total);
        }

        @Override
        public void onComplete(String code, String msg, JSONObject data, Integer totalCount, Integer totalPage) {
            set(code, msg, data, totalPage);
        }

        @Override
        public void onComplete(String code, String msg, JSONArray data, Integer totalCount, Integer totalPage) {
            set(code, msg, data, totalPage);
        }

        @Override
        public void onComplete(String code, String msg, JSONObject data) {
            set(code, msg, data, null);
        }

        @Override
        public void onComplete(String code, String msg, Bitmap data) {
            set(code, msg, data, null);
        }

        @Override
        public void onError(String code, String msg) {
            error = true;
            set(code, msg, null, null);
        }

        @Override
        public void onCancel() {
        }
    }
}
