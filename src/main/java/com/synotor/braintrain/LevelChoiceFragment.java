/*
 * Third step of the setup flow: it reads the game and operation codes from its arguments, shows
 * three level options, and on a tap passes all three codes in a new Bundle to a TimeSetterFragment
 * that replaces it. Earlier choices travel only in these Bundles, so each screen forwards what it
 * received. Each time it resumes, it replays a slide-in animation and resets the shared back
 * button icon.
 */
package com.synotor.braintrain;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 */
public class LevelChoiceFragment extends Fragment {

    /**
     * Bundle key for the chosen level, which replaceFragment writes.
     */
    public static final String LEVEL = "level";
    /**
     * Level codes written under the LEVEL key for the next screen to read.
     */
    public static final int LOW_LEVEL = 7001;
    public static final int MEDIUM_LEVEL = 7002;
    public static final int HARD_LEVEL = 7003;
    TextView levelView;
    TextView lowView;
    TextView mdmView;
    TextView highView;
    /**
     * Codes from the previous screens. They stay 0 when the fragment has no arguments or a key is
     * missing, because 0 is the default passed to getInt.
     */
    int game;
    int operation;


    public LevelChoiceFragment() {
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_level_choice, container, false);

        levelView = rootView.findViewById(R.id.levelView);
        lowView = rootView.findViewById(R.id.lowView);
        mdmView = rootView.findViewById(R.id.mdmView);
        highView = rootView.findViewById(R.id.highView);

        if (getArguments() != null) {
            game = this.getArguments().getInt(GameChoiceFragment.GAME, 0);
            operation = this.getArguments().getInt(OperationChoiceFragment.OPERATION, 0);
        }

        lowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(game, operation, LOW_LEVEL);
            }
        });

        mdmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(game, operation, MEDIUM_LEVEL);
            }
        });

        highView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(game, operation, HARD_LEVEL);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        animateSlideInAnimation();
        GameActivity.sBackButton.setImageResource(R.drawable.ic_arrow_back_white_24dp);
    }

    /**
     * Each view is first pushed 1000 px off screen, upward for the title and to the left for the
     * options, then animated back by the same 1000 px to its layout position. Because the three
     * options start together with durations of 100, 300 and 500 ms, they land one after another,
     * while the title also spins to a rotation of 360 degrees.
     */
    private void animateSlideInAnimation() {
        levelView.setTranslationY(-1000f);
        lowView.setTranslationX(-1000f);
        mdmView.setTranslationX(-1000f);
        highView.setTranslationX(-1000f);

        levelView.animate().translationYBy(1000f).rotation(360).setDuration(500);
        lowView.animate().translationXBy(1000f).setDuration(100);
        mdmView.animate().translationXBy(1000f).setDuration(300);
        highView.animate().translationXBy(1000f).setDuration(500);
    }

    /**
     * addToBackStack lets the back key pop TimeSetterFragment and bring this screen back.
     * commitAllowingStateLoss commits even after the activity has saved its state, but the change
     * may then be lost if the activity is restored.
     */
    private void replaceFragment(int game, int operation, int level) {
        Bundle bundle = new Bundle();
        bundle.putInt(GameChoiceFragment.GAME, game);
        bundle.putInt(OperationChoiceFragment.OPERATION, operation);
        bundle.putInt(LevelChoiceFragment.LEVEL, level);
        TimeSetterFragment timeSetterFragment = new TimeSetterFragment();
        timeSetterFragment.setArguments(bundle);

        if (getActivity().getSupportFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.container, timeSetterFragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

}
