/*
 * Covers the name form and the game menu: refused and accepted names, skip, the welcome line on
 * later launches, the guide, the ad strip and exit by double back. A saved name is read back from
 * App.sPrefs under the username key. Timing checks move the main looper clock to stay either side
 * of the two-second exit window.
 */
package com.synotor.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class NameAndMenuTest extends AppTestCase {

    private String savedName() {
        return App.sPrefs.getString(string(R.string.username_key), null);
    }

    @Test
    public void nameIsAskedOnceThenTheMenuWelcomesBack() {
        start(null);
        EditText name = view(R.id.nameET);
        // A name of only spaces is refused, so the form stays and nothing is saved.
        name.setText("   ");
        click(R.id.submitButton);
        assertTrue(shown() instanceof NameFragment);
        assertEquals(null, savedName());

        name.setText("Ada");
        // Enter in the name field submits the name just as the button does.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertTrue(shown() instanceof GameChoiceFragment);
        assertEquals("Ada", savedName());
        assertEquals("Welcome Ada!", status());

        // Points and highest score are stored, so the next launch skips the form and shows both in
        // the welcome back line.
        App.sPrefs.edit().putInt(string(R.string.user_points_key), 30)
                .putInt(string(R.string.highest_score_key), 3).commit();
        start(null);
        assertTrue(shown() instanceof GameChoiceFragment);
        assertEquals("Welcome Back, Ada! | Points : 30 | Highest Score : 3", status());
    }

    @Test
    public void skipSavesTheDefaultName() {
        start(null);
        // Skip saves the default name and greets with it.
        click(R.id.skipBtn);
        assertTrue(shown() instanceof GameChoiceFragment);
        assertEquals(string(R.string.default_name), savedName());
        assertEquals("Welcome " + string(R.string.default_name) + "!", status());
    }

    @Test
    public void guideAdStripAndExit() {
        start("Ada");
        click(R.id.infoButton);
        assertTrue(shown() instanceof GuideFragment);
        click(R.id.backButton);
        assertTrue(shown() instanceof GameChoiceFragment);

        // The ad strip opens a view intent for the linked app page.
        activity.findViewById(R.id.personalAd).performClick();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals(string(R.string.math_tables_app_link), ad.getDataString());

        // One back press only shows a toast; a second press 1.9 seconds later finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("Press Again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pass(Duration.ofMillis(1900));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressesMoreThanTwoSecondsApartDoNotExit() {
        start("Ada");
        activity.onBackPressed();
        // 2.1 seconds between presses is outside the window, so the second press only warns again.
        pass(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
