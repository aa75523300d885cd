/*
 * Settings screen built from pref_main. onCreate loads the current values from App.sPrefs into the
 * name, audio, notification, vibration and theme preferences and attaches the same kind of change
 * listener to each. That listener writes each change back to App.sPrefs and, except for reminders,
 * copies it into a static field on App or GameActivity.
 */
package com.synotor.braintrain;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;

/**
 * A simple {@link android.preference.PreferenceFragment} subclass.
 */
public class PreferenceFragment extends android.preference.PreferenceFragment {

    EditTextPreference namePreference;
    SwitchPreference gameAudioPreference;
    SwitchPreference notificationPreference;
    SwitchPreference vibrationPreference;
    ListPreference themePreference;

    public PreferenceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_main);
        // Each cast needs the key in pref_main to be declared with the matching preference type; a
        // mismatch throws ClassCastException here.
        namePreference = (EditTextPreference) findPreference(getString(R.string.username_key));
        gameAudioPreference = (SwitchPreference) findPreference(getString(R.string.game_audio_key));
        notificationPreference = (SwitchPreference) findPreference(getString(R.string.reminder_notifications_key));
        vibrationPreference = (SwitchPreference) findPreference(getString(R.string.vibrate_key));
        themePreference = (ListPreference) findPreference(getString(R.string.theme_key));

        namePreference.setSummary(App.sPrefs.getString(getString(R.string.username_key), getString(R.string.default_name)));
        // Missing switch values default to true, so audio, reminders and vibration start switched
        // on.
        gameAudioPreference.setChecked(App.sPrefs.getBoolean(getString(R.string.game_audio_key), true));
        notificationPreference.setChecked(App.sPrefs.getBoolean(getString(R.string.reminder_notifications_key), true));
        vibrationPreference.setChecked(App.sPrefs.getBoolean(getString(R.string.vibrate_key), true));


        // The theme is stored as an index into the list's entries, not as its value string. For
        // example, a stored 1 shows the second entry as the summary.
        int selectedIndex = App.sPrefs.getInt(getString(R.string.theme_key), App.DEFAULT_THEME);
        String selectedTheme = String.valueOf(themePreference.getEntries()[selectedIndex]);

        themePreference.setSummary(selectedTheme);

        setOnPreferenceChangeListenerOnPreference(namePreference);
        setOnPreferenceChangeListenerOnPreference(gameAudioPreference);
        setOnPreferenceChangeListenerOnPreference(notificationPreference);
        setOnPreferenceChangeListenerOnPreference(vibrationPreference);
        setOnPreferenceChangeListenerOnPreference(themePreference);
    }

    /**
     * Dispatches on the preference key. Returning true accepts the change, so the preference
     * widget shows the new value.
     */
    public void setOnPreferenceChangeListenerOnPreference(Preference preference) {
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                String key = preference.getKey();
                if (key.equals(getString(R.string.theme_key))) {
                    // The list reports the chosen value string. findIndexOfValue turns it into the
                    // index form that the theme key is stored as, and sThemeChanged is set for
                    // GameActivity to read.
                    int selectedIndex = themePreference.findIndexOfValue(String.valueOf(value));
                    App.sTheme = selectedIndex;
                    App.sPrefs.edit().putInt(getString(R.string.theme_key), selectedIndex).apply();
                    themePreference.setSummary(themePreference.getEntries()[selectedIndex]);
                    GameActivity.sThemeChanged = true;
                } else if (key.equals(getString(R.string.game_audio_key))) {
                    App.sPrefs.edit().putBoolean(getString(R.string.game_audio_key), (Boolean) value).apply();
                    // The switch means audio on, so the mute flag is its inverse: switching audio
                    // off stores false and sets sIsMute to true.
                    GameActivity.sIsMute = !((Boolean) value);
                } else if (key.equals(getString(R.string.reminder_notifications_key))) {
                    // Reminder changes are only stored; no static field is updated.
                    App.sPrefs.edit().putBoolean(getString(R.string.reminder_notifications_key), (Boolean) value).apply();
                } else if (key.equals(getString(R.string.username_key))) {
                    App.sPrefs.edit().putString(getString(R.string.username_key), String.valueOf(value)).apply();
                    namePreference.setSummary((CharSequence) value);
                    GameActivity.sUsername = String.valueOf(value);
                } else if (key.equals(getString(R.string.vibrate_key))) {
                    App.sPrefs.edit().putBoolean(getString(R.string.vibrate_key), (Boolean) value).apply();
                    GameActivity.sIsVibrate = (Boolean) value;
                }

                return true;
            }
        });

    }


}
