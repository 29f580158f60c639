package com.garbedor.incoquito;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The app's Application. Its running instance is reachable from code that has no context.
 */
public class IncoquitoApplication extends Application {

  private static IncoquitoApplication instance;

  static IncoquitoApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }

  /**
   * A random id made once per install and kept in the default preferences.
   */
  synchronized String getInstanceToken() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    String token = preferences.getString("instance_token", null);
    if (token == null) {
      token = UUID.randomUUID().toString();
      preferences.edit().putString("instance_token", token).apply();
    }
    return token;
  }

  /**
   * The secret code is typed into a dialer, so it resolves only where an activity takes
   * ACTION_DIAL.
   */
  static boolean isSecretCodeResolvable(Context context) {
    return new Intent(Intent.ACTION_DIAL).resolveActivity(context.getPackageManager()) != null;
  }
}
