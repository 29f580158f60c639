/*
 * Tests PreferenceStore, which after register() loads the watched settings from the default shared
 * preferences and keeps them current as they change. It also forwards changes to watched keys to
 * the delegate listener, until unregister() stops that. The file also covers the static
 * FeatureGate guards. Each guard is true only when the status flag, experimental features and the
 * guard's own key are all on. The told list collects the keys forwarded to the delegate.
 */
package com.garbedor.incoquito;

import android.content.*;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static com.garbedor.incoquito.FeatureGate.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    private final List<String> told = new ArrayList<>();
    private final PreferenceStore store = new PreferenceStore();

    @Test
    public void storeLoadsAndFollowsWatchedPreferencesAndTellsDelegate() {
        // Written before register, so the value has to be loaded at registration and not only
        // learned from a later change.
        prefs.edit().putBoolean("incoquito_status", true).commit();
        store.register(ctx, (p, key) -> told.add(key));
        assertTrue(store.isIncoquitoEnabled());

        prefs.edit().putBoolean("block_other_browsers", true).commit();
        prefs.edit().putString("incoquito_mode", "1").commit();
        assertTrue(store.isBlockOtherBrowsers());
        assertEquals(1, store.getMode());
        // Both changed keys are watched, so both reached the delegate in commit order.
        assertEquals(Arrays.asList("block_other_browsers", "incoquito_mode"), told);
    }

    @Test
    public void unwatchedKeysAndChangesAfterUnregisterReachNoDelegate() {
        store.register(ctx, (p, key) -> told.add(key));
        // An unrelated key is not forwarded. A non-numeric mode is forwarded but reads back as 0.
        prefs.edit().putBoolean("unrelated_key", true).commit();
        prefs.edit().putString("incoquito_mode", "not-a-number").commit();
        assertEquals(0, store.getMode());

        store.unregister(ctx);
        prefs.edit().putBoolean("block_youtube_app", true).commit();
        // After unregister the store no longer follows changes, so this flag stays false.
        assertFalse(store.isBlockYoutubeApp());
        // Calling the listener directly, as a late callback would, must not reach the delegate
        // either, so told still holds only the mode key.
        store.onSharedPreferenceChanged(prefs, "incoquito_status"); // a change already in flight
        assertEquals(Arrays.asList("incoquito_mode"), told);
    }

    @Test
    public void guardsNeedStatusExperimentalAndTheirOwnKey() {
        for (String key : new String[] {"show_access_denied_message_on_block", "log_youtube_app"}) {
            boolean incognito = key.startsWith("show");
            // missing selects which flag is switched off: 0 for none, 1 for the status flag and 2
            // for experimental features. For example, missing 1 with key log_youtube_app leaves
            // the settings guard off.
            for (int missing = 0; missing < 3; missing++) {
                prefs.edit().clear().putBoolean("incoquito_status", missing != 1)
                        .putBoolean("experimental_features_enabled", missing != 2).putBoolean(key, true).commit();
                // The show key drives only the incognito guard and the log key drives only the
                // settings guard. Each guard is active only when nothing is missing.
                assertEquals(key + missing, missing == 0 && incognito, isIncognitoGuardActive(ctx));
                assertEquals(key + missing, missing == 0 && !incognito, isSettingsGuardActive(ctx));
            }
        }
    }
}
