/*
 * Checks that MainActivity shows an action bar and that its Play button starts ProgressGame with
 * no extras at all.
 */
package com.selleren.worldflagsquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void playOpensProgressGameWithoutExtras() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());

        activity.findViewById(R.id.play).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressGame.class.getName(), started.getComponent().getClassName());
        // getExtras() returns null only when nothing was put on the intent, so this proves the
        // intent carries no extras.
        assertNull(started.getExtras());
    }
}
