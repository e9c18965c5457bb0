/*
 * Removes the number, token and lock settings from the legacy preferences file in one asynchronous
 * apply; all other keys in that file remain.
 */
package app.ui.util;

import android.content.Context;

import com.evnorix.mobilcz.cache.ApiDataCache;

import legacy.LegacyPrefs;

/**
 * After App has copied the older version's settings, drops them from the old file. The device id
 * stays there, because App keeps reading it from there.
 */
public class LegacyPreferencesMigrator {

  public static void migrate(Context context, ApiDataCache cache) {
    context.getSharedPreferences(LegacyPrefs.FILE, Context.MODE_PRIVATE).edit()
        .remove("msisdn").remove("token").remove("lock_pin").remove("lock_validity").apply();
  }
}
