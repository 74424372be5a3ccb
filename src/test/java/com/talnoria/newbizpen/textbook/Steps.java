package com.talnoria.newbizpen.textbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.co.talrivo.confidencelibrary.ConfidenceDataReceiveEvent;

/** What a user does on the textbook screens, on top of the start example (AppStart). */
public final class Steps {
    private final AppStart start;

    private final List<Activity> created = new ArrayList<>();

    public Steps(AppStart start) {
        this.start = start;
        start.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity);
            }
            public void onActivityStarted(Activity activity) {
            }
            public void onActivityResumed(Activity activity) {
            }
            public void onActivityPaused(Activity activity) {
            }
            public void onActivityStopped(Activity activity) {
            }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The pen taps a mark while the front screen is shown. The screens behind it would have
     * stopped and left the pen's events (here they stay started), so they are taken off first.
     */
    public void pen(Activity front, ConfidenceDataReceiveEvent mark) {
        for (Activity activity : created) {
            if (activity != front && EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
        TUSdkInstance.getInstance(front.getApplicationContext()).onDataReceiveEvent(mark);
        start.idle(0);
    }

    /** Waits up to 5 s (answers of the server come on other threads). */
    public void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            start.idle(0);
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the view shows the text. */
    public void awaitText(View root, String text) throws InterruptedException {
        await(() -> find(root, text) != null);
    }

    /** The shown text view whose text starts with text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text, or the nearest view around it that reacts to taps (a list row). */
    public void tap(View root, String text) throws InterruptedException {
        awaitText(root, text);
        View view = find(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        start.idle(0);
    }

    public void tap(Activity activity, String text) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The list row (a RecyclerView item) that shows the text. */
    public View row(View root, String text) throws InterruptedException {
        awaitText(root, text);
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** From the main screen through the textbook's index to the sub-index of a unit. */
    public Activity subIndex(Activity main, String book, String unit) throws Exception {
        Activity index = openTextbook(main, book);
        tap(index, unit);
        return start.next();
    }

    /** Lays out a view that is not in an activity's window (a pop-up), as the screen would. */
    public static View layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /**
     * From the main screen: taps the textbook and, when the app asks, lets it download the DB,
     * then taps it again; returns the textbook's index screen.
     */
    public Activity openTextbook(Activity main, String name) throws Exception {
        shadowOf(main.getApplication()).clearNextStartedActivities();
        tap(main, name);
        if (start.newDialog() != null) {
            start.answer(android.app.Dialog.BUTTON_POSITIVE);
            // the progress dialog closes when the download has ended
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            tap(main, name);
        }
        return start.next();
    }
}
