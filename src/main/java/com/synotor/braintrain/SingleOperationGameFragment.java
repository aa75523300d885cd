/*
 * Runs a timed quiz of one arithmetic operation at one difficulty level, both read from the
 * fragment's arguments along with the total time. onCreateView wires the answer and control
 * buttons and, when all three arguments are present, starts a CountDownTimer and draws the first
 * question. Each answer tap goes through checkAnswerAndValidate to validateResponse, which scores
 * it, records it with GameActivity and draws the next question, until the timer's onFinish calls
 * endGame. Whole-number operations keep their four choices in answers and the result in
 * correctAnswer, while division uses divisionAnswers and divisionAnswer. The static gameActive
 * flag gates the handlers: most act only while it is true and resumeGame only while it is false,
 * and pausing or resuming cancels the timer and rebuilds it from remainingTime.
 */
package com.synotor.braintrain;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * This is where single type of operations and levels are generated in the game.
 */
public class SingleOperationGameFragment extends Fragment {

    // Declarations of Views and Layout
    static CountDownTimer countDownTimer;
    /**
     * True while the countdown runs and a question can be answered; setTimerAndStartGame,
     * resumeGame and onResume set it, while pauseGame, onPause and endGame clear it. Being static,
     * it is shared by every instance of this fragment and outlives the view.
     */
    static boolean gameActive;
    static boolean isPaused;
    /**
     * Set true only by onPause when it interrupts a running game, so onResume restarts the timer
     * only in that case; a game the player paused by hand stays paused when the app returns.
     */
    static boolean wasPaused;
    /**
     * Number of hints given in the current run, counted from 0; displayHint numbers each hint as
     * this value plus one and stops giving hints once it reaches 3. rewardHints and onCreateView
     * set it back to 0.
     */
    static int hintRequests;
    /**
     * While true, displayHint shows a hint; it turns false after the third hint, and rewardHints
     * turns it on again.
     */
    static boolean isHintActive;
    TextView answerStatusTextView;
    TextView gameProgressTextView;
    TextView timerTextView;
    TextView questionTextView;
    Button button0;
    Button button1;
    Button button2;
    Button button3;
    ImageView muteButton;
    MediaPlayer finishPlay;
    MediaPlayer correctPlay;
    MediaPlayer wrongPlay;
    Animation shake;
    Animation vibrate;
    // Data structures and Variables to handle Game Loop.
    int score;
    /**
     * Counts questions drawn so far, including the one on screen, while score above counts right
     * answers; both are shown as score/questions and passed to Score.scoreDisplay at the end.
     */
    int questions;
    int firstNumber;
    int secondNumber;
    /**
     * Exact result for multiplication, addition and subtraction, so subtraction can make it
     * negative; the division branches never set it and use divisionAnswer instead.
     */
    int correctAnswer;
    int incorrectAnswer;
    /**
     * The four whole-number choices, where index i is the text of button i; a new list is made for
     * each question.
     */
    ArrayList<Integer> answers;
    /**
     * Index 0 to 3 of the right choice in answers or divisionAnswers for the question on screen.
     */
    int correctAnswerLocation;
    /**
     * Milliseconds left at the last timer tick; resumeGame and onResume build a new timer from it.
     */
    int remainingTime;
    /**
     * Full game length from the arguments, kept to pass to Score.scoreDisplay when the time runs
     * out.
     */
    int timerMillis;
    View rootView;
    /**
     * Operation code read from the arguments; generateQuestion, checkAnswerAndValidate and
     * validateResponse branch on it, while operation_level below picks the number ranges.
     */
    private int operation;
    private int operation_level;

    // Declarations of variables required to handle the division operation.
    float divisionAnswer;
    /**
     * Last wrong division choice drawn, from 0 up to but not including 20.
     */
    float divisionIncorrectAnswer;
    /**
     * Division's four choices, each already rounded to two decimals, indexed like the buttons.
     */
    ArrayList<Float> divisionAnswers;
    /**
     * Operator signs placed between the two numbers in the question and status texts.
     */
    String multiplication = "\u00D7";
    String addition = "+";
    String subtraction = "-";
    String division = "\u00F7";

    /**
     * Restores a full set of three hints by reopening hints and zeroing the count; being static,
     * it acts on the shared hint state without needing an instance.
     */
    public static void rewardHints(){
        isHintActive = true;
        hintRequests = 0;
    }
    /**
     * The entry point in the fragment from where it gets the operation and level.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the XML UI with objects for use.
        rootView = inflater.inflate(R.layout.game_layout, container, false);
        button0 = rootView.findViewById(R.id.button0);
        button1 = rootView.findViewById(R.id.button1);
        button2 = rootView.findViewById(R.id.button2);
        button3 = rootView.findViewById(R.id.button3);
        muteButton = rootView.findViewById(R.id.muteButton);
        answerStatusTextView = rootView.findViewById(R.id.answerStatus);
        gameProgressTextView = rootView.findViewById(R.id.gameProgressTextView);
        timerTextView = rootView.findViewById(R.id.timerNumTextView);
        questionTextView = rootView.findViewById(R.id.questionTextView);
        shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        vibrate = AnimationUtils.loadAnimation(getActivity(), R.anim.vibrate);
        // Three MediaPlayer objects are made for each new view and released again in
        // onDestroyView.
        finishPlay = MediaPlayer.create(getActivity(), R.raw.sessionfinish);
        correctPlay = MediaPlayer.create(getActivity(), R.raw.correctmusic);
        wrongPlay = MediaPlayer.create(getActivity(), R.raw.wrongmusic);

        // Setting on click listener for answer buttons.
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswerAndValidate(view);
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswerAndValidate(view);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswerAndValidate(view);
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAnswerAndValidate(view);
            }
        });
        // Toggles sound for this and later games through the shared mute flag.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                muteOrUnMute();
            }
        });

        // Setting on click listeners for all control buttons.
        ImageView pauseButton = rootView.findViewById(R.id.pauseButton);
        ImageView stopButton = rootView.findViewById(R.id.stopButton);
        ImageView resumeButton = rootView.findViewById(R.id.resumeButton);
        ImageView hintButton = rootView.findViewById(R.id.hintButton);
        ImageView nextButton = rootView.findViewById(R.id.nextButton);
        // Skips the current question by drawing a new one; the skipped question stays counted in
        // questions, so a shown 2/3 becomes 2/4.
        nextButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(gameActive) {
                    generateQuestion();
                }
            }
        });

        // Shows a hint while hints remain, otherwise pauses and shows a dialog.
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayHint();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseGame();
            }
        });

        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeGame();
            }
        });

        // Stop asks for confirmation first; stopGame pauses the game before showing the dialog.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopGame();
            }
        });

        // Setting the mute / unmute button
        if (GameActivity.sIsMute){
            // This icon is chosen when the shared sIsMute flag is on, so the state picked in an
            // earlier game shows here.
            muteButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
        } else {
            muteButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
        }

        // Getting the parameters to start the game.
        if (getArguments() != null) {
            // The game starts only when operation, level and time are all present and nonzero;
            // otherwise the view is returned with no timer started and no question drawn.
            if (getArguments().getInt(OperationChoiceFragment.OPERATION, 0) != 0 &&
                    getArguments().getInt(LevelChoiceFragment.LEVEL, 0) != 0 &&
                    getArguments().getInt(TimeSetterFragment.TIMER_TIME, 0) != 0) {
                operation = getArguments().getInt(OperationChoiceFragment.OPERATION);
                operation_level = getArguments().getInt(LevelChoiceFragment.LEVEL);
                timerMillis = getArguments().getInt(TimeSetterFragment.TIMER_TIME);
                // Counters, hints and wasPaused are reset here because these static fields carry
                // over from the previous game.
                score = 0;
                questions = 0;
                hintRequests = 0;
                isHintActive = true;
                wasPaused = false;
                // startNow is true so the first question is drawn at once.
                setTimerAndStartGame(timerMillis, true);
            }
        }
        return rootView;
    }

    /**
     * Starting countdown of the timer.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setTimerAndStartGame(int timeMillis, boolean startNow) {
        // A fresh timer replaces the static one on each call and ticks every 1000 ms; pausing
        // cancels it and resuming builds a new one from remainingTime rather than restarting the
        // old one.
        countDownTimer = new CountDownTimer(timeMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                // Stored on every tick for resuming; between ticks it still holds the earlier
                // value, so a pause 0.7 s after the 45000 ms tick resumes from 45000 ms.
                remainingTime = (int) millisUntilFinished;
                // Under a minute only the seconds are shown: 45000 ms shows "45", and 65000 ms
                // shows "1:05". Minutes wrap at 60 because of the % 60.
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) (millisUntilFinished / (1000 * 60) % 60);
                if (minutes >= 1) {
                    String minutesString = String.valueOf(minutes);
                    String secondsString = (seconds < 10 ? "0" : "") + seconds;
                    timerTextView.setText(minutesString + ":" + secondsString);
                } else {
                    String secondsString = String.valueOf(seconds);
                    timerTextView.setText(secondsString);
                }
            }

            public void onFinish() {
                // Fixes the display at zero, then endGame stops the game and shows the score
                // screen.
                timerTextView.setText("00:00");
                endGame();
                Rate.appLaunch(getContext());
            }
        }.start();
        GameActivity.hideSystemUI();
        // gameActive must be true before generateQuestion, which does nothing while it is false;
        // this is also what reopens the handlers after a resume.
        gameActive = true;
        // resumeGame and onResume pass false so the question on screen stays and is not counted
        // again.
        if (startNow) {
            generateQuestion();
        }
    }

    /**
     * Method to generate random questions based on the random data.
     * Operations: 101 multiplication, 201 addition, 301 subtraction, 401 division.
     * Levels: 7001, 7002, 7003 from easiest to hardest.
     */
    private void generateQuestion() {
        // Does nothing while the game is paused, stopped or over.
        if (gameActive) {
            // New lists each time, so get(0) to get(3) below read only this question's choices.
            answers = new ArrayList<>();
            divisionAnswers = new ArrayList<>();
            // A new Random is made on every call and also draws the right answer's position and
            // the wrong choices.
            Random random = new Random();
            switch (operation) {
                case OperationChoiceFragment.MULTIPLICATION:
                    // Every level's draws are at least 2, so for these three levels the loop body
                    // runs once.
                    do {
                        switch (operation_level) {
                            case LevelChoiceFragment.LOW_LEVEL:
                                // Low: both factors 2 to 21, for example 7 × 13 = 91.
                                firstNumber = random.nextInt(20) + 2;
                                secondNumber = random.nextInt(20) + 2;
                                break;
                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                // Medium: first factor 20 to 59, second 20 to 39.
                                firstNumber = random.nextInt(40) + 20;
                                secondNumber = random.nextInt(20) + 20;
                                break;
                            case LevelChoiceFragment.HARD_LEVEL:
                                // Hard: first factor 40 to 119, second 40 to 59.
                                firstNumber = random.nextInt(80) + 40;
                                secondNumber = random.nextInt(20) + 40;
                                break;

                        }
                    } while (firstNumber == 0 || secondNumber == 0);
                    questionTextView.setText(String.valueOf(firstNumber) +
                            multiplication + String.valueOf(secondNumber));
                    correctAnswer = firstNumber * secondNumber;

                    break;
                case OperationChoiceFragment.ADDITION:
                    do {
                        switch (operation_level) {
                            case LevelChoiceFragment.LOW_LEVEL:
                                // Low terms are 2 to 501, medium 500 to 1499 and hard 750 to 2249,
                                // each term drawn independently.
                                firstNumber = random.nextInt(500) + 2;
                                secondNumber = random.nextInt(500) + 2;
                                break;
                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                firstNumber = random.nextInt(1000) + 500;
                                secondNumber = random.nextInt(1000) + 500;
                                break;
                            case LevelChoiceFragment.HARD_LEVEL:
                                firstNumber = random.nextInt(1500) + 750;
                                secondNumber = random.nextInt(1500) + 750;
                                break;
                        }
                    } while (firstNumber == 0 || secondNumber == 0);
                    questionTextView.setText(String.valueOf(firstNumber) +
                            addition + String.valueOf(secondNumber));
                    correctAnswer = firstNumber + secondNumber;
                    break;

                case OperationChoiceFragment.SUBTRACTION:
                    do {
                        switch (operation_level) {
                            case LevelChoiceFragment.LOW_LEVEL:
                                // Same ranges as addition, drawn independently, so the second term
                                // can be larger and the result negative, for example 120 - 450 =
                                // -330.
                                firstNumber = random.nextInt(500) + 2;
                                secondNumber = random.nextInt(500) + 2;
                                break;
                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                firstNumber = random.nextInt(1000) + 500;
                                secondNumber = random.nextInt(1000) + 500;
                                break;
                            case LevelChoiceFragment.HARD_LEVEL:
                                firstNumber = random.nextInt(1500) + 750;
                                secondNumber = random.nextInt(1500) + 750;
                                break;
                        }
                    } while (firstNumber == 0 || secondNumber == 0);
                    questionTextView.setText(String.valueOf(firstNumber) +
                            subtraction + String.valueOf(secondNumber));
                    correctAnswer = firstNumber - secondNumber;
                    break;

                case OperationChoiceFragment.DIVISION:
                    // Loop until both numbers are non-zero; the divisor never exceeds the dividend.
                    do {
                        switch (operation_level) {
                            case LevelChoiceFragment.LOW_LEVEL:
                                // Low: dividend 2 to 301, divisor 2 to 16; the inner loop redraws
                                // the divisor while it exceeds the dividend, so dividend 5 with
                                // divisor 12 is redrawn until the divisor is 2 to 5. It ends
                                // because a divisor of 2 always fits.
                                firstNumber = random.nextInt(300) + 2;
                                secondNumber = random.nextInt(15) + 2;
                                while (secondNumber > firstNumber) {
                                    secondNumber = random.nextInt(15) + 2;
                                }
                                break;
                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                // Medium: dividend 150 to 749 and divisor 2 to 31, so the divisor
                                // can never exceed the dividend and the inner loop never runs.
                                firstNumber = random.nextInt(600) + 150;
                                secondNumber = random.nextInt(30) + 2;
                                while (secondNumber > firstNumber) {
                                    secondNumber = random.nextInt(30) + 2;
                                }

                                break;
                            case LevelChoiceFragment.HARD_LEVEL:
                                // Hard: dividend 225 to 1124 and divisor 2 to 61, so here too the
                                // inner loop never runs.
                                firstNumber = random.nextInt(900) + 225;
                                secondNumber = random.nextInt(60) + 2;
                                while (secondNumber > firstNumber) {
                                    secondNumber = random.nextInt(60) + 2;
                                }
                                break;
                        }
                    } while (firstNumber == 0 || secondNumber == 0);
                    questionTextView.setText(String.valueOf(firstNumber) + division + String.valueOf(secondNumber));
                    // The quotient need not be whole: 100 / 7 gives about 14.285714.
                    divisionAnswer = (float) firstNumber / secondNumber;
                    break;
            }
            // correctAnswer or divisionAnswer was set with the question above, so the redraws
            // below compare each wrong choice with this question's answer.
            // The index 0 to 3 that holds the right answer. checkAnswerAndValidate compares it
            // with each button's tag, so the buttons' tags must be "0" to "3" in the same order
            // they are filled below.
            correctAnswerLocation = random.nextInt(4);
            answers.clear();
            // Each pass adds one entry to the list of the current operation, so after four passes
            // index i holds the text for button i.
            for (int i = 0; i < 4; i++) {
                if (i == correctAnswerLocation) {
                    switch (operation) {
                        case OperationChoiceFragment.MULTIPLICATION:
                            // Recomputed from the same two numbers, so it equals the value set
                            // with the question.
                            correctAnswer = firstNumber * secondNumber;
                            answers.add(correctAnswer);
                            break;
                        case OperationChoiceFragment.ADDITION:
                            correctAnswer = firstNumber + secondNumber;
                            answers.add(correctAnswer);
                            break;
                        case OperationChoiceFragment.SUBTRACTION:
                            correctAnswer = firstNumber - secondNumber;
                            answers.add(correctAnswer);
                            break;
                        case OperationChoiceFragment.DIVISION:
                            /* This two lines of code ensures only two numbers after floating point.
                             */
                            divisionAnswer = (float) firstNumber / secondNumber;
                            // Rounding goes through a "%.2f" string with Locale.US so the decimal
                            // separator is a dot that parseFloat accepts; 14.285714 becomes 14.29
                            // and shows as "14.29", while 100 / 4 becomes 25.0 and shows as
                            // "25.0".
                            divisionAnswers.add(Float.parseFloat(String.format(Locale.US, "%.2f", (divisionAnswer))));
                            break;
                    }
                } else {
                    switch (operation) {
                        case OperationChoiceFragment.MULTIPLICATION:
                            switch (operation_level) {
                                case LevelChoiceFragment.LOW_LEVEL:
                                    // Low-level wrong choices are 1 to 100, redrawn while equal to
                                    // the right product.
                                    incorrectAnswer = random.nextInt(100) + 1;
                                    while (incorrectAnswer == correctAnswer) {
                                        incorrectAnswer = random.nextInt(100) + 1;
                                    }
                                    answers.add(incorrectAnswer);
                                    break;
                                case LevelChoiceFragment.MEDIUM_LEVEL:
                                    // Products of the level's own factor ranges, so a wrong option
                                    // is as large as the right answer.
                                    incorrectAnswer = (random.nextInt(40) + 20) * (random.nextInt(20) + 20);
                                    // These products run from 20 × 20 = 400 to 59 × 39 = 2301, and
                                    // the draw repeats while it equals the right product.
                                    while (incorrectAnswer == correctAnswer) {
                                        incorrectAnswer = (random.nextInt(40) + 20) * (random.nextInt(20) + 20);
                                    }
                                    answers.add(incorrectAnswer);
                                    break;
                                case LevelChoiceFragment.HARD_LEVEL:
                                    // Hard wrong choices are products of 40 to 119 and 40 to 59,
                                    // so 1600 to 7021.
                                    incorrectAnswer = (random.nextInt(80) + 40) * (random.nextInt(20) + 40);
                                    while (incorrectAnswer == correctAnswer) {
                                        incorrectAnswer = (random.nextInt(80) + 40) * (random.nextInt(20) + 40);
                                    }
                                    answers.add(incorrectAnswer);
                                    break;
                            }
                            break;
                        case OperationChoiceFragment.ADDITION:
                            switch (operation_level) {
                                case LevelChoiceFragment.LOW_LEVEL:
                                    // Addition wrong choices are 1 to 200 at low, 1 to 500 at
                                    // medium and 1 to 1000 at hard, each redrawn while equal to
                                    // the right sum.
                                    incorrectAnswer = random.nextInt(200) + 1;
                                    while (incorrectAnswer == correctAnswer) {
                                        incorrectAnswer = random.nextInt(200) + 1;
                                    }
                                    answers.add(incorrectAnswer);
                                    break;
                                case LevelChoiceFragment.MEDIUM_LEVEL:
                                    incorrectAnswer = random.nextInt(500) + 1;
                                    while (incorrectAnswer == correctAnswer) {
                                        incorrectAnswer = random.nextInt(500) + 1;
                                    }
                                    answers.add(incorrectAnswer);
                                    break;
                                case LevelChoiceFragment.HARD_LEVEL:
                                    incorrectAnswer = random.nextInt(1000) + 1;
                                    while (incorrectAnswer == correctAnswer) {
                                        incorrectAnswer = random.nextInt(1000) + 1;
                                    }
                                    answers.add(incorrectAnswer);
                                    break;
                            }
                            break;
                        case OperationChoiceFragment.SUBTRACTION:
                            switch (operation_level) {
                                case LevelChoiceFragment.LOW_LEVEL:
                                    // Subtraction wrong choices are 1 to 100, 1 to 200 and 1 to
                                    // 300 by level, each redrawn while equal to the right
                                    // difference.
                                    incorrectAnswer = random.nextInt(100) + 1;
                                    while (incorrectAnswer == correctAnswer) {
                                        incorrectAnswer = random.nextInt(100) + 1;
                                    }
                                    answers.add(incorrectAnswer);
                                    break;
                                case LevelChoiceFragment.MEDIUM_LEVEL:
                                    incorrectAnswer = random.nextInt(200) + 1;
                                    while (incorrectAnswer == correctAnswer) {
                                        incorrectAnswer = random.nextInt(200) + 1;
                                    }
                                    answers.add(incorrectAnswer);
                                    break;
                                case LevelChoiceFragment.HARD_LEVEL:
                                    incorrectAnswer = random.nextInt(300) + 1;
                                    while (incorrectAnswer == correctAnswer) {
                                        incorrectAnswer = random.nextInt(300) + 1;
                                    }
                                    answers.add(incorrectAnswer);
                                    break;
                            }
                            break;
                        // A wrong division choice is a whole part 0 to 19 plus a fraction below 1,
                        // so it lies from 0 up to but not including 20, for example 7 + 0.4213 =
                        // 7.4213.
                        case OperationChoiceFragment.DIVISION:
                            /* This two lines of code ensures only two numbers after floating point.
                             */
                            divisionIncorrectAnswer = random.nextInt(20) + random.nextFloat();
                            // Redrawn while it rounds to the right answer's button value.
                            while (String.format(Locale.US, "%.2f", divisionIncorrectAnswer)
                                    .equals(String.format(Locale.US, "%.2f", divisionAnswer))) {
                                divisionIncorrectAnswer = random.nextInt(20) + random.nextFloat();
                            }
                            // Stored rounded like the right answer, so 7.4213 shows as "7.42".
                            divisionAnswers.add(Float.parseFloat(String.format(Locale.US, "%.2f", (divisionIncorrectAnswer))));
                            break;
                    }
                }
                }
            // Fills the buttons from whichever list this operation filled; the other list stays
            // empty.
            if (operation != OperationChoiceFragment.DIVISION) {
                button0.setText(String.valueOf(answers.get(0)));
                button1.setText(String.valueOf(answers.get(1)));
                button2.setText(String.valueOf(answers.get(2)));
                button3.setText(String.valueOf(answers.get(3)));
            } else {   // Setting up the answer buttons for division operations.
                button0.setText(String.valueOf(divisionAnswers.get(0)));
                button1.setText(String.valueOf(divisionAnswers.get(1)));
                button2.setText(String.valueOf(divisionAnswers.get(2)));
                button3.setText(String.valueOf(divisionAnswers.get(3)));
            }
            // Counted when drawn, so the progress text includes the unanswered question on screen:
            // after the first draw it reads 0/1.
            questions++;
            gameProgressTextView.setText((score + "/" + questions));
        }
    }

    /**
     * Method to display the correct answer together with an incorrect answer as a hint.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void displayHint() {
        if (gameActive) {
            if (isHintActive) {
                String hintText;
                Random random = new Random();
                // posHint picks the order of the two numbers, so the right answer is not always
                // first.
                int posHint = random.nextInt(2);
                // Any of the other three indices is accepted, so the loop ends; the wrong value is
                // one of the choices on screen.
                int incorrectLocation = random.nextInt(4);
                while (incorrectLocation == correctAnswerLocation) {
                    incorrectLocation = random.nextInt(4);
                }
                if (operation != OperationChoiceFragment.DIVISION) {
                    if (posHint == 0) {
                        // For the second hint with right answer 91 and a wrong choice of 64, the
                        // text is "#2", a line break, then "91 or 64".
                        hintText = "#" + (hintRequests + 1) + "\n" + correctAnswer + " or " +
                                String.valueOf(answers.get(incorrectLocation));
                    } else {
                        hintText = "#" + (hintRequests + 1) + "\n" +
                                String.valueOf(answers.get(incorrectLocation)) +
                                " or " + correctAnswer;
                    }
                } else {
                    if (posHint == 0) {
                        // The right quotient is rounded the same way as the button text, so it
                        // matches one of the choices exactly.
                        hintText = "#" + (hintRequests + 1) + "\n" +
                                Float.parseFloat(String.format(Locale.US, "%.2f", divisionAnswer))
                                + " or " + String.valueOf(divisionAnswers.get(incorrectLocation));
                    } else {
                        hintText = "#" + (hintRequests + 1) + "\n" +
                                String.valueOf(divisionAnswers.get(incorrectLocation))
                                + " or " + Float.parseFloat(String.format(Locale.US, "%.2f", divisionAnswer));
                    }
                }
                // A custom layout is set on the toast to show the hint text in the screen centre
                // for the long duration.
                Toast toast = new Toast(rootView.getContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                View layout = getLayoutInflater().inflate(R.layout.hint_toast_layout, null);
                TextView hintTextView = layout.findViewById(R.id.hintText);
                hintTextView.setText(hintText);
                toast.setView(layout);
                toast.show();
                // The third hint turns hints off: the count goes 0, 1, 2, 3, and at 3 isHintActive
                // becomes false until rewardHints runs.
                hintRequests += 1;
                if (hintRequests == 3) {
                    isHintActive = false;
                }
            } else { // Showing a dialog once all 3 hints have been used.

                View.OnClickListener yesButtonListener = new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onClick(View view) {
                        Dialog.dismiss();
                    }
                };
                // The game is paused before the dialog and stays paused until the player taps
                // resume.
                pauseGame();
                Dialog.showDialog(getContext(), "Your available 3 hints have been used, \n" +
                                "Would you like to watch an Ad for more hints?",
                        "You will get 3 more hints for this game.", null,
                        " No Ads to show at the moment, try again :(, Ok ", false,
                        null, null);
            }
        }
    }

    /**
     * Method to handle clicking action on the answer.
     */
    private void checkAnswerAndValidate(View view) {
        if (gameActive) {
            // The tapped button's text is the player's answer as recorded in the history.
            String userAnswer = ((TextView) view).getText().toString();
            // Every case runs the same check; an operation code outside these four makes a tap do
            // nothing.
            switch (operation) {
                case OperationChoiceFragment.ADDITION:
                    // The tag is compared as a string: with correctAnswerLocation 2, only the view
                    // whose tag reads "2" counts as right.
                    if (view.getTag().toString().equals(String.valueOf(correctAnswerLocation))) {
                        validateResponse(true, userAnswer);
                    } else {
                        validateResponse(false, userAnswer);
                    }
                    break;
                case OperationChoiceFragment.SUBTRACTION:
                    if (view.getTag().toString().equals(String.valueOf(correctAnswerLocation))) {
                        validateResponse(true, userAnswer);
                    } else {
                        validateResponse(false, userAnswer);
                    }
                    break;
                case OperationChoiceFragment.MULTIPLICATION:
                    if (view.getTag().toString().equals(String.valueOf(correctAnswerLocation))) {
                        validateResponse(true, userAnswer);
                    } else {
                        validateResponse(false, userAnswer);
                    }
                    break;
                case OperationChoiceFragment.DIVISION:
                    if (view.getTag().toString().equals(String.valueOf(correctAnswerLocation))) {
                        validateResponse(true, userAnswer);
                    } else {
                        validateResponse(false, userAnswer);
                    }
                    break;
            }
        }
    }

    /**
     * Validates the users response and displays a message.
     */
    private void validateResponse(boolean isTrueResponse, String userAnswer) {
        // Made visible on every answer; nothing in this fragment hides it again.
        answerStatusTextView.setVisibility(View.VISIBLE);
        if (isTrueResponse) {
            // Sounds play only while the shared mute flag is off.
            if (!GameActivity.sIsMute) {
                correctPlay.start();
            }
            if (operation == OperationChoiceFragment.MULTIPLICATION) {
                answerStatusTextView.setText(getString(R.string.correct) + "\n" +
                        String.valueOf(firstNumber) +
                        multiplication +
                        String.valueOf(secondNumber) + "=" + correctAnswer);
            } else if (operation == OperationChoiceFragment.SUBTRACTION) {
                answerStatusTextView.setText(getString(R.string.correct) + "\n" +
                        String.valueOf(firstNumber) +
                        subtraction +
                        String.valueOf(secondNumber) + "=" + correctAnswer);
            } else if (operation == OperationChoiceFragment.ADDITION) {
                answerStatusTextView.setText(getString(R.string.correct) + "\n" +
                        String.valueOf(firstNumber) + addition +
                        String.valueOf(secondNumber) + "=" + correctAnswer);
            } else if (operation == OperationChoiceFragment.DIVISION) {
                // Division shows the rounded choice from the list, the same text as on the right
                // button.
                answerStatusTextView.setText(getString(R.string.correct) + "\n" +
                        String.valueOf(firstNumber)
                        + division + String.valueOf(secondNumber) + "=" +
                        String.valueOf(divisionAnswers.get(correctAnswerLocation)));
            }
            answerStatusTextView.startAnimation(shake);
            // A right answer adds one to score and 10 to the shared point total, so three right
            // answers add 30 points.
            score++;
            GameActivity.sUserPoints+=10;
            GameActivity.sStatusTextView.setText("Points : "+GameActivity.sUserPoints);
        } else {
            if (!GameActivity.sIsMute) {
                wrongPlay.start();
            }
            if (operation == OperationChoiceFragment.MULTIPLICATION) {
                answerStatusTextView.setText(getString(R.string.thats_wrong_correct_was) + "\n" +
                        String.valueOf(firstNumber) +
                        multiplication + String.valueOf(secondNumber) + "=" + correctAnswer);
            } else if (operation == OperationChoiceFragment.SUBTRACTION) {
                answerStatusTextView.setText(getString(R.string.thats_wrong_correct_was) +
                        "\n" + String.valueOf(firstNumber) + subtraction + String.valueOf(secondNumber) +
                        "=" + correctAnswer);
            } else if (operation == OperationChoiceFragment.ADDITION) {
                answerStatusTextView.setText(getString(R.string.thats_wrong_correct_was) + "\n" +
                        String.valueOf(firstNumber) + addition + String.valueOf(secondNumber) + "=" +
                        correctAnswer);
            } else if (operation == OperationChoiceFragment.DIVISION) {
                answerStatusTextView.setText(getString(R.string.thats_wrong_correct_was) + "\n" +
                        String.valueOf(firstNumber) + division + String.valueOf(secondNumber) + "=" +
                        String.valueOf(divisionAnswers.get(correctAnswerLocation)));

            }
            answerStatusTextView.startAnimation(vibrate);
        }
        // Set before generateQuestion, which sets it again after counting the next question, so a
        // first right answer shows 1/1 and then 1/2.
        gameProgressTextView.setText((score + "/" + questions));
        if (operation != OperationChoiceFragment.DIVISION) {
            // The question text is read before generateQuestion replaces it, so the record matches
            // the question just answered.
            GameActivity.addQuestion(questionTextView.getText().toString(),
                    String.valueOf(correctAnswer), userAnswer, isTrueResponse);
        } else {
            // Division records the right answer with two decimals from the exact quotient, for
            // example "14.29".
            GameActivity.addQuestion(questionTextView.getText().toString(),
                    String.format(Locale.US, "%.2f", divisionAnswer), userAnswer, isTrueResponse);

        }
        // Each answer, right or wrong, draws the next question at once.
        generateQuestion();
    }

    /**
     * Mute or unmute the game according to the current state.
     */
    private void muteOrUnMute() {
        // The sound setting can only be changed while the game runs.
        if (gameActive) {
            final TextView muteTextView = rootView.findViewById(R.id.muteText);
            if (GameActivity.sIsMute) {
                muteButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
                GameActivity.sIsMute = false;
                muteTextView.setText("Mute");
                // Unmuting stores true under the audio key and muting stores false, so the
                // preference means sound on.
                App.sPrefs.edit().putBoolean(getString(R.string.game_audio_key), true).apply();
            } else {
                muteButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
                GameActivity.sIsMute = true;
                muteTextView.setText("Unmute");
                App.sPrefs.edit().putBoolean(getString(R.string.game_audio_key), false).apply();
            }
        }
    }

    /**
     * Method to pause the game.
     */
    private void pauseGame() {
        if (gameActive) {
            // After cancelling, remainingTime keeps the last tick value, which resumeGame uses to
            // build a new timer.
            countDownTimer.cancel();
            gameActive = false;
            isPaused = true;
            LinearLayout pauseLayout = rootView.findViewById(R.id.pauseLayout);
            RelativeLayout gameViewGroup = rootView.findViewById(R.id.gameLayout);
            // The game area is dimmed to half opacity behind the pause panel.
            gameViewGroup.setAlpha(0.5f);
            pauseLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to resume the game
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void resumeGame() {
        // Acts only while the game is not running; it starts a timer from remainingTime without
        // drawing a new question.
        if (!gameActive) {
            setTimerAndStartGame(remainingTime, false);
            gameActive = true;
            isPaused = false;
            LinearLayout pauseLayout = rootView.findViewById(R.id.pauseLayout);
            RelativeLayout gameViewGroup = rootView.findViewById(R.id.gameLayout);
            gameViewGroup.setAlpha(1.0f);
            pauseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Method to stop the game.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void stopGame() {
        if (gameActive) {
            View.OnClickListener stopButtonListener = new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View view) {
                    // Confirming clears isPaused, closes the dialog and leaves the screen through
                    // the back action.
                    isPaused = false;
                    Dialog.dismiss();
                    getActivity().onBackPressed();
                }
            };
            // Pausing first stops the clock while the player decides.
            pauseGame();
            Dialog.showDialog(getContext(), "Sure to cancel the game?", "If yes then tap yes.",
                    "Yes", "No", true, stopButtonListener, null);
        }
    }

    /**
     * Method to end the game.
     */
    private void endGame() {
        // gameActive is cleared first, so a later call and the gated handlers find the game over
        // and the finish sound and score screen come once per run.
        if (gameActive) {
            gameActive = false;
            if (!GameActivity.sIsMute) {
                finishPlay.start();
            }
            // Passes the game type, operation, level, final score, number of questions drawn and
            // full time to the score screen.
            Score.scoreDisplay(getContext(), getActivity(), GameChoiceFragment.SINGLE_OPERATION_GAME, operation,
                    operation_level, score, questions, timerMillis);
        }
    }

    /**
     * Restarting the timer if the game was paused by onPause and hiding the back button.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onResume() {
        super.onResume();
        // Only a game interrupted by onPause is restarted here, from remainingTime and with the
        // same question on screen.
        if (wasPaused) {
            wasPaused = false;
            gameActive = true;
            setTimerAndStartGame(remainingTime, false);
        }
        // The activity's back button is hidden while this fragment is shown.
        GameActivity.sBackButton.setVisibility(View.GONE);
    }

    /**
     * Handling the game if it was active or not and making necessary correction about storing the
     * state of game if it was active.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only a running game is marked; a game the player already paused keeps its pause panel,
        // and onResume leaves it paused.
        if (gameActive) {
            wasPaused = true;
            // The timer is cancelled so it cannot run out and end the game while the fragment is
            // paused.
            countDownTimer.cancel();
            gameActive = false;
        }
    }

    /**
     * Releases the three sounds that onCreateView made, since every new view makes its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The players cannot be used after release; the next view makes new ones in onCreateView.
        finishPlay.release();
        correctPlay.release();
        wrongPlay.release();
    }
}
