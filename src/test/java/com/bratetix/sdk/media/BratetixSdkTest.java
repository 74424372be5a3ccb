package com.bratetix.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratetix.sdk.media.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The video SDK as com.veldaza.player.bratetix.Player and the player screen call it. */
@RunWith(RobolectricTestRunner.class)
public class BratetixSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BratetixStorage storage;

    @After
    public void finishStorage() {
        if (storage != null)
            storage.finish();
    }

    /** Player.init and selectStorage: the app's key with its 2020/12/31 expiry is refused. */
    @Test
    public void appKeyWithPastExpiryIsRefusedAndDeviceSettingReportsIt() throws Exception {
        storage = BratetixStorage.getInstance(app);
        storage.finish();
        storage.initialize("YOUR_BRATETIX_SDK_KEY", "2020/12/31", app.getPackageName());
        storage.setNetworkTimeout(10, 2);

        final AtomicInteger error = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);
        storage.setDeviceASync(app.getFilesDir().getPath(), Utils.createUUIDSHA1(app), Utils.createUUIDMD5(app),
                Utils.isTablet(app), new BratetixStorage.OnBratetixStorageDeviceListener() {
                    public void onDeviceSettingStart() {
                    }

                    public void onDeviceSettingEnd() {
                        done.countDown();
                    }

                    public void onDeviceSettingError(int e) {
                        error.set(e);
                        done.countDown();
                    }
                });
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertEquals(-1000, error.get());
        assertEquals(0, storage.getNativeInstance());
        assertTrue(!storage.isReady());
    }
}
