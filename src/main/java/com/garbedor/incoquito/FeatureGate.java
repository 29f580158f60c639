/*
 * Combines PreferenceHelper flags: both guards require the active status and experimental
 * features, and each one then needs one further preference.
 */
package com.garbedor.incoquito;

import android.content.Context;

class FeatureGate {

  private static boolean isProtectionAvailable(Context context) {
    return PreferenceHelper.isIncoquitoActive(context) && PreferenceHelper.isExperimentalFeaturesEnabled(context);
  }

  static boolean isIncognitoGuardActive(Context context) {
    return isProtectionAvailable(context) && PreferenceHelper.isShowAccessDeniedMessageOnBlock(context);
  }

  static boolean isSettingsGuardActive(Context context) {
    return isProtectionAvailable(context) && PreferenceHelper.isLogYoutubeApp(context);
  }
}
