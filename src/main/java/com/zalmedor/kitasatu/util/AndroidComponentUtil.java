/*
 * Two static helpers for the app's own Android components. One enables or disables a component in
 * the package manager, and the other reports whether a service class is among the running
 * services.
 */
package com.zalmedor.kitasatu.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class AndroidComponentUtil {

  public static void toggleComponent(Context context, Class componentClass, boolean enable) {
    ComponentName componentName = new ComponentName(context, componentClass);
    int state =
        enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    PackageManager pm = context.getPackageManager();
    // DONT_KILL_APP keeps the app process alive while the component's enabled state changes.
    pm.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP);
  }

  public static boolean isServiceRunning(Context context, Class componentClass) {
    ActivityManager manager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager
        .getRunningServices(Integer.MAX_VALUE)) {
      if (componentClass.getName().equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }
}
