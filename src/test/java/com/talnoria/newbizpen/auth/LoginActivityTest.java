/*
 * Checks the login screen under Robolectric: the input checks made before anything is sent, the
 * server's answers for a wrong password, a closed account and a member who has not agreed yet, and
 * the links and the back-press prompt. toLogin brings a start to the login screen. login types
 * both fields, taps the button and waits for the dialog the response brings. Other test classes in
 * the package reuse both helpers, so they share this way of starting.
 */
package com.talnoria.newbizpen.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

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
public class LoginActivityTest {
    private final AppStart start = new AppStart();

    @After
    public void end() {
        start.end();
    }

    /** A later start: permissions granted, consent answered and guide seen, so the splash opens login. */
    static Activity toLogin(AppStart start) throws Exception {
        start.print = false;
        // These four permissions are granted before launch, so no permission request comes between
        // the splash and login.
        shadowOf(start.app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.GET_ACCOUNTS", "android.permission.ACCESS_COARSE_LOCATION");
        SharedPreferenceHelper.setShowADPushAgreement(start.app, true);
        SharedPreferenceHelper.saveBoolean(start.app, SharedPreferenceHelper.INTRO_GUIDE_OPEN, true);
        // next() is taken twice: once for the splash screen, and again after two seconds of idle
        // time, which gives the login activity the splash started.
        start.launch();
        start.next();
        start.idle(2000);
        return start.next();
    }

    static Dialog login(AppStart start, Activity login, String id, String password) throws Exception {
        start.type(login, R.id.idEditText, id);
        start.type(login, R.id.passsEditText, password);
        start.tap(login, R.id.loginButton);
        return start.awaitDialog();
    }

    private static String message(Dialog dialog) {
        return AppStart.texts(dialog.getWindow().getDecorView()).get(0);
    }

    @Test
    public void emptyFieldsSendNothingAWrongPasswordShowsTheServersMessageAndTheRightOneSignsIn() throws Exception {
        Activity login = toLogin(start);
        // An id of only a space, then an empty password: both count as empty fields, and neither
        // tap sends a request.
        start.type(login, R.id.idEditText, " ");
        start.type(login, R.id.passsEditText, "pw 1");
        start.tap(login, R.id.loginButton);
        start.type(login, R.id.idEditText, "kim");
        start.type(login, R.id.passsEditText, "");
        start.tap(login, R.id.loginButton);
        // Nothing was sent: the button is disabled only while a request is on its way.
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
        // No dialog has been created at all, so no server answer came back.
        assertNull(ShadowDialog.getLatestDialog());

        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", message(login(start, login, "kim", "pw 2")));
        // Dismissing the error dialog leaves the user on the login screen.
        start.answer(Dialog.BUTTON_NEGATIVE);
        assertFalse(login.isFinishing());

        // The id is typed with spaces in it, yet the stored user_id below is "kim", so the spaces
        // are dropped before the id is sent.
        assertEquals("Kim Minji님, 환영합니다.", message(login(start, login, " k i m", "pw 1")));
        assertEquals("kim", SharedPreferenceHelper.loadString(start.app, "user_id", ""));
        assertEquals("Kim Minji", SharedPreferenceHelper.loadString(start.app, "name", ""));
        // The token and log number come from the server, so only their presence is checked.
        assertFalse(SharedPreferenceHelper.loadString(start.app, "auth_token", "").isEmpty());
        assertFalse(SharedPreferenceHelper.loadString(start.app, "log_no", "").isEmpty());
        assertTrue(SharedPreferenceHelper.loadBoolean(start.app, "service_agree", false));
        // Closing the welcome dialog finishes login and opens the main screen.
        start.answer(Dialog.BUTTON_NEGATIVE);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class, start.next().getClass());
    }

    @Test
    public void aClosedAccountGetsTheNoticeAndAMemberWithoutAgreementTheAgreementScreen() throws Exception {
        Activity login = toLogin(start);
        // park's account is closed: nothing is stored, and answering the dialog opens the notice
        // page in a browser.
        login(start, login, "park", "park-pass");
        assertEquals("", SharedPreferenceHelper.loadString(start.app, "user_id", ""));
        start.answer(Dialog.BUTTON_NEGATIVE);
        Intent notice = shadowOf(start.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, notice.getAction());
        assertEquals("https://device.example/notice/main/notice_view?page=1&document_srl=17107171", notice.getDataString());

        start.type(login, R.id.idEditText, "lee");
        start.type(login, R.id.passsEditText, "lee-pass");
        start.tap(login, R.id.loginButton);
        // The response arrives off the main thread, so this polls for up to 100 rounds of 50 ms,
        // idling the looper each time, until login finishes.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            start.idle(0);
        }
        // lee has not agreed yet, so login leads to the agreement screen and service_agree stays
        // false.
        assertEquals(ServiceAgreeActivity.class, start.next().getClass());
        assertFalse(SharedPreferenceHelper.loadBoolean(start.app, "service_agree", false));
    }

    @Test
    public void theLinksOpenSignUpAndTheFindPagesAndBackAsksBeforeClosingTheApp() throws Exception {
        Activity login = toLogin(start);
        // Sign-up opens an in-app web screen, while the find-id and find-password links open their
        // pages through an intent with a data URL.
        start.tap(login, R.id.joinTextView);
        assertEquals(AuthJoinWebActivity.class.getName(), shadowOf(start.app).getNextStartedActivity().getComponent().getClassName());
        start.tap(login, R.id.idSearchTextView);
        assertEquals("https://member.example/forget/find/mobile_id", shadowOf(start.app).getNextStartedActivity().getDataString());
        start.tap(login, R.id.passSearchTextView);
        assertEquals("https://member.example/forget/find/mobile_pass", shadowOf(start.app).getNextStartedActivity().getDataString());

        // Back does not close the screen at once: it shows a dialog whose negative button is the
        // cancel button, and the positive answer finishes the activity.
        login.onBackPressed();
        start.idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("취소", dialog.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        start.answer(Dialog.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
    }
}
