/*
 * Plays whole games through the menu and checks what follows. It covers the result dialog, the
 * stored best score and user points, and the saved questions. It also covers the share and
 * navigation intents, and the lists in ProgressBoardActivity and AnswersActivity built from saved
 * games. The play helper records each question's text before answering it, so tests can match
 * answer rows to the order of asking. The open and row helpers build a screen from a captured
 * intent and read a text field from one list row.
 */
package com.synotor.braintrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ScoreBoardTest extends AppTestCase {

    /** Plays a one-minute Low addition game from the menu; returns the answered questions. */
    private List<String> play(int right, int wrong) {
        chooseGame(R.id.singleOperation, R.id.additionBtn, R.id.lowView);
        setTime("1", "");
        List<String> answered = new ArrayList<>();
        for (int i = 0; i < right + wrong; i++) {
            // Read before answering, because answering moves on to the next question; entry i is
            // therefore the i-th question asked.
            answered.add(text(R.id.questionTextView));
            if (i < right) {
                answerRight();
            } else {
                answerWrong();
            }
        }
        // One second past the one-minute limit, so the timer runs out and the result dialog
        // appears.
        pass(Duration.ofSeconds(61));
        return answered;
    }

    /**
     * Clicks a view in the result dialog and returns the Intent that the activity started in
     * response, as recorded by its shadow.
     */
    private Intent tapInDialog(int id) {
        clickInDialog(id);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * setup() takes the screen through create, start and resume; idle() runs any work it posted
     * before the caller asserts on it.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return opened;
    }

    private static String row(ListView list, int position, int id) {
        // Makes the ListView lay out its adapter rows, so that getChildAt(position) returns a
        // view; positions count from the top row.
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void scoreDialogShowsSavesAndShares() {
        start("Ada");
        play(1, 1);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // With default settings, a finished game is expected to vibrate for 1000 ms.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        assertEquals("Game : SINGLE OPERATION GAME\n\nAda, Your Score : 1\nQuestions : 3"
                        + "\nTime : 1 minute(s)\nHighest Score : 1\n\n******",
                dialogText(R.id.resultScoreTextView));
        // One right answer in play(1, 1) gives a best score of 1 and 10 stored user points.
        assertEquals(1, App.sPrefs.getInt(string(R.string.highest_score_key), 0));
        assertEquals(10, App.sPrefs.getInt(string(R.string.user_points_key), 0));
        // Both answered questions are saved under game id 1, the first game played.
        assertEquals(2, new GameDatabaseHandler(activity).getQuestionsByGame(1).size());

        // The share view and the challenge view must each send the same plain-text ACTION_SEND
        // ending with the game link.
        for (int id : new int[] {R.id.resultShare, R.id.challengeLayout}) {
            Intent share = tapInDialog(id);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            String sent = share.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(sent.contains("Ada's Score : 1") && sent.endsWith(string(R.string.game_link)));
        }
        assertEquals(AnswersActivity.class.getName(),
                tapInDialog(R.id.answersLayout).getComponent().getClassName());
        assertEquals(ProgressBoardActivity.class.getName(),
                tapInDialog(R.id.scoreIcon).getComponent().getClassName());

        clickInDialog(R.id.resultPositiveButton);
        assertFalse(dialog().isShowing());
        assertTrue(shown() instanceof TimeSetterFragment);
    }

    @Test
    public void onlyAHigherScoreReplacesTheBestAndTheArrowGoesBack() {
        // commit() writes at once, so a best score of 5 is already stored when the game starts.
        App.sPrefs.edit().putInt(string(R.string.highest_score_key), 5).commit();
        start("Ada");
        play(1, 0);
        // A score of 1 is below the stored 5, so both the dialog and the preference keep 5.
        assertTrue(dialogText(R.id.resultScoreTextView).contains("Highest Score : 5"));
        assertEquals(5, App.sPrefs.getInt(string(R.string.highest_score_key), 0));
        clickInDialog(R.id.resultNegativeButton);
        assertTrue(shown() instanceof TimeSetterFragment);
    }

    @Test
    public void boardListsGamesNewestFirstAndOpensTheirAnswers() {
        start("Ada");
        // The first game answers three questions (two right, one wrong); the second game below
        // runs 45 seconds with no answers.
        List<String> first = play(2, 1);
        clickInDialog(R.id.resultPositiveButton);
        setTime("", "45");
        pass(Duration.ofSeconds(46));
        Intent boardIntent = tapInDialog(R.id.scoreIcon);

        ProgressBoardActivity board = open(ProgressBoardActivity.class, boardIntent);
        ListView games = board.findViewById(R.id.leaderBoardListView);
        assertEquals(2, games.getCount());
        assertEquals(View.GONE, board.findViewById(R.id.noGamesText).getVisibility());
        // Newest first: row 0 is game #2, the 45-second game, and row 1 is game #1, with its score
        // of 2.
        assertEquals("#2", row(games, 0, R.id.idTextView));
        assertEquals("Time : 45 second(s)", row(games, 0, R.id.timeText));
        assertEquals("#1", row(games, 1, R.id.idTextView));
        assertEquals("Addition : Low Level", row(games, 1, R.id.operationAndLevelText));
        assertEquals("Score : 2", row(games, 1, R.id.scoreText));
        assertEquals("Questions : 4", row(games, 1, R.id.questionsText));

        // Row 1 is game #1, so the answers screen is asked for game id 1.
        shadowOf(games).performItemClick(1);
        Intent answersIntent = shadowOf(board).getNextStartedActivity();
        assertEquals(1L, answersIntent.getLongExtra(ProgressBoardActivity.GAME_ID_KEY, 0));
        AnswersActivity answers = open(AnswersActivity.class, answersIntent);
        ListView rows = answers.findViewById(R.id.answersListView);
        assertEquals(3, rows.getCount());
        // Answers are also newest first: row 0 holds the third question asked, first.get(2), and
        // row 2 holds the first, first.get(0).
        assertEquals("#3", row(rows, 0, R.id.questionNumberTextView));
        assertEquals(first.get(2), row(rows, 0, R.id.questionTextView));
        assertEquals(first.get(0), row(rows, 2, R.id.questionTextView));

        // Row 0 is game #2, which had no answers, so its list is empty and the no-answers text
        // shows.
        shadowOf(games).performItemClick(0);
        AnswersActivity empty = open(AnswersActivity.class, shadowOf(board).getNextStartedActivity());
        assertEquals(0, ((ListView) empty.findViewById(R.id.answersListView)).getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noAnswersText).getVisibility());
    }

    @Test
    public void boardWithNoGamesSaysSo() {
        start("Ada");
        ProgressBoardActivity board = open(ProgressBoardActivity.class,
                new Intent(activity, ProgressBoardActivity.class));
        assertEquals(0, ((ListView) board.findViewById(R.id.leaderBoardListView)).getCount());
        assertEquals(View.VISIBLE, board.findViewById(R.id.noGamesText).getVisibility());
    }

    @Test
    public void answersOfTheGameJustPlayedStayNewestFirst() {
        start("Ada");
        List<String> answered = play(1, 1);
        // Opening the answers screen twice checks that a second opening keeps the same
        // newest-first order.
        for (int opening = 0; opening < 2; opening++) {
            AnswersActivity answers = open(AnswersActivity.class, tapInDialog(R.id.answersLayout));
            ListView rows = answers.findViewById(R.id.answersListView);
            assertEquals("#2", row(rows, 0, R.id.questionNumberTextView));
            assertEquals(answered.get(1), row(rows, 0, R.id.questionTextView));
            assertEquals(answered.get(0), row(rows, 1, R.id.questionTextView));
            // Row 0 is the second question, answered wrong, so it must show the clear icon.
            ImageView mark = rows.getChildAt(0).findViewById(R.id.answerStatusImageView);
            assertEquals(R.drawable.ic_clear_white_24dp, shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
    }
}
