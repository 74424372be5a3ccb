package com.talnoria.api.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.talnoria.api.net.data.login.login.LoginModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's calls, as the screens make them, against the replacement server (stubs/api-server). */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginWithWrongPasswordGivesServerMessage() throws Exception {
        net_Interface api = TestServer.api(context);
        LoginModel model = new Gson().fromJson(api.login("kim", "wrong").execute().body(), LoginModel.class);
        assertEquals("fail", model.getResult());
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", model.getExtra_msg());
    }
}
