/*
 * Checks the main screen after a full start: tab selection, the navigation drawer's menu rows and
 * where each row leads, and the two-step back press that closes the app. Each test reaches the
 * main screen through AppStart.toMain(), then clears the started-activity queue so that later
 * intents come only from its own taps. openMenu, settle, row and tapRow open the drawer, let its
 * slide finish, and tap rows by adapter position. One test also registers itself on the default
 * EventBus, and onPage collects the page index of each selection.
 */
package com.talnoria.newbizpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.setting.ADPushSettingActivity;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppStart start = new AppStart();
    /**
     * Filled by onPage only while this test object is registered on the default EventBus; it
     * records the selectIndex of each event in the order posted.
     */
    private final List<Integer> pages = new ArrayList<>();

    @After
    public void end() {
        // Only one of the two tests registers, so the check keeps the other test's teardown from
        // unregistering a subscriber that was never added.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        start.end();
    }

    @Subscribe
    public void onPage(ViewPageSelectEvent event) {
        pages.add(event.selectIndex);
    }

    private Activity toMain() throws Exception {
        start.print = false;
        Activity main = start.toMain();
        // Drops the intents queued during the start, so getNextStartedActivity later returns only
        // what the test's own taps launched.
        shadowOf(start.app).clearNextStartedActivities();
        return main;
    }

    /** Opens the drawer with the home button and returns the texts of its rows. */
    private List<String> openMenu(Activity main) {
        start.tap(main, R.id.home);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        RecyclerView menu = menu(main);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // Keeps the first text found in each row, e.g. the user's name in row 0 and the
            // version label in row 8.
            rows.add(AppStart.texts(row(menu, i)).get(0));
        }
        return rows;
    }

    /** Runs the drawer's slide as the drawing passes of a device do. */
    private void settle(DrawerLayout drawer) {
        // Forty rounds, each idling 20 ms and then calling computeScroll, which moves the drawer's
        // drag helper one step further through its settle animation.
        for (int i = 0; i < 40; i++) {
            start.idle(20);
            drawer.computeScroll();
        }
    }

    /** The drawer's list (the textbook tab has a list of the same id further up the tree). */
    private static RecyclerView menu(Activity main) {
        return (RecyclerView) ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getChildAt(1);
    }

    /** The row at this position, scrolled into view. */
    private View row(RecyclerView menu, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // is scrolled to it and idled first.
        menu.scrollToPosition(position);
        start.idle(100);
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapRow(Activity main, int position) {
        RecyclerView menu = menu(main);
        row(menu, position).findViewById(R.id.menu_item).performClick();
        start.idle(1000);
    }

    @Test
    public void tabsPostTheirPageAndTheDrawerListsTheMenuAndLogsOut() throws Exception {
        Activity main = toMain();
        EventBus.getDefault().register(this);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // No tab is selected twice in a row, and the order is not ascending, so each select
        // changes the tab and the recorded pages show that each tab posts its own index.
        for (int i : new int[]{3, 1, 2, 0}) {
            tabs.getTabAt(i).select();
            start.idle(0);
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tabs_text);
            // The selected tab's title turns bold.
            assertEquals(Typeface.DEFAULT_BOLD, title.getTypeface());
        }
        assertEquals(Arrays.asList(3, 1, 2, 0), pages);

        assertEquals(Arrays.asList("Kim Minji님,", "펜 정보", "설정", "공지사항", "도움말", "고객센터", "로그아웃",
                "개인정보 처리방침", "버전 v 1.4.0"), openMenu(main));
        // Position 6 is the logout row in the list above.
        tapRow(main, 6);
        // An empty result means the stored user id and token were removed or cleared.
        assertEquals("", SharedPreferenceHelper.loadString(start.app, SharedPreferenceHelper.LOGIN_USER_ID, ""));
        assertEquals("", SharedPreferenceHelper.loadString(start.app, SharedPreferenceHelper.AUTH_TOKEN, ""));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(LoginActivity.class, start.next().getClass());
    }

    @Test
    public void menuRowsOpenSettingsThePagesAndThePenPromptAndBackTwiceCloses() throws Exception {
        Activity main = toMain();
        openMenu(main);
        // Position 2 is the settings row, which opens the push-setting screen inside the app.
        tapRow(main, 2);
        assertEquals(ADPushSettingActivity.class.getName(), shadowOf(start.app).getNextStartedActivity().getComponent().getClassName());
        // Rows 3, 4, 5 and 7 are the notice, help, customer-centre and privacy rows, matched in
        // order with the URLs they open through ACTION_VIEW. Row 6 is left out because it logs
        // out.
        int[] rows = {3, 4, 5, 7};
        String[] urls = {"https://pen.example/notice", "https://pen.example/help", "https://pen.example/cs", "https://pen.example/privacy"};
        for (int i = 0; i < rows.length; i++) {
            tapRow(main, rows[i]);
            Intent page = shadowOf(start.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(urls[i], page.getDataString());
        }
        // Row 1 is the pen-info row. With no pen connected it shows a toast and a dialog offering
        // to connect one.
        tapRow(main, 1);
        assertEquals("연결된 펜이 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("등록된 펜이 없습니다. 펜을 연결하시겠습니까?", AppStart.texts(start.newDialog().getWindow().getDecorView()).get(0));
        start.answer(android.app.Dialog.BUTTON_POSITIVE);

        // The first back press only warns with a toast and the screen stays open; the second
        // finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
