/*
 * Exercises the vocabulary flow against the test server: the book list in the main screen's
 * VocSelectFragment, downloading a book's DB, the book's day list, and the up-down study with its
 * settings. toBooks() must run first, because it stores the list's RecyclerView in books, which
 * tapBook, openBook and closeMainThenFail then use. Books are opened through the download prompt
 * and days through their pop-up buttons, and each started activity is taken with start.next().
 * Counts, dates and progress are read back after resume(), and spoken words are read from the TTS
 * log through played().
 */
package com.talnoria.newbizpen.main.voc;

import static com.talnoria.newbizpen.main.Member.await;
import static com.talnoria.newbizpen.main.Member.row;
import static com.talnoria.newbizpen.main.Member.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talnoria.api.net.TestServer;
import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.dic.Dictionary;
import com.talnoria.newbizpen.main.Member;
import com.talnoria.newbizpen.main.voc.main.VocMainActivity;
import com.talnoria.newbizpen.study.updown.UpdownActivity;
import com.talnoria.newbizpen.study.updown.UpdownSettingActivity;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Vocabulary books, a book's main screen, the up-down study and its settings. */
@RunWith(RobolectricTestRunner.class)
public class VocJobsTest {
    private final AppStart start = new AppStart();
    /**
     * Set by toBooks() and read by the row helpers; it stays null until toBooks() has run.
     */
    private RecyclerView books;

    @Before
    public void newProcess() {
        // The local DB service is a process singleton bound to its first context.
        DBPool.disposeInstance();
    }

    @After
    public void end() {
        start.end();
    }

    private RecyclerView toBooks() throws Exception {
        MainActivity main = Member.toMain(start);
        Member.tab(start, main, 3);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VocSelectFragment) {
                // Keeps the RecyclerView of whichever VocSelectFragment the fragment manager
                // holds; the last match wins if there are several.
                books = f.getView().findViewById(R.id.RecyclerView);
            }
        }
        // Three rows mean the list reply has been bound; the tests address books by these
        // positions 0 to 2.
        await(start, () -> books.getAdapter().getItemCount() == 3);
        return books;
    }

    private void tapBook(int position) {
        row(books, position).findViewById(R.id.voca_item).performClick();
        // Idling runs what the click posted, such as the prompt dialog, before the caller answers
        // it.
        start.idle(0);
    }

    /** Downloads the book's DB (yes on the prompt) and opens the book's main screen. */
    private Activity toBook(int position) throws Exception {
        toBooks();
        return openBook(position);
    }

    private Activity openBook(int position) throws Exception {
        tapBook(position);
        start.answer(Dialog.BUTTON_POSITIVE);
        // The know count becomes visible once the DB is downloaded, so the second tap opens the
        // book instead of prompting again.
        await(start, () -> row(books, position).findViewById(R.id.knowcount).getVisibility() == View.VISIBLE);
        tapBook(position);
        return start.next();
    }

    private void tapDay(Activity book, int position, int button) {
        // Clicking a day row shows its pop-up; the button tapped next is one of that pop-up's
        // start buttons.
        row(book.findViewById(R.id.RecyclerView), position).findViewById(R.id.voca_item).performClick();
        start.tap(book, button);
    }

    /** The activity comes back to the front. */
    private void resume(Activity activity) {
        // Pausing then resuming runs the activity's onResume again, as a return from another
        // screen would, before the test reads its counts.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        start.idle(0);
    }

    private static String word(Activity updown) {
        return text(updown.getWindow().getDecorView(), R.id.txtWord);
    }

    private static List<String> played() {
        List<String> words = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TTS")) {
            if (item.msg.startsWith("TTS prompter.playString(")) {
                // The prefix is 24 characters long and the last character is the closing
                // parenthesis, so "TTS prompter.playString(apple)" yields apple.
                words.add(item.msg.substring(24, item.msg.length() - 1));
            }
        }
        return words;
    }

    @Test
    public void booksShowTheirCountsOnceTheirDbIsDownloaded() throws Exception {
        toBooks();
        assertEquals("Grammar words", text(row(books, 0), R.id.titleTextView));
        assertEquals("기초 영단어", text(row(books, 2), R.id.titleTextView));
        assertEquals(View.INVISIBLE, row(books, 0).findViewById(R.id.knowcount).getVisibility());

        // No on the download prompt leaves the book as it was.
        tapBook(0);
        assertEquals("단어장 데이터를 내려받아야 합니다. 내려받으시겠습니까?",
                AppStart.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        start.answer(Dialog.BUTTON_NEGATIVE);
        // No file under 1001/501 after a refusal: declining writes nothing.
        assertFalse(new File(start.app.getFilesDir(), "1001/501/501.db").exists());

        tapBook(0);
        start.answer(Dialog.BUTTON_POSITIVE);
        await(start, () -> row(books, 0).findViewById(R.id.knowcount).getVisibility() == View.VISIBLE);
        assertEquals("0", text(row(books, 0), R.id.knowcount));
        // After the download the book shows 0 known and 11 unknown words, while the second book,
        // not downloaded, still hides its counts.
        assertEquals("11", text(row(books, 0), R.id.dontknowcout));
        assertEquals(View.INVISIBLE, row(books, 1).findViewById(R.id.knowcount).getVisibility());

        tapBook(0);
        Intent open = shadowOf(start.app).peekNextStartedActivity();
        assertEquals(VocMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Grammar words", open.getStringExtra("STUDY_TITLE"));
        assertEquals("English", open.getStringExtra("SUBJECT_NAME"));
        // The intent carries the title, subject and the absolute path of the downloaded DB, so the
        // book screen opens that exact file.
        assertEquals(new File(start.app.getFilesDir(), "1001/501/501.db").getAbsolutePath(), open.getStringExtra("VOCA_DB_PATH"));
    }


    /** The main screen is destroyed (as on a rotation) while a request waits; then count replies fail. */
    private void closeMainThenFail(int count, int status) throws InterruptedException {
        // Closes the activity that owns the list before the held request completes, so its reply
        // arrives with no screen to show it on.
        start.close((Activity) books.getContext());
        TestServer.failNext(count, status);
        TestServer.release();
        // The released request is completed outside the main looper, so the test sleeps to let it
        // end and then idles to run what it posted.
        Thread.sleep(500);
        start.idle(0);
    }

    @Test
    public void aListRequestFailingAfterTheMainScreenIsGoneShowsNothing() throws Exception {
        toBooks();
        TestServer.holdNext("/api/voca/info/get_voca_list");
        // Resuming the main screen sends a new list request, which the hold keeps waiting until
        // the screen is gone.
        resume((Activity) books.getContext());
        closeMainThenFail(1, 200); // a reply that is not JSON
        assertEquals(null, start.newDialog());
    }

    @Test
    public void aDownloadFailingAfterTheMainScreenIsGoneShowsNothing() throws Exception {
        toBooks();
        TestServer.holdNext("/files/vocadata/");
        tapBook(0);
        start.answer(Dialog.BUTTON_POSITIVE);
        // With every attempt answered by 500, the download ends in failure with no screen left,
        // and no DB file is written.
        closeMainThenFail(4, 500); // the first try and the client's three retries
        assertEquals(null, start.newDialog());
        assertFalse(new File(start.app.getFilesDir(), "1001/501/501.db").exists());
    }

    @Test
    public void aBookWhoseFileIsNotTheServersSizeIsDownloadedAgain() throws Exception {
        toBooks();
        // What a broken earlier download leaves behind.
        File db = new File(start.app.getFilesDir(), "1003/502/502.db");
        // A 100-byte file of zeros at the book's path has a length different from the server's, so
        // tapping prompts for a download instead of opening.
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), new byte[100]);
        tapBook(1);
        assertEquals(null, shadowOf(start.app).getNextStartedActivity());
        start.answer(Dialog.BUTTON_POSITIVE);
        await(start, () -> row(books, 1).findViewById(R.id.knowcount).getVisibility() == View.VISIBLE);
        assertEquals("6", text(row(books, 1), R.id.dontknowcout));
        // The new download replaces it: six unknown words and a longer file, after which a tap
        // opens the book.
        assertTrue(db.length() > 100);
        tapBook(1);
        assertEquals(VocMainActivity.class.getName(), shadowOf(start.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookMainShowsProgressAndDaysAndStartsAllOrUnknownWords() throws Exception {
        Activity book = toBook(0);
        assertTrue(book instanceof VocMainActivity);
        View screen = book.getWindow().getDecorView();
        assertEquals("Grammar words", text(screen, R.id.textView2));
        assertEquals("알아요 0", text(screen, R.id.known_count_text));
        assertEquals("몰라요 11", text(screen, R.id.unknown_count_text));
        RecyclerView days = book.findViewById(R.id.RecyclerView);
        assertEquals(3, days.getAdapter().getItemCount());
        assertEquals("Day 2 Feelings", text(row(days, 1), R.id.titleTextView));
        assertEquals("3", text(row(days, 1), R.id.dontknowcout));

        row(days, 1).findViewById(R.id.voca_item).performClick();
        // A day click only shows the in-screen pop-up; nothing starts until one of its buttons is
        // tapped, and starting hides it again.
        assertEquals(View.VISIBLE, book.findViewById(R.id.popupRelativeLayout).getVisibility());
        assertEquals("Day02 학습", text(screen, R.id.popuptitle));
        start.tap(book, R.id.btn_start_all);
        Intent all = shadowOf(start.app).getNextStartedActivity();
        assertEquals(UpdownActivity.class.getName(), all.getComponent().getClassName());
        // Day rows are zero-based, and the extras use two-digit day numbers: position 1 gives "02"
        // and position 2 gives "03".
        assertEquals("02", all.getStringExtra("day"));
        assertEquals("STUDY_TYPE_ALL", all.getStringExtra("STUDY_TYPE"));
        assertEquals(View.INVISIBLE, book.findViewById(R.id.popupRelativeLayout).getVisibility());

        tapDay(book, 2, R.id.btn_start_unknown);
        Intent unknown = shadowOf(start.app).getNextStartedActivity();
        assertEquals("03", unknown.getStringExtra("day"));
        assertEquals("STUDY_TYPE_UNKNOWN", unknown.getStringExtra("STUDY_TYPE"));
    }

    @Test
    public void updownStudyMarksWordsSavesProgressAndDateAndStudiesTheUnknownOnesAgain() throws Exception {
        // Words marked in another book (502, day 1) leave this book's unknown words as they are.
        Activity other = toBook(1);
        tapDay(other, 0, R.id.btn_start_all);
        Activity marked = start.next();
        start.tap(marked, R.id.btnKnow);
        start.tap(marked, R.id.btnDontknow);
        start.tap(marked, R.id.btnKnow);
        other.finish();
        Activity book = openBook(0);
        tapDay(book, 0, R.id.btn_start_unknown);
        Activity unknown = start.next();
        // Marks made in book 502 do not touch book 501: its first day still has all four words
        // unknown.
        assertEquals("1/4", text(unknown.getWindow().getDecorView(), R.id.txtIndex));
        unknown.finish();

        tapDay(book, 0, R.id.btn_start_all);
        Activity updown = start.next();
        View screen = updown.getWindow().getDecorView();
        assertEquals("DAY 01", text(screen, R.id.text_actionBarTitle));
        assertEquals("1/4", text(screen, R.id.txtIndex));
        assertEquals("student", word(updown));
        assertEquals("학생", text(screen, R.id.txtMeaning));
        // The meaning is covered, then shown after the set time (2 s by default).
        assertEquals(View.VISIBLE, updown.findViewById(R.id.btnTouch).getVisibility());
        // Two seconds of idle time let the reveal timer run, so the cover disappears.
        start.idle(2000);
        assertEquals(View.INVISIBLE, updown.findViewById(R.id.btnTouch).getVisibility());

        start.tap(updown, R.id.btnKnow);
        assertEquals("2/4", text(screen, R.id.txtIndex));
        assertEquals("teacher", word(updown));
        start.tap(updown, R.id.btnDontknow);
        // Back asks first: "continue" stays.
        updown.onBackPressed();
        start.answer(Dialog.BUTTON_NEGATIVE);
        assertFalse(updown.isFinishing());
        start.tap(updown, R.id.btnKnow);
        start.tap(updown, R.id.btnDontknow);
        // After the fourth word the session ends with a toast and finishes, with two words marked
        // known and two unknown.
        assertEquals("학습이 완료 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(updown.isFinishing());

        // Back on the book: progress, the day's counts and its last study date.
        resume(book);
        View bookScreen = book.getWindow().getDecorView();
        assertEquals("알아요 2", text(bookScreen, R.id.known_count_text));
        // 18 follows from 2 known out of the book's 11 words: 2 * 100 / 11 = 18.18, shown as 18.
        assertEquals(18, ((ProgressBar) book.findViewById(R.id.progressbar)).getProgress());
        RecyclerView days = book.findViewById(R.id.RecyclerView);
        assertEquals("2", text(row(days, 0), R.id.knowcount));
        // The day's last study date is today in yy.MM.dd form, computed here with the same pattern
        // and the default locale.
        assertEquals(new SimpleDateFormat("yy.MM.dd", Locale.getDefault()).format(new Date()), text(row(days, 0), R.id.lastday));

        // Unknown words only: the two not known.
        tapDay(book, 0, R.id.btn_start_unknown);
        Activity again = start.next();
        assertEquals("1/2", text(again.getWindow().getDecorView(), R.id.txtIndex));
        // Only the two unknown words come back, teacher first.
        assertEquals("teacher", word(again));
    }

    @Test
    public void aSessionOpenedFromTheStudyAlarmAlsoRecordsItsDate() throws Exception {
        Activity book = toBook(0);
        tapDay(book, 0, R.id.btn_start_all);
        // The captured intent is started again with the notification extra, as the study alarm
        // would start it; start.next() then returns that session.
        book.startActivity(shadowOf(start.app).getNextStartedActivity().putExtra("INTENT_EXTRA_NOTIFICATION", true));
        Activity updown = start.next();
        // Four know taps finish the day's four words.
        for (int i = 0; i < 4; i++) {
            start.tap(updown, R.id.btnKnow);
        }
        assertTrue(updown.isFinishing());
        resume(book);
        assertEquals(new SimpleDateFormat("yy.MM.dd", Locale.getDefault()).format(new Date()),
                text(row(book.findViewById(R.id.RecyclerView), 0), R.id.lastday));
    }

    @Test
    public void wordsAnotherUserKnowsStayUnknownForThisUser() throws Exception {
        Activity book = toBook(0);
        tapDay(book, 0, R.id.btn_start_all);
        Activity updown = start.next();
        start.tap(updown, R.id.btnKnow);
        start.tap(updown, R.id.btnKnow);
        updown.finish();

        // Changing user_id switches the user the known marks are stored for; the two marks made
        // before don't count for lee, so all four words are unknown again.
        SharedPreferenceHelper.saveString(start.app, "user_id", "lee");
        tapDay(book, 0, R.id.btn_start_unknown);
        assertEquals("1/4", text(start.next().getWindow().getDecorView(), R.id.txtIndex));
    }

    @Test
    public void settingsChangeTheRevealAndSoundAndOnlyEnglishWordsAreSpoken() throws Exception {
        Dictionary.install(); // the unpacked dictionary data, with the TTS voices
        Activity book = toBook(2);
        tapDay(book, 0, R.id.btn_start_all);
        Activity updown = start.next();
        start.tap(updown, R.id.btn_setting);
        Activity settings = start.next();
        assertTrue(settings instanceof UpdownSettingActivity);
        start.idle(3000);
        start.tap(settings, R.id.toggleButton3);
        // toggleButton3 sets the reveal time to 3000 ms; turning on touch mode afterwards must
        // leave toggleButton1 disabled.
        assertEquals(3000, SharedPreferenceHelper.getUpdownTimeSetting(start.app));
        start.tap(settings, R.id.btnTouch);
        assertTrue(SharedPreferenceHelper.getUpdownTouchSetting(start.app));
        assertFalse(settings.findViewById(R.id.toggleButton1).isEnabled());
        start.tap(settings, R.id.btnSound);
        assertTrue(SharedPreferenceHelper.getUpdownSoundSetting(start.app));
        settings.onBackPressed();

        // Touch mode: the cover stays until tapped; the word is spoken a second after it shows.
        resume(updown);
        // Resuming the study screen applies the new settings: after 5 s, longer than the 3000 ms
        // time, the cover still shows, so only a tap reveals the meaning.
        start.idle(5000);
        assertEquals(View.VISIBLE, updown.findViewById(R.id.btnTouch).getVisibility());
        start.tap(updown, R.id.btnTouch);
        assertEquals(View.INVISIBLE, updown.findViewById(R.id.btnTouch).getVisibility());
        // One play of apple follows the reveal, and the sound button plays it again, giving two
        // entries in the TTS log.
        assertEquals(Arrays.asList("apple"), played());
        start.tap(updown, R.id.btnSound);
        assertEquals(Arrays.asList("apple", "apple"), played());
    }

    @Test
    public void wordsOfAnotherSubjectAreNotSpoken() throws Exception {
        Dictionary.install(); // the unpacked dictionary data, with the TTS voices
        // Sound is switched on before the book opens, so the session starts with it enabled.
        SharedPreferenceHelper.setUpdownSoundSetting(start.app, true);
        Activity book = toBook(0);
        tapDay(book, 0, R.id.btn_start_all);
        Activity updown = start.next();
        start.idle(3000);
        start.tap(updown, R.id.btnSound);
        start.tap(updown, R.id.btnKnow);
        start.idle(3000);
        assertEquals("teacher", word(updown));
        // Neither the sound button nor the move to teacher plays anything for this book, so the
        // TTS log has no playString entries.
        assertEquals(Arrays.asList(), played());
    }
}
