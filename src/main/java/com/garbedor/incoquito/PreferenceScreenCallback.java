/*
 * Single-method callback interface that receives a PreferenceScreen; usable as a lambda.
 */
package com.garbedor.incoquito;

import android.preference.PreferenceScreen;

@FunctionalInterface
interface PreferenceScreenCallback {
    void onScreenReady(PreferenceScreen screen);
}
