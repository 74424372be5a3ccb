/*
 * These tests drive pen taps on textbook 1001 through real screens. toTextbookIndex downloads the
 * textbook's DB from the main screen and opens its index. connectedOnIndex then connects the saved
 * pen from there, which points the pen SDK at that DB. Each test then taps page coordinates on the
 * FakePen and checks the intent that was started, its extras, and the acknowledgement written back
 * to the pen. The pen field is only set inside toTextbookIndex, so every test must go through that
 * helper before it taps.
 */
package com.talnoria.newbizpen.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.newbizpen.textbook.Steps;
import com.talnoria.newbizpen.textbook.TextBookIndexActivity;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubs.pen.FakePen;

/**
 * Pen taps on the printed textbook 1001 (stubs/api-server/sql/textbook_1001.sql, pages of 1000 x
 * 1400 dots): the textbook's DB is chosen for the pen on its index screen, then taps open screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PenTapTest {
    /**
     * The same address is used for the FakePen and the saved preference, so the pen the index
     * connects is the one the tests tap with.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    private final AppStart start = new AppStart();
    private FakePen pen;

    @After
    public void end() {
        start.end();
    }

    /** Taps the shown row or button that holds this text. */
    static void tapText(AppStart start, View root, String text) {
        // The text must be shown somewhere under root, because find returns null when it is not.
        View view = find(root, text);
        // The search climbs to the nearest clickable ancestor, so a label inside a row clicks the
        // row that owns the listener.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted before the caller checks anything.
        start.idle(0);
    }

    private static View find(View view, String text) {
        // The text must match exactly, and only shown views count, so a hidden view with the same
        // text is skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits (real time: the download runs on OkHttp's thread) until the condition holds. */
    static void await(AppStart start, java.util.function.BooleanSupplier done) throws InterruptedException {
        // The wait is at most 300 rounds of 50 ms, about 15 s. Unlike awaitScan, it ends with an
        // assert, so a timeout fails the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            start.idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    /** From the first start to textbook 1001's index: its DB is downloaded first. */
    private TextBookIndexActivity toTextbookIndex() throws Exception {
        start.print = false;
        start.usePen();
        pen = new FakePen(ADDRESS, "STU-PEN1");
        // toMain returns the main screen. nextSettled then gives the screen it opened on top,
        // which backButton closes.
        Activity main = start.toMain();
        start.tap(start.nextSettled(), R.id.backButton);
        start.settle();
        // The first tap on the textbook finds no local DB, and the dialog's positive answer starts
        // the download.
        tapText(start, main.getWindow().getDecorView(), "English Grammar Basics");
        start.answer(Dialog.BUTTON_POSITIVE);
        // The DB is in place once files/T01/1001 holds at least one entry and the progress dialog
        // has closed.
        final File db = new File(start.app.getFilesDir(), "T01/1001");
        await(start, () -> db.isDirectory() && db.list().length > 0 && !ShadowDialog.getLatestDialog().isShowing());
        // With the DB present, the same tap now opens the index screen.
        tapText(start, main.getWindow().getDecorView(), "English Grammar Basics");
        TextBookIndexActivity index = (TextBookIndexActivity) start.nextSettled();
        // The index is loaded from the server: its units are shown.
        await(start, () -> Steps.find(index.getWindow().getDecorView(), "Unit 1 Be verbs") != null);
        return index;
    }

    /** The user connects the saved pen from the index screen; the screen's textbook becomes the pen's. */
    private TextBookIndexActivity connectedOnIndex() throws Exception {
        TextBookIndexActivity index = toTextbookIndex();
        // The address is saved before studyPenButton is tapped, so the index has a pen to connect.
        // The next test shows that the negative answer leaves it connected.
        SharedPreferenceHelper.saveString(start.app, "pen_mac_address", ADDRESS);
        start.tap(index, R.id.studyPenButton);
        start.answer(Dialog.BUTTON_NEGATIVE);
        return index;
    }

    /**
     * Taps, idles, and returns the next started intent, or null, consuming it. The last write to
     * the pen must be "__ack", which is checked even when no screen opened.
     */
    private Intent tapped(int x, int y) {
        pen.tap(x, y);
        start.idle(0);
        Intent intent = shadowOf(start.app).getNextStartedActivity();
        List<String> written = pen.getWritten();
        assertEquals("__ack", written.get(written.size() - 1));
        return intent;
    }

    @Test
    public void indexConnectsTheSavedPenAndPointsItAtTheTextbookDb() throws Exception {
        TextBookIndexActivity index = connectedOnIndex();

        assertTrue(TUSdkInstance.getInstance(start.app).isConnected());
        assertTrue(ShadowToast.showedToast(start.app.getString(R.string.bt_device_connected) + " : " + ADDRESS));
        // The index's textbook number is stored as the pen's.
        assertEquals("1001", SharedPreferenceHelper.loadString(start.app, "txbk_no", ""));
        String db = TUSdkInstance.getInstance(start.app).getmDBpath();
        // The SDK's DB path must name an existing file, not just a folder.
        assertTrue(db, new File(db).isFile());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapsOnTheTextbookOpenQuestionAnswerFullTestAndLectures() throws Exception {
        connectedOnIndex();

        // Question 1 of index 10.
        Intent question = tapped(100, 220);
        assertEquals("com.talnoria.newbizpen.textbook.question.question.QuestionActivity", question.getComponent().getClassName());
        assertEquals("1001", question.getStringExtra("MY_QUESTION_TXBK_NO"));
        assertEquals("10", question.getStringExtra("MY_QUESTION_TXBK_IDEX_NO"));
        assertEquals("1001", question.getStringExtra("MY_QUESTION_QUST_NO"));

        // Choice 3 of question 1 (the right one is 2).
        Intent answer = tapped(340, 320);
        assertEquals("com.talnoria.newbizpen.textbook.question.question.AnsewrActivity", answer.getComponent().getClassName());
        // VIEW_NO carries 2, the right choice, so tapping choice 3 at x 340 gives "N". Choice 2
        // sits on the same row at x 240, so that tap gives "Y".
        assertEquals("2", answer.getStringExtra("ANSWER_QUST_VIEW_NO"));
        assertEquals("N", answer.getStringExtra("ANSWER_QUST_ANWR_YN"));
        assertEquals("Y", tapped(240, 320).getStringExtra("ANSWER_QUST_ANWR_YN"));

        // Points at x 900 open the full test (y 70), the lecture list (y 130) and lecture 7002 (y
        // 320).
        Intent all = tapped(900, 70);
        assertEquals("com.talnoria.newbizpen.textbook.question.all.test.QuestionAllTestActivity", all.getComponent().getClassName());
        assertEquals("10", all.getStringExtra("MY_QUESTION_TXBK_IDEX_NO"));

        Intent lectures = tapped(900, 130);
        assertEquals("com.talnoria.newbizpen.vod.list.VodAllListActivity", lectures.getComponent().getClassName());
        assertEquals("10", lectures.getStringExtra("VOD_TXBK_IDEX_NO"));

        Intent video = tapped(900, 320);
        assertEquals("com.talnoria.newbizpen.vod.VodPlayerActivity", video.getComponent().getClassName());
        assertEquals("7002", video.getStringExtra("VOD_VDEO_IDEX_DETL_NO"));
    }

    @Test
    public void choicesTappedOnTheFullTestScreenAreGradedInPlace() throws Exception {
        connectedOnIndex();
        // A plain tap is used here, not tapped(), because the full-test screen stays open and no
        // intent is consumed.
        pen.tap(900, 70);
        Activity all = start.nextSettled();
        // The wait ends once the count text starts with its zero count, so the taps arrive after
        // the screen has filled it.
        await(start, () -> ((TextView) all.findViewById(R.id.cntTextView)).getText().toString().startsWith("0문제"));
        // Choice 2 of question 2 and choice 3 of question 3, on the full-test screen itself.
        pen.tap(240, 620);
        // The question rows lie 300 dots apart: question 1 at y 320, question 2 at y 620, question
        // 3 at y 920. The x values are the same as for choices 2 and 3 on question 1.
        pen.tap(340, 920);
        assertTrue(((TextView) all.findViewById(R.id.cntTextView)).getText().toString(),
                ((TextView) all.findViewById(R.id.cntTextView)).getText().toString().startsWith("2문제 풀이"));
        // Grading happens on this screen, so no new screen was started.
        assertNull(shadowOf(start.app).peekNextStartedActivity());
    }

    @Test
    public void wordTapOpensTheDictionaryOnceItIsDownloaded() throws Exception {
        connectedOnIndex();
        File data = new File(com.cylazo.mireza4.main.MireZaSettings.getDBPath(), "db");
        File aside = new File(data.getPath() + ".aside");
        // Any existing dictionary data is moved aside so the test starts without it. had records
        // whether there was data to put back.
        boolean had = data.renameTo(aside);
        try {
            // Without the dictionary data the tap only says it must be downloaded first.
            assertNull(tapped(100, 1220));
            assertEquals(start.app.getString(R.string.pen_sdk_db_dwonload_fail), ShadowToast.getTextOfLatestToast());

            // The three folders existing is enough for the app to treat the dictionary as
            // downloaded.
            for (String db : new String[]{"newace_eng2kor", "newace_kor2eng", "newace_kor2kor"}) {
                new File(data, db).mkdirs();
            }
            // Reading the row, x 250 falls on "happy".
            Intent word = tapped(250, 1220);
            assertEquals("com.talnoria.newbizpen.dic.STSearchActivity", word.getComponent().getClassName());
            assertEquals("happy", word.getStringExtra("DICSEARCH_WORD"));
            assertEquals("DICSEARCH_TYPE_BT", word.getStringExtra("DICSEARCH_WORD_TYPE"));

            // A range: button down, the first word's end, button up on the second word's start.
            pen.send(3, 1, 0, 0, 0);
            // x 170 is the end of "student" and x 210 the start of "happy", which gives the range
            // "student happy".
            pen.send(2, 1, 170, 1220, 0);
            pen.send(3, 2, 210, 1220, 0);
            pen.send(4, 1, 0, 0, 0);
            Intent range = shadowOf(start.app).getNextStartedActivity();
            assertEquals("com.talnoria.newbizpen.dic.STSearchActivity", range.getComponent().getClassName());
            assertEquals("student happy", range.getStringExtra("DICSEARCH_WORD"));
        } finally {
            for (String db : new String[]{"newace_eng2kor", "newace_kor2eng", "newace_kor2kor"}) {
                new File(data, db).delete();
            }
            // File.delete only removes an empty folder, which it is once the three subfolders are
            // gone.
            data.delete();
            if (had) {
                aside.renameTo(data);
            }
        }
    }
}
