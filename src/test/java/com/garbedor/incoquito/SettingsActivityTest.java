/*
 * Checks that the launcher intent opens SettingsActivity and that its preference screen carries
 * the listed keys. The screen must end with a usage entry that opens ViewUsageActivity, and the
 * theme's accent color must follow the dark_theme setting.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.ListView;

import com.garbedor.paid.incoquito.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Resolves colorAccent through the activity's theme with references followed, so value.data is
     * the final color and not a resource id.
     */
    private int accentColor(Context themed) {
        TypedValue value = new TypedValue();
        themed.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        return value.data;
    }

    @Test
    public void launcherOpensSettingsWithTheKeysTheCodeReadsAndTheUsageEntry() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SettingsActivity.class.getName(), launch.getComponent().getClassName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, launch).setup().get();

        // With dark_theme unset, the accent is the app's colorAccent resource.
        assertEquals(context.getColor(R.color.colorAccent), accentColor(activity));
        assertEquals("Incoquito", activity.getTitle().toString());
        // findPreference returns null for a key that is not on the screen, so each absent key
        // fails with its own name as the message.
        for (String key : new String[] {"incoquito_status", "incoquito_mode", "privacy_close_delay", "vibrate",
                "auto_close_notification_closed", "prevent_uninstall", "guard_android_settings",
                "block_other_browsers", "additional_incognito_detection_enabled", "brute_force_blocking",
                "block_youtube_app", "block_youtube_incognito", "log_youtube_app", "block_google_maps_incognito",
                "show_access_denied_message_on_block", "experimental_features_enabled", "event_logging_enabled",
                "dark_theme"}) {
            assertNotNull(key, activity.findPreference(key));
        }

        ListView list = activity.getListView();
        // The usage entry must be the last top-level preference, at index count minus one.
        int position = activity.getPreferenceScreen().getPreferenceCount() - 1;
        assertEquals("view_usage", activity.getPreferenceScreen().getPreference(position).getKey());
        // Clicking the entry's row in the preference list must start ViewUsageActivity, which is
        // read back as the next started intent.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertEquals(ViewUsageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void darkThemeWhenChosen() {
        // Committed before the activity is built, so the setting is already in place when the
        // activity is created and its theme is checked.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("dark_theme", true).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // With dark_theme on, the accent resolves to orange600.
        assertEquals(context.getColor(R.color.orange600), accentColor(activity));
    }
}
