/*
 * Checks the service-agreement screen that a signed-in member who has not agreed lands on.
 * toAgreement signs lee in through LoginActivityTest's start and waits for the login to finish.
 * The tests cover the required tick, recording the agreement, a server error, an expired session,
 * and logging out with back. After each test, lee's agreement is set back to "N" directly on the
 * server, because a successful agreement is stored there.
 */
package com.talnoria.newbizpen.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.google.gson.JsonObject;
import com.talnoria.api.net.TestServer;
import com.talnoria.api.net.net_Interface;
import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceAgreeActivityTest {
    private final AppStart start = new AppStart();

    @After
    public void end() throws Exception {
        start.end();
        // lee stays a member who has not agreed yet (stubs/api-server/data/users.tsv) for the other tests.
        TestServer.signIn(start.app, "lee", "lee-pass").insertUserAgree("lee", "PENDANGI", "N").execute();
    }

    /** lee (agreement not given yet) signs in and lands on the agreement screen. */
    private Activity toAgreement() throws Exception {
        // Uses the same later-start state as the login tests: permissions granted, consent
        // answered, guide seen.
        Activity login = LoginActivityTest.toLogin(start);
        start.type(login, R.id.idEditText, "lee");
        start.type(login, R.id.passsEditText, "lee-pass");
        start.tap(login, R.id.loginButton);
        // Polls for up to 5 seconds of real time, idling the looper, because the login response
        // comes back asynchronously.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            start.idle(0);
        }
        return start.next();
    }

    private String message() {
        return AppStart.texts(start.newDialog().getWindow().getDecorView()).get(0);
    }

    @Test
    public void startAsksForTheTickThenRecordsTheAgreementAndOpensTheMainScreen() throws Exception {
        Activity agree = toAgreement();
        // Without the tick, start only prompts and nothing is sent.
        start.tap(agree, R.id.startButton);
        assertEquals("서비스 이용약관에 동의해 주세요.", message());
        start.answer(Dialog.BUTTON_NEGATIVE);

        // Tapping the agreement text also ticks the checkbox, which shows as its selected state.
        start.tap(agree, R.id.agreeTextView);
        assertTrue(agree.findViewById(R.id.checkAgreeButton).isSelected());
        start.tap(agree, R.id.startButton);
        waitForFinish(agree);
        assertTrue(SharedPreferenceHelper.loadBoolean(start.app, "service_agree", false));
        assertEquals(MainActivity.class, start.next().getClass());
        // A fresh login reads the member data back from the server to confirm the agreement was
        // stored as "Y".
        net_Interface api = TestServer.signIn(start.app, "lee", "lee-pass");
        JsonObject member = api.login("lee", "lee-pass").execute().body().getAsJsonObject("data").getAsJsonObject("member_data");
        assertEquals("Y", member.get("agree").getAsString());
    }

    private void waitForFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            start.idle(0);
        }
    }

    @Test
    public void aServerErrorShowsTheNetworkMessageAndAnExpiredSessionGoesBackToLogin() throws Exception {
        Activity agree = toAgreement();
        start.tap(agree, R.id.checkAgreeButton);
        // Only the next request fails, with status 500, so the later tap below reaches the server
        // normally.
        TestServer.failNext(1, 500);
        start.tap(agree, R.id.startButton);
        // Waits while the progress dialog is still the latest one, so the message below is read
        // from the error dialog that replaces it.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            Thread.sleep(50);
            start.idle(0);
        }
        assertEquals("네트워크 연결을 확인해 주세요.", message());
        start.answer(Dialog.BUTTON_NEGATIVE);
        assertFalse(agree.isFinishing());

        // With an expired token the request is refused: the screen returns to login and
        // service_agree stays false.
        SharedPreferenceHelper.saveString(start.app, "auth_token", "expired");
        start.tap(agree, R.id.startButton);
        waitForFinish(agree);
        assertEquals(LoginActivity.class, start.next().getClass());
        assertFalse(SharedPreferenceHelper.loadBoolean(start.app, "service_agree", false));
    }

    @Test
    public void backAsksAndLogsOut() throws Exception {
        Activity agree = toAgreement();
        start.tap(agree, R.id.backButton);
        // On this dialog the positive button declines the logout and the negative one confirms it.
        assertEquals("동의하지 않으면 로그아웃됩니다. 로그아웃하시겠습니까?", message());
        start.answer(Dialog.BUTTON_POSITIVE); // no
        assertFalse(agree.isFinishing());
        agree.onBackPressed();
        start.answer(Dialog.BUTTON_NEGATIVE); // yes
        assertEquals("", SharedPreferenceHelper.loadString(start.app, "user_id", ""));
        assertEquals("", SharedPreferenceHelper.loadString(start.app, "auth_token", ""));
        assertEquals(LoginActivity.class, start.next().getClass());
    }
}
