/*
 * Static helpers for device and package facts: the installed version, random identifiers, the
 * orientation that matches the current rotation, the text handed over by the SMS retriever, and
 * two API-level checks tied to TLS 1.2.
 */
package app.ui.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import java.util.UUID;

public class DeviceUtils {

  /**
   * Looks up the running app's own package; NameNotFoundException is checked, so it is rethrown
   * unchecked to keep the callers free of try blocks.
   */
  private static PackageInfo getPackageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  public static String getVersionName(Context context) {
    return getPackageInfo(context).versionName;
  }

  public static int getVersionCode(Context context) {
    return getPackageInfo(context).versionCode;
  }

  /**
   * A new random UUID in its 36-character text form.
   */
  public static String randomUuid() {
    return UUID.randomUUID().toString();
  }

  /**
   * The orientation that keeps the screen as it is now turned.
   */
  public static int getOrientationCode(Display display) {
    // Rotation 0 and any other value fall to portrait; ROTATION_90, for example, locks landscape.
    switch (display.getRotation()) {
      case Surface.ROTATION_90:
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      case Surface.ROTATION_180:
        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
      case Surface.ROTATION_270:
        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
      default:
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
  }

  /**
   * The text of the SMS that the SMS retriever hands over.
   */
  public static String getSmsMessages(Intent intent) {
    return intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
  }

  /**
   * The payment gate takes only systems that speak TLS 1.2 by default, which came after 4.4.
   */
  public static boolean isSecureEnvironment() {
    // Strictly above KitKat, whereas isOsVersionAllowed also accepts KitKat itself.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
  }

  /**
   * From 4.4 on the system can speak TLS 1.2 but has it off, which the _tls texts explain.
   */
  public static boolean isOsVersionAllowed() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }
}
