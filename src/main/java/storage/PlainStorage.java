/*
 * Keeps every value as a string in one private SharedPreferences file, routed through encode on
 * write and decode on read; both pass text through unchanged here. Numbers are stored as decimal
 * text and parsed back by getInt and getLong. All writes go through Editor, which buffers changes
 * in a map and commits them as one batch; set and removeKey are one-entry editors.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named preferences file. Every value is kept as text, so a subclass can encode it.
 */
public class PlainStorage {

    private final SharedPreferences preferences;

    public PlainStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected String encode(String value) {
        return value;
    }

    protected String decode(String value) {
        return value;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key, String defaultValue) {
        // Reads with a null default so decode only ever sees stored text; the caller's default is
        // returned undecoded.
        String value = preferences.getString(key, null);
        return value == null ? defaultValue : decode(value);
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        // Stored text that is not an int throws NumberFormatException, for example "3000000000"
        // written by set(key, long).
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public long getLong(String key, long defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public void set(String key, String value) {
        edit().put(key, value).apply();
    }

    public void set(String key, int value) {
        edit().put(key, value).apply();
    }

    public void set(String key, long value) {
        edit().put(key, value).apply();
    }

    public void removeKey(String key) {
        edit().remove(key).apply();
    }

    public void removeKeys(String... keys) {
        Editor editor = edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public void clear() {
        // Unlike the editor path, this goes straight to SharedPreferences and skips encode, since
        // nothing is written.
        preferences.edit().clear().commit();
    }

    public Editor edit() {
        return new Editor();
    }

    /**
     * Collects changes and writes them at once.
     */
    public class Editor {

        /**
         * A null value marks a removal, so each key ends as its last put or remove: put then
         * remove on one key leaves a removal.
         */
        private final Map<String, String> values = new HashMap<>();

        public Editor put(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Editor put(String key, int value) {
            return put(key, String.valueOf(value));
        }

        public Editor put(String key, long value) {
            return put(key, String.valueOf(value));
        }

        public Editor remove(String key) {
            // Because null means removal, put(key, null) with a null String removes the key too.
            values.put(key, null);
            return this;
        }

        public void apply() {
            SharedPreferences.Editor editor = preferences.edit();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (entry.getValue() == null) {
                    editor.remove(entry.getKey());
                } else {
                    // Values are encoded only here, so encode runs once per key per batch and the
                    // map holds plain text until then.
                    editor.putString(entry.getKey(), encode(entry.getValue()));
                }
            }
            // commit writes before returning, so apply blocks its calling thread until the file is
            // saved.
            editor.commit();
        }
    }
}
