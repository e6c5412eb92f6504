/*
 * Exercises ProgressGame, the level grid, under Robolectric. It covers first-run seeding of
 * quiz.score and quiz.progress, unlocking more levels, recovery from a broken score file, and the
 * dialogs and navigation that lead back to MainActivity. The static helpers here for file access,
 * launching the grid, reading backgrounds and tapping cells are shared by GameTest and
 * FinishStepTest, which build on the grid's state.
 */
package com.selleren.worldflagsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProgressGameTest {

    /**
     * Opens one of the app's internal files by name; each call is a new handle onto the same
     * stored data.
     */
    static FileInternal file(String name) {
        return new FileInternal(RuntimeEnvironment.getApplication(), name);
    }

    static ProgressGame start() {
        return Robolectric.buildActivity(ProgressGame.class).setup().get();
    }

    /**
     * Returns the resource id the view's background drawable was created from, for comparison with
     * R.drawable values.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Taps a cell of the grid as a person would and returns what the grid started, or null. */
    static Intent tapLevel(ProgressGame grid, int position) {
        GridView gridView = grid.findViewById(R.id.grid_progress);
        // Builds the cell view first, so the click goes through the grid's item listener with a
        // real child, as a tap would.
        gridView.performItemClick(gridView.getAdapter().getView(position, null, gridView), position, 0);
        // Returns null when the cell started nothing, as happens for a locked level.
        return shadowOf(grid).getNextStartedActivity();
    }

    static void assertWentHome(Activity activity) {
        // Idling first lets posted dialog and navigation work run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunSeedsTheGridAndLocksCellsPastTheLimit() {
        ProgressGame grid = start();
        // On first run, quiz.score is a copy of the bundled mega.json asset, and quiz.progress
        // gets a limit of 12 stored as a string.
        assertEquals(CUtils.getFileFromAssets(grid, "quiz/meta/mega.json"), file("quiz.score").getJson());
        assertEquals("{\"limit\":\"12\"}", file("quiz.progress").getJson());

        GridView gridView = grid.findViewById(R.id.grid_progress);
        // Thirteen cells with a limit of 12 make cell index 12, level 13, the first locked cell;
        // it is gray, and tapping it starts nothing.
        assertEquals(13, gridView.getAdapter().getCount());
        View cell = gridView.getAdapter().getView(1, null, gridView);
        assertEquals("2", ((TextView) cell.findViewById(R.id.grid_item_num)).getText().toString());
        assertEquals("0%", ((TextView) cell.findViewById(R.id.tv_percent)).getText().toString());
        View locked = gridView.getAdapter().getView(12, null, gridView);
        assertEquals(R.drawable.btn_gray, background(locked.findViewById(R.id.grid_item_label)));

        assertNull(tapLevel(grid, 12));
        // Cell index 1 is level 2, so the Game intent carries step 2 and the title quiz.
        Intent game = tapLevel(grid, 1);
        assertEquals(Game.class.getName(), game.getComponent().getClassName());
        assertEquals(2, game.getIntExtra("step", 0));
        assertEquals("quiz", game.getStringExtra("title"));
    }

    @Test
    public void averageOfFiftyOverTheLimitUnlocksTwelveMore() {
        file("quiz.progress").setJson("{\"limit\":\"12\"}");
        // Averaged over the 12 levels the limit allows, a total of 599 gives 49.9 and leaves the
        // limit alone, while 600 gives exactly 50 and unlocks twelve more levels.
        file("quiz.score").setJson("{\"score\":[{\"1\":99},{\"2\":100},{\"3\":100},{\"4\":100},{\"5\":100},{\"6\":100}]}");
        start();
        assertEquals("{\"limit\":\"12\"}", file("quiz.progress").getJson());

        file("quiz.score").setJson("{\"score\":[{\"1\":100},{\"2\":100},{\"3\":100},{\"4\":100},{\"5\":100},{\"6\":100}]}");
        start();
        // The raised limit is written as a number, unlike the string seeded on first run.
        assertEquals("{\"limit\":24}", file("quiz.progress").getJson());
    }

    @Test
    public void brokenScoreFileIsClearedAndTheDialogGoesHome() {
        // A top-level JSON array is not a valid score file, so the grid empties the file and shows
        // the reinitialized dialog.
        file("quiz.score").setJson("[1,2]");
        ProgressGame grid = start();
        assertEquals("", file("quiz.score").getJson());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Step has been reinitialized"));

        // Confirming goes home; the next launch finds the empty file and seeds it again from the
        // asset.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertWentHome(grid);

        start();
        assertEquals(CUtils.getFileFromAssets(grid, "quiz/meta/mega.json"), file("quiz.score").getJson());
    }

    @Test
    public void upArrowAndBackGoHome() {
        ProgressGame up = start();
        // The home-as-up flag must be set for the arrow to show; the arrow and back both start
        // MainActivity and finish the grid.
        assertTrue((up.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertWentHome(up);

        ProgressGame back = start();
        back.onBackPressed();
        assertWentHome(back);
    }

    @Test
    public void dialogQuestionOpensWifiSettingsOrGoesHome() {
        ProgressGame settings = start();
        // Positive opens wifi settings for a result, and even a cancelled result then goes home;
        // negative goes home directly.
        settings.dialogQuestion("No network", "Error");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent wifi = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.WIFI_SETTINGS", wifi.getAction());
        shadowOf(settings).receiveResult(wifi, Activity.RESULT_CANCELED, null);
        assertWentHome(settings);

        ProgressGame cancel = start();
        cancel.dialogQuestion("No network", "Error");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertWentHome(cancel);
    }

    @Test
    public void recycledCellsAreLockedAndUnlockedByPosition() {
        ArrayList<String> levels = new ArrayList<>(Arrays.asList("1", "2"));
        // Two levels with a limit of 1: level 2 lies past the limit, so its label is tagged BLACK.
        ImageAdapter adapter = new ImageAdapter(RuntimeEnvironment.getApplication(), levels,
                new ArrayList<>(Arrays.asList("70", "0")), 1);
        View cell = adapter.getView(1, null, null);
        assertEquals("BLACK", cell.findViewById(R.id.grid_item_label).getTag());

        // Reusing that locked cell for position 0 must reset the tag to empty, set the red
        // background and set a minimum height of 100 on the blue label, so no locked state carries
        // over through view recycling.
        cell = adapter.getView(0, cell, null);
        TextView label = cell.findViewById(R.id.grid_item_label);
        assertEquals("", label.getTag());
        assertEquals(R.drawable.btn_red, background(label));
        assertEquals(100, ((TextView) cell.findViewById(R.id.grid_item_label_blue)).getMinHeight());
    }
}
