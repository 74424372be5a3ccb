/*
 * Runs the splash screen under Robolectric through the permission prompt, the advertising-push
 * consent dialog and the timed hand-off to the next screen. started() drains the recorded activity
 * starts so each test can check exactly where the splash routed. One test covers a first start,
 * one covers routing on later starts by the stored user id and service agreement, and one covers
 * denied permissions.
 */
package com.talnoria.newbizpen.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.guide.GuideActivity;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final AppStart start = new AppStart();

    @After
    public void end() {
        start.end();
    }

    /** The activities started since the last call, by class name. */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        Intent intent;
        // Each call consumes one start, so the loop empties the queue and a later call sees only
        // newer starts.
        while ((intent = shadowOf(start.app).getNextStartedActivity()) != null) {
            // Starts without a component are skipped.
            if (intent.getComponent() != null) {
                names.add(intent.getComponent().getClassName());
            }
        }
        return names;
    }

    @Test
    public void firstStartAsksConsentOnceAfterThePermissionsAndOpensOneGuide() throws Exception {
        start.print = false;
        start.launch();
        // Nothing is asked before the permissions are answered.
        assertNull(ShadowDialog.getLatestDialog());

        // start.next() is the screen that asks for permissions, and all of them are granted there.
        start.grantPermissions(start.next());
        // Declining the consent dialog still stores that it was shown.
        start.answer(Dialog.BUTTON_NEGATIVE);
        // Advances two seconds so the splash's delayed routing runs.
        start.idle(2000);

        // The consent dialog is the only dialog over the whole start.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(SharedPreferenceHelper.getShowADPushAgreement(start.app));
        assertFalse(SharedPreferenceHelper.getADPushAgreement(start.app));
        assertEquals(Arrays.asList(GuideActivity.class.getName()), started());
    }

    @Test
    public void laterStartsSkipTheConsentAndRouteByTheStoredUserAndAgreement() throws Exception {
        start.print = false;
        // Granting the permissions in advance, and marking the consent as shown and the guide as
        // opened, leaves only the login routing to vary.
        shadowOf(start.app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.GET_ACCOUNTS", "android.permission.ACCESS_COARSE_LOCATION");
        SharedPreferenceHelper.setShowADPushAgreement(start.app, true);
        SharedPreferenceHelper.saveBoolean(start.app, SharedPreferenceHelper.INTRO_GUIDE_OPEN, true);

        // With no stored user id, the splash routes to login.
        assertEquals(LoginActivity.class.getName(), route());
        SharedPreferenceHelper.saveString(start.app, SharedPreferenceHelper.LOGIN_USER_ID, "kim");
        // A user id alone still routes to login; adding the service agreement routes to the main
        // screen.
        assertEquals(LoginActivity.class.getName(), route());
        SharedPreferenceHelper.saveBoolean(start.app, SharedPreferenceHelper.SERVICE_AGREE, true);
        assertEquals(MainActivity.class.getName(), route());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    private String route() throws Exception {
        // Each call launches a new splash, so the three calls see the preferences as they were set
        // at that point.
        Activity splash = start.launch();
        start.next();
        start.idle(2000);
        // After routing, the splash finishes and exactly one screen has been started.
        assertTrue(splash.isFinishing());
        List<String> names = started();
        assertEquals(1, names.size());
        return names.get(0);
    }

    @Test
    public void deniedPermissionsAreNamedAndCloseTheSplashWithoutRouting() throws Exception {
        start.print = false;
        Activity splash = start.launch();
        Activity prompt = start.next();
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Only the permission at index 1 is granted; all the others are denied.
        results[1] = PackageManager.PERMISSION_GRANTED;
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        start.idle(0);
        // Answers the dialog shown after the denial with its positive button.
        start.answer(Dialog.BUTTON_POSITIVE);
        start.idle(2000);

        // The toast names each denied group, and the permission granted at index 1 is left out of
        // it.
        assertEquals("[저장](파일 읽고 쓰기), [주소록](계정 및 주소록 접근), [위치 정보](블루투스 기기 스캔)권한 요청이 거부 되었습니다.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // The consent is never shown, so its flag stays false, and nothing is started.
        assertFalse(SharedPreferenceHelper.getShowADPushAgreement(start.app));
        assertTrue(started().isEmpty());
    }
}
