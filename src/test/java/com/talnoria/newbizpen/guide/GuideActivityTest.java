/*
 * Tests the intro guide screen. On a first start it shows five pages whose indicator dot follows
 * the current page, and its button marks the guide as seen and goes to login. When the guide is
 * started directly for a signed-in user, the button either goes to the main screen or, if the
 * intent says the pen screen opened it, only finishes. The controller field holds a guide built
 * directly by a test, so that end() can tear it down before AppStart is ended.
 */
package com.talnoria.newbizpen.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private final AppStart start = new AppStart();
    /**
     * Null unless studyFrom built a guide; end() pauses, stops and destroys it so the activity
     * does not outlive the test.
     */
    private ActivityController<GuideActivity> controller;

    @After
    public void end() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        start.end();
    }

    /**
     * Dot views in page order: DOTS[i] must be selected exactly when page i is current.
     */
    private static final int[] DOTS = {R.id.pageImageView1, R.id.pageImageView2, R.id.pageImageView3,
            R.id.pageImageView4, R.id.pageImageView5};

    @Test
    public void firstStartShowsFivePagesWithTheirDotAndTheButtonGoesToLogin() throws Exception {
        start.print = false;
        start.launch();
        // The first activity gets its permissions granted and a dialog is answered with the
        // positive button; two seconds of idle time then pass before the guide is taken as the
        // next activity.
        start.grantPermissions(start.next());
        start.answer(Dialog.BUTTON_POSITIVE);
        start.idle(2000);
        Activity guide = start.next();
        ViewPager pager = guide.findViewById(R.id.guideViewPager);

        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page);
            // idle(0) lets the pager's page-change handling run before the dots are read.
            start.idle(0);
            for (int dot = 0; dot < 5; dot++) {
                assertEquals(page == dot, guide.findViewById(DOTS[dot]).isSelected());
            }
        }
        start.tap(guide, R.id.studyButton);

        // The guide-open flag is read with a default of false, so the check passes only if the
        // button saved it as true.
        assertTrue(SharedPreferenceHelper.loadBoolean(start.app, SharedPreferenceHelper.INTRO_GUIDE_OPEN, false));
        assertTrue(guide.isFinishing());
        assertEquals(LoginActivity.class, start.next().getClass());
    }

    /**
     * Builds and sets up a guide from the given intent, taps its button, and returns the activity
     * it started, or null if it started none. Each call replaces controller, so the caller must
     * destroy the previous guide first.
     */
    private Intent studyFrom(Intent intent) {
        controller = Robolectric.buildActivity(GuideActivity.class, intent).setup();
        start.tap(controller.get(), R.id.studyButton);
        return shadowOf(start.app).getNextStartedActivity();
    }

    @Test
    public void aSignedInUserGoesToTheMainScreenOrBackToThePenScreenThatOpenedTheGuide() {
        start.print = false;
        // A stored LOGIN_USER_ID is what counts as a signed-in user here.
        SharedPreferenceHelper.saveString(start.app, SharedPreferenceHelper.LOGIN_USER_ID, "kim");
        Intent main = studyFrom(new Intent(start.app, GuideActivity.class));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main-screen intent must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        controller.pause().stop().destroy();
        // When GUIDE_FINISH_TYPE is GUIDE_FINISH_TYPE_PEN, the button starts nothing and only
        // finishes the guide.
        assertNull(studyFrom(new Intent(start.app, GuideActivity.class).putExtra("GUIDE_FINISH_TYPE", "GUIDE_FINISH_TYPE_PEN")));
        assertTrue(controller.get().isFinishing());
    }
}
