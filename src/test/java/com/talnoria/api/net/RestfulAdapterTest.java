package com.talnoria.api.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.data.login.login.LoginModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RestfulAdapterTest {
    /** One server for the JVM: APIConstants reads the property once and the adapter is a singleton. */
    private static final MockWebServer server = new MockWebServer();

    static {
        try {
            server.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("newbizpen.server", "http://127.0.0.1:" + server.getPort());
    }

    private static final String LOGIN_REPLY = "{\"result\":\"ok\",\"result_code\":\"200\",\"extra_msg\":\"\","
            + "\"data\":{\"log_no\":[{\"log_no\":\"77\"}],\"member_data\":{\"id\":\"kim\",\"name\":\"Kim\","
            + "\"token\":\"tok-123\",\"use_yn\":\"Y\"}}}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The adapter keeps the first context it was given; each test has a new application.
        java.lang.reflect.Field api = RestfulAdapter.class.getDeclaredField("Interface");
        api.setAccessible(true);
        api.set(null, null);
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) {
        }
    }

    @Test
    public void loginThenSignedCall() throws Exception {
        server.enqueue(new MockResponse().setBody(LOGIN_REPLY));
        net_Interface api = RestfulAdapter.getInstance(context);

        Response<JsonObject> login = api.login("kim", "pw 1").execute();
        RecordedRequest loginRequest = server.takeRequest();
        assertEquals("POST", loginRequest.getMethod());
        assertEquals("/api/login/login", loginRequest.getPath());
        assertEquals("user_id=kim&password=pw%201", loginRequest.getBody().readUtf8());
        assertNull(loginRequest.getHeader("request-hash"));
        LoginModel model = new Gson().fromJson(login.body(), LoginModel.class);
        assertEquals("ok", model.getResult());
        assertEquals("Kim", model.getData().getMember_data().getName());
        assertEquals("77", model.getData().getLog_no().get(0).getLog_no());

        String token = model.getData().getMember_data().getToken();
        SharedPreferenceHelper.saveString(context, SharedPreferenceHelper.LOGIN_USER_ID, "kim");
        SharedPreferenceHelper.saveString(context, SharedPreferenceHelper.AUTH_TOKEN, token);
        server.enqueue(new MockResponse().setBody("{\"result\":\"ok\",\"result_code\":\"200\"}"));
        api.selectTextBookIndex("kim", "12").execute();

        RecordedRequest signed = server.takeRequest();
        assertEquals("/api/text_book/select_text_book_index?user_id=kim&txbk_no=12", signed.getPath());
        assertEquals("kim", signed.getHeader("login-id"));
        String timestamp = signed.getHeader("timestamp");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(token.getBytes(), 16), "AES"),
                new IvParameterSpec(new byte[16]));
        byte[] plain = cipher.doFinal(Base64.decode(signed.getHeader("request-hash"), Base64.NO_WRAP));
        assertEquals(timestamp + "|kim", new String(plain));
    }

    @Test
    public void failedResponseIsRetriedThreeTimesAtMost() throws Exception {
        net_Interface api = RestfulAdapter.getInstance(context);
        int before = server.getRequestCount();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"result\":\"ok\"}"));
        assertEquals(200, api.selectMyVocaBook("kim").execute().code());
        assertEquals(before + 2, server.getRequestCount());

        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(503));
        }
        assertEquals(503, api.selectMyVocaBook("kim").execute().code());
        assertEquals(before + 6, server.getRequestCount());
    }
}
