/*
 * Tests the main screen's dictionary tab: the search history it lists, sorted by date or by count
 * and kept per dictionary, and the dictionary choice made in its popup, both across a restart of
 * the app. searchAndOpen goes through the search and meaning screens and then sends the main
 * activity a cancelled result for its search request. history and words read the list back as it
 * is shown.
 */
package com.talnoria.newbizpen.main.dic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.dic.Dictionary;
import com.talnoria.newbizpen.dic.STMeanActivity;
import com.talnoria.newbizpen.dic.STSearchActivity;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DicMainFragmentTest {
    /**
     * This field is not final because the test replaces it on restart, so end() always ends the
     * latest AppStart.
     */
    private AppStart start = new AppStart();

    @After
    public void end() {
        start.end();
    }

    /** From the tab the user searches a word and opens the entry at the row, then comes back. */
    private void searchAndOpen(Activity main, String word, int row) throws Exception {
        start.tap(main, R.id.searchButton);
        // The search intent is only peeked, so it stays queued for start.next() and can still be
        // used below to send the result back.
        Intent request = shadowOf(main).peekNextStartedActivity();
        Activity search = start.next();
        assertTrue(search instanceof STSearchActivity);
        Dictionary.type(start, search, word);
        Dictionary.tapRow(start, search, R.id.recycler_view, row);
        assertTrue(start.next() instanceof STMeanActivity);
        // The main activity receives a cancelled result for its search request, as when the user
        // returns to the tab; idle(0) lets the tab handle it.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        start.idle(0);
    }

    /** The history rows as shown: word, then date or count. */
    private static List<String> history(Activity main) {
        return AppStart.texts(main.findViewById(R.id.recyclerView));
    }

    private static List<String> words(Activity main) {
        List<String> texts = history(main);
        List<String> words = new ArrayList<>();
        // Each row shows the word and then a date or count, so even indices hold the words.
        for (int i = 0; i < texts.size(); i += 2) {
            words.add(texts.get(i));
        }
        return words;
    }

    @Test
    public void theTabListsTheHistoryByDateAndByCountAcrossARestartAndKeepsTheChosenDictionary() throws Exception {
        start.print = false;
        Dictionary.install();
        Activity main = start.toMain();
        Dictionary.openTab(start, main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_search).getVisibility());
        assertEquals("영한사전", ((TextView) main.findViewById(R.id.dicTextView)).getText().toString());

        searchAndOpen(main, "appl", 1);   // apple
        searchAndOpen(main, "book", 0);
        // apple's second open has to fall in a later second than book's, so that date order puts
        // apple first.
        Thread.sleep(1100);               // the history keeps times to the second
        searchAndOpen(main, "appl", 1);

        // The most recent comes first: apple was opened last, so it leads, and each word is listed
        // once however often it was opened.
        assertEquals(Arrays.asList("apple", "book"), words(main));
        // When sorted by date, a row's second text is a date in yyyy-MM-dd form.
        assertTrue(history(main).get(1).matches("\\d{4}-\\d\\d-\\d\\d"));
        start.tap(main, R.id.cntButton);
        // When sorted by count, each word is followed by its number of opens.
        assertEquals(Arrays.asList("apple", "2회", "book", "1회"), history(main));
        searchAndOpen(main, "book", 0);
        searchAndOpen(main, "book", 0);
        // Two more opens of book raise it to 3 and move it ahead of apple's 2.
        assertEquals(Arrays.asList("book", "3회", "apple", "2회"), history(main));

        // The Korean dictionary is chosen in the popup; its history is its own.
        start.tap(main, R.id.dicTextView);
        // The dictionary picker here is a PopupWindow, so its buttons are clicked through the
        // latest popup's content view rather than the activity.
        View popup = shadowOf(start.app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.korDicButton).performClick();
        popup.findViewById(R.id.confirmButton).performClick();
        start.idle(0);
        assertEquals("DICSEARCH_KOR", SharedPreferenceHelper.getDicType(start.app));
        assertEquals("국어사전", ((TextView) main.findViewById(R.id.dicTextView)).getText().toString());
        // The Korean history is empty, since only English-Korean words were opened.
        assertEquals(Arrays.asList(), history(main));

        // The process ends and the app starts again: the choices and the history are kept.
        start.end();
        start = new AppStart();
        start.print = false;
        start.launch();
        // The first activity is passed over and two seconds of idle time pass before the main
        // screen arrives; its dialog is then answered.
        start.next();
        start.idle(2000);
        main = start.next();
        start.answer(Dialog.BUTTON_POSITIVE);
        Dictionary.openTab(start, main);
        // The Korean choice survived the restart.
        assertEquals("국어사전", ((TextView) main.findViewById(R.id.dicTextView)).getText().toString());
        // Confirmed as it stands, the choice stays.
        start.tap(main, R.id.dicTextView);
        popup = shadowOf(start.app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.confirmButton).performClick();
        start.idle(0);
        assertEquals("DICSEARCH_KOR", SharedPreferenceHelper.getDicType(start.app));
        start.tap(main, R.id.dicTextView);
        // The same popup view is reused on this second open. Switching back to English-Korean
        // brings back the count-sorted history, so both the history and the sort by count were
        // kept across the restart.
        popup.findViewById(R.id.engDicButton).performClick();
        popup.findViewById(R.id.confirmButton).performClick();
        start.idle(0);
        assertEquals(Arrays.asList("book", "3회", "apple", "2회"), history(main));
    }
}
