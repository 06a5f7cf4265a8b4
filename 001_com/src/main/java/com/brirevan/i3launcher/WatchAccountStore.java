/*
 * Declares storage for one local watch account: read it, check it, save it with a flag, set the
 * flag alone, or clear it.
 */
package com.brirevan.i3launcher;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;

/**
 * watch 本机账号管理
 *
 */
public interface WatchAccountStore {

    DbWatchAccount getWatchAccount();

    boolean isWatchAccountValid(DbWatchAccount watchAccount);

    void saveWatchAccount(DbWatchAccount account, boolean flag);

    void setAccountFlag(boolean flag);

    void clearWatchAccount();

}
