/*
 * Drives the typed-answer math tests through the AppTestCase helpers. The question is split into
 * its two numbers and sign to work out the right answer, which is typed into the answer field and
 * checked. Tests cover refused input, right and wrong answers with their status image and score,
 * hints, pause and mute, the stored result once the timer runs out, and cancelling by back or
 * stop. The sound players read here are static fields of the test fragments.
 */
package com.synotor.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MathTestTest extends AppTestCase {

    /** The two numbers and the sign of a question such as "7÷2=?". */
    private String[] question() {
        // Splits between a digit and a following sign, and again right after the sign, so "7÷2=?"
        // gives "7", "÷" and "2"; a multi-digit number like "12" stays whole.
        return text(R.id.questionTextView).replace("=?", "").split("(?<=\\d)(?=[-+\u00D7\u00F7])|(?<=[-+\u00D7\u00F7])");
    }

    private int rightAnswer() {
        String[] parts = question();
        int first = Integer.parseInt(parts[0]);
        int second = Integer.parseInt(parts[2]);
        switch (parts[1]) {
            case "+": return first + second;
            case "-": return first - second;
            case "\u00D7": return first * second;
            // Division is rounded to the nearest whole number: 7÷2 is 3.5, which Math.round turns
            // into 4.
            default: return Math.round((float) first / second);
        }
    }

    private void answer(String typed) {
        ((EditText) view(R.id.answerEditText)).setText(typed);
        click(R.id.checkButton);
    }

    private int shownImage() {
        return shadowOf(((ImageView) view(R.id.answerStatusImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void singleOperationMathTest() {
        start("Ada");
        chooseGame(R.id.singleAnswerInput, R.id.subtractBtn, R.id.lowView);
        setTime("1", "");
        assertTrue(shown() instanceof SingleOperationTestFragment);
        // The subtraction button gives questions whose sign is a minus.
        assertEquals("-", question()[1]);

        // An empty answer is refused with a toast.
        answer("");
        assertEquals("Looks like you didn't entered answer", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // A lone minus also raises one more toast and leaves the score at "0/1", so input that is
        // not a number is not counted as an answer.
        answer("-");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("0/1", text(R.id.scoreTextView));

        // A right answer shows the correct message and image, makes the score "1/1" and adds ten
        // points.
        String right = String.valueOf(rightAnswer());
        answer(right);
        assertEquals(right + " is correct answer!", text(R.id.answerStatus));
        assertEquals(R.drawable.ic_correct, shownImage());
        assertEquals("1/1", text(R.id.scoreTextView));
        assertEquals("Points : 10", status());

        // Next shows a new question and raises the count to "1/2".
        click(R.id.nextButton);
        assertEquals("1/2", text(R.id.scoreTextView));
        String correct = String.valueOf(rightAnswer());
        // The answer is one more than the right one, and the message names both the typed and the
        // correct value.
        answer(String.valueOf(rightAnswer() + 1));
        assertEquals((rightAnswer() + 1) + " is incorrect answer,\nCorrect is " + correct + ".",
                text(R.id.answerStatus));
        assertEquals(R.drawable.ic_incorrect, shownImage());

        // Hints, pause and mute work here the same as in the multiple-choice games.
        click(R.id.hintButton);
        TextView hint = ShadowToast.getLatestToast().getView().findViewById(R.id.hintText);
        assertTrue(hint.getText().toString().startsWith("#1\n"));
        click(R.id.pauseButton);
        assertEquals(View.VISIBLE, view(R.id.pauseLayout).getVisibility());
        click(R.id.resumeButton);
        click(R.id.muteButton);
        assertEquals(false, App.sPrefs.getBoolean(string(R.string.game_audio_key), true));

        // Once the one-minute timer is over, the test is stored with its operation label and both
        // asked questions.
        pass(Duration.ofSeconds(61));
        assertTrue(dialogText(R.id.resultScoreTextView).startsWith("Game : SINGLE OPERATION MATH TEST"));
        GameDatabaseHandler database = new GameDatabaseHandler(activity);
        Game stored = database.getAllGames().get(0);
        assertEquals("SINGLE OPERATION MATH TEST", stored.getGameName());
        assertEquals(string(R.string.subtraction), stored.getGameOperation());
        assertEquals(2, database.getQuestionsByGame(stored.getGameId()).size());
        // Closing the result dialog releases the three static sound players.
        clickInDialog(R.id.resultNegativeButton);
        assertReleased(SingleOperationTestFragment.finishPlay,
                SingleOperationTestFragment.correctPlay, SingleOperationTestFragment.wrongPlay);
    }

    @Test
    public void allOperationsMathTest() {
        start("Ada");
        chooseGame(R.id.allAnswerInput, 0, R.id.lowView);
        setTime("", "45");
        assertTrue(shown() instanceof AllOperationTestFragment);
        // A lone decimal point is refused like an empty answer.
        answer(".");
        assertEquals("Looks like you didn't entered answer", ShadowToast.getTextOfLatestToast());
        answer(String.valueOf(rightAnswer()));
        click(R.id.nextButton);
        answer(String.valueOf(rightAnswer()));
        assertEquals("2/2", text(R.id.scoreTextView));

        // 46 seconds run past the 45-second timer.
        pass(Duration.ofSeconds(46));
        assertTrue(dialogText(R.id.resultScoreTextView).startsWith("Game : ALL OPERATIONS MATH TEST"));
        Game stored = new GameDatabaseHandler(activity).getAllGames().get(0);
        assertEquals("ALL OPERATIONS MATH TEST", stored.getGameName());
        assertEquals("All Operations", stored.getGameOperation());
        // The stored score is the count of right answers, here 2.
        assertEquals(2, stored.getGameScore());
    }

    @Test
    public void divisionAnswersAreRoundedBeforeTheyAreCompared() {
        start("Ada");
        chooseGame(R.id.singleAnswerInput, R.id.divisionBtn, R.id.mdmView);
        setTime("1", "");
        String[] parts = question();
        // Types the exact quotient as a float, such as "3.5" for 7÷2; it is accepted, and the next
        // question is answered with the rounded whole number, which is accepted too.
        answer(String.valueOf((float) Integer.parseInt(parts[0]) / Integer.parseInt(parts[2])));
        assertEquals(R.drawable.ic_correct, shownImage());
        click(R.id.nextButton);
        answer(String.valueOf(rightAnswer()));
        assertEquals("2/2", text(R.id.scoreTextView));
    }

    @Test
    public void backDuringATestAsksBeforeLeaving() {
        start("Ada");
        chooseGame(R.id.allAnswerInput, 0, R.id.highView);
        setTime("2", "");
        // Back asks for confirmation and pauses the test behind the dialog.
        activity.onBackPressed();
        assertEquals("Sure to cancel the game?", dialogText(R.id.titleTextView));
        assertEquals(View.VISIBLE, view(R.id.pauseLayout).getVisibility());
        clickInDialog(R.id.negativeButton);
        assertTrue(shown() instanceof AllOperationTestFragment);

        click(R.id.resumeButton);
        activity.onBackPressed();
        // Confirming returns to the time screen and releases the static players.
        clickInDialog(R.id.positiveButton);
        assertTrue(shown() instanceof TimeSetterFragment);
        assertReleased(AllOperationTestFragment.finishPlay,
                AllOperationTestFragment.correctPlay, AllOperationTestFragment.wrongPlay);

        // A second test from the same time screen can be cancelled with stop and the same
        // confirmation.
        setTime("2", "");
        click(R.id.stopButton);
        clickInDialog(R.id.positiveButton);
        assertTrue(shown() instanceof TimeSetterFragment);
    }
}
