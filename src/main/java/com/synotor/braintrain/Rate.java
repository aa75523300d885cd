/*
 * Counts app launches in the app's private shared preferences and, at every twentieth counted
 * launch, asks the user to rate the app. appLaunch increments the stored counter and, when it
 * reaches LAUNCHES_UNTIL_PROMPT, resets it and calls showRateDialog with the same editor. In the
 * dialog, the rating bar and rate button open R.string.game_link through rate, remind resets the
 * counter, and ticking the checkbox stores the flag that makes appLaunch return before counting.
 * The static alertDialog, shared by these handlers, holds the last dialog shown.
 */
package com.synotor.braintrain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;

public class Rate {

    /**
     * The counter value at which the prompt appears; counting starts at 1.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 20;
    private static final String DONT_SHOW_AGAIN_KEY = "dont_show_again";
    private static final String LAUNCH_COUNT = "launch_count";
    private static AlertDialog alertDialog;

    public static void appLaunch(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean dontShowAgain = sharedPreferences.getBoolean(DONT_SHOW_AGAIN_KEY, false);
        // Once the user opts out, the counter is no longer written either.
        if (dontShowAgain) {
            return;
        }

        final SharedPreferences.Editor editor = sharedPreferences.edit();

        // A missing key reads as 0, so the first launch stores 1; the twentieth stores 20,
        // triggers the prompt and is overwritten with 0, so the next prompt comes 20 launches
        // later.
        int launchCount = sharedPreferences.getInt(LAUNCH_COUNT, 0) + 1;
        editor.putInt(LAUNCH_COUNT, launchCount);

        if (launchCount == LAUNCHES_UNTIL_PROMPT) {
            editor.putInt(LAUNCH_COUNT, 0);
            // The editor is handed over so the dialog handlers can write through it later; the
            // reset above is committed by the apply below, after the dialog has been shown.
            showRateDialog(context, editor);
        }
        editor.apply();
    }

    private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.fragment_rate_dialog, null, false);
        builder.setView(view);

        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        final CheckBox checkBox = view.findViewById(R.id.checkbox);
        final Button rateButton = view.findViewById(R.id.rateButton);
        final Button remindButton = view.findViewById(R.id.remindButton);

        // Built before the listeners are attached because each of them dismisses through this
        // static field.
        alertDialog = builder.create();

        // Any rating change, whatever the star value, leads to the same link; the rating itself is
        // not stored.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                Rate.rate(context);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rate.rate(context);
            }
        });

        remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt(LAUNCH_COUNT, 0);
                editor.apply();
                alertDialog.dismiss();
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking writes nothing; since checking dismisses the dialog, the flag cannot
                // be cleared from here.
                if (b) {
                    editor.putBoolean(DONT_SHOW_AGAIN_KEY, true);
                    editor.apply();
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    private static void rate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(context.getString(R.string.game_link)));
        context.startActivity(intent);
        // Dismissed after the viewer is started, so the dialog is gone when the user returns.
        alertDialog.dismiss();
    }
}
