/*
 * Drives a fresh app start under Robolectric through the shared AppStart helper, from the splash
 * screen to the main screen. It then checks the activities that were opened, in order, and the
 * four titles on the main screen's tab bar. Each test has its own AppStart, and the @After hook
 * ends it.
 */
package com.talnoria.newbizpen;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.guide.GuideActivity;
import com.talnoria.newbizpen.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final AppStart start = new AppStart();

    @After
    public void end() {
        start.end();
    }

    @Test
    public void firstStartGoesThroughGuideAndLoginToTheMainScreenWithItsFourTabs() throws Exception {
        start.print = false;
        TabLayout tabs = start.toMain().findViewById(R.id.tabs);

        // On this start the permission screen and the guide both come between the splash and
        // login, so the list has five activities.
        assertEquals(Arrays.asList(SplashActivity.class, TedPermissionActivity.class, GuideActivity.class,
                LoginActivity.class, MainActivity.class), start.screens);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each title sits in the tab's custom view under R.id.tabs_text, so the text is read
            // from there rather than from the tab itself.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabs_text)).getText().toString());
        }
        assertEquals(Arrays.asList("교재", "사전", "오답노트", "단어장"), titles);
    }
}
