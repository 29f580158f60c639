/*
 * Keeps an in-memory set of package names treated as blocked browsers and answers membership
 * queries against it. At class load the set is built from a built-in list, then names from
 * RemoteConfigManager.getAdditionalBlockedBrowsers are added and those from
 * getExcludedBlockedBrowsers are removed, so exclusions take priority. Every name is trimmed
 * before it is stored, removed or looked up, and null or blank names are ignored instead of
 * raising an error. Callers read only through isBlockedPackage or a copy from getBlockedPackages,
 * and loadBlockedPackages can be called again to rebuild the set from scratch.
 */
package com.garbedor.incoquito;

import java.util.HashSet;
import java.util.Set;

class BrowserPackageRegistry {
    /**
     * Replaced with a fresh set on every loadBlockedPackages call; all other methods read or
     * change whichever set is current at that moment.
     */
    private static Set<String> blockedPackages;

    static {
        // Running the load in the static initializer makes the set exist before any static method
        // below can use it, which is why none of them check it for null.
        loadBlockedPackages();
    }

    /**
     * Trims before removing, so " org.tint " removes the stored "org.tint"; a null name throws on
     * trim and the exception is dropped, making the call a no-op. Removing a name that is not
     * present also changes nothing.
     */
    private static void removePackage(String packageName) {
        try {
            blockedPackages.remove(packageName.trim());
        } catch (NullPointerException e) {
            //swallowed
        }
    }

    /**
     * Returns a new HashSet copy, so callers can change what they receive without touching the
     * registry, and a later reload is not reflected in copies already handed out.
     */
    static Set<String> getBlockedPackages() {
        return new HashSet<>(blockedPackages);
    }

    /**
     * Rejects names that are empty after trimming, so "   " becomes "" and is skipped; a null name
     * is dropped through the caught exception. Adding a name already present leaves the set
     * unchanged, so overlap between the built-in and additional lists is harmless.
     */
    private static void addPackage(String packageName) {
        try {
            packageName = packageName.trim();
            if (!packageName.isEmpty()) {
                blockedPackages.add(packageName);
            }
        } catch (NullPointerException e) {
            //swallowed
        }
    }

    /**
     * Built-in baseline, applied before the additional and excluded lists; every entry passes
     * through addPackage, so the same trimming and blank checks apply. Entry order has no effect
     * because they go into a set.
     */
    private static void addDefaultBrowsers() {
        addPackage("acr.browser.barebones");
        addPackage("acr.browser.butterfly");
        addPackage("acr.browser.lightning");
        addPackage("acr.browser.raisebrowserfull");
        addPackage("adblock.browser.lightning");
        addPackage("adblock.browser.no.ads");
        addPackage("arun.com.chromer");
        addPackage("browser4g.fast.internetwebexplorer");
        addPackage("browser.explore.fast.secure");
        addPackage("com.adsbrower");
        addPackage("com.airwatch.browser");
        addPackage("com.androidbull.incognito.browser");
        addPackage("com.apn.mobile.browser.cherry");
        addPackage("com.apn.mobile.browser.infosonics");
        addPackage("com.apn.mobile.browser.multilaser");
        addPackage("com.apowersoft.browser");
        addPackage("com.app.downloadmanager");
        addPackage("com.appestry.split_browser");
        addPackage("com.appfour.wearbrowser");
        addPackage("com.appshub.explore.web.browser.fourgspeedbrowser");
        addPackage("com.appsverse.photon");
        addPackage("com.apptool.minibrowser");
        addPackage("com.apusapps.browser");
        addPackage("com.apusapps.browser.turbo");
        addPackage("com.apus.web.browser.pro");
        addPackage("com.baidu.browserhd.inter");
        addPackage("com.baidu.browser.inter");
        addPackage("com.baidu.browser.inter.mini");
        addPackage("com.boatbrowser.free");
        addPackage("com.boatbrowser.tablet");
        addPackage("com.boatgo.browser");
        addPackage("com.brave.browser");
        addPackage("com.browser.indian");
        addPackage("com.browser.tssomas");
        addPackage("com.cake.browser");
        addPackage("com.chimbori.hermitcrab");
        addPackage("com.cleanmaster.security");
        addPackage("com.cliqz.browser");
        addPackage("com.cloudacl");
        addPackage("com.cloudmosa.puffin");
        addPackage("com.cloudmosa.puffinFree");
        addPackage("com.cmcm.armorfly");
        addPackage("com.coccoc.trinhduyet");
        addPackage("com.crowbar.beaverbrowser");
        addPackage("com.crowbar.beaverlite");
        addPackage("com.digitalportal.floatingwebbrowser");
        addPackage("com.dolphin.browser.engine");
        addPackage("com.dolphin.browser.express.web");
        addPackage("com.dolphin.browser.zero");
        addPackage("com.duckduckgo.mobile.android");
        addPackage("com.ecosia.android");
        addPackage("com.em.warp.browser");
        addPackage("com.evda.connecttor");
        addPackage("com.explore.web.browser");
        addPackage("com.exsoul");
        addPackage("com.fastest.pb.fb.browser");
        addPackage("com.fevdev.nakedbrowser");
        addPackage("com.fevdev.nakedbrowserpro");
        addPackage("com.fiberlink.maas360.android.securebrowser");
        addPackage("com.firemonkeybrowser");
        addPackage("com.free.vpn.unblock.sites.usproxy");
        addPackage("com.getfilefrom.browserdownloader");
        addPackage("com.ghostery.android.ghostery");
        addPackage("com.gl9.cloudBrowser");
        addPackage("com.goldeness.browser");
        addPackage("com.granitamalta.cloudbrowser");
        addPackage("com.halo.browser");
        addPackage("com.hsv.freeadblockerbrowser");
        addPackage("com.hsv.powerbrowser");
        addPackage("com.ilegendsoft.mercury");
        addPackage("com.indian.browser.fast.web.browsing.free");
        addPackage("com.infthink.browser.lite");
        addPackage("com.instantbits.cast.webvideo");
        addPackage("com.internet.webbrowser");
        // Matching uses String equality, which is case-sensitive, so mixed-case entries like this
        // one only match a queried name with exactly the same capitalisation.
        addPackage("com.JamesBecwar.FreePrivateBrowser");
        addPackage("com.jiubang.browser");
        addPackage("com.keepsolid.privatebrowser");
        addPackage("com.kiddoware.kidsafebrowser");
        addPackage("com.kirinmini.browser");
        addPackage("com.kiwibrowser.browser");
        addPackage("com.kodemuse.droid.app.safemobilebrowser.entry.safemobilebrowser");
        addPackage("com.ksmobile.cb");
        addPackage("com.lechneralexander.privatebrowser");
        addPackage("com.litepure.browser.gp");
        addPackage("com.magicstudioapp.indbrowser");
        addPackage("com.marc.browse");
        addPackage("com.mebrowser.webapp");
        addPackage("com.microsoft.emmx");
        addPackage("com.microsoft.intune.mam.managedbrowser");
        addPackage("com.mivamobi");
        addPackage("com.mmbox.browser");
        addPackage("com.mmbox.xbrowser.pro");
        addPackage("com.mx.browser");
        addPackage("com.mx.browser.tablet");
        addPackage("com.nationaledtech.spinbrowser");
        addPackage("com.ninesky.browser");
        addPackage("com.ninnix96.pyrope.browser");
        addPackage("com.nitron.mintbrowser");
        addPackage("com.nomone.vrbrowser");
        addPackage("com.opera.browser");
        addPackage("com.opera.browser.beta");
        addPackage("com.opera.mini.native");
        addPackage("com.opera.mini.native.beta");
        addPackage("com.opera.touch");
        addPackage("com.orbitum.browser");
        addPackage("com.oryon.browser");
        addPackage("com.outcoder.browser");
        addPackage("com.PcBrowserM");
        addPackage("com.pekobbrowser.unblocksites");
        addPackage("com.procoit.kioskbrowser");
        addPackage("com.proxybrowser.vpn.unblock.sites.browser");
        addPackage("com.qmobi.browser");
        addPackage("com.quark.browser");
        addPackage("com.reachmobi.fastpagebrowser");
        addPackage("com.Richhantek.DualBrowser");
        addPackage("com.robinapps.speedbrowser");
        addPackage("com.saschaha.browser");
        addPackage("com.sec.android.app.sbrowser");
        addPackage("com.sec.android.app.sbrowser.beta");
        addPackage("com.sibimobilelab.amazebrowser");
        addPackage("com.speedupbrowser4g5g");
        addPackage("com.sth");
        addPackage("com.superapps.browser");
        addPackage("com.su.per.speed.browser");
        addPackage("com.swe.atego.browser");
        addPackage("com.tencent.ibibo.mtt");
        addPackage("com.tencent.mtt.intl");
        addPackage("com.tenta.android");
        addPackage("com.transsion.phoenix");
        addPackage("com.trusteer.securebrowser.trusteer");
        addPackage("com.uc.browser.en");
        addPackage("com.UCMobile.intl");
        addPackage("com.vc.browser");
        addPackage("com.venus.browser");
        addPackage("com.webroot.secureweb");
        addPackage("com.wIndianBrowser_4974621");
        addPackage("com.wInternet_3985304");
        addPackage("com.wSpeedBrowser4G");
        addPackage("com.xnxx.xvideos.clbrowser");
        addPackage("com.xyz.fullscreenbrowser");
        addPackage("com.yandex.browser");
        addPackage("com.yandex.browser.alpha");
        addPackage("com.yandex.browser.beta");
        addPackage("com.yandex.browser.lite");
        addPackage("com.yo.browser");
        addPackage("com.zeropacketbrowser");
        addPackage("co.zew.deebrowser");
        addPackage("css.indian.browser");
        addPackage("de.ozerov.fully");
        addPackage("droidmate.browser");
        addPackage("eb.com.inc.newbrowser8g");
        addPackage("explore.web.browser");
        addPackage("fast.explorer.web.browser");
        addPackage("fastmobile.fastinternet.browser5g.speed");
        addPackage("fast.private.secure.browser");
        addPackage("fast.secure.light.browser");
        addPackage("fleavainc.pekobbrowser.anti.blokir");
        addPackage("fleavainc.pekobbrowser.lite.anti.blokir");
        addPackage("fr.agrange.bbbrowser");
        addPackage("fyi.start.web.browser");
        addPackage("galaxy.browser.gb.free");
        addPackage("hero.browser4g.internet");
        addPackage("indian.browser.android");
        addPackage("info.guardianproject.orfox");
        addPackage("internet.browser4g.web");
        addPackage("internet.browser5g.speed");
        addPackage("internet.browsing.surf");
        addPackage("internet.webbrowser.explorer");
        addPackage("iron.web.jalepano.browser");
        addPackage("it.nikodroid.offline");
        addPackage("it.nikodroid.offlinepro");
        addPackage("jad.fast.internet.browser");
        addPackage("jp.co.fenrir.android.sleipnir");
        addPackage("jp.ddo.pigsty.HabitBrowser");
        addPackage("jp.ddo.pigsty.Habit_Browser");
        addPackage("jp.hazuki.yuzubrowser");
        addPackage("jp.myumyu.piggybrowser");
        addPackage("mark.via.gp");
        addPackage("mobi.browser.flashfox");
        addPackage("mobi.browser.flfoxpro");
        addPackage("mobicip.com.safeBrowserff");
        addPackage("mobi.mgeek.TunnyBrowser");
        addPackage("net.ac.browser");
        addPackage("netexplore.internetweb.browser4g");
        addPackage("net.rocket.browser");
        addPackage("net.scweeny.CS.browser.dev");
        addPackage("net.yoloapps.browser");
        addPackage("nextapp.atlas");
        addPackage("nicola.web");
        addPackage("nu.tommie.inbrowser");
        addPackage("onion.fire");
        addPackage("org.adblockplus.browser");
        addPackage("org.easyweb.browser");
        addPackage("org.firstmm.browser");
        addPackage("org.iron.srware");
        addPackage("org.mozilla.firefox");
        addPackage("org.mozilla.firefox_beta");
        addPackage("org.mozilla.focus");
        addPackage("org.tint");
        addPackage("org.torproject.android");
        addPackage("org.torproject.torbrowser_alpha");
        addPackage("quick.browser.secure");
        addPackage("reactivephone.msearch");
        addPackage("ru.mail.amigo");
        addPackage("SavySoda.PrivateBrowsing");
        addPackage("secure.explorer.web.browser");
        addPackage("sui.mRelease");
        addPackage("tcr.com.speedandroid.high5om");
        addPackage("tk.klurige.fullscreenbrowser");
        addPackage("tools.browser.webbrowser");
        addPackage("webexplorer.amazing.speed");
    }

    /**
     * Looks up the trimmed name, so "org.tint\n" matches the stored "org.tint", and a null name
     * yields false instead of an exception. Lookup is exact, with no prefix matching:
     * "org.tint.extra" is not blocked just because "org.tint" is.
     */
    static boolean isBlockedPackage(String packageName) {
        try {
            packageName = packageName.trim();
            return blockedPackages.contains(packageName);
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Building into a new set means a reload drops any name added by an earlier load whose source
     * no longer supplies it.
     */
    static void loadBlockedPackages() {
        // 250 is only the initial capacity; the set grows as needed if more names arrive.
        blockedPackages = new HashSet<>(250);
        addDefaultBrowsers();
        Set<String> additionalBrowsers = RemoteConfigManager.getAdditionalBlockedBrowsers();
        for (String packageName : additionalBrowsers) {
            addPackage(packageName);
        }
        // Exclusions run last so they override both sources: a name returned by both
        // getAdditionalBlockedBrowsers and getExcludedBlockedBrowsers, or a built-in name that is
        // excluded, ends up absent.
        Set<String> removedBrowsers = RemoteConfigManager.getExcludedBlockedBrowsers();
        for (String packageName : removedBrowsers) {
            removePackage(packageName);
        }
    }
}
