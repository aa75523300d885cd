package com.synotor.braintrain;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the project's PreferenceFragment. Leaving it applies the reminder switch.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PreferenceFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Schedules or cancels the daily reminder as the switch was left.
        App.setRepeatingNotifier(this);
    }
}
