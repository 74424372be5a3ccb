package com.veldaza.player.bratetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bratetix.nativestub.ShadowBratetixStorage;
import com.bratetix.sdk.media.BratetixStorage;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tests of the player begin behind the SDK's licence check: the app's key and expiry are refused
 * (PlayerTest), so this gives the Player singleton the storage a granted licence would give it,
 * then sets its device through Player.selectStorage as Player's own start does.
 */
public final class TestPlayer {
    /** The key and expiry MainActivity starts the Player with. */
    public static final String APP_KEY = "YOUR_BRATETIX_SDK_KEY";
    public static final String APP_EXPIRY = "2020/12/31";

    private TestPlayer() {
    }

    /** Waits up to 5 s for work of other threads that comes back through the main looper. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Player startBehindLicenceCheck(Activity activity) throws Exception {
        Player player = ReflectionHelpers.callConstructor(Player.class, ClassParameter.from(Activity.class, activity),
                ClassParameter.from(String.class, APP_KEY), ClassParameter.from(String.class, APP_EXPIRY),
                ClassParameter.from(boolean.class, false), ClassParameter.from(Player.PlayerListener.class, null));
        BratetixStorage storage = BratetixStorage.getInstance(activity);
        storage.finish();
        storage.initialize(APP_KEY, APP_EXPIRY, activity.getPackageName());
        ShadowBratetixStorage.beginBehindLicenceCheck(storage);
        storage.setNetworkTimeout(PlayerDefines.NETWORK_TIMEOUT_SEC, PlayerDefines.NETWORK_RETRY_COUNT);
        ReflectionHelpers.setField(player, "mStorage", storage);
        ReflectionHelpers.setStaticField(Player.class, "mPlayer", player);

        final AtomicInteger result = new AtomicInteger(1);
        player.selectStorage(activity, false, true, new BratetixStorage.OnBratetixStorageDeviceListener() {
            public void onDeviceSettingStart() {
            }

            public void onDeviceSettingEnd() {
                result.set(0);
            }

            public void onDeviceSettingError(int error) {
                result.set(error);
            }
        });
        waitFor(() -> result.get() != 1);
        assertEquals(0, result.get());
        return player;
    }
}
