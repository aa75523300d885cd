/*
 * Main menu fragment. Four buttons pick a game mode, and each pushes OperationChoiceFragment
 * (single-operation modes) or LevelChoiceFragment (all-operation modes) onto the back stack with
 * the mode code under GAME. Other controls open GuideFragment, SettingsActivity or
 * ProgressBoardActivity. Every resume replays the slide-in animation, updates GameActivity's
 * shared back button and status text, and hides the system bars again, so it needs
 * GameActivity.onCreate to have set those static views first.
 */
package com.synotor.braintrain;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class GameChoiceFragment extends Fragment {

    TextView choiceView;
    Button singleOperationBtn;
    Button allOperationBtn;
    Button singleAnswerInputBtn;
    Button allAnswerInputBtn;
    ImageView infoButton;
    ImageView settingsBtn;

    /**
     * Kept when the view is torn down. It is null only on the first onCreateView, which is what
     * limits the ad setup to once per fragment instance.
     */
    View rootView;

    /**
     * Argument key under which replaceFragment stores the chosen mode code.
     */
    public static final String GAME = "game";
    /**
     * replaceFragment sends 10001 and 10003 to operation choice and every other code to level
     * choice.
     */
    public static final int SINGLE_OPERATION_GAME = 10001;
    public static final int ALL_OPERATIONS_GAME = 10002;
    public static final int SINGLE_OPERATION_MATH_TEST_GAME = 10003;
    public static final int ALL_OPERATIONS_MATH_TEST_GAME = 10004;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On return from the back stack the fragment keeps rootView, so the AdFragment is not
        // replaced again.
        if (rootView == null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.adContainer, new AdFragment()).commitAllowingStateLoss();
        }
        // A new view is inflated each time, and the fields are rebound to it below.
        rootView = inflater.inflate(R.layout.fragment_game_choice, container, false);
        singleOperationBtn = rootView.findViewById(R.id.singleOperation);
        allOperationBtn = rootView.findViewById(R.id.allOperation);
        singleAnswerInputBtn = rootView.findViewById(R.id.singleAnswerInput);
        allAnswerInputBtn = rootView.findViewById(R.id.allAnswerInput);
        infoButton = rootView.findViewById(R.id.infoButton);
        choiceView = rootView.findViewById(R.id.choiceView);
        settingsBtn = rootView.findViewById(R.id.settingsButton);

        singleOperationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(SINGLE_OPERATION_GAME);
            }
        });

        allOperationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(ALL_OPERATIONS_GAME);
            }
        });

        singleAnswerInputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(SINGLE_OPERATION_MATH_TEST_GAME);
            }
        });

        allAnswerInputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(ALL_OPERATIONS_MATH_TEST_GAME);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchInfo();
            }
        });

        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchSettings();
            }
        });

        // The leaderboard row has no field, so its listener is attached by looking up its id.
        rootView.findViewById(R.id.leaderBoardLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ProgressBoardActivity.class));
            }
        });

        return rootView;
    }

    /**
     * Also runs after returning from the back stack or from another activity, so the animation and
     * status text refresh each time. Clearing the NameFragment flag stops
     * GameActivity.onBackPressed from treating the name screen as the top screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onResume() {
        super.onResume();
        NameFragment.isNameFragmentOnTop = false;

        animateSlideInAnimation();

        setUI();

        GameActivity.hideSystemUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * first_open_key defaults to true. The first call shows a plain welcome and stores false, so
     * later calls show, for example, "Welcome Back, <name>! | Points : 40 | Highest Score : 12".
     */
    private void setUI() {
        GameActivity.sBackButton.setImageResource(R.drawable.ic_clear_white_24dp);
        GameActivity.sBackButton.setVisibility(View.VISIBLE);
        GameActivity.sStatusTextView.setVisibility(View.VISIBLE);
        if (App.sPrefs.getBoolean(getString(R.string.first_open_key), true)) {
            GameActivity.refreshStatus("Welcome " + GameActivity.sUsername + "!");
            App.sPrefs.edit().putBoolean(getString(R.string.first_open_key), false).apply();
        } else {
            GameActivity.refreshStatus("Welcome Back, " + GameActivity.sUsername + "! | Points : "
                    + GameActivity.sUserPoints + " | Highest Score : " + GameActivity.sHighestScore);
        }
        settingsBtn.setImageResource(R.drawable.ic_settings_white_24dp);
    }

    /**
     * Each view starts 1000 px off-screen, the title above and the buttons to the left, and moves
     * back by the same 1000 px to rest at 0. Durations of 200 to 500 ms bring the buttons in one
     * after another, and the title turns once as it drops. ViewPropertyAnimator starts these on
     * its own, without a start() call.
     */
    private void animateSlideInAnimation() {
        choiceView.setTranslationY(-1000f);
        singleOperationBtn.setTranslationX(-1000f);
        allOperationBtn.setTranslationX(-1000f);
        singleAnswerInputBtn.setTranslationX(-1000f);
        allAnswerInputBtn.setTranslationX(-1000f);

        choiceView.animate()
                .translationYBy(1000f)
                .rotation(360f)
                .setDuration(500);

        singleOperationBtn.animate()
                .translationXBy(1000f)
                .setDuration(200);

        allOperationBtn.animate()
                .translationXBy(1000f)
                .setDuration(300);

        singleAnswerInputBtn.animate()
                .translationXBy(1000f)
                .setDuration(400);

        allAnswerInputBtn.animate()
                .translationXBy(1000f)
                .setDuration(500);
    }

    /**
     * For example, 10003 builds an OperationChoiceFragment with GAME = 10003. addToBackStack makes
     * the back-stack count non-zero, so GameActivity's back press pops back to this menu.
     */
    private void replaceFragment(int gameType) {
        if (getActivity().getSupportFragmentManager() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            transaction.setCustomAnimations(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            Bundle args = new Bundle();
            args.putInt(GAME, gameType);
            if (gameType == SINGLE_OPERATION_GAME || gameType == SINGLE_OPERATION_MATH_TEST_GAME) {
                OperationChoiceFragment operationChoiceFragment = new OperationChoiceFragment();
                operationChoiceFragment.setArguments(args);
                transaction.replace(R.id.container, operationChoiceFragment)
                        .addToBackStack(null).commitAllowingStateLoss();
            } else {
                LevelChoiceFragment levelChoiceFragment = new LevelChoiceFragment();
                levelChoiceFragment.setArguments(args);
                transaction.replace(R.id.container, levelChoiceFragment)
                        .addToBackStack(null).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Pushed onto the back stack like the mode screens, so a back press returns here.
     */
    private void launchInfo() {
        if (getActivity().getSupportFragmentManager() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            transaction.setCustomAnimations(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            transaction.replace(R.id.container, new GuideFragment())
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Opened as a separate activity; coming back resumes this fragment, so onResume runs again.
     */
    private void launchSettings() {
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }
}
