/*
 * Wraps SharedManager so that every read, write, removal and clear acts on the one preferences
 * store named by PREFS_NAME, using the application from AppContext. Callers reach a lazily created
 * singleton through getInstance. Each method looks up SharedManager again rather than caching it,
 * so the instance holds no state of its own beyond being the singleton.
 */
package com.brirevan.i3launcher;

import com.brirevan.utils.storage.SharedManager;

/**
 * Reads and writes values in the "BigData_Collector" shared preferences.
 */
public class BigDataPrefs {
    public static final String PREFS_NAME = "BigData_Collector";
    /**
     * Set once by getInstance, and read there before any lock is taken.
     */
    private static BigDataPrefs instance;

    /**
     * Protected rather than private, so subclasses can still create instances outside getInstance.
     */
    protected BigDataPrefs() {
    }

    public static BigDataPrefs getInstance() {
        if (instance == null) {
            // The lock is taken only while instance is still null. The second null check inside it
            // stops two threads that both passed the first check from each creating an object.
            synchronized (BigDataPrefs.class) {
                if (instance == null) {
                    instance = new BigDataPrefs();
                }
            }
        }
        return instance;
    }

    public void saveString(String key, String value) {
        SharedManager.getInstance(AppContext.getApplication()).saveString(PREFS_NAME, key, value);
    }

    public void saveInt(String key, int value) {
        SharedManager.getInstance(AppContext.getApplication()).saveInt(PREFS_NAME, key, value);
    }

    public void saveLong(String key, long value) {
        SharedManager.getInstance(AppContext.getApplication()).saveLong(PREFS_NAME, key, value);
    }

    public void saveFloat(String key, float value) {
        SharedManager.getInstance(AppContext.getApplication()).saveFloat(PREFS_NAME, key, value);
    }

    public void saveBoolean(String key, boolean value) {
        SharedManager.getInstance(AppContext.getApplication()).saveBoolean(PREFS_NAME, key, value);
    }

    /**
     * The default is passed straight through to SharedManager, which decides what comes back for a
     * missing key; the other getters do the same.
     */
    public String getString(String key, String defaultValue) {
        return SharedManager.getInstance(AppContext.getApplication()).getString(PREFS_NAME, key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return SharedManager.getInstance(AppContext.getApplication()).getLong(PREFS_NAME, key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return SharedManager.getInstance(AppContext.getApplication()).getInt(PREFS_NAME, key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return SharedManager.getInstance(AppContext.getApplication()).getBoolean(PREFS_NAME, key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return SharedManager.getInstance(AppContext.getApplication()).getFloat(PREFS_NAME, key, defaultValue);
    }

    /**
     * Empties the whole BigData_Collector store, including keys that other code wrote under that
     * name.
     */
    public void clear() {
        SharedManager.getInstance(AppContext.getApplication()).clear(PREFS_NAME);
    }

    /**
     * Removes a single key and leaves the rest of the store untouched.
     */
    public void remove(String key) {
        SharedManager.getInstance(AppContext.getApplication()).remove(PREFS_NAME, key);
    }
}
