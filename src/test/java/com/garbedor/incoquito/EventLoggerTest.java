/*
 * Checks what EventLogger sends to analytics and to crash reporting. It reads back the messages
 * that Robolectric's log captured under the "FirebaseAnalytics" and "FirebaseCrashlytics" tags.
 * The first test writes two settings before logging, so the activation event can echo them. The
 * second test passes null arguments to logException and expects it to return normally.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.util.*;
import java.util.stream.Collectors;

import static com.garbedor.incoquito.EventLogger.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Keeps only the message text of each captured entry for the tag, in logging order, so a whole
     * event sequence can be compared with one equals.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsReachAnalyticsWithTheirParams() {
        // commit() writes synchronously, so logActivation reads the new values. The notification
        // flag is never written, and the expected line shows it as false.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("privacy_close_delay", "5")
                .putBoolean("vibrate", true).commit();
        logEvent(ctx, "opened");
        logEventWithIid("started");
        logActivation(ctx);
        logException("here", new IllegalStateException("bad"));

        // Each exception parameter is expected as the hash code of the location string, a colon,
        // then the value. For example, the message parameter reads "<hash>:bad".
        String h = "here".hashCode() + ":";
        assertEquals(Arrays.asList("opened",
                "started iid=" + IncoquitoApplication.getInstance().getInstanceToken(),
                "activated delay=5 notification_enabled=false vibrate_enabled=true",
                "exception location=" + h + "here message=" + h + "bad type=" + h + "IllegalStateException"),
                logged("FirebaseAnalytics"));
    }

    @Test
    public void logExceptionNeverThrowsOnNullThrowableOrLocation() {
        // A null throwable sends nothing to crash reporting. A null location with a real throwable
        // sends one report and no analytics event.
        logException("here", null);
        assertTrue(logged("FirebaseCrashlytics").isEmpty());
        logException(null, new RuntimeException("boom"));
        assertEquals(1, logged("FirebaseCrashlytics").size());
        assertTrue(logged("FirebaseAnalytics").isEmpty());
    }
}
