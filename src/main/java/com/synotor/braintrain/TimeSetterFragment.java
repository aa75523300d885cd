/*
 * Lets the player set a time limit in minutes and seconds, checks it, and opens the game screen
 * with it. The game, operation and level come in through the fragment arguments when the view is
 * built. Each time the fragment resumes, the shake animation plays and the inputs reset. Pressing
 * Enter in either field, or tapping the start button, runs checkInputAndValidate. It turns both
 * fields into one millisecond total and, if the total is valid, hands it to startGame. startGame
 * builds the matching game fragment with all four values and swaps it in.
 */
package com.synotor.braintrain;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class TimeSetterFragment extends Fragment {
    /**
     * Bundle key for the total time limit in milliseconds, e.g. 2 minutes and 30 seconds is stored
     * as 150000.
     */
    public static final String TIMER_TIME = "timerTime";
    View rootView;
    EditText secondsText;
    EditText minutesText;
    ImageView startButton;

    /**
     * Holds milliseconds after parsing, not the typed count, e.g. typing 3 minutes stores 180000.
     */
    int minutes;
    int seconds;

    // variables to store current game fragment details
    int game = 0;
    int operation = 0;
    int game_level = 0;

    public TimeSetterFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstance) {
        super.onCreate(savedInstance);
        rootView = inflater.inflate(R.layout.fragment_time_setter, container, false);

        // initializing views variables
        secondsText = rootView.findViewById(R.id.secondsText);
        minutesText = rootView.findViewById(R.id.minutesText);
        startButton = rootView.findViewById(R.id.goButton);

        // auto-focus to next editText on text edit
        secondsText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Once two seconds digits are typed, focus moves to the minutes field, so a full
                // two-digit entry in one field leads on to the other.
                if (secondsText.getText().length() == 2) {
                    minutesText.requestFocus();
                }
            }
        });
        minutesText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirror of the seconds watcher: two minutes digits send focus back to the seconds
                // field.
                if(minutesText.getText().length() == 2) {
                    secondsText.requestFocus();
                }
            }
        });

        // validating the input when the enter key has been pressed
        secondsText.setOnKeyListener(new View.OnKeyListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down half of Enter is handled, so one press validates once rather
                // than on both down and up.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (i == KeyEvent.KEYCODE_ENTER)) {
                    GameActivity.hideSystemUI();
                    checkInputAndValidate();
                    // Returning true consumes the Enter press; any other key returns false and is
                    // handled by the EditText as usual.
                    return true;
                }
                return false;
            }
        });
        minutesText.setOnKeyListener(new View.OnKeyListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (i == KeyEvent.KEYCODE_ENTER)) {
                    GameActivity.hideSystemUI();
                    checkInputAndValidate();
                    return true;
                }
                return false;
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                checkInputAndValidate();
            }
        });

        // checking if data has been passed with this fragment arguments
        if(getArguments() != null) {
            // A key missing from the arguments falls back to 0 for that value.
            game = getArguments().getInt(GameChoiceFragment.GAME, 0);
            operation = getArguments().getInt(OperationChoiceFragment.OPERATION, 0);
            game_level = getArguments().getInt(LevelChoiceFragment.LEVEL, 0);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs when the player comes back from the game through the back stack, so
        // the animation and the reset below run on every return.
        animateInputLayout(getView());

        // intializing views value
        GameActivity.sBackButton.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        GameActivity.sBackButton.setVisibility(View.VISIBLE);
        // Prefills 2 minutes with empty seconds, so pressing start right away gives 120000 ms.
        minutesText.setText("2");
        secondsText.setText("");
    }

    /**
     * Plays the shake animation on the instruction text of the given view.
     */
    private void animateInputLayout(View view) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        TextView instruction = view.findViewById(R.id.setTimeTextView);
        instruction.startAnimation(animation);
    }

    /**
     * Method to validate the time feeded by user
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void checkInputAndValidate() {
        final Context context = rootView.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before any outcome, so the toasts and the next screen are not covered
        // by it.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // Picks one of four cases: both fields empty, only minutes filled, only seconds filled, or
        // both filled. Both empty shows a warning and starts nothing.
        if (minutesText.getText().toString().isEmpty() && secondsText.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.enter_warning),
                    Toast.LENGTH_LONG).show();
            secondsText.requestFocus();
        }
        else if (secondsText.getText().toString().isEmpty()) {
            // Minutes only: the value becomes milliseconds and is capped at 600000 (10 minutes).
            // For example 10 gives 600000 and is accepted, while 11 gives 660000 and is rejected
            // with the minutes field cleared.
            minutes = Integer.parseInt(minutesText.getText().toString()) * 1000 * 60;
            if (minutes > 600000) {
                minutesText.setText("");
                Toast.makeText(getActivity(), getString(R.string.exceed_warning),
                        Toast.LENGTH_SHORT).show();
                secondsText.requestFocus();
            }
            else if (minutes == 0){
                minutesText.setText("");
                Toast.makeText(getActivity(), getString(R.string.enter_warning),
                        Toast.LENGTH_LONG).show();
                secondsText.requestFocus();
            }
            else {
                // The empty seconds field is filled with the zero string and parsed again, so both
                // fields show a value when the game starts.
                secondsText.setText(getString(R.string.zero));
                // @seconds is 0 in this case
                seconds = Integer.parseInt(secondsText.getText().toString()) * 1000;
                startGame(minutes + seconds);
            }
        }
        else if (minutesText.getText().toString().isEmpty()){
            // Seconds only: zero is the only value rejected in this branch, so for example 45
            // starts the game with 45000 ms.
            seconds = Integer.parseInt(secondsText.getText().toString()) * 1000;
            if (seconds == 0) {
                secondsText.setText("");
                Toast.makeText(getActivity(), getString(R.string.enter_warning),
                        Toast.LENGTH_LONG).show();
                secondsText.requestFocus();
            }
            else {
                // Fills the empty minutes field with zero for display; minutes then parses to 0
                // ms.
                minutesText.setText(getString(R.string.zero));
                // @minutes is 0 in this case
                minutes = Integer.parseInt(minutesText.getText().toString()) * 1000 * 60;
                int total_time = minutes + seconds;
                if (total_time == 0) {
                    secondsText.setText("");
                    minutesText.setText("");
                    Toast.makeText(getActivity(), getString(R.string.enter_warning),
                            Toast.LENGTH_LONG).show();
                    secondsText.requestFocus();
                } else {
                    startGame(total_time);
                }
            }
        }
        else {
            // Both fields filled: the two parts are added, e.g. 2 and 30 give 120000 + 30000 =
            // 150000 ms.
            minutes = Integer.parseInt(minutesText.getText().toString()) * 1000 * 60;
            seconds = Integer.parseInt(secondsText.getText().toString()) * 1000;
            int total_time = minutes + seconds;
            // A total of zero, e.g. 0 and 0, clears both fields before the warning.
            if (total_time == 0) {
                minutesText.setText("");
                secondsText.setText("");
                Toast.makeText(getActivity(), getString(R.string.enter_warning),
                        Toast.LENGTH_LONG).show();
                secondsText.requestFocus();
            }
            else if (total_time > 600000) {
                Toast.makeText(getActivity(), getString(R.string.exceed_warning),
                        Toast.LENGTH_SHORT).show();
                secondsText.requestFocus();
            }
            else {
                startGame(total_time);
            }
        }
    }

    /**
     * Method to switch on respective game based on game value
     * @param total_time current game timer
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void startGame(int total_time) {
        // Builds the game fragment chosen by game, passes it the collected values, and swaps it in
        // with a slide animation.
        GameActivity.hideSystemUI();
        // begin fragment transaction to replace current fragment to new instance
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Slide animations for entering and leaving; they must be set before replace so they apply
        // to it.
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        Fragment fragment;

        // storing respective parameters in another arguments
        Bundle game_args = new Bundle();
        game_args.putInt(GameChoiceFragment.GAME, game);
        game_args.putInt(OperationChoiceFragment.OPERATION, operation);
        game_args.putInt(LevelChoiceFragment.LEVEL, game_level);
        game_args.putInt(TIMER_TIME, total_time);

        // Only the four game constants lead to a screen. Any other value commits no transaction,
        // though the question list below is still cleared.
        if (game == GameChoiceFragment.SINGLE_OPERATION_GAME) {
            fragment = new SingleOperationGameFragment();

            // attaching arguments to the fragment
            fragment.setArguments(game_args);

            // addToBackStack lets Back return here, where onResume resets the inputs.
            // commitAllowingStateLoss lets the commit go ahead even after the activity has saved
            // its state, but then the change may not be restored later.
            if (getActivity().getSupportFragmentManager() != null)
                transaction.replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
        else if (game == GameChoiceFragment.ALL_OPERATIONS_GAME) {
            fragment = new AllOperationGameFragment();

            // attaching arguments to the fragment
            fragment.setArguments(game_args);

            if (getActivity().getSupportFragmentManager() != null)
                transaction.replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
        else if (game == GameChoiceFragment.SINGLE_OPERATION_MATH_TEST_GAME) {
            fragment = new SingleOperationTestFragment();

            // attaching arguments to the fragment
            fragment.setArguments(game_args);

            if (getActivity().getSupportFragmentManager() != null)
                transaction.replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
        else if (game == GameChoiceFragment.ALL_OPERATIONS_MATH_TEST_GAME) {
            fragment = new AllOperationTestFragment();

            // attaching arguments to the fragment
            fragment.setArguments(game_args);

            if (getActivity().getSupportFragmentManager() != null)
                transaction.replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
        }

        // clearing sQuestion's list because new
        // game has been started
        GameActivity.sQuestions.clear();
    }
}
