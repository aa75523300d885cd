/*
 * Ends a game: optionally vibrates, saves the best score and the points, shows a result dialog
 * that cannot be cancelled, and stores the finished game for the progress board. scoreDisplay
 * turns the numeric game, operation and level codes and the timer length into labels held in
 * static fields, which the dialog text, the share handlers and updateGameDatabase read afterwards.
 * Because these fields and the dialog are static, each call overwrites the previous game's values.
 * The database insert runs right after the dialog is shown, before any of its handlers can run.
 */
package com.synotor.braintrain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Score {

    /**
     * Timer length converted by getTime into whole minutes or seconds; timeSuffix names the unit.
     */
    private static int timerTime;
    private static String timeSuffix;
    private static String gameString;
    private static String operationString;
    private static String levelString;
    /**
     * Holds the last dialog built so the two close handlers can dismiss it.
     */
    private static AlertDialog alertDialog;

    /**
     * timerMaxTimeMillis is in milliseconds. A gameID, operator or level code not matched below
     * keeps the label from an earlier call.
     */
    public static void scoreDisplay(final Context mContext, final Activity mActivity, int gameID, int operator,
                             int level, final int userScore, int questions, int timerMaxTimeMillis) {

        // Vibrates for one second when GameActivity.sIsVibrate is set; up to API 25 the
        // duration-only call is used, because VibrationEffect exists only from API 26.
        if (GameActivity.sIsVibrate) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                vibrator.vibrate(1000L);
            } else {
                final VibrationEffect vibrationEffect = VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE);
                vibrator.vibrate(vibrationEffect);
            }
        }

        final SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.score_layout, null, false);
        builder.setView(view);
        // Not cancellable, so the user leaves only through the two buttons that dismiss it and go
        // back.
        builder.setCancelable(false);

        Button yesButton = view.findViewById(R.id.resultPositiveButton);
        ImageView backButton = view.findViewById(R.id.resultNegativeButton);
        LinearLayout shareLayout = view.findViewById(R.id.resultShare);
        TextView resultTextView = view.findViewById(R.id.resultScoreTextView);
        LinearLayout challengeLayout = view.findViewById(R.id.challengeLayout);
        LinearLayout scoreIcon = view.findViewById(R.id.scoreIcon);
        LinearLayout answersLayout = view.findViewById(R.id.answersLayout);

        backButton.setImageResource(R.drawable.ic_arrow_back_white_24dp);

        final String username = sharedPreferences.getString(mContext.getString(R.string.username_key), "");
        // A missing key reads as 0, so any positive first score becomes the new best.
        int highestScore = sharedPreferences.getInt(mContext.getString(R.string.highest_score_key), 0);

        final String link = mContext.getString(R.string.game_link);

        // getGame runs after getOperation, so the "All Operations" label that getGame sets for
        // the all-operations games replaces the last question's operation.
        getTime(timerMaxTimeMillis);
        getOperation(mContext, operator);
        getGame(gameID);
        getLevel(level);

        // A tie does not overwrite: with a stored best of 12, a score of 15 stores 15, sets
        // GameActivity.sHighestScore to 15 and shows 15, while a score of 12 leaves everything at
        // 12.
        if (userScore > highestScore) {
            editor.putInt(mContext.getString(R.string.highest_score_key), userScore);
            GameActivity.sHighestScore = userScore;
            highestScore = userScore;
        }
        // Points are saved through App.sPrefs and applied at once, separately from the editor
        // above.
        App.sPrefs.edit().putInt(mContext.getString(R.string.user_points_key), GameActivity.sUserPoints).apply();

        // Final copy for the anonymous listeners, holding the best score after the update above.
        final int userHighestScore = highestScore;
        resultTextView.setText("Game : " + gameString + "\n\n" + username + ", Your Score : " + userScore +
                "\nQuestions : " + questions +
                "\nTime : " + timerTime + " " + timeSuffix + "\nHighest Score : " + highestScore + "\n\n" + "******");
        editor.apply();
        alertDialog = builder.create();

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Dismissing first keeps the dialog from staying attached to an activity that back
                // navigation may finish.
                mActivity.onBackPressed();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Sends plain text with ACTION_SEND; the system picks the app that handles it.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Game : " + gameString + "\n\n" + username + "'s Score : " + userScore +
                        "\nQuestions : " + questions +
                        "\nTime : " + timerTime + " " + timeSuffix + "\nHighest Score : " + userHighestScore + "\n\n" +
                        "If you haven't yet tried this app this is the perfect time.\n\n" + link);

                shareIntent.setType("text/plain");
                mContext.startActivity(shareIntent);
            }
        });

        challengeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Game : " + gameString + "\n\n" + username + "'s Score : " + userScore +
                        "\nQuestions : " + questions +
                        "\nTime : " + timerTime + " " + timeSuffix + "\nHighest Score : " + userHighestScore + "\n\n" +
                        "This is challenge for you, come join the game!\n\n" + link);

                shareIntent.setType("text/plain");
                mContext.startActivity(shareIntent);
            }
        });

        scoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ProgressBoardActivity reads the database in its onCreate, and this game's row is
                // added right after the dialog is shown, so the finished game is already listed.
                Intent myIntent = new Intent(mActivity, ProgressBoardActivity.class);
                mContext.startActivity(myIntent);
            }
        });

        answersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No game id extra is put on this intent.
                Intent intent = new Intent(mContext, AnswersActivity.class);
                mContext.startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                mActivity.onBackPressed();
            }
        });

        alertDialog.show();

        updateGameDatabase(mContext, userScore, questions, userHighestScore);
    }

    private static void getTime(int max) {
        // Integer division truncates: 90000 ms gives 1 minute(s), 45000 ms gives 45 second(s), and
        // 500 ms gives 0 second(s).
        if (max >= 60000) {
            timeSuffix = "minute(s)";
            timerTime = max / 60000;
        } else if (max < 60000) {
            timeSuffix = "second(s)";
            timerTime = max / 1000;
        }
    }

    /**
     * Single-operation games keep the operationString that getOperation set.
     */
    private static void getGame(int game) {
        // The all-operations branches also overwrite operationString, which is why scoreDisplay
        // calls this after getOperation.
        if (game == GameChoiceFragment.SINGLE_OPERATION_GAME) {
            gameString = "SINGLE OPERATION GAME";
        } else if (game == GameChoiceFragment.SINGLE_OPERATION_MATH_TEST_GAME) {
            gameString = "SINGLE OPERATION MATH TEST";
        } else if (game == GameChoiceFragment.ALL_OPERATIONS_GAME) {
            gameString = "ALL OPERATIONS GAME";
            operationString = "All Operations";
        } else if (game == GameChoiceFragment.ALL_OPERATIONS_MATH_TEST_GAME) {
            gameString = "ALL OPERATIONS MATH TEST";
            operationString = "All Operations";
        }
    }

    private static void getOperation(Context context, int operation) {
        switch (operation) {
            case OperationChoiceFragment.MULTIPLICATION:
                operationString = context.getString(R.string.multiplication);
                break;
            case OperationChoiceFragment.ADDITION:
                operationString = context.getString(R.string.addition);
                break;
            case OperationChoiceFragment.SUBTRACTION:
                operationString = context.getString(R.string.subtraction);
                break;
            case OperationChoiceFragment.DIVISION:
                operationString = context.getString(R.string.division);
                break;
        }
    }

    private static void getLevel(int level) {
        switch (level) {
            case LevelChoiceFragment.LOW_LEVEL:
                levelString = "Low Level";
                break;
            case LevelChoiceFragment.MEDIUM_LEVEL:
                levelString = "Medium Level";
                break;
            case LevelChoiceFragment.HARD_LEVEL:
                levelString = "Hard Level";
                break;
        }
    }

    private static void updateGameDatabase(Context context, int userScore, int questions, int highestScore) {
        Game game = new Game();
        game.setGamePlayer(GameActivity.sUsername);
        // Formats day, abbreviated month, two-digit year and 12-hour time with an AM/PM marker in
        // the default locale and time zone; the stored text ends with a space.
        String timestamp = new SimpleDateFormat("dd-MMM-yy hh:mm a ").format(new Date());
        game.setGameDateTime(timestamp);
        game.setGameName(gameString);
        game.setGameOperation(operationString);
        game.setGameLevel(levelString);
        // Stored with the same number and unit shown in the dialog, such as "1 minute(s)".
        game.setGameTime(timerTime + " " + timeSuffix);
        game.setGameScore(userScore);
        game.setGameQuestions(questions);
        game.setGameHighestScore(highestScore);
        GameDatabaseHandler gameDatabaseHandler = new GameDatabaseHandler(context);
        // The progress board later reads this row back through getAllGames.
        gameDatabaseHandler.addNewGame(game);
    }
}
