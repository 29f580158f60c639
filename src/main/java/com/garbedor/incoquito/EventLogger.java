/*
 * Sends analytics events through FirebaseAnalytics and records exceptions with
 * FirebaseCrashlytics. The helpers differ only in where the Context comes from, the caller or
 * IncoquitoApplication's instance, and whether an "iid" value from getInstanceToken is attached.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import lombok.NonNull;

class EventLogger {

    private static FirebaseAnalytics getAnalytics(Context context) {
        return FirebaseAnalytics.getInstance(context);
    }

    static void logActivation(Context context) {
        Bundle params = new Bundle();
        // The activation event snapshots current settings: the delay description, the vibrate
        // preference, and whether a notification preference is set, judged only by
        // getAutoCloseNotificationClosed returning non-null.
        params.putString("delay", IncoquitoService.getDelayDescription(context));
        params.putBoolean("vibrate_enabled", PreferenceHelper.shouldVibrate(context));
        params.putBoolean("notification_enabled", PreferenceHelper.getAutoCloseNotificationClosed(context) != null);
        getAnalytics(context).logEvent("activated", params);
    }

    static void logEvent(@NonNull Context context, @NonNull String eventName) {
        getAnalytics(context).logEvent(eventName, null);
    }

    static void logEventWithParams(@NonNull Context context, @NonNull String eventName, @NonNull Bundle params) {
        getAnalytics(context).logEvent(eventName, params);
    }

    static void logEventForApp(String eventName, Bundle params) {
        logEventWithParams(IncoquitoApplication.getInstance().getApplicationContext(), eventName, params);
    }

    static void logEventWithIid(@NonNull String eventName) {
        Bundle params = new Bundle();
        params.putString("iid", IncoquitoApplication.getInstance().getInstanceToken());
        getAnalytics(IncoquitoApplication.getInstance().getApplicationContext()).logEvent(eventName, params);
    }

    static void logEventWithIidAndParams(@NonNull String eventName, @NonNull Bundle params) {
        // Writes "iid" into the caller's own Bundle, so the caller sees that key afterwards and
        // any "iid" it already held is overwritten.
        params.putString("iid", IncoquitoApplication.getInstance().getInstanceToken());
        getAnalytics(IncoquitoApplication.getInstance().getApplicationContext()).logEvent(eventName, params);
    }

    static void logException(String location, Throwable throwable) {
        try {
            // Calling toString forces a NullPointerException for a null throwable, which the catch
            // below absorbs, so nothing is recorded in that case.
            throwable.toString();
            FirebaseCrashlytics.getInstance().recordException(throwable);
            Bundle params = new Bundle();
            // The location's hashCode prefixes all three values so they can be grouped per
            // location; for location "x" the hashCode is 120, giving "120:x". Any failure in this
            // method is swallowed, so logging never throws back to callers.
            String prefix = String.valueOf(location.hashCode());
            params.putString("location", prefix + ":" + location);
            params.putString("type", prefix + ":" + throwable.getClass().getSimpleName());
            params.putString("message", prefix + ":" + throwable.getMessage());
            getAnalytics(IncoquitoApplication.getInstance().getApplicationContext()).logEvent("exception", params);
        } catch (Exception e) {
            //swallowed
        }
    }

    static void logPreferenceChange(Preference preference, Object newValue) {
        // The preference key itself becomes the parameter name, and a null new value is sent as
        // the text "null".
        String value = newValue != null ? newValue.toString() : "null";
        Bundle params = new Bundle();
        params.putString(preference.getKey(), value);
        getAnalytics(IncoquitoApplication.getInstance().getApplicationContext()).logEvent("preference_change", params);
    }

}
