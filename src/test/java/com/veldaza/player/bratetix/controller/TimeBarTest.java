package com.veldaza.player.bratetix.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veldaza.player.bratetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The seek bar of movie_control as the player's controller uses it. */
@RunWith(RobolectricTestRunner.class)
public class TimeBarTest {

    /** A drag from the scrubber to the right end seeks to the end; an unseekable bar ignores it. */
    @Test
    public void dragReportsTheSeekToTheListenerUnlessTheContentIsNotSeekable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.movie_control);
        TimeBar timeBar = (TimeBar) activity.findViewById(R.id.timebar);
        final List<String> heard = new ArrayList<String>();
        timeBar.setListener(new TimeBar.Listener() {
            public void onScrubbingStart() {
                heard.add("start");
            }

            public void onScrubbingMove(int time) {
                heard.add("move " + time);
            }

            public void onScrubbingEnd(int time, int start, int end) {
                heard.add("end " + time + " " + start + " " + end);
            }
        });
        timeBar.setTime(0, 600000, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        drag(timeBar, timeBar.getScrubberX(), timeBar.getWidth() - 1);
        assertEquals("[start, move 0, move 600000, end 600000 0 600000]", heard.toString());

        heard.clear();
        timeBar.setSeekable(false);
        drag(timeBar, timeBar.getScrubberX(), 0);
        assertEquals("[]", heard.toString());
    }

    static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
