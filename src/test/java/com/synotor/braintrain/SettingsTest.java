/*
 * Checks that settings are stored in App.sPrefs and then applied. The first test changes the name,
 * turns sound and vibration off and picks the Blue theme. Leaving settings must then finish the
 * activity and start GameActivity again in the new theme. Themes are compared by the colorPrimary
 * value each style resolves to, using the two static helpers. The second test walks every theme
 * position, checking the full-screen game theme and the action-bar theme of the board and answers
 * screens.
 */
package com.synotor.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.util.TypedValue;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SettingsTest extends AppTestCase {

    static int colorPrimary(Resources.Theme theme) {
        TypedValue value = new TypedValue();
        // Passing true follows attribute references, so data holds the final color value rather
        // than a reference to it.
        theme.resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    static int colorPrimaryOf(Context context, int style) {
        // A new theme starts empty, so the result comes from this style alone and not from the
        // activity's current theme.
        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(style, true);
        return colorPrimary(theme);
    }

    @Test
    public void settingsAreSavedAndUsed() {
        start("Ada");
        openSettings();
        assertEquals("Ada", preferences.namePreference.getSummary());
        assertEquals("Default", preferences.themePreference.getSummary());
        assertTrue(preferences.gameAudioPreference.isChecked());

        tapPreference(NAME);
        ((EditTextPreference) preferences.namePreference).getEditText().setText("Bea");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the name dialog's click be handled before the next preference is tapped.
        idle();
        tapPreference(GAME_SOUND);
        tapPreference(VIBRATION);
        tapPreference(THEME);
        // App.BLUE_THEME doubles as the list position of the Blue entry.
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(App.BLUE_THEME);
        idle();
        assertEquals("Bea", App.sPrefs.getString(string(R.string.username_key), ""));
        assertEquals(false, App.sPrefs.getBoolean(string(R.string.game_audio_key), true));
        assertEquals(false, App.sPrefs.getBoolean(string(R.string.vibrate_key), true));
        assertEquals(App.BLUE_THEME, App.sPrefs.getInt(string(R.string.theme_key), -1));
        assertEquals("Blue", preferences.themePreference.getSummary());

        leaveSettings();
        // After a theme change, leaving settings starts a new GameActivity and finishes this one;
        // the test builds that activity by hand from the captured intent.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        game = Robolectric.buildActivity(GameActivity.class, restart).setup();
        activity = game.get();
        idle();
        // The rebuilt activity must not start yet another one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(colorPrimaryOf(activity, R.style.BlueFullScreenAppTheme), colorPrimary(activity.getTheme()));
        assertTrue(status().startsWith("Welcome Back, Bea!"));

        chooseGame(R.id.singleOperation, R.id.additionBtn, R.id.lowView);
        setTime("", "1");
        ImageView mute = view(R.id.muteButton);
        // Game sound is off, so the mute button shows the volume-off icon.
        assertEquals(R.drawable.ic_volume_off_white_24dp, shadowOf(mute.getDrawable()).getCreatedFromResId());
        // Two seconds outlasts the one-second timer; with no answers the score is 0, and because
        // vibration is off the vibrator stays at 0 ms.
        pass(Duration.ofSeconds(2));
        assertTrue(dialogText(R.id.resultScoreTextView).contains("Bea, Your Score : 0"));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void eachThemePositionOpensEveryScreenInItsTheme() {
        int[] fullScreen = {R.style.DefaultFullScreenAppTheme, R.style.BlueFullScreenAppTheme,
                R.style.PinkFullScreenAppTheme, R.style.TealFullScreenAppTheme,
                R.style.PurpleFullScreenAppTheme, R.style.GreenFullScreenAppTheme,
                R.style.BlueGreyFullScreenAppTheme, R.style.OrangeFullScreenAppTheme,
                R.style.GreyFullScreenAppTheme};
        int[] actionBar = {R.style.DefaultActionBarAppTheme, R.style.BlueActionBarAppTheme,
                R.style.PinkActionBarAppTheme, R.style.TealActionBarAppTheme,
                R.style.PurpleActionBarAppTheme, R.style.GreenActionBarAppTheme,
                R.style.BlueGreyActionBarAppTheme, R.style.OrangeActionBarAppTheme,
                R.style.GreyActionBarAppTheme};
        start("Ada");
        String[] entries = activity.getResources().getStringArray(R.array.theme_entries);
        // Each theme position needs a name; the entry is used as the failure message below.
        assertEquals(fullScreen.length, entries.length);
        for (int position = 0; position < fullScreen.length; position++) {
            // Setting App.sTheme directly skips the settings screen; start("Ada") then opens the
            // game in that theme.
            App.sTheme = position;
            int expected = colorPrimaryOf(activity, fullScreen[position]);
            assertEquals(entries[position], expected, colorPrimary(start("Ada").getTheme()));
            expected = colorPrimaryOf(activity, actionBar[position]);
            for (Class<? extends Activity> screen : new Class[] {ProgressBoardActivity.class, AnswersActivity.class}) {
                Activity opened = Robolectric.buildActivity(screen).setup().get();
                assertEquals(entries[position], expected, colorPrimary(opened.getTheme()));
                // The action-bar styles must give these screens a support action bar.
                assertTrue(((android.support.v7.app.AppCompatActivity) opened).getSupportActionBar() != null);
            }
        }
    }
}
