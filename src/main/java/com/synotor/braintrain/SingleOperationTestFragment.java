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

/**
 * A simple {@link Fragment} subclass.
 */
public class SingleOperationTestFragment extends Fragment {
    /**
     * Static so that the static pauseGame can reach the views. It points at the view of the most
     * recently created fragment.
     */
    static View rootView;

    private int operation;
    private int operation_level;
    private int timerTime;


    /**
     * These flags are static and outlive a fragment instance, so onCreateView resets the counters
     * when a new test starts.
     */
    static boolean testActive = false, //Check if test is active
            wasPaused = false, //Check if test was paused
            isPaused = false, //Check if test is paused
            isHintActive; //This will define that user can got hint or not
    TextView timerTextView , //Show timer
            questionTextView, //Show calculation question
            answerStatusTextView, //Show if user's answer was correct/wrong
            scoreTextView; //Show user's score
    ImageView answerStatusImageView, //Image which will indicate if user's answer was correct/wrong
            muteButton; //Button to mute/unmute sound
    Button checkButton; //Check button to check user's answer
    EditText answerET; //User's answer
    /**
     * remainingTime is written in milliseconds on every timer tick, and resumeGame restarts the
     * timer from it.
     */
    static int remainingTime, // Store stopped time while test was in pause condition, and then resume.
            score, //User's score (correct answer)
            questions, //Total question till now
            firstNumber, //First Number for calculation
            secondNumber, //Second Number for calculation
            hintRequests; //Number of hint requested
    String multiplication = "\u00D7", //Unicode to show multiply sign
            addition = "+",
            subtraction = "-",
            division = "\u00F7"; //Unicode to show divide sign
    static MediaPlayer finishPlay, correctPlay, wrongPlay;
    /**
     * Static so that the static pauseGame can cancel it. Each startTest replaces it with a new
     * timer.
     */
    static CountDownTimer countDownTimer;

    public SingleOperationTestFragment() {
        // Required empty public constructor
    }

    /**
     * Turns hints back on and restarts the count, giving three more before the limit at
     * hintRequests == 3.
     */
    public static void rewardHints(){
        isHintActive = true;
        hintRequests = 0;

    }

    /**
     * Does nothing unless a test is running. The timer is cancelled, and remainingTime keeps the
     * value from its last tick.
     */
    public static void pauseGame(){
        if(testActive){
            countDownTimer.cancel();
            testActive = false;
            isPaused = true;
            //Display pause layout
            LinearLayout pauseLayout = rootView.findViewById(R.id.pauseLayout);
            RelativeLayout testLayout = rootView.findViewById(R.id.testLayout);
            testLayout.setAlpha(0.5f);
            pauseLayout.setVisibility(View.VISIBLE);
        }
    }

    public void generateQuestion(){
        if(testActive) {
            Random random = new Random();
            // Generate random number according to level selected
            switch (operation) {
                case OperationChoiceFragment.MULTIPLICATION:
                    //Multiplication
                    do {
                        switch (operation_level) {
                            // Easy: both factors 2..21.
                            case LevelChoiceFragment.LOW_LEVEL:
                                //Easy multiplication
                                firstNumber = random.nextInt(20) + 2;
                                secondNumber = random.nextInt(20) + 2;
                                break;
                            // Level 2: both factors 20..59.
                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                //Level 2
                                firstNumber = random.nextInt(40) + 20;
                                secondNumber = random.nextInt(40) + 20;
                                break;
                            // Level 3: first factor 40..119, second 40..59, so products reach
                            // 119×59 = 7021.
                            case LevelChoiceFragment.HARD_LEVEL:
                                //Level 3
                                firstNumber = random.nextInt(80) + 40;
                                secondNumber = random.nextInt(20) + 40;
                                break;
                        }
                    } while (firstNumber == 0 || secondNumber == 0);
                    //Set input type according to operation
                    answerET.setInputType(InputType.TYPE_CLASS_NUMBER);
                    //Question for multiplication
                    questionTextView.setText(firstNumber + multiplication + secondNumber + "=?");
                    break;
                case OperationChoiceFragment.ADDITION:
                    //Addition
                    do {
                        switch (operation_level) {
                            // Easy addition: both numbers 2..501.
                            case LevelChoiceFragment.LOW_LEVEL:
                                //Easy addition
                                firstNumber = random.nextInt(500) + 2;
                                secondNumber = random.nextInt(500) + 2;
                                break;
                            // Level 2: both numbers 500..1499.
                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                //Level 2
                                firstNumber = random.nextInt(1000) + 500;
                                secondNumber = random.nextInt(1000) + 500;
                                break;
                            // Level 3: both numbers 750..2249.
                            case LevelChoiceFragment.HARD_LEVEL:
                                //Level 3
                                firstNumber = random.nextInt(1500) + 750;
                                secondNumber = random.nextInt(1500) + 750;
                                break;
                        }
                    } while (firstNumber == 0 || secondNumber == 0);
                    // Signed input is allowed for sums and differences. A difference is negative
                    // whenever the second number is larger.
                    answerET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    //Question for addition
                    questionTextView.setText(firstNumber + addition + secondNumber + "=?");
                    break;
                case OperationChoiceFragment.SUBTRACTION:
                    //Subtraction
                    do {
                        // Same ranges as addition, so the second number can be the larger one.
                        switch (operation_level) {
                            case LevelChoiceFragment.LOW_LEVEL:
                                //Easy subtraction
                                firstNumber = random.nextInt(500) + 2;
                                secondNumber = random.nextInt(500) + 2;
                                break;
                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                //Level 2
                                firstNumber = random.nextInt(1000) + 500;
                                secondNumber = random.nextInt(1000) + 500;
                                break;
                            case LevelChoiceFragment.HARD_LEVEL:
                                //Level 3
                                firstNumber = random.nextInt(1500) + 750;
                                secondNumber = random.nextInt(1500) + 750;
                                break;
                        }
                    } while (firstNumber == 0 || secondNumber == 0);
                    answerET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    //Question for subtraction
                    questionTextView.setText(firstNumber + subtraction + secondNumber + "=?");
                    break;
                case OperationChoiceFragment.DIVISION:
                    //Division
                    do {
                        switch (operation_level) {
                            case LevelChoiceFragment.LOW_LEVEL:
                                //Easy Division
                                firstNumber = random.nextInt(300) + 2;
                                // Easy division: dividend 2..301, divisor 2..16. The divisor is
                                // redrawn until it is not larger than the dividend, so the
                                // quotient is at least 1.
                                secondNumber = random.nextInt(15) + 2;
                                while (secondNumber > firstNumber)
                                    secondNumber = random.nextInt(15) + 2;
                                break;
                            case LevelChoiceFragment.MEDIUM_LEVEL:
                                //Level 2
                                firstNumber = random.nextInt(600) + 150;
                                // Level 2: dividend 150..749, divisor 2..31. The divisor can never
                                // exceed the dividend, so the redraw loop never runs.
                                secondNumber = random.nextInt(30) + 2;
                                while (secondNumber > firstNumber)
                                    secondNumber = random.nextInt(30) + 2;
                                break;
                            case LevelChoiceFragment.HARD_LEVEL:
                                //Level 3
                                firstNumber = random.nextInt(900) + 225;
                                // Level 3: dividend 225..1124, divisor 2..61. The redraw loop
                                // never runs here either.
                                secondNumber = random.nextInt(60) + 2;
                                while (secondNumber > firstNumber)
                                    secondNumber = random.nextInt(60) + 2;
                                break;
                        }
                    } while (firstNumber == 0 || secondNumber == 0);
                    // Division answers may be decimal, so the keyboard allows a decimal point. The
                    // value is rounded in validateResponse.
                    answerET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    //Question for division
                    questionTextView.setText(firstNumber + division + secondNumber + "=?");
                    break;
            }
            // The count rises when a question is shown, not when it is answered, so the score
            // display, e.g. 3/5, includes the question currently on screen.
            questions++;
            //Set score display
            scoreTextView.setText(score + "/" + questions);
        }
    }

    public void validateResponse(){
        //To hide keyboard after user writes answer and checks it
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(answerET.getWindowToken(), 0);
        //If game is not paused
        if(testActive){
            //If user didn't wrote any answer
            if(answerET.getText().toString().trim().isEmpty()){
                Toast.makeText(rootView.getContext(), "Looks like you didn't entered answer", Toast.LENGTH_SHORT).show();
            }//If user had written answer
            else{
                int answer,
                    correctAnswer;
                // A division answer may be typed as a decimal and is rounded before comparing, so
                // "3.4" and "3" both match 17÷5, whose exact value 3.4 rounds to 3.
                try {
                    if(operation == OperationChoiceFragment.DIVISION) answer = Math.round(Float.parseFloat(answerET.getText().toString()));
                    else answer = Integer.parseInt(answerET.getText().toString());
                } catch (NumberFormatException e) {
                    // A lone sign or point, or a number that is no int, is not taken as an answer.
                    Toast.makeText(rootView.getContext(), "Looks like you didn't entered answer", Toast.LENGTH_SHORT).show();
                    return;
                }

                //Calculate result according to operation
                switch (operation){
                    case OperationChoiceFragment.MULTIPLICATION:
                        //Multiplication
                        correctAnswer = firstNumber * secondNumber;
                        break;
                    case OperationChoiceFragment.ADDITION:
                        //Addition
                        correctAnswer = firstNumber + secondNumber;
                        break;
                    case OperationChoiceFragment.SUBTRACTION:
                        //Subtraction
                        correctAnswer = firstNumber - secondNumber;
                        break;
                    case OperationChoiceFragment.DIVISION:
                        //Division
                        correctAnswer = Math.round((float) firstNumber / secondNumber);
                        break;
                    default:
                        // Any operation other than the four gets -1 as its expected answer.
                        correctAnswer = -1;
                        break;
                }
                //If correct answer
                if(answer == correctAnswer) {
                    if(!GameActivity.sIsMute)
                        correctPlay.start();
                    answerStatusImageView.setImageResource(R.drawable.ic_correct); //Show tick mark
                    answerStatusTextView.setText(answerET.getText().toString() + " is correct answer!");
                    score++;
                    // The history entry holds the question text, the correct value and the parsed
                    // answer, with true for correct. For division the parsed answer is the rounded
                    // one.
                    GameActivity.addQuestion(questionTextView.getText().toString(), String.valueOf(correctAnswer), String.valueOf(answer), true);
                    // Each correct answer adds 10 points. Wrong answers take nothing away.
                    GameActivity.sUserPoints += 10; //Add points for correct answer
                    GameActivity.sStatusTextView.setText("Points : " + GameActivity.sUserPoints);// Show user his points
                }else{
                    //If answer is wrong
                    if(!GameActivity.sIsMute)
                        wrongPlay.start();
                    answerStatusImageView.setImageResource(R.drawable.ic_incorrect); // Show cross mark
                    answerStatusTextView.setText(answerET.getText().toString() + " is incorrect answer,\nCorrect is " + correctAnswer + ".");
                    GameActivity.addQuestion(questionTextView.getText().toString(), String.valueOf(correctAnswer), String.valueOf(answer), false);
                }
                // Show user answer status and next button
                answerET.setVisibility(View.GONE);
                checkButton.setVisibility(View.GONE);
                answerStatusTextView.setVisibility(View.VISIBLE);
                answerStatusImageView.setVisibility(View.VISIBLE);
                //Clear user response in edit text field that will use for next question
                answerET.setText("");
                //Show score
                scoreTextView.setText(score + "/" + questions);
            }
        }
    }

    /**
     * Whether the answer field is empty decides what this click does. Empty loads a new question,
     * and any other text is checked as an answer. validateResponse clears the field after
     * checking, so the next click moves on. A question skipped with an empty field still stays in
     * the questions count.
     */
    public void nextQuestion(){
        //IF game is not paused
        if(testActive) {
            //Next button is clicked but user have not completed question
            if (answerET.getText().toString().trim().isEmpty()) {
                //Display new random question
                generateQuestion();
                //Hide user answer status and next button
                this.answerStatusTextView.setVisibility(View.GONE);
                this.answerStatusImageView.setVisibility(View.GONE);
                this.answerET.setVisibility(View.VISIBLE);
                this.checkButton.setVisibility(View.VISIBLE);
            } else {
                validateResponse();
            }
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void requestHint(){
        //Check if game is not paused
        if(testActive) {
            //Display hint only when they are available
            if (isHintActive) {
                String hint = "";
                Random random = new Random();
                // 0 puts the correct value first in the hint and 1 puts it second, so its position
                // gives nothing away.
                int decider = random.nextInt(2);
                if (operation != OperationChoiceFragment.DIVISION) {
                    //Hint for other than division operation
                    int wrongAnswer = random.nextInt(150) + 1;
                    // The wrong value is 1..150 and can equal the correct one, in which case both
                    // choices are right.
                    if (decider == 0) {
                        if (operation == OperationChoiceFragment.MULTIPLICATION) {
                            hint = "#"+ (hintRequests + 1) +"\n" + ((firstNumber * secondNumber) + " or " + wrongAnswer);
                        } else if (operation == OperationChoiceFragment.SUBTRACTION) {
                            hint = "#"+ (hintRequests + 1) +"\n" + ((firstNumber - secondNumber) + " or " + wrongAnswer);
                        } else if (operation == OperationChoiceFragment.ADDITION) {
                            hint = "#"+ (hintRequests + 1) +"\n" + ((firstNumber + secondNumber) + " or " + wrongAnswer);
                        }
                    } else {
                        if (operation == OperationChoiceFragment.MULTIPLICATION) {
                            hint ="#"+ (hintRequests + 1) +"\n" + (wrongAnswer + " or " + (firstNumber * secondNumber));
                        } else if (operation == OperationChoiceFragment.SUBTRACTION) {
                            hint = "#"+ (hintRequests + 1) +"\n" + (wrongAnswer + " or " + (firstNumber - secondNumber));
                        } else if (operation == OperationChoiceFragment.ADDITION) {
                            hint = "#" + (hintRequests + 1) +"\n" + (wrongAnswer + " or " + (firstNumber + secondNumber));
                        }
                    }
                } else {
                    // The wrong value nextInt(10) + nextFloat() lies in [0, 10) and rounds to
                    // 0..10, e.g. 7 + 0.6 rounds to 8.
                    if (operation == OperationChoiceFragment.DIVISION) {
                        //Hint for division operation
                        //Round to nearest number when user do calculation
                        int correctAnswer = Math.round(((float) firstNumber) / secondNumber);
                        //Generate wrong answer
                        int wrongAnswer = Math.round(random.nextInt(10) + random.nextFloat());
                        // Both branches of each ceil check build the same text, so only decider
                        // changes the hint.
                        if (decider == 0) {
                            //If round
                            if(Math.ceil(((float) firstNumber / secondNumber) * 10 / 10) != firstNumber / secondNumber)
                                hint = "#"+ (hintRequests + 1) +"\n" + correctAnswer + " or " + wrongAnswer; //Actual answer
                            else
                                hint = "#"+ (hintRequests + 1) +"\n" + correctAnswer + " or " + wrongAnswer; // Wrong(round)
                        }else
                            //If round
                            if(Math.ceil(((float) firstNumber / secondNumber) * 10 / 10) != firstNumber / secondNumber)
                                hint = "#"+ (hintRequests + 1) +"\n" +wrongAnswer + " or " + correctAnswer; // Actual answer (round)
                         else
                            hint = "#"+ (hintRequests + 1) +"\n" + Math.round(wrongAnswer) + " or " + correctAnswer; //Wrong answer
                    }
                }
                //Show toast with hint
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.hint_toast_layout, null);
                TextView hintText = layout.findViewById(R.id.hintText);
                hintText.setText(hint);
                Toast toast = new Toast(rootView.getContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
                // Three hints per game. The labels run #1 to #3, then hints stay off until
                // rewardHints or a new test resets them.
                hintRequests++;
                //After 3 hints, not usable
                if (hintRequests == 3)
                    isHintActive = false;
            } else {
                /*
                 * Display dialog when user consumes 3 hints and want more
                 */
                //This is for ads ( not currently using)
                final View.OnClickListener yesListener = new View.OnClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void onClick(View v) {
                        Dialog.dismiss();
                    }
                };
                // Pausing first keeps the timer stopped while the dialog is open. The game stays
                // paused until resume is pressed.
                pauseGame();
                //Display dialog
                String title = "Your available 3 hints have been used, \nWould you like to watch an Ad for more hints?";
                Dialog.showDialog(rootView.getContext(), title,
                        "You will get 3 more hints for this game.",
                        null,  " No Ads to show at the moment, try again :(, Ok ", false, null, null);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Fragment is created
        super.onCreate(savedInstanceState);
        //Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.test_layout, container, false);
        //Initialize views which are require to display question
        timerTextView = rootView.findViewById(R.id.timerTextView);
        questionTextView = rootView.findViewById(R.id.questionTextView);
        scoreTextView = rootView.findViewById(R.id.scoreTextView);
        answerET = rootView.findViewById(R.id.answerEditText);
        checkButton = rootView.findViewById(R.id.checkButton);
        answerStatusImageView = rootView.findViewById(R.id.answerStatusImageView);
        answerStatusTextView = rootView.findViewById(R.id.answerStatus);
        //Mute button
        muteButton = rootView.findViewById(R.id.muteButton);
        //Sounds which play on correct/wrong
        finishPlay = MediaPlayer.create(rootView.getContext(), R.raw.sessionfinish);
        correctPlay = MediaPlayer.create(rootView.getContext(), R.raw.correctmusic);
        wrongPlay = MediaPlayer.create(rootView.getContext(), R.raw.wrongmusic);
        ImageView pauseButton = rootView.findViewById(R.id.pauseButton);
        ImageView stopButton = rootView.findViewById(R.id.stopButton);
        ImageView resumeButton = rootView.findViewById(R.id.resumeButton);
        ImageView hintButton = rootView.findViewById(R.id.hintButton);
        ImageView nextButton = rootView.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextQuestion checks testActive as well, so clicks do nothing while paused.
                if(testActive)
                    nextQuestion();
            }
        });
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestHint();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseGame();
            }
        });
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeGame();
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopGame();
            }
        });

        //Mute music
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteOrUnMute();
            }
        });


        // The icon follows the shared mute flag, which can carry over from earlier games.
        if(GameActivity.sIsMute)
            muteButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
        else muteButton.setImageResource(R.drawable.ic_volume_up_white_24dp);

        //Checks answer and displays if it is correct or wrong
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateResponse();
            }
        });

        // Enter on key down checks the answer. Returning false lets the key event go on to other
        // handlers.
        answerET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    validateResponse();
                }
                return false;
            }
        });

        //If we have arguments i.e. operation number (type of operations and level)
        if(getArguments() != null){
            // The keys "operation", "level" and "timerTime" default to 0. A test starts only when
            // arguments are present, and this also resets the static score, question and hint
            // state.
            this.operation = getArguments().getInt(OperationChoiceFragment.OPERATION, 0);
            this.operation_level = getArguments().getInt(LevelChoiceFragment.LEVEL, 0);
            this.timerTime = getArguments().getInt(TimeSetterFragment.TIMER_TIME, 0);
            score = 0;
            questions = 0;
            isHintActive = true;
            hintRequests = 0;
            testActive = true;
            answerStatusTextView.setVisibility(View.GONE);
            answerStatusImageView.setVisibility(View.GONE);
            answerET.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.VISIBLE);
            startTest(this.timerTime, true);
        }
        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onResume() {
        super.onResume();
        //If it was paused before
        if(wasPaused){
            wasPaused = false;
            resumeGame();
        }
        // The activity's back button stays hidden while this fragment is showing.
        GameActivity.sBackButton.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        //Pause Test
        if(testActive) {
            // Unlike pauseGame, this shows no pause overlay. wasPaused makes onResume restart the
            // timer on its own. A test the user paused beforehand already has testActive false, so
            // it is not flagged and stays paused on return.
            wasPaused = true;
            countDownTimer.cancel();
            testActive = false;
        }
    }

    /**
     * timerTime is in milliseconds, and a tick comes every 1000 ms. initGame is true only at the
     * start. A resume passes false, so the question on screen is kept.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void startTest(int timerTime, final boolean initGame){
        /*
         *  Setting count down timer for the given time
         *  First param - Total time for timer
         *  Second param - Interval that will be called on every second
         */
        countDownTimer = new CountDownTimer(timerTime, 1000) {
            //This is called on after every interval i.e. after 1 seconds
            @Override
            public void onTick(long millisUntilFinished) {
                //Store stopped time, which can be use later if test is paused
                remainingTime = (int) millisUntilFinished;
                //Calculate second and minutes
                int seconds = (int) (millisUntilFinished / 1000) % 60 ;
                // Minutes wrap at 60 and seconds after minutes are zero-padded, e.g. 65000 ms shows
                // "1:05" and 42000 ms shows "42".
                int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
                if(minutes >=1) {
                    //Display minutes and seconds on timer
                    String minute = String.valueOf(minutes);
                    String second = (seconds < 10 ? "0" : "") + seconds;
                    timerTextView.setText( minute+ ":" + second );
                }
                else{
                    //Display just seconds on timer
                    String second = String.valueOf(seconds);
                    timerTextView.setText(second);
                }
            }

            //Called when Timer is finished
            @Override
            public void onFinish() {
                if(!GameActivity.sIsMute)
                    finishPlay.start();//Play music
                timerTextView.setText("00:00");//Reset the timer
                // endTest only acts while testActive is true, so its body runs once per test.
                endTest();
                Rate.appLaunch(rootView.getContext());
            }
        }.start();
        GameActivity.showSystemUI();
        testActive = true;
        if(initGame) generateQuestion();
    }
    //resume game
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void resumeGame(){
        //If it is paused
        if(!testActive){
            // The timer restarts from the last stored tick, so the time since that tick, under one
            // second, is not deducted.
            startTest(remainingTime, false);
            testActive = true;
            //Hide pause layout
            isPaused = false;
            LinearLayout pauseLayout = rootView.findViewById(R.id.pauseLayout);
            RelativeLayout testLayout = rootView.findViewById(R.id.testLayout);
            testLayout.setAlpha(1.0f);
            pauseLayout.setVisibility(View.GONE);
        }
    }
    //For Stopping the game
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void stopGame(){
        //If game is not paused
        if(testActive) {
            //Listener for yes positive button of dialog
            final View.OnClickListener yesListener = new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void onClick(View v) {
                    isPaused = false;
                    Dialog.dismiss(); //Close dialog
                    getActivity().onBackPressed(); //Go back
                }
            };

            // Pausing before the dialog stops the clock while the player decides. "No" has no
            // listener, so the game stays paused until resume.
            pauseGame(); // Pause Test
            //Display dialog message
            Dialog.showDialog(getContext(), "Sure to cancel the game?", "If yes then tap yes.", "Yes", "No", true, yesListener, null);
        }
    }

    //Mute or unmute music clicked
    public void muteOrUnMute(){
        //IF game is not paused
        if(testActive) {
            TextView muteText = rootView.findViewById(R.id.muteText);
            // The stored preference holds the opposite of sIsMute: true means sound on.
            if (GameActivity.sIsMute) {
                //Unmuted
                muteButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
                GameActivity.sIsMute = false;
                muteText.setText("Mute");
                //Store mute related information of user into android preference
                App.sPrefs.edit().putBoolean(getString(R.string.game_audio_key), true).apply();

            } else {
                //Muted
                muteButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
                GameActivity.sIsMute = true;
                muteText.setText("Unmute");
                //Store mute related information of user into android preference
                App.sPrefs.edit().putBoolean(getString(R.string.game_audio_key), false).apply();
            }
        }
    }

    /*
     * For ending the test
     */
    public void endTest(){
        //If test is not paused and reached normally
        if(testActive){
            testActive = false; // Stop test
            //Play music
            if(!GameActivity.sIsMute) finishPlay.start();
            // Passes the final score and question count along with the operation, level and the
            // starting timerTime.
            Score.scoreDisplay(rootView.getContext(), getActivity(), GameChoiceFragment.SINGLE_OPERATION_MATH_TEST_GAME,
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
