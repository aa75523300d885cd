/*
 * Drives the timed multiple-choice games end to end through the AppTestCase helpers. Each test
 * launches the game screen, picks a game, operation and level, sets a time, then answers, asks for
 * hints, pauses, mutes, goes back or stops. Checks read the started fragment's arguments,
 * on-screen texts, shared preferences and the rows in GameDatabaseHandler once the timer runs out.
 * Tests that start several games in a loop clear SingleOperationGameFragment.gameActive after each
 * round, as clearSharedState does before each test.
 */
package com.synotor.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class GameTest extends AppTestCase {

    /**
     * The arguments of the fragment now in the container, which carry the game, operation, level
     * and timer length chosen on the way in.
     */
    private Bundle startedWith() {
        return shown().getArguments();
    }

    @Test
    public void choosingAGameOpensItWithItsSettings() {
        // Each start launches a fresh activity, so the second game below begins from the menu
        // again.
        start("Ada");
        chooseGame(R.id.singleOperation, R.id.multiplyBtn, R.id.highView);
        setTime("", "45");
        assertTrue(shown() instanceof SingleOperationGameFragment);
        assertEquals(GameChoiceFragment.SINGLE_OPERATION_GAME, startedWith().getInt("game"));
        assertEquals(OperationChoiceFragment.MULTIPLICATION, startedWith().getInt("operation"));
        assertEquals(LevelChoiceFragment.HARD_LEVEL, startedWith().getInt("level"));
        // Seconds "45" with empty minutes gives 45000, so the timer is held in milliseconds and an
        // empty field counts as zero; "1" minute and empty seconds gives 60000 below.
        assertEquals(45000, startedWith().getInt(TimeSetterFragment.TIMER_TIME));

        start("Ada");
        // Passing 0 skips the operation screen, which the all-operations game does not show.
        chooseGame(R.id.allOperation, 0, R.id.mdmView);
        setTime("1", "");
        assertTrue(shown() instanceof AllOperationGameFragment);
        assertEquals(LevelChoiceFragment.MEDIUM_LEVEL, startedWith().getInt("level"));
        assertEquals(60000, startedWith().getInt(TimeSetterFragment.TIMER_TIME));
    }

    @Test
    public void timeMustBeSetAndAtMostTenMinutes() {
        start("Ada");
        chooseGame(R.id.allOperation, 0, R.id.lowView);
        // Each row is minutes, seconds and the expected warning: blank or zero totals ask for a
        // time, and anything over ten minutes warns it is exceeded. 10:01 is refused while 10:00
        // is accepted, so ten minutes is an inclusive limit.
        String[][] refused = {{"", "", "enter"}, {"0", "", "enter"}, {"", "0", "enter"},
                {"0", "0", "enter"}, {"11", "", "exceed"}, {"10", "1", "exceed"}};
        for (String[] time : refused) {
            setTime(time[0], time[1]);
            // A refused time leaves the time screen shown, which lets the loop call setTime again.
            assertTrue(shown() instanceof TimeSetterFragment);
            assertEquals(string(time[2].equals("enter") ? R.string.enter_warning : R.string.exceed_warning),
                    ShadowToast.getTextOfLatestToast());
        }
        setTime("10", "0");
        assertTrue(shown() instanceof AllOperationGameFragment);
        assertEquals(600000, startedWith().getInt(TimeSetterFragment.TIMER_TIME));
    }

    @Test
    public void singleOperationGame() {
        start("Ada");
        chooseGame(R.id.singleOperation, R.id.additionBtn, R.id.lowView);
        setTime("1", "");
        String question = text(R.id.questionTextView);
        // Low-level addition shows only digits, a plus and digits, with no "=?" suffix.
        assertTrue(question, question.matches("\\d+\\+\\d+"));
        // Exactly one of the four buttons matches, so get(0) below picks the right answer
        // unambiguously.
        assertEquals(1, rightButtons().size());

        rightButtons().get(0).performClick();
        assertEquals(string(R.string.correct) + "\n" + question + "=" + expected(question),
                text(R.id.answerStatus));
        // After one right answer the counter reads "1/2" and ten points are earned.
        assertEquals("1/2", text(R.id.gameProgressTextView));
        assertEquals("Points : 10", status());

        // One wrong answer and one tap on next move the counter from "1/2" to "1/4" while the
        // right-answer count stays at 1.
        answerWrong();
        assertTrue(text(R.id.answerStatus).startsWith(string(R.string.thats_wrong_correct_was)));
        click(R.id.nextButton);
        assertEquals("1/4", text(R.id.gameProgressTextView));

        // The first three hints appear as a toast whose text starts with "#", the hint number and
        // a newline.
        for (int hint = 1; hint <= 3; hint++) {
            click(R.id.hintButton);
            TextView shownHint = ShadowToast.getLatestToast().getView().findViewById(R.id.hintText);
            assertTrue(shownHint.getText().toString().startsWith("#" + hint + "\n"));
        }
        // A fourth hint opens a dialog instead and pauses the game; closing it with the negative
        // button leaves the pause layout up until resume is tapped.
        click(R.id.hintButton);
        assertTrue(dialogText(R.id.titleTextView).startsWith("Your available 3 hints have been used"));
        assertEquals(View.VISIBLE, view(R.id.pauseLayout).getVisibility());
        clickInDialog(R.id.negativeButton);
        click(R.id.resumeButton);
        assertEquals(View.GONE, view(R.id.pauseLayout).getVisibility());

        click(R.id.pauseButton);
        // Pause dims the game layout to half opacity and resume brings it back to full.
        assertEquals(0.5f, view(R.id.gameLayout).getAlpha(), 0f);
        click(R.id.resumeButton);
        assertEquals(1f, view(R.id.gameLayout).getAlpha(), 0f);

        // Mute relabels the button and stores false under the game audio key, so the choice
        // outlives this game.
        click(R.id.muteButton);
        assertEquals("Unmute", text(R.id.muteText));
        assertEquals(false, App.sPrefs.getBoolean(string(R.string.game_audio_key), true));

        // Back during a running game keeps the game on screen.
        activity.onBackPressed();
        assertTrue(shown() instanceof SingleOperationGameFragment);

        // 61 seconds run past the one-minute timer, which ends the game, shows the result dialog
        // and stores the game with its operation label and level.
        pass(Duration.ofSeconds(61));
        assertTrue(dialogText(R.id.resultScoreTextView).startsWith("Game : SINGLE OPERATION GAME"));
        Game stored = new GameDatabaseHandler(activity).getAllGames().get(0);
        assertEquals("SINGLE OPERATION GAME", stored.getGameName());
        assertEquals(string(R.string.addition), stored.getGameOperation());
        assertEquals("Low Level", stored.getGameLevel());
    }

    @Test
    public void allOperationsGame() {
        start("Ada");
        chooseGame(R.id.allOperation, 0, R.id.lowView);
        setTime("1", "");
        answerRight();
        answerRight();
        // Two right answers give 20 points, and that total is in the user points preference after
        // the timer runs out.
        assertEquals("Points : 20", status());
        pass(Duration.ofSeconds(61));

        assertTrue(dialogText(R.id.resultScoreTextView).startsWith("Game : ALL OPERATIONS GAME"));
        assertEquals(20, App.sPrefs.getInt(string(R.string.user_points_key), 0));
        Game stored = new GameDatabaseHandler(activity).getAllGames().get(0);
        assertEquals("ALL OPERATIONS GAME", stored.getGameName());
        assertEquals("All Operations", stored.getGameOperation());
    }

    @Test
    public void everyOperationPutsItsRightResultOnTheTaggedButton() {
        // Each of the three operations runs at the hard level for ten right answers; expected()
        // rebuilds the result as the buttons show it, including rounded division.
        int[] operations = {R.id.subtractBtn, R.id.multiplyBtn, R.id.divisionBtn};
        for (int operation : operations) {
            start("Ada");
            chooseGame(R.id.singleOperation, operation, R.id.highView);
            setTime("1", "");
            for (int question = 0; question < 10; question++) {
                answerRight();
                assertTrue(text(R.id.answerStatus).startsWith(string(R.string.correct)));
            }
            SingleOperationGameFragment.gameActive = false;
        }
    }

    @Test
    public void noWrongChoiceShowsTheRightResult() {
        int[][] games = {{R.id.singleOperation, R.id.multiplyBtn},
                {R.id.singleOperation, R.id.divisionBtn}, {R.id.allOperation, 0}};
        for (int[] game : games) {
            start("Ada");
            chooseGame(game[0], game[1], R.id.lowView);
            setTime("1", "");
            // Skips 4000 questions with next, without answering, so that a rare duplicate of the
            // right result among the wrong choices would show up.
            for (int question = 0; question < 4000; question++) {
                assertEquals(text(R.id.questionTextView), 1, rightButtons().size());
                view(R.id.nextButton).performClick();
            }
            SingleOperationGameFragment.gameActive = false;
        }
    }

    @Test
    public void multiplicationWrongChoicesAreAsLargeAsTheRightOne() {
        int[][] games = {{R.id.singleOperation, R.id.multiplyBtn, R.id.mdmView},
                {R.id.singleOperation, R.id.multiplyBtn, R.id.highView},
                {R.id.allOperation, 0, R.id.mdmView}, {R.id.allOperation, 0, R.id.highView}};
        for (int[] game : games) {
            start("Ada");
            chooseGame(game[0], game[1], game[2]);
            setTime("1", "");
            // Counts 30 multiplication questions; in all-operations games other questions are
            // skipped with next and not counted.
            int products = 0, rightIsLargest = 0;
            while (products < 30) {
                if (text(R.id.questionTextView).contains("\u00D7")) {
                    products++;
                    int right = Integer.parseInt(rightButtons().get(0).getText().toString());
                    int largest = right;
                    for (int id : ANSWER_BUTTONS) {
                        largest = Math.max(largest, Integer.parseInt(text(id)));
                    }
                    rightIsLargest += largest == right ? 1 : 0;
                }
                view(R.id.nextButton).performClick();
            }
            // Passes only if at least one wrong choice was larger than the right product, so the
            // wrong choices are not all smaller than the right result.
            assertTrue(rightIsLargest < products);
            SingleOperationGameFragment.gameActive = false;
        }
    }

    @Test
    public void aGameLeftWhilePausedReleasesItsSoundsAndDoesNotEndTheNext() {
        start("Ada");
        chooseGame(R.id.singleOperation, R.id.additionBtn, R.id.lowView);
        setTime("1", "");
        // Kept so its sound players can be checked after the activity is destroyed mid-game.
        SingleOperationGameFragment left = (SingleOperationGameFragment) shown();
        game.pause().stop().destroy();
        // Destroying the activity brings all three players to the END state.
        assertReleased(left.finishPlay, left.correctPlay, left.wrongPlay);

        start("Ada");
        chooseGame(R.id.singleOperation, R.id.additionBtn, R.id.lowView);
        setTime("1", "");
        // Right after the new game starts the database still holds no game, so leaving the first
        // one stored no result.
        assertTrue(new GameDatabaseHandler(activity).getAllGames().isEmpty());
    }

    @Test
    public void onlyStopLeavesARunningGame() {
        start("Ada");
        chooseGame(R.id.allOperation, 0, R.id.lowView);
        setTime("1", "");
        AllOperationGameFragment running = (AllOperationGameFragment) shown();
        // Back alone does not leave the game.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof AllOperationGameFragment);

        // Stop asks for confirmation; declining keeps the game but paused, so resume is needed
        // before stop can be tapped again.
        click(R.id.stopButton);
        assertEquals("Sure to cancel the game?", dialogText(R.id.titleTextView));
        clickInDialog(R.id.negativeButton);
        assertTrue(shown() instanceof AllOperationGameFragment);
        click(R.id.resumeButton);
        click(R.id.stopButton);
        // Confirming returns to the time screen and releases the game's three sound players.
        clickInDialog(R.id.positiveButton);
        assertTrue(shown() instanceof TimeSetterFragment);
        assertReleased(running.finishPlay, running.correctPlay, running.wrongPlay);
    }
}
