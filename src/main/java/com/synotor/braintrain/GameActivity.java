/*
 * Full-screen host activity for the game screens. It applies the saved color theme, loads the
 * player's name, points, high score and sound and vibration settings from App.sPrefs into static
 * fields, and shows either GameChoiceFragment or NameFragment in the container. The static views
 * and flags are shared state that the fragments and Dialog use directly, so they are valid only
 * after onCreate has run. onBackPressed switches the system bars, requires two presses within two
 * seconds to leave the root screen, and asks for confirmation before an active test is dropped.
 */
package com.synotor.braintrain;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class GameActivity extends FragmentActivity {

    // view variables
    public static View sContentView;
    /**
     * Static so that fragments can change its icon and visibility; GameChoiceFragment gives it the
     * clear icon.
     */
    public static ImageView sBackButton;
    /**
     * Written through refreshStatus.
     */
    public static TextView sStatusTextView;

    // user game stats variables
    public static String sUsername;
    /**
     * The inverse of game_audio_key, so a missing key means sound on.
     */
    public static boolean sIsMute;
    public static boolean sIsVibrate;
    /**
     * This class assigns the points and high score only in onCreate.
     */
    public static int sUserPoints;
    public static int sHighestScore;

    // game variables
    public static ArrayList<Question> sQuestions = new ArrayList<>();

    // level bounds
    public static final int ADDITION_AND_SUBTRACTION_LOW_LEVEL_BOUND = 500;
    /**
     * Each operation has three limits that rise from low to medium to high.
     */
    public static final int ADDITION_AND_SUBTRACTION_MEDIUM_LEVEL_BOUND = 1000;
    public static final int ADDITION_AND_SUBTRACTION_HIGH_LEVEL_BOUND = 1500;

    public static final int MULTIPLICATION_LOW_LEVEL_BOUND = 20;
    public static final int MULTIPLICATION_MEDIUM_LEVEL_BOUND = 40;
    public static final int MULTIPLICATION_HIGH_LEVEL_BOUND = 80;

    public static final int DIVISION_LOW_LEVEL_BOUND = 300;
    public static final int DIVISION_MEDIUM_LEVEL_BOUND = 600;
    public static final int DIVISION_HIGH_LEVEL_BOUND = 900;

    public static final int DIVISION_SECOND_NUMBER_LOW_LEVEL_BOUND = 15;
    public static final int DIVISION_SECOND_NUMBER_MEDIUM_LEVEL_BOUND = 30;
    public static final int DIVISION_SECOND_NUMBER_HIGH_LEVEL_BOUND = 60;

    /**
     * 30 × 1000 = 30,000 ms.
     */
    public static final int AD_DELAYED_MILLIS = 30 * 1000; // 30 seconds

    /**
     * Checked and cleared in onResume, which then recreates the activity.
     */
    public static boolean sThemeChanged;

    // toggle to make sure user must press back button twice
    int backTimes = 0;

    /**
     * With IMMERSIVE_STICKY, a swipe shows the bars only briefly and they hide again on their own.
     * Throws if called before onCreate sets sContentView.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        sContentView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void showSystemUI() {
        // Replaces all the flags with the visible state, which brings the bars back and ends
        // immersive mode.
        sContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
    /**
     * Needs sStatusTextView, which onCreate assigns.
     */
    public static void refreshStatus(String status) {
        sStatusTextView.setText(status);
    }
    /**
     * Wraps one answered question in a Question object and appends it to sQuestions.
     */
    public static void addQuestion(String questionString, String answerString,
                            String userAnswerString, boolean answeredCorrectly) {
        Question questionObject = new Question();
        questionObject.setQuestion(questionString);
        questionObject.setAnswer(answerString);
        questionObject.setUserAnswer(userAnswerString);
        questionObject.setStatus(answeredCorrectly);
        sQuestions.add(questionObject);
    }


    /**
     * If App.sTheme matches none of the branches, for example 9, setTheme is never called and the
     * activity keeps its declared theme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set theme before super.onCreate
        if (App.sTheme == App.DEFAULT_THEME) {
            setTheme(R.style.DefaultFullScreenAppTheme);
        } else if (App.sTheme == App.BLUE_THEME) {
            setTheme(R.style.BlueFullScreenAppTheme);
        } else if (App.sTheme == App.PINK_THEME) {
            setTheme(R.style.PinkFullScreenAppTheme);
        } else if (App.sTheme == App.GREEN_THEME) {
            setTheme(R.style.GreenFullScreenAppTheme);
        } else if (App.sTheme == App.GREY_THEME) {
            setTheme(R.style.GreyFullScreenAppTheme);
        } else if (App.sTheme == App.BLUE_GREY_THEME) {
            setTheme(R.style.BlueGreyFullScreenAppTheme);
        } else if (App.sTheme == App.ORANGE_THEME) {
            setTheme(R.style.OrangeFullScreenAppTheme);
        } else if (App.sTheme == App.PURPLE_THEME) {
            setTheme(R.style.PurpleFullScreenAppTheme);
        } else if (App.sTheme == App.TEAL_THEME) {
            setTheme(R.style.TealFullScreenAppTheme);
        }


        // setTheme runs before this and before setContentView, so the inflated layout takes its
        // colors from the chosen style.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // since it is full screen theme
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // set up content view
        sContentView = findViewById(R.id.container);
        sStatusTextView = findViewById(R.id.statusTextView);

        // back button
        sBackButton = findViewById(R.id.backButton);

        // user game stats setup
        sUsername = App.sPrefs.getString(getString(R.string.username_key), "");
        // Points and high score default to 0 when nothing has been saved yet.
        sUserPoints = App.sPrefs.getInt(getString(R.string.user_points_key), 0);
        sHighestScore = App.sPrefs.getInt(getString(R.string.highest_score_key), 0);
        // determines whether to play sound or not, prefs return true by default so isMute = false!!
        sIsMute = !App.sPrefs.getBoolean(getString(R.string.game_audio_key), true);
        sIsVibrate = App.sPrefs.getBoolean(getString(R.string.vibrate_key), true);

        // set tap listener on back button
        sBackButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // ask for a name first if none is saved
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The empty default means no name is saved. Neither fragment is added to the back stack,
        // so onBackPressed sees a count of 0 on these root screens and uses the double-press exit.
        if (!sUsername.equals("")) {
            transaction.setCustomAnimations(android.R.anim.slide_in_left,
                    android.R.anim.fade_out);
            // commitAllowingStateLoss still commits after the state is saved, but the change may
            // be lost if the activity is restored.
            transaction.replace(R.id.container, new GameChoiceFragment())
                    .commitAllowingStateLoss();
        } else {
            transaction.setCustomAnimations(android.R.anim.slide_in_left,
                    android.R.anim.fade_out);
            transaction.replace(R.id.container, new NameFragment())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Ends this instance and starts a new one, whose onCreate reads App.sTheme again and applies
     * the new style.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onResume() {
        super.onResume();
        if (sThemeChanged) {
            sThemeChanged = false;
            finish();
            startActivity(new Intent(this, GameActivity.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * System bars stay visible during an active or paused test and on the name screen; elsewhere
     * they are hidden.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBackPressed() {
        if (SingleOperationTestFragment.testActive || SingleOperationTestFragment.isPaused
                || AllOperationTestFragment.testActive || AllOperationTestFragment.isPaused
                || NameFragment.isNameFragmentOnTop) {
            showSystemUI();
        } else {
            hideSystemUI();
        }
        final int count = getSupportFragmentManager().getBackStackEntryCount();
        // A count of 0 means a root screen such as GameChoiceFragment or NameFragment.
        if (count == 0) {
            // ask confirmation for exiting
            backTimes = backTimes + 1;
            // reset back press counter after 2 seconds
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    backTimes = 0;
                }
            }, 2000);
            // The first press sets backTimes to 1 and shows the toast. A second press within 2 s
            // makes it 2, and 2 > 1 exits. Each press posts its own reset to 0 after 2 s.
            if (backTimes > 1) {
                super.onBackPressed();
            } else {
                Toast.makeText(getApplicationContext(), "Press Again to Exit", Toast.LENGTH_SHORT).show();
            }
        } else {
            // While any game or test flag is set, the back stack is not popped. Only the two
            // testActive cases open a dialog; in every other flagged case the press changes
            // nothing.
            if (SingleOperationGameFragment.isPaused || SingleOperationGameFragment.gameActive
                    || AllOperationGameFragment.isPaused || AllOperationGameFragment.gameActive
                    || SingleOperationTestFragment.isPaused || SingleOperationTestFragment.testActive
                    || AllOperationTestFragment.isPaused || AllOperationTestFragment.testActive) {
                if (SingleOperationTestFragment.testActive) {
                    final View.OnClickListener cancelTestListener = new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onClick(View view) {
                            // The test flags are cleared before the recursive onBackPressed, so
                            // that, if no other flag is set, the recursive call pops the back
                            // stack.
                            SingleOperationTestFragment.testActive = false;
                            SingleOperationTestFragment.isPaused = false;
                            Dialog.dismiss();
                            onBackPressed();
                        }
                    };
                    // The test is paused before the dialog appears. The null negative listener
                    // means "No" only closes the dialog.
                    SingleOperationTestFragment.pauseGame();
                    Dialog.showDialog(this, "Sure to cancel the game?", "If yes then tap yes.",
                            "Yes", "No", true, cancelTestListener, null);
                } else if (AllOperationTestFragment.testActive) {
                    final View.OnClickListener cancelTestListener = new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onClick(View view) {
                            AllOperationTestFragment.testActive = false;
                            AllOperationTestFragment.isPaused = false;
                            Dialog.dismiss();
                            onBackPressed();
                        }
                    };
                    AllOperationTestFragment.pauseGame();
                    Dialog.showDialog(this, "Sure to cancel the game?", "If yes then tap yes.",
                            "Yes", "No", true, cancelTestListener, null);
                }
            } else {
                // means no fragment has reference to game; can be destroyed
                super.onBackPressed();
            }
        }
    }


    private void loadRewardedVideoAd() {
    }
    /**
     * Inflates the reward layout, starts the shake animation on its text, plays the session-finish
     * sound and shows the view as a long, centered toast.
     */
    private void animateRewardGreetings() {
        View view = getLayoutInflater().inflate(R.layout.reward_layout, null);
        TextView tv = view.findViewById(R.id.greetingText);
        Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
        tv.startAnimation(animation);
        final MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.sessionfinish);
        mp.start();
        Toast toast = new Toast(getBaseContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
}
