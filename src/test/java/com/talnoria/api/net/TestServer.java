package com.talnoria.api.net;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The replacement of the app's server (stubs/api-server), one per JVM for every test class:
 * APIConstants reads newbizpen.server once and RestfulAdapter is a singleton. The server is loaded
 * by the system class loader, outside Robolectric's sandbox, so its state and its SQLite driver are
 * shared by all sandboxes.
 */
public final class TestServer {
    private TestServer() {
    }

    private static Object call(String method, Class<?>[] types, Object... args) {
        try {
            Class<?> server = ClassLoader.getSystemClassLoader().loadClass("com.talnoria.apiserver.ApiServer");
            Method m = server.getMethod(method, types);
            return m.invoke(null, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server if needed, points newbizpen.server at it and returns its URL. */
    public static synchronized String start() {
        String url = (String) call("startShared", new Class<?>[0]);
        System.setProperty("newbizpen.server", url);
        return url;
    }

    /** The textbook DB file the server offers for txbk_no (pen library tables Info, BookData, TextData, Type). */
    public static String textbookDbPath(String txbk_no) {
        start();
        return (String) call("textbookDbPath", new Class<?>[]{String.class}, txbk_no);
    }

    /** The files folder, served under SERVER/files/: a file put at dict/data.zip is served as /files/dict/data.zip. */
    public static File filesDir() {
        start();
        return (File) call("filesDir", new Class<?>[0]);
    }

    /** The next count requests get this HTTP status. */
    public static void failNext(int count, int status) {
        call("failNext", new Class<?>[]{int.class, int.class}, count, status);
    }

    /** The next request whose path starts with prefix waits until release() (at most 10 s). */
    public static void holdNext(String prefix) {
        call("holdNext", new Class<?>[]{String.class}, prefix);
    }

    /** Lets a held request go on. */
    public static void release() {
        call("release", new Class<?>[0]);
    }

    /** The server forgets what earlier tests left: each test starts from stubs/api-server/data. */
    public static void reset() {
        call("reset", new Class<?>[0]);
    }

    /** A fresh RestfulAdapter for this test's context (the adapter keeps the first context it gets). */
    public static net_Interface api(Context context) {
        start();
        try {
            Field api = RestfulAdapter.class.getDeclaredField("Interface");
            api.setAccessible(true);
            api.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return RestfulAdapter.getInstance(context);
    }

    /** Logs in through the API and stores id and token as LoginActivity does; returns the adapter. */
    public static net_Interface signIn(Context context, String id, String password) throws Exception {
        net_Interface api = api(context);
        JsonObject reply = api.login(id, password).execute().body();
        String token = reply.getAsJsonObject("data").getAsJsonObject("member_data").get("token").getAsString();
        SharedPreferenceHelper.saveString(context, SharedPreferenceHelper.LOGIN_USER_ID, id);
        SharedPreferenceHelper.saveString(context, SharedPreferenceHelper.AUTH_TOKEN, token);
        return api;
    }
}
