package com.talnoria.newbizpen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnoria.api.net.TestServer;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.pen.FakePen;
import stubs.pushserver.PushServer;

/**
 * The start example: the host's part of starting the app, and no more. Run it with
 * {@code mvn -B -q test -Dtest=AppStart}. It starts the replacement servers in-process and points
 * the app at them, lets Robolectric create the application from the manifest, launches the
 * manifest's MAIN/LAUNCHER activity and follows the start-up as a user does, printing each screen
 * (its activity and the texts it shows) and each dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** A member of the replacement server (stubs/api-server/data/users.tsv). */
    public static final String USER = "kim";
    public static final String PASSWORD = "pw 1";

    private static PushServer push;

    public final Application app = RuntimeEnvironment.getApplication();
    /** The activities in the order they came up. */
    public final List<Class<?>> screens = new ArrayList<>();
    public boolean print = true;
    private final Set<Dialog> seen = new HashSet<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private boolean pen;

    @Test
    public void start() throws Exception {
        toMain();
    }

    /**
     * The process ends: its activities are destroyed and the pen SDK's singleton, bound to this
     * application, goes with it (a later test gets a new process).
     */
    @After
    public void end() {
        if (pen) {
            // The pen library lives as long as the process: the pen is let go before it ends.
            TUSdkInstance.getInstance(app).disconnect();
            idle(0);
        }
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        controllers.clear();
        TUSdkInstance.deleteInstance(app);
        TestServer.reset();
    }

    /**
     * Starts the api-server and the push server once per JVM; newbizpen.server and belnovex.server
     * point at them. The REST client is made anew for this application, as in a new process.
     */
    public synchronized void servers() throws IOException {
        TestServer.api(app);
        if (push == null && System.getProperty("belnovex.server") == null) {
            push = PushServer.start(0);
            push.addApp("newbizpen-local", "newbizpen-local-secret", "NewBizPen");
            System.setProperty("belnovex.server", push.url());
        }
    }

    /** This process uses the stand-in pen (stubs/pen) on Robolectric's Bluetooth; end() lets it go. */
    public void usePen() {
        FakePen.prepareHost(app);
        pen = true;
    }

    /** From the launcher to the main screen on a first start: permissions, consent, guide, login. */
    public Activity toMain() throws Exception {
        Activity main = logInToMain(USER, PASSWORD);
        // The video player's licence check stays in force: the main screen offers a retry, and
        // cancel goes on without the player (and opens the pen guide, left to the caller).
        answer(Dialog.BUTTON_POSITIVE);
        return main;
    }

    /** The activity is destroyed, as on a rotation; the servers go on as they are. */
    public void close(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                controllers.remove(controller);
                return;
            }
        }
    }

    /** A first start up to the main screen as this user, the video player's retry dialog showing. */
    public Activity logInToMain(String user, String password) throws Exception {
        launch();
        grantPermissions(next());
        answer(Dialog.BUTTON_POSITIVE);
        idle(2000);
        tap(next(), R.id.studyButton);
        Activity login = next();
        type(login, R.id.idEditText, user);
        type(login, R.id.passsEditText, password);
        tap(login, R.id.loginButton);
        awaitDialog();
        answer(Dialog.BUTTON_NEGATIVE);
        return next();
    }

    public void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        print("   tap " + (view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : activity.getResources().getResourceEntryName(id)));
        view.performClick();
        idle(0);
    }

    public void type(Activity activity, int id, String text) {
        print("   type \"" + text + "\" into " + activity.getResources().getResourceEntryName(id));
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The user taps the launcher icon: the activity of the manifest's MAIN/LAUNCHER intent starts. */
    public Activity launch() throws Exception {
        servers();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return show(launcher);
    }

    /** The user allows what the permission prompt over this activity asks for. */
    public void grantPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        shadowOf(app).grantPermissions(request.requestedPermissions);
        print("   allow " + Arrays.toString(request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle(0);
        newDialog();
    }

    /** Follows the activity started last (system screens such as the permission prompt aside). */
    public Activity next() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        shadowOf(app).clearNextStartedActivities();
        if (intent == null) {
            throw new IllegalStateException("no activity was started");
        }
        return show(intent);
    }

    /** Follows the activity started last, then settles the screens under it as Android would. */
    public Activity nextSettled() throws Exception {
        Activity activity = next();
        settle();
        return activity;
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        Activity activity = controller.get();
        idle(0);
        screens.add(type);
        print("== " + type.getSimpleName() + " (" + type.getName() + ")");
        print("   " + texts(activity.getWindow().getDecorView()));
        newDialog();
        return activity;
    }

    /** The dialog shown last if it came up since the last call (printed), else null. */
    public Dialog newDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || !seen.add(dialog)) {
            return null;
        }
        print("   dialog: " + texts(dialog.getWindow().getDecorView()));
        return dialog;
    }

    /** Waits up to 5 s for an answer of the server that shows a dialog. */
    public Dialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle(0);
            Dialog dialog = newDialog();
            if (dialog != null) {
                return dialog;
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("no dialog came up");
    }

    /** Presses a button of the dialog on top. */
    public void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        print("   tap \"" + ((TextView) button).getText() + "\"");
        button.performClick();
        idle(0);
        newDialog();
    }

    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the shown views, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || (view.isLaidOut() && view.getWidth() == 0)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void print(String line) {
        if (print) {
            System.out.println(line);
        }
    }

    /**
     * What Android does between screens: finished activities are destroyed, those under the top one
     * are paused and stopped (their event subscriptions end with onStop), and a stopped one that is
     * on top again is restarted and resumed.
     */
    public void settle() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            if (c.get().isFinishing()) {
                if (!(Boolean) ReflectionHelpers.getField(c.get(), "mStopped")) {
                    c.pause().stop();
                }
                c.destroy();
                controllers.remove(i);
            }
        }
        for (int i = 0; i < controllers.size(); i++) {
            ActivityController<? extends Activity> c = controllers.get(i);
            boolean stopped = ReflectionHelpers.getField(c.get(), "mStopped");
            if (i < controllers.size() - 1 && !stopped) {
                c.pause().stop();
            } else if (i == controllers.size() - 1 && stopped) {
                c.restart().resume();
            }
        }
        idle(0);
    }
}
