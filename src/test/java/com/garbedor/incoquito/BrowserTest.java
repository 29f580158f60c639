/*
 * Robolectric tests for browser registration and notification classification, the browser list
 * adapter, notification field reading and descriptor matching, and the blocked-package set built
 * from remote config. Each test starts from a cleared registry holding one "chromium" family. Its
 * close descriptor matches title "Close" and its download descriptor matches "Dl". The info helper
 * wraps a real StatusBarNotification with fixed text, subtext, group, tag and channel, and can
 * mark it as media with a session token.
 */
package com.garbedor.incoquito;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.session.MediaSession;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.*;
import android.widget.FrameLayout;

import com.garbedor.paid.incoquito.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static com.garbedor.incoquito.BrowserPackageRegistry.isBlockedPackage;
import static com.garbedor.incoquito.BrowserRegistry.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Descriptor JSON with every field set to the values info builds, so each field can be altered
     * in turn. org.json accepts the unquoted keys and single-quoted strings.
     */
    private static final String ALL = "{title:'t',text:'x',subtext:'s',tag:'tag',group:'g','channel-id':'c'}";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void registerChromiumFamily() throws Exception {
        // clear runs first, so browsers registered by an earlier test do not carry over.
        clear();
        registerFamily(new BrowserFamily(new JSONObject("{id:'chromium',close:[{title:'Close'}],download:[{title:'Dl'}]}")));
    }

    private NotificationInfo info(String pkg, String title, boolean media) {
        Notification n = new Notification.Builder(ctx, "c").setContentTitle(title)
                .setContentText("x").setSubText("s").setGroup("g").build();
        if (media) {
            n.extras.putParcelable(Notification.EXTRA_MEDIA_SESSION, new MediaSession(ctx, "m").getSessionToken());
        }
        // Every notification gets id 7 and tag "tag", and its package doubles as the op package.
        return new NotificationInfo(new StatusBarNotification(pkg, pkg, 7, "tag", 1000, 0, n,
                Process.myUserHandle(), null, 0L), ctx);
    }

    private static void register(String json) throws Exception {
        registerBrowser(new SupportedBrowser(new JSONObject(json)));
    }

    @Test
    public void registryClassifiesCloseBeforeMediaAndRecordsTimestamps() throws Exception {
        // The display name "Ex Browser (Beta)" becomes the key part "ex-browser-beta" checked
        // below. Listing the unknown family "none" does not stop registration.
        register("{'package-name':'com.ex',name:'ex','display-name':'Ex Browser (Beta)',family:['chromium','none']}");
        // This notification matches the close descriptor and also carries a media session. It is
        // recorded as close, so no "media.posted" key appears.
        reportNotificationPosted(info("com.ex", "Close", true));
        reportNotificationRemoved(info("com.ex", "Dl", false));
        reportNotificationRemoved(info("com.ex", "Song", true));
        // An unregistered package is ignored, so no key mentions it.
        reportNotificationPosted(info("com.unknown", "Close", false));
        reportNotificationClosed("com.ex");
        // Timestamps stay in memory until written, so they are flushed before the preferences are
        // read.
        TimestampCache.getInstance().writeTimestamps(ctx);
        String keys = PreferenceManager.getDefaultSharedPreferences(ctx).getAll().keySet().toString();
        for (String key : new String[] {"close.posted", "download.removed", "media.removed", "close.sent"}) {
            assertTrue(key, keys.contains("timestamp.notifications.ex-browser-beta." + key));
        }
        assertFalse(keys.contains("media.posted") || keys.contains("unknown"));
    }

    @Test
    public void browserListSortedWithIconOrFallbackAndInstalledOnlyForInstalled() throws Exception {
        // Zeta has no display name, so its name is shown. The adapter is expected to list Alpha
        // first despite the registration order.
        register("{'package-name':'com.zz',name:'Zeta'}");
        register("{'package-name':'com.alpha',name:'alpha','display-name':'Alpha'}");
        // Only com.zz is installed and given an icon. com.alpha is expected to get the store
        // fallback icon and a hidden installed marker.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.zz";
        shadowOf(ctx.getPackageManager()).installPackage(installed);
        ColorDrawable zetaIcon = new ColorDrawable();
        shadowOf(ctx.getPackageManager()).setApplicationIcon("com.zz", zetaIcon);

        var adapter = new BrowserListAdapter();
        // The themed wrapper gives item inflation the app theme.
        ViewGroup parent = new FrameLayout(new ContextThemeWrapper(ctx, R.style.AppTheme));
        var alpha = adapter.onCreateViewHolder(parent, 0);
        var zeta = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(alpha, 0);
        adapter.onBindViewHolder(zeta, 1);

        assertEquals("Alpha", alpha.nameView.getText().toString());
        assertEquals("Zeta", zeta.nameView.getText().toString());
        assertEquals(R.drawable.ic_icons8_google_play, shadowOf(alpha.iconView.getDrawable()).getCreatedFromResId());
        // assertSame checks that the package manager's own icon object is the one shown.
        assertSame(zetaIcon, zeta.iconView.getDrawable());
        assertEquals(View.GONE, alpha.installedView.getVisibility());
        assertEquals(View.VISIBLE, zeta.installedView.getVisibility());
    }

    @Test
    public void notificationInfoReadsPostedFieldsAndMatchesDescriptor() throws Exception {
        NotificationInfo n = info("com.pkg", "t", false);
        assertEquals(Arrays.asList("com.pkg", "t", "x", "s", "g", "c", "tag"), Arrays.asList(n.getPackageName(),
                n.getTitle(), n.getText(), n.getSubText(), n.getGroup(), n.getChannelId(), n.getTag()));
        // A descriptor that sets every field matches when all of them agree.
        assertTrue(n.matches(NotificationContentDescriptor.fromJson(new JSONObject(ALL))));
    }

    @Test
    public void emptyDescriptorFieldsMatchAnythingButEachSetFieldMustMatchExactly() throws Exception {
        NotificationInfo n = info("com.pkg", "t", false);
        // An empty title matches anything, while the set group must equal "g".
        assertTrue(n.matches(NotificationContentDescriptor.fromJson(new JSONObject("{title:'',group:'g'}"))));
        for (String key : new String[] {"title", "text", "subtext", "tag", "group", "channel-id"}) {
            JSONObject d = new JSONObject(ALL);
            // Upper-casing one field, for example "t" to "T", is enough to fail the match. So each
            // set field is compared exactly and case-sensitively.
            d.put(key, d.getString(key).toUpperCase());
            assertFalse(key, n.matches(NotificationContentDescriptor.fromJson(d)));
        }
    }

    private static void loadBlocked(String additional, String excluded) {
        // Sets both lists as remote config defaults, then rebuilds the blocked set from them.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of(
                "additional_blocked_browsers", additional, "excluded_blocked_browsers", excluded));
        BrowserPackageRegistry.loadBlockedPackages();
    }

    @Test
    public void blockedPackagesAreDefaultsPlusAdditionsLessExclusions() {
        // Entries and queries are expected to be trimmed. The query " a " matches the addition "a
        // ", and the spaced exclusions remove both "com.both" and the default "com.brave.browser".
        // Empty parts, an empty query and null are never blocked.
        loadBlocked(" com.both , ,a ", "com.both, com.brave.browser ,");
        assertTrue(isBlockedPackage("org.mozilla.firefox") && isBlockedPackage(" a "));
        for (String name : new String[] {"com.both", "com.brave.browser", "", "com.opera", "COM.OPERA.BROWSER", null}) {
            assertFalse(name, isBlockedPackage(name));
        }
        // Loading again with empty lists restores the defaults, so the set is rebuilt each time
        // rather than accumulated.
        loadBlocked("", "");
        assertTrue(isBlockedPackage("com.brave.browser") && !isBlockedPackage("a"));
    }
}
