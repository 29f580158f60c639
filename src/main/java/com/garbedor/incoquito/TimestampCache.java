/*
 * A single process-wide instance collects event times in memory, keyed by name. recordTimestamp
 * overwrites a key's time with now. writeTimestamps copies the whole map into one preference edit.
 * Both lock the map, so a record made on another thread cannot change it during the copy. Entries
 * are not removed after writing, so each write stores them all again.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest time of each named event in memory until writeTimestamps stores them as long
 * preferences "timestamp.<key>".
 */
class TimestampCache {

  private static final TimestampCache instance = new TimestampCache();

  private final Map<String, Long> timestamps = new HashMap<>();

  static TimestampCache getInstance() {
    return instance;
  }

  void recordTimestamp(String key) {
    synchronized (timestamps) {
      timestamps.put(key, System.currentTimeMillis());
    }
  }

  void writeTimestamps(Context context) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    synchronized (timestamps) {
      for (Map.Entry<String, Long> entry : timestamps.entrySet()) {
        editor.putLong("timestamp." + entry.getKey(), entry.getValue());
      }
    }
    // apply runs outside the lock because the editor already holds the copied values. The write
    // then finishes asynchronously without blocking recorders.
    editor.apply();
  }
}
