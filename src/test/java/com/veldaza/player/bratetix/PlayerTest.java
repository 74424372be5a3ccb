package com.veldaza.player.bratetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldaza.player.bratetix.movie.MovieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** The floating window is switched off in this SDK (USE_MOVIE_WINDOW): "in a window" opens the full-screen player. */
    @Test
    public void playInWindowOpensTheFullScreenPlayerWhileTheWindowIsSwitchedOff() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Player player = TestPlayer.startBehindLicenceCheck(activity);
        player.playStreamingInWindow(activity, "http://127.0.0.1/media/token", "Lecture", new PlaySettings());
        player.destroy(true);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/media/token", intent.getStringExtra("EXTRA_STRING_TOKEN_URL"));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedService());
    }
}
