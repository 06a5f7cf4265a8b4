/*
 * A lazily created singleton holds a SharedPreferences file named watch_boot_start_ex, opened
 * through a package context built in the constructor and in MODE_MULTI_PROCESS. Reads scan
 * getAll() and keep only Integer values. Every write goes through an editor finished with apply(),
 * which updates memory at once and writes to disk later.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores each package as an int entry, 1 for allowed and 0 for not, in a preferences file of
 * com.brirevan.i3launcher.
 */
class SharedPrefsSelfStartStore implements SelfStartStore {

    private static volatile SharedPrefsSelfStartStore instance;

    private final SharedPreferences prefs;

    public static SharedPrefsSelfStartStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPrefsSelfStartStore.class) {
                if (instance == null) {
                    instance = new SharedPrefsSelfStartStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * A missing package throws IllegalStateException, so getInstance fails, no instance is stored,
     * and the next call tries again.
     */
    private SharedPrefsSelfStartStore(Context context) {
        try {
            prefs = context.createPackageContext(
                    "com.brirevan.i3launcher", Context.CONTEXT_IGNORE_SECURITY)
                    .getSharedPreferences("watch_boot_start_ex", Context.MODE_MULTI_PROCESS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Not found package: com.brirevan.i3launcher");
        }
    }

    /**
     * Replaces the whole file, because clear() and the puts are applied together. A null or empty
     * set leaves no entries, and any 0 entries are dropped.
     */
    @Override
    public void setWhiteList(Set<String> packageSet) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        if (null != packageSet && !packageSet.isEmpty()) {
            for (String name : packageSet) {
                editor.putInt(name, 1);
            }
        }
        editor.apply();
    }

    @Override
    public Set<String> getWhiteList() {
        Map<String, ?> all = prefs.getAll();
        Set<String> resultSet = new HashSet<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Only an Integer equal to 1 counts. Entries of 0 and values of other types are left
            // out.
            if (value instanceof Integer && (Integer) value == 1) {
                resultSet.add(key);
            }
        }
        return resultSet;
    }

    @Override
    public Map<String, Integer> getAllList() {
        Map<String, Integer> resultSet = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries of other types are skipped, while 0 and any other int are kept as stored.
            if (value instanceof Integer) {
                resultSet.put(key, (Integer) value);
            }
        }
        return resultSet;
    }

    @Override
    public void updateWhiteList(Map<String, Integer> whiteListMap) {
        if (null == whiteListMap || whiteListMap.isEmpty()) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Integer> entry : whiteListMap.entrySet()) {
            // Values are written as given, so ints other than 0 and 1 are stored too, and a null
            // value throws on unboxing.
            editor.putInt(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    @Override
    public void updateWhiteList(List<String> packageList) {
        if (null == packageList || packageList.size() == 0) {
            return;
        }
        Map<String, Integer> whiteListMap = new HashMap<>();
        for (String packageName : packageList) {
            // Every name maps to 1, and a name repeated in the list is written once.
            whiteListMap.put(packageName, 1);
        }
        updateWhiteList(whiteListMap);
    }

    @Override
    public void updateWhiteList(String packageName, boolean isSelfStart) {
        // Null or empty names are ignored. Otherwise true stores 1 and false stores 0.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(packageName, isSelfStart ? 1 : 0);
        editor.apply();
    }

}
