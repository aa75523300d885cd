/*
 * Second step of the setup flow: it takes the game code from its arguments, offers four arithmetic
 * operations, and on a tap hands the game code and the chosen operation code in a Bundle to a new
 * LevelChoiceFragment. The info icon opens GuideFragment instead. Both transitions go on the back
 * stack, so back returns here. onResume replays the slide-in animation and resets the shared back
 * button icon each time the screen shows.
 */
package com.synotor.braintrain;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 */
public class OperationChoiceFragment extends Fragment {

    /**
     * Bundle key for the chosen operation, which replaceFragment writes.
     */
    public static final String OPERATION = "operation";
    /**
     * Operation codes stored under OPERATION. LevelChoiceFragment reads them back with this same
     * key and passes them on unchanged.
     */
    public static final int ADDITION = 201;
    public static final int SUBTRACTION = 301;
    public static final int MULTIPLICATION = 101;
    public static final int DIVISION = 401;
    Button addBtn;
    Button subtractBtn;
    Button multiplyBtn;
    Button divideBtn;
    ImageView infoButton;
    TextView choiceView;
    /**
     * Stays 0 when there are no arguments, and getInt without a default also returns 0 when the
     * GAME key is absent.
     */
    int game = 0;

    public OperationChoiceFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_operation_choice, container, false);
        addBtn = rootView.findViewById(R.id.additionBtn);
        subtractBtn = rootView.findViewById(R.id.subtractBtn);
        multiplyBtn = rootView.findViewById(R.id.multiplyBtn);
        divideBtn = rootView.findViewById(R.id.divisionBtn);
        infoButton = rootView.findViewById(R.id.infoButton);
        choiceView = rootView.findViewById(R.id.choiceView);


        if (getArguments() != null)
            game = getArguments().getInt(GameChoiceFragment.GAME);

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(game, ADDITION);
            }
        });

        subtractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(game, SUBTRACTION);
            }
        });

        multiplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(game, MULTIPLICATION);
            }
        });

        divideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(game, DIVISION);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchInfo();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        animateSlideInAnimation();
        setUI();
    }

    private void setUI() {
        GameActivity.sBackButton.setImageResource(R.drawable.ic_arrow_back_white_24dp);
    }


    /**
     * Each view starts 1000 px off its layout position and moves back by 1000 px. All buttons
     * start together, and their durations grow from 200 to 500 ms, so they land in the order
     * multiply, subtract, add, divide.
     */
    private void animateSlideInAnimation() {
        choiceView.setTranslationY(-1000f);
        multiplyBtn.setTranslationX(-1000f);
        subtractBtn.setTranslationX(-1000f);
        addBtn.setTranslationX(-1000f);
        divideBtn.setTranslationX(-1000f);

        choiceView.animate().translationYBy(1000f).rotation(360).setDuration(500);
        multiplyBtn.animate().translationXBy(1000f).setDuration(200);
        subtractBtn.animate().translationXBy(1000f).setDuration(300);
        addBtn.animate().translationXBy(1000f).setDuration(400);
        divideBtn.animate().translationXBy(1000f).setDuration(500);
    }


    /**
     * Builds the arguments that LevelChoiceFragment reads in onCreateView. GAME keeps the code
     * received here and OPERATION holds the one just chosen; for example, tapping subtract sends
     * 301.
     */
    private void replaceFragment(int game, int operation) {
        Bundle bundle = new Bundle();
        bundle.putInt(GameChoiceFragment.GAME, game);
        bundle.putInt(OperationChoiceFragment.OPERATION, operation);
        LevelChoiceFragment levelChoiceFragment = new LevelChoiceFragment();
        levelChoiceFragment.setArguments(bundle);
        if (getActivity().getSupportFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.container, levelChoiceFragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Opens the guide without arguments. Because the transaction is on the back stack, back pops
     * it, onResume here runs again, and the animation replays.
     */
    private void launchInfo() {
        if (getActivity().getSupportFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.container, new GuideFragment()).addToBackStack(null).commitAllowingStateLoss();
        }
    }
}
