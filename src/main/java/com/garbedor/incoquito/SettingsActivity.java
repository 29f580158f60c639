package com.garbedor.incoquito;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.garbedor.paid.incoquito.R;

/**
 * The launcher: the app's preferences, in the app theme or the dark theme.
 */
public class SettingsActivity extends AppCompatPreferenceActivity {

    static boolean isDarkTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false);
    }

    static boolean isLightTheme(Context context) {
        return !isDarkTheme(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the delegate and the views use it.
        if (isDarkTheme(this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
