/*
 * Asks for a player name, stores it in App.sPrefs and in GameActivity.sUsername, then replaces
 * itself with GameChoiceFragment. The submit button and the Enter key both go through
 * validateInput, while the skip button stores the default name string instead. In both cases the
 * keyboard is hidden first and GameActivity is asked to hide the system bars.
 */
package com.synotor.braintrain;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

/**
 * A simple {@link Fragment} subclass.
 */

public class NameFragment extends Fragment {

    public static boolean isNameFragmentOnTop = true;
    EditText nameET;
    View rootView;
    Button submitButton;


    public NameFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_name, container, false);
        nameET = rootView.findViewById(R.id.nameET);
        submitButton = rootView.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });

        nameET.setOnKeyListener(new View.OnKeyListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down half of Enter, so one press validates once, not twice.
                // Returning false leaves the event for the EditText's own handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    validateInput();
                }
                return false;
            }
        });

        View skipButton = rootView.findViewById(R.id.skipBtn);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {


                InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameET.getWindowToken(), 0);
                GameActivity.hideSystemUI();

                // Skip writes the default name under the same key a typed name uses, so later
                // reads of that key get the default name string.
                String username = getString(R.string.default_name);
                App.sPrefs.edit().putString(getString(R.string.username_key), username).apply();
                GameActivity.sUsername = username;
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                // No addToBackStack here, unlike the later setup steps, so pressing back on
                // GameChoiceFragment does not return to this screen.
                fragmentTransaction.replace(R.id.container, new GameChoiceFragment()).commitAllowingStateLoss();
            }
        });
        return rootView;
    }

    /**
     * Empty or whitespace-only input is rejected without a message: the keyboard is still hidden
     * but this fragment stays. An accepted name is stored untrimmed, so "  Sam " is saved with its
     * spaces.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void validateInput() {

        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameET.getWindowToken(), 0);
        GameActivity.hideSystemUI();
        String username = nameET.getText().toString();
        if (!username.trim().isEmpty()) {
            App.sPrefs.edit().putString(getString(R.string.username_key), username).apply();
            GameActivity.sUsername = username;
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.container, new GameChoiceFragment()).commitAllowingStateLoss();
        }
        GameActivity.hideSystemUI();
    }
}
