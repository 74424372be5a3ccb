/*
 * Tests the dictionary search screen: the result list as the user types, the popup that switches
 * between the English-Korean, Korean and law dictionaries, the empty-result text, and which
 * history a tapped row is saved to. Each test reaches the screen from the main screen's dictionary
 * tab through searchScreen. choose wraps the popup's open, pick and confirm steps, checking that
 * the popup shows and then hides. Dictionary.results gives a flat list that alternates headword
 * and preview, and headwords thins it to the headwords.
 */
package com.talnoria.newbizpen.dic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class STSearchActivityTest {
    private final AppStart start = new AppStart();

    @After
    public void end() {
        start.end();
    }

    /**
     * Follows the same path as the meaning test's open helper but stops at the search screen; the
     * English-Korean dictionary is selected at this point, as the first test checks.
     */
    private Activity searchScreen() throws Exception {
        start.print = false;
        Dictionary.install();
        Activity main = start.toMain();
        Dictionary.openTab(start, main);
        start.tap(main, R.id.searchButton);
        return start.next();
    }

    /** The user picks a dictionary in the search screen's popup. */
    private void choose(Activity search, int button) {
        start.tap(search, R.id.dicTextView);
        assertEquals(View.VISIBLE, search.findViewById(R.id.popupRelativeLayout).getVisibility());
        start.tap(search, button);
        start.tap(search, R.id.confirmButton);
        // Confirming hides the popup as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.popupRelativeLayout).getVisibility());
    }

    private static String label(Activity search) {
        return ((TextView) search.findViewById(R.id.dicTextView)).getText().toString();
    }

    @Test
    public void theListFollowsTheTypingInEnglishKoreanAndLawTerms() throws Exception {
        Activity search = searchScreen();
        assertEquals("영한사전", label(search));

        Dictionary.type(start, search, "ap");
        // Texts alternate headword and preview, so subList(0, 6) covers the first three rows: app,
        // applause and apple.
        assertEquals(Arrays.asList("app", "[n] 앱, 응용 프로그램", "applause", "[n] 박수, 칭찬", "apple", "[n] 사과"),
                Dictionary.results(search).subList(0, 6));
        Dictionary.type(start, search, "appr");
        assertEquals(Arrays.asList("appreciate", "approach", "approve"), headwords(search));
        // While results are shown, the empty text stays INVISIBLE.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.emptyTextView).getVisibility());
        // An inflected word lists its base form first, then the headwords it begins.
        Dictionary.type(start, search, "cars");
        assertEquals(Arrays.asList("car", "carsick"), headwords(search));

        choose(search, R.id.korDicButton);
        assertEquals("국어사전", label(search));
        // The choice is stored in shared preferences as DICSEARCH_KOR, the same value the main
        // tab's popup stores in the dictionary tab test.
        assertEquals("DICSEARCH_KOR", SharedPreferenceHelper.getDicType(start.app));
        Dictionary.type(start, search, "사");
        // "사과" appears twice, as two entries with the same headword; duplicates are kept.
        assertEquals(Arrays.asList("사과", "사과", "사전"), headwords(search));

        choose(search, R.id.lawDicButton);
        Dictionary.type(start, search, "소");
        assertEquals(Arrays.asList("공소시효", "항소", "소송"), headwords(search));
        // Index 5 is the preview of the third row, 소송.
        assertEquals("법원에 재판을 청구하는 절차.", Dictionary.results(search).get(5));
    }

    @Test
    public void aWordWithNoEntryShowsTheEmptyText() throws Exception {
        Activity search = searchScreen();
        Dictionary.type(start, search, "appl");
        assertEquals(Arrays.asList("applause", "apple", "apply"), headwords(search));

        Dictionary.type(start, search, "zebra");
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyTextView).getVisibility());
        // With no matching entry the list is empty and the empty text is shown; a script that no
        // dictionary reads gives the same result.
        assertEquals(Arrays.asList(), Dictionary.results(search));
        // A script no installed dictionary reads.
        Dictionary.type(start, search, "Ωμέγα");
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyTextView).getVisibility());
        assertEquals(Arrays.asList(), Dictionary.results(search));
    }

    @Test
    public void aLawTermOpenedAfterACancelledDictionaryChoiceGoesToTheLawHistory() throws Exception {
        Activity search = searchScreen();
        choose(search, R.id.lawDicButton);
        Dictionary.type(start, search, "소송");
        // The user picks another dictionary but closes the popup without confirming.
        start.tap(search, R.id.dicTextView);
        start.tap(search, R.id.korDicButton);
        // Tapping the popup's background closes it without confirming, so the Korean pick is
        // dropped and the law dictionary stays selected.
        start.tap(search, R.id.bgPopupRelativeLayout);
        Dictionary.tapRow(start, search, R.id.recycler_view, 0);

        // The law history, ordered by date, holds exactly the one term opened, so the tap was
        // saved under the confirmed dictionary rather than the cancelled pick.
        java.util.List<com.talnoria.newbizpen.db.data.DicSearch> law =
                com.talnoria.newbizpen.db.DBPool.getInstance(start.app).getDicSearchs("DICSEARCH_ORDER_DATE", "DICSEARCH_LAW");
        assertEquals(1, law.size());
        assertEquals("소송", law.get(0).getSeasrchText());
    }

    /** The headwords of the rows (every other text: headword, preview). */
    private static java.util.List<String> headwords(Activity search) {
        java.util.List<String> texts = Dictionary.results(search);
        java.util.List<String> words = new java.util.ArrayList<>();
        // A step of 2 takes indices 0, 2, 4 and so on; if the list had an odd length, its last
        // text would be taken as well.
        for (int i = 0; i < texts.size(); i += 2) {
            words.add(texts.get(i));
        }
        return words;
    }
}
