/*
 * Follows a first launch without the AppTestCase helpers: the splash starts GameActivity and
 * finishes, and the game screen opens on the name form. Submitting a name replaces the form with
 * the game menu and a welcome line. The main looper is idled after setup and after the tap, so
 * posted fragment work has run before the container is checked.
 */
package com.synotor.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchOpensNameScreenAndNameOpensMenu() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so back from the game cannot return to it.
        assertTrue(splash.isFinishing());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no name saved, the name form is the first fragment in the container.
        assertTrue(game.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NameFragment);

        ((EditText) game.findViewById(R.id.nameET)).setText("Ada");
        game.findViewById(R.id.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A submitted name opens the menu, and the status line greets by name with no points
        // shown.
        assertTrue(game.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GameChoiceFragment);
        assertEquals("Welcome Ada!", ((TextView) game.findViewById(R.id.statusTextView)).getText().toString());
    }
}
