/*
 * Checks under Robolectric that WakeLocks.acquireWakeLock takes a held partial wake lock when
 * Build.MANUFACTURER is "Huawei". It also checks that the call records the wake-lock-acquired
 * timestamp once the cache is flushed. The first FirebaseAnalytics log line must carry the
 * instance token, the manufacturer, the SDK level and "LocationManagerService". Finally, the lock
 * must end by itself after ten minutes.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.os.*;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WakeLocksTest {

    @Test
    public void huaweiHoldsPartialWakeLockWithTimestampAndEvent() {
        Context ctx = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Huawei");
        WakeLocks.acquireWakeLock();

        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // mFlags is read by reflection because the lock exposes no getter for it; the cast unboxes
        // the returned Object.
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));
        TimestampCache.getInstance().writeTimestamps(ctx);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).contains("timestamp.wake_lock.acquired"));
        // The expected text is built from the live token and SDK_INT, so it holds for whatever SDK
        // level the runner uses.
        assertEquals("wake_lock_acquired details=" + IncoquitoApplication.getInstance().getInstanceToken()
                + "/Huawei/" + Build.VERSION.SDK_INT + "/LocationManagerService",
                ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);

        // Nothing releases the lock, so it must end by itself.
        ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(10).plusMillis(1));
        // Going one millisecond past ten minutes shows that the lock was taken with a timeout of
        // at most ten minutes.
        assertFalse(lock.isHeld());
    }
}
