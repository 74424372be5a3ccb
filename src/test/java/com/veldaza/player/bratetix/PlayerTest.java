package com.veldaza.player.bratetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** MainActivity's start of the SDK: its key with the 2020/12/31 expiry is refused, reported as onReady(null). */
    @Test
    public void startWithTheAppsKeyAndExpiryIsRefusedAndReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Player> ready = new ArrayList<Player>();
        Player.getInstance(activity, TestPlayer.APP_KEY, TestPlayer.APP_EXPIRY, false, new Player.PlayerListener() {
            public void onReady(Player player, boolean isUsingExternalStorage) {
                ready.add(player);
            }
        });
        TestPlayer.waitFor(() -> !ready.isEmpty());

        assertEquals("[null]", ready.toString());
        assertFalse(Player.isReady());
    }
}
