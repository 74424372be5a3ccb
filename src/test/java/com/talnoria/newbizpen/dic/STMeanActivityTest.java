/*
 * Tests the dictionary's meaning screen under Robolectric. Each test installs the sample
 * dictionaries, opens the dictionary tab from the main screen, searches on the search screen and
 * taps a result row, then checks the meaning screen that opens. The shared AppStart moves between
 * the activities and is ended after every test. Spoken text is read back from the Robolectric log,
 * so the speech checks depend on the exact prefix of that log line.
 */
package com.talnoria.newbizpen.dic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnoria.newbizpen.AppStart;
import com.talnoria.newbizpen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class STMeanActivityTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own AppStart.
     */
    private final AppStart start = new AppStart();

    @After
    public void end() {
        start.end();
    }

    /** From the dictionary tab: type a word, tap a result row; the meaning screen comes up. */
    private Activity open(String word, int row) throws Exception {
        return open(word, row, 0);
    }

    /**
     * dictionary is the id of a button in the search screen's popup. With 0 the dictionary already
     * selected is kept; otherwise the popup is opened, that button is tapped and the choice is
     * confirmed before typing. row counts result rows from 0 in the list shown for the typed word.
     */
    private Activity open(String word, int row, int dictionary) throws Exception {
        start.print = false;
        Dictionary.install();
        Activity main = start.toMain();
        Dictionary.openTab(start, main);
        start.tap(main, R.id.searchButton);
        Activity search = start.next();
        if (dictionary != 0) {
            start.tap(search, R.id.dicTextView);
            start.tap(search, dictionary);
            start.tap(search, R.id.confirmButton);
        }
        Dictionary.type(start, search, word);
        Dictionary.tapRow(start, search, R.id.recycler_view, row);
        Activity mean = start.next();
        // If the tapped row starts any other activity, the test fails here, before the caller
        // reads any views.
        assertTrue(mean instanceof STMeanActivity);
        return mean;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What the TTS engine was given to speak. */
    private static List<String> spoken() {
        // Keeps only log messages with the playString prefix and cuts off that prefix and the last
        // character, the closing parenthesis. So "TTS prompter.playString(apply)" yields "apply",
        // and repeated calls give repeated entries in log order.
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("TTS prompter.playString(")) {
                texts.add(item.msg.substring("TTS prompter.playString(".length(), item.msg.length() - 1));
            }
        }
        return texts;
    }

    @Test
    public void theMeaningPageShowsTheEntryWithItsExamSamplesAndSpeaksTheKeyword() throws Exception {
        Activity mean = open("appl", 2);   // apply, entry 4 of the English-Korean sample

        // The header shows the text the user typed, not the headword "apply".
        assertEquals("appl", text(mean, R.id.searchWordTextView));
        assertEquals("7급 2회 · 9급 3회", text(mean, R.id.gradeTextView));
        assertEquals("기출 5회 출제", text(mean, R.id.countTextView));
        assertEquals("지원하다, 신청하다", text(mean, R.id.meanTextView));
        assertEquals("Citizens may apply for the benefit online.", text(mean, R.id.examSentenceTextView));
        assertEquals("2015 국가직 9급", text(mean, R.id.examGradeTextView));
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) mean.findViewById(R.id.webView_mean)).getLastLoadDataWithBaseURL();
        assertEquals("file://" + mean.getFilesDir().getAbsolutePath() + "/", page.baseUrl);
        assertTrue(page.data.contains("He applied for the job."));
        assertTrue(page.data.contains("href=\"layout_newace.css\""));
        // The scripts and styles the page names, copied into the files by the search screen.
        File files = mean.getFilesDir();
        for (String name : new String[] {"mireza3_dark_theme.css", "jquery-2.0.0.min.js", "meaning2_common.js",
                "meaning2.js", "meaning2_newaceKK.js"}) {
            assertTrue(name, new File(files, name).length() > 0);
        }
        // The page gives the entry's id both as an element id and as the argument to moveLocation.
        assertTrue(page.data.contains("id=\"0.01.004\"") && page.data.contains("moveLocation(\"0.01.004\");"));
        // Collects every script src in page order and checks that each names a file in the files
        // directory. The exact list below also fixes their order, and meaning2_newaceKK.js is not
        // among them even though it is copied.
        Matcher script = Pattern.compile("<script type=\"text/javascript\" src=\"([^\"]+)\"").matcher(page.data);
        List<String> scripts = new ArrayList<>();
        while (script.find()) {
            scripts.add(script.group(1));
            assertTrue(script.group(1), new File(files, script.group(1)).isFile());
        }
        assertEquals(java.util.Arrays.asList("jquery-2.0.0.min.js", "meaning2.js", "meaning2_common.js"), scripts);

        // Each tap speaks the headword, not the typed "appl", so two taps log "apply" twice.
        start.tap(mean, R.id.playSoundImageView);
        start.tap(mean, R.id.playSoundImageView);
        assertEquals(java.util.Arrays.asList("apply", "apply"), spoken());
        start.tap(mean, R.id.infoImageView);
        // The info icon opens a dialog whose text explains the counts shown above.
        assertTrue(AppStart.texts(start.newDialog().getWindow().getDecorView()).contains("기출 정보는 7급·9급 시험에 나온 횟수와 예문입니다."));
    }

    @Test
    public void aWordWithoutExamSamplesShowsOnlyTheMeaningPage() throws Exception {
        Activity mean = open("boo", 0);   // book

        // With no exam samples, both the search-word header and the sample block are GONE, while
        // the meaning still reaches the WebView.
        assertEquals(View.GONE, mean.findViewById(R.id.searchWordRelativeLayout).getVisibility());
        assertEquals(View.GONE, mean.findViewById(R.id.sampleTopRelativeLayout).getVisibility());
        String page = shadowOf((WebView) mean.findViewById(R.id.webView_mean)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("예약하다"));
    }

    @Test
    public void aLawTermShowsItsMeaningAndIsSpokenInKorean() throws Exception {
        // The law dictionary is chosen in the popup before typing, and row 0 is the term itself.
        Activity mean = open("소송", 0, R.id.lawDicButton);

        assertEquals("법원에 재판을 청구하는 절차.", text(mean, R.id.meanTextView));
        assertEquals(View.GONE, mean.findViewById(R.id.sampleTopRelativeLayout).getVisibility());
        // A law term loads only a single space into the WebView; its meaning is shown in
        // meanTextView alone.
        assertEquals(" ", shadowOf((WebView) mean.findViewById(R.id.webView_mean)).getLastLoadDataWithBaseURL().data);
        start.tap(mean, R.id.playSoundImageView);
        // The law term is spoken as its own Korean text.
        assertEquals(java.util.Arrays.asList("소송"), spoken());
    }
}
