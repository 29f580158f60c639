/*
 * A notification listener whose static helpers read the stored close delay, check notification
 * access and show or remove a self-test notification. The post and cancel helpers reach a context
 * through IncoquitoApplication's static instance, so they need the application's onCreate to have
 * run. Posting creates the self-test channel before building the notification. Post and cancel
 * share one fixed id, so cancel removes exactly what post showed.
 */
package com.garbedor.incoquito;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garbedor.paid.incoquito.R;

/**
 * The app's notification listener, declared in the manifest.
 */
public class IncoquitoService extends NotificationListenerService {

    /**
     * A repeated post with the same id replaces the shown notification rather than adding a second
     * one.
     */
    private static final int SELF_TEST_NOTIFICATION_ID = 1;

    /**
     * The privacy-close delay preference as it is stored.
     */
    static String getDelayDescription(Context context) {
        // The value is returned as the stored text, not parsed. It is "0" when the preference was
        // never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("privacy_close_delay", "0");
    }

    /**
     * Whether notification access is granted to this package.
     */
    static boolean isListenerEnabled(Context context) {
        // True only when the system's list of enabled listener packages includes this app's own
        // package name.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    static void postSelfTestNotification() {
        Context context = IncoquitoApplication.getInstance().getApplicationContext();
        NotificationChannels.createSelfTestChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "self-test")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.self_test_channel_name));
        // The notification has just a small icon and a title. The title reuses the self-test
        // channel's name string.
        getNotificationManager(context).notify(SELF_TEST_NOTIFICATION_ID, builder.build());
    }

    static void cancelSelfTestNotification() {
        Context context = IncoquitoApplication.getInstance().getApplicationContext();
        getNotificationManager(context).cancel(SELF_TEST_NOTIFICATION_ID);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
