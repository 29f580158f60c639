/*
 * Stand-in for Firebase Remote Config, which no registry here serves. There is no config server:
 * nothing is ever fetched, and the values are those set with setDefaultsAsync.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FirebaseRemoteConfig {

    public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> values = new HashMap<>();

    /**
     * Fixed values: the info always reports no fetch, while Firebase's updates after each fetch.
     */
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo() {
        @Override
        public long getFetchTimeMillis() {
            return -1;
        }

        @Override
        public int getLastFetchStatus() {
            return LAST_FETCH_STATUS_NO_FETCH_YET;
        }
    };

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    /**
     * Unlike Firebase, which returns a Task that completes later, this applies the defaults at
     * once, returns nothing, and replaces any earlier defaults.
     */
    public synchronized void setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * An unset key gives "".
     */
    public synchronized String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }

    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new HashSet<>();
        for (String key : values.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }
}
