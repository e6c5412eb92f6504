/*
 * Tests Score, which counts right and wrong answers for one game and reads and writes per-level
 * best percentages in quiz.score through FileInternal. score() builds a Score by calling setWin
 * and setLose the given number of times. A fresh Score over the same file name sees what earlier
 * ones saved.
 */
package com.selleren.worldflagsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Score score(int win, int lose) {
        Score score = new Score(context, "quiz.score");
        for (int i = 0; i < win; i++) {
            score.setWin();
        }
        for (int i = 0; i < lose; i++) {
            score.setLose();
        }
        return score;
    }

    @Test
    public void resultLineTruncatesThePercentAndStartsAtZero() {
        // With no answers the percent is 0 rather than failing on a zero count, and 2 out of 3
        // (66.67) is truncated to 66.
        assertEquals("True: 0 | False: 0 (0%)", score(0, 0).getResult());
        assertEquals("True: 2 | False: 1 (66%)", score(2, 1).getResult());
    }

    @Test
    public void onlyAStrictlyHigherScoreIsBetter() {
        // betterGame compares the current 70% with a stored best: 69 is beaten, but an equal 70 is
        // not.
        assertTrue(score(7, 3).betterGame(69));
        assertFalse(score(7, 3).betterGame(70));
    }

    @Test
    public void addScoreOnAnEmptyFileStartsTheArrayAtTheLevel() throws JSONException {
        // Writing level 3 into empty content builds the array with nulls in slots 0 and 1 and
        // level 3's object in slot 2; reading level 1 from its null slot gives 0.
        score(1, 0).addScore("", 3);
        assertEquals("{\"score\":[null,null,{\"3\":100}]}", new FileInternal(context, "quiz.score").getJson());
        assertEquals(100, new Score(context, "quiz.score").getScoreGame(3));
        assertEquals(0, new Score(context, "quiz.score").getScoreGame(1));
    }

    @Test
    public void totalScoreAddsEveryLevel() {
        new FileInternal(context, "quiz.score").setJson("{\"score\":[{\"1\":40},{\"2\":60}]}");
        // 40 and 60 sum to 100, a plain total rather than an average.
        assertEquals(100, new Score(context, "quiz.score").getTotalScore());
    }

    @Test
    public void scoreFileMustHoldAScoreArray() {
        FileInternal file = new FileInternal(context, "quiz.score");
        // Only an object whose score key holds an array passes; a number under score, a top-level
        // array and empty text all fail.
        assertTrue(file.isJSONObjValid("{\"score\":[]}"));
        assertFalse(file.isJSONObjValid("{\"score\":1}"));
        assertFalse(file.isJSONObjValid("[{\"score\":[]}]"));
        assertFalse(file.isJSONObjValid(""));
    }
}
