/*
 * Checks the system's secure setting to see whether this class is listed among the enabled
 * accessibility services.
 */
package com.garbedor.incoquito;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

class IncoquitoAccessibilityService {

    /**
     * Whether this component is among the enabled accessibility services.
     */
    static boolean isServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        String component = new ComponentName(context, IncoquitoAccessibilityService.class).flattenToString();
        // The setting is null when no service is enabled. Otherwise it lists flattened
        // "package/class" names, and a substring test looks for this component's name among them.
        return enabled != null && enabled.contains(component);
    }
}
