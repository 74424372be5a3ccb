/*
 * Checks DBPool, the app's local database singleton, as the dictionary screens use it: the bundled
 * law-term and example-sentence data, and the search history with its per-dictionary counts, its
 * sort orders and its 100-row limit. endProcess, which other tests can also call, closes the
 * singleton's open databases and disposes it. It runs before and after each test, so getInstance
 * always builds a new pool over the current test's application files.
 */
package com.talnoria.newbizpen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.cylazo.mireza.sdk.SDKWordListItem;
import com.talnoria.newbizpen.db.data.DicSearch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local database as the dictionary screens use it (the reminder screens: StudyRemindersTest). */
@RunWith(RobolectricTestRunner.class)
public class DBPoolTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DBPool db;

    /**
     * The process ends: the singleton, which keeps the first context and its files, goes with its
     * open databases (a test's files are gone after it, so the next gets the DB of its own files).
     */
    public static void endProcess() {
        try {
            // The singleton field is private, so it is read by reflection; it is null when no
            // instance was made.
            DBPool pool = ReflectionHelpers.getStaticField(DBPool.class, "_dbpool");
            if (pool != null) {
                // The three database handles the pool may hold; each one that is open is closed
                // before the instance is disposed.
                for (String handle : new String[]{"_local", "_progress", "contentsDB"}) {
                    SQLiteDatabase db = ReflectionHelpers.getField(pool, handle);
                    if (db != null) {
                        db.close();
                    }
                }
            }
        } finally {
            // In finally, so the singleton is disposed even if closing a database throws.
            DBPool.disposeInstance();
        }
    }

    @Before
    public void newInstall() {
        endProcess();
        // A fresh instance over this test's application, which the first test below shows copying
        // db4.sqlite into the files directory.
        db = DBPool.getInstance(app);
    }

    @After
    public void end() {
        endProcess();
    }

    private List<String> history(String order, String type) {
        List<String> words = new ArrayList<>();
        for (DicSearch s : db.getDicSearchs(order, type)) {
            // Each entry reads as "text count", e.g. "apple 2".
            words.add(s.getSeasrchText() + " " + s.getCnt());
        }
        return words;
    }

    @Test
    public void theBundledDictionaryGivesLawTermsAndExamSamples() {
        assertTrue(new File(app.getFilesDir(), "db4.sqlite").isFile());
        assertEquals("소송의 내용을 심리한 뒤 이유가 없다고 하여 청구를 물리치는 재판.", db.getLawWorldSearch("기각").getPreview());
        List<String> found = new ArrayList<>();
        for (SDKWordListItem item : db.getLawWorldsSearch("각")) {
            found.add(item.getKeyword());
        }
        assertTrue(found.containsAll(Arrays.asList("각하", "기각")));
        // Exactly one example sentence matches "apply".
        assertEquals(1, db.getCntSampleSearch("apply"));
        assertEquals("Citizens may apply for the benefit online.", db.getSampleSearch("apply").getExamplesentence());

        // Unknown words give null lookups and a count of 0 rather than an exception.
        assertNull(db.getLawWorldSearch("없는말"));
        assertEquals(0, db.getCntSampleSearch("zebra"));
        assertNull(db.getSampleSearch("zebra"));
    }

    @Test
    public void searchHistoryCountsRepeatsPerDictionaryAndSortsByTheStoredOrder() {
        // apple is searched twice, so it is counted as 2 and sorts before banana (1) under the
        // count order; the Korean entry stays in its own dictionary's history.
        db.insertDicSearch("banana", 0, "DICSEARCH_ENG");
        db.insertDicSearch("apple", 1, "DICSEARCH_ENG");
        db.insertDicSearch("apple", 1, "DICSEARCH_ENG");
        db.insertDicSearch("사과", 0, "DICSEARCH_KOR");

        // The order comes back from the preferences file as a new string after a restart.
        assertEquals(Arrays.asList("apple 2", "banana 1"), history(new String("DICSEARCH_ORDER_CNT"), "DICSEARCH_ENG"));
        assertEquals(Arrays.asList("사과 1"), history("DICSEARCH_ORDER_NEW", "DICSEARCH_KOR"));
    }

    @Test
    public void aFullHistoryRecyclesItsOldestRowAndStillTakesAFirstSearchOfAnotherDictionary() {
        // One hundred distinct searches fill the history, and the 101st replaces the oldest row,
        // so the total stays 100 and "extra" appears.
        for (int i = 0; i < 100; i++) {
            db.insertDicSearch("word" + i, 0, "DICSEARCH_ENG");
        }
        db.insertDicSearch("extra", 0, "DICSEARCH_ENG");
        assertEquals(100, db.getCntDicSearchTotal());
        assertTrue(history("DICSEARCH_ORDER_NEW", "DICSEARCH_ENG").contains("extra 1"));

        // Even with a full history, a first search in another dictionary is stored. The English
        // history still lists 100 rows afterwards.
        db.insertDicSearch("사과", 0, "DICSEARCH_KOR");
        assertEquals(Arrays.asList("사과 1"), history("DICSEARCH_ORDER_NEW", "DICSEARCH_KOR"));
        assertEquals(100, history("DICSEARCH_ORDER_NEW", "DICSEARCH_ENG").size());
    }
}
