/*
 * Keeps per-app anti-addiction rules in a database through AntiAddictionDao and mirrors them in an
 * in-memory map, keyed by alias for fusion (multi) rules and by package name otherwise. One
 * process-wide instance is created on first use, and the lookup and write methods first trigger a
 * one-time load of the map from the database. Writes from saveConfig and clearConfigs go only to
 * the database, so lookups see them only after loadCacheFromDb runs, as AntiAddictionManager2 does
 * after rewriting all rules.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 类描述：缓存配置
 */

public class AntiAddictionConfigRepository implements AntiAddictionConfigSource{
    private static final String TAG = "[ANTI_ADD]AntiAddictionConfigRepository";
    private static final AtomicReference<AntiAddictionConfigRepository> instance = new AtomicReference<>();
    /**
     * Set after the first load and guards that one-time load in isEnabled.
     */
    private boolean loaded;
    private final Context context;
    private final AntiAddictionDao localDao;
    /**
     * A later rule with the same key replaces an earlier one while the cache is built.
     */
    private final Map<String, DbAntiAddictionConfig> configCache = new HashMap<>();

    private AntiAddictionConfigRepository(Context context) {
        this.context = context;
        this.localDao = new AntiAddictionDao(context);
    }

    /**
     * Lock-free singleton: when two callers race, only the one whose compareAndSet succeeds
     * publishes its instance, and the other loops and returns the winner. The context of the first
     * successful caller is kept, and later contexts are ignored.
     */
    public static AntiAddictionConfigRepository getInstance(Context context) {
        do {
            AntiAddictionConfigRepository current = instance.get();
            if (current != null) {
                return current;
            }
            AntiAddictionConfigRepository repo = new AntiAddictionConfigRepository(context);
            if (instance.compareAndSet(null, repo)) {
                return repo;
            }
        } while (true);
    }

    /**
     * Runs the one-time load. The first call returns true only when the database held no rules,
     * and every later call returns false without touching the database.
     */
    @Override
    public boolean isEnabled() {
        if (loaded) {
            return false;
        }
        boolean isInit = loadCacheFromDb(false);
        loaded = true;
        return isInit;
    }

    /**
     * Rebuilds the cache from the database, clearing it first so an empty database leaves it
     * empty. Returns true only for an automatic load of an empty database; a manual load or a
     * non-empty database gives false.
     */
    public boolean loadCacheFromDb(boolean isManual) {
        List<DbAntiAddictionConfig> antiConfigs = localDao.getAllConfigs();
        configCache.clear();
        if (antiConfigs == null || antiConfigs.isEmpty()) {
            Logger.debug(TAG, "local db AntiAddictionBean is null ! ");
            return !isManual;
        }
        for (DbAntiAddictionConfig config : antiConfigs) {
            if (config.isMulti()) {
                configCache.put(config.getPackageAlias(), config);
            } else {
                configCache.put(config.getPackageName(), config);
            }
        }
        Logger.info(TAG, "reload cache : " + configCache.size());
        return false;
    }

    public DbAntiAddictionConfig findConfig(String packageName, String className) {
        // Triggers the one-time load if no access has run yet; the same guard opens the other
        // accessors.
        if (!loaded) {
            this.isEnabled();
        }
        // A component that has an alias is looked up by that alias, any other component by its
        // package name.
        if (AppFusionManager2.getInstance(this.context).hasPackageAlias(packageName, className)) {
            return getCachedConfig(packageName, true,
                    AppFusionManager2.getInstance(this.context).getPackageAliasByComponent(packageName, className));
        } else {
            return getCachedConfig(packageName, false, null);
        }
    }

    public DbAntiAddictionConfig getCachedConfig(String packageName, boolean isMulti, String packageAlias) {
        if (!loaded) {
            this.isEnabled();
        }
        // An empty cache and a missing key both give null.
        if (configCache.isEmpty()) {
            Logger.debug(TAG, "cached db anti addiction config is null ");
            return null;
        }
        return isMulti ? configCache.get(packageAlias) : configCache.get(packageName);
    }

    @Override
    public List<DbAntiAddictionConfig> getConfigs() {
        if (!loaded) {
            this.isEnabled();
        }
        // Reads the database, not the cache, so it also sees writes not yet loaded into the cache.
        return localDao.getAllConfigs();
    }

    @Override
    public void clearConfigs() {
        if (!loaded) {
            this.isEnabled();
        }
        // Clears only the database; the cache keeps the old rules until loadCacheFromDb runs.
        localDao.clearAll();
    }

    public void saveConfig(DbAntiAddictionConfig config) {
        if (!loaded) {
            this.isEnabled();
        }
        localDao.saveConfig(config);
    }

    @Override
    public Set<String> getLimitedPackages() {
        if (!loaded) {
            this.isEnabled();
        }
        // Gives null for an empty cache and an empty set when no rule matches.
        if (configCache.isEmpty()) {
            return null;
        }
        Set<String> limited = new HashSet<>();
        for (DbAntiAddictionConfig bean : configCache.values()) {
            // Collects aliases of fusion rules that take part in the total limit.
            if (bean.isTotalLimit() && bean.isMulti()) {
                limited.add(bean.getPackageAlias());
            }
        }
        return limited;
    }

    @Override
    public Set<String> getRunningPackages() {
        if (!loaded) {
            this.isEnabled();
        }
        if (configCache.isEmpty()) {
            return null;
        }
        Set<String>  set = new HashSet<>();
        for (DbAntiAddictionConfig bean : configCache.values()) {
            // Collects package names of non-fusion rules that take part in the total limit.
            if (bean.isTotalLimit() && !bean.isMulti()) {
                set.add(bean.getPackageName());
            }
        }
        return set;
    }
}
