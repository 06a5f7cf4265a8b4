/*
 * Keeps a boot-start whitelist of packages in a SharedPreferences file that belongs to another
 * package, opened through that package's context. Writers store Boolean flags, call apply(), then
 * broadcast ACTION_PREF_CHANGE so listeners can reload. Readers accept both Boolean and Integer
 * values and map them to PERMISSION_HAVE and PERMISSION_DENIED. If the owner package is missing,
 * the first getInstance throws IllegalStateException.
 */
package com.brirevan.ultraframework.os;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自启动管理器
 */
@SuppressWarnings("WeakerAccess")
@Deprecated
public class SelfStartManager {
    /**
     * 权限已存的标志位
     */
    public static final int PERMISSION_HAVE = 1;
    /**
     * 权限未存的标志位
     */
    public static final int PERMISSION_DENIED = 0;

    /**
     * Action of the broadcast sent after each write; the intent carries no extras.
     */
    private static final String ACTION_PREF_CHANGE = "com.brirevan.selfstart.PREF_CHANGE_ACTION";
    private static final String SP_WATCH_BOOT_START = "watch_boot_start";
    /**
     * I3Launcher package
     */
    private static final String CONTEXT_PACKAGE = "com.brirevan.i3launcher";
    /**
     * The application context, so the cached singleton does not hold on to an Activity.
     */
    private final Context context;
    private final SharedPreferences sp;
    private static SelfStartManager instance;

    @Deprecated
    public static SelfStartManager getInstance(Context context) {
        // The first call builds the instance; later calls ignore their context argument.
        if (instance == null) {
            instance = new SelfStartManager(context);
        }
        return instance;
    }

    private SelfStartManager(Context context) {
        this.context = context.getApplicationContext();
        try {
            // 获取I3Launcher的pkContext，用于获取自启动配置的sp
            Context pkContext = context.createPackageContext(CONTEXT_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
            // MODE_MULTI_PROCESS asks the framework to recheck the file for changes written by
            // other processes.
            sp = pkContext.getSharedPreferences(SP_WATCH_BOOT_START, Context.MODE_MULTI_PROCESS);
        } catch (PackageManager.NameNotFoundException e) {
            // The NameNotFoundException is not chained; only the package name is kept in the
            // message.
            throw new IllegalStateException("Not found package: " + CONTEXT_PACKAGE);
        }
    }

    /**
     * 初始化配置文件
     */
    @Deprecated
    public void setWhiteList(Set<String> set) {
        final SharedPreferences.Editor edit = sp.edit();
        // Clearing first makes the set the entire whitelist: keys not in it are removed, not set
        // to false. A null or empty set therefore empties the file, and the broadcast is still
        // sent.
        edit.clear();
        if (set != null && !set.isEmpty()) {
            for (String key : set) {
                edit.putBoolean(key, true);
            }
        }
        edit.apply();
        Intent intent = new Intent(ACTION_PREF_CHANGE);
        context.sendBroadcast(intent);
    }

    /**
     * 返回白名单
     */
    @Deprecated
    public Set<String> getWhiteList() {
        final Map<String, ?> all = sp.getAll();
        final Set<String> set = new HashSet<>();
        for (Map.Entry<String, ?> next : all.entrySet()) {
            final String key = next.getKey();
            final Object value = next.getValue();
            // preference中手动设置为0则不显示
            if (value instanceof Integer && ((Integer) value) == PERMISSION_HAVE) {
                set.add(key);
            } else if (value instanceof Boolean && ((Boolean) value)) {
                set.add(key);
            }
        }
        return set;
    }

    /**
     * 返回所有列表
     */
    @Deprecated
    public Map<String, Integer> getAllList() {
        Map<String, Integer> result = new HashMap<>();
        final Map<String, ?> all = sp.getAll();
        Set<? extends Map.Entry<String, ?>> set = all.entrySet();
        for (Map.Entry<String, ?> entry : set) {
            Object value = entry.getValue();
            // Integers are copied as stored, so 5 comes back as 5, while Booleans map to 1 or 0.
            // Values of any other type are dropped.
            if (value instanceof Integer) {
                result.put(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                result.put(entry.getKey(), ((Boolean) value) ? PERMISSION_HAVE : PERMISSION_DENIED);
            }
        }
        return result;
    }

    /**
     * 更新白名单
     */
    @Deprecated
    public void updateWhiteList(Map<String, Boolean> map) {
        // Merges into the existing entries without clearing. Null or empty input writes nothing
        // and sends no broadcast.
        if (map == null || map.isEmpty()) {
            return;
        }
        final SharedPreferences.Editor edit = sp.edit();
        final Set<Map.Entry<String, Boolean>> entries = map.entrySet();
        for (Map.Entry<String, Boolean> entry : entries) {
            edit.putBoolean(entry.getKey(), entry.getValue());
        }
        edit.apply();
        Intent intent = new Intent(ACTION_PREF_CHANGE);
        context.sendBroadcast(intent);
    }

    @Deprecated
    public void updateWhiteListNew(Map<String, Integer> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        final SharedPreferences.Editor edit = sp.edit();
        final Set<Map.Entry<String, Integer>> entries = map.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            // Only 1 becomes true; 0, 2 or any other number is stored as false. The Boolean
            // replaces any Integer previously stored under that key.
            edit.putBoolean(entry.getKey(), entry.getValue() == 1);
        }
        edit.apply();
        Intent intent = new Intent(ACTION_PREF_CHANGE);
        context.sendBroadcast(intent);
    }

    @Deprecated
    public void updateWhiteListNew(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Duplicate list items collapse into one key. Each item is marked 1 and is therefore
        // stored as true.
        Map<String, Integer> map = new HashMap<>();
        for (String item : list) {
            map.put(item, 1);
        }
        updateWhiteListNew(map);
    }


    /**
     * 更新配置
     */
    @Deprecated
    public void updateWhiteListNew(String pkg, boolean enable) {
        // A null or empty package name is ignored, and no broadcast is sent.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        final SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(pkg, enable);
        edit.apply();
        Intent intent = new Intent(ACTION_PREF_CHANGE);
        context.sendBroadcast(intent);
    }


}
