/*
 * Reads what an older install left behind without changing it. load checks for a device id, and
 * only when one is there does it wrap the preferences file in a Snapshot. The Snapshot keeps no
 * copies: each getter reads its key live, so a read after the file changes sees the new value.
 */
package legacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What an older version of the app kept in its default preferences file.
 */
public class LegacyPrefs {

    /**
     * The name Android gives a package's default preferences file; opening any other name would
     * miss the old values.
     */
    public static final String FILE = "com.evnorix.mobilcz_preferences";

    /**
     * Null when no older version left a device id here.
     */
    public static Snapshot load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // Only the device id decides whether a snapshot exists; the other keys may still be absent
        // and then read as null.
        if (!preferences.contains("device_id")) {
            return null;
        }
        return new Snapshot(preferences);
    }

    public static class Snapshot {

        private final SharedPreferences preferences;

        Snapshot(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getDeviceId() {
            return preferences.getString("device_id", null);
        }

        public String getMsisdn() {
            return preferences.getString("msisdn", null);
        }

        public String getToken() {
            return preferences.getString("token", null);
        }

        public String getLockPin() {
            return preferences.getString("lock_pin", null);
        }

        /**
         * -1 when none is stored.
         */
        public Integer getLockValidity() {
            // The int is boxed, so callers always get a non-null Integer, -1 when the key is
            // unset.
            return preferences.getInt("lock_validity", -1);
        }
    }
}
