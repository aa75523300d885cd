/*
 * Runs a timed arithmetic quiz in which each question picks one of four operations at random,
 * shows two operands and four answer buttons, and scores taps until a countdown ends. onCreateView
 * wires the buttons and, when arguments carry a level and a time, resets the counters and calls
 * startGame, which starts a CountDownTimer and asks generateQuestion for the first question. A tap
 * goes through checkAnswerAndValidate to validateResponse, which updates score and points, records
 * the question in GameActivity and then generates the next question. The static gameActive flag
 * gates most handlers: pauseGame, onPause and endGame clear it and cancel the timer, while
 * resumeGame and onResume start a new timer from remainingTime. When the countdown finishes,
 * endGame hands the score and question count to Score.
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

/** Controls the game behaviour and functionality, like pause / resume of the game,
 * the timer and the answers, and hands the result over to Score to display the score. */

public class AllOperationGameFragment extends Fragment {

    /**
     * Operation of the question on screen, drawn anew by generateQuestion; validateResponse,
     * displayHint and endGame read it, so once the game ends it holds the last question's
     * operation.
     */
    private int operation;
    /**
     * Level read from the arguments; it selects the operand ranges and the wrong-answer ranges in
     * generateQuestion.
     */
    private int operation_level;
    /**
     * Game length in milliseconds read from the arguments; it starts the first timer and is passed
     * to Score unchanged, however often the game was paused.
     */
    private int timerTime;
    /**
     * Answer to integer questions; division questions leave it at its previous value and use
     * divisionAnswer instead.
     */
    int correctAnswer;
    /**
     * Unrounded quotient of a division question; the buttons, the hint and the recorded answer all
     * use it rounded to two decimals.
     */
    float divisionAnswer;
    /**
     * Scratch value for one wrong division option, already rounded to two decimals before it is
     * compared and added.
     */
    float divisionIncorrectAnswer;
    int score;
    /**
     * Raised in generateQuestion when a question appears, not when it is answered, so it includes
     * the question still on screen when time runs out.
     */
    int questions;
    /**
     * Operands of the current question; they stay set after it is shown so validateResponse can
     * print the full equation.
     */
    int secondNumber;
    int firstNumber;
    /**
     * Milliseconds left at the most recent timer tick; resumeGame restarts the timer from it, so
     * time that passed between that tick and the pause is not deducted.
     */
    int remainingTime ;
    /**
     * Slot 0 to 3 of the correct answer; button0, button1, button2 and button3 show slots 0 to 3 in
     * that order.
     */
    int correctAnswerLocation;
    /**
     * Operator symbols placed between the two numbers in the question text and in the result text.
     */
    String multiplication = "\u00D7", addition = "+",
            subtraction = "-", division = "\u00F7";
    ImageView muteButton;
    /**
     * Created for each new view in onCreateView and released in onDestroyView; each is started
     * only while GameActivity.sIsMute is false.
     */
    MediaPlayer finishPlay, correctPlay, wrongPlay;
    TextView answerStatusTextView, gameProgressTextView,
            timerTextView, questionTextView;
    Button button0, button1, button2, button3;
    /**
     * Options for integer questions in button order; for a given question only this list or
     * divisionAnswers is filled, so read the one that matches operation.
     */
    ArrayList<Integer> answers;
    /**
     * Options for division questions, each rounded to two decimals, in button order.
     */
    ArrayList<Float> divisionAnswers;
    /**
     * Static, so these flags are shared by every instance of this fragment and outlive one view.
     * gameActive is true only while the timer runs, wasPaused marks a stop caused by onPause so
     * onResume can restart, and isHintActive turns false after three hints.
     */
    static boolean gameActive, wasPaused, isPaused,
            isHintActive;
    /**
     * Hints used since the last reset; onCreateView and rewardHints set it back to 0.
     */
    static int hintRequests;
    Animation shake, vibrate;
    /**
     * Static; each startGame call replaces it with a new timer, and pauseGame and onPause cancel
     * whichever timer is current.
     */
    static CountDownTimer countDownTimer;
    View rootView;

    /**
     * Builds the view, loads the animations and sounds and wires every listener; only when
     * arguments are present does it reset the per-game counters and start the game, so without
     * arguments the view appears with no timer and no question.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //inflate the view
        rootView = inflater.inflate(R.layout.game_layout, container, false);

        //find id for buttons, views & buttons
        button0 = rootView.findViewById(R.id.button0);
        button1 = rootView.findViewById(R.id.button1);
        button2 = rootView.findViewById(R.id.button2);
        button3 = rootView.findViewById(R.id.button3);
        muteButton = rootView.findViewById(R.id.muteButton);
        answerStatusTextView = rootView.findViewById(R.id.answerStatus);
        gameProgressTextView = rootView.findViewById(R.id.gameProgressTextView);
        timerTextView = rootView.findViewById(R.id.timerNumTextView);
        questionTextView = rootView.findViewById(R.id.questionTextView);

        // Add Animation
        shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        vibrate = AnimationUtils.loadAnimation(getActivity(), R.anim.vibrate);

        // MediaPlayer
        finishPlay = MediaPlayer.create(getActivity(), R.raw.sessionfinish);
        correctPlay = MediaPlayer.create(getActivity(), R.raw.correctmusic);
        wrongPlay = MediaPlayer.create(getActivity(), R.raw.wrongmusic);

        // Each answer button passes itself to checkAnswerAndValidate, which tells the slots apart
        // by the button's tag rather than its text.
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

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                muteOrUnMute();
            }
        });

        //find buttons
        ImageView pauseButton = rootView.findViewById(R.id.pauseButton);
        ImageView stopButton = rootView.findViewById(R.id.stopButton);
        ImageView resumeButton = rootView.findViewById(R.id.resumeButton);
        ImageView hintButton = rootView.findViewById(R.id.hintButton);
        ImageView nextButton = rootView.findViewById(R.id.nextButton);

        // set action for next button
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A skip works only while the game runs; the skipped question was already counted
                // in questions by generateQuestion and gets no entry in GameActivity's question
                // list.
                if(gameActive){
                    generateQuestion();
                }
            }
        });

        //set action for hint button
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayHint();
            }
        });

        // set action for pause button
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseGame();
            }
        });
        // set action for resume button
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeGame();
            }
        });
        // set action for stop button
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopGame();
            }
        });

        // The icon follows the stored mute state so the view matches GameActivity.sIsMute before
        // any tap.
        if (GameActivity.sIsMute)
            muteButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
        else
            muteButton.setImageResource(R.drawable.ic_volume_up_white_24dp);

        //read user choice
        if(getArguments() != null){
            operation_level = getArguments().getInt(LevelChoiceFragment.LEVEL);
            // Both values come from the earlier choice screens under their key constants; the time
            // is in milliseconds because startGame hands it straight to CountDownTimer.
            timerTime = getArguments().getInt(TimeSetterFragment.TIMER_TIME);
            score = 0;
            questions = 0;
            // Hint state is static and would otherwise carry over from an earlier game, so it is
            // reset for each new one.
            hintRequests = 0;
            isHintActive = true;
            // Passing true makes startGame show the first question right after the timer starts.
            startGame(timerTime, true);
        }

        return rootView;
    }

    /**
     * Starts a fresh countdown of timeMillis with one tick per second and marks the game active;
     * the timer goes into the static field so pauseGame and onPause can cancel it.
     * generateFirstQuestion is true for a new game and false on resume, where the question already
     * on screen is kept.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void startGame(int timeMillis, final boolean generateFirstQuestion) {

        // starts the counter for the game
        countDownTimer = new CountDownTimer(timeMillis, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                // Stored on each tick so resumeGame has a starting point.
                remainingTime = (int) millisUntilFinished;
                // For example 75000 ms left gives 1 minute and 15 seconds, shown as "1:15", and
                // 65000 ms shows "1:05"; below 60000 ms only the seconds are shown.
                int seconds = (int) ((millisUntilFinished / 1000) % 60);
                int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
                if(minutes >= 1){
                    String minute = String.valueOf(minutes);
                    String second = (seconds < 10 ? "0" : "") + seconds;
                    //display the time as minutes:seconds
                    timerTextView.setText(minute+":"+second);
                }
                else{
                    String second = String.valueOf(seconds);
                    // display only the seconds remaining without minute
                    timerTextView.setText(second);
                }
            }

            @Override
            public void onFinish() {
                timerTextView.setText("00:00");
                // endGame plays the finish sound unless muted and shows the result through Score;
                // it runs only if the game is still active.
                endGame();
                Rate.appLaunch(getContext());
            }
        }.start();

        GameActivity.hideSystemUI();

        // This must come before the generateQuestion call below, which returns at once while
        // gameActive is false.
        gameActive = true;
        if(generateFirstQuestion){
            //generate and show first question
            generateQuestion();
        }
    }

    /**
     * Draws a random operation and operands for the chosen level, shows the question, fills four
     * slots with the right answer at correctAnswerLocation and random wrong options elsewhere,
     * writes them to the buttons and counts the question. Nothing happens while the game is
     * inactive.
     */
    private void generateQuestion() {

        if (gameActive) {
            // Fresh lists for each question, so slot indices 0 to 3 always refer to the current
            // buttons.
            answers = new ArrayList<>();
            divisionAnswers = new ArrayList<>();

            Random random = new Random();

            //determine the mathematical operation
            int operationRandom = random.nextInt(4);

            if (operationRandom == 0) {
                operation = OperationChoiceFragment.MULTIPLICATION;
            } else if (operationRandom == 1) {
                operation = OperationChoiceFragment.SUBTRACTION;
            } else if (operationRandom == 2) {
                operation = OperationChoiceFragment.ADDITION;
            } else if (operationRandom == 3) {
                operation = OperationChoiceFragment.DIVISION;
            }

            switch (operation) {

                case OperationChoiceFragment.MULTIPLICATION:
                    do {
                        switch (operation_level) {

                            case LevelChoiceFragment.LOW_LEVEL:
                                // Low level: both factors run from 2 to 21, so products run from 4
                                // to 441.
                                firstNumber = random.nextInt(20) + 2;
                                secondNumber = random.nextInt(20) + 2;
                                break;

                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                // Medium level: first factor 20 to 59, second 20 to 39, so
                                // products run from 400 to 2301.
                                firstNumber = random.nextInt(40) + 20;
                                secondNumber = random.nextInt(20) + 20;
                                break;

                            case LevelChoiceFragment.HARD_LEVEL:
                                // Hard level: first factor 40 to 119, second 40 to 59, so products
                                // run from 1600 to 7021.
                                firstNumber = random.nextInt(80) + 40;
                                secondNumber = random.nextInt(20) + 40;
                                break;
                        }
                    } while (firstNumber == 0 || secondNumber == 0);

                    questionTextView.setText(String.valueOf(firstNumber) + multiplication + String.valueOf(secondNumber));
                    correctAnswer = firstNumber * secondNumber;
                    break;

                case OperationChoiceFragment.SUBTRACTION:
                    do {
                        switch (operation_level) {

                            case LevelChoiceFragment.LOW_LEVEL:
                                // The operands are drawn independently, so the second can exceed
                                // the first and the answer can be negative, e.g. 10 - 400 = -390.
                                // Low operands run from 2 to 501.
                                firstNumber = random.nextInt(500) + 2;
                                secondNumber = random.nextInt(500) + 2;
                                break;

                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                // Medium operands run from 500 to 1499.
                                firstNumber = random.nextInt(1000) + 500;
                                secondNumber = random.nextInt(1000) + 500;
                                break;

                            case LevelChoiceFragment.HARD_LEVEL:
                                // Hard operands run from 750 to 2249.
                                firstNumber = random.nextInt(1500) + 750;
                                secondNumber = random.nextInt(1500) + 750;
                                break;
                        }
                    } while (firstNumber == 0 || secondNumber == 0);
                    questionTextView.setText(String.valueOf(firstNumber) + subtraction + String.valueOf(secondNumber));
                    correctAnswer = firstNumber - secondNumber;
                    break;

                case OperationChoiceFragment.ADDITION:
                    do {
                        switch (operation_level) {

                            case LevelChoiceFragment.LOW_LEVEL:
                                // Same operand ranges as subtraction; low sums run from 4 to 1002,
                                // medium from 1000 to 2998 and hard from 1500 to 4498.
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
                    questionTextView.setText(String.valueOf(firstNumber) + addition + String.valueOf(secondNumber));
                    correctAnswer = firstNumber + secondNumber;
                    break;

                case OperationChoiceFragment.DIVISION:
                    do {
                        switch (operation_level) {

                            case LevelChoiceFragment.LOW_LEVEL:
                                // The divisor, 2 to 16, is redrawn until it is not larger than the
                                // dividend, 2 to 301, so the quotient is at least 1; it need not
                                // be whole, e.g. 7 ÷ 3 ≈ 2.333.
                                firstNumber = random.nextInt(300) + 2;
                                secondNumber = random.nextInt(15) + 2;
                                while (secondNumber > firstNumber) {
                                    secondNumber = random.nextInt(15) + 2;
                                }
                                break;

                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                // Medium dividend runs from 150 to 749 and the divisor from 2 to
                                // 31.
                                firstNumber = random.nextInt(600) + 150;
                                secondNumber = random.nextInt(30) + 2;
                                while (secondNumber > firstNumber) {
                                    secondNumber = random.nextInt(30) + 2;
                                }
                                break;

                            case LevelChoiceFragment.HARD_LEVEL:
                                // Hard dividend runs from 225 to 1124 and the divisor from 2 to
                                // 61.
                                firstNumber = random.nextInt(900) + 225;
                                secondNumber = random.nextInt(60) + 2;
                                while (secondNumber > firstNumber) {
                                    secondNumber = random.nextInt(60) + 2;
                                }
                                break;
                        }
                    } while (firstNumber == 0 || secondNumber == 0);
                    questionTextView.setText(String.valueOf(firstNumber) + division + String.valueOf(secondNumber));
                    // Casting one operand to float keeps the fraction; plain integer division of 7
                    // by 3 would give 2 instead of about 2.333.
                    divisionAnswer = (float) firstNumber / secondNumber;
                    break;
            }


            // correctAnswer or divisionAnswer was set with the question above, so the redraws
            // below compare each wrong choice with this question's answer.
            // specify the button in which the valid answer to be placed
            correctAnswerLocation = random.nextInt(4);

            answers.clear();

            // loop to set the answers on the 4 buttons
            for (int i = 0; i < 4; i++) {

                // if the array index is equal to answer location, set the answer in that location
                if (i == correctAnswerLocation) {
                    // Recomputes the same value as the question switch above, so the option added
                    // at this slot matches the question on screen.
                    switch (operation) {

                        case OperationChoiceFragment.MULTIPLICATION:
                            correctAnswer = (firstNumber * secondNumber);
                            answers.add(correctAnswer);
                            break;

                        case OperationChoiceFragment.SUBTRACTION:
                            correctAnswer = (firstNumber - secondNumber);
                            answers.add(correctAnswer);
                            break;

                        case OperationChoiceFragment.ADDITION:
                            correctAnswer = (firstNumber + secondNumber);
                            answers.add(correctAnswer);
                            break;

                        case OperationChoiceFragment.DIVISION:
                            // Rounding goes through String.format with Locale.US so the decimal
                            // separator is a dot, which Float.parseFloat accepts; e.g. 7/3 =
                            // 2.3333 becomes "2.33" and then 2.33f.
                            divisionAnswer = (firstNumber / (float) secondNumber);
                            // to round the answer to 2 decimal place
                            divisionAnswers.add(Float.parseFloat(String.format(Locale.US, "%.2f", divisionAnswer)));
                            break;
                    }
                } else {

                    // if the array index is not equal to answer location,
                    // generate random and set answer in that location
                    switch (operation) {

                        case OperationChoiceFragment.MULTIPLICATION:
                            switch (operation_level) {

                                case LevelChoiceFragment.LOW_LEVEL:
                                    // Low wrong options run from 1 to 100 and are redrawn only
                                    // while equal to the right answer; they are not compared with
                                    // each other, so two buttons can show the same wrong value.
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
                                    while (incorrectAnswer == correctAnswer) {
                                        incorrectAnswer = (random.nextInt(40) + 20) * (random.nextInt(20) + 20);
                                    }
                                    answers.add(incorrectAnswer);
                                    break;

                                case LevelChoiceFragment.HARD_LEVEL:
                                    // Hard wrong options are products of the hard factor ranges,
                                    // from 1600 to 7021.
                                    incorrectAnswer = (random.nextInt(80) + 40) * (random.nextInt(20) + 40);
                                    while (incorrectAnswer == correctAnswer) {
                                        incorrectAnswer = (random.nextInt(80) + 40) * (random.nextInt(20) + 40);
                                    }
                                    answers.add(incorrectAnswer);
                                    break;
                            }
                            break;

                        case OperationChoiceFragment.SUBTRACTION:
                            switch (operation_level) {

                                case LevelChoiceFragment.LOW_LEVEL:
                                    // Wrong subtraction options are at least 1 (1 to 100 here, 1
                                    // to 200 medium, 1 to 300 hard), while the right answer may be
                                    // negative.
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

                        case OperationChoiceFragment.ADDITION:
                            switch (operation_level) {

                                case LevelChoiceFragment.LOW_LEVEL:
                                    // Wrong addition options run from 1 to 200 at low level, 1 to
                                    // 500 at medium and 1 to 1000 at hard.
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

                        case OperationChoiceFragment.DIVISION:
                            // A whole number 0 to 19 plus a fraction in [0, 1), rounded to two
                            // decimals, so wrong division options run from 0.00 to 20.00 at every
                            // level.
                            divisionIncorrectAnswer = Float.parseFloat
                                    (String.format(Locale.US, "%.2f", (random.nextInt(20) + random.nextFloat())));
                            // Redrawn while it equals the right answer's rounded button value.
                            while (divisionIncorrectAnswer == Float.parseFloat(String.format(Locale.US, "%.2f", divisionAnswer))) {
                                divisionIncorrectAnswer = Float.parseFloat
                                        (String.format(Locale.US, "%.2f", (random.nextInt(20) + random.nextFloat())));
                            }
                            divisionAnswers.add(divisionIncorrectAnswer);
                            break;
                    }
                }
            }

            // Only the list that matches the operation was filled above, so the branch must follow
            // operation.
            if(operation != OperationChoiceFragment.DIVISION) {
                button0.setText(String.valueOf(answers.get(0)));
                button1.setText(String.valueOf(answers.get(1)));
                button2.setText(String.valueOf(answers.get(2)));
                button3.setText(String.valueOf(answers.get(3)));
            }

            else {
                // Float.toString drops trailing zeros, so a stored 2.30 appears on the button as
                // 2.3.
                button0.setText(String.valueOf(divisionAnswers.get(0)));
                button1.setText(String.valueOf(divisionAnswers.get(1)));
                button2.setText(String.valueOf(divisionAnswers.get(2)));
                button3.setText(String.valueOf(divisionAnswers.get(3)));
            }

            // For example, the first question shows "0/1"; a right answer then shows "1/1", and
            // the next question raises it to "1/2".
            questions++;
            gameProgressTextView.setText(score +"/"+ questions);
        }
    }

    /**
     * Scratch value for integer wrong options, compared only with correctAnswer before it is
     * added.
     */
    int incorrectAnswer;

    /**
     * While hints remain, shows a toast with the right answer and one wrong option from another
     * slot, in random order; after three hints it pauses the game and shows a dialog instead. It
     * does nothing while the game is inactive, including while paused.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void displayHint(){
        if(gameActive){
            if(isHintActive){
                //random class object creation to give random hint and help
                Random random = new Random();
                int hintAnswerLocation, randomNumber;
                // 0 puts the right answer first, 1 puts it second.
                randomNumber = random.nextInt(2);
                // The loop below ends, since three of the four slots are not the right one.
                hintAnswerLocation = random.nextInt(4);

                //excluding the correct answer location
                while(hintAnswerLocation == correctAnswerLocation){
                    hintAnswerLocation = random.nextInt(4);
                }
                String helpString;

                //choosing the order in which the correct
                // and the other answer are displayed
                if(operation != OperationChoiceFragment.DIVISION){
                    // For example, a second hint with right answer 42 and a wrong option of 17
                    // reads "#2" and then "42 or 17" on the next line.
                    if(randomNumber == 0)
                        helpString = "#"+(hintRequests+1)+"\n"+
                                correctAnswer +" or "+ answers.get(hintAnswerLocation);
                    else
                        helpString = "#"+(hintRequests+1)+"\n"+
                                answers.get(hintAnswerLocation) +" or "+ correctAnswer;
                }
                // division operation
                else {
                    // The right answer is rounded the same way as the buttons, so the hint matches
                    // the right button's text.
                    if(randomNumber == 0)
                        helpString = "#"+(hintRequests+1)+"\n"+
                                Float.parseFloat(String.format(Locale.US, "%.2f", divisionAnswer))
                                +" or "+ divisionAnswers.get(hintAnswerLocation);
                    else
                        helpString = "#"+(hintRequests+1)+"\n"+
                                divisionAnswers.get(hintAnswerLocation) +" or "+
                                Float.parseFloat(String.format(Locale.US, "%.2f", divisionAnswer));
                }

                // displaying hint using toast
                Toast toast = new Toast(rootView.getContext());
                // A toast with a custom layout, centred on screen and shown for the long duration.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                View toastLayout = getLayoutInflater().inflate(R.layout.hint_toast_layout, null);
                TextView hintText = toastLayout.findViewById(R.id.hintText);
                hintText.setText(helpString);
                toast.setView(toastLayout);
                toast.show();

                // Raised after the toast, so the first hint is labelled #1; once it reaches 3,
                // isHintActive turns false and further presses take the dialog branch until
                // rewardHints runs.
                hintRequests++;

                // used to limit the hint
                if(hintRequests == 3)
                    isHintActive = false;
            }
            else{

                // when the limit is finished and hint requested again, show a dialog box
                View.OnClickListener positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog.dismiss();
                    }
                };
                // Pausing cancels the timer and clears gameActive, so the clock does not run while
                // the dialog is open and play continues through resumeGame.
                pauseGame();
                Dialog.showDialog(getContext(),"Your available 3 hints have been used, \n" +
                                "Would you like to watch an Ad for more hints?",
                        "You will get 3 more hints for this game.", null,
                        " No Ads to show at the moment, try again :(, Ok ", false,
                        null, null);
            }
        }
    }

    /**
     * Compares the tapped button's tag with correctAnswerLocation as strings, so each answer
     * button must carry a tag from "0" to "3"; with no tag, getTag() returns null and toString
     * throws. The button's text goes on as the user's answer.
     */
    private void checkAnswerAndValidate(View view) {

        if(gameActive) {

            // get the text of the button pressed i.e. answer
            TextView textView = (TextView) view;
            String answer = textView.getText().toString();

            //validation method
            if (view.getTag().toString().equals(String.valueOf(correctAnswerLocation))) {

                //Right is true
                validateResponse(true, answer);
            } else {

                //Wrong is false
                validateResponse(false, answer);
            }
        }
    }

    /**
     * Shows the outcome with the full equation, updates score and the shared points, records the
     * question through GameActivity.addQuestion and then draws the next question. The order
     * matters: the question text is read for the record before generateQuestion replaces it.
     */
    private void validateResponse(boolean correct, String responseAttempt) {

        answerStatusTextView.setVisibility(View.VISIBLE);

        if (correct) {

            // when the response is correct, play a sound
            if (!GameActivity.sIsMute)
                correctPlay.start();

            // validation text for every operation
            if(operation == OperationChoiceFragment.MULTIPLICATION){
                answerStatusTextView.setText(getString(R.string.correct)+
                        "\n"+String.valueOf(firstNumber) +
                        multiplication +
                        String.valueOf(secondNumber) +
                        "="+
                        correctAnswer);
            }

            else if(operation == OperationChoiceFragment.ADDITION){
                answerStatusTextView.setText(getString(R.string.correct)+
                        "\n"+String.valueOf(firstNumber) +
                        addition +
                        String.valueOf(secondNumber) +
                        "="+
                        correctAnswer);
            }

            else if (operation == OperationChoiceFragment.SUBTRACTION){
                answerStatusTextView.setText(getString(R.string.correct)+
                        "\n"+String.valueOf(firstNumber) +
                        subtraction +
                        String.valueOf(secondNumber) +
                        "="+
                        correctAnswer);
            }

            else if(operation == OperationChoiceFragment.DIVISION){
                // Division shows the rounded value from the right slot, the same text as that
                // button.
                answerStatusTextView.setText(getString(R.string.correct)+
                        "\n"+String.valueOf(firstNumber) +
                        division +
                        String.valueOf(secondNumber) +
                        "="+
                        String.valueOf(divisionAnswers.get(correctAnswerLocation)));
            }

            answerStatusTextView.startAnimation(shake);

            //score is added when the answer is correct
            score++;
            // Each right answer adds 10 to the static GameActivity.sUserPoints and refreshes its
            // status text, while score counts only this game.
            GameActivity.sUserPoints += 10;
            GameActivity.sStatusTextView.setText("Points : " + GameActivity.sUserPoints);
        }

        else{

            if (!GameActivity.sIsMute)
                wrongPlay.start();

            if(operation == OperationChoiceFragment.MULTIPLICATION){
                answerStatusTextView.setText(getString(R.string.thats_wrong_correct_was)+
                        "\n"+String.valueOf(firstNumber) +
                        multiplication +
                        String.valueOf(secondNumber) +
                        "="+
                        correctAnswer);
            }

            else if (operation == OperationChoiceFragment.SUBTRACTION){
                answerStatusTextView.setText(getString(R.string.thats_wrong_correct_was)+
                        "\n"+String.valueOf(firstNumber) +
                        subtraction +
                        String.valueOf(secondNumber) +
                        "="+
                        correctAnswer);
            }

            else if(operation == OperationChoiceFragment.ADDITION){
                answerStatusTextView.setText(getString(R.string.thats_wrong_correct_was)+
                        "\n"+String.valueOf(firstNumber) +
                        addition +
                        String.valueOf(secondNumber) +
                        "="+
                        correctAnswer);
            }

            else if(operation == OperationChoiceFragment.DIVISION){
                answerStatusTextView.setText(getString(R.string.thats_wrong_correct_was)+
                        "\n"+String.valueOf(firstNumber) +
                        division +
                        String.valueOf(secondNumber) +
                        "="+
                        String.valueOf(divisionAnswers.get(correctAnswerLocation)));
            }
            answerStatusTextView.startAnimation(vibrate);
        }

        //the actual progress of the game displayed
        gameProgressTextView.setText(score +"/"+ questions);

        // the result of every question is added to the game's question list
        if(operation != OperationChoiceFragment.DIVISION){
            // Integer answers are recorded as plain numbers.
            GameActivity.addQuestion
                    (questionTextView.getText().toString(),
                            String.valueOf(correctAnswer),
                            responseAttempt,
                            correct);
        }
        else {
            // Division answers keep two decimals here, e.g. "2.30", while the button for the same
            // value reads 2.3.
            GameActivity.addQuestion
                    (questionTextView.getText().toString(),
                            String.format(Locale.US, "%.2f", divisionAnswer),
                            responseAttempt,
                            correct);
        }

        //to generate a question every time a button is pressed regardless of validation
        generateQuestion();
    }

    // function to mute or unmute the game sounds
    public void muteOrUnMute(){
        // Works only while the game runs; it toggles GameActivity.sIsMute, swaps the icon and
        // label, and saves the choice in the app preferences.
        if(gameActive) {
            TextView muteText = rootView.findViewById(R.id.muteText);

            // if already muted, unmute the game by pressing the button
            if (GameActivity.sIsMute) {
                muteButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
                GameActivity.sIsMute = false;
                muteText.setText("Mute");
                // The stored value is the inverse of sIsMute: true means sound on.
                App.sPrefs.edit().putBoolean(getString(R.string.game_audio_key), true).apply();
            }
            else {
                muteButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
                GameActivity.sIsMute = true;
                muteText.setText("Unmute");
                App.sPrefs.edit().putBoolean(getString(R.string.game_audio_key), false).apply();
            }
        }
    }

    //to pause the game
    public void pauseGame(){
        // Only an active game pauses; a second tap finds gameActive false and does nothing. The
        // answer, next, hint, mute and stop handlers also check gameActive, so they are ignored
        // until resume.
        if(gameActive) {
            countDownTimer.cancel();
            gameActive =false;
            isPaused = true;
            LinearLayout pauseLayout = rootView.findViewById(R.id.pauseLayout);
            RelativeLayout gameLayout = rootView.findViewById(R.id.gameLayout);
            // Half opacity dims the game behind the visible pause overlay.
            gameLayout.setAlpha(.5f);
            pauseLayout.setVisibility(View.VISIBLE);
        }
    }

    //to resume the game
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void resumeGame(){
        // startGame creates a new timer from remainingTime and already sets gameActive; passing
        // false keeps the question on screen. After an onPause stop the overlay was never shown,
        // so hiding it and restoring opacity leaves the view as it was.
        if(!gameActive){
            startGame(remainingTime, false);
            gameActive = true;
            isPaused = false;
            LinearLayout pauseLayout = rootView.findViewById(R.id.pauseLayout);
            RelativeLayout gameLayout = rootView.findViewById(R.id.gameLayout);
            gameLayout.setAlpha(1f);
            pauseLayout.setVisibility(View.GONE);
        }
    }

    //to quit the game
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void stopGame(){
        // Pauses first so the timer stops while the confirmation dialog is open. The Yes listener
        // clears isPaused, dismisses the dialog and leaves through the activity's back action; no
        // listener is passed for No, so this code does nothing more on that choice and the game
        // stays paused until resumeGame.
        if(gameActive) {
            View.OnClickListener positiveListener = new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    isPaused =false;
                    Dialog.dismiss();
                    getActivity().onBackPressed();
                }
            };
            pauseGame();
            Dialog.showDialog(getContext(), "Sure to cancel the game?",
                    "If yes then tap yes.", "Yes", "No", true, positiveListener, null);
        }
    }

    //to end the game
    public void endGame(){
        // The gameActive check lets endGame run once per game even if called again. It reports the
        // all-operations game with the last question's operation, the level, score, questions
        // (counting the unanswered one on screen) and the full timerTime.
        if(gameActive) {
            gameActive = false;
            if (!GameActivity.sIsMute)
                finishPlay.start();
            //to display the result of the game
            Score.scoreDisplay(getContext(), getActivity(), GameChoiceFragment.ALL_OPERATIONS_GAME,
                    operation, operation_level, score, questions, timerTime);
        }
    }

    /**
     * Restarts only a game that onPause stopped; a game the user paused stays paused, because
     * pauseGame cleared gameActive before onPause ran, so wasPaused was never set. The activity's
     * back button is hidden on each resume.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onResume() {
        super.onResume();
        if(wasPaused){
            wasPaused = false;
            resumeGame();
        }
        GameActivity.sBackButton.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A running game is stopped without showing the pause overlay; wasPaused lets onResume
        // restart it, and remainingTime keeps the last tick value for that restart.
        if(gameActive){
            wasPaused = true;
            countDownTimer.cancel();
            gameActive = false;
        }
    }

    /**
     * Static, so it can be called without an instance of this fragment; it re-enables hints and
     * restarts the count at 0, so three more hints follow, numbered from #1.
     */
    public static void rewardHints(){
        isHintActive = true;
        hintRequests = 0;
    }

    /**
     * Releases the three sounds that onCreateView made, since every new view makes its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        finishPlay.release();
        correctPlay.release();
        wrongPlay.release();
    }
}
