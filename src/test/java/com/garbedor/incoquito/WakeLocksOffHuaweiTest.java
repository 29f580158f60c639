/*
 * Checks under Robolectric that WakeLocks.acquireWakeLock does nothing when Build.MANUFACTURER is
 * "samsung": no wake lock is created, no acquired timestamp reaches the default preferences, and
 * nothing is logged under the FirebaseAnalytics tag.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WakeLocksOffHuaweiTest {

    @Test
    public void otherManufacturersGetNoWakeLockTimestampOrEvent() {
        Context ctx = RuntimeEnvironment.getApplication();
        // MANUFACTURER is a static final field, so it is overwritten by reflection, and it must be
        // set before the call so that the call sees it.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        WakeLocks.acquireWakeLock();

        assertNull(ShadowPowerManager.getLatestWakeLock());
        // Flushes the cache first, so a timestamp recorded by the call, if there were one, would
        // be in the preferences checked next.
        TimestampCache.getInstance().writeTimestamps(ctx);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).contains("timestamp.wake_lock.acquired"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
    }
}
