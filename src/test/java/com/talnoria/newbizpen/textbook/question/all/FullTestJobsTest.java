/*
 * Exercises the full test, in which all of a unit's questions are answered on one sheet, under
 * Robolectric. It covers loading the sheet, marking choices by tap or pen, grading with a dialog
 * listing unanswered questions, the result screen with its explanation page, and the history list
 * reached afterwards. The first test holds a server request through TestServer so the load is
 * still pending when the sheet pauses and resumes. It then checks that time spent paused under the
 * quit dialog does not add to the clock. mark and text are view helpers over the sheet, and end
 * tears down the shared AppStart after each test.
 */
package com.talnoria.newbizpen.textbook.question.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.api.net.TestServer;
import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.textbook.Steps;
import com.talnoria.newbizpen.textbook.question.all.list.QuestionAllListActivity;
import com.talnoria.newbizpen.textbook.question.all.test.QuestionAllAnswerActivity;
import com.talnoria.newbizpen.textbook.question.all.test.QuestionAllTestActivity;
import com.talnoria.newbizpen.textbook.question.question.AnsewrActivity;

import kr.co.talrivo.confidencelibrary.PenMarks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.test.platform.app.InstrumentationRegistry;

/** The full test, its result and the full-test history. */
@RunWith(RobolectricTestRunner.class)
public class FullTestJobsTest {
    private final AppStart start = new AppStart();
    private final Steps steps = new Steps(start);

    @After
    public void end() {
        start.end();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * choice is a zero-based index into the row's six choice views, so choice 1 clicks textView2;
     * any value outside 0 to 5 throws ArrayIndexOutOfBoundsException. idle(0) runs the click's
     * queued work so the sheet's count updates before the caller reads it.
     */
    private void mark(Activity test, String no, int choice) throws InterruptedException {
        int[] ids = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6};
        steps.row(test.getWindow().getDecorView(), no).findViewById(ids[choice]).performClick();
        start.idle(0);
    }

    @Test
    public void aLoadCutByAPauseIsSentAgainAndAPauseUnderTheQuitDialogIsCountedOnce() throws Exception {
        start.print = false;
        Activity sub = steps.subIndex(start.toMain(), "English Reading Skills", "Unit 1 Main idea");
        // holdNext keeps the next request to this path unanswered until release, so the pause and
        // resume below happen while the sheet's load is pending.
        TestServer.holdNext("/api/question/select_all_question_answer_list");
        start.tap(sub, R.id.allButton);
        Activity sheet = start.next();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(sheet);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(sheet);
        TestServer.release();
        // Once released, the count text must appear, which shows that the load cut by the pause
        // still completed.
        steps.await(() -> text(sheet, R.id.cntTextView).startsWith("0문제 풀이 / 총 "));

        // 10 s of work; the quit dialog stays open over 30 s away from the app; "No" goes on.
        start.idle(10_000);
        sheet.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(sheet);
        start.idle(30_000);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(sheet);
        start.answer(Dialog.BUTTON_NEGATIVE);
        start.idle(5_000);
        String time = text(sheet, R.id.timeTextView);
        // 10 s before the quit dialog plus 5 s after "No" make 15 s, with one second either way;
        // the 30 s spent paused under the dialog must not be added.
        assertTrue(time, time.matches("00 : 1[456]"));
    }

    @Test
    public void theFullTestListsUnansweredQuestionsThenSubmitsAndShowsItsResultAndHistory() throws Exception {
        start.print = false;
        Activity main = start.toMain();
        Activity sub = steps.subIndex(main, "Korean History Review", "Unit 2 Goryeo");
        start.tap(sub, R.id.allButton);
        Activity test = start.next();
        // A finished test left on the server makes the sub-index open the history list, whose test
        // button leads to a new sheet, so the test works on a fresh server and on a used one.
        if (test instanceof QuestionAllListActivity) { // an earlier run of this server did the test
            start.tap(test, R.id.testButton);
            test = start.next();
        }
        assertEquals(QuestionAllTestActivity.class, test.getClass());
        Activity sheet = test;
        steps.await(() -> text(sheet, R.id.cntTextView).equals("0문제 풀이 / 총 2문제"));

        // A pen mark for a question that is not on this sheet marks nothing; one for question 1
        // marks its choice.
        steps.pen(sheet, PenMarks.choice("1002", "21", "9999", 2, 1));
        assertEquals("0문제 풀이 / 총 2문제", text(sheet, R.id.cntTextView));
        steps.pen(sheet, PenMarks.choice("1002", "21", "2101", 1, 1));
        // One answer only: grading lists the unanswered question.
        assertEquals("1문제 풀이 / 총 2문제", text(sheet, R.id.cntTextView));
        start.tap(sheet, R.id.testButton);
        Dialog missing = start.newDialog();
        // The dialog's first text names the unanswered question, "2번".
        assertTrue(AppStart.texts(missing.getWindow().getDecorView()).get(0).startsWith("2번"));
        // The negative button here leaves the sheet open for the missing answer to be marked.
        start.answer(Dialog.BUTTON_NEGATIVE);

        mark(sheet, "2번", 1);
        // 125.5 s of looper time should show 02 : 05; the regex allows 02 : 04 to 02 : 06.
        start.idle(125_500);
        // (Robolectric's clock also moves when other threads sleep: a second either way.)
        String time = text(sheet, R.id.timeTextView);
        assertTrue(time, time.matches("02 : 0[456]"));
        start.tap(sheet, R.id.testButton);
        steps.await(() -> shadowOf(sheet.getApplication()).peekNextStartedActivity() != null);
        Activity result = start.next();
        assertEquals(QuestionAllAnswerActivity.class, result.getClass());
        // Question 2 is marked with choice index 1, which is wrong, so one of two questions is
        // right: 50점.
        assertEquals("50점", text(result, R.id.scoreTextView));
        assertEquals("정답 1문제 / 총 2문제", text(result, R.id.cntTextView));
        // substring(5) drops the "02 : " prefix, so "02 : 05" gives "05" and the expected line
        // reads "총 소요 시간 02분 05초(한 문제당 1분)".
        assertEquals("총 소요 시간 02분 " + time.substring(5) + "초(한 문제당 1분)", text(result, R.id.timeTextView));
        View second = steps.row(result.getWindow().getDecorView(), "문제 2번");
        assertEquals(R.drawable.test_ic_x,
                shadowOf(((ImageView) second.findViewById(R.id.correctImageView)).getDrawable()).getCreatedFromResId());

        second.findViewById(R.id.explainImageView).performClick();
        start.idle(0);
        Activity explain = start.next();
        assertEquals(AnsewrActivity.class, explain.getClass());
        steps.awaitText(explain.getWindow().getDecorView(), "문제2번");

        // The history: the sub-index now leads to the list of full tests.
        Activity again = steps.subIndex(main, "Korean History Review", "Unit 2 Goryeo");
        // The sub-index now counts completed full tests, at least one.
        assertTrue(text(again, R.id.cntTextView).matches("[1-9]\\d*회독 완료"));
        start.tap(again, R.id.allButton);
        Activity history = start.next();
        assertEquals(QuestionAllListActivity.class, history.getClass());
        // The history list shows this run's score, 50%.
        steps.awaitText(history.getWindow().getDecorView(), "50%");
    }
}
