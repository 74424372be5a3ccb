/*
 * Walks from the main screen into a textbook's index screen and on to a unit's sub-index with the
 * Steps helper, reading the screens by their visible text. One test checks the index content, and
 * that the study-with-pen button selects the book's database and opens the pen set-up. The other
 * checks the sub-index and the screens its two buttons open.
 */
package com.talnoria.newbizpen.textbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.PenStepOneActivity;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.newbizpen.textbook.question.all.test.QuestionAllTestActivity;
import com.talnoria.newbizpen.textbook.question.one.list.QuestionOneListActivity;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The textbook index and "study with pen", and the sub-index. */
@RunWith(RobolectricTestRunner.class)
public class TextBookIndexActivityTest {
    private final AppStart start = new AppStart();
    /**
     * Steps registers lifecycle callbacks on this AppStart's application, so it must be built on
     * the same AppStart the test drives.
     */
    private final Steps steps = new Steps(start);

    @After
    public void end() {
        start.end();
    }

    /**
     * Reaches the index screen; openTextbook accepts a DB download when the app offers one.
     */
    private Activity index(String book) throws Exception {
        start.print = false;
        Activity main = start.toMain();
        return steps.openTextbook(main, book);
    }

    private boolean shows(Activity activity, String text) {
        // Steps.find matches by prefix and only in visible views, so a text passes when a shown
        // label begins with it.
        return Steps.find(activity.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void theIndexShowsGoalTopicsAndSectionsAndStudyWithPenSelectsTheBook() throws Exception {
        Activity index = index("Korean History Review");
        // Waits for the last unit to appear before checking the rest, since Steps' waits cover
        // answers that arrive on other threads.
        steps.awaitText(index.getWindow().getDecorView(), "Unit 2 Goryeo");
        for (String text : new String[]{"Know the order of the dynasties", "Three Kingdoms", "Goryeo", "Ancient",
                "Medieval", "Unit 1 Three Kingdoms"}) {
            assertTrue(text, shows(index, text));
        }

        // No pen is connected: Connect selects the book's DB for the pen and, with no pen paired
        // yet, opens the pen set-up.
        index.findViewById(R.id.studyPenButton).performClick();
        start.idle(0);
        // Picks up the dialog the button shows and answers it with its negative button.
        start.newDialog();
        start.answer(Dialog.BUTTON_NEGATIVE);
        // The book's number is stored under txbk_no, and the pen SDK points at that book's
        // database under the app's files directory.
        assertEquals("1002", SharedPreferenceHelper.loadString(index, "txbk_no", ""));
        assertEquals(new File(index.getFilesDir(), "T02/1002/1002.db").getPath(),
                TUSdkInstance.getInstance(index.getApplicationContext()).getmDBpath());
        assertEquals(PenStepOneActivity.class, start.next().getClass());
    }

    @Test
    public void theSubIndexLeadsToTheOneByOneListOrToTheFullTest() throws Exception {
        Activity index = index("English Reading Skills");
        steps.tap(index, "Unit 1 Main idea");
        Activity sub = start.next();
        assertEquals(TextBookSubIndexActivity.class, sub.getClass());
        assertTrue(shows(sub, "Unit 1 Main idea"));
        // No full test done yet: no completion count.
        assertEquals(View.GONE, sub.findViewById(R.id.cntRelativeLayout).getVisibility());
        // The tree image (no round done) comes from the replacement server.
        ImageView tree = sub.findViewById(R.id.treeImageView);
        // The tree image arrives asynchronously, so await polls until the view has a drawable.
        steps.await(() -> tree.getDrawable() != null);
        // The sub-index shows no dialog.
        assertNull(start.newDialog());

        // Each button starts its screen, and start.next() takes the screen just started.
        start.tap(sub, R.id.oneButton);
        assertEquals(QuestionOneListActivity.class, start.next().getClass());
        start.tap(sub, R.id.allButton);
        assertEquals(QuestionAllTestActivity.class, start.next().getClass());
    }
}
