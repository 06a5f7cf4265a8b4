/*
 * Keeps four in-memory sync-key maps. Local and server keys are stored per account, keyed by the
 * account id as a string, and third-party local and server keys are keyed by alias. Updates refuse
 * account id 0 or an empty alias and only log. Reads fall back to 1 when nothing is stored, and
 * some of them also store that default. clearAll empties all four maps.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.Manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @describe : 同步 key 管理类
 */
public class SyncKeyManager extends Manager {
    private static final String LOG_TAG = LogTag.tag("SyncKeyManager");

    /**
     * Concurrent maps let several threads read and update keys without extra locking around single
     * operations.
     */
    private Map<String, Long> localSyncKeys;

    private Map<String, Long> serverSyncKeys;

    private Map<String, Long> thirdLocalSyncKeys;

    private Map<String, Long> thirdServerSyncKeys;

    public SyncKeyManager() {
        localSyncKeys = new ConcurrentHashMap<>();
        serverSyncKeys = new ConcurrentHashMap<>();
        thirdLocalSyncKeys = new ConcurrentHashMap<>();
        thirdServerSyncKeys = new ConcurrentHashMap<>();
    }

    public void clearAll() {
        localSyncKeys.clear();
        serverSyncKeys.clear();
        thirdLocalSyncKeys.clear();
        thirdServerSyncKeys.clear();
        Logger.debug(LOG_TAG, "clear sync key manager");
    }

    public void updateLocalSyncKey(long imAccountId, long localSyncKey) {
        if (imAccountId != 0) {
            String key = String.valueOf(imAccountId);
            // Overwrites any earlier value; nothing checks whether the new key is larger.
            localSyncKeys.put(key, localSyncKey);
            Logger.info(LOG_TAG, "update local syncKey:" + localSyncKey + ",imAccountId:" + TextMasker.maskNickname(String.valueOf(imAccountId)));
        } else {
            Logger.error(LOG_TAG, "updateLocalSyncKey failed[imAccount == 0]");
        }
    }

    /**
     * Unlike getServerSyncKey, a missing local key returns 1 without storing it.
     */
    public long getLocalSyncKey(long imAccountId) {
        String key = String.valueOf(imAccountId);
        Long localSyncKey = localSyncKeys.get(key);
        if (localSyncKey == null) {
            localSyncKey = 1L;
        }
        Logger.info(LOG_TAG, "get local sync key:" + localSyncKey + ",imAccountId:" + TextMasker.maskNickname(String.valueOf(imAccountId)));
        return localSyncKey;
    }

    public void updateServerSyncKey(long imAccountId, long serverSyncKey) {
        if (imAccountId != 0) {
            String key = String.valueOf(imAccountId);
            serverSyncKeys.put(key, serverSyncKey);
            Logger.info(LOG_TAG, "update server syncKey:" + serverSyncKey + ",imAccountId:" + TextMasker.maskNickname(String.valueOf(imAccountId)));
        } else {
            Logger.error(LOG_TAG, "updateServerSyncKey failed[imAccount == 0]");
        }
    }

    public Long getServerSyncKey(long imAccountId) {
        String key = String.valueOf(imAccountId);
        Long serverSyncKey = serverSyncKeys.get(key);
        // For an unknown server key, the default 1 is returned and the account's local key is also
        // set to 1, replacing any stored value. For account 0 that update is refused and only
        // logged.
        if (serverSyncKey == null) {
            serverSyncKey = 1L;
            updateLocalSyncKey(imAccountId, serverSyncKey);
        }
        Logger.info(LOG_TAG, "get server sync key:" + serverSyncKey + ",imAccountId:" + TextMasker.maskNickname(String.valueOf(imAccountId)));
        return serverSyncKey;
    }

    //region 第三方

    public void updateThirdLocalSyncKey(String alias, long localSyncKey) {
        // An empty or null alias is refused and only logged.
        if (!TextUtils.isEmpty(alias)) {
            thirdLocalSyncKeys.put(alias, localSyncKey);
            Logger.info(LOG_TAG, "update third local syncKey:" + localSyncKey);
        } else {
            Logger.error(LOG_TAG, "alias:" + alias);
        }
    }

    public Long getThirdLocalSyncKey(String alias) {
        // A null alias makes ConcurrentHashMap.get throw NullPointerException before the default
        // applies.
        Long localSyncKey = thirdLocalSyncKeys.get(alias);
        if (localSyncKey == null) {
            // A missing key defaults to 1 and is written back, so later reads of the same alias
            // find it stored. An empty alias is not stored.
            localSyncKey = 1L;
            updateThirdLocalSyncKey(alias, localSyncKey);
        }
        Logger.info(LOG_TAG, "get third local sync key:" + localSyncKey);
        return localSyncKey;
    }

    public void updateThirdServerSyncKey(String alias, long serverSyncKey) {
        if (!TextUtils.isEmpty(alias)) {
            thirdServerSyncKeys.put(alias, serverSyncKey);
            Logger.info(LOG_TAG, "update third server syncKey:" + serverSyncKey);
        } else {
            Logger.error(LOG_TAG, "alias:" + alias);
        }
    }

    public Long getThirdServerSyncKey(String alias) {
        Long serverSyncKey = thirdServerSyncKeys.get(alias);
        if (serverSyncKey == null) {
            serverSyncKey = 1L;
            updateThirdLocalSyncKey(alias, serverSyncKey);
        }
        Logger.info(LOG_TAG, "get third server sync key:" + serverSyncKey);
        return serverSyncKey;
    }
    //endregion
}
