package com.brirevan.i3launcher;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;

/**
 * 账户初始化同步监听器
 */
public interface WatchAccountSyncListener {
    /**
     * 同步账户成功
     * @param oldWatchAccount 同步账户前的账户信息
     * @param newWatchAccount 同步账户后的账户信息
     */
    void onSyncSuccess(DbWatchAccount oldWatchAccount, DbWatchAccount newWatchAccount);

    /**
     * 同步账户失败
     */
    void onSyncError(Throwable e);

    /**
     * 同步账户完成
     */
    void onSyncCompleted();

    /**
     * When true, checkAndSync returns at once without syncing or calling any listener method.
     */
    boolean isNeedInitRsaKey();

    /**
     * 更新账户信息
     * @param watchAccount 更新后的账户信息
     */
    void onUpdate(DbWatchAccount watchAccount);
}
