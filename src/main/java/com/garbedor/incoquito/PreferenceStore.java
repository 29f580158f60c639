/*
 * Caches preference values from the default SharedPreferences in fields. register attaches this
 * object as a change listener, saves a delegate and loads every value. Each later change updates
 * the matching field and is then passed to the delegate. unregister detaches the listener and
 * drops the delegate. Getters return cached values, which are only filled after register.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class PreferenceStore implements SharedPreferences.OnSharedPreferenceChangeListener {

  private SharedPreferences.OnSharedPreferenceChangeListener delegate;

  private boolean additionalIncognitoDetection;
  private boolean bruteForceBlocking;
  private boolean blockYoutubeApp;
  private boolean blockYoutubeIncognito;
  private boolean experimentalEnabled;
  private boolean blockOtherBrowsers;
  private boolean blockGoogleMapsIncognito;
  private boolean guardAndroidSettings;
  private boolean incoquitoEnabled;
  private boolean preventUninstall;
  private int mode;

  private void loadPreferences(Context context) {
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

    incoquitoEnabled = sharedPrefs.getBoolean(
        "incoquito_status", false);

    experimentalEnabled = sharedPrefs.getBoolean(
        "experimental_features_enabled", false);

    // mode is stored as a string and converted by ParseUtils.parseInt, with 0 as its second
    // argument.
    mode = ParseUtils.parseInt(sharedPrefs.getString(
        "incoquito_mode",
        null), 0);

    preventUninstall = sharedPrefs.getBoolean(
        "prevent_uninstall", false);

    guardAndroidSettings = sharedPrefs.getBoolean(
        "guard_android_settings", false);

    blockOtherBrowsers = sharedPrefs.getBoolean(
        "block_other_browsers", false);

    additionalIncognitoDetection = sharedPrefs.getBoolean(
        "additional_incognito_detection_enabled", false);

    bruteForceBlocking = sharedPrefs.getBoolean(
        "brute_force_blocking", false);

    blockYoutubeApp = sharedPrefs.getBoolean(
        "block_youtube_app", false);

    blockYoutubeIncognito = sharedPrefs.getBoolean(
        "block_youtube_incognito", false);

    sharedPrefs.getBoolean("log_youtube_app", false);

    blockGoogleMapsIncognito = sharedPrefs.getBoolean(
        "block_google_maps_incognito", false);

  }

  ///////////////////////////////////////////////////////////////////////////
  // Getter                        ////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////

  public int getMode() {
    return mode;
  }

  public boolean isAdditionalIncognitoDetectionEnabled() {
    return additionalIncognitoDetection;
  }

  public boolean isBlockOtherBrowsers() {
    return blockOtherBrowsers;
  }

  public boolean isBruteForceBlocking() {
    return bruteForceBlocking;
  }

  public boolean isExperimentalFeaturesEnabled() {
    return experimentalEnabled;
  }

  public boolean isBlockGoogleMapsIncognito() {
    return blockGoogleMapsIncognito;
  }

  public boolean isGuardAndroidSettings() {
    return guardAndroidSettings;
  }

  public boolean isIncoquitoEnabled() {
    return incoquitoEnabled;
  }

  public boolean isPreventUninstall() {
    return preventUninstall;
  }

  public boolean isBlockYoutubeApp() {
    return blockYoutubeApp;
  }

  public boolean isBlockYoutubeIncognito() {
    return blockYoutubeIncognito;
  }

  /**
   * Listening starts before the initial load, so a change made during the load is still handled.
   * SharedPreferences keeps listeners only weakly, so the caller must hold on to this object for
   * callbacks to continue.
   */
  void register(Context context, SharedPreferences.OnSharedPreferenceChangeListener delegate) {
    PreferenceManager.getDefaultSharedPreferences(context)
        .registerOnSharedPreferenceChangeListener(this);

    this.delegate = delegate;

    loadPreferences(context);
  }

  void unregister(Context context) {
    PreferenceManager.getDefaultSharedPreferences(context)
        .unregisterOnSharedPreferenceChangeListener(this);

    this.delegate = null;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    try {
      // A null key makes this String switch throw NullPointerException. The catch below logs it,
      // and the delegate is still called.
      switch (key) {
        case "incoquito_mode":
          mode = ParseUtils.parseInt(sharedPreferences.getString(key, null), 0);
          break;
        case "brute_force_blocking":
          bruteForceBlocking = sharedPreferences.getBoolean(key, false);
          break;
        case "guard_android_settings":
          guardAndroidSettings = sharedPreferences.getBoolean(key, false);
          break;
        case "block_other_browsers":
          blockOtherBrowsers = sharedPreferences.getBoolean(key, false);
          break;
        case "additional_incognito_detection_enabled":
          additionalIncognitoDetection = sharedPreferences.getBoolean(key, false);
          break;
        case "incoquito_status":
          incoquitoEnabled = sharedPreferences.getBoolean(key, false);
          break;
        case "prevent_uninstall":
          preventUninstall = sharedPreferences.getBoolean(key, false);
          break;
        case "block_youtube_app":
          blockYoutubeApp = sharedPreferences.getBoolean(key, false);
          break;
        case "experimental_features_enabled":
          experimentalEnabled = sharedPreferences.getBoolean(key, false);
          break;
        case "block_youtube_incognito":
          blockYoutubeIncognito = sharedPreferences.getBoolean(key, false);
          break;
        case "log_youtube_app":
          sharedPreferences.getBoolean(key, false);
          break;
        case "block_google_maps_incognito":
          blockGoogleMapsIncognito = sharedPreferences.getBoolean(key, false);
          break;
        default:
          // Unrelated keys are not passed on to the delegate
          return;
      }
    } catch (Throwable t) {
      // A failure while updating a field is logged, and the delegate is still notified.
      EventLogger.logException("LivePreferenceStore.onSharedPreferenceChanged()", t);
    }
    // The field is read once into a local variable, so an unregister running in between cannot
    // null it after the check.
    SharedPreferences.OnSharedPreferenceChangeListener delegate = this.delegate;
    if (delegate != null) {
      try {
        delegate.onSharedPreferenceChanged(sharedPreferences, key);
      } catch (Exception e) {
        // A failing delegate must not break this listener; its failure is only logged.
        EventLogger.logException("LivePreferenceStore.delegate", e);
      }
    }
  }
}
