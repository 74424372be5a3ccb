/*
 * Checks the in-app web screens for sign-up and find-id: each loads its page with JavaScript
 * enabled and shows a page's alert as a native dialog. The sign-up screen is reached from login
 * through AppStart, while find-id is built directly with Robolectric. That is why findId is kept
 * in a field and torn down in the @After hook before AppStart ends. assertAlertShownNatively calls
 * the WebChromeClient's onJsAlert with a JsResult whose receiver records the confirmation, then
 * answers the dialog.
 */
package com.talnoria.newbizpen.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private final AppStart start = new AppStart();
    /**
     * Set only by findIdShowsTheFindIdPage; when it is null, end() has no controller to pause,
     * stop and destroy.
     */
    private ActivityController<FindIdWebActivity> findId;

    @After
    public void end() {
        if (findId != null) {
            findId.pause().stop().destroy();
        }
        start.end();
    }

    /** The page's JavaScript alert comes up as the app's dialog; OK lets the page go on. */
    private void assertAlertShownNatively(Activity page) throws Exception {
        WebView web = page.findViewById(R.id.webView);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        AtomicBoolean confirmed = new AtomicBoolean();
        // JsResult's constructor takes the hidden ResultReceiver interface. A dynamic proxy
        // implements it and sets confirmed on any call, which JsResult makes once it is confirmed
        // or cancelled.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType}, (proxy, method, args) -> {
            confirmed.set(true);
            return null;
        });
        JsResult result = ReflectionHelpers.callConstructor(JsResult.class, ClassParameter.from(receiverType, receiver));
        // A true return means the client takes over the alert instead of the WebView's default
        // handling.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(), "아이디를 입력하세요.", result));
        start.idle(0);
        assertEquals("아이디를 입력하세요.", AppStart.texts(start.newDialog().getWindow().getDecorView()).get(0));
        start.answer(Dialog.BUTTON_POSITIVE);
        // Answering the dialog's positive button confirmed the JsResult, so the page's script can
        // go on.
        assertTrue(confirmed.get());
    }

    @Test
    public void signUpOpensFromLoginAndShowsTheJoinPage() throws Exception {
        Activity login = LoginActivityTest.toLogin(start);
        start.tap(login, R.id.joinTextView);
        Activity join = start.next();
        WebView web = join.findViewById(R.id.webView);
        assertEquals("https://member.sample-portal.example/member/join/mobile", shadowOf(web).getLastLoadedUrl());
        assertAlertShownNatively(join);
    }

    @Test
    public void findIdShowsTheFindIdPage() throws Exception {
        // Built and set up directly with an explicit intent rather than through AppStart, so this
        // test must destroy it itself.
        findId = Robolectric.buildActivity(FindIdWebActivity.class, new Intent(start.app, FindIdWebActivity.class)).setup();
        WebView web = findId.get().findViewById(R.id.webView);
        assertEquals("https://member.sample-portal.example/forget/find/mobile_id", shadowOf(web).getLastLoadedUrl());
        assertAlertShownNatively(findId.get());
    }
}
