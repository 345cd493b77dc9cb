/*
 * Checks the search history in the database manager: newest entry first, at most ten entries, a
 * repeated word kept once, and clearing leaves it empty.
 */
package com.mellenix.bxbf.manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

    @Test
    public void searchHistoryKeepsTheNewestTenOnceEachUntilCleared() {
        for (int i = 1; i <= 12; i++) {
            DataBaseManager.addSearchHistory("word" + i);
        }
        // word12 is already the newest entry, so adding it again must not duplicate it; after
        // twelve adds, word1 and word2 have dropped out.
        DataBaseManager.addSearchHistory("word12");
        assertEquals(Arrays.asList("word12", "word11", "word10", "word9", "word8", "word7", "word6",
                "word5", "word4", "word3"), DataBaseManager.getSearchHistory());
        DataBaseManager.clearSearchHistory();
        assertTrue(DataBaseManager.getSearchHistory().isEmpty());
    }
}
