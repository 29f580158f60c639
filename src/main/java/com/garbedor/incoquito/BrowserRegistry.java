/*
 * Keeps process-wide tables of browser families by id and supported browsers by package name, and
 * classifies and records notifications from those browsers. Families have to be registered before
 * browsers are built, because SupportedBrowser's constructor looks each family up here and drops
 * names it cannot find. The report methods turn a notification into a key of the form
 * notifications.<formatted name>.<category>.<event> and hand it to TimestampCache; unsupported
 * packages produce no key, so nothing is recorded for them. Both tables are ConcurrentHashMaps, so
 * registration and lookups may come from different threads, and clear empties both.
 */
package com.garbedor.incoquito;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.NonNull;

class BrowserRegistry {

    // Cache registered browser families
    private static final ConcurrentHashMap<String, BrowserFamily> families = new ConcurrentHashMap<>();

    // This is all the browsers supported by Incoquito
    private final static ConcurrentHashMap<String, SupportedBrowser> browsersByPackage = new ConcurrentHashMap<>();

    /**
     * A null browser is ignored, and registering a second browser with the same package name
     * replaces the first.
     */
    static void registerBrowser(SupportedBrowser browser) {
        if (browser == null) {
            return;
        }

        browsersByPackage.put(browser.getPackageName(), browser);
    }

    static void registerFamily(BrowserFamily family) {
        // A later family with the same id replaces the earlier one, but only browsers built
        // afterwards pick up the new instance.
        families.put(family.getId(), family);
    }

    static BrowserFamily getFamily(String familyName) {
        return families.get(familyName);
    }

    /**
     * Falls back to "unknown" for unregistered packages; every caller here checks isSupported
     * first.
     */
    private static String getFormattedName(@NonNull String packageName) {
        SupportedBrowser browser = browsersByPackage.get(packageName);
        if (browser != null) {
            return browser.getFormattedName();
        }
        return "unknown";
    }

    /**
     * Collected into a set because several packages may share one name, and each name should
     * appear once.
     */
    static Collection<String> getBrowserNames() {
        HashSet<String> set = new HashSet<>();

        for (Map.Entry<String, SupportedBrowser> entry : browsersByPackage.entrySet()) {
            set.add(entry.getValue().getName());
        }

        return set;
    }

    /**
     * A read-only live view of the keys, so it reflects browsers registered after the call.
     */
    static Collection<String> getSupportedPackages() {
        return Collections.unmodifiableCollection(browsersByPackage.keySet());
    }

    /**
     * Returns a copy so callers can sort or change it without touching the registry.
     */
    static List<SupportedBrowser> getBrowsers() {
        return new ArrayList<>(browsersByPackage.values());
    }

    /**
     * The category tests run in order, so a notification that matches a close descriptor is
     * "close" even if it also has a media session. For example, a browser with formatted name
     * "foo-browser" posting a media notification gives "notifications.foo-browser.media.posted".
     * The result is null for null or unsupported notifications.
     */
    private static String buildNotificationKey(NotificationInfo extendedNotification, String event) {
        if (extendedNotification == null || !isSupported(extendedNotification.getPackageName())) {
            return null;
        }

        String notificationCategory;
        if (isCloseNotification(extendedNotification)) {
            notificationCategory = "close";
        } else if (isMediaNotification(extendedNotification)) {
            notificationCategory = "media";
        } else if (isDownloadNotification(extendedNotification)) {
            notificationCategory = "download";
        } else {
            notificationCategory = "other";
        }

        return String.format(
                "notifications.%s.%s.%s",
                getFormattedName(extendedNotification.getPackageName()),
                notificationCategory,
                event);

    }

    /**
     * True when the notification matches any close descriptor of any family of its browser. The
     * first match returns.
     */
    static boolean isCloseNotification(NotificationInfo extendedNotification) {
        if (extendedNotification == null) {
            return false;
        }

        SupportedBrowser browser = browsersByPackage.get(extendedNotification.getPackageName());
        if (browser == null) {
            return false;
        }

        List<BrowserFamily> browserFamilies = browser.getFamilies();

        for (BrowserFamily family : browserFamilies) {
            List<NotificationContentDescriptor> list = family.getCloseDescriptors();
            for (NotificationContentDescriptor descriptor : list) {
                if (extendedNotification.matches(descriptor)) {
                    family.getId();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same search as isCloseNotification, but over each family's download descriptors.
     */
    static boolean isDownloadNotification(NotificationInfo extendedNotification) {
        if (extendedNotification == null) {
            return false;
        }

        SupportedBrowser browser = browsersByPackage.get(extendedNotification.getPackageName());
        if (browser == null) {
            return false;
        }

        List<BrowserFamily> browserFamilies = browser.getFamilies();

        for (BrowserFamily family : browserFamilies) {
            for (NotificationContentDescriptor descriptor : family.getDownloadDescriptors()) {
                if (extendedNotification.matches(descriptor)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A media notification is recognised only by the presence of a session token, whatever the
     * browser. There is no null check here, so callers must pass a non-null notification.
     */
    static boolean isMediaNotification(NotificationInfo extendedNotification) {
        return extendedNotification.getMediaSessionToken() != null;
    }

    static boolean isSupported(String packageName) {
        // The null test comes first because ConcurrentHashMap.containsKey throws on a null key.
        return packageName != null && browsersByPackage.containsKey(packageName);
    }

    static void reportNotificationClosed(String packageName) {
        if (!isSupported(packageName)) {
            return;
        }

        // The close key is built directly with the fixed suffix "close.sent", so it needs only the
        // package name and no NotificationInfo.
        String eventKey = String.format("notifications.%s.close.sent", getFormattedName(packageName));

        TimestampCache.getInstance().recordTimestamp(eventKey);
    }

    static void reportNotificationPosted(NotificationInfo extendedNotification) {
        String eventKey = buildNotificationKey(extendedNotification, "posted");
        // isEmpty also covers the null that buildNotificationKey returns for null or unsupported
        // notifications.
        if (!TextUtils.isEmpty(eventKey)) {
            TimestampCache.getInstance().recordTimestamp(eventKey);
        }
    }

    static void reportNotificationRemoved(NotificationInfo extendedNotification) {
        String eventKey = buildNotificationKey(extendedNotification, "removed");
        if (!TextUtils.isEmpty(eventKey)) {
            TimestampCache.getInstance().recordTimestamp(eventKey);
        }
    }

    static void clear() {
        browsersByPackage.clear();
        families.clear();
    }

}
