/*
 * Drives FinishStep, the end-of-level screen, under Robolectric and checks its result text, its
 * star count, and where each of its buttons leads. Most tests build the screen from a hand-made
 * intent via finish(). The first test instead plays a real level through GameTest, so its intent
 * comes from Game itself. The expected text and the state of the Next button depend on quiz.score
 * and quiz.progress, so a test writes those files before it builds the activity.
 */
package com.selleren.worldflagsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FinishStepTest {

    /**
     * Builds a set-up FinishStep for a ten-question level: lose is always 10 - win, lastQuiz is
     * fixed at 13 and scoreLevel is passed through unchanged, so finish(1, 8, 0) shows 8 right and
     * 2 wrong.
     */
    static FinishStep finish(int step, int win, int scoreLevel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishStep.class)
                .putExtra("title", "quiz").putExtra("step", step).putExtra("lastQuiz", 13)
                .putExtra("win", win).putExtra("lose", 10 - win).putExtra("scoreLevel", scoreLevel);
        return Robolectric.buildActivity(FinishStep.class, intent).setup().get();
    }

    /**
     * Counts which of the three star views are VISIBLE, giving a result from 0 to 3.
     */
    static int stars(FinishStep finish) {
        int shown = 0;
        for (int id : new int[] {R.id.star1, R.id.star2, R.id.star3}) {
            shown += finish.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    /**
     * Takes the next recorded started intent, asserts its step extra (0 when it is absent) and
     * returns the target class name. Each call uses up one intent, so calls must match clicks one
     * for one.
     */
    static String started(FinishStep finish, int step) {
        Intent intent = shadowOf(finish).getNextStartedActivity();
        assertEquals(step, intent.getIntExtra("step", 0));
        return intent.getComponent().getClassName();
    }

    @Test
    public void endOfLevelShowsTheResultAndLeadsOn() {
        ProgressGameTest.start();
        // start() seeds quiz.score from assets on first run; this line then overwrites it so that
        // level 1's stored best is 40%.
        ProgressGameTest.file("quiz.score").setJson("{\"score\":[{\"1\":40}]}");
        // Nine right out of ten gives 90%, which beats the stored 40%; play returns the intent
        // Game started for FinishStep.
        Intent intent = GameTest.play(GameTest.startLevel1(), 9);
        FinishStep finish = Robolectric.buildActivity(FinishStep.class, intent).setup().get();

        assertEquals("Level 1\n\nScore: 90%\n (Best score: 40%)\n\nTrue: 9 False: 1",
                ((TextView) finish.findViewById(R.id.txt_result)).getText().toString());
        // 90% clears the top threshold, so all three stars show.
        assertEquals(3, stars(finish));
        Button next = finish.findViewById(R.id.next_step);
        assertEquals("Next level : 2", next.getText().toString());
        assertTrue(next.isEnabled());

        // Next starts Game at step 2 and replay starts it at step 1, while menu and back both
        // start the ProgressGame grid, still carrying step 1.
        next.performClick();
        assertEquals(Game.class.getName(), started(finish, 2));
        finish.findViewById(R.id.replay).performClick();
        assertEquals(Game.class.getName(), started(finish, 1));
        finish.findViewById(R.id.menu).performClick();
        assertEquals(ProgressGame.class.getName(), started(finish, 1));
        finish.onBackPressed();
        assertEquals(ProgressGame.class.getName(), started(finish, 1));

        // Recreating the activity, as on rotation, must keep the step, so Next still leads to
        // level 2.
        FinishStep rotated = Robolectric.buildActivity(FinishStep.class, intent).setup().recreate().get();
        rotated.findViewById(R.id.next_step).performClick();
        assertEquals(Game.class.getName(), started(rotated, 2));
    }

    @Test
    public void starsNeedMoreThanTwentyFiftyAndEighty() {
        // Each case sits exactly on a boundary: 80% gives two stars, 50% one and 20% none, so each
        // star needs a percentage strictly above its threshold.
        assertEquals(2, stars(finish(1, 8, 0)));
        assertEquals(1, stars(finish(1, 5, 0)));
        assertEquals(0, stars(finish(1, 2, 0)));
    }

    @Test
    public void nextLevelIsLockedPastTheLimitAndHiddenAfterTheLast() {
        // At step 12, a scoreLevel of 540 keeps the next level disabled with the gray background,
        // while 550 enables it, so the cut-off lies between these two values.
        Button locked = finish(12, 5, 540).findViewById(R.id.next_step);
        assertFalse(locked.isEnabled());
        assertEquals(R.drawable.btn_gray, ProgressGameTest.background(locked));

        Button earned = finish(12, 5, 550).findViewById(R.id.next_step);
        assertTrue(earned.isEnabled());
        assertEquals(View.VISIBLE, earned.getVisibility());

        // With the limit raised to 24, step 13 equals lastQuiz, so the Next button is made
        // invisible rather than just locked.
        ProgressGameTest.file("quiz.progress").setJson("{\"limit\":24}");
        assertEquals(View.INVISIBLE, finish(13, 5, 0).findViewById(R.id.next_step).getVisibility());
    }
}
