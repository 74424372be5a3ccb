package com.talnoria.newbizpen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnoria.newbizpen.db.data.DicSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The dictionary search history of the dictionary tab (DBPool's "dictionary" table). */
@RunWith(RobolectricTestRunner.class)
public class DicSearchHistoryTest {
    private DBPool db;

    @Before
    public void open() {
        DBPool.disposeInstance();   // this test's own database
        db = DBPool.getInstance(RuntimeEnvironment.getApplication());
    }

    private List<String> words(String order, String dicType) {
        List<String> words = new ArrayList<>();
        for (DicSearch s : db.getDicSearchs(order, dicType)) {
            words.add(s.getSeasrchText() + " " + s.getCnt());
        }
        return words;
    }

    @Test
    public void countOrderHoldsForTheOrderReadBackAfterARestartAndDateOrderForTheOther() throws InterruptedException {
        db.insertDicSearch("apple", 0, "DICSEARCH_ENG");
        db.insertDicSearch("apple", 0, "DICSEARCH_ENG");
        db.insertDicSearch("사과", 1, "DICSEARCH_KOR");
        Thread.sleep(1100);   // times are kept to the second
        db.insertDicSearch("book", 0, "DICSEARCH_ENG");

        // A restart reads the stored order back as a new string.
        assertEquals(java.util.Arrays.asList("apple 2", "book 1"), words(new String("DICSEARCH_ORDER_CNT"), "DICSEARCH_ENG"));
        assertEquals(java.util.Arrays.asList("book 1", "apple 2"), words(new String("DICSEARCH_ORDER_NEW"), "DICSEARCH_ENG"));
        assertEquals(java.util.Arrays.asList("사과 1"), words("DICSEARCH_ORDER_CNT", "DICSEARCH_KOR"));
    }

    @Test
    public void theHistoryKeepsAHundredWordsANewOneTakesAnOldOnesPlace() {
        for (int i = 0; i < 100; i++) {
            db.insertDicSearch("word" + i, 0, "DICSEARCH_ENG");
        }
        db.insertDicSearch("budget", 1, "DICSEARCH_ENG");

        assertEquals(100, db.getCntDicSearchTotal());
        List<String> words = words("DICSEARCH_ORDER_CNT", "DICSEARCH_ENG");
        assertEquals(100, words.size());
        assertTrue(words.contains("budget 1"));
        assertEquals(1, db.getDicSearchs("DICSEARCH_ORDER_NEW", "DICSEARCH_ENG").stream().filter(s -> s.getIsSample() == 1).count());
    }
}
