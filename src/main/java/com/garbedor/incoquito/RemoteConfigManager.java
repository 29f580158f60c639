/*
 * Turns two remote config entries into sets of package names, and writes every config entry,
 * sorted by key, into a text dump. Each call reads the config again and builds a new set.
 */
package com.garbedor.incoquito;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Reads the app's remote config values. The browser lists are comma-separated package names.
 */
class RemoteConfigManager {

    private static Set<String> getPackageSet(String key) {
        // A key with no value reads as an empty string, which gives an empty set.
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        Set<String> packages = new HashSet<>();
        if (!TextUtils.isEmpty(value)) {
            // Parts are kept exactly as split leaves them. Spaces are not trimmed, and inner empty
            // parts stay as "", while trailing empty parts are dropped. For example " a ,,b,"
            // gives {" a ", "", "b"}.
            packages.addAll(Arrays.asList(value.split(",")));
        }
        return packages;
    }

    static Set<String> getAdditionalBlockedBrowsers() {
        return getPackageSet("additional_blocked_browsers");
    }

    static Set<String> getExcludedBlockedBrowsers() {
        return getPackageSet("excluded_blocked_browsers");
    }

    static void dumpConfig(StringBuilder output) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // An empty prefix selects every key. The TreeSet sorts them, so the dump order is stable.
        for (String key : new TreeSet<>(config.getKeysByPrefix(""))) {
            output.append(key).append(": ").append(config.getString(key)).append("\n");
        }
    }
}
