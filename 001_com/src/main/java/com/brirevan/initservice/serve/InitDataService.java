package com.brirevan.initservice.serve;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;

/**
 * 初始化相关数据
 */
public interface InitDataService {
    /**
     * 初始化手表数据
     */
    void initWatchData(DbWatchAccount watchAccount);

}
