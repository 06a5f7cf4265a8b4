/*
 * Adapts SelfStartManager to SelfStartStore by forwarding each call to one SelfStartManager
 * obtained at construction. The instance is created once with double-checked locking, so only the
 * first caller's context is used.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.ultraframework.os.SelfStartManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

class SelfStartManagerStore implements SelfStartStore {

    /**
     * Volatile so threads that skip the lock still see a fully constructed instance.
     */
    private static volatile SelfStartManagerStore instance;

    private final SelfStartManager selfStartManager;

    public static SelfStartManagerStore getInstance(Context context) {
        if (null == instance) {
            synchronized (SelfStartManagerStore.class) {
                if (null == instance) {
                    instance = new SelfStartManagerStore(context);
                }
            }
        }
        return instance;
    }

    private SelfStartManagerStore(Context context) {
        selfStartManager = SelfStartManager.getInstance(context);
    }

    @Override
    public void setWhiteList(Set<String> packageSet) {
        selfStartManager.setWhiteList(packageSet);
    }

    @Override
    public Set<String> getWhiteList() {
        return selfStartManager.getWhiteList();
    }

    @Override
    public Map<String, Integer> getAllList() {
        return selfStartManager.getAllList();
    }

    /**
     * Each update overload maps to the same-shaped updateWhiteListNew overload with no checks of
     * its own, so null or empty input is left to SelfStartManager.
     */
    @Override
    public void updateWhiteList(Map<String, Integer> whiteListMap) {
        this.selfStartManager.updateWhiteListNew(whiteListMap);
    }

    @Override
    public void updateWhiteList(List<String> packageList) {
        this.selfStartManager.updateWhiteListNew(packageList);
    }

    @Override
    public void updateWhiteList(String packageName, boolean isSelfStart) {
        this.selfStartManager.updateWhiteListNew(packageName, isSelfStart);
    }
}
