package com.veldaza.player.bratetix.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldaza.player.bratetix.R;
import com.veldaza.player.bratetix.movie.MovieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The controller overlay that MoviePlayer puts into MovieActivity's movie_view_root. */
@RunWith(RobolectricTestRunner.class)
public class MovieControllerOverlayTest {

    @Test
    public void showsTheTimesItIsGivenAndReportsADragOnItsTimeBar() {
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class).setup().get();
        MovieControllerOverlay overlay = new MovieControllerOverlay(activity,
                (ViewGroup) activity.findViewById(R.id.movie_view_root));
        final List<String> heard = new ArrayList<String>();
        overlay.setListener(new RecordingListener(heard));

        overlay.setTimes(65000, 600000, 120000, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        TimeBar timeBar = (TimeBar) activity.findViewById(R.id.timebar);
        assertEquals("[01:05, 10:00]", texts(timeBar).toString());

        overlay.setTimes(65000, 3700000, 120000, 0, 0);
        assertEquals("[0:01:05, 1:01:40]", texts(timeBar).toString());

        TimeBarTest.drag(timeBar, timeBar.getScrubberX(), timeBar.getWidth() - 1);
        assertEquals("[seek start, seek end 3700000 0 3700000]", heard.toString());
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView)
                texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static class RecordingListener implements ControllerOverlay.Listener {
        private final List<String> mHeard;

        RecordingListener(List<String> heard) {
            mHeard = heard;
        }

        public void onSeekStart() {
            mHeard.add("seek start");
        }

        public void onSeekMove(int time) {
        }

        public void onSeekEnd(int time, int start, int end) {
            mHeard.add("seek end " + time + " " + start + " " + end);
        }

        public int getPosition() {
            return 0;
        }

        public void onReplay() {
        }

        public void onPlayPause() {
        }

        public void onBackward() {
        }

        public void onForward() {
        }

        public void onToggleMute() {
        }

        public void onPlayingRate(int direction) {
        }

        public void onBookmarkAdd() {
        }

        public void onBookmarkRemoveView() {
        }

        public void onBookmarkSeek(int position) {
        }

        public void onBookmarkKind(int checkedId) {
        }

        public void onSkip() {
        }

        public void onScreenRotation() {
        }

        public void onScreenSizeMode(int screenSizeMode) {
        }

        public void onScreenLock(boolean screenLock) {
        }

        public void onRepeatAB(int status) {
        }

        public void onRepeat(boolean repeat) {
        }
    }
}
