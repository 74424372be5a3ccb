/*
 * Drives the textbook list screen through the shared app starter and step helpers, against the
 * test server. main() reaches the list and waits for a known title so rows exist, and filter()
 * applies one pop-up choice and idles the looper so its effects land. The tests check which books
 * each filter leaves and which codes are stored, and how a textbook DB is fetched, cancelled,
 * checked by length and opened. They also check how failing and refused API replies are handled.
 * Each test ends through start.end().
 */
package com.talnoria.newbizpen.main.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import com.talnoria.api.net.TestServer;
import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.textbook.Steps;
import com.talnoria.newbizpen.textbook.TextBookIndexActivity;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

/** The textbook list and its filters, and downloading and opening a textbook DB. */
@RunWith(RobolectricTestRunner.class)
public class TextBookMainFragmentTest {
    private final AppStart start = new AppStart();
    private final Steps steps = new Steps(start);

    @After
    public void end() {
        start.end();
    }

    private Activity main() throws Exception {
        start.print = false;
        Activity main = start.toMain();
        // Waiting for this title means the first list reply has arrived and its rows exist before
        // any test taps or filters.
        steps.awaitText(main.getWindow().getDecorView(), "English Reading Skills");
        return main;
    }

    private boolean shows(Activity activity, String text) {
        return Steps.find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Opens a filter pop-up, picks a row and presses Set. */
    private void filter(Activity main, int filter, String row) throws Exception {
        main.findViewById(filter).performClick();
        // The filter button opens a PopupWindow, taken as the latest one the application shadow
        // recorded; the row and the Set button are looked up inside its laid-out content.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        View content = Steps.layout(popup.getContentView());
        steps.tap(content, row);
        Steps.layout(content).findViewById(R.id.setFilterButton).performClick();
        // Runs the tasks the Set press posted before the caller starts waiting.
        start.idle(0);
    }

    @Test
    public void theThreeFiltersNarrowTheListAndAreSaved() throws Exception {
        Activity main = main();
        assertNotNull(Steps.find(main.getWindow().getDecorView(), "Korean History Review"));
        // Each row shows its cover from the replacement server.
        android.widget.ImageView cover = steps.row(main.getWindow().getDecorView(), "Korean History Review")
                .findViewById(R.id.bookImageView);
        // The cover loads asynchronously, so the test waits until the row's image view has a
        // drawable.
        steps.await(() -> cover.getDrawable() != null);

        filter(main, R.id.subject_filter, "English");
        steps.await(() -> !shows(main, "Korean History Review"));
        assertEquals(true, shows(main, "English Grammar Basics") && shows(main, "English Reading Skills"));
        assertEquals("English", ((android.widget.TextView) main.findViewById(R.id.subjectTextView)).getText().toString());

        filter(main, R.id.type_filter, "Lecture book");
        // Filters combine: with English already set, Lecture book also hides the grammar book,
        // leaving only the reading book.
        steps.await(() -> !shows(main, "English Grammar Basics"));
        assertEquals(true, shows(main, "English Reading Skills"));

        // No textbook of this teacher is English: the empty view.
        filter(main, R.id.teacher_filter, "Yoon Sera");
        steps.await(() -> main.findViewById(R.id.emptyTextBookRelativeLayout).getVisibility() == View.VISIBLE);
        assertEquals(false, shows(main, "English Reading Skills"));
        // Stored values are codes, not the labels picked in the pop-ups, and all three stay saved
        // though the list ended empty.
        assertEquals("S01", SharedPreferenceHelper.loadString(main, "TEXTBOOK_SUBJECT_FILTER", ""));
        assertEquals("T02", SharedPreferenceHelper.loadString(main, "TEXTBOOK_SETTING_TEACHER_FILTER", ""));
        assertEquals("P02", SharedPreferenceHelper.loadString(main, "TEXTBOOK_SETTING_TYPE_FILTER", ""));

        // Resetting only the teacher brings the reading book back, since subject and type still
        // hold English and Lecture book.
        filter(main, R.id.teacher_filter, main.getString(R.string.fragment_textbook_all));
        steps.awaitText(main.getWindow().getDecorView(), "English Reading Skills");
    }

    @Test
    public void theDbIsDownloadedOnRequestCheckedBySizeAndOpened() throws Exception {
        Activity main = main();
        // The file sits under T01/1001 in the files directory, and a complete download must reach
        // the length of the server's copy.
        File db = new File(main.getFilesDir(), "T01/1001/1001.db");
        long size = new File(TestServer.textbookDbPath("1001")).length();
        // Clears earlier started intents so start.next() later returns what the tap on the book
        // opens.
        shadowOf(main.getApplication()).clearNextStartedActivities();

        // Not downloaded yet: the app asks; No leaves it.
        steps.tap(main, "English Grammar Basics");
        assertNotNull(start.newDialog());
        start.answer(Dialog.BUTTON_NEGATIVE);
        assertEquals(false, db.exists());

        // Yes starts the download (the server is slow this time); cancelling its progress
        // dialog stops it and says so.
        TestServer.holdNext("/files/textbook_db/");
        // Holding the next DB request keeps the progress dialog up with no data arrived, so it can
        // be cancelled; release lets the held request go only afterwards.
        steps.tap(main, "English Grammar Basics");
        start.answer(Dialog.BUTTON_POSITIVE);
        ShadowDialog.getLatestDialog().cancel();
        Dialog cancelled = start.awaitDialog();
        TestServer.release();
        assertEquals(true, AppStart.texts(cancelled.getWindow().getDecorView())
                .contains(main.getString(R.string.fragment_textbook_db_download_cancel)));
        start.answer(Dialog.BUTTON_NEGATIVE);
        assertEquals(false, db.exists());

        // Yes again: downloaded whole; the next tap opens the book.
        steps.tap(main, "English Grammar Basics");
        start.answer(Dialog.BUTTON_POSITIVE);
        // The download is over once the latest dialog stops showing.
        steps.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(size, db.length());
        steps.tap(main, "English Grammar Basics");
        // With a file of the right size, no prompt appears and the tap opens
        // TextBookIndexActivity.
        assertNull(start.newDialog());
        assertEquals(TextBookIndexActivity.class, start.next().getClass());

        // A damaged file (another size) is offered for download again.
        try (FileWriter w = new FileWriter(db, true)) {
            // One appended character makes the file size + 1 bytes, so the length check fails and
            // the prompt returns.
            w.write("x");
        }
        steps.tap(main, "English Grammar Basics");
        assertNotNull(start.newDialog());
        start.answer(Dialog.BUTTON_POSITIVE);
        steps.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(size, db.length());
    }

    /** The signed API client as the list uses it: failed replies are retried; a refused signature leads to login. */
    @Test
    public void failedRepliesAreRetriedAndARefusedSignatureOpensTheLogin() throws Exception {
        Activity main = main();
        shadowOf(main.getApplication()).clearNextStartedActivities();
        // The next three replies fail with 503; the list still switches to History, so the client
        // must try again after each failure.
        TestServer.failNext(3, 503);
        filter(main, R.id.subject_filter, "History");
        steps.await(() -> !shows(main, "English Reading Skills"));
        assertEquals(true, shows(main, "Korean History Review"));

        // A token the server refuses, stored in the API module's preferences, makes the list
        // request sent by the next filter change fail its check.
        com.talnoria.api.net.SharedPreferenceHelper.saveString(main, com.talnoria.api.net.SharedPreferenceHelper.AUTH_TOKEN, "not-the-token");
        filter(main, R.id.subject_filter, main.getString(R.string.fragment_textbook_all));
        steps.await(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class, start.next().getClass());
    }
}
