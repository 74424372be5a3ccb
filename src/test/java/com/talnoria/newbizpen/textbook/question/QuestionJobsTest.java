/*
 * Drives the single-question flow under Robolectric, from the main screen through a textbook's
 * sub-index to the one-question list, then into a question screen and on to its answer page. Each
 * test starts from oneList and reads views by id through text and image. AppStart and Steps share
 * one activity stack and clock, and end tears them down after every test. The first test covers a
 * multiple-choice question with its passage overlay, grading and clock; the second covers an O/X
 * question answered by pen marks, the wrong-answer note and the list's explain button. Both resume
 * the list by hand and then poll solved until the reloaded row counts an attempt.
 */
package com.talnoria.newbizpen.textbook.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.textbook.Steps;
import com.talnoria.newbizpen.textbook.question.one.list.QuestionOneListActivity;
import com.talnoria.newbizpen.textbook.question.question.AnsewrActivity;
import com.talnoria.newbizpen.textbook.question.question.QuestionActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import kr.co.talrivo.confidencelibrary.PenMarks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The single-question list, solving a question and its answer page. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {
    /**
     * Steps is built on this same AppStart, so taps made through either helper act on one activity
     * stack and one looper clock.
     */
    private final AppStart start = new AppStart();
    private final Steps steps = new Steps(start);

    /**
     * JUnit runs this after every test, even one that failed an assertion, so AppStart's teardown
     * always happens.
     */
    @After
    public void end() {
        start.end();
    }

    /**
     * Opens the first unit's one-question list and asserts its type, so a wrong navigation fails
     * here and not in a later, less clear assertion.
     */
    private Activity oneList() throws Exception {
        start.print = false;
        Activity sub = steps.subIndex(start.toMain(), "English Grammar Basics", "Unit 1 Be verbs");
        start.tap(sub, R.id.oneButton);
        Activity list = start.next();
        assertEquals(QuestionOneListActivity.class, list.getClass());
        // Waiting for the third row's label, and not just for the activity, means the list content
        // is filled before callers read cntTextView or tap a row.
        steps.awaitText(list.getWindow().getDecorView(), "문제 3번");
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(Activity activity, int id) {
        // Returns the resource id the ImageView's drawable was inflated from, read through
        // Robolectric's shadow, so tests can compare it with R.drawable constants.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aNumberedQuestionIsSolvedWithItsPassageAndClockAndItsAnswerPageShowsTheMarks() throws Exception {
        Activity list = oneList();
        assertEquals("총 3문제", text(list, R.id.cntTextView));
        assertTrue(text(list, R.id.subIndexTextView).contains("Unit 1 Be verbs"));

        steps.tap(list, "문제 1번");
        Activity question = start.next();
        assertEquals(QuestionActivity.class, question.getClass());
        steps.awaitText(question.getWindow().getDecorView(), "문제1번");
        assertEquals("Choose the word for the blank.", text(question, R.id.questionTitleTextView));
        // Each choice is followed by a newline, including the last, so the whole block must match
        // exactly, trailing newline and all.
        assertEquals("① am\n② is\n③ are\n④ be\n", text(question, R.id.viewTextView));
        // A four-choice question shows the fourth choice view and removes the fifth from the
        // layout.
        assertEquals(View.VISIBLE, question.findViewById(R.id.viewTextView4).getVisibility());
        assertEquals(View.GONE, question.findViewById(R.id.viewTextView5).getVisibility());

        // The passage image opens in an overlay and closes again.
        start.tap(question, R.id.exampleImageView);
        assertEquals(View.VISIBLE, question.findViewById(R.id.exampleScrollView).getVisibility());
        assertEquals("문제1번 지문", text(question, R.id.titleTextView));
        ImageView passage = question.findViewById(R.id.exampleCntImageView1);
        steps.await(() -> passage.getDrawable() != null);
        // No dialog may appear while the passage image loads.
        assertNull(start.newDialog());
        start.tap(question, R.id.closeImageView);
        assertEquals(View.INVISIBLE, question.findViewById(R.id.exampleScrollView).getVisibility());

        // Grading without a choice does nothing.
        start.tap(question, R.id.testTextView);
        // peekNextStartedActivity leaves the started-intent queue untouched, so an intent started
        // later is still there to be found.
        assertNull(shadowOf(question.getApplication()).peekNextStartedActivity());

        // The clock runs; past a minute it shows the time-over background.
        start.idle(61_500);
        String time = text(question, R.id.timeTextView);
        // (Robolectric's clock also moves when other threads sleep: a second either way.)
        assertTrue(time, time.matches("01 : 0[012]"));
        assertEquals(R.drawable.test_img_timeover,
                shadowOf(question.findViewById(R.id.timeTextView).getBackground()).getCreatedFromResId());

        start.tap(question, R.id.viewTextView1);
        assertTrue(question.findViewById(R.id.viewTextView1).isSelected());
        start.tap(question, R.id.testTextView);
        // Grading starts the answer page asynchronously, so the test polls for a started intent
        // before asking for the next activity.
        steps.await(() -> shadowOf(question.getApplication()).peekNextStartedActivity() != null);
        assertTrue(question.isFinishing());
        Activity answer = start.next();
        assertEquals(AnsewrActivity.class, answer.getClass());

        steps.awaitText(answer.getWindow().getDecorView(), "문제1번");
        // Choice ① is wrong for this question, so the answer page shows the X icon.
        assertEquals(R.drawable.test_ic_x, image(answer, R.id.correctImageView));
        // Compared with the string captured before grading, so a clock tick between reading the
        // time and grading would fail this check.
        assertEquals(time, text(answer, R.id.timeTextView));
        assertEquals("12p", text(answer, R.id.pageTextView));
        assertEquals("① am", text(answer, R.id.viewTextView1));
        // The server keeps a wrong answer in the wrong-answer note.
        assertEquals(" 오답노트에 추가됨 ", text(answer, R.id.wrongTextView));

        // Back on the list (it reloads on resume), the question counts its attempt.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        // solved returns false until the reloaded row appears with its counts, so the poll
        // tolerates the reload's delay.
        steps.await(() -> solved(list, "문제 1번"));
    }

    /**
     * Finds the row by its label and reads the count from the label's parent, where the count view
     * sits. The attempt count must be at least 1 ([1-9]\d*); the wrong count may be zero: "오답0회 ·
     * 풀이2회" matches, "오답0회 · 풀이0회" does not.
     */
    private boolean solved(Activity list, String no) {
        View row = Steps.find(list.getWindow().getDecorView(), no);
        return row != null && ((TextView) ((View) row.getParent()).findViewById(R.id.cntTextView)).getText().toString()
                .matches("오답\\d+회 · 풀이[1-9]\\d*회");
    }

    @Test
    public void anOxQuestionIsAnsweredByPenAddedToTheNoteAndExplainedFromTheList() throws Exception {
        Activity list = oneList();
        steps.tap(list, "문제 2번");
        Activity question = start.next();
        steps.awaitText(question.getWindow().getDecorView(), "문제2번");
        assertEquals("O", text(question, R.id.viewTextView1));
        assertEquals("X", text(question, R.id.viewTextView2));
        // An O/X question shows only two choice views and has no passage image.
        assertEquals(View.GONE, question.findViewById(R.id.viewTextView3).getVisibility());
        assertEquals(View.INVISIBLE, question.findViewById(R.id.exampleImageView).getVisibility());

        // A pen mark on another question of the page opens that question's answer page, graded.
        steps.pen(question, PenMarks.choice("1001", "10", "1003", 3, 3));
        // The mark is for question 3, so the answer page opened here is question 3's, while
        // question 2's screen stays beneath it for the next pen mark.
        Activity other = start.next();
        assertEquals(AnsewrActivity.class, other.getClass());
        steps.awaitText(other.getWindow().getDecorView(), "문제3번");
        assertEquals(R.drawable.test_ic_o, image(other, R.id.correctImageView));
        assertEquals("③ children", text(other, R.id.viewTextView3));

        // Answered by pen: X (choice 2) is marked and graded at once.
        steps.pen(question, PenMarks.choice("1001", "10", "1002", 2, 2));
        assertTrue(question.findViewById(R.id.viewTextView2).isSelected());
        // A pen answer grades by itself, with no tap on the grade button, so the test only polls
        // for the started answer page.
        steps.await(() -> shadowOf(question.getApplication()).peekNextStartedActivity() != null);
        Activity answer = start.next();
        steps.awaitText(answer.getWindow().getDecorView(), "문제2번");
        assertEquals(R.drawable.test_ic_o, image(answer, R.id.correctImageView));
        assertEquals("X", text(answer, R.id.viewTextView2));
        assertEquals(View.GONE, answer.findViewById(R.id.viewTextView3).getVisibility());
        // A right answer is added to the wrong-answer note on request.
        assertEquals(" 오답노트에 추가 ", text(answer, R.id.wrongTextView));
        start.tap(answer, R.id.wrongTextView);
        // The label changes only after the server accepts the addition, so the test polls and does
        // not assert right away.
        steps.await(() -> text(answer, R.id.wrongTextView).equals(" 오답노트에 추가됨 "));

        // Back on the list, "explain" of the solved question opens its answer page.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        steps.await(() -> solved(list, "문제 2번"));
        // The explain button sits inside the row, so it is clicked directly; idle(0) then runs the
        // queued start so next can take the answer page.
        steps.row(list.getWindow().getDecorView(), "문제 2번").findViewById(R.id.explainImageView).performClick();
        start.idle(0);
        Activity explain = start.next();
        assertEquals(AnsewrActivity.class, explain.getClass());
        steps.awaitText(explain.getWindow().getDecorView(), "문제2번");
        assertEquals("12p", text(explain, R.id.pageTextView));
        assertEquals(R.drawable.test_ic_o, image(explain, R.id.correctImageView));
        // The note addition made earlier is shown again on the explain page.
        assertEquals(" 오답노트에 추가됨 ", text(explain, R.id.wrongTextView));
    }
}
