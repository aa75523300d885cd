/*
 * Checks the rating prompt, which Rate.appLaunch drives from a count of finished games kept in the
 * "launch_count" preference. The 20th finished game opens the dialog and resets the count to zero.
 * The dialog can open the store page from a button or a rating, put the prompt off, or be turned
 * off with the checkbox. Counts are written straight into the preference before each step.
 */
package com.synotor.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Test;

import java.time.Duration;

public class RateTest extends AppTestCase {

    private static final String LAUNCH_COUNT = "launch_count";

    private boolean rateDialogShown() {
        return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.ratingBar) != null;
    }

    /**
     * Calls Rate.appLaunch directly in place of finishing a game.
     */
    private void endAGame() {
        Rate.appLaunch(activity);
        idle();
    }

    private void assertOpensStorePage() {
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(string(R.string.game_link), store.getDataString());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void twentiethFinishedGameAsksForARating() {
        // Starting from 19, one finished one-second game makes 20, which shows the dialog and
        // resets the count to 0.
        App.sPrefs.edit().putInt(LAUNCH_COUNT, 19).commit();
        start("Ada");
        chooseGame(R.id.allOperation, 0, R.id.lowView);
        setTime("", "1");
        pass(Duration.ofSeconds(2));
        assertTrue(rateDialogShown());
        assertEquals(0, App.sPrefs.getInt(LAUNCH_COUNT, -1));
        clickInDialog(R.id.rateButton);
        assertOpensStorePage();
    }

    @Test
    public void countRules() {
        // 18 becomes 19 with no dialog; the next call reaches 20 and opens it.
        App.sPrefs.edit().putInt(LAUNCH_COUNT, 18).commit();
        start("Ada");
        endAGame();
        assertNull(dialog());
        assertEquals(19, App.sPrefs.getInt(LAUNCH_COUNT, -1));

        endAGame();
        ((RatingBar) dialog().findViewById(R.id.ratingBar)).setRating(4);
        idle();
        assertOpensStorePage();

        App.sPrefs.edit().putInt(LAUNCH_COUNT, 19).commit();
        endAGame();
        // Remind later closes the dialog and resets the count, so the prompt returns only after
        // another 20 games.
        clickInDialog(R.id.remindButton);
        assertFalse(dialog().isShowing());
        assertEquals(0, App.sPrefs.getInt(LAUNCH_COUNT, -1));

        App.sPrefs.edit().putInt(LAUNCH_COUNT, 19).commit();
        endAGame();
        // After the checkbox, reaching 20 again shows no new dialog, so the latest dialog is the
        // closed one.
        clickInDialog(R.id.checkbox);
        assertFalse(dialog().isShowing());
        App.sPrefs.edit().putInt(LAUNCH_COUNT, 19).commit();
        endAGame();
        assertFalse(dialog().isShowing());
    }
}
