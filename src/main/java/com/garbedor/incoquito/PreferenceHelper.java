/*
 * Static accessors for the app's flags in the default shared preferences, plus a tri-state read
 * and a text dump of everything stored. Every boolean reader returns false when its key was never
 * written. Nothing is cached here, so each call sees the latest stored value.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * Static reads of the default preferences, one read per call.
 */
class PreferenceHelper {

  private static SharedPreferences getPreferences(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  static boolean isIncoquitoActive(Context context) {
    return getPreferences(context).getBoolean("incoquito_status", false);
  }

  static boolean isExperimentalFeaturesEnabled(Context context) {
    return getPreferences(context).getBoolean("experimental_features_enabled", false);
  }

  static boolean isLogYoutubeApp(Context context) {
    return getPreferences(context).getBoolean("log_youtube_app", false);
  }

  static boolean isShowAccessDeniedMessageOnBlock(Context context) {
    return getPreferences(context).getBoolean("show_access_denied_message_on_block", false);
  }

  static boolean isEventLoggingEnabled(Context context) {
    return getPreferences(context).getBoolean("event_logging_enabled", false);
  }

  static boolean shouldVibrate(Context context) {
    return getPreferences(context).getBoolean("vibrate", false);
  }

  /**
   * Null when the preference was never stored.
   */
  static Boolean getAutoCloseNotificationClosed(Context context) {
    // getBoolean alone cannot tell a stored false from a missing key, so contains is checked
    // first. Callers get null, FALSE or TRUE, and must check for null before unboxing.
    SharedPreferences preferences = getPreferences(context);
    if (!preferences.contains("auto_close_notification_closed")) {
      return null;
    }
    return preferences.getBoolean("auto_close_notification_closed", false);
  }

  /**
   * One "key: value" line for each stored preference, sorted by key.
   */
  static void dumpPreferences(Context context, StringBuilder output) {
    // Copying into a TreeMap orders the lines by key in string order, with uppercase before
    // lowercase. Values print through toString, so a stored string set shows as "[x, y]". Lines
    // are appended to whatever output already holds.
    for (Map.Entry<String, ?> entry : new TreeMap<>(getPreferences(context).getAll()).entrySet()) {
      output.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
    }
  }
}
