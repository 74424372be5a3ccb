package com.talnoria.apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's REST server (pen.example/api) and its storage and content hosts
 * (storage.example, the S3 buckets): a small working replacement on the JDK's HTTP server, bound
 * to 127.0.0.1. Start: see README (prints "API server: http://127.0.0.1:PORT"); tests start it once
 * per JVM with {@link #startShared()} through src/test/java/com/talnoria/api/net/TestServer, whose
 * textbookDbPath("1001") gives tests the path of a textbook DB (pen codes = the server's ids).
 *
 * Folders (relative to the project folder, the working directory of mvn and the tests):
 * - stubs/api-server/data/*.tsv: the fixture tables (users, textbooks, indexes, questions, vocabulary
 *   books, lectures), tab-separated text with a header line; answers live in memory per run.
 * - stubs/api-server/sql/*.sql: SQL text of the SQLite files built at start-up.
 * - The files folder {@link #filesDir()} = target/api-server/files (system property apiserver.files
 *   overrides), served as GET /files/PATH. At start-up it gets the generated files:
 *     textbook_db/TXBK_NO/TXBK_NO.db         textbook DB read by the pen library (sql/textbook_*.sql)
 *     vocadata/pen_data/TXBK_NO/VOCA_NO.db   vocabulary DB, table words (sql/voca_*.sql)
 *     textbook-images/TXBK_NO/cover.png, textbook/TXBK_NO/IDEX_NO/tree.png, content/TXBK_NO/*.png,
 *     media/VDEO_NO.mp4: plain placeholders (the videos: MP4 headers of ed_time - st_time seconds).
 *   Any other file put into it (e.g. the dictionary data zip) is served too; files checked in under
 *   stubs/api-server/files/ are served at the same path when the files folder has none.
 *   The storage host https://storage.example maps to SERVER/files, the content buckets (and the
 *   note detail's passage image host https://pen.example) to SERVER/files/content.
 * - /api/...: the endpoints of net_Interface (Api.java); /media/TOKEN: media info of a played video.
 */
public class ApiServer {
    public static final String FILES_PATH = "/files/";

    private static ApiServer shared;

    final HttpServer http;
    final File home;
    final File files;
    final Store store;
    final Api api;
    private int failCount;
    private int failStatus;
    private String holdPrefix;
    private CountDownLatch hold;

    public ApiServer(int port) throws Exception {
        home = new File("stubs/api-server");
        files = filesDir();
        store = new Store(new File(home, "data"));
        Generated.build(store, new File(home, "sql"), files);
        api = new Api(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    public static File filesDir() {
        return new File(System.getProperty("apiserver.files", "target/api-server/files"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** One server per JVM (APIConstants reads its property once); returns its URL. */
    public static synchronized String startShared() throws Exception {
        if (shared == null) {
            shared = new ApiServer(0);
        }
        return shared.url();
    }

    /** Path of the textbook DB the server offers for download, e.g. for pen tests. */
    public static String textbookDbPath(String txbk_no) {
        return new File(filesDir(), "textbook_db/" + txbk_no + "/" + txbk_no + ".db").getAbsolutePath();
    }

    /** Test switch: the next count requests get this HTTP status instead of an answer. */
    public static synchronized void failNext(int count, int status) {
        shared.failCount = count;
        shared.failStatus = status;
    }

    /**
     * Test switch: the next request whose path starts with prefix waits until {@link #release()}
     * (at most 10 s), as a slow download would; a client may cancel it meanwhile, and a failure
     * set meanwhile ({@link #failNext}) answers it.
     */
    public static synchronized void holdNext(String prefix) {
        shared.holdPrefix = prefix;
        shared.hold = new CountDownLatch(1);
    }

    public static synchronized void release() {
        if (shared.hold != null) {
            shared.hold.countDown();
        }
    }

    /** Test switch: back to the state of a fresh start (answers, agreements, notes; no failures, no hold). */
    public static synchronized void reset() {
        if (shared == null) {
            return;
        }
        release();
        shared.failCount = 0;
        shared.holdPrefix = null;
        shared.store.reset();
    }

    private synchronized CountDownLatch takeHold(String path) {
        if (holdPrefix == null || !path.startsWith(holdPrefix)) {
            return null;
        }
        holdPrefix = null;
        return hold;
    }

    private synchronized boolean takeFailure() {
        if (failCount <= 0) {
            return false;
        }
        failCount--;
        return true;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            CountDownLatch held = takeHold(path);
            if (held != null) {
                held.await(10, TimeUnit.SECONDS);
            }
            if (takeFailure()) {
                send(ex, failStatus, "text/plain", ("HTTP " + failStatus).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith(FILES_PATH)) {
                serveFile(ex, path.substring(FILES_PATH.length()));
            } else if (path.startsWith("/api/")) {
                Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
                JsonElement body = null;
                if ("POST".equals(ex.getRequestMethod())) {
                    String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.startsWith("application/json")) {
                        body = JsonParser.parseString(text);
                    } else {
                        params.putAll(parseQuery(text));
                    }
                }
                String name = path.substring("/api/".length());
                JsonObject reply;
                if (name.equals("login/login") || checkAuth(ex, params)) {
                    reply = api.call(name, params, body);
                } else {
                    reply = Api.fail("401", "로그인이 필요합니다.");
                }
                send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/")) {
                JsonObject info = api.mediaInfo(path.substring("/media/".length()));
                send(ex, 200, "application/json; charset=UTF-8", info.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=UTF-8",
                    Api.fail("500", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The client signs each request once a token is stored: login-id, timestamp (epoch seconds)
     * and request-hash = Base64(AES/CBC/PKCS5 of "timestamp|login-id", key = the token cut or
     * zero-padded to 16 bytes, zero iv). A user_id parameter must name the same user.
     */
    private boolean checkAuth(HttpExchange ex, Map<String, String> params) {
        String id = ex.getRequestHeaders().getFirst("login-id");
        String timestamp = ex.getRequestHeaders().getFirst("timestamp");
        String hash = ex.getRequestHeaders().getFirst("request-hash");
        String token = id == null ? null : store.tokenOf(id);
        if (token == null || timestamp == null || hash == null) {
            return false;
        }
        if (params.containsKey("user_id") && !id.equals(params.get("user_id"))) {
            return false;
        }
        return hash.equals(sign(timestamp + "|" + id, token));
    }

    static String sign(String value, String token) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(token.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                    new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private void serveFile(HttpExchange ex, String relative) throws IOException {
        File file = resolve(relative);
        if (file == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        byte[] body = Files.readAllBytes(file.toPath());
        // A range request ("bytes=FIRST-[LAST]", as download managers send) gets that part, 206.
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                .matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches() && Long.parseLong(range.group(1)) < body.length) {
            int first = Integer.parseInt(range.group(1));
            int last = range.group(2).isEmpty() ? body.length - 1 : (int) Math.min(Long.parseLong(range.group(2)), body.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + body.length);
            send(ex, 206, type == null ? "application/octet-stream" : type, java.util.Arrays.copyOfRange(body, first, last + 1));
            return;
        }
        send(ex, 200, type == null ? "application/octet-stream" : type, body);
    }

    /** The file for a path under /files/, from the files folder or the checked-in one; null if none. */
    File resolve(String relative) {
        String clean = relative;
        if (clean.contains("..")) {
            return null;
        }
        for (File root : new File[]{files, new File(home, "files")}) {
            File f = new File(root, clean);
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("apiserver.port", "0")));
        System.out.println("API server: " + server.url() + "  (files folder " + server.files.getAbsolutePath() + ")");
        System.out.println("Run the app against it with -Dnewbizpen.server=" + server.url());
        Thread.currentThread().join();
    }
}
