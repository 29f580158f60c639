/*
 * Runs ReportGenerationTask in the background and checks what it leaves behind. While it works, a
 * notification appears on the self-test channel. Afterwards there is no notification, the waiting
 * dialog is dismissed, and a mail intent's text holds each report section in order. The test first
 * seeds every source the report reads: the timestamp cache, default preferences, an installed
 * package, a registered browser and a Remote Config default. The second test shows that a null
 * context, or no app to take the mail intent, still ends with the dialog closed.
 */
package com.garbedor.incoquito;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportGenerationTaskTest {

    private final Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private final NotificationManager nm = activity.getSystemService(NotificationManager.class);
    /**
     * The waiting dialog handed to each task. It is shown at construction, so the tests can see
     * the task close it.
     */
    private final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Wait").show();

    @Test
    public void reportIsMailedWithAllSectionsAfterSelfTestNotification() throws Exception {
        TimestampCache.getInstance().recordTimestamp("x");
        // The two timestamps share the value 5. The report lists them without the "timestamp."
        // prefix, after x and before my_pref, as the part list checks.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("my_pref", "v")
                .putLong("timestamp.same_a", 5L).putLong("timestamp.same_b", 5L).commit();
        PackageInfo tube = new PackageInfo();
        tube.packageName = "com.example.tube";
        tube.applicationInfo = new ApplicationInfo();
        tube.applicationInfo.packageName = tube.packageName;
        tube.applicationInfo.nonLocalizedLabel = new SpannableString("YouTube");
        shadowOf(activity.getPackageManager()).installPackage(tube);
        BrowserRegistry.registerBrowser(new SupportedBrowser(new JSONObject("{\"package-name\":\"p\",\"name\":\"n\"}")));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("rc_key", "rc_value"));

        ReportGenerationTask task = new ReportGenerationTask(activity, dialog);
        task.execute();
        // Polls up to 500 times at 5 ms each, about 2.5 seconds in all, for the self-test
        // notification to appear while the background step runs.
        for (int i = 0; i < 500 && shadowOf(nm).size() == 0; i++) {
            Thread.sleep(5);
        }
        assertEquals(1, shadowOf(nm).size());
        // get() waits for the background result. Idling the main looper then runs what the task
        // posts back, which removes the notification and closes the dialog.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(nm.getNotificationChannel("self-test"));
        assertEquals(0, shadowOf(nm).size());
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:", intent.getDataString());
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        int at = 0;
        // indexOf starts from the previous match, so each part must appear after the one before
        // it. The version line is expected to read 1.8.8.
        for (String part : new String[] {"=== App info ===\nVersion: 1.8.8", "=== Latest Events ===\nx: ",
                "\nsame_a: ", "\nsame_b: ", "\nmy_pref: v\n", "=== Package info ===",
                "\nYouTube: com.example.tube\n", "=== Browser info ===", "\nn (p)\n",
                "=== Remote config ===", "\nrc_key: rc_value\n", "=== Build info ==="}) {
            at = text.indexOf(part, at);
            assertTrue(part + " in order", at >= 0);
        }
    }

    @Test
    public void missingContextOrMailAppStillDismissesDialogQuietly() throws Exception {
        // With no context, no self-test channel is created, but the dialog is still dismissed.
        new ReportGenerationTask(null, dialog).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(nm.getNotificationChannel("self-test"));

        // checkActivities(true) makes startActivity fail when no activity resolves the intent.
        // Here it applies to the mailto intent, so this run covers the case of no mail app.
        shadowOf(activity.getApplication()).checkActivities(true);
        dialog.show();
        new ReportGenerationTask(activity, dialog).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
