/*
 * Process-wide holder of the size configuration, handed out through a softly referenced singleton.
 * The garbage collector may clear it under memory pressure, and the next getInstance then builds a
 * fresh manager with the default sizes.
 */
package com.brirevan.i3launcher;

import java.lang.ref.SoftReference;

public class SizeConfigManager {
    private static SoftReference<SizeConfigManager> instance;

    private SizePair config;

    /**
     * Synchronized so that concurrent callers share one instance instead of each creating their
     * own.
     */
    public static synchronized SizeConfigManager getInstance(){
        if (instance == null) {
            instance = new SoftReference<>(new SizeConfigManager());
        }
        // Holding the manager in a local strong reference keeps it from being cleared between the
        // null check and the return.
        SizeConfigManager manager = instance.get();
        if (manager == null) {
            manager = new SizeConfigManager();
            instance = new SoftReference<>(manager);
        }
        return manager;
    }

    private SizeConfigManager(){
        config = new DefaultSizeConfig();
    }

    public Size2 getLargeSize(){
        return config.getLargeSize();
    }

    public Size2 getSmallSize(){
        return config.getSmallSize();
    }
}
