/*
 * Holds one partial wake lock created when the class loads, and only on devices whose manufacturer
 * check in getWakeLockTag passes at API 23 or later. Elsewhere wakeLock stays null and
 * acquireWakeLock does nothing. Each acquisition times out, records a timestamp and logs an app
 * event carrying WAKE_LOCK_TAG as details. Loading the class needs IncoquitoApplication's instance
 * to exist.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import java.util.Locale;

class WakeLocks {

  private static final String WAKE_LOCK_TAG;
  private static final Bundle extras = new Bundle();

  private static PowerManager.WakeLock wakeLock;

  static {
    String wakeLockTag = getWakeLockTag();
    // Format: instance-token/manufacturer/sdk-version/wake-lock-tag
    WAKE_LOCK_TAG = String.format(
        Locale.US,
        "%s/%s/%d/%s",
        IncoquitoApplication.getInstance().getInstanceToken(),
        Build.MANUFACTURER,
        Build.VERSION.SDK_INT,
        wakeLockTag);

    // Without a tag no lock is created and extras stay empty.
    if (wakeLockTag != null) {
      try {
        wakeLock = ((PowerManager) IncoquitoApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE))
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
        extras.putString("details", WAKE_LOCK_TAG);
      } catch (Exception e) {
        EventLogger.logException("IncoquitoWakeLock.static", e);
      }
    }
  }

  static void acquireWakeLock() {
    if (wakeLock == null) {
      return;
    }
    // Nothing releases the lock, so it is held for at most ten minutes.
    wakeLock.acquire(10 * 60 * 1000L);
    TimestampCache.getInstance().recordTimestamp("wake_lock.acquired");
    EventLogger.logEventForApp("wake_lock_acquired", extras);
  }

  /**
   * Returns null on every other manufacturer or API level, which leaves wakeLock null.
   */
  private static String getWakeLockTag() {
    String tag = null;
    if ("Huawei".equals(Build.MANUFACTURER)
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      tag = "LocationManagerService";
    }
    return tag;
  }

}
