/*
 * Logs in against the replacement API server, then sends insertUserAgree three ways: with no
 * stored token, with the login token, and with another token. It checks that the server accepts
 * only the call signed with the login token. TestServer.api starts the server and builds the
 * adapter for this context. end() resets the server after each test, because the server's state is
 * shared across the JVM.
 */
package com.talnoria.api.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.data.login.login.LoginModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

/** Against the replacement server (stubs/api-server), which checks the request-hash headers. */
@RunWith(RobolectricTestRunner.class)
public class RestfulAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void end() {
        // Without the reset, the agreement stored here would still read Y at the next test's
        // login.
        TestServer.reset();
    }

    @Test
    public void loginThenSignedCall() throws Exception {
        // api() clears RestfulAdapter's cached interface first, so the adapter binds to this
        // test's context.
        net_Interface api = TestServer.api(context);

        Response<JsonObject> login = api.login("lee", "lee-pass").execute();
        LoginModel model = new Gson().fromJson(login.body(), LoginModel.class);
        assertEquals("ok", model.getResult());
        assertEquals("Lee Jun", model.getData().getMember_data().getName());
        // Agreement starts as N, so the later Y proves the signed call was stored.
        assertEquals("N", model.getData().getMember_data().getAgree_yn());

        // Unsigned (no token stored yet): the server refuses.
        assertEquals("401", api.insertUserAgree("lee", "PENDANGI", "Y").execute().body().get("result_code").getAsString());

        // Once the user id and login token are stored, the same request is accepted.
        SharedPreferenceHelper.saveString(context, SharedPreferenceHelper.LOGIN_USER_ID, "lee");
        SharedPreferenceHelper.saveString(context, SharedPreferenceHelper.AUTH_TOKEN, model.getData().getMember_data().getToken());
        assertEquals("ok", api.insertUserAgree("lee", "PENDANGI", "Y").execute().body().get("result").getAsString());
        // A second login reads the member back from the server to confirm the change.
        LoginModel again = new Gson().fromJson(api.login("lee", "lee-pass").execute().body(), LoginModel.class);
        assertEquals("Y", again.getData().getMember_data().getAgree_yn());

        // A hash made with another token is refused.
        SharedPreferenceHelper.saveString(context, SharedPreferenceHelper.AUTH_TOKEN, "not-the-token");
        assertEquals("401", api.insertUserAgree("lee", "PENDANGI", "Y").execute().body().get("result_code").getAsString());
    }
}
