/*
 * Builds a plain-text diagnostic report off the main thread and hands it to an email app as the
 * message body. doInBackground posts a self-test notification, waits one second, builds the
 * report, and then cancels the notification. The report joins fixed sections in order: app info,
 * latest recorded event times, preferences, package info, browser info, remote config and device
 * build properties. onPostExecute dismisses the progress dialog, logs an analytics event, starts a
 * mailto intent and clears both weak references. The context and the dialog are held weakly; if
 * the context is gone, the report is empty and no email is started.
 */
package com.garbedor.incoquito;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * AsyncTask for generating a report about the app's current state.
 */
class ReportGenerationTask extends AsyncTask<Void, Void, StringBuilder> {

    /**
     * Captured when the task is built and used as "now" for the System Time line and for every
     * relative duration, so all ages in one report refer to the same instant.
     */
    private final long startTime = System.currentTimeMillis();

    private final WeakReference<AlertDialog> dialogRef;
    private final WeakReference<Context>     contextRef;

    ReportGenerationTask(Context context, AlertDialog dialog) {
        contextRef = new WeakReference<>(context);
        dialogRef = new WeakReference<>(dialog);
    }

    /**
     * Builds the requested report that will be sent to the developer.
     *
     * @param context The context to read the app state from.
     *
     * @return The generated report.
     */
    private StringBuilder buildReport(Context context) {
        StringBuilder stringBuilder = new StringBuilder();

        // The blank lines leave room at the top of the email for the user to describe the problem.
        stringBuilder.append("Please provide a description of your issue here:\n\n\n\n\n");

        stringBuilder.append("=== App info ===\n");

        stringBuilder.append("Version: ").append("1.8.8")
                .append("/").append(210010808)
                .append("\n");

        // The instance token and the InstanceID are written on one line, separated by "/".
        stringBuilder.append("ID: ").append(IncoquitoApplication.getInstance().getInstanceToken())
                .append("/").append(InstanceID.getInstance(context).getId())
                .append("\n");

        stringBuilder.append("Locale: ").append(Locale.getDefault()).append("\n");

        stringBuilder.append("Accessibility service: ").append(IncoquitoAccessibilityService.isServiceEnabled(context) ? "enabled" : "disabled")
                .append("\n");

        stringBuilder.append("Notification access: ").append(IncoquitoService.isListenerEnabled(context) ? "enabled" : "disabled")
                .append("\n");

        stringBuilder.append("System Time: ").append(startTime)
                .append("\n");

        stringBuilder.append("\n");

        appendLatestEvents(context, stringBuilder);

        stringBuilder.append("\n");

        appendPreferences(context, stringBuilder);

        stringBuilder.append("\n\n");

        // Unlike the other sections, this one reads the context from contextRef itself and is left
        // out, header included, if the context has been collected.
        appendPackageInfo(stringBuilder);

        stringBuilder.append("\n\n");

        appendBrowserInfo(context, stringBuilder);

        stringBuilder.append("\n\n");

        appendRemoteConfig(stringBuilder);

        stringBuilder.append("\n\n");

        appendBuildInfo(stringBuilder);

        return stringBuilder;
    }

    /**
     * The Installed list holds only supported packages the PackageManager can find, with their
     * versionName; NameNotFoundException marks a package that is not installed, which is skipped.
     * The Supported list holds every registered browser, in the registry's map order.
     */
    private void appendBrowserInfo(Context context, StringBuilder output) {
        output.append("=== Browser info ===\n");

        output.append("\nInstalled:\n");
        PackageManager pm = context.getPackageManager();
        for (String packageName : BrowserRegistry.getSupportedPackages()) {
            PackageInfo pi;
            try {
                pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                output
                        .append(String.format(Locale.US, "%s (%s)", packageName, pi.versionName))
                        .append("\n");
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed
            }
        }

        output.append("\nSupported:\n");
        for (SupportedBrowser browser : BrowserRegistry.getBrowsers()) {
            output.append(browser.getDisplayName())
                    .append(" (").append(browser.getPackageName()).append(")")
                    .append("\n");
        }
    }

    private void appendBuildInfo(StringBuilder output) {
        output.append("=== Build info ===\n");
        output.append("Build.BOARD: ").append(Build.BOARD).append("\n");
        output.append("Build.BOOTLOADER: ").append(Build.BOOTLOADER).append("\n");
        output.append("Build.BRAND: ").append(Build.BRAND).append("\n");
        output.append("Build.DEVICE: ").append(Build.DEVICE).append("\n");
        output.append("Build.DISPLAY: ").append(Build.DISPLAY).append("\n");
        output.append("Build.FINGERPRINT: ").append(Build.FINGERPRINT).append("\n");
        output.append("Build.HARDWARE: ").append(Build.HARDWARE).append("\n");
        output.append("Build.HOST: ").append(Build.HOST).append("\n");
        output.append("Build.ID: ").append(Build.ID).append("\n");
        output.append("Build.MANUFACTURER: ").append(Build.MANUFACTURER).append("\n");
        output.append("Build.MODEL: ").append(Build.MODEL).append("\n");
        output.append("Build.PRODUCT: ").append(Build.PRODUCT).append("\n");
        // getRadioVersion can return null, which StringBuilder appends as the text "null".
        output.append("Build.RADIO: ").append(Build.getRadioVersion()).append("\n");
        // Availability is 21+
        if (Build.VERSION.SDK_INT >= 21) {
            output.append("Build.SUPPORTED_32_BIT_ABIS: ").append(TextUtils.join(", ", Build.SUPPORTED_32_BIT_ABIS)).append("\n");
            output.append("Build.SUPPORTED_64_BIT_ABIS: ").append(TextUtils.join(", ", Build.SUPPORTED_64_BIT_ABIS)).append("\n");
            output.append("Build.SUPPORTED_ABIS: ").append(TextUtils.join(", ", Build.SUPPORTED_ABIS)).append("\n");
        }
        output.append("Build.TAGS: ").append(Build.TAGS).append("\n");
        output.append("Build.TIME: ").append(Build.TIME).append("\n");
        output.append("Build.USER: ").append(Build.USER).append("\n");
        output.append("Build.TIME: ").append(Build.TIME).append("\n");
        // Availability is 23+
        if (Build.VERSION.SDK_INT >= 23) {
            output.append("Build.VERSION.BASE_OS: ").append(Build.VERSION.BASE_OS).append("\n");
        }
        output.append("Build.VERSION.CODENAME: ").append(Build.VERSION.CODENAME).append("\n");
        output.append("Build.VERSION.INCREMENTAL: ").append(Build.VERSION.INCREMENTAL).append("\n");
        // Availability is 23+
        if (Build.VERSION.SDK_INT >= 23) {
            output.append("Build.VERSION.PREVIEW_SDK_INT: ").append(Build.VERSION.PREVIEW_SDK_INT).append("\n");
        }
        output.append("Build.VERSION.RELEASE: ").append(Build.VERSION.RELEASE).append("\n");
        output.append("Build.VERSION.SDK_INT: ").append(Build.VERSION.SDK_INT).append("\n");
        // Availability is 23+
        if (Build.VERSION.SDK_INT >= 23) {
            output.append("Build.VERSION.SECURITY_PATCH: ").append(Build.VERSION.SECURITY_PATCH).append("\n");
        }
    }

    private void appendPackageInfo(StringBuilder output) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        output.append("=== Package info ===\n");

        PackageManager pm = context.getPackageManager();

        String installer;
        try {
            // Any exception gives "Unknown", but a null result is appended as "null".
            installer = pm.getInstallerPackageName(context.getPackageName());
        } catch (Exception ignore) {
            installer = "Unknown";
        }
        output.append("Installer: ").append(installer).append("\n");

        // All installed packages are scanned, but a line is written only for one exact package
        // name and four exact application labels. Labels come from the device's current language,
        // so a translated label does not match.
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (PackageInfo info : packs) {
            try {
                // This package is reported by its name alone, with no label lookup.
                if ("com.samsung.android.lool".equals(info.packageName)) {
                    output.append("Samsung package: ").append(info.packageName).append("\n");
                } else {
                    String appName = pm.getApplicationLabel(
                            pm.getApplicationInfo(info.packageName, 0)).toString();

                    // Packages with an empty label are skipped; continue moves on to the next
                    // package.
                    if (TextUtils.isEmpty(appName)) {
                        continue;
                    }

                    switch (appName) {
                        case "Google Play Store":
                            output.append("Google Play Store: ").append(info.packageName).append("\n");
                            break;
                        case "Package installer":
                            output.append("Package installer: ").append(info.packageName).append("\n");
                            break;
                        case "Settings":
                            output.append("Settings: ").append(info.packageName).append("\n");
                            break;
                        case "YouTube":
                            output.append("YouTube: ").append(info.packageName).append("\n");
                            break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed
            }
        }
    }

    private void appendPreferences(Context context, StringBuilder output) {
        output.append("=== Incoquito Preferences ===\n");
        PreferenceHelper.dumpPreferences(context, output);
    }

    private void appendRemoteConfig(StringBuilder output) {
        output.append("=== Remote config ===\n");
        // The fetch time is shown as a duration relative to startTime, followed by the raw epoch
        // milliseconds in brackets.
        output.append("Fetch time: ").append(
                String.format(
                        Locale.US,
                        "%s (%d)",
                        TimeFormatter.formatDuration(FirebaseRemoteConfig.getInstance().getInfo().getFetchTimeMillis(), startTime),
                        FirebaseRemoteConfig.getInstance().getInfo().getFetchTimeMillis()))
                .append("\n");
        output.append("Fetch status: ").append(FirebaseRemoteConfig.getInstance().getInfo().getLastFetchStatus())
                .append("\n");

        output.append("\n");

        RemoteConfigManager.dumpConfig(output);
    }

    private void appendLatestEvents(Context context, StringBuilder output) {
        TimestampCache timestampCache = TimestampCache.getInstance();
        // This runs before getAll, so anything it writes to the default preferences is in the
        // snapshot read below.
        timestampCache.writeTimestamps(context);

        output.append("=== Latest Events ===\n");
        Map<String, ?> prefs = PreferenceManager.getDefaultSharedPreferences(context).getAll();

        // Orders keys by their stored timestamp, newest first, because the second key's value is
        // compared to the first's; equal timestamps are ordered by key, so neither is dropped. The
        // comparator casts values from prefs, so only keys with Long values may be inserted.
        TreeMap<String, Long> sortedMap = new TreeMap<>((s, t1) -> {
            Long originalAge = (Long) prefs.get(s);
            Long newAge = (Long) prefs.get(t1);

            if (newAge != null) {
                int byAge = newAge.compareTo(originalAge);
                return byAge != 0 ? byAge : s.compareTo(t1);
            } else {
                return 0;
            }
        });

        for (Map.Entry<String, ?> entry : prefs.entrySet()) {
            // Only "timestamp." keys with Long values go in; the comparator casts every compared
            // value to Long, so other types must never reach the map.
            if (!entry.getKey().startsWith("timestamp.")) {
                continue;
            }
            if (!(entry.getValue() instanceof Long)) {
                continue;
            }

            sortedMap.put(entry.getKey(), (Long) entry.getValue());
        }

        for (Map.Entry<String, Long> entry : sortedMap.entrySet()) {
            long timestamp = entry.getValue();

            output.append(String.format(
                    Locale.US,
                    "%s: %s (%d)\n",
                    entry.getKey().substring(10),
                    TimeFormatter.formatDuration(timestamp, startTime),
                    timestamp));
        }
    }

    @Override
    protected StringBuilder doInBackground(Void... params) {
        Context context = contextRef.get();
        if (context == null) {
            // If the context has already been collected, an empty report is returned without
            // posting the self-test notification.
            return new StringBuilder();
        }

        IncoquitoService.postSelfTestNotification();

        // The finally block cancels the self-test notification even if buildReport throws.
        try {
            // Ensure self test notification at least gets in
            try {
                // An interrupt only cuts the wait short; the report is still built.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // That's fine
            }

            return buildReport(context);
        } finally {
            // No lingering, now
            IncoquitoService.cancelSelfTestNotification();
        }
    }

    @Override
    protected void onPostExecute(StringBuilder output) {
        try {
            AlertDialog dialog = dialogRef.get();
            // The dialog is dismissed before the context check, so it closes even when no email
            // can be started.
            if (dialog != null) {
                dialog.dismiss();
            }

            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("issue_report", "generated");

            EventLogger.logEventWithParams(context, "help_options", bundle);

            // Launch email app.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto: URI is handled only by apps that accept mailto links;
            // the recipient is passed in EXTRA_EMAIL.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Incoquito: Issue report");
            intent.putExtra(Intent.EXTRA_TEXT, output.toString());
            try {
                // If no app can handle the intent, the exception is swallowed and the report is
                // discarded.
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignore) {
                // We gave it our best shot.
            }
        } finally {
            // Both references are cleared whatever happened above, so the task keeps neither
            // object after it finishes.
            contextRef.clear();
            dialogRef.clear();
        }
    }

}
