package com.synotor.braintrain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Drives the app as a user would: start it, tap views, let time pass. Robolectric keeps static
 * fields between tests, so the game flags that the app shares statically start cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Positions of the preferences on the settings screen. */
    static final int NAME = 0, GAME_SOUND = 1, VIBRATION = 2, REMINDER = 3, THEME = 4;

    ActivityController<GameActivity> game;
    GameActivity activity;
    ActivityController<SettingsActivity> settings;
    PreferenceFragment preferences;

    @Before
    public void clearSharedState() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SingleOperationGameFragment.gameActive = SingleOperationGameFragment.isPaused = false;
        SingleOperationGameFragment.wasPaused = false;
        AllOperationGameFragment.gameActive = AllOperationGameFragment.isPaused = false;
        AllOperationGameFragment.wasPaused = false;
        SingleOperationTestFragment.testActive = SingleOperationTestFragment.isPaused = false;
        SingleOperationTestFragment.wasPaused = false;
        AllOperationTestFragment.testActive = AllOperationTestFragment.isPaused = false;
        AllOperationTestFragment.wasPaused = false;
        NameFragment.isNameFragmentOnTop = true;
        GameActivity.sThemeChanged = false;
        GameActivity.sQuestions.clear();
    }

    /** Starts the game screen as the launcher does, with this name saved first unless null. */
    GameActivity start(String savedName) {
        if (savedName != null) {
            App.sPrefs.edit().putString(string(R.string.username_key), savedName).commit();
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        game = Robolectric.buildActivity(GameActivity.class, next).setup();
        activity = game.get();
        idle();
        return activity;
    }

    String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A view of the screen now shown, else of the activity's own frame. */
    <T extends View> T view(int id) {
        Fragment fragment = shown();
        View found = fragment != null && fragment.getView() != null
                ? fragment.getView().findViewById(id) : null;
        return (T) (found != null ? found : activity.findViewById(id));
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    String status() {
        return ((TextView) activity.findViewById(R.id.statusTextView)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    static final int[] ANSWER_BUTTONS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3};

    /** The right result of a question such as "12+7", written as the game writes its buttons. */
    static String expected(String question) {
        int sign = 1;
        while (Character.isDigit(question.charAt(sign))) {
            sign++;
        }
        int first = Integer.parseInt(question.substring(0, sign));
        int second = Integer.parseInt(question.substring(sign + 1).replace("=?", ""));
        switch (question.charAt(sign)) {
            case '+': return String.valueOf(first + second);
            case '-': return String.valueOf(first - second);
            case '\u00D7': return String.valueOf(first * second);
            default: return String.valueOf(Float.parseFloat(
                    String.format(Locale.US, "%.2f", (float) first / second)));
        }
    }

    /** The answer buttons that show the right result. */
    List<Button> rightButtons() {
        List<Button> right = new ArrayList<>();
        String result = expected(text(R.id.questionTextView));
        for (int id : ANSWER_BUTTONS) {
            Button button = view(id);
            if (button.getText().toString().equals(result)) {
                right.add(button);
            }
        }
        return right;
    }

    /** Fails unless every one of these sound players has been released. */
    static void assertReleased(MediaPlayer... players) {
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    /** Taps the button that shows the right result. */
    void answerRight() {
        rightButtons().get(0).performClick();
        idle();
    }

    /** Taps a button that does not show the right result. */
    void answerWrong() {
        for (int id : ANSWER_BUTTONS) {
            if (!rightButtons().contains(view(id))) {
                click(id);
                return;
            }
        }
    }

    /** From the menu to the time screen: a game button, an operation button or 0, a level. */
    void chooseGame(int gameButton, int operationButton, int levelView) {
        click(gameButton);
        if (operationButton != 0) {
            click(operationButton);
        }
        click(levelView);
    }

    /** Types a time on the time screen and taps go. */
    void setTime(String minutes, String seconds) {
        ((TextView) view(R.id.minutesText)).setText(minutes);
        ((TextView) view(R.id.secondsText)).setText(seconds);
        click(R.id.goButton);
    }

    /** Taps the settings icon on the menu and opens what it starts. */
    void openSettings() {
        click(R.id.settingsButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        game.pause().stop();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle();
        preferences = (PreferenceFragment) settings.get().getFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    void tapPreference(int position) {
        shadowOf((ListView) preferences.getListView()).performItemClick(position);
        idle();
    }

    /** Back out of settings to the game screen. */
    void leaveSettings() {
        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        game.restart().resume();
        idle();
    }
}
