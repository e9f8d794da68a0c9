/*
 * Process-wide wrapper over the private SharedPreferences file "DuplicatesFinder", with string
 * keys shared by the rest of the duplicate finder. initializeInstance must run before getInstance,
 * which otherwise returns null; AppUtils.getPerferencesInstance calls both, in that order.
 */
package com.quaranor.systemcleaner.bc.duplicate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values of the duplicate finder over one SharedPreferences file.
 */
public class StoredPreferencesValue {

    public static final String PREF_KEY_INTERNAL = "internal_rescan";
    public static final String PREF_KEY_SDCARD = "sdcard_rescan";
    public static final String PREF_KEY_INTERNAL_VALUE = "internal_sizes";
    public static final String PREF_KEY_SDCARD_VALUE = "sdcard_sizes";
    public static final String PREF_KEY_STORAGE_ACCESS = "storage_access_uri";
    public static final String PREF_KEY_DELETED = "files_deleted";
    public static final String PREF_KEY_RECOVERED = "recovered_size";
    public static final String PREF_KEY_SCHEDULE_SCAN = "schedule_scan";

    private static StoredPreferencesValue instance;
    private final SharedPreferences preferences;

    private StoredPreferencesValue(Context context) {
        preferences = context.getSharedPreferences("DuplicatesFinder", Context.MODE_PRIVATE);
    }

    public static void initializeInstance(Context context) {
        // Takes the application context, so the instance never holds the activity or receiver that
        // called; each call replaces the previous instance.
        instance = new StoredPreferencesValue(context.getApplicationContext());
    }

    public static StoredPreferencesValue getInstance() {
        return instance;
    }

    public int getIntValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a
     * following get already sees the new value.
     */
    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * As with the other getters, the default comes back only when the key is absent; a key stored
     * with another type throws ClassCastException.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
