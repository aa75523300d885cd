/*
 * Runs a timed quiz that mixes multiplication, addition, subtraction and division questions, using
 * a level and duration read from the fragment arguments. onCreateView wires the buttons and calls
 * startTest, which starts a one-second CountDownTimer and has generateQuestion draw the first
 * question. The check button, the Enter key and the next button then alternate between
 * validateResponse and a new question. Pause, resume, stop and the fragment lifecycle cancel the
 * timer and later rebuild it from remainingTime. testActive gates almost every action, so nothing
 * runs while paused or after the end. Score, timer, view and sounds are static, so the static
 * pauseGame and rewardHints work without an instance, and endTest hands the totals to Score when
 * time runs out.
 */
package com.synotor.braintrain;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class AllOperationTestFragment extends Fragment {

    TextView timerTextView;
    TextView questionTextView;
    TextView scoreTextView;
    EditText answerET;
    ImageView muteButton, answerStatusImageView;
    TextView answerStatusTextView;
    /**
     * Shared by every instance through static storage. score counts correct answers. questions
     * counts questions shown, including ones skipped with an empty answer. hintRequests counts
     * hints used since the last reset, up to 3.
     */
    static int score, questions, firstNumber, secondNumber, hintRequests;
    /**
     * Milliseconds left at the last timer tick; resumeGame restarts the countdown from this value.
     */
    static int remainingTime;
    /**
     * testActive is true only while the countdown runs. wasPaused marks a stop made by onPause so
     * that onResume can restart it. isPaused marks a pause through the pause overlay. isHintActive
     * turns false after the third hint.
     */
    static boolean testActive, wasPaused, isPaused, isHintActive;
    /**
     * Replaced by each startTest call; pauseGame and onPause cancel it.
     */
    static CountDownTimer countDownTimer;
    // operation: 101 multiplication, 201 addition, 301 subtraction, 401 division
    private int operation_level, operation, timerTime;
    /**
     * Static so that the static pauseGame can look up the pause and test layouts; each
     * onCreateView replaces it.
     */
    static View rootView;
    Button checkButton;
    /**
     * Symbols placed between the two numbers in the question text, which validateResponse later
     * passes to GameActivity.addQuestion.
     */
    String multiplication = "\u00D7";
    String addition = "+";
    String subtraction = "-";
    String division = "\u00F7";
    /**
     * Created in onCreateView and released in onDestroyView; each one plays only when
     * GameActivity.sIsMute is false.
     */
    static MediaPlayer finishPlay;
    static MediaPlayer correctPlay;
    static MediaPlayer wrongPlay;

    /**
     * Gives 3 more hints by turning hints back on and resetting the counter that requestHint
     * compares with 3.
     */
    public static void rewardHints() {
        isHintActive = true;
        hintRequests = 0;
    }

    /**
     * Acts only while the test is active. The timer is cancelled rather than held, so resumeGame
     * must build a new one from remainingTime. The test layout is dimmed to half opacity under the
     * now visible pause overlay.
     */
    public static void pauseGame(){

        if (testActive) {
            countDownTimer.cancel();
            testActive = false;
            isPaused = true;
            LinearLayout pauseLayout = rootView.findViewById(R.id.pauseLayout);
            RelativeLayout testLayout = rootView.findViewById(R.id.testLayout);
            testLayout.setAlpha(0.5f);
            pauseLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws a new question for the current level and updates the score line; it does nothing
     * unless the test is active.
     */
    public void generateQuestion() {
        if (testActive) {
            Random random = new Random();
            // nextInt(4) gives 0 to 3, so each of the four operations has an equal chance for
            // every question.
            int operation_selector = random.nextInt(4);
            if (operation_selector == 0) {
                operation = OperationChoiceFragment.MULTIPLICATION;
            } else if (operation_selector == 1) {
                operation = OperationChoiceFragment.SUBTRACTION;
            } else if (operation_selector == 2) {
                operation = OperationChoiceFragment.ADDITION;
            } else if (operation_selector == 3) {
                operation = OperationChoiceFragment.DIVISION;
            }

            switch (operation) {
                case OperationChoiceFragment.MULTIPLICATION:

                    do {
                        switch (operation_level) {
                            case LevelChoiceFragment.LOW_LEVEL:
                                // Low level factors are 2 to 21, since nextInt(20) gives 0 to 19.
                                firstNumber = random.nextInt(20) + 2;
                                secondNumber = random.nextInt(20) + 2;
                                break;

                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                // Medium factors run from 20 to 59; at hard level the first factor
                                // is 40 to 119 and the second 40 to 59.
                                firstNumber = random.nextInt(40) + 20;
                                secondNumber = random.nextInt(40) + 20;
                                break;

                            case LevelChoiceFragment.HARD_LEVEL:
                                firstNumber = random.nextInt(80) + 40;
                                secondNumber = random.nextInt(20) + 40;
                                break;
                        }
                    } while (firstNumber == 0 || secondNumber == 0);

                    // A product of two positive factors is positive, so the keyboard allows digits
                    // only.
                    answerET.setInputType(InputType.TYPE_CLASS_NUMBER);
                    questionTextView.setText(String.valueOf(firstNumber) + multiplication + secondNumber + "=?");
                    break;

                case OperationChoiceFragment.ADDITION:

                    do {
                        switch (operation_level) {
                            case LevelChoiceFragment.LOW_LEVEL:
                                // Low operands are 2 to 501, medium ones 500 to 1499 and hard ones
                                // 750 to 2249; subtraction below uses the same ranges.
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

                    answerET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    questionTextView.setText(String.valueOf(firstNumber) + addition + secondNumber + "=?");
                    break;

                case OperationChoiceFragment.SUBTRACTION:

                    do {
                        switch (operation_level) {
                            case LevelChoiceFragment.LOW_LEVEL:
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

                    // Subtraction can go below zero, as in 10-400=-390, so the keyboard allows a
                    // minus sign.
                    answerET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    questionTextView.setText(String.valueOf(firstNumber) + subtraction + secondNumber + "=?");
                    break;

                case OperationChoiceFragment.DIVISION:

                    do {
                        switch (operation_level) {
                            case LevelChoiceFragment.LOW_LEVEL:
                                // Low dividends are 2 to 301 and divisors 2 to 16. The divisor is
                                // redrawn while it exceeds the dividend, so a dividend of 5 gets a
                                // divisor from 2 to 5.
                                firstNumber = random.nextInt(300) + 2;
                                secondNumber = random.nextInt(15) + 2;
                                while (secondNumber > firstNumber) {
                                    secondNumber = random.nextInt(15) + 2;
                                }
                                break;

                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                // Medium dividends are 150 to 749 with divisors 2 to 31; hard
                                // dividends are 225 to 1124 with divisors 2 to 61.
                                firstNumber = random.nextInt(600) + 150;
                                secondNumber = random.nextInt(30) + 2;
                                while (secondNumber > firstNumber) {
                                    secondNumber = random.nextInt(30) + 2;
                                }
                                break;

                            case LevelChoiceFragment.HARD_LEVEL:
                                firstNumber = random.nextInt(900) + 225;
                                secondNumber = random.nextInt(60) + 2;
                                while (secondNumber > firstNumber) {
                                    secondNumber = random.nextInt(60) + 2;
                                }
                                break;
                        }
                    } while (firstNumber == 0 || secondNumber == 0);

                    // Quotients need not be whole, so decimal input is allowed; validateResponse
                    // rounds both the typed value and the true quotient before comparing them.
                    answerET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    questionTextView.setText(String.valueOf(firstNumber) + division + secondNumber + "=?");
                    break;
            }

            // Counted when the question is shown, not when it is answered, so a skipped question
            // still adds to the total.
            questions++;
            scoreTextView.setText(score + "/" + questions);
        }
    }


    /**
     * Checks the typed answer against the current question, records it in GameActivity and swaps
     * the input for a result line.
     */
    public void validateResponse() {

        // The keyboard is hidden first, even when the test is not active.
        InputMethodManager inputManager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(answerET.getWindowToken(), 0);

        int result = -1, userAnswer;
        if (testActive) {
            // An empty or blank entry only shows a toast; the question stays open and the counts
            // are unchanged.
            if (answerET.getText().toString().trim().isEmpty()) {
                Toast.makeText(rootView.getContext(), "Looks like you didn't entered answer", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    if (operation == OperationChoiceFragment.DIVISION) {
                        // Division answers are parsed as a float and rounded half up, so 3.4
                        // becomes 3 and 3.5 becomes 4.
                        userAnswer = Math.round(Float.parseFloat(answerET.getText().toString()));
                    } else {
                        userAnswer = Integer.parseInt(answerET.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    // A lone sign or point, or a number that is no int, is not taken as an answer.
                    Toast.makeText(rootView.getContext(), "Looks like you didn't entered answer", Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (operation) {
                    case OperationChoiceFragment.MULTIPLICATION:
                        result = firstNumber * secondNumber;
                        break;
                    case OperationChoiceFragment.ADDITION:
                        result = firstNumber + secondNumber;
                        break;
                    case OperationChoiceFragment.SUBTRACTION:
                        result = firstNumber - secondNumber;
                        break;
                    case OperationChoiceFragment.DIVISION:
                        // The true quotient is rounded the same way. For 17÷5 the quotient 3.4
                        // rounds to 3, so typing 3, 3.4 or 2.6 is accepted.
                        result = Math.round((float) firstNumber / (float) secondNumber);
                        break;
                }
                if (userAnswer == result) {
                    if (!GameActivity.sIsMute) {
                        correctPlay.start();
                    }
                    answerStatusImageView.setImageResource(R.drawable.ic_correct);
                    answerStatusTextView.setText(answerET.getText().toString() + " is correct answer!");
                    // A correct answer adds 1 to the score and 10 to the shared points total shown
                    // in the status bar.
                    score += 1;

                    // The record keeps the question text, the true result and the parsed answer,
                    // so a division answer is stored in its rounded form.
                    GameActivity.addQuestion(questionTextView.getText().toString(), String.valueOf(result), String.valueOf(userAnswer), true);
                    GameActivity.sUserPoints+=10;
                    GameActivity.sStatusTextView.setText("Points : " + GameActivity.sUserPoints);
                } else {
                    if (!GameActivity.sIsMute) {
                        wrongPlay.start();
                    }
                    answerStatusImageView.setImageResource(R.drawable.ic_incorrect);
                    answerStatusTextView.setText(answerET.getText().toString() + " is incorrect answer,\nCorrect is " + result + ".");

                    GameActivity.addQuestion(questionTextView.getText().toString(), String.valueOf(result), String.valueOf(userAnswer), false);
                }
                // Hiding the input and clearing the field means the next nextQuestion call draws a
                // new question instead of checking again.
                answerET.setVisibility(View.GONE);
                checkButton.setVisibility(View.GONE);
                answerStatusTextView.setVisibility(View.VISIBLE);
                answerStatusImageView.setVisibility(View.VISIBLE);
                answerET.setText("");
                scoreTextView.setText(score + "/" + questions);
            }
        }
    }

    /**
     * Works as a two-step button: with text in the field it checks the answer, and with an empty
     * field it moves on. Pressing it with nothing typed skips the current question, which still
     * counts in questions.
     */
    public void nextQuestion() {
        if (testActive) {
            if (answerET.getText().toString().trim().isEmpty()) {
                generateQuestion();
                answerStatusTextView.setVisibility(View.GONE);
                answerStatusImageView.setVisibility(View.GONE);
                answerET.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.VISIBLE);
            } else {
                validateResponse();
            }
        }
    }

    /**
     * Shows a hint with the true answer and a decoy in random order. This works up to three times
     * until rewardHints runs again; after that it pauses the test and shows a dialog about more
     * hints.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void requestHint() {
        String hintString = "";
        if (testActive) {
            if (isHintActive) {
                Random random = new Random();
                int random_bool = random.nextInt(2);
                // Decoys for whole-number answers are drawn from 2 to 151, without regard to the
                // question's numbers.
                int nonCorrectAns = random.nextInt(150) + 2;

                // A random_bool of 0 lists the true answer first and 1 lists the decoy first. Each
                // hint text starts with its number, such as "#2" for the second hint.
                if (random_bool == 0) {
                    if (operation == OperationChoiceFragment.MULTIPLICATION) {
                        int correctAns = firstNumber * secondNumber;
                        hintString = "#" + (hintRequests+1) + "\n" + correctAns + " or " + nonCorrectAns;
                    } else if (operation == OperationChoiceFragment.SUBTRACTION) {
                        int correctAns = firstNumber - secondNumber;
                        hintString = "#" + (hintRequests+1) + "\n" + correctAns + " or " + nonCorrectAns;

                    } else if (operation == OperationChoiceFragment.ADDITION) {
                        int correctAns = firstNumber + secondNumber;
                        hintString = "#" + (hintRequests+1) + "\n" + correctAns + " or " + nonCorrectAns;

                    } else if (operation == OperationChoiceFragment.DIVISION) {
                        int correctAns = Math.round((float) firstNumber / (float) secondNumber);
                        // The division decoy here is a value under 10 shown with two decimals,
                        // placed after the rounded true quotient.
                        String nonCorrectAnsDEC = String.format("%.2f", (float) random.nextInt(10) + random.nextFloat());
                        hintString =
                                ((float) firstNumber % (float) secondNumber == 0) ?
                                        "#" + (hintRequests+1) + "\n" + correctAns + " or " + nonCorrectAnsDEC :
                                        "#" + (hintRequests+1) + "\n" + correctAns + " or " + nonCorrectAnsDEC;
                    }
                } else {
                    if (operation == OperationChoiceFragment.MULTIPLICATION) {
                        int correctAns = firstNumber * secondNumber;
                        hintString = "#" + (hintRequests+1) + "\n" + nonCorrectAns + " or " + correctAns;

                    } else if (operation == OperationChoiceFragment.SUBTRACTION) {
                        int correctAns = firstNumber - secondNumber;
                        hintString = "#" + (hintRequests+1) + "\n" + nonCorrectAns + " or " + correctAns;

                    } else if (operation == OperationChoiceFragment.ADDITION) {
                        int correctAns = firstNumber + secondNumber;
                        hintString = "#" + (hintRequests+1) + "\n" + nonCorrectAns + " or " + correctAns;

                    } else if (operation == OperationChoiceFragment.DIVISION) {
                        int correctAns = Math.round((float) firstNumber / (float) secondNumber);
                        // In this branch the decoy is rounded to a whole number from 0 to 10.
                        int nonCorrectAnsDEC = Math.round((float) random.nextInt(10) + random.nextFloat());
                        hintString =
                                Math.ceil(((float) firstNumber / (float) secondNumber * 10) / 10) != (firstNumber / secondNumber) ?
                                        "#" + (hintRequests+1) + "\n" + nonCorrectAnsDEC + " or " + correctAns :
                                        "#" + (hintRequests+1) + "\n" + correctAns + " or " + Math.round((float) nonCorrectAnsDEC);
                    }
                }
                // The hint appears as a long toast centred on screen, built from
                // hint_toast_layout.
                Toast toast = new Toast(rootView.getContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                View toastLayout = getLayoutInflater().inflate(R.layout.hint_toast_layout, null, false);
                TextView hintText = toastLayout.findViewById(R.id.hintText);
                hintText.setText(hintString);
                toast.setView(toastLayout);
                toast.show();
                // The count rises after the hint is shown, so the third hint turns hints off and
                // the next request takes the dialog path below.
                hintRequests++;
                if (hintRequests == 3) {
                    isHintActive = false;
                }
            } else {
                View.OnClickListener dialogNoButtonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog.dismiss();
                    }
                };

                // Pausing first stops the clock while the dialog is open; the test continues only
                // through resumeGame.
                pauseGame();
                Dialog.showDialog(rootView.getContext(), "Your available 3 hints have been used, \nWould you like to watch an Ad for more hints?", "You will get 3 more hints for this game.", null, " No Ads to show at the moment, try again :(, Ok ", false, null, null);
            }
        }
    }

    /**
     * Builds the view and wires every control. When arguments are present it also resets the
     * counters and starts the test. With no arguments no timer starts and the static counts keep
     * their earlier values.
     */
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.test_layout, container, false);
        timerTextView = rootView.findViewById(R.id.timerTextView);
        questionTextView = rootView.findViewById(R.id.questionTextView);
        scoreTextView = rootView.findViewById(R.id.scoreTextView);
        answerET = rootView.findViewById(R.id.answerEditText);
        checkButton = rootView.findViewById(R.id.checkButton);
        answerStatusImageView = rootView.findViewById(R.id.answerStatusImageView);
        answerStatusTextView = rootView.findViewById(R.id.answerStatus);
        muteButton = rootView.findViewById(R.id.muteButton);
        // Each view gets new players; onDestroyView releases them.
        finishPlay = MediaPlayer.create(rootView.getContext(), R.raw.sessionfinish);
        correctPlay = MediaPlayer.create(rootView.getContext(), R.raw.correctmusic);
        wrongPlay = MediaPlayer.create(rootView.getContext(), R.raw.wrongmusic);

        final ImageView pauseButton = rootView.findViewById(R.id.pauseButton);
        final ImageView stopButton = rootView.findViewById(R.id.stopButton);
        final ImageView resumeButton = rootView.findViewById(R.id.resumeButton);
        final ImageView nextButton = rootView.findViewById(R.id.nextButton);
        final ImageView hintButton = rootView.findViewById(R.id.hintButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (testActive) {
                    nextQuestion();
                }
            }
        });

        hintButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {

                requestHint();
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseGame();
            }
        });

        resumeButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                resumeGame();
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                stopGame();
            }
        });

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteOrUnMute();
            }
        });
        // The icon reflects the mute state at creation; muteOrUnMute keeps it in step after that.
        if (GameActivity.sIsMute) {
            muteButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
        } else {
            muteButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
        }

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateResponse();
            }
        });

        answerET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter checks the answer, so one press is not counted
                // twice. Returning false passes the key event on to default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    validateResponse();
                }
                return false;
            }
        });

        if (getArguments() != null) {

            operation_level = getArguments().getInt(LevelChoiceFragment.LEVEL, 0);
            timerTime = getArguments().getInt(TimeSetterFragment.TIMER_TIME, 0);

            // The counters are static, so they must be reset here before each new test.
            score = 0;
            questions = 0;
            hintRequests = 0;
            isHintActive = true;

            answerStatusTextView.setVisibility(View.GONE);
            answerStatusImageView.setVisibility(View.GONE);
            answerET.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.VISIBLE);

            // Passing true makes startTest draw the first question.
            startTest(timerTime, true);
        }

        return rootView;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onResume() {
        super.onResume();

        // Restarts only a test that onPause stopped. A test paused from the overlay had testActive
        // false, so onPause never set wasPaused and it stays paused.
        if (wasPaused) {
            wasPaused = false;
            resumeGame();
        }
        // The activity's back button is hidden each time this fragment resumes.
        GameActivity.sBackButton.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels the timer but does not show the pause overlay; remainingTime
        // keeps the last tick's value for onResume.
        if (testActive) {
            wasPaused = true;
            countDownTimer.cancel();
            testActive = false;
        }
    }

    /**
     * Starts a countdown of timerTime milliseconds that ticks every second. A QUESTION_FLAG of
     * false keeps the current question, which resumeGame relies on.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void startTest(long timerTime, final boolean QUESTION_FLAG) {
        countDownTimer = new CountDownTimer(timerTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = (int) millisUntilFinished;

                // For example, 125000 ms shows as "2:05" (seconds are zero-padded). Under a
                // minute only the seconds show, such as "45".
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);

                if (minutes >= 1) {
                    String secondsString = (seconds < 10 ? "0" : "") + seconds;
                    String minutesString = String.valueOf(minutes);
                    timerTextView.setText(minutesString + ":" + secondsString);
                }

                else {
                    String secondsString = String.valueOf(seconds);
                    timerTextView.setText(secondsString);
                }
            }

            @Override
            public void onFinish() {
                if (!GameActivity.sIsMute) {
                    finishPlay.start();
                }
                // When time runs out the display is set to 00:00 and endTest reports the totals.
                // testActive is still true at this point, because only the pause and stop paths
                // clear it.
                timerTextView.setText("00:00");
                endTest();
                Rate.appLaunch(rootView.getContext());
            }
        }.start();
        GameActivity.showSystemUI();
        // Set after the timer starts, so the generateQuestion call below passes its active check.
        testActive = true;

        if (QUESTION_FLAG) {
            generateQuestion();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void resumeGame(){

        // Does nothing while the test is running, so a second tap cannot start a second timer.
        if (!testActive) {
            startTest(remainingTime, false);
            testActive = true;
            isPaused = false;
            LinearLayout pauseLayout = rootView.findViewById(R.id.pauseLayout);
            RelativeLayout testLayout = rootView.findViewById(R.id.testLayout);
            testLayout.setAlpha(1f);
            pauseLayout.setVisibility(View.GONE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void stopGame(){

        // Asks for confirmation only while the test runs. The test is paused first and stays
        // paused while the dialog is open.
        if (testActive) {
            final View.OnClickListener dialogYesButtonListener = new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    isPaused = false;
                    Dialog.dismiss();
                    // Yes leaves the screen through the activity's back handling.
                    getActivity().onBackPressed();
                }
            };
            pauseGame();
            Dialog.showDialog(getContext(), "Sure to cancel the game?", "If yes then tap yes.", "Yes", "No", true, dialogYesButtonListener, null);
        }
    }

    /**
     * Toggles sound only while the test runs.
     */
    public void muteOrUnMute() {
        if (testActive) {
            TextView muteText = rootView.findViewById(R.id.muteText);
            if (GameActivity.sIsMute) {
                muteButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
                GameActivity.sIsMute = false;
                muteText.setText("Mute");
                // The saved preference holds the opposite of sIsMute: true means sound is on.
                App.sPrefs.edit().putBoolean(getString(R.string.game_audio_key), true).apply();
            } else {
                muteButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
                GameActivity.sIsMute = true;
                muteText.setText("Unmute");
                App.sPrefs.edit().putBoolean(getString(R.string.game_audio_key), false).apply();
            }
        }
    }

    /**
     * The testActive check makes a second call do nothing, so the totals are reported once per
     * test. The operation passed is that of the last question shown.
     */
    public void endTest() {
        if (testActive) {
            testActive = false;
            if (!GameActivity.sIsMute) {
                finishPlay.start();
            }
            Score.scoreDisplay(rootView.getContext(), getActivity(), GameChoiceFragment.ALL_OPERATIONS_MATH_TEST_GAME,
                    operation, operation_level, score, questions, timerTime);
        }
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
