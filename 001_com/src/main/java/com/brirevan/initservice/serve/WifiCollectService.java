/*
 * Contract to check WiFi collection for one watch account.
 */
package com.brirevan.initservice.serve;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;

/**
 * 收集wifi
 */
public interface WifiCollectService {

    void checkWifiCollect(DbWatchAccount watchAccount);
}
