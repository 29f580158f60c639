/*
 * Single-method callback invoked with the clicked Preference, returning a boolean.
 */
package com.garbedor.incoquito;

import android.preference.Preference;

interface PreferenceClickListener {
    boolean onPreferenceClick(Preference preference);
}
