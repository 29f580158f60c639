/*
 * Callback for settings changes that receives a PreferenceClickListener.
 */
package com.garbedor.incoquito;

interface SettingsListener {

  void onSettingsChanged(final PreferenceClickListener settingsChangeCallback);
}
