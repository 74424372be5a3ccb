package com.talnoria.newbizpen.main;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The first start of the app (as AppStart.toMain) for choi, the member of the replacement server
 * kept for the note and vocabulary tests (stubs/api-server/data/users.tsv): no other test gives
 * answers or vocabulary marks for it.
 */
public final class Member {
    public static final String USER = "choi";

    private Member() {
    }

    public static MainActivity toMain(AppStart start) throws Exception {
        start.print = false;
        MainActivity main = (MainActivity) start.logInToMain(USER, "choi-pass");
        start.answer(Dialog.BUTTON_POSITIVE);
        // The pen guide that cancel opens is left alone.
        shadowOf(start.app).clearNextStartedActivities();
        return main;
    }

    /** The user taps a tab of the main screen. */
    public static void tab(AppStart start, MainActivity main, int index) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(index, false);
        start.idle(0);
    }

    /** Waits up to 5 s (the replacement server answers on its own threads). */
    public static void await(AppStart start, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            start.idle(0);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** A row of a list as laid out (the list is measured at screen size first). */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
