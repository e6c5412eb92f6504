/*
 * Plays level 1 of Game under Robolectric and checks the answer colours, the running score line,
 * the saved best score, and the intents Game starts for FinishStep, Big and ProgressGame. level1()
 * reaches Game the way a user does, by tapping the first cell of a fresh grid. play() answers all
 * ten questions by clicking Game's buttons and advances the main looper between clicks. Every
 * Score here reads the same quiz.score file, so a second play in one test sees the result of the
 * first.
 */
package com.selleren.worldflagsquiz;

import static com.selleren.worldflagsquiz.ProgressGameTest.background;
import static com.selleren.worldflagsquiz.ProgressGameTest.tapLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Feeds Game the intent produced by tapping grid cell 0, so Game gets exactly the extras a
     * user's tap would give it.
     */
    static ActivityController<Game> level1() {
        return Robolectric.buildActivity(Game.class, tapLevel(ProgressGameTest.start(), 0)).setup();
    }

    static Game startLevel1() {
        return level1().get();
    }

    /** Answers all ten questions, the first `right` of them rightly, and returns FinishStep's intent. */
    static Intent play(Game game, int right) {
        for (int i = 0; i < 10; i++) {
            Button good = game.good_response;
            // The wrong pick is r2 when the right answer is r1, and r1 otherwise, so it is never
            // the right button.
            Button answer = i < right ? good : (good == game.r1 ? game.r2 : game.r1);
            answer.performClick();
            // After any click the right button turns blue, and a wrong pick also turns red.
            assertEquals(R.drawable.btn_blue, background(good));
            if (answer != good) {
                assertEquals(R.drawable.btn_red, background(answer));
            }
            // Advancing the main looper two seconds lets Game's posted work run before the next
            // click, so each pass of the loop answers a new question.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // After the tenth answer, Game has started FinishStep, and that intent is returned.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void playingALevelSavesOnlyABetterScore() {
        Game game = startLevel1();
        // No ad child is ever added to the banner view here.
        assertEquals(0, ((AdView) game.findViewById(R.id.adView)).getChildCount());
        assertNotNull(game.im.getDrawable());
        assertEquals(game.good.getText(), game.good_response.getText());

        // 7 right out of 10 gives the 70% line and saves a best of 70 for level 1.
        Intent finish = play(game, 7);
        assertEquals("True: 7 | False: 3 (70%)", ((TextView) game.findViewById(R.id.score)).getText().toString());
        assertEquals(FinishStep.class.getName(), finish.getComponent().getClassName());
        assertEquals(7, finish.getIntExtra("win", 0));
        assertEquals(3, finish.getIntExtra("lose", 0));
        assertEquals(70, new Score(game, "quiz.score").getScoreGame(1));

        // A later 5 out of 10 hands the stored 70 to FinishStep as scoreGame and leaves the file
        // at 70, because only a higher score replaces the stored one.
        finish = play(startLevel1(), 5);
        assertEquals(70, finish.getIntExtra("scoreGame", 0));
        assertEquals(70, new Score(game, "quiz.score").getScoreGame(1));
    }

    @Test
    public void aRotatedLevelStillPlays() {
        // recreate() simulates rotation: the loading dialog must be closed and the level must
        // still play through to FinishStep.
        Game game = level1().recreate().get();
        assertFalse(game.pDialog.isShowing());
        assertEquals(FinishStep.class.getName(), play(game, 10).getComponent().getClassName());
    }

    @Test
    public void tappingTheFlagZoomsAndCloseReturns() {
        Game game = startLevel1();
        // Tapping the flag starts Big with the current image's file name in the file extra.
        game.im.performClick();
        Intent zoom = shadowOf(game).getNextStartedActivity();
        assertEquals(game.currentFile, zoom.getStringExtra("file"));

        // Big is recreated before the check, so it must reload the image from its intent; the
        // close button finishes it.
        Big big = Robolectric.buildActivity(Big.class, zoom).setup().recreate().get();
        assertTrue(((SubsamplingScaleImageView) big.findViewById(R.id.imageView)).hasImage());
        big.findViewById(R.id.close).performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void backAndUpReturnToTheGrid() {
        // Back and the home arrow both start the grid, and the home arrow also finishes Game.
        Game back = startLevel1();
        back.onBackPressed();
        assertEquals(ProgressGame.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());

        Game up = startLevel1();
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent grid = shadowOf(up).getNextStartedActivity();
        assertEquals(ProgressGame.class.getName(), grid.getComponent().getClassName());
        assertTrue(up.isFinishing());

        ActivityController<Game> late = level1();
        // Nine right answers, each followed by a looper advance, then the tenth click and back
        // with no pause between them, so the tenth answer's delayed work is still pending.
        for (int i = 0; i < 9; i++) {
            late.get().good_response.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        late.get().good_response.performClick();
        late.get().onBackPressed();
        // Destroying Game before idling checks that the pending work starts nothing: only the grid
        // intent from back is recorded, and no second intent follows it.
        late.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ProgressGame.class.getName(), shadowOf(late.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(late.get()).getNextStartedActivity());
    }
}
