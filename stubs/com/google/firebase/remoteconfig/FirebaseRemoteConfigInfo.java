/*
 * Stand-in for Firebase Remote Config's fetch info, which no registry here serves.
 */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {

    long getFetchTimeMillis();

    int getLastFetchStatus();
}
