package com.brirevan.i3launcher;

import com.brirevan.basedata.api.account.bean.AccountReportBean;
import com.brirevan.basedata.api.account.bean.DbWatchAccount;

/**
 * 手表账号
 */

public interface WatchAccountService extends Registrable {
    /**
     * 设置账户同步监听器
     */
    void setSyncListener(WatchAccountSyncListener listener);

    /**
     * 执行账户数据同步
     */
    void checkAndSync();

    /**
     * 获取本地账户，可能为空
     * @return 本地账户
     */
    DbWatchAccount getLocalWatchAccount();

    /**
     * 上报账户变化信息
     * @param report 需要上报的账户信息
     */
    void reportAccountInfo(AccountReportBean report);

    /**
     * 删除本地账户信息
     * @return 删除成功或失败
     */
    boolean deleteLocalWatchAccount();

    /**
     * 更新本地账户信息
     * @param dbWatchAccount 本地账户
     * @return 是否更新成功
     */
    boolean updateWatchAccount(DbWatchAccount dbWatchAccount);
}
