/*
 * Runs the wrong-answer note as the member from Member, against the server the app's own REST
 * client reaches. toNotes clears that member's note, answers six questions so that three entries
 * are wrong 3, 1 and 2 times, opens the notes tab and waits for the list. The tests then sort the
 * list, delete entries after a confirm dialog, filter by subject and textbook through two filter
 * screens, follow the server's replies for an emptied list and an unknown token, and page through
 * the detail screen. toNotes sets main and notes, which the helpers read, so it must run first in
 * each test. Replies come on other threads, so checks poll with Member.await instead of reading at
 * once.
 */
package com.talnoria.newbizpen.main.note;

import static com.talnoria.newbizpen.main.Member.USER;
import static com.talnoria.newbizpen.main.Member.await;
import static com.talnoria.newbizpen.main.Member.row;
import static com.talnoria.newbizpen.main.Member.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.net_Interface;
import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.main.Member;
import com.talnoria.newbizpen.main.note.Detail.NoteDetailActivity;
import com.talnoria.newbizpen.main.note.filter.NoteSubjectFilterActivity;
import com.talnoria.newbizpen.main.note.filter.NoteTextBookFilterActivity;
import com.talnoria.newbizpen.textbook.question.question.AnsewrActivity;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wrong-answer note list, its filters and the detail pager, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {
    /**
     * Textbook titles as shown in each row's problemtypeTextView; list orders are checked against
     * them.
     */
    private static final String GRAMMAR = "English Grammar Basics";
    private static final String READING = "English Reading Skills";
    private static final String HISTORY = "Korean History Review";

    private final AppStart start = new AppStart();
    /**
     * Set by toNotes; backToMain pauses and resumes it.
     */
    private MainActivity main;
    /**
     * The note fragment's root view, found among main's fragments once the tab is shown.
     */
    private View notes;

    @After
    public void end() {
        start.end();
    }

    /**
     * To the notes tab with three wrong answers in the note, answered through the app's REST client:
     * History (wrong 3 times), Grammar question 1 (once, with a passage image), Reading (twice).
     */
    private RecyclerView toNotes() throws Exception {
        main = Member.toMain(start);
        net_Interface api = RestfulAdapter.getInstance(start.app);
        // The server keeps this member's note between tests, so any entries left over are deleted
        // first. The loop runs only when the reply has data.
        JsonObject old = api.selectQuestionWrongList(USER, "DATE", "", "").execute().body();
        if (old.has("data")) {
            for (JsonElement e : old.getAsJsonObject("data").getAsJsonArray("question_wrong_list")) {
                JsonObject n = e.getAsJsonObject();
                // Each entry is deleted by the textbook, index, question and all-questions values
                // the list returned for it.
                api.deleteQuestionAnswer(USER, n.get("txbk_no").getAsString(), n.get("txbk_idex_no").getAsString(),
                        n.get("qust_no").getAsString(), n.get("qust_all_yn").getAsString()).execute();
            }
        }
        // Each row gives textbook, index and question numbers. 1002/20/2001 three times,
        // 1001/10/1001 once and 1003/30/3001 twice give History, Grammar and Reading 3, 1 and 2
        // wrong answers from this call alone.
        for (String[] q : new String[][]{{"1002", "20", "2001"}, {"1002", "20", "2001"}, {"1002", "20", "2001"},
                {"1001", "10", "1001"}, {"1003", "30", "3001"}, {"1003", "30", "3001"}}) {
            api.insertQuestionAnswer(USER, q[0], q[1], q[2], "N", "N", "3", "N", "5").execute();
        }
        // Tab index 2 is the notes tab; the fragment is looked up after switching, so its view
        // exists.
        Member.tab(start, main, 2);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoteMainFragment) {
                notes = f.getView();
            }
        }
        RecyclerView list = notes.findViewById(R.id.note_RecyclerView);
        // The list fills asynchronously; waiting for exactly 3 rows fails after 5 s if the count
        // never reaches 3.
        await(start, () -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    /**
     * Reads each row's textbook title in adapter order; row() lays the list out first so that the
     * row views exist.
     */
    private static List<String> books(RecyclerView list) {
        List<String> books = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            books.add(text(row(list, i), R.id.problemtypeTextView));
        }
        return books;
    }

    /** Main comes back to the front (its onResume reloads the current tab). */
    private void backToMain() {
        // Pausing and resuming main directly stands in for returning from another screen, so
        // onResume reloads the tab with any new filter or deletion.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        start.idle(0);
    }

    /**
     * Clicks the first row whose title matches and lets the click run; if no row matches, the test
     * fails naming the title.
     */
    private void tapRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.titleTextView).equals(title)) {
                row.findViewById(R.id.list_item).performClick();
                start.idle(0);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void noteListSortsByDateAndByWrongCountDeletesAfterAskingAndClosesItsTip() throws Exception {
        RecyclerView list = toNotes();

        assertEquals("총 3문제", text(notes, R.id.cntTextView));
        // In date order the latest answers lead: Reading was answered last, then Grammar, then
        // History.
        assertEquals(Arrays.asList(READING, GRAMMAR, HISTORY), books(list));
        assertEquals("Unit 1 Main idea", text(row(list, 0), R.id.subjectTextView));
        assertEquals("1번 문제", text(row(list, 0), R.id.problemNumber));

        notes.findViewById(R.id.wrongTextView).performClick();
        // History has the most wrong answers and leads; the wait covers the refetch that the new
        // order starts.
        await(start, () -> books(list).equals(Arrays.asList(HISTORY, READING, GRAMMAR)));
        assertTrue(notes.findViewById(R.id.wrongTextView).isSelected());
        // Wrong counts add up over the test run; the order follows them.
        assertTrue(text(row(list, 0), R.id.btn_detail_text).matches("\\d+회 오답"));
        // The chosen order is saved as WRONG under wrong_list_order.
        assertEquals("WRONG", SharedPreferenceHelper.loadString(start.app, "wrong_list_order", ""));

        notes.findViewById(R.id.closeTextView).performClick();
        assertEquals(View.INVISIBLE, notes.findViewById(R.id.note_tip).getVisibility());
        // Closing the tip hides it and saves note_tip_close as true.
        assertTrue(SharedPreferenceHelper.loadBoolean(start.app, "note_tip_close", false));

        // "No" on the question keeps the entry; "yes" deletes it and the list is fetched again.
        row(list, 0).findViewById(R.id.deleteImageView).performClick();
        start.idle(0);
        // The first text in the latest dialog is the delete question.
        assertEquals("오답노트에서 삭제하시겠습니까?", AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        start.answer(Dialog.BUTTON_NEGATIVE);
        row(list, 0).findViewById(R.id.deleteImageView).performClick();
        start.idle(0);
        start.answer(Dialog.BUTTON_POSITIVE);
        // "Yes" deletes History, the top row in wrong-count order, and the refetched list has 2
        // entries.
        await(start, () -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(READING, GRAMMAR), books(list));
        assertEquals("총 2문제", text(notes, R.id.cntTextView));
    }

    @Test
    public void filtersPickASubjectThenTextbooksAndAnotherSubjectStartsWithAllItsTextbooks() throws Exception {
        RecyclerView list = toNotes();

        notes.findViewById(R.id.filterRelativeLayout).performClick();
        Activity subjects = start.next();
        assertTrue(subjects instanceof NoteSubjectFilterActivity);
        RecyclerView subjectList = subjects.findViewById(R.id.recyclerView);
        // Each of the three subject rows is tapped by title somewhere in this test: English,
        // History and 전체.
        await(start, () -> subjectList.getAdapter().getItemCount() == 3);
        tapRow(subjectList, "English");
        Activity textbooks = start.next();
        assertTrue(textbooks instanceof NoteTextBookFilterActivity);
        RecyclerView bookList = textbooks.findViewById(R.id.recyclerView);
        // The English subject lists three textbook rows; Reading is picked and OK confirms it.
        await(start, () -> bookList.getAdapter().getItemCount() == 3);
        tapRow(bookList, READING);
        start.tap(textbooks, R.id.okButton);
        assertTrue(textbooks.isFinishing());
        backToMain();
        await(start, () -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(READING), books(list));
        // The header joins the subject and the textbook with "·".
        assertEquals("English·" + READING, text(notes, R.id.subjectTextView));

        // Another subject, then back out of its textbook screen: all of that subject's textbooks.
        notes.findViewById(R.id.filterRelativeLayout).performClick();
        Activity again = start.next();
        RecyclerView subjectList2 = again.findViewById(R.id.recyclerView);
        await(start, () -> subjectList2.getAdapter().getItemCount() == 3);
        tapRow(subjectList2, "History");
        Activity historyBooks = start.next();
        // Backing out of the textbook screen without OK still applies the subject, with all its
        // textbooks.
        historyBooks.onBackPressed();
        backToMain();
        await(start, () -> books(list).equals(Arrays.asList(HISTORY)));
        assertEquals("History·전체 교재", text(notes, R.id.subjectTextView));

        // "All" clears the filter.
        notes.findViewById(R.id.filterRelativeLayout).performClick();
        Activity all = start.next();
        RecyclerView subjectList3 = all.findViewById(R.id.recyclerView);
        await(start, () -> subjectList3.getAdapter().getItemCount() == 3);
        tapRow(subjectList3, "전체");
        backToMain();
        await(start, () -> list.getAdapter().getItemCount() == 3);
        // With the filter cleared, the subject header is GONE and all three entries are back.
        assertEquals(View.GONE, notes.findViewById(R.id.subjectRelativeLayout).getVisibility());
    }


    @Test
    public void theListFollowsTheServersAnswersAnEmptyNoteAndAnExpiredLogin() throws Exception {
        RecyclerView list = toNotes();
        // The only entry of the filtered list deleted: the server has none left (202).
        SharedPreferenceHelper.saveString(start.app, "wrong_list_filter_subject_code", "S01");
        SharedPreferenceHelper.saveString(start.app, "wrong_list_filter_textbook_code", "1003");
        backToMain();
        await(start, () -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.deleteImageView).performClick();
        start.idle(0);
        start.answer(Dialog.BUTTON_POSITIVE);
        await(start, () -> list.getAdapter().getItemCount() == 0);
        // With the list empty, the count text is cleared to an empty string rather than showing a
        // zero count.
        assertEquals("", text(notes, R.id.cntTextView));

        // A token the server no longer knows (401): the login screen opens.
        SharedPreferenceHelper.saveString(start.app, "auth_token", "expired");
        notes.findViewById(R.id.dateTextView).performClick();
        // The date sort starts a fetch with the unknown token; the wait polls until some activity
        // has been started.
        await(start, () -> shadowOf(start.app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(start.app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page of the pager that shows this question (loaded pages only). */
    private static View page(ViewPager pager, String question) {
        // Only the pages the pager has already created are searched; null if none shows the
        // question.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.questionTextView).equals(question)) {
                return page;
            }
        }
        return null;
    }

    /**
     * The page the pager shows, once it has its question. (The screen first fetches page 0's
     * question, before it turns to the tapped entry: the page beside it may be filled too.)
     */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page counts as shown when its left edge equals the pager's scroll offset; an empty
            // question means its fetch has not come back yet.
            if (page.getLeft() == pager.getScrollX() && !text(page, R.id.questionTextView).isEmpty()) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void detailPagerShowsTheTappedEntrySwipesOpensTheAnswerAndDeletes() throws Exception {
        RecyclerView list = toNotes();
        // Row 1 in date order is Grammar, so the pager should open on that entry.
        row(list, 1).findViewById(R.id.note_item).performClick();
        Activity detail = start.next();
        assertTrue(detail instanceof NoteDetailActivity);
        ViewPager pager = detail.findViewById(R.id.viewpagerNote);
        // Reading's question 3001 has the same text as Grammar's 1001: the shown page is read.
        await(start, () -> shownPage(pager) != null);
        // Index 1 of the three entries is shown as "2 / 3".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 3", text(detail.getWindow().getDecorView(), R.id.note_index));
        View grammar = shownPage(pager);
        assertEquals("Choose the word for the blank.", text(grammar, R.id.questionTextView));
        assertEquals(GRAMMAR, text(grammar, R.id.problemtypeTextView));
        // The choices are one per line, each ending with a newline.
        assertEquals("① am\n② is\n③ are\n④ be\n", text(grammar, R.id.viewTextView));

        // The passage image comes from the content host, where the server keeps it.
        grammar.findViewById(R.id.textImageView).performClick();
        // Opening the passage shows the scroll view, the image loads into txtImageView1, and no
        // dialog opens.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textScrollView).getVisibility());
        ImageView image = detail.findViewById(R.id.txtImageView1);
        await(start, () -> image.getDrawable() != null);
        assertNull(start.newDialog());
        // Back first closes the passage view rather than the screen.
        detail.onBackPressed();
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.textScrollView).getVisibility());

        // Page 2 is History; it is found by its question, since it may be filled only after the
        // swipe.
        pager.setCurrentItem(2);
        await(start, () -> page(pager, "Choose the kingdom.") != null);
        assertEquals("3 / 3", text(detail.getWindow().getDecorView(), R.id.note_index));
        View history = page(pager, "Choose the kingdom.");
        // The answer screen is started for question 2001 with ANSWER_QUST_ALL_YN set to "N", the
        // values toNotes used for History.
        history.findViewById(R.id.examImageView).performClick();
        Intent answer = shadowOf(start.app).peekNextStartedActivity();
        assertEquals(AnsewrActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("2001", answer.getStringExtra("ANSWER_QUST_NO"));
        assertEquals("N", answer.getStringExtra("ANSWER_QUST_ALL_YN"));
        assertNotNull(start.next());

        // After "yes", deleting from the detail screen finishes it; once main resumes, the list
        // reloads without History.
        history.findViewById(R.id.deleteImageView).performClick();
        start.idle(0);
        start.answer(Dialog.BUTTON_POSITIVE);
        await(start, detail::isFinishing);
        backToMain();
        await(start, () -> books(list).equals(Arrays.asList(READING, GRAMMAR)));
    }
}
